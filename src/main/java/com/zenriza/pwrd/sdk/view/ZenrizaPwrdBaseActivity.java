package com.zenriza.pwrd.sdk.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

/**
 * SDK 界面的基类: 创建等待框, 依次调用 creat -> initData -> initView -> initAction
 */
public abstract class ZenrizaPwrdBaseActivity extends FragmentActivity {

	protected LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		loadingDialog = new LoadingDialog(this, ZenriZaPwrdResourceUtil.getStyleId(this, "ritaipwrd_load_dialog"));
		loadingDialog.setCancelable(false);
		creat(savedInstanceState);
		initData();
		initView();
		initAction();
	}

	protected void creat(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 读取数据, 在 setContentView 之前 (可以 requestWindowFeature)
	 */
	protected abstract void initData();

	/**
	 * setContentView 并找到控件
	 */
	protected abstract void initView();

	/**
	 * 设置事件
	 */
	protected abstract void initAction();

	protected void showLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	protected void hideLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
