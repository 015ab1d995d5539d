/*
 * Wraps a single shared Google Play Games client for a host game. init loads achievement and
 * leaderboard ids from the raw JSON resource game_service_data, checks the manifest app id and
 * builds the client, and connect starts sign-in. The event methods turn level, VIP, charge, share
 * and invite values into achievement unlocks and leaderboard scores. A remembered-connection flag
 * in preferences lets init reconnect on its own on later launches. The host activity must forward
 * onActivityResult so that sign-in results and closing of the achievement and leaderboard screens
 * are handled.
 */
package com.brimemex.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.plus.Plus;
import com.google.gson.Gson;
import com.brimemex.gamesdk.bean.SdkBean;
import com.brimemex.gamesdk.callback.ConnectCallBack;
import com.brimemex.gamesdk.util.AlertUtil;
import com.brimemex.gamesdk.util.BaseGameUtils;
import com.brimemex.gamesdk.util.Constant;
import com.brimemex.gamesdk.util.ResourceUtil;

import java.util.ArrayList;

public class GameSdk implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    String TAG = "zenriza_sdk";

    /**
     * Created eagerly at class load; getInstance always returns this object, so every caller
     * shares one client, one config and one callback.
     */
    private static GameSdk ourInstance = new GameSdk();

    private GameSdk() {
    }

    /**
     * sdk 是否初始化成功
     */
    private boolean isInitSuccess;

    /**
     * True only after init found the raw file and the manifest app id and parsed the config; the
     * public event methods return early while it is false.
     */
    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    public static GameSdk getInstance() {
        return ourInstance;
    }

    /**
     * The last Activity passed in, used for preference writes in onConnected and as the host for
     * sign-in resolution and error dialogs.
     */
    Activity activity;
    int rawId;
    SdkBean sdkBean;

    /**
     * 初始化
     *
     * @param mContext
     */
    public void init(Context mContext) {
        // mContext must be an Activity; the cast throws ClassCastException otherwise.
        activity = (Activity) mContext;
        rawId = ResourceUtil.getInstance(mContext).getRawId("game_service_data");
        // A raw id of 0 is treated as a missing file, and isInitSuccess then stays false.
        if (rawId == 0) {
            AlertUtil.showMessage(mContext, "缺少文件 game_service_data.json");
        } else {
            if (isHaveMetaData(mContext)) {
                String jsonStr = ResourceUtil.getInstance(mContext).readTextFileFromRawResourceId(mContext, rawId);
                sdkBean = new Gson().fromJson(jsonStr, SdkBean.class);
                // A repeat init re-reads the config but reuses an existing client and does not
                // connect it again.
                if (mGoogleApiClient == null) {
                    mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this)
                            .addApi(Plus.API)
                            .addScope(Plus.SCOPE_PLUS_LOGIN)
                            .addApi(Games.API)
                            .addScope(Games.SCOPE_GAMES)
                            .build();
                    //如果记住了连接,则直接连接,否则,等待调用 Connect 连接接口
                    if (SharedPreferencesUtil.isConnected(mContext)) {
                        mGoogleApiClient.connect();
                    }
                }
                isInitSuccess = true;
            }
        }
    }

    private ConnectCallBack callBack;

    public void connect(Context mContext, ConnectCallBack connectCallBack) {
        activity = (Activity) mContext;
        callBack = connectCallBack;
        // When Play services are unavailable, the check shows an error and nothing else happens,
        // so the new callback is never called.
        if (GooglePlayServiceUtil.isGooglePlayAvailable(mContext)) {
            if (isInitSuccess) {
                if (mGoogleApiClient != null) {
                    mGoogleApiClient.connect();
                } else {
                    // The flag is saved before init so that init sees it and, if it succeeds,
                    // connects the newly built client.
                    SharedPreferencesUtil.saveIsConnected(mContext, true);
                    init(mContext);
                }
            } else {
                SharedPreferencesUtil.saveIsConnected(mContext, true);
                init(mContext);
            }
        }
    }

    private GoogleApiClient mGoogleApiClient;

    /**
     * Signs out, disconnects and clears the remembered flag so the next init will not connect on
     * its own; does nothing when not connected.
     */
    public void disconnect(Context context) {
        if (isConnect()) {
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
            SharedPreferencesUtil.saveIsConnected(context, false);
        }
    }

    /**
     * 判断是否在 AndroidManifest.xml 文件中填写过 app_id 标签
     * meta-data com.google.android.gms.games.APP_ID
     *
     * @param mContext
     * @return
     */
    private boolean isHaveMetaData(Context mContext) {
        boolean isFlag = false;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            // When the manifest has no meta-data at all, metaData is null and the
            // NullPointerException caught below makes the result false without the alert.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            String appId = applicationInfo.metaData.getString("com.google.android.gms.games.APP_ID");
            if (appId == null || appId.equals("")) {
                AlertUtil.showMessage(mContext, "AndroidManifest.xml 缺少 <meta-data com.google.android.gms.games.APP_ID>");
            } else {
                Log.e(TAG, "app_id==" + appId);
                isFlag = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isFlag;
    }


    public boolean isConnect() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }


    /**
     * 发送玩家登录的信息
     *
     * @param levelCount
     * @param vipLeve
     */
    public void sendLoginInfo(Context context, int levelCount, int vipLeve) {
        // Needs init plus a connected client and parsed config; otherwise the call is dropped, not
        // queued for later.
        if (!isInitSuccess) return;
        if (isCanDoNext(context)) {
            if (sdkBean.getAchievement() != null) {
                if (sdkBean.getAchievement().getLevelList() != null) {
                    // Level and VIP lists use the same threshold rule, e.g. levelCount 12 unlocks
                    // each level entry whose max is 12 or less.
                    AchievementsUtil.timesAchievement(context, mGoogleApiClient, levelCount, sdkBean.getAchievement().getLevelList());
                }
                if (sdkBean.getAchievement().getVipList() != null) {
                    AchievementsUtil.timesAchievement(context, mGoogleApiClient, vipLeve, sdkBean.getAchievement().getVipList());
                }
                if (sdkBean.getAchievement().getSpecialList() != null) {
                    AchievementsUtil.specialAchievement(context, mGoogleApiClient, sdkBean.getAchievement().getSpecialList());
                }
            } else {
                AlertUtil.showMessage(context, "缺少成就相关id");
            }
            // The level count, not the VIP level, is submitted as the leaderboard score.
            if (sdkBean.getLeaderBoard() != null && !TextUtils.isEmpty(sdkBean.getLeaderBoard().getLeaderBoardId())) {
                LeaderBoardsUtil.submitScrore(mGoogleApiClient, levelCount, sdkBean.getLeaderBoard().getLeaderBoardId());
            } else {
                AlertUtil.showMessage(context, "缺少排行榜相关id");
            }
        }
    }

    /**
     * 充值的时候调用此方法
     *
     * @param context
     */
    public void chareEvent(Context context, float charegNumber) {
        if (!isInitSuccess) return;
        if (isCanDoNext(context)) {
            if (sdkBean.getAchievement() != null) {
                if (sdkBean.getAchievement().getChargeList() != null) {
                    // Charge amounts are compared as floats against each max; only the value
                    // passed in this call counts, since nothing is added up here.
                    AchievementsUtil.floatAchievement(context, mGoogleApiClient, charegNumber, sdkBean.getAchievement().getChargeList());
                }
            } else {
                AlertUtil.showMessage(context, "缺少成就相关id");
            }

        }
    }

    /**
     * 分享使用此方法
     *
     * @param context
     */
    public void shareEvent(Context context, int times) {
        if (!isInitSuccess) return;
        if (isCanDoNext(context)) {
            if (sdkBean.getAchievement() != null) {
                if (sdkBean.getAchievement().getShareList() != null) {
                    AchievementsUtil.timesAchievement(context, mGoogleApiClient, times, sdkBean.getAchievement().getShareList());
                }
            } else {
                AlertUtil.showMessage(context, "缺少成就相关id");
            }
        }
    }

    /**
     * 邀请使用此方法
     *
     * @param context
     */
    public void inviteEvent(Context context, int times) {
        if (!isInitSuccess) return;
        if (isCanDoNext(context)) {
            if (sdkBean.getAchievement() != null) {
                if (sdkBean.getAchievement().getInviteList() != null) {
                    AchievementsUtil.timesAchievement(context, mGoogleApiClient, times, sdkBean.getAchievement().getInviteList());
                }
            } else {
                AlertUtil.showMessage(context, "缺少成就相关id");
            }
        }
    }


    /**
     * 查看成就 需要传Activity
     */
    public void checkAchievement(Activity context) {
        if (!isInitSuccess) return;
        this.activity = context;
        if (isConnect()) {
            // Nothing happens when the client is not connected.
            context.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), Constant.REQUEST_ACHIEVEMENTS);
        }

    }

    public void checkLeaderboards(Activity context) {
        if (!isInitSuccess) return;
        this.activity = context;
        if (isConnect()) {
            if (sdkBean.getLeaderBoard() != null) {
                context.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, sdkBean.getLeaderBoard().getLeaderBoardId()), Constant.REQUEST_LEADERBOARD);
            }
        } else {
            AlertUtil.showMessage(context, "缺少排行榜相关id");
        }

    }


    /**
     * 判断执行此操作,是否中断
     *
     * @param context
     */
    private boolean isCanDoNext(Context context) {
        // Shared gate for the event methods: a client that exists but is still connecting also
        // stops the call.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            return false;
        } else if (sdkBean == null) {
            return false;
        } else {
            return true;
        }

    }

    public Player getUserInfo() {
        Player player = null;
        if (isConnect()) {
            player = Games.Players.getCurrentPlayer(mGoogleApiClient);
        }
        // player stays null when the client is not connected or the lookup returns none.
        if (player != null) {
            Log.e("zenriza_sdk", "getDisplayName=" + player.getDisplayName() + "\n" + player.getTitle() + "\n" + player.getPlayerId());
        }
        return player;
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (activity != null) {
            // Remembering the connection here means the next init connects without a connect call.
            SharedPreferencesUtil.saveIsConnected(activity, true);
        }
        if (callBack != null) {
            Player player = getUserInfo();
             // Runs on every connection while a callback is set, including reconnects after a
             // suspension, and the player passed may be null.
             callBack.onSuccess(player);
        }
        if (bundle != null) {
            // The connection hint is only inspected for game requests to log their count; nothing
            // is handed to the game.
            ArrayList<GameRequest> requests = Games.Requests.getGameRequestsFromBundle(bundle);
            if (!requests.isEmpty()) {
                Log.d(TAG, "onConnected: connection hint has " + requests.size() + " request(s)");
            }
            Log.d(TAG, "===========\n" + "Requests count " + requests.size());
            getUserInfo();

        }

    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once after every suspension.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("zenriza_sdk", ">>>>>>>>>>>>>>>>fail>>>>>>>>>>" + connectionResult.getErrorCode());
        // OnConnectionFailed callback. We attempt to resolve SIGN_IN_REQUIRED
        // and SIGN_IN_FAILED errors if they arise. Otherwise, we display an
        // informative error dialog.
        try {
            // Passing RC_SIGN_IN makes a resolution started here return to the sign-in branch of
            // onActivityResult; any exception here is discarded.
            BaseGameUtils.resolveConnectionFailure(activity, mGoogleApiClient, connectionResult,
                    RC_SIGN_IN, "There was an issue with sign in. Please try again later.");
        } catch (Exception e) {

        }


    }

    /**
     * Request code shared by the failure resolution and the check in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * @param requestCode
     * @param responseCode
     * @param intent
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode == RC_SIGN_IN) {
            Log.d(TAG, "onActivityResult with requestCode == RC_SIGN_IN, responseCode="
                    + responseCode + ", intent=" + intent);

            // RESULT_OK retries the connection; any other result shows the sign-in error through
            // the callback.
            if (responseCode == Activity.RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                try {
                    BaseGameUtils.showActivityResultError(activity,
                            requestCode, responseCode, ResourceUtil.getInstance(activity).getStringId("signin_other_error"), callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == Constant.REQUEST_ACHIEVEMENTS || requestCode == Constant.REQUEST_LEADERBOARD) {//成就、排行榜
            // On response 10001 from either screen, the client is dropped and the flag cleared; a
            // later connect then finds a null client, saves the flag and calls init, which builds
            // and connects a new client.
            if (responseCode == 10001) {
                if (mGoogleApiClient != null) {
                    mGoogleApiClient.disconnect();
                    mGoogleApiClient = null;
                    SharedPreferencesUtil.saveIsConnected(activity, false);
                }
            }
        }
    }

}
