package com.zenriza.pwrd.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.brimemex.gamesdk.GameSdk;
import com.brimemex.gamesdk.callback.ConnectCallBack;
import com.dordenix.platform.AndroidPlatform;
import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.google.gson.Gson;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPWRDInAppPurchaseManager;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdBroadcastReceiver;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.AnnouncementResponse;
import com.zenriza.pwrd.sdk.util.bean.FacebookFriendsBean;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.util.bean.VersionData;
import com.zenriza.pwrd.sdk.util.gcm.CommonUtilities;
import com.zenriza.pwrd.sdk.util.gcm.GCMRegistrar;
import com.zenriza.pwrd.sdk.view.AnnouncementView;
import com.zenriza.pwrd.sdk.view.DotView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

/**
 * SDK 对游戏的入口: 登录, 账号, 公告, 支付, Facebook, Google Play 游戏服务
 */
public class RITAIPWRDPlatform {

	/** 网关地址的设置 (系统属性), 默认是游戏自己的网关 AndroidPlatform.solnerexURL */
	public static final String URL_SETTING = "ritaipwrd.url";

	private static RITAIPWRDPlatform mInstance;

	public String URL;
	public String LOGN_BROAD_RECEIVER_NAME = "com.zenriza.pwrd.sdk.LOGIN_BROAD_RECEIVER";
	/** 支付流程走完 (成功/失败/取消) */
	public boolean sync = false;
	public boolean isDoAppflyer = false;
	/** 邀请好友页要求重新登录 Facebook */
	public boolean againFbLogin = false;
	/** 悬浮球, 建在游戏的 Activity 上 (注册登录广播的那个) */
	public DotView dot;

	private ZenriZaPwrdBroadcastReceiver zenriZaPwrdBroadcastReceiver;
	private Context receiverContext;
	private ZenriZaPWRDInAppPurchaseManager manager;
	private ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceLoginOutCallBack zenriZaPwrdLoginOutCallBack;
	private UiLifecycleHelper uiHelper;

	public interface FBLoginListener {
		void fbLoginCallBack();

		void cancle();
	}

	public interface FacebookFriendsListener {
		void onSuccess(FacebookFriendsBean friends);

		void onFail();
	}

	public interface FBShareTextCallBackListener {
		void onComplete(Bundle data, com.facebook.Response response);

		void onError(Exception error, Bundle data);
	}

	public interface ShowLoginErrorDialog {
		void onButtonClick();
	}

	private RITAIPWRDPlatform() {
		URL = System.getProperty(URL_SETTING, AndroidPlatform.solnerexURL);
	}

	public static synchronized RITAIPWRDPlatform getInstance() {
		if (mInstance == null) {
			mInstance = new RITAIPWRDPlatform();
		}
		return mInstance;
	}

	/* ---------------- 生命周期 ---------------- */

	/**
	 * 游戏启动: 注册登录广播, 取配置和设备状态 (已登录过的玩家直接登录)
	 */
	public void accessToken(Activity activity) {
		addBroadcastReceiver(activity);
		GameSdk.getInstance().init(activity);
		ZenriZaPwrdNetWorkRoute.getInstance().accessToken(activity, true, 10000);
	}

	private void addBroadcastReceiver(Context context) {
		if (zenriZaPwrdBroadcastReceiver == null) {
			zenriZaPwrdBroadcastReceiver = new ZenriZaPwrdBroadcastReceiver();
			receiverContext = context;
			context.registerReceiver(zenriZaPwrdBroadcastReceiver, new IntentFilter(LOGN_BROAD_RECEIVER_NAME));
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (manager != null && manager.handleActivityResult(requestCode, resultCode, data)) {
			return true;
		}
		if (uiHelper != null) {
			uiHelper.onActivityResult(requestCode, resultCode, data);
		}
		GameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
		return false;
	}

	/**
	 * 界面回到前台: 登录后显示悬浮球
	 */
	public void resumeToken(Context context) {
		if (ZenriZaPwrdUserInfo.getIntantce().playid.length() > 0 && ZenrizaPwrdSharePreferencUtil.getMenuState(context)) {
			context.sendBroadcast(new Intent("zenriza.dotViewVisibility_visible"));
			if (dot == null && context == receiverContext && context instanceof Activity) {
				dot = new DotView((Activity) context);
			}
			if (dot != null) {
				dot.resum();
				dot.showDot();
			}
		}
	}

	public void onStopToken(Context context) {
		context.sendBroadcast(new Intent("zenriza.dotViewVisibility_gone"));
		// the ball lives in the game's window: hide it when that screen stops (an SDK screen stops after the game resumes)
		if (dot != null && context == receiverContext) {
			dot.hideDot();
			dot.hideCenter();
		}
	}

	public void destroyToken(Activity activity) {
		if (dot != null) {
			dot.clean();
			dot = null;
		}
		if (zenriZaPwrdBroadcastReceiver != null) {
			try {
				receiverContext.unregisterReceiver(zenriZaPwrdBroadcastReceiver);
			} catch (Exception e) {
			}
			zenriZaPwrdBroadcastReceiver = null;
		}
		if (manager != null) {
			manager.onDestroy();
			manager = null;
		}
	}

	public void fbCreate(Bundle savedInstanceState, Activity activity) {
		uiHelper = new UiLifecycleHelper(activity, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				LogUtil.debugLog("facebook session " + state);
			}
		});
		uiHelper.onCreate(savedInstanceState);
	}

	/* ---------------- 登录 ---------------- */

	/**
	 * 游戏的登录: 登录过的玩家直接登录, 其他人打开登录页
	 */
	public void fastGame(Activity activity, ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack zenriZaPwrdLoginCallBack) {
		addBroadcastReceiver(activity);
		zenriZaPwrdBroadcastReceiver.zenriZaPwrdLoginCallBack = zenriZaPwrdLoginCallBack;
		if (ZenriZaPwrdUserInfo.getIntantce().type.equals("none")) {
			showLoginView(activity);
		} else {
			ZenriZaPwrdNetWorkRoute.getInstance().accessToken(activity, true, 10000);
		}
	}

	/**
	 * 登录页的快速 (游客) 登录
	 */
	public void fastGame(Activity activity) {
		ZenriZaPwrdNetWorkRoute.getInstance().fastLogin(activity, true, 10000);
	}

	/**
	 * 切换账号
	 */
	public void login(Activity activity, ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack zenriZaPwrdLoginCallBack) {
		addBroadcastReceiver(activity);
		zenriZaPwrdBroadcastReceiver.zenriZaPwrdLoginCallBack = zenriZaPwrdLoginCallBack;
		showLoginView(activity);
	}

	/**
	 * 手机 (AU) 账号登录; 登录成功后选择角色, 绑定模式下直接绑定
	 */
	public void auLogin(final Context context, final String phone, String password, String bindType,
			final ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack zenriZaPwrdLoginCallBack) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Response response = (Response) msg.obj;
				if (response != null && "0".equals(response.getCode())) {
					ZenrizaPwrdSharePreferencUtil.savaTigerUserName(context, phone);
					zenriZaPwrdLoginCallBack.fastLoginSuccess();
					startView(context, com.zenriza.pwrd.sdk.view.ZenrizaPwrdSelectePlayerView.class.getName(), null);
				} else {
					zenriZaPwrdLoginCallBack.fastLoginFail();
				}
			}
		};
		ZenriZaPwrdNetWorkRoute.getInstance().auLogin(context, bindType, phone, password,
				new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
					@Override
					public void result(Response response) {
						handler.sendMessage(handler.obtainMessage(0, response));
					}
				});
	}

	/**
	 * 游戏角色进入游戏
	 */
	public void loginSuccess(Activity activity, String roleId, String roleName, String serverId, String serverName,
			int level, int vip) {
		ZenriZaPwrdUserInfo userInfo = ZenriZaPwrdUserInfo.getIntantce();
		userInfo.roleId = roleId;
		userInfo.roleName = roleName;
		userInfo.serverId = serverId;
		userInfo.serverName = serverName;
		GameSdk.getInstance().sendLoginInfo(activity, level, vip);
		String pushToken = GCMRegistrar.getRegistrationId(activity);
		if (pushToken != null && pushToken.length() > 0) {
			ZenriZaPwrdNetWorkRoute.getInstance().resginPush(activity, roleId, serverId, serverName, pushToken);
		}
		ZenriZaPwrdNetWorkRoute.getInstance().uploadInfo(activity, level + "", vip + "",
				System.currentTimeMillis() + "", "");
	}

	public void loginOutCallBack(ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceLoginOutCallBack zenriZaPwrdLoginOutCallBack) {
		this.zenriZaPwrdLoginOutCallBack = zenriZaPwrdLoginOutCallBack;
	}

	/**
	 * 登出: 清除玩家和账号令牌, 通知游戏
	 */
	public void loginOut(Context context) {
		ZenriZaPwrdUserInfo userInfo = ZenriZaPwrdUserInfo.getIntantce();
		userInfo.playid = "";
		userInfo.type = "none";
		userInfo.username = null;
		userInfo.uid = null;
		userInfo.auid = null;
		userInfo.auUserId = null;
		userInfo.auToken = null;
		userInfo.refreshToken = null;
		userInfo.mobile = null;
		userInfo.avatar = null;
		userInfo.avatars = null;
		userInfo.fbId = null;
		ZenrizaPwrdSharePreferencUtil.savaRefreshToken(context, "");
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
		if (zenriZaPwrdLoginOutCallBack != null) {
			zenriZaPwrdLoginOutCallBack.loginOut();
		}
	}

	/**
	 * 账号在别的设备登录过 (服务器 1000): 先提示再继续
	 */
	public boolean showLoginErrorDialog(Activity activity, String type, final ShowLoginErrorDialog showLoginErrorDialog) {
		SharedPreferences sp = activity.getSharedPreferences("ZenriZaPwrdSdk", Context.MODE_MULTI_PROCESS);
		if (!sp.getString("loginAgain", "no").equals("yes")) {
			return false;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(ZenriZaPwrdResourceUtil.getStringId(activity, "alert_title")));
		builder.setMessage(sp.getString("loginAgainMessage", ""));
		builder.setPositiveButton(activity.getString(ZenriZaPwrdResourceUtil.getStringId(activity, "alert_ok")),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showLoginErrorDialog.onButtonClick();
					}
				});
		builder.setNegativeButton(activity.getString(ZenriZaPwrdResourceUtil.getStringId(activity, "alert_cancel")), null);
		builder.show();
		return true;
	}

	/* ---------------- 账号 ---------------- */

	public void getPlayerList(Context context, String mobile, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
		ZenriZaPwrdNetWorkRoute.getInstance().auGetPlayerList(context, mobile, callBack);
	}

	public void addPlayer(Context context, String auUserId, String mobile, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
		ZenriZaPwrdNetWorkRoute.getInstance().auAddPlayerList(context, mobile, auUserId, callBack);
	}

	public void getLocalList(Context context, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
		ZenriZaPwrdNetWorkRoute.getInstance().auGetLocalList(context, callBack);
	}

	public void getTempPassword(Context context, String phone, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
		ZenriZaPwrdNetWorkRoute.getInstance().auGetPassword(context, phone, callBack);
	}

	public void setNickName(Context context, String nickName, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
		ZenriZaPwrdNetWorkRoute.getInstance().auSetNickName(context, nickName, callBack);
	}

	public void setPassword(Context context, String password, String oldPassword, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
		ZenriZaPwrdNetWorkRoute.getInstance().auSetPassword(context, password, oldPassword, callBack);
	}

	/* ---------------- 界面 ---------------- */

	/** 界面按类名打开; 不是从 Activity 打开时加 NEW_TASK */
	private void startView(Context context, String className, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClassName(context, className);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void showUser(Context context) {
		startView(context, com.zenriza.pwrd.sdk.view.ZenriZaPwrdUserInfoActivity.class.getName(), null);
	}

	public void showDotUser(Context context) {
		startView(context, com.zenriza.pwrd.sdk.view.ZenriZaPwrdUserInfoActivity.class.getName(), null);
	}

	public void showLoginView(Context context) {
		startView(context, com.zenriza.pwrd.sdk.view.ZenriZaPwrdLoginActivty.class.getName(), null);
	}

	public void showBindLoginView(Context context) {
		Intent intent = new Intent();
		intent.putExtra("bind", "bind_value");
		startView(context, com.zenriza.pwrd.sdk.view.ZenrizaPwrdSDKLoginView.class.getName(), intent);
	}

	public void showCommunityView(Context context) {
		startView(context, "com.zenriza.pwrd.sdk.view.ZenriZaPwrdCommunityActivty", null);
	}

	public void showAnnouncementListView(Context context) {
		startView(context, "com.zenriza.pwrd.sdk.view.ZenrizaPwrdAnnouncementListView", null);
	}

	/**
	 * 游客登录后: 把玩家 ID 和找回码存成图片 (换设备时找回用), show 时再打开找回码页
	 */
	public void savaRecoverPictrue(Context context, boolean show) {
		String[] lines = { context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "game_id")) + ZenriZaPwrdUserInfo.getIntantce().playid,
				context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "account_recover_code_label"))
						+ ZenrizaPwrdSharePreferencUtil.getRecoverCode(context) };
		Bitmap bitmap = Bitmap.createBitmap(640, 160, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(32);
		for (int i = 0; i < lines.length; i++) {
			canvas.drawText(lines[i], 24, 64 + i * 56, paint);
		}
		try {
			FileOutputStream out = new FileOutputStream(recoverPictrue(context));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			LogUtil.debugLog("recover picture " + e);
		}
		if (show) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startView(context, com.zenriza.pwrd.sdk.view.ZenrizaPwrdRecoveeDemoView.class.getName(), intent);
		}
	}

	private File recoverPictrue(Context context) {
		return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "recover_" + ZenriZaPwrdUserInfo.getIntantce().playid + ".png");
	}

	/**
	 * 登录页的公告
	 */
	public void showAnnouncementView(final Activity activity) {
		ZenriZaPwrdNetWorkRoute.getInstance().getAnnouncement(activity, activity.getPackageName(),
				new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceAnnounceCallBack() {
					@Override
					public void result(final Response response) {
						if (response == null || !"0".equals(response.getCode()) || response.getAnnouncements() == null
								|| response.getAnnouncements().size() == 0) {
							return;
						}
						final AnnouncementResponse announcement = response.getAnnouncements().get(0);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(activity);
								builder.setTitle(announcement.getTitle());
								builder.setView(new AnnouncementView(activity, announcement.getA_url(), 0, 0));
								builder.setPositiveButton(activity.getString(ZenriZaPwrdResourceUtil.getStringId(activity, "alert_ok")), null);
								builder.show();
							}
						});
					}
				});
	}

	/**
	 * 公告列表一页, 结果回到 UI 线程
	 */
	public void getAnnouncementListData(Context context, int page, int limit,
			final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceAnnounceCallBack callBack) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				callBack.result((Response) msg.obj);
			}
		};
		ZenriZaPwrdNetWorkRoute.getInstance().getAnnouncementList(context, context.getPackageName(), page, limit,
				new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceAnnounceCallBack() {
					@Override
					public void result(Response response) {
						handler.sendMessage(handler.obtainMessage(0, response));
					}
				});
	}

	/**
	 * 服务器版本比本机新时提示更新
	 */
	public void showVersion(VersionData versionData, final Context context) {
		if (versionData == null || versionData.getVersion() == null || versionData.getVersion().length() == 0) {
			return;
		}
		String current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			current = "";
		}
		if (versionData.getVersion().equals(current)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "alert_title")));
		builder.setMessage(context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "sdk_version_update"), versionData.getVersion()));
		builder.setPositiveButton(context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "alert_ok")),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
		builder.setNegativeButton(context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "alert_cancel")), null);
		builder.show();
	}

	/* ---------------- 支付 ---------------- */

	public void payOrderForm(Activity activity, String serial, String productId, String price,
			ZenriZaPwrdCallBack.ZenriZaPwrdPayCallBack zenriZaPwrdPayCallBack) {
		addBroadcastReceiver(activity);
		zenriZaPwrdBroadcastReceiver.zenriZaPwrdPayCallBack = zenriZaPwrdPayCallBack;
		if (manager == null) {
			manager = new ZenriZaPWRDInAppPurchaseManager(activity);
		}
		manager.pay(serial, productId, price);
	}

	/**
	 * 订单列表里的重新支付: 支付由列表的 nextPay 发起, 这里只记下回调
	 */
	public void payOrder(Context context, String orderId, String productId, String money,
			ZenriZaPwrdCallBack.ZenriZaPwrdPayCallBack zenriZaPwrdPayCallBack) {
		addBroadcastReceiver(context);
		zenriZaPwrdBroadcastReceiver.zenriZaPwrdPayCallBack = zenriZaPwrdPayCallBack;
	}

	/* ---------------- 工具 ---------------- */

	/**
	 * 游戏 id: AndroidManifest.xml 的 meta-data ZENRIZA_PWRD_GAME_ID
	 */
	public String getGameId(Context context) {
		int gameId = 0;
		try {
			gameId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getInt("ZENRIZA_PWRD_GAME_ID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gameId + "";
	}

	/**
	 * 第三方渠道包: 不是从 Google Play 安装的
	 */
	public boolean isThrid(Context context) {
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		return !"com.android.vending".equals(installer);
	}

	public void addGCM(Context context) {
		if (GCMRegistrar.getRegistrationId(context).length() == 0) {
			GCMRegistrar.register(context, CommonUtilities.SENDER_ID);
		}
	}

	public void appFlyerPostData(final Context context) {
		AppsFlyerLib.getInstance().registerConversionListener(context, new AppsFlyerConversionListener() {
			@Override
			public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
				ZenriZaPwrdNetWorkRoute.getInstance().postAppFlyerData(context, conversionData);
			}

			@Override
			public void onInstallConversionFailure(String errorMessage) {
				LogUtil.debugLog("appsflyer conversion " + errorMessage);
			}

			@Override
			public void onAppOpenAttribution(Map<String, String> attributionData) {
			}

			@Override
			public void onAttributionFailure(String errorMessage) {
			}
		});
	}

	/* ---------------- Facebook ---------------- */

	public void fbLogin(Activity activity, final FBLoginListener fbLoginListener) {
		Session session = new Session(activity);
		Session.setActiveSession(session);
		session.openForRead(new Session.OpenRequest(activity).setPermissions(Arrays.asList("user_friends", "public_profile"))
				.setCallback(new Session.StatusCallback() {
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						if (session.isOpened()) {
							againFbLogin = false;
							// the invite calls send the Facebook id of the player, as the login screens keep it
							Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
								@Override
								public void onCompleted(GraphUser user, com.facebook.Response response) {
									if (user != null) {
										ZenriZaPwrdUserInfo.getIntantce().fbId = user.getId();
									}
									fbLoginListener.fbLoginCallBack();
								}
							});
						} else if (state.isClosed()) {
							fbLoginListener.cancle();
						}
					}
				}));
	}

	/**
	 * 可邀请的 Facebook 好友, 第 page 页 (从 1 开始)
	 */
	public void getInvitableFriendsList(Activity activity, int page, int limit, final FacebookFriendsListener listener) {
		Bundle params = new Bundle();
		params.putString("fields", "id,name,picture");
		params.putString("limit", limit + "");
		params.putString("offset", (page - 1) * limit + "");
		new Request(Session.getActiveSession(), "me/invitable_friends", params, HttpMethod.GET, new Request.Callback() {
			@Override
			public void onCompleted(com.facebook.Response response) {
				if (response.getGraphObject() == null) {
					listener.onFail();
					return;
				}
				listener.onSuccess(new Gson().fromJson(response.getGraphObject().getInnerJSONObject().toString(),
						FacebookFriendsBean.class));
			}
		}).executeAsync();
	}

	public void invitableSingleFriend(Activity activity, String message, String id, WebDialog.OnCompleteListener listener) {
		new WebDialog.RequestsDialogBuilder(activity, Session.getActiveSession()).setMessage(message).setTo(id)
				.setOnCompleteListener(listener).build().show();
	}

	public void fbShareLink(Context context, String title, String secondTitle, String description, String link, String img,
			final FBShareTextCallBackListener listener) {
		new WebDialog.FeedDialogBuilder(context, Session.getActiveSession()).setName(title).setCaption(secondTitle)
				.setDescription(description).setLink(link).setPicture(img)
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						if (error != null) {
							listener.onError(error, values);
						} else {
							listener.onComplete(values, null);
						}
					}
				}).build().show();
	}

	/* ---------------- Google Play 游戏服务 ---------------- */

	public boolean isGooglePlayLogin(Context context) {
		return GameSdk.getInstance().isConnect();
	}

	public void goGooglePlay(Context context, ConnectCallBack connectCallBack) {
		GameSdk.getInstance().connect(context, connectCallBack);
	}

	public void goAchievement(Activity activity) {
		GameSdk.getInstance().checkAchievement(activity);
	}

	public void goRank(Activity activity) {
		GameSdk.getInstance().checkLeaderboards(activity);
	}

	public void resultLoginGooglePlay(int requestCode, int resultCode, Intent data) {
		GameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void shareGooglePlay(Context context, int times) {
		GameSdk.getInstance().shareEvent(context, times);
	}

	public void invitableGooglePlay(Context context, int times) {
		GameSdk.getInstance().inviteEvent(context, times);
	}
}
