/*
 * Shows a full-screen, pull-to-refresh list of announcements, fetched from the platform one page
 * at a time. Tapping an entry opens its URL in ZenrizaPwrdAnnouncementWebView. index holds the
 * next page to request and starts at 1. initAction and onRefresh load page 1, and onLoadMore asks
 * for the current index. The callback sends page 1 to adapter.refresh and later pages to
 * adapter.addData. It enables load-more while the server's count is above the items shown, then
 * advances index.
 */
package com.zenriza.pwrd.sdk.view;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.adapter.AnnounceListAdapter;
import com.zenriza.pwrd.sdk.xlistview.XListView;

public class ZenrizaPwrdAnnouncementListView extends ZenrizaPwrdBaseActivity implements XListView.IXListViewListener {
	private AnnounceListAdapter adapter;
	private XListView listview;
	private ZenrizaPwrdWebHeadView headView;
	/**
	 * Next page to request, counted from 1. It advances only after a response with code "0".
	 */
	private int index = 1;
	private Button phone;
	private Button web;

	/**
	 * Page size sent with every request.
	 */
	private int limit = 10;

	@Override
	protected void initData() {
		//全屏设置    
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this,
				"zenriza_pwrd_announcement_list"));
		phone = (Button) findViewById(ZenriZaPwrdResourceUtil.getId(this,
				"ing_btn"));
		web = (Button) findViewById(ZenriZaPwrdResourceUtil.getId(this, "ed_btn"));
		headView = (ZenrizaPwrdWebHeadView) findViewById(ZenriZaPwrdResourceUtil.getId(
				this, "headView"));
		adapter = new AnnounceListAdapter(this);
		listview = (XListView) findViewById(ZenriZaPwrdResourceUtil.getId(this,
				"list_view"));
		// Load-more starts off. The first successful response turns it on if the server reports
		// more items than were loaded.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		listview.setAdapter(adapter);
	}

	@Override
	protected void initAction() {

		headView.setCenterText(getString(ZenriZaPwrdResourceUtil.getStringId(
				ZenrizaPwrdAnnouncementListView.this, "announcement_title")));
		initNetData(index, limit);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's tag holds its ViewHolder, whose data carries the announcement URL.
				// That URL is passed as "ann_url", the extra the web view reads.
				AnnounceListAdapter.ViewHolder holder = (AnnounceListAdapter.ViewHolder) view
						.getTag();
				Intent intent = new Intent(
						ZenrizaPwrdAnnouncementListView.this,
						ZenrizaPwrdAnnouncementWebView.class);
				intent.putExtra("ann_url", holder.data.getA_url());
				startActivity(intent);
			}
		});
	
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

		// The platform gets the first chance to handle the result. super runs only when the
		// platform reports the result as not handled.
		if (!RITAIPWRDPlatform.getInstance().handleActivityResult(requestCode,
				resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void initNetData(int page, int limit) {
		// A loading dialog is shown for each request and hidden at the top of the callback,
		// whatever the response was.
		showLoadingDialog();

		// 请求公告列表
		RITAIPWRDPlatform.getInstance().getAnnouncementListData(this, page, limit,
				new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceAnnounceCallBack() {

					@Override
					public void result(Response response) {
						// Both indicators are stopped because the callback cannot tell whether a
						// refresh or a load-more started the request.
						listview.stopRefresh();
						listview.stopLoadMore();
						hideLoadingDialog();
						if (response != null) {
							if (response.getCode().equals("0")) {
								// This checks the field, not the page argument. onRefresh resets
								// the field to 1 before calling, so a refresh takes the replace
								// branch.
								if (ZenrizaPwrdAnnouncementListView.this.index == 1) {
									adapter.refresh(response.getAnnouncements());
								} else {
									adapter.addData(response
											.getAnnouncements());
								}
								// Example: with a count of 25, two pages of 10 leave 20 shown, so
								// load-more stays on. After a third page, 25 are shown and it
								// turns off.
								if (response.getCount() > adapter.getCount()) {
									listview.setPullLoadEnable(true);
								} else {
									listview.setPullLoadEnable(false);
								}
								// index advances only on success, so a failed load-more asks for
								// the same page again.
								ZenrizaPwrdAnnouncementListView.this.index++;
							}
						}
					}

				});
	}

	@Override
	public void onRefresh() {
		// index is reset before the request so that the callback replaces the list instead of
		// appending to it.
		index = 1;
		initNetData(index,limit);
	}

	@Override
	public void onLoadMore() {
		initNetData(index,limit);
	}

}
