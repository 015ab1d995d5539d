package com.zenriza.pwrd.sdk.view;

import android.content.Intent;
import android.view.View;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

/**
 * 注册协议: 同意时返回 code=1000, 不同意返回 code=0
 */
public class ZenrizaPwrdAgreementView extends ZenrizaPwrdBaseActivity {
	public final static int AGREE_CODE = 1000;

	private ZenrizaPwrdHeadTitleView headView;
	private View agree;
	private View disagree;

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_agreement_view"));
		headView = (ZenrizaPwrdHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "headView"));
		agree = findViewById(ZenriZaPwrdResourceUtil.getId(this, "agree"));
		disagree = findViewById(ZenriZaPwrdResourceUtil.getId(this, "disagree"));
	}

	@Override
	protected void initAction() {
		headView.setCenterText(getString(ZenriZaPwrdResourceUtil.getStringId(this, "account_agreement_title")));
		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(AGREE_CODE);
			}
		});
		disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(0);
			}
		});
	}

	private void back(int code) {
		Intent data = new Intent();
		data.putExtra("code", code);
		setResult(RESULT_OK, data);
		finish();
	}
}
