package com.zenriza.pwrd.sdk.view;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.adapter.OrderListAdapter;

/**
 * 订单列表: Google Play orders of the role, with re-pay and re-allot
 */
public class ZenrizaPwrdOrderListView extends ZenrizaPwrdBaseActivity {
	private ListView listView;
	private OrderListAdapter adapter;
	private ZenrizaPwrdHeadTitleView headView;
	private View error_layout;
	private TextView errorText;

	@Override
	protected void initData() {
		//全屏设置
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_order_list"));
		headView = (ZenrizaPwrdHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "headView"));
		listView = (ListView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "list_view"));
		error_layout = findViewById(ZenriZaPwrdResourceUtil.getId(this, "error_layout"));
		errorText = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "error_text"));
		adapter = new OrderListAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initAction() {
		headView.setCenterText(getString(ZenriZaPwrdResourceUtil.getStringId(this, "order_title")));
		adapter.setOrderListener(new OrderListAdapter.OrderListLoadingInteerface() {

			@Override
			public void showLoading() {
				showLoadingDialog();
			}

			@Override
			public void hideLoading() {
				hideLoadingDialog();
			}

			@Override
			public void refresh() {
				initNetData();
			}
		});
		initNetData();
	}

	private void initNetData() {
		showLoadingDialog();
		ZenriZaPwrdNetWorkRoute.getInstance().getOrderList(this, "googleplay",
				new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack() {

					@Override
					public void result(Response response) {
						hideLoadingDialog();
						if (response != null && Integer.valueOf(response.getCode()) == 0) {
							adapter.refresh(response.getOrders());
							if (adapter.getCount() == 0) {
								errorText.setText(ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdOrderListView.this, "au_no_record"));
								netStatus(false);
							} else {
								netStatus(true);
							}
						} else {
							netStatus(false);
						}
					}
				});
	}

	private void netStatus(boolean isSuccess) {
		listView.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
		error_layout.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RITAIPWRDPlatform.getInstance().resumeToken(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		RITAIPWRDPlatform.getInstance().onStopToken(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!adapter.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		adapter.onDestry();
		super.onDestroy();
	}
}
