/*
 * Shows a login screen that offers quick login, Facebook login and a switch to another login
 * screen, and for an "au" account loads the account and its role list so the player can pick a
 * role. The overrides initData, initView and initAction fill the fields in stages; initAction uses
 * views and animations set by the other two, so it must run after both. loadData chains
 * auGetUserInfo, initViewType, getPlayerList and addListItemLayout, sharing playerList, banLogin
 * and the userInfo singleton. Login results come back as broadcasts, which either close the screen
 * or switch it to the retry state.
 */
package com.zenriza.pwrd.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZenriZaPwrdLoginActivty extends BaseImageLoaderActivity{
	private ImageView fastLoginImg;//快速登陆游戏
	private ImageView facebookImg;//facebook登陆
	private ImageView tigerImage;
	/**
	 * Starts empty and is replaced by the server list in getPlayerList; addListItemLayout builds
	 * one item per entry.
	 */
	private List<PlayerBean> playerList;//得到用户的角色
	private LinearLayout playerListLayout;//得到角色
	private ZenriZaPwrdUserInfo userInfo;
	protected DisplayImageOptions avatarOptions;
	private View playerLayout;
	private View bottomLayout;
	private View topLayout;
	private View fbIcon;
	/**
	 * When true the header is hidden and role items get a 70px left margin; when false they use
	 * small text and a 16px margin.
	 */
	private boolean isScreenChange;
	protected LoadingDialog loadingDialog;
	private SharedPreferences sharedPreferences;
	private ImageView cLogo;
	private TextView username;
	private TextView login_text;
	/**
	 * Starts true and is set false only when the server returns exactly one role; from then on,
	 * quick login on an "au" account logs in as role 0 instead of opening the list.
	 */
	private boolean banLogin = true;
	private View img_back;

	private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;
	private View more_layout;
	private View fastlayout;
	private View error;
	private ImageView more;
	private ZenrizaPwrdHeadTitleView headView;
	/**
	 * The "more" image's frame animation: it runs while the role list is hidden and stops while
	 * the list is shown.
	 */
	private AnimationDrawable anim;
	private LinearLayout loginBtnLayout;
	private TranslateAnimation translateAnim;
	private TranslateAnimation translateAnimToLeft;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The receiver is registered before super.onCreate, so it is already listening while the
		// base class sets up.
		addBroadcastReceiver();
		super.onCreate(savedInstanceState);
		RITAIPWRDPlatform.getInstance().fbCreate(savedInstanceState,this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; each activity instance registers and
		// unregisters exactly one receiver.
		unregisterReceiver(zenriZaBroadcastReceiver);
	}


	private void addBroadcastReceiver() {
		zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
		// Listens only for the platform's login action name; the receiver below turns each result
		// into a close or an error state.
		IntentFilter intentFilter = new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
		registerReceiver(zenriZaBroadcastReceiver, intentFilter);
	}
	@Override
	protected void initData() {
		userInfo = ZenriZaPwrdUserInfo.getIntantce();
		playerList = new ArrayList<PlayerBean>();
		// A missing, loading or failed avatar shows the default drawable, and a corner radius of
		// 1000px makes typical avatar sizes render as circles.
		avatarOptions = new DisplayImageOptions.Builder()
		.showImageOnFail(ZenriZaPwrdResourceUtil.getDrawableId(this, "solnerex_avatar_default")) //设置图片Uri为空或是错误的时候显示的图片
		.showImageOnLoading(ZenriZaPwrdResourceUtil.getDrawableId(this, "solnerex_avatar_default"))
		.showImageForEmptyUri(ZenriZaPwrdResourceUtil.getDrawableId(this, "solnerex_avatar_default"))
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(1000)) 
		.build();
		// Mode 0 is MODE_PRIVATE; each new instance overwrites login_tag with its own toString.
		sharedPreferences = getSharedPreferences("login", 0);
		SharedPreferences.Editor editor= sharedPreferences.edit();
		editor.putString("login_tag", this.toString()).commit();
		isScreenChange = PhoneUtil.isScreenChange(this);
		// Both slides last 300ms and move 1500px, so the role list enters from, or leaves to, well
		// past the left edge.
		translateAnim = new TranslateAnimation(-1500f, 0, 0, 0);
		translateAnim.setDuration(300);
		translateAnimToLeft = new TranslateAnimation(0, -1500f, 0, 0);
		translateAnimToLeft.setDuration(300);

	}
	@Override
	protected void initView() {
		// The layout, style and view ids are all looked up by name at runtime, so the resource
		// names must exist in the host app.
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this,"zenriza_pwrd_loginview"));
		loadingDialog = new LoadingDialog(this, ZenriZaPwrdResourceUtil.getStyleId(this, "ritaipwrd_load_dialog"));
		// A non-cancelable dialog cannot be closed by the user with back or an outside touch; only
		// the code's dismiss calls close it.
		loadingDialog.setCancelable(false);

		fastLoginImg =(ImageView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "userinfo_img_qk"));

		loginBtnLayout = (LinearLayout)findViewById(ZenriZaPwrdResourceUtil.getId(this, "login_btn_layout"));

		headView  = (ZenrizaPwrdHeadTitleView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "headView"));

		facebookImg = (ImageView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "userinfo_img_facebook"));
		tigerImage = (ImageView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "userinfo_img_tiger"));

		topLayout = findViewById(ZenriZaPwrdResourceUtil.getId(this, "top_layout"));
		bottomLayout = findViewById(ZenriZaPwrdResourceUtil.getId(this, "bottom_layout"));
		playerLayout  = findViewById(ZenriZaPwrdResourceUtil.getId(this, "player"));

		fbIcon = findViewById(ZenriZaPwrdResourceUtil.getId(this, "fb_icon"));
		playerListLayout = (LinearLayout)findViewById(ZenriZaPwrdResourceUtil.getId(this, "player_layout"));
		username = (TextView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "username"));
		login_text= (TextView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "login_text"));
		img_back= findViewById(ZenriZaPwrdResourceUtil.getId(this, "back"));

		
		more_layout  = findViewById(ZenriZaPwrdResourceUtil.getId(this, "more_layout"));
		more = (ImageView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "more"));
		// The "more" image's drawable must be an AnimationDrawable, or this cast throws.
		anim = (AnimationDrawable) more.getDrawable();
		fastlayout = findViewById(ZenriZaPwrdResourceUtil.getId(this, "fast_layout"));
		error = findViewById(ZenriZaPwrdResourceUtil.getId(this, "error_btn"));

	}
	@Override
	protected void initAction() {
		// Sets the screen from the cached user type before any network reply arrives; loadData
		// refreshes it later.
		initViewType();
		// Tapping the top or bottom area slides the role list out, and the end listener hides it.
		topLayout.setOnClickListener(changeOnClickListener);
		bottomLayout.setOnClickListener(changeOnClickListener);
		// The retry button reruns the same load that initAction starts below.
		error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					loadingDialog.show();
					loadData();
				
			}
		});
		loadData();
		if (img_back != null) {
			img_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		cLogo = (ImageView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "c_logo"));
		cLogo.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(this, userInfo.logo));
		// On a changed screen the header is hidden; otherwise it is kept with a blank title and
		// close style.
		if(isScreenChange){
			headView.setVisibility(View.GONE);
		}else{
			headView.setCenterText("");
			headView.changeCloseStyle();
		}
		tigerImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If showLoginErrorDialog returns true, nothing happens now and the dialog button
				// later opens the other login view; if it returns false, that view opens at once
				// and this one finishes.
				if(RITAIPWRDPlatform.getInstance().showLoginErrorDialog(ZenriZaPwrdLoginActivty.this, "au", new RITAIPWRDPlatform.ShowLoginErrorDialog() {

					@Override
					public void onButtonClick() {
						Intent intent = new Intent(ZenriZaPwrdLoginActivty.this,ZenrizaPwrdSDKLoginView.class);
						startActivity(intent);
					}
				})){

				}else{
					Intent intent = new Intent(ZenriZaPwrdLoginActivty.this,ZenrizaPwrdSDKLoginView.class);
					startActivity(intent);
					finish();
				}
			}

		});
		// Back returns false so it passes on to the dialog's default handling, which
		// setCancelable(false) keeps from closing it; every other key is consumed.
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (loadingDialog != null) {
						return false;
					}else{
						return true;
					}
				} else {
					return true;
				}
			}
		});
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ZenriZaPwrdLoginActivty.this.showPlayerLayout();
			}
		});
		fastLoginImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For "au", one role means a direct login as role 0; several roles toggle the
				// list, which slides in when hidden and slides out otherwise.
				if(ZenriZaPwrdLoginActivty.this.userInfo.type.equals("au")){
					if(!banLogin){
						addPlayer(0);
					}else{
						if(playerLayout.getVisibility() ==View.GONE){
							showPlayerLayout();
						}else{
							playerLayout.startAnimation(translateAnimToLeft);
						}
					}
					LogUtil.debugLog("userInfo.type ="+userInfo.type);
				}else{
					// Any other type is marked as no longer first login before the platform's fast
					// game flow starts.
					ZenrizaPwrdSharePreferencUtil.setFirstLogin(ZenriZaPwrdLoginActivty.this,false);
					RITAIPWRDPlatform.getInstance().fastGame(ZenriZaPwrdLoginActivty.this);
					LogUtil.debugLog("userInfo.type ="+userInfo.type);
				}
			}
		});

		// The list is hidden only when the slide-out ends, so the animation stays visible; without
		// this listener the list would stay on screen after sliding.
		translateAnimToLeft.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ZenriZaPwrdLoginActivty.this.hidePlayerLayout();
			}
		});
		facebookImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// As with the other button, a true result leaves the Facebook login to the dialog
				// button, and false starts it now.
				if(RITAIPWRDPlatform.getInstance().showLoginErrorDialog(ZenriZaPwrdLoginActivty.this, "fb", new RITAIPWRDPlatform.ShowLoginErrorDialog() {

					@Override
					public void onButtonClick() {
						fbLogin();
					}
				})){

				}else{
					fbLogin();
				}
			}
		});

	}

	private void loadData() {
		// Only an "au" account with a non-empty auUserId loads anything; for other types no
		// request is made and no dialog is shown here.
		if(userInfo.type.equals("au") && userInfo.auUserId!=null &&!userInfo.auUserId.equals("")){
			loadingDialog.show();
			ZenriZaPwrdNetWorkRoute.getInstance().auGetUserInfo(this, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
				@Override
				public void result(Response response) {
					ZenriZaPwrdLoginActivty.this.initViewType();
					ZenriZaPwrdLoginActivty.this.getPlayerList();
				}
			});
		}
	}

	private void getPlayerList(){
		// Roles are fetched by the account's mobile number, which auGetUserInfo is expected to
		// have filled in.
		RITAIPWRDPlatform.getInstance().getPlayerList(this, userInfo.mobile, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
			@Override
			public void result(Response response) {
				ZenriZaPwrdLoginActivty.this.loadingDialog.dismiss();
				// A null response only dismisses the dialog and leaves the views as they were.
				if(response!=null){
					ZenriZaPwrdLoginActivty.this.loadingDialog.dismiss();
					if (Integer.valueOf(response.getCode()) == 0) {
						ZenriZaPwrdLoginActivty.this.playerList = response.getResult().getPlayerList();
						// An empty list is handled like an error code: if lock is false the
						// quick-login area and list are hidden and only retry shows; if lock is
						// true everything stays visible along with retry.
						if(ZenriZaPwrdLoginActivty.this.playerList.size() == 0 ){
							if(!ZenriZaPwrdUserInfo.getIntantce().lock){
								ZenriZaPwrdLoginActivty.this.fastlayout.setVisibility(View.GONE);
								ZenriZaPwrdLoginActivty.this.error.setVisibility(View.VISIBLE);
								ZenriZaPwrdLoginActivty.this.playerLayout.setVisibility(View.GONE);
								ZenriZaPwrdLoginActivty.this.more_layout.setVisibility(View.GONE);
							}else{
								ZenriZaPwrdLoginActivty.this.fastlayout.setVisibility(View.VISIBLE);
								ZenriZaPwrdLoginActivty.this.error.setVisibility(View.VISIBLE);
								ZenriZaPwrdLoginActivty.this.playerLayout.setVisibility(View.VISIBLE);
								ZenriZaPwrdLoginActivty.this.more_layout.setVisibility(View.VISIBLE);
							}
						}else if(ZenriZaPwrdLoginActivty.this.playerList.size() == 1){//只有一个角色时点击直接登录
							ZenriZaPwrdLoginActivty.this.banLogin = false;
						}
						// Example: with three roles, banLogin stays true, retry is hidden, three
						// items are added, and quick login opens the list instead of logging in.
						if(ZenriZaPwrdLoginActivty.this.playerList.size() != 0){//没有角色时保留上面的重试界面
							ZenriZaPwrdLoginActivty.this.fastlayout.setVisibility(View.VISIBLE);
							ZenriZaPwrdLoginActivty.this.error.setVisibility(View.GONE);
							ZenriZaPwrdLoginActivty.this.more_layout.setVisibility(View.VISIBLE);
						}
						ZenriZaPwrdLoginActivty.this.addListItemLayout();
					}else{
						if(!ZenriZaPwrdUserInfo.getIntantce().lock){
							ZenriZaPwrdLoginActivty.this.fastlayout.setVisibility(View.GONE);
							ZenriZaPwrdLoginActivty.this.error.setVisibility(View.VISIBLE);
							ZenriZaPwrdLoginActivty.this.playerLayout.setVisibility(View.GONE);
							ZenriZaPwrdLoginActivty.this.more_layout.setVisibility(View.GONE);
						}else{
							ZenriZaPwrdLoginActivty.this.fastlayout.setVisibility(View.VISIBLE);
							ZenriZaPwrdLoginActivty.this.error.setVisibility(View.VISIBLE);
							ZenriZaPwrdLoginActivty.this.playerLayout.setVisibility(View.VISIBLE);
							ZenriZaPwrdLoginActivty.this.more_layout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
	}

	private void fbLogin() {
		// MODE_MULTI_PROCESS applies from API 9 up; both flags are set to "login" before the
		// Facebook flow starts.
		SharedPreferences sp =  getSharedPreferences("ZenriZaPwrdSdk", Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("au", "login");
		editor.putString("facebook", "login");
		editor.commit();
		Session session = Session.getActiveSession();
		LogUtil.debugLog("-----session-------" + session);
		LogUtil.debugLog("-----session-------" + session.isOpened());
		LogUtil.debugLog("-----session-------" + session.isClosed());
		LogUtil.debugLog("-----session-------" + session.getAccessToken());
		// Any cached token is cleared so the new session below starts without stored credentials.
		if (session.getAccessToken() != null && session.getAccessToken().length() > 0) {
			LogUtil.debugLog("-----session-isClosedisClosed------");
			session.closeAndClearTokenInformation();
			LogUtil.debugLog("-----session---11----" + session.getAccessToken());
		}
		// A new session starts in the created state, neither opened nor closed, so the else branch
		// usually runs and asks for three read permissions.
		final Session newSession = new Session(this);
		Session.setActiveSession(newSession);
		LogUtil.debugLog("-----session-------" + newSession.isOpened());
		LogUtil.debugLog("-----session-------" + newSession.isClosed());
		if (newSession.isOpened()||newSession.isClosed()) {
			Session.openActiveSession(this, true, new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					// Both open paths send every state change to doFacebookLogin, which acts only
					// on an opened session.
					doFacebookLogin(session);

				}
			});
		} else {
			LogUtil.debugLog("-----**********************-------");
			Session.OpenRequest openRequest = new Session.OpenRequest(ZenriZaPwrdLoginActivty.this).setPermissions(Arrays.asList("user_friends","email","public_profile")).setCallback(new Session.StatusCallback() {

				@Override
				public void call(Session session, SessionState state, Exception exception) {
					doFacebookLogin(session);
				}
			});
			newSession.openForRead(openRequest);
		}
	}
	private void doFacebookLogin(Session session){
		if (SessionState.CLOSED.equals(session.getState())) {

		}else if (SessionState.CLOSED_LOGIN_FAILED.equals(session.getState())) {

		}
		// States other than opened, including closed and failed logins, fall through with no
		// action.
		if(session.isOpened()){
			loadingDialog.show();
			Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(final GraphUser user, com.facebook.Response response) {
					if (user != null) {
						ZenriZaPwrdUserInfo.getIntantce().fbId = user.getId();
						LogUtil.debugLog("fbId----- ＝ " + user.getId());
						// The graph base URL can be overridden by a system property; for a user id
						// "123" the result is that base followed by "123/picture?type=large".
						final String imageURLString = System.getProperty("facebook.graph.url", "http://graph.facebook.com/") + user.getId() + "/picture?type=large";
						ZenrizaPwrdSharePreferencUtil.savaAvatar(ZenriZaPwrdLoginActivty.this,imageURLString);
						ZenriZaPwrdUserInfo.getIntantce().avatar = imageURLString;
						try {
							// Birthday, gender and email come from the raw graph JSON; if parsing
							// fails they are left as they were and login still goes on.
							FacebookUserBean fbUser = new Gson().fromJson(response.getGraphObject().getInnerJSONObject().toString(), FacebookUserBean.class);
							ZenriZaPwrdUserInfo.getIntantce().fbBirthday = fbUser.getBirthday();
							ZenriZaPwrdUserInfo.getIntantce().sex = fbUser.getGender();
							ZenriZaPwrdUserInfo.getIntantce().email = fbUser.getEmail();
						}catch (Exception e){
							System.out.print("data error");
						}
									if(RITAIPWRDPlatform.getInstance().showLoginErrorDialog(ZenriZaPwrdLoginActivty.this, "fb", new RITAIPWRDPlatform.ShowLoginErrorDialog() {
										@Override
										public void onButtonClick() {
											ZenriZaPwrdNetWorkRoute.getInstance().fbLogin(ZenriZaPwrdLoginActivty.this, user.getId(),user.getName());
										}
									})){

									}else{
										// The Facebook id is first tried against the "au" account
										// service for this game id.
										ZenriZaPwrdNetWorkRoute.getInstance().auFBLogin(ZenriZaPwrdLoginActivty.this, user.getId(), RITAIPWRDPlatform.getInstance().getGameId(ZenriZaPwrdLoginActivty.this), new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {

													@Override
													public void result(Response response) {
														ZenriZaPwrdLoginActivty.this.loadingDialog.dismiss();
														// On code 0 the account fields are copied into the
														// singleton, the type becomes "au", and role
														// selection opens; SINGLE_TOP reuses that screen if
														// it is already on top.
														if (response != null && Integer.valueOf(response.getCode()) == 0) {
															ZenrizaPwrdSharePreferencUtil.savaAuFBBind(ZenriZaPwrdLoginActivty.this,"fb");
															ZenriZaPwrdUserInfo.getIntantce().auUserId = response.getUserid();
															ZenriZaPwrdUserInfo.getIntantce().username = response.getUsername();
															ZenriZaPwrdUserInfo.getIntantce().avatar = response.getAvatar();
															ZenriZaPwrdUserInfo.getIntantce().auToken = response.getToken();
															ZenriZaPwrdUserInfo.getIntantce().type = "au";
															ZenriZaPwrdUserInfo.getIntantce().mobile = response.getMobile();

															Intent intent = new Intent(ZenriZaPwrdLoginActivty.this, ZenrizaPwrdSelectePlayerView.class);
															intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
															ZenriZaPwrdLoginActivty.this.startActivity(intent);
														} else{
															// Any other result falls back to a plain Facebook
															// login with the user's id and name.
															ZenriZaPwrdNetWorkRoute.getInstance().fbLogin(ZenriZaPwrdLoginActivty.this, user.getId(),user.getName());
														}
													}
												});
									}
					}  else {
						// A null user means the profile request failed, so an authorization error
						// is shown and the dialog closed.
						Toast.makeText(ZenriZaPwrdLoginActivty.this,ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdLoginActivty.this, "authorization_error"), Toast.LENGTH_SHORT).show();
						ZenriZaPwrdLoginActivty.this.loadingDialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * 初始化界面显示类型
	 */
	private void initViewType(){
		// Every branch hides the role list; only "au" shows "more" and starts its animation, and
		// the avatar comes from the singleton here but from stored preferences for "fb".
		if(userInfo.type.equals("au")){
			more_layout.setVisibility(View.VISIBLE);
			fbIcon.setVisibility(View.GONE);
			playerLayout.setVisibility(View.GONE);
			username.setVisibility(View.VISIBLE);
			username.setText(userInfo.username);
			anim.start();
			login_text.setText(getString(ZenriZaPwrdResourceUtil.getStringId(this,"qk_login_text")));
			ImageLoader.getInstance().displayImage(userInfo.avatar, fastLoginImg, avatarOptions);
		}else if(userInfo.type.equals("fb")){
			more_layout.setVisibility(View.GONE);
			fbIcon.setVisibility(View.VISIBLE);
			playerLayout.setVisibility(View.GONE);
			username.setVisibility(View.VISIBLE);
			username.setText(userInfo.username);
			login_text.setText(getString(ZenriZaPwrdResourceUtil.getStringId(this,"qk_login_text")));
			ImageLoader.getInstance().displayImage(ZenrizaPwrdSharePreferencUtil.getAvatar(this), fastLoginImg, avatarOptions);
		}else if(userInfo.type.equals("ge")){
			// "ge" and any unknown type get the same guest layout with the default quick-login
			// image.
			more_layout.setVisibility(View.GONE);
			fbIcon.setVisibility(View.GONE);
			playerLayout.setVisibility(View.GONE);
			username.setVisibility(View.GONE);
			login_text.setText(getString(ZenriZaPwrdResourceUtil.getStringId(this,"login_guest_login_text")));
			fastLoginImg.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(this,
					"zenriza_pwrd_img_qk_login_selector"));
			fastLoginImg.setBackgroundColor(Color.TRANSPARENT);
		}else{
			more_layout.setVisibility(View.GONE);
			fbIcon.setVisibility(View.GONE);
			playerLayout.setVisibility(View.GONE);
			username.setVisibility(View.GONE);
			login_text.setText(getString(ZenriZaPwrdResourceUtil.getStringId(this,"login_guest_login_text")));
			fastLoginImg.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(this, "zenriza_pwrd_img_qk_login_selector"));
			fastLoginImg.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * 显示角色列表
	 */
	private void showPlayerLayout(){
		// The list is made visible before the slide starts, so the animation has a visible view to
		// move.
		playerLayout.setVisibility(View.VISIBLE);
		playerLayout.startAnimation(translateAnim);
		// While the list is open the name and "more" indicator are hidden; hidePlayerLayout
		// restores them.
		more_layout.setVisibility(View.GONE);
		username.setVisibility(View.GONE);
		anim.stop();
	}
	/**
	 * 隐藏角色列表
	 */
	private void hidePlayerLayout(){
		playerLayout.setVisibility(View.GONE);
		more_layout.setVisibility(View.VISIBLE);
		username.setVisibility(View.VISIBLE);
		anim.start();
	}
	/**
	 * 加载角色
	 */
	protected void addListItemLayout() {
		// Clearing first keeps a reload from adding duplicate items.
		playerListLayout.removeAllViews();
		for (int i = 0; i < playerList.size(); i++) {
			ZenrizaPwrdLoginItem item = new ZenrizaPwrdLoginItem(ZenriZaPwrdLoginActivty.this);
			if(!isScreenChange){
				item.setSmallText();
			}
			// The loop index is copied into a final variable for the listener, and the listener
			// uses it instead of the position it receives.
			final int j = i;
			item.setData(playerList.get(i), i);
			item.setOnClickItemListener(new ZenrizaPwrdLoginItem.ClickItemListener() {

				@Override
				public void onClickItem(int position) {
					if (playerList != null) {
						ZenriZaPwrdLoginActivty.this.addPlayer(j);
					}
				}

				@Override
				public void addPlayer() {

				}
			});
			playerListLayout.addView(item);
			// Params are read after addView because the parent assigns LinearLayout params if the
			// item has none, which makes this cast valid.
			LinearLayout.LayoutParams lp =(LinearLayout.LayoutParams) item.getLayoutParams();
			if(isScreenChange){
				lp.leftMargin = 70;
			}else{
				lp.leftMargin = 16;
			}
			item.setLayoutParams(lp);
		}
	}
	/**
	 * 添加角色
	 * @param position
	 */
	private void addPlayer(int position) {
		// A role with a null or empty player name is ignored; position must be a valid index, as
		// with 0 when exactly one role exists.
		if (playerList != null && playerList.get(position).getPlayername() != null
				&& !playerList.get(position).getPlayername().equals("")) {


			// The chosen role's user id replaces the account's auUserId before the login request.
			ZenriZaPwrdUserInfo.getIntantce().auUserId = playerList.get(position).getUserid();
			loginOrBind("login", position);
		}
	}
	/**
	 * 登录和绑定
	 * @param status
	 * @param i
	 */
	private void loginOrBind(String status, int i) {
		SharedPreferences sp =  getSharedPreferences("ZenriZaPwrdSdk", Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The same status string is written to both flags before the login request.
		editor.putString("au", status);
		editor.putString("facebook", status);
		editor.commit();

		// No callback is passed; on this screen the outcome is handled by the broadcast receiver.
		ZenriZaPwrdNetWorkRoute.getInstance().auLogin(ZenriZaPwrdLoginActivty.this, playerList.get(i).getAuid());

	}


	private class ZenriZaBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0 and lands in the error branch.
			int type = intent.getIntExtra("type", 0);
			LogUtil.debugLog("------type------"+type);
			// Codes 10000, 10011 and 10005 each dismiss a showing dialog and close this screen.
			if (type == 10000) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				finish();
			}else if(type == 10011){
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				ZenriZaPwrdLoginActivty.this.finish();
			}else if(type == 10005){
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				ZenriZaPwrdLoginActivty.this.finish();
			}else {
				LogUtil.debugLog("----error---");
				// With lock false the screen switches to the retry-only state and shows a network
				// toast; with lock true the views are left as they were.
				if(!ZenriZaPwrdUserInfo.getIntantce().lock){
					fastlayout.setVisibility(View.GONE);
					error.setVisibility(View.VISIBLE);
					playerLayout.setVisibility(View.GONE);
					more_layout.setVisibility(View.GONE);
					Toast.makeText(ZenriZaPwrdLoginActivty.this, ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdLoginActivty.this, "error_network"), Toast.LENGTH_SHORT).show();
				}

				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// Example: code 10002 with lock false shows the network toast and then the wrong
				// username or password toast; 10003 adds no second toast.
				if (type == 10003) {

				} else if (type == 10002) {
					Toast.makeText(ZenriZaPwrdLoginActivty.this, ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdLoginActivty.this, "error_username_or_password_wrong"), Toast.LENGTH_SHORT).show();
				} else if (type == 10007) {
					Toast.makeText(ZenriZaPwrdLoginActivty.this, ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdLoginActivty.this, "error_network"), Toast.LENGTH_SHORT).show();
				} else if (type == 10008) {
					Toast.makeText(ZenriZaPwrdLoginActivty.this, ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdLoginActivty.this, "error_code_wrong"), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}


	/**
	 * Field initializers run when the activity is constructed, so this listener already exists
	 * when initAction attaches it.
	 */
	private View.OnClickListener changeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			playerLayout.startAnimation(translateAnimToLeft);
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing the result to the active session lets the Facebook login screen's result finish
		// the open request and fire its status callback.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Token handling is tied to the resume and stop callbacks in pairs.
		RITAIPWRDPlatform.getInstance().resumeToken(this);
	}


	@Override
	protected void onStop() {
		super.onStop();
		RITAIPWRDPlatform.getInstance().onStopToken(this);
	}
}
