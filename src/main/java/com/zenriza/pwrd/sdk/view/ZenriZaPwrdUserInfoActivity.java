/*
 * Shows the signed-in account screen, driven by the shared ZenriZaPwrdUserInfo singleton whose
 * type string ("fb", "au", "ge" or anything else) decides which buttons, bind indicators, name and
 * avatar appear. It also builds a list of player entries, shown either through a ListView with
 * PlayerGridAdapter or as ZenrizaPlayerItemView children of player_layout, depending on whether
 * the layout contains list_view. initAction uses the views found in initView and the objects made
 * in initData, so those must run first. For "au" accounts the user info and player list come from
 * network callbacks that update the views. A broadcast receiver registered in onCreate closes or
 * reloads the screen on platform events and is unregistered in onDestroy.
 */
package com.zenriza.pwrd.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.PhoneUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.FacebookUserBean;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.adapter.PlayerGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class ZenriZaPwrdUserInfoActivity extends BaseImageLoaderActivity {
	
	
	private ZenrizaPwrdHeadTitleView headView;
	private TextView  version,userText;
	private ImageView  imgHead;
	/**
	 * error and main are toggled as an exclusive pair by changeStatus; the three *_bind_view
	 * fields are bind indicators whose visibility changeTypeStatus sets per account type.
	 */
	private View  set,code,bind,exit,error,main,img_close,tiger_no_bind_view,fb_no_bind_view,fb_bind_view;
	private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;
	/**
	 * Request code for every startActivityForResult here; onActivityResult does not check it and
	 * only forwards results to the Facebook session.
	 */
	private int USER_SET_REQUESCODE = 1;//用户信息界面返回码
	private ImageView photoIcon;//用户图标
	private ListView list_view;
	/**
	 * True selects the player_layout path in loadData; initData sets it from PhoneUtil, but
	 * initView then overwrites it from whether the layout has a list_view.
	 */
	private boolean isScreenChange = false;
	private PlayerGridAdapter  adapter;
	protected DisplayImageOptions avatarOptions;
	/**
	 * Built locally for "fb" and "ge", replaced by the server's list for "au"; the adapter, the
	 * item views and the click listeners all read it by index.
	 */
	private List<PlayerBean> playerList;
	private TextView playId;
	private LoadingDialog  loadingDialog;
	private LinearLayout  player_layout;
	private ZenriZaPwrdUserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Facebook setup and receiver registration run before super.onCreate, so the receiver is
		// live before the base class setup runs.
		RITAIPWRDPlatform.getInstance().fbCreate(savedInstanceState, this);
		addBroadcastReceiver();
		super.onCreate(savedInstanceState);
	}
	@Override
	 protected void onStart() {
	    super.onStart();
	 }
	private void addBroadcastReceiver(){
		zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
		// Listens for the platform's broadcast action; the matching unregisterReceiver is in
		// onDestroy, so each onCreate must be paired with an onDestroy.
		registerReceiver(zenriZaBroadcastReceiver,new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));
	}
	@Override
	protected void initData() {
		playerList = new ArrayList<PlayerBean>();
		isScreenChange = PhoneUtil.isScreenChange(this);
		userInfo = ZenriZaPwrdUserInfo.getIntantce();
		// The default avatar drawable covers failed, loading and empty-URI cases; images are
		// cached in memory and on disk, and a corner radius of 1000 draws square avatars smaller
		// than 2000 px fully rounded.
		avatarOptions = new DisplayImageOptions.Builder()
		.showImageOnFail( ZenriZaPwrdResourceUtil.getDrawableId(this, "solnerex_avatar_default"))
		.showImageOnLoading( ZenriZaPwrdResourceUtil.getDrawableId(this, "solnerex_avatar_default"))
		.showImageForEmptyUri( ZenriZaPwrdResourceUtil.getDrawableId(this, "solnerex_avatar_default"))
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(1000))
		.build();
	}
	@Override
	protected void initView() {
		// All views and resources are resolved by name at runtime, so these names must exist in
		// the layout or lookups return no resource.
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_account_manager"));
		loadingDialog = new LoadingDialog(this, ZenriZaPwrdResourceUtil.getStyleId(this, "ritaipwrd_load_dialog"));
		// Not cancelable, so a touch outside does not dismiss it; back-key handling is set in
		// initAction.
		loadingDialog.setCancelable(false);
		version = (TextView) findViewById( ZenriZaPwrdResourceUtil.getId(this,"version"));
		userText = (TextView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "username"));
		imgHead = (ImageView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "img_head"));
		player_layout = (LinearLayout)findViewById(ZenriZaPwrdResourceUtil.getId(this, "player_layout"));
		playId = (TextView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "player_id"));
		 	
		set = findViewById(ZenriZaPwrdResourceUtil.getId(this, "set_btn"));
		code = findViewById(ZenriZaPwrdResourceUtil.getId(this, "code_btn"));
		bind = findViewById(ZenriZaPwrdResourceUtil.getId(this, "bind_btn"));
		exit = findViewById( ZenriZaPwrdResourceUtil.getId(this, "exit_btn") );
		error = findViewById(ZenriZaPwrdResourceUtil.getId(this, "error_layout"));
		main = findViewById(ZenriZaPwrdResourceUtil.getId(this, "login_btn_layout"));
		img_close = findViewById(ZenriZaPwrdResourceUtil.getId(this, "close"));
		
		
		
		tiger_no_bind_view = findViewById(ZenriZaPwrdResourceUtil.getId(this,"tiger_no_bind_view"));
		fb_no_bind_view = findViewById(ZenriZaPwrdResourceUtil.getId(this, "fb_no_bind_view"));
		fb_bind_view = findViewById(ZenriZaPwrdResourceUtil.getId(this,"fb_bind_view"));
		photoIcon = (ImageView)findViewById(ZenriZaPwrdResourceUtil.getId(this,	"photo_icon"));
		headView = (ZenrizaPwrdHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "headView"));
		list_view = (ListView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "list_view"));
		adapter = new PlayerGridAdapter(this);
		
		// The layout decides the path: without list_view the players are drawn as rows in
		// player_layout, with it they go through the adapter.
		isScreenChange = list_view == null;
		
	}

	@Override
	protected void initAction() {
		// loadData hides both the error and main views until player data arrives, and is repeated
		// by tapping the error view.
		loadData();
		error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {loadData();}
		});
		// list_view and img_close are optional in the layout, hence the null checks.
		if(list_view != null){
			list_view.setAdapter(adapter);
		}
		if(img_close != null){
			img_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		LogUtil.debugLog("-----img_close------"+img_close);
		headView.changeCloseStyle();
		headView.setCenterText("");
		// The label is the login_version string followed by the package versionName, or just the
		// string when the name cannot be read.
		version.setText(getResources().getString(ZenriZaPwrdResourceUtil.getStringId(this, "login_version"))+getVersionName());
		// Applies the current type's view state at once; loadUser re-applies it after an "au"
		// refresh.
		changeTypeStatus();
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout confirmation: OK logs out through the platform, shows a toast and closes
				// this screen; cancel does nothing.
				AlertDialogUtil.showAlert(ZenriZaPwrdUserInfoActivity.this,
				getString( ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdUserInfoActivity.this, "alert_loginout") ),
				new AlertDialogUtil.AlertListener() {
					@Override
					public void onClickOKButton() {
						RITAIPWRDPlatform.getInstance().loginOut(ZenriZaPwrdUserInfoActivity.this);
						Toast.makeText(ZenriZaPwrdUserInfoActivity.this,  getString(
								ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdUserInfoActivity.this, "login_out_toast")
						), Toast.LENGTH_SHORT).show();
						finish();
					}
					@Override
					public void onClickCancleButton() {}
				});
			}
		});
		// Opens the user settings screen; SINGLE_TOP avoids a second copy if it is already on top.
		set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZenriZaPwrdUserInfoActivity.this, ZenrizaPwrdUserInfoSetView.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent,USER_SET_REQUESCODE);
			}
		});
		// Facebook accounts bind through the login screen with the extra bind=bind_value; every
		// other type opens the dedicated bind screen.
		bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(userInfo.type.equals("fb")){
					Intent intent = new Intent(ZenriZaPwrdUserInfoActivity.this, ZenrizaPwrdSDKLoginView.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("bind", "bind_value");
					startActivityForResult(intent,USER_SET_REQUESCODE);
					
				}else{
					Intent intent = new Intent(ZenriZaPwrdUserInfoActivity.this, ZenrizaPwrdBindView.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivityForResult(intent,USER_SET_REQUESCODE);
				}
			}
		});
		code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZenriZaPwrdUserInfoActivity.this, ZenrizaPwrdRecoveeDemoView.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		
		// Returning true consumes every key except back; for back the dialog's own handling runs,
		// which does not dismiss it because it is not cancelable.
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == android.view.KeyEvent.KEYCODE_BACK && loadingDialog != null){
					return false;
				}
				return true;
			}
		});
		loadUser();
	}
	
	/**
	 * For "au" the dialog covers the user info request and changeTypeStatus runs in the callback
	 * whatever the response; other types re-apply the view state at once.
	 */
	private void loadUser(){
		if(userInfo.type.equals("au")){
			loadingDialog.show();
			ZenriZaPwrdNetWorkRoute.getInstance().auGetUserInfo(ZenriZaPwrdUserInfoActivity.this, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
				@Override
				public void result(Response response) {
					loadingDialog.dismiss();
					changeTypeStatus();
				}
			});
		}else{
			changeTypeStatus();
		}
	}
	
	/**
	 * userInfo.type must be non-null here because equals is called on it. "fb" shows only bind
	 * plus the no-bind indicator and the avatar saved in preferences; "au" shows only set, with
	 * the Facebook indicator chosen from stored bind state; every other type shows code and bind,
	 * the ge_text name and both no-bind indicators.
	 */
	private void changeTypeStatus(){
		LogUtil.debugLog("au_userinfo_type ="+ZenriZaPwrdUserInfo.getIntantce().type);
		// Player id line is the game_id string followed by userInfo.playid, shown for every type.
		playId.setText(getString(
				ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdUserInfoActivity.this, "game_id"))+userInfo.playid
				);
		if(userInfo.type.equals("fb")){
			photoIcon.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdUserInfoActivity.this,"solnerex_user_photo_fb"));
			userText.setText(userInfo.username);
			ImageLoader.getInstance().displayImage(ZenrizaPwrdSharePreferencUtil.getAvatar(ZenriZaPwrdUserInfoActivity.this)
					, imgHead, avatarOptions);
			set.setVisibility(View.GONE );
			code.setVisibility(View.GONE);
			bind.setVisibility(View.VISIBLE);
			tiger_no_bind_view.setVisibility(View.VISIBLE);
			fb_no_bind_view.setVisibility(View.GONE);
			fb_bind_view.setVisibility(View.GONE);
			
		}else if(userInfo.type.equals("au")){//au
			photoIcon.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdUserInfoActivity.this,"solnerex_user_photo_au"));
			userText.setText(userInfo.username);
			ImageLoader.getInstance().displayImage(userInfo.avatar, imgHead, avatarOptions);
			set.setVisibility(View.VISIBLE );
			code.setVisibility(View.GONE);
			bind.setVisibility(View.GONE);
			// A stored Facebook bind value of "fb" shows the bound indicator; any other value
			// shows the unbound one.
			if(ZenrizaPwrdSharePreferencUtil.getAuFBBind(ZenriZaPwrdUserInfoActivity.this).equals("fb")){
				tiger_no_bind_view.setVisibility(View.GONE);
				fb_no_bind_view.setVisibility(View.GONE);
				fb_bind_view.setVisibility(View.VISIBLE);
			}else{
				tiger_no_bind_view.setVisibility(View.GONE);
				fb_no_bind_view.setVisibility(View.VISIBLE);
				fb_bind_view.setVisibility(View.GONE);
			}
			
		}else{
			// Covers "ge" and any unrecognized type, and is the only branch that forces the main
			// view visible.
			changeStatus(true);
			userText.setText(getString(
					ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdUserInfoActivity.this, "ge_text")));
			set.setVisibility(View.GONE );
			code.setVisibility(View.VISIBLE);
			bind.setVisibility(View.VISIBLE);
			photoIcon.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdUserInfoActivity.this, ""));
			tiger_no_bind_view.setVisibility(View.VISIBLE);
			fb_no_bind_view.setVisibility(View.VISIBLE);
			fb_bind_view.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * Re-applies the type's view state, then reloads the avatar: Facebook uses the saved avatar
	 * URL, other types pass an empty URI so avatarOptions shows the default drawable.
	 */
	private void changeFBBtn(){
		changeTypeStatus();
		if(userInfo.type.equals("fb")){
				if(userInfo.username != null){
					userInfo.username.equals("");
				}
				ImageLoader.getInstance().displayImage(ZenrizaPwrdSharePreferencUtil.getAvatar(ZenriZaPwrdUserInfoActivity.this)
						, imgHead, avatarOptions);
		}else{
			ImageLoader.getInstance().displayImage("", imgHead, avatarOptions);
		}
	}
	
	/**
	 * Clears any open session token, or creates, registers and clears a new session, then opens
	 * the active session with the login UI allowed. When it opens, the "me" Graph request fills in
	 * avatar, birthday, gender and email, writes the bind state to preferences and logs in through
	 * the platform with the Facebook id and name.
	 */
	private void fbChangeAccount(){
		Session session = Session.getActiveSession();
        if (session != null) {
            if (!session.isClosed()) {
                session.closeAndClearTokenInformation();
            }
        } else {
            session = new Session(this);
            Session.setActiveSession(session);
            session.closeAndClearTokenInformation();
            changeFBBtn();
        }
        // The status callback can fire more than once; only an opened session starts the Graph
        // request.
        Session.openActiveSession(this, true, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                if (session.isOpened()) {
                	loadingDialog.show();
                    Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
                        @Override                       
                        public void onCompleted(GraphUser user, com.facebook.Response response) {
                        	if (user != null) {
                                // The base is the facebook.graph.url system property or the
                                // library default, followed by the user id and a large-picture
                                // path; the result is saved and also set on userInfo.
                                String imageURLString = System.getProperty("facebook.graph.url", "http://graph.facebook.com/") + user.getId() + "/picture?type=large";
                                ZenrizaPwrdSharePreferencUtil.savaAvatar(ZenriZaPwrdUserInfoActivity.this, imageURLString);
                                userInfo.avatar = imageURLString;
                                LogUtil.debugLog("json String ="+response
                                        .getGraphObject()
                                        .getInnerJSONObject());
                                
                                // A parse failure only skips the birthday, gender and email
                                // fields; the bind state and login below still run.
                                try {
                                	FacebookUserBean  fbBean =  new Gson().fromJson(response
                                            .getGraphObject()
                                            .getInnerJSONObject().toString(), FacebookUserBean.class);
            					    userInfo.fbBirthday = fbBean.getBirthday();
            					    userInfo.sex = fbBean.getGender();
            					    userInfo.email = fbBean.getEmail();

								} catch (Exception e) {
									System.out.print("data error");
								}
                              
                                // "ge" accounts store "bind" and "au" accounts store "login" under
                                // both keys; other types write nothing.
                                if(userInfo.type.equals("ge")){
                                	int sdk = Build.VERSION.SDK_INT;
                                	// Multi-process mode above SDK 8 lets other processes reading
                                	// ZenriZaPwrdSdk see these values.
                                	SharedPreferences sp = getSharedPreferences("ZenriZaPwrdSdk", sdk>8?Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
                    				SharedPreferences.Editor editor = sp.edit();
                    				editor.putString("au", "bind");
                    				editor.putString("facebook", "bind");
                    				editor.commit();
                                }else if(userInfo.type.equals("au")){
                                	int sdk = Build.VERSION.SDK_INT;
                                	SharedPreferences sp = getSharedPreferences("ZenriZaPwrdSdk", sdk>8?Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
                    				SharedPreferences.Editor editor = sp.edit();
                    				editor.putString("au", "login");
                    				editor.putString("facebook", "login");
                    				editor.commit();
                                }
            					ZenriZaPwrdNetWorkRoute.getInstance().fbLogin(ZenriZaPwrdUserInfoActivity.this,
                                        user.getId(), user.getName());
            					changeFBBtn();
                            } else {
                            	// A null user shows the authorization error and dismisses the
                            	// dialog; on success the dialog stays up until a platform
                            	// broadcast arrives.
                            	Toast.makeText(ZenriZaPwrdUserInfoActivity.this,
        		   						 ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdUserInfoActivity.this, "authorization_error"),
        		   						 Toast.LENGTH_SHORT).show();
        		   		     	loadingDialog.dismiss();
                            }
                        }
                    });

                }
            }
        });

	}
	
	/**
	 * Returns an empty string when the package cannot be found.
	 */
	public String getVersionName(){
		String versionName = "";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	
	/**
	 * Forwards every result to the active Facebook session so a login started by openActiveSession
	 * can complete.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}
	
	
	/**
	 * Chooses the rendering path: rows in player_layout when isScreenChange is set or there is no
	 * list_view, otherwise the list with its item-click handler. On the list, the add entry
	 * prompts non-"au" users to bind and adds a player directly for "au"; tapping position 0, the
	 * current player, does nothing, and other positions prompt "au" users to switch.
	 */
	private void loadData(){
		error.setVisibility(View.GONE);
		main.setVisibility(View.GONE);
		if(isScreenChange){
			player_layout.removeAllViews();
			refreshData();
		}else if (list_view != null) {
			list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Relies on the adapter storing a ViewHolder with its PlayerBean as each row's
					// tag.
					PlayerGridAdapter.ViewHolder holder = (PlayerGridAdapter.ViewHolder)view.getTag();
					PlayerBean data = holder.data;
					if(data.getType() == PlayerGridAdapter.PLAYER_ADD){//添加
						if(!userInfo.type.equals("au")){
							AlertDialogUtil.showAlert(ZenriZaPwrdUserInfoActivity.this, getString(
									ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdUserInfoActivity.this, "bind_add_message")),
									new AlertDialogUtil.AlertListener() {
										
										@Override
										public void onClickOKButton() {
											Intent intent = new Intent(ZenriZaPwrdUserInfoActivity.this, ZenrizaPwrdSDKLoginView.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
											intent.putExtra("bind", "bind_value");
											startActivity(intent);
										}
										
										@Override
										public void onClickCancleButton() {
											
										}
									});
						}else{
							loadingDialog.show();
							addPlayerNet();
						}
					}else if (data.getType() == PlayerGridAdapter.PLAYER_NONE) {
						if(position != 0 && ZenriZaPwrdUserInfo.getIntantce().type.equals("au")){
							showChangeUserAlert();
						}
					}else {
						if(position != 0 && ZenriZaPwrdUserInfo.getIntantce().type.equals("au")){
							showChangeUserAlert();
						}
					}
				}
			});
			refreshListData();
		}else{
			player_layout.removeAllViews();
			refreshData();
		}
	}
	
	
	/**
	 * "fb" and "ge" get two entries, the current player and an add slot. "au" requests the list by
	 * mobile number with no loading dialog. A code of "0" uses the server list and appends an add
	 * slot when it holds 0 to 2 players, e.g. 2 players give 3 entries ending in add, 3 give 3
	 * with no add. Another code or a null response shows the error view.
	 */
	private void refreshListData(){
		playerList.clear();
		if(userInfo.type.equals("fb")){
			PlayerBean item = new PlayerBean();
			item.setType(PlayerGridAdapter.PLAYER_NONE);
			item.setPlayerId(userInfo.playid);
			item.setAvatars(userInfo.avatars);
			playerList.add(item);
			
			PlayerBean addItem = new PlayerBean();
			addItem.setType(PlayerGridAdapter.PLAYER_ADD);
			playerList.add(addItem);
			adapter.refreshList(playerList);
			changeStatus(true);
		}else if(userInfo.type.equals("ge")){
			PlayerBean item = new PlayerBean();
			item.setType(PlayerGridAdapter.PLAYER_NONE);
			item.setPlayerId(userInfo.playid);
			item.setAvatars(userInfo.avatars);
			playerList.add(item);
			
			
			PlayerBean addItem = new PlayerBean();
			addItem.setType(PlayerGridAdapter.PLAYER_ADD);
			playerList.add(addItem);
			adapter.refreshList(playerList);
			changeStatus(true);
		}else if(userInfo.type.equals("au")){
			RITAIPWRDPlatform.getInstance().getPlayerList(ZenriZaPwrdUserInfoActivity.this,userInfo.mobile, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
				@Override
				public void result(Response response) {
					if(response != null){
						// The response code must be numeric text, or Integer.valueOf throws.
						if(Integer.valueOf(response.getCode()) == 0 ){
							changeStatus(true);
							// playerList now refers to the returned list, and the add slot is
							// appended to it.
							playerList = response.getResult().getPlayerList();
							if(playerList.size() == 0){
								PlayerBean    addItem1 = new PlayerBean();
								addItem1.setType(PlayerGridAdapter.PLAYER_ADD);
								playerList.add(addItem1);
							}else if (playerList.size() == 1) {
								PlayerBean    addItem1 = new PlayerBean();
								LogUtil.debugLog("size ==1");
								addItem1.setType(PlayerGridAdapter.PLAYER_ADD);
								playerList.add(addItem1);
							}else if (playerList.size() == 2) {
								PlayerBean    addItem1 = new PlayerBean();
								addItem1.setType(PlayerGridAdapter.PLAYER_ADD);
								playerList.add(addItem1);
							}else if (playerList.size() == 3) {
							}else{
								playerList.size();
							}
							adapter.refreshList(playerList);
						}else{
							changeStatus(false);
						}
					}else{
						changeStatus(false);
						Toast.makeText(ZenriZaPwrdUserInfoActivity.this,
								ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdUserInfoActivity.this,"error_network"), Toast.LENGTH_SHORT).show();
					}
					
				}
			});
		}
		
	}
	
	
	/**
	 * Same entry rules as refreshListData, but renders rows through addListItemLayout and shows
	 * the loading dialog during the "au" request.
	 */
	private void refreshData(){
		if(playerList != null){
			playerList.clear();
		}
		if(userInfo.type.equals("fb")){
			PlayerBean item = new PlayerBean();
			item.setType(PlayerGridAdapter.PLAYER_NONE);
			item.setPlayerId(userInfo.playid);
			item.setAvatars(userInfo.avatars);
			playerList.add(item);
			
			PlayerBean addItem = new PlayerBean();
			addItem.setType(PlayerGridAdapter.PLAYER_ADD);
			playerList.add(addItem);
			addListItemLayout();
			changeStatus(true);
		}else if(userInfo.type.equals("ge")){
			PlayerBean item = new PlayerBean();
			item.setType(PlayerGridAdapter.PLAYER_NONE);
			item.setPlayerId(userInfo.playid);
			item.setAvatars(userInfo.avatars);
			playerList.add(item);
			PlayerBean addItem = new PlayerBean();
			addItem.setType(PlayerGridAdapter.PLAYER_ADD);
			playerList.add(addItem);
			addListItemLayout();
			changeStatus(true);
		}else if(userInfo.type.equals("au")){
			loadingDialog.show();
			RITAIPWRDPlatform.getInstance().getPlayerList(ZenriZaPwrdUserInfoActivity.this,userInfo.mobile, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
				@Override
				public void result(Response response) {
					loadingDialog.dismiss();
					if(response != null){
						if(Integer.valueOf(response.getCode()) == 0 ){
							changeStatus(true);
							playerList = response.getResult().getPlayerList();
							if(playerList.size() == 0){
								PlayerBean    addItem1 = new PlayerBean();
								addItem1.setType(PlayerGridAdapter.PLAYER_ADD);
								playerList.add(addItem1);
							}else if (playerList.size() == 1) {
								PlayerBean    addItem1 = new PlayerBean();
								addItem1.setType(PlayerGridAdapter.PLAYER_ADD);
								playerList.add(addItem1);
							}else if (playerList.size() == 2) {
								PlayerBean    addItem1 = new PlayerBean();
								addItem1.setType(PlayerGridAdapter.PLAYER_ADD);
								playerList.add(addItem1);
							}else if (playerList.size() == 3) {
							}else{
								playerList.size();
							}
							addListItemLayout();
						}else{
							changeStatus(false);
						}
					}else{
						changeStatus(false);
						Toast.makeText(ZenriZaPwrdUserInfoActivity.this,
								ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdUserInfoActivity.this,"error_network"), Toast.LENGTH_SHORT).show();
					}
					
				}
			});
		}
	}
	
	/**
	 * Rebuilds player_layout with one item view per entry, passing its index. Tapping index 0 does
	 * nothing, and other indexes prompt "au" users to switch player. The add action prompts "ge"
	 * and "fb" users with their own message to bind through the login screen, and any other type
	 * adds a player over the network.
	 */
	protected void addListItemLayout(){
		player_layout.removeAllViews();
			for (int i = 0; i < playerList.size(); i++) {
				ZenrizaPlayerItemView view = new ZenrizaPlayerItemView(ZenriZaPwrdUserInfoActivity.this);
				view.setData(playerList.get(i), i);
				view.setOnClickItemListener(new ZenrizaPlayerItemView.ClickItemListener() {
					@Override
					public void onClickItem(int index) {
						LogUtil.debugLog("----index = "+index);
						if (playerList != null ){
							if(index == 0){
							}else if(ZenriZaPwrdUserInfo.getIntantce().type.equals("au")){
								showChangeUserAlert();
							}
						}
					}
					@Override
					public void addPlayer() {
						if(userInfo.type.equals("ge")){
							AlertDialogUtil.showAlert(ZenriZaPwrdUserInfoActivity.this, getString(
									ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdUserInfoActivity.this, "bind_add_message")),
									new AlertDialogUtil.AlertListener() {
										
										@Override
										public void onClickOKButton() {
											Intent intent = new Intent(ZenriZaPwrdUserInfoActivity.this, ZenrizaPwrdSDKLoginView.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
											intent.putExtra("bind", "bind_value");
											startActivity(intent);
										}
										
										@Override
										public void onClickCancleButton() {
											
										}
									});
						}else if (userInfo.type.equals("fb")) {
							AlertDialogUtil.showAlert(ZenriZaPwrdUserInfoActivity.this, getString(
									ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdUserInfoActivity.this, "bind_fb_add_message")),
									new AlertDialogUtil.AlertListener() {
										
										@Override
										public void onClickOKButton() {
											Intent intent = new Intent(ZenriZaPwrdUserInfoActivity.this, ZenrizaPwrdSDKLoginView.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
											intent.putExtra("bind", "bind_value");
											startActivity(intent);
										}
										
										@Override
										public void onClickCancleButton() {
											
										}
									});
						}else{
							loadingDialog.show();
							addPlayerNet();
						}
					}
				});
				player_layout.addView(view);
				// Params are read after addView, when player_layout has given the child
				// LinearLayout params.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
			    // Each row is offset 35 dp, converted to pixels for this screen's density.
			    lp.leftMargin = PhoneUtil.dip2px(ZenriZaPwrdUserInfoActivity.this, 35);
			    view.setLayoutParams(lp);
			}
	}
	
	/**
	 * Only acts on an entry with a non-empty player name: its user id becomes auUserId and the
	 * entry is logged in.
	 */
	private void addPlayer(int index){
		if(playerList != null){
			loadingDialog.show();
			if(playerList.get(index).getPlayername() != null && !playerList.get(index).getPlayername().equals("")){
				userInfo.auUserId = playerList.get(index).getUserid();
				loginOrBind("login",index);
			}
		}
		
	}
	
	/**
	 * The dialog is dismissed whatever the result. A code of 0 refreshes through refreshData or
	 * refreshListData, chosen by calling PhoneUtil.isScreenChange again rather than reading the
	 * field.
	 */
	private void addPlayerNet(){
		RITAIPWRDPlatform.getInstance().addPlayer(ZenriZaPwrdUserInfoActivity.this,userInfo.auUserId,userInfo.mobile, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
			
			@Override
			public void result(Response response) {
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				if(response != null && Integer.parseInt(response.getCode()) ==0){
					if(PhoneUtil.isScreenChange(ZenriZaPwrdUserInfoActivity.this)){
						refreshData();
					}else{
						refreshListData();
					}
				}
				
			}
		});
	}
	
	/**
	 * Stores the given state under both the "au" and "facebook" keys, takes the player name from
	 * the entry and logs in with its auid; index must be within playerList.
	 */
	private void  loginOrBind(String type,int index){
    	int sdk = Build.VERSION.SDK_INT;
    	SharedPreferences sp = getSharedPreferences("ZenriZaPwrdSdk", sdk>8?Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString("au", type);
    	editor.putString("facebook", type);
    	editor.commit();
    	userInfo.username = playerList.get(index).getPlayername();
    	ZenriZaPwrdNetWorkRoute.getInstance().auLogin(ZenriZaPwrdUserInfoActivity.this, playerList.get(index).getAuid());
	}
	
	/**
	 * Switching player is done by logging out and closing this screen, the same as the exit
	 * button.
	 */
	private void showChangeUserAlert() { //修改玩家弹窗
		AlertDialogUtil.showAlert(ZenriZaPwrdUserInfoActivity.this, getString(
				ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdUserInfoActivity.this, "user_change_alert_message")),
				new AlertDialogUtil.AlertListener() {
					
					@Override
					public void onClickOKButton() {
						RITAIPWRDPlatform.getInstance().loginOut(ZenriZaPwrdUserInfoActivity.this);
						Toast.makeText(ZenriZaPwrdUserInfoActivity.this,  getString(
								ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdUserInfoActivity.this, "login_out_toast")
								), Toast.LENGTH_SHORT).show();
						finish();
					}
					
					@Override
					public void onClickCancleButton() {
						
					}
				});
	}
	
	
	/**
	 * Keeps error and main mutually exclusive: true shows main, false shows the retry view.
	 */
	private void changeStatus(boolean show){
		if(show){
			error.setVisibility(View.GONE);
			main.setVisibility(View.VISIBLE);
		}else{
			error.setVisibility(View.VISIBLE);
			main.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because the receiver is created only in addBroadcastReceiver.
		if(zenriZaBroadcastReceiver != null){
			unregisterReceiver(zenriZaBroadcastReceiver);
		}
	}
	
	@SuppressWarnings("unused")
	private class ZenriZaBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int  type = intent.getIntExtra("type", 0);
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			if( type == 10000 ){
				finish();
			}else if(type == 10005){
				finish();
			}else if(type == 100018){
				LogUtil.debugLog("---------++++++");
				loadData();
				loadUser();
			}
		}
	};
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.debugLog("-------onResume---------");
		// Paired with onStopToken in onStop so the platform tracks the token for the time this
		// screen is visible.
		RITAIPWRDPlatform.getInstance().resumeToken(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		RITAIPWRDPlatform.getInstance().onStopToken(this);
	}
}
