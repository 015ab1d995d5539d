/*
 * Lists the players tied to the current mobile number and lets the user pick one to log in or bind
 * with, or ask the server to add a new one. initData registers a login broadcast receiver and
 * reads the "bind" extra and the screen mode. initView inflates the layout and builds the adapter,
 * and initAction starts loadData. The screen mode decides whether the fetched list becomes a row
 * of ZenrizaPlayerItemView children (refreshData) or feeds the ListView adapter (refreshListData).
 * Both paths fill the shared playerList, which addPlayer and loginOrBind later index into.
 */
package com.zenriza.pwrd.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.PhoneUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.adapter.PlayerGridAdapter;

import java.util.List;

public class ZenrizaPwrdSelectePlayerView extends BaseImageLoaderActivity {
	private View error, main;
	private LinearLayout player_layout;
	private ListView list_view;

	private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;
	private List<PlayerBean> playerList;
	private ZenrizaPwrdHeadTitleView headView;
	/**
	 * Set once in initData and used by loadData to choose between the item-view row and the
	 * ListView; addPlayerNet queries PhoneUtil again instead of reading this field.
	 */
	private boolean isScreenChange;
	private PlayerGridAdapter adapter;
	/**
	 * Value of the "bind" intent extra; only the exact value "bind_value" makes addPlayer bind
	 * instead of log in.
	 */
	private String bindType;
	@Override
	protected void initData() {
		// Registered before any layout exists, so a login broadcast can close the screen at any
		// time; onDestroy unregisters it.
		addBroadcastReceiver();
		bindType=getIntent().getStringExtra("bind");
		isScreenChange = PhoneUtil.isScreenChange(ZenrizaPwrdSelectePlayerView.this);
	}

	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_select_player"));
		player_layout = (LinearLayout) findViewById(ZenriZaPwrdResourceUtil.getId(ZenrizaPwrdSelectePlayerView.this, "player_layout"));
		headView = (ZenrizaPwrdHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenrizaPwrdSelectePlayerView.this, "headView"));
		list_view = (ListView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenrizaPwrdSelectePlayerView.this, "list_view"));
		error = findViewById(ZenriZaPwrdResourceUtil.getId(this, "error_layout"));
		main = findViewById(ZenriZaPwrdResourceUtil.getId(this, "login_btn_layout"));
		adapter=new PlayerGridAdapter(ZenrizaPwrdSelectePlayerView.this);
		adapter.setIsAu();
		// The dialog stays up through initAction's first loadData and is hidden by the fetch
		// callbacks.
		showLoadingDialog();
	}

	@Override
	protected void initAction() {
		loadData();
		error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		headView.setCenterText(getString(ZenriZaPwrdResourceUtil.getStringId(this, "add_player_title")));

		headView.hideLeftButton();

	}

	/**
	 * Hides both panels first, so neither shows while a fetch is pending; changeStatus later makes
	 * exactly one visible. The error view's click listener calls this again to retry.
	 */
	private void loadData() {
		error.setVisibility(View.GONE);
		main.setVisibility(View.GONE);
		if (isScreenChange) {
			refreshData();
		} else {
			if(list_view!=null){
				list_view.setAdapter(adapter);
				// A new listener is set on every loadData call and replaces the previous one.
				list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							// The row's tag is the adapter's ViewHolder, whose data is the bean
							// drawn in that row.
							PlayerGridAdapter.ViewHolder holder = (PlayerGridAdapter.ViewHolder)view.getTag();
							PlayerBean data=holder.data;
							showLoadingDialog();
							// A PLAYER_ADD row asks the server for a new player; any other row
							// calls addPlayer with the bean's own position, not the clicked
							// position.
							if(data.getType()==PlayerGridAdapter.PLAYER_ADD){
								addPlayerNet();	
							}else if(data.getType()==PlayerGridAdapter.PLAYER_NONE){
								addPlayer(data.getPosition());
							}else{
								addPlayer(data.getPosition());
							}
					}
				});
				refreshListData();
			}else{
				// Without a list_view in the layout, falls back to the item-view row.
				refreshData();
			}
		}
	}

	private void refreshData() {

		RITAIPWRDPlatform.getInstance().getPlayerList(ZenrizaPwrdSelectePlayerView.this, ZenriZaPwrdUserInfo.getIntantce().mobile,
				new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
					@Override
					public void result(Response response) {
						hideLoadingDialog();
						if (response != null) {
							// Integer.valueOf throws NumberFormatException on a non-numeric code;
							// only 0 counts as success.
							if (Integer.valueOf(response.getCode()) == 0) {
								changeStatus(true);
								playerList = response.getResult().getPlayerList();
								// A list with fewer than 3 players gets one PLAYER_ADD bean
								// appended: 2 players become 3 entries and 0 players become 1.
								// Lists of 3 or more get no add entry.
								if (playerList.size() == 0) {
									PlayerBean addItem=new PlayerBean();
									addItem.setType(PlayerGridAdapter.PLAYER_ADD);
									playerList.add(addItem);
								} else if (playerList.size() == 1) {
									PlayerBean addItem=new PlayerBean();
									addItem.setType(PlayerGridAdapter.PLAYER_ADD);
									playerList.add(addItem);
								} else if (playerList.size() == 2) {
									PlayerBean addItem=new PlayerBean();
									addItem.setType(PlayerGridAdapter.PLAYER_ADD);
									playerList.add(addItem);
								} else if (playerList.size() == 3) {
								} else if (playerList.size() > 3) {
								}
								// Cleared first so that repeated refreshes do not stack duplicate
								// items.
								player_layout.removeAllViews();
								for (int i = 0; i < playerList.size(); i++) {
									ZenrizaPlayerItemView item = new ZenrizaPlayerItemView(ZenrizaPwrdSelectePlayerView.this);
									item.setIsAu();
									item.setData(playerList.get(i), i);
									// The listener ignores its index argument and uses this
									// captured loop index.
									final int j = i;
									item.setOnClickItemListener(new ZenrizaPlayerItemView.ClickItemListener() {
										@Override
										public void onClickItem(int index) {
											if (playerList != null) {
												showLoadingDialog();
												ZenrizaPwrdSelectePlayerView.this.addPlayer(j);
											}
										}

										@Override
										public void addPlayer() {
											showLoadingDialog();
											addPlayerNet();
										}
									});
									player_layout.addView(item);
									LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getLayoutParams();
									// The cast holds because addView into a LinearLayout gives the
									// child LinearLayout.LayoutParams; the margin is in pixels.
									lp.leftMargin = 70;
									item.setLayoutParams(lp);
								}
							} else {
								changeStatus(false);
							}
						} else {
							// A null response shows the error panel and a network toast; a
							// non-zero code shows the panel only.
							changeStatus(false);
							Toast.makeText(ZenrizaPwrdSelectePlayerView.this, ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdSelectePlayerView.this, "error_network"),
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}
	
	/**
	 * Proceeds only for an entry with a non-empty player name, so the padded add bean just hides
	 * the dialog. index must lie within playerList. The entry's userid is stored in auUserId,
	 * which addPlayerNet later sends.
	 */
	private void addPlayer(int index){
		if (playerList == null) {
			hideLoadingDialog();
		}else{
			showLoadingDialog();
			if (playerList.get(index).getPlayername() != null && !playerList.get(index).getPlayername().equals("")) {
				ZenriZaPwrdUserInfo.getIntantce().auUserId=playerList.get(index).getUserid();
				if(bindType!=null&&bindType.equals("bind_value")){
					loginOrBind("bind",index);
				}else{
					loginOrBind("login",index);
				}
			} else {
				hideLoadingDialog();
			}
		}
	}

	/**
	 * Same fetch and padding as refreshData, but the list is handed to the ListView adapter.
	 */
	private void refreshListData() {
		RITAIPWRDPlatform.getInstance().getPlayerList(ZenrizaPwrdSelectePlayerView.this, ZenriZaPwrdUserInfo.getIntantce().mobile,
				new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
					@Override
					public void result(Response response) {
						 hideLoadingDialog();
						 if (response != null) {
							 if (Integer.valueOf(response.getCode()) == 0) {
								changeStatus(true);
								playerList = response.getResult().getPlayerList();
								if (playerList.size() == 0) {
									PlayerBean addItem=new PlayerBean();
									addItem.setType(PlayerGridAdapter.PLAYER_ADD);
									playerList.add(addItem);
								}else if (playerList.size() == 1) {
									PlayerBean addItem=new PlayerBean();
									addItem.setType(PlayerGridAdapter.PLAYER_ADD);
									playerList.add(addItem);
								}else if (playerList.size() == 2) {
									PlayerBean addItem=new PlayerBean();
									addItem.setType(PlayerGridAdapter.PLAYER_ADD);
									playerList.add(addItem);
								}else if (playerList.size() == 3) {
								} else if (playerList.size() > 3) {
								}
								 adapter.refreshList(playerList);
							} else {
								changeStatus(false);
							}
						 } else {
							changeStatus(false);
							Toast.makeText(ZenrizaPwrdSelectePlayerView.this, ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdSelectePlayerView.this, "error_network"),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Sends the auUserId last stored by addPlayer together with the mobile number. On success it
	 * re-fetches the list for the current screen mode; on failure it only hides the dialog.
	 */
	private void addPlayerNet() {
		RITAIPWRDPlatform.getInstance().addPlayer(ZenrizaPwrdSelectePlayerView.this, ZenriZaPwrdUserInfo.getIntantce().auUserId,
				ZenriZaPwrdUserInfo.getIntantce().mobile, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
					@Override
					public void result(Response response) {
						hideLoadingDialog();
						if (response != null && Integer.parseInt(response.getCode()) == 0) {
							if (PhoneUtil.isScreenChange(ZenrizaPwrdSelectePlayerView.this)) {
								refreshData();
							} else {
								refreshListData();
							}
						}
					}
				});
	}

	/**
	 * Stores the mode under both the "au" and "facebook" keys. commit writes synchronously, so the
	 * values are in place before auLogin starts with the chosen player's auid. The outcome comes
	 * back through the broadcast receiver.
	 */
	private void loginOrBind(final String type,int index) {
		SharedPreferences sp;
		// MODE_MULTI_PROCESS is added only above API level 8.
		if (Build.VERSION.SDK_INT > 8) {
			sp = getSharedPreferences("ZenriZaPwrdSdk", Context.MODE_MULTI_PROCESS
					| Context.MODE_PRIVATE);
		} else {
			sp = getSharedPreferences("ZenriZaPwrdSdk", MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("au", type);
		editor.putString("facebook", type);
		editor.commit();

		LogUtil.debugLog("---------");
		ZenrizaPwrdSharePreferencUtil.setNetLimit(ZenrizaPwrdSelectePlayerView.this, true);
		ZenriZaPwrdNetWorkRoute.getInstance().auLogin(ZenrizaPwrdSelectePlayerView.this, playerList.get(index).getAuid());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (zenriZaBroadcastReceiver != null) {
			unregisterReceiver(zenriZaBroadcastReceiver);
		}
	}

	private void addBroadcastReceiver() {
		zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
		registerReceiver(zenriZaBroadcastReceiver, new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));
	}

	/**
	 * Keeps the error and main panels mutually exclusive.
	 */
	private void changeStatus(boolean isSuccess) {
		if (isSuccess) {
			// 成功
			error.setVisibility(View.GONE);
			main.setVisibility(View.VISIBLE);
		} else {
			// 失败
			error.setVisibility(View.VISIBLE);
			main.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		RITAIPWRDPlatform.getInstance().resumeToken(ZenrizaPwrdSelectePlayerView.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		RITAIPWRDPlatform.getInstance().onStopToken(ZenrizaPwrdSelectePlayerView.this);
	}

	private class ZenriZaBroadcastReceiver extends BroadcastReceiver {
		public ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceCallBack zenriZaPwrdInterfaceCallBack;

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0. The dialog is hidden for every broadcast, but only types
			// 10000 and 10005 close the screen.
			int type = intent.getIntExtra("type", 0);
			hideLoadingDialog();
			if (type == 10000) {
				finish();
			} else if (type == 10005) {
				finish();
			}
		}
	}

}
