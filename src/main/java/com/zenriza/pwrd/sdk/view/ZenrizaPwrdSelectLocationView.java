/*
 * Lists the region codes passed from the login screen in the "data_result" extra. When a row is
 * tapped, it stores that row's number as the location in preferences and the row position as qid,
 * then closes. The login screen reads the stored location back after this screen finishes, since
 * no activity result is set here.
 */
package com.zenriza.pwrd.sdk.view;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.DataResult;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;
import com.zenriza.pwrd.sdk.view.adapter.SelectionLocalAdapter;

import java.util.List;

/**
 * @description  选择区域代码
 */
public class ZenrizaPwrdSelectLocationView extends ZenrizaPwrdBaseActivity{


	private SelectionLocalAdapter adapter;
	private List<PlayerBean> playerList;
	private ListView listView ;
	private DataResult data;
	private View back;

	@Override
	protected void initData() {
		// Expects the DataResult extra from the login screen; its location list feeds the adapter
		// in initAction.
		data = (DataResult)getIntent().getSerializableExtra("data_result");
		playerList = data.getLocationList();
		//隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
	
		//隐藏菜单栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_select_location_view"));
		back = findViewById(ZenriZaPwrdResourceUtil.getId(this, "back"));
		listView = (ListView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "list_view"));
		adapter = new SelectionLocalAdapter(this);
	}

	@Override
	protected void initAction() {
		listView.setAdapter(adapter);
		adapter.refresh(playerList);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the row's data through the ViewHolder tag on the clicked row view rather
				// than through the list.
				SelectionLocalAdapter.ViewHolder holder = (SelectionLocalAdapter.ViewHolder)view.getTag();
				LogUtil.debugLog("location = "+position);
				ZenriZaPwrdUserInfo.getIntantce().qid = position;
				ZenrizaPwrdSharePreferencUtil.setLocation(ZenrizaPwrdSelectLocationView.this,holder.data.getNum());
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Token resume and stop calls match the login screen's lifecycle hooks.
		RITAIPWRDPlatform.getInstance().resumeToken(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		RITAIPWRDPlatform.getInstance().onStopToken(this);
	}
}
