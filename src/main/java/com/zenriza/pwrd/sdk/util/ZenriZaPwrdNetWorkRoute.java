/*
 * Runs the SDK's account, payment, announcement and AU account requests on background threads and
 * reports the results through broadcasts, callbacks or Handlers. One instance from getInstance
 * holds the game token in the token field. hashToken loads the remote config and then the device
 * state when that token is empty, and many requests call it first and send the token along. Device
 * identity comes from getPhoneDeviceId: for game id "1" it builds an MD5 of hardware identifiers
 * and caches it in a private file, and otherwise deviceid keeps an encrypted random UUID in the
 * INSTALLATION file. Login flows choose login or bind from shared preferences and report the
 * outcome as an integer "type" extra on the LOGN_BROAD_RECEIVER_NAME broadcast, while AU methods
 * that get code 3100 renew the AU token through getAccessToken and then call themselves again.
 */
package com.zenriza.pwrd.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.authx.AuthContext;
import com.zenriza.pwrd.sdk.util.authx.Client;
import com.zenriza.pwrd.sdk.util.authx.Server;
import com.zenriza.pwrd.sdk.util.bean.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The lint suppression covers the anonymous Handler subclasses below: the handler field and the
 * local mHandler of many methods, each of which holds this instance or captured arguments.
 */
@SuppressLint("HandlerLeak")
public class ZenriZaPwrdNetWorkRoute {
    /**
     * Lock for the lazy creation of mInstance in getInstance; it is package-visible, so code in
     * the same package can synchronize on it too.
     */
    static final Object mInstanceSync = new Object();
    /**
     * The "what" value that fbBindAu and geBindAu post to the handler field after a bind succeeds;
     * handleMessage reacts to no other value.
     */
    private static final int FB_BIND_AU = 100001;
    /**
     * Name of the file under getFilesDir() that holds the encrypted UUID read by deviceid(); it is
     * created once and reused from then on.
     */
    private static final String INSTALLATION = "INSTALLATION";
    /**
     * Process-wide device id cache. getPhoneDeviceId sets it to the MD5 hex id for game "1", and
     * deviceid() sets it to the decrypted UUID. Once it is non-null, deviceid() returns it without
     * reading the file. recoverPlayer and geBindAu read it directly, so they send null if neither
     * method has run.
     */
    private static String deviceid = null;
    static ZenriZaPwrdNetWorkRoute mInstance;
    /**
     * Challenge image bytes stored by onShowChallenge just before the type 10003 broadcast, so the
     * receiver can read them from the singleton.
     */
    public byte[] codeImg;
    /**
     * Context used by the auth callbacks, loginFromSdkServer and bindFromSdkServer. Only
     * loginUserNameAndPassword, fbLogin and the two-argument auLogin set it, so one of them must
     * run before those paths send a broadcast.
     */
    private Context mContext;
    /**
     * Private file that holds the serialized device map; save writes it and read loads it.
     */
    private String fileName = "ritaisdkpwrd";
    /**
     * AU access token, set by the non-bind AU login, by the bind completions and by each
     * successful getAccessToken renewal, always together with ZenriZaPwrdUserInfo.auToken.
     */
    private String auToken;
    /**
     * User name sent by loginFromSdkServer and bindFromSdkServer. loginUserNameAndPassword,
     * onAuthOk and fbLogin (with the mobile) replace it.
     */
    private String userName;
    /**
     * Kept only so that sendCode can rebuild an AuthContext with the same credentials.
     */
    private String password;
    /**
     * Game token shared by all requests. When it is non-empty, hashToken returns true at once
     * without any network call. hashTokens and setToken write it, and the order, upload, push,
     * share and bind requests send it.
     */
    private String token;
    /**
     * Epoch milliseconds from getTime, taken when the token was stored.
     */
    private long getTokenTime;
    /**
     * Seconds or other unit as given by the server's expires_in, parsed with Long.parseLong when
     * the token is stored.
     */
    private long expires;

    /**
     * Listener handed to Client.userLogin and, in sendCode, to a new AuthContext. It turns each
     * auth outcome into a broadcast on mContext, except onAuthOk, which goes on to the server
     * login.
     */
    private Client.IUserLoginCallBack iUserLoginCallBack = new Client.IUserLoginCallBack() {

        // Only logs; no broadcast is sent for this outcome.
        @Override
        public void onAuthMatrixCard(AuthContext authContext, String[] pos) {
            LogUtil.debugLog("------------onAuthMatrixCard--------------");

        }

        // Only logs; no broadcast is sent for this outcome.
        @Override
        public void onAuthPhoneToken(AuthContext authContext) {
            LogUtil.debugLog("------------onAuthPhoneToken--------------");
        }

        // The image must be stored before the broadcast goes out, because the receiver of type
        // 10003 reads codeImg from this singleton and answers through sendCode.
        @Override
        public void onShowChallenge(AuthContext authContext, byte[] img) {
            LogUtil.debugLog("------------onShowChallenge--------------");
            codeImg = img;
            Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
            intent.putExtra("type", 10003);
            mContext.sendBroadcast(intent);
        }

        // Keeps the confirmed user name and passes the auth token to Server.userLogin, whose
        // result comes back to iAuthServerCallBack.onAuthServerUserLogin.
        @Override
        public void onAuthOk(String username, String token, String expiration) {
            userName = username;
            Server.userLogin(userName, token, iAuthServerCallBack);

        }

        // Auth error code 103 is broadcast as type 10008 and any other code as 10002; the type and
        // detail strings are only dropped.
        @Override
        public void onAuthError(String type, int code, String detail) {
            LogUtil.debugLog("------------onAuthError--------------=" + code);
            if (code == 103) {
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                intent.putExtra("type", 10008);
                mContext.sendBroadcast(intent);
            } else {
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                intent.putExtra("type", 10002);
                mContext.sendBroadcast(intent);
            }
        }

        // Reported as type 10007, the same value onAuthServerException sends, so the receiver
        // cannot tell the two stages apart.
        @Override
        public void onAuthException(Exception e) {
            LogUtil.debugLog("------------onAuthException--------------");
            Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
            intent.putExtra("type", 10007);
            mContext.sendBroadcast(intent);
        }
    };
    /**
     * Built with the no-argument Handler constructor when the singleton is created, so it binds to
     * the Looper of the thread that first calls getInstance. That thread must have a Looper, or
     * the constructor throws.
     */
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case FB_BIND_AU:
                    // The Response carries the callback and context that fbBindAu or geBindAu
                    // attached; geBindAu attaches no callback, and fbBindAu gets null from
                    // auLogin, hence the null check.
                    Response res = (Response) msg.obj;
                    if (res.getCallback() != null) {
                        res.getCallback().result(res);
                    }
                    // Shows the "bind_success" string resource and then finishes the screen, so
                    // the attached context must be an Activity; any other Context makes the cast
                    // throw a ClassCastException on this thread.
                    Toast.makeText(res.getContext(), res.getContext().getString(ZenriZaPwrdResourceUtil.getStringId(res.getContext(), "bind_success")), Toast.LENGTH_SHORT).show();
                    ((Activity) res.getContext()).finish();
                    break;
            }
        }
    };
    /**
     * Receives the result of Server.userLogin started from onAuthOk and decides between a login
     * and a bind with the server user id, both tagged "au".
     */
    Server.IAuthServerCallBack iAuthServerCallBack = new Server.IAuthServerCallBack() {
        @Override
        public void onAuthServerUserLogin(String name, String userid) {
            // The preference file "ZenriZaPwrdSdk" is opened in multi-process mode above API level
            // 8 and in private mode otherwise; fbLogin, auLogin and loginFromSdkServer open it the
            // same way.
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            SharedPreferences sp;
            if (currentapiVersion > 8) {
                sp = mContext.getSharedPreferences("ZenriZaPwrdSdk", Context.MODE_MULTI_PROCESS);
            } else {
                sp = mContext.getSharedPreferences("ZenriZaPwrdSdk", Context.MODE_PRIVATE);
            }
            // Login runs only when both "au" and "facebook" hold "login". Any other mix, including
            // keys that are missing and read as "none", leads to a bind; for example au="login",
            // facebook="none" binds.
            if (sp.getString("au", "none").equals("login") && sp.getString("facebook", "none").equals("login")) {
                loginFromSdkServer(userid, "au");
            } else {
                bindFromSdkServer(userid, "au");
            }
        }

        // Only logs; no broadcast is sent for a server error.
        @Override
        public void onAuthServerError(String type, int code, String detail) {
            LogUtil.debugLog("------------onAuthServerError--------------");

        }

        // Reported as type 10007 so the receiver learns that the login chain stopped.
        @Override
        public void onAuthServerException(Exception e) {
            LogUtil.debugLog("------------onAuthServerException--------------");
            Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
            intent.putExtra("type", 10007);
            mContext.sendBroadcast(intent);
        }
    };
    /**
     * Device map built by getPhoneDeviceId. It is filled lazily by the first call to accessToken,
     * lineLogin or fastLogin, and hashTokens and getGuestPlayerID send it; requests that come
     * earlier pass null.
     */
    private Map phoneDeviceMap;

    /**
     * Creates the single instance under mInstanceSync on first use and returns it to every caller.
     * The creating thread also gives the handler field its Looper.
     */
    public static ZenriZaPwrdNetWorkRoute getInstance() {
        synchronized (mInstanceSync) {
            if (mInstance != null) {
                return mInstance;
            }
            mInstance = new ZenriZaPwrdNetWorkRoute();
        }
        return mInstance;
    }

    /**
     * Writes the map with Java serialization, replacing the whole file. Failures are only printed,
     * so the caller cannot tell a failed write, and the next read simply regenerates the map.
     */
    private void save(Map map, Context context) {
        try {
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(map);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing, unreadable, not a serialized HashMap or fails in any
     * other way; getPhoneDeviceId takes null as the sign to build a new map.
     */
    private Map read(Context context) {
        HashMap map = null;
        // try-with-resources closes the file stream on every path, including after a
        // ClassNotFoundException or a ClassCastException.
        try (FileInputStream fis = context.openFileInput(fileName)) {
            ObjectInputStream ois = new ObjectInputStream(fis);
            map = (HashMap) ois.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;

    }

    /**
     * Returns a map with at least "deviceid" and "gameid". The game id decides the source: "1"
     * uses the cached hardware fingerprint, and any other id uses the INSTALLATION UUID.
     */
    public Map getPhoneDeviceId(Context context) {
        if (RITAIPWRDPlatform.getInstance().getGameId(context).equals("1")) {
            Map map = null;
            Map phone_deviceMap = read(context);
            LogUtil.debugLog("读取文件=" + phone_deviceMap);
            // The fingerprint is built only when no cached file can be read, and the result is
            // saved at once. Later calls return the stored map, so the id stays the same even if a
            // hardware value changes or stops being readable.
            if (phone_deviceMap == null) {
                phone_deviceMap = new HashMap<String, String>();
                String m_szDevIDShort = "";
                String m_szIMEI = "";
                String m_szAndroidID = "";
                String m_szWLANMAC = "";
                String m_szBTMAC = "";
                String m_szLongID = "";
                MessageDigest m = null;
                byte[] p_md5Data = null;
                String m_szUniqueID = "";
                TelephonyManager TelephonyMgr = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // TelephonyManager.getDeviceId needs the phone-state permission. A
                // SecurityException from it is not caught here and leaves getPhoneDeviceId on the
                // caller's thread.
                m_szIMEI = TelephonyMgr.getDeviceId();
                phone_deviceMap.put("imei", m_szIMEI);
                // Because the expression starts with the String "13", each "+" appends a digit
                // instead of adding numbers. Each digit is a Build field's length mod 10, so a
                // BOARD of 12 characters adds "2". The result is "13" followed by 13 digits, 15
                // characters in all.
                m_szDevIDShort = "13" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
                phone_deviceMap.put("devidShort", m_szDevIDShort);
                m_szAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                phone_deviceMap.put("szAndroidID", m_szAndroidID);
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
                phone_deviceMap.put("wifiMac", m_szWLANMAC);
                // getDefaultAdapter returns null on devices without Bluetooth; in that case the BT
                // value stays the empty string.
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null) m_szBTMAC = bluetoothAdapter.getAddress();
                phone_deviceMap.put("szBTMAC", m_szBTMAC);
                // String concatenation turns any null part into the text "null", so a missing IMEI
                // or MAC still adds four characters to the hashed input instead of throwing.
                m_szLongID = m_szIMEI + m_szDevIDShort
                        + m_szAndroidID + m_szWLANMAC + m_szBTMAC;
                phone_deviceMap.put("szLongID", m_szLongID);
                try {
                    m = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // The digest runs over the platform-default byte encoding of the long id; for
                // plain ASCII input the character count equals the byte count.
                m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
                p_md5Data = m.digest();
                m_szUniqueID = new String();
                // Each digest byte is masked to 0..255 and written as two hex digits: 0x0A gives
                // 10, which is at most 0xF, so a "0" is added first and the result is "0a"; the
                // byte -1 gives 255, "ff". The 16 MD5 bytes become 32 characters.
                for (int i = 0; i < p_md5Data.length; i++) {
                    int b = (0xFF & p_md5Data[i]);
                    if (b <= 0xF) {
                        m_szUniqueID += "0";
                    }
                    m_szUniqueID += Integer.toHexString(b);
                }
                // 16进制数字
                m_szUniqueID = m_szUniqueID.toUpperCase();
                phone_deviceMap.put("deviceid", m_szUniqueID);
                // The game id is saved with the fingerprint, but a later read does not compare it
                // with the current game id.
                phone_deviceMap.put("gameid", RITAIPWRDPlatform.getInstance().getGameId(context));
                save(phone_deviceMap, context);
                map = phone_deviceMap;
            } else {
                map = phone_deviceMap;
            }
            // Publishing the id to the static cache also changes what deviceid(), recoverPlayer
            // and geBindAu use, because deviceid() returns a non-null cache without opening the
            // INSTALLATION file.
            deviceid = (String) map.get("deviceid");
            return map;
        } else {
            // For other game ids a new map is built on each call and not saved; deviceid() may
            // create the INSTALLATION file or throw a RuntimeException here.
            Map phone_deviceMap = new HashMap<String, String>();
            phone_deviceMap.put("deviceid", deviceid(context));
            phone_deviceMap.put("gameid", RITAIPWRDPlatform.getInstance().getGameId(context));
            return phone_deviceMap;
        }
    }


    /**
     * Makes sure a game token exists without logging in. getPhoneDeviceId runs on the calling
     * thread, with its file and system-service access, before the worker starts. flage only
     * controls whether a broadcast is sent.
     */
    public void accessToken(final Context context, final boolean flage, final int type) {
        if (phoneDeviceMap == null)
            phoneDeviceMap = getPhoneDeviceId(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                // flage false is passed on, so the config and device-state requests are asked with
                // false whatever the caller gave.
                if (hashToken(context, false)) {
                    try {
                        // A user type of "none" sends nothing. A null type throws inside the try
                        // and is reported as 10001, the same as a failed token.
                        if (!ZenriZaPwrdUserInfo.getIntantce().type.equals("none")) {
                            if (flage) {
                                intent.putExtra("type", 10000);
                                // Both puts use the key "type", so the second replaces 10000 and
                                // the broadcast carries the caller's type value.
                                intent.putExtra("type", type);
                                context.sendBroadcast(intent);
                            }
                        }
                    } catch (Exception e) {
                        if (flage) {
                            intent.putExtra("type", 10001);
                            context.sendBroadcast(intent);
                        }
                    }
                } else {
                    if (flage) {
                        intent.putExtra("type", 10001);
                        context.sendBroadcast(intent);
                    }
                }
            }
        }).start();
    }

    /**
     * Logs in with the account type "line" through the server after making sure a game token
     * exists; the result goes to the login broadcast receiver.
     */
    public void lineLogin(final Context context, final boolean flage, final String userid, final String name, final String avatar) {

        // The shared net-limit preference acts as a busy flag: while it is false, another
        // lineLogin, fastLogin or two-argument auLogin is in flight and this call returns
        // silently. The worker sets it back to true when it ends.
        if (!ZenrizaPwrdSharePreferencUtil.getNetLimit(context)) {
            return;
        }
        ZenrizaPwrdSharePreferencUtil.setNetLimit(context, false);
        if (phoneDeviceMap == null)
            phoneDeviceMap = getPhoneDeviceId(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                if (hashToken(context, flage)) {
                    ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    try {
                        Response response = httpNetwork.lineLogin(context, userid, name, avatar);
                        // On code 0 the user becomes type "line" with the returned player id and
                        // 10000 is broadcast; a nonzero code sends no broadcast at all.
                        if (Integer.parseInt(response.getCode()) == 0) {
                            ZenriZaPwrdUserInfo zenriZaPwrdUserInfo = ZenriZaPwrdUserInfo.getIntantce();
                            zenriZaPwrdUserInfo.playid = response.getPlayerid();
                            zenriZaPwrdUserInfo.type = "line";
                            intent.putExtra("type", 10000);
                            context.sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                        if (flage) {
                            intent.putExtra("type", 10001);
                            context.sendBroadcast(intent);
                        }
                    }
                } else {
                    if (flage) {
                        intent.putExtra("type", 10001);
                        context.sendBroadcast(intent);
                    }
                }
                // Sets the busy flag back after the try, so a failure caught above still frees the
                // next login.
                ZenrizaPwrdSharePreferencUtil.setNetLimit(context, true);
            }
        }).start();
    }

    /**
     * Guest login: registers or fetches a player for this device map and stores the returned
     * recover code in memory and in preferences.
     */
    public void fastLogin(final Context context, final boolean flage, final int type) {
        if (!ZenrizaPwrdSharePreferencUtil.getNetLimit(context)) {
            return;
        }
        ZenrizaPwrdSharePreferencUtil.setNetLimit(context, false);
        if (phoneDeviceMap == null)
            phoneDeviceMap = getPhoneDeviceId(context);
        // Debug markers trace how far the guest login got: marker 1 before the worker starts, 2 to
        // 4 inside the success branch.
        LogUtil.debugLog("＝＝＝＝＝＝＝＝断点1＝＝＝＝＝＝＝＝");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                if (hashToken(context, flage)) {
                    ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    try {
                        // Sends the device map collected above; if the fingerprint lacks a device
                        // id, the server receives whatever the map holds.
                        Response response = httpNetwork.getGuestPlayerID(flage, phoneDeviceMap);

                        if (Integer.parseInt(response.getCode()) == 0) {
                            LogUtil.debugLog("＝＝＝＝＝＝＝＝断点2＝＝＝＝＝＝＝＝");
                            LogUtil.debugLog("fast login success1");
                            ZenriZaPwrdUserInfo zenriZaPwrdUserInfo = ZenriZaPwrdUserInfo.getIntantce();
                            zenriZaPwrdUserInfo.playid = response.getPlayerid();
                            zenriZaPwrdUserInfo.type = "ge";
                            LogUtil.debugLog("fast login success2");
                            zenriZaPwrdUserInfo.username = response.getName();
                            LogUtil.debugLog("fast login success");
                            zenriZaPwrdUserInfo.recoverCode = response.getRecoverCode();
                            LogUtil.debugLog("＝＝＝＝＝＝＝＝断点3＝＝＝＝＝＝＝＝");
                            ZenrizaPwrdSharePreferencUtil.savaRecoverCode(context, response.getRecoverCode());
                            LogUtil.debugLog("＝＝＝＝＝＝＝＝断点4＝＝＝＝＝＝＝＝");
                            intent.putExtra("type", 10000);
                            // As in accessToken, the same key is written twice and the broadcast
                            // carries the caller's type instead of 10000.
                            intent.putExtra("type", type);
                            context.sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                        if (flage) {
                            intent.putExtra("type", 10001);
                            context.sendBroadcast(intent);
                        }
                    }
                } else {
                    if (flage) {
                        intent.putExtra("type", 10001);
                        context.sendBroadcast(intent);
                    }
                }
                // The busy flag is set back after the try, so a failed or nonzero reply still
                // frees the next login.
                ZenrizaPwrdSharePreferencUtil.setNetLimit(context, true);
            }
        }).start();
    }


    /**
     * Fetches the device state only while token is empty and fills ZenriZaPwrdUserInfo for the
     * account types "au", "ge" and "fb"; other types set only uid and type. It returns false only
     * when something throws, for example a network failure raised as an exception or a code or
     * expires_in that cannot be parsed.
     */
    private boolean hashTokens(Context context, boolean flage) {
        boolean bool = true;
        if (token == null || token.length() <= 0) {
            ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
            try {
                Response response = httpNetwork.getDeviceState(flage, phoneDeviceMap);
                if (Integer.parseInt(response.getCode()) == 0) {
                    ZenriZaPwrdUserInfo zenriZaPwrdUserInfo = ZenriZaPwrdUserInfo.getIntantce();
                    zenriZaPwrdUserInfo.uid = response.getUserid();
                    zenriZaPwrdUserInfo.type = response.getType();
                    LogUtil.debugLog("type == " + zenriZaPwrdUserInfo.type);
                    // A null type throws here; the catch turns it into a false return.
                    if (zenriZaPwrdUserInfo.type.equals("au")) {
                        LogUtil.debugLog("type1 == " + zenriZaPwrdUserInfo.type);
                        zenriZaPwrdUserInfo.playid = response.getPlayerid();
                        zenriZaPwrdUserInfo.username = response.getName();
                        zenriZaPwrdUserInfo.auid = response.getAuid();
                        zenriZaPwrdUserInfo.avatars = response.getAvatars();
                        zenriZaPwrdUserInfo.mobile = response.getMobile();
                        zenriZaPwrdUserInfo.auUserId = response.getUserid();
                    } else if (zenriZaPwrdUserInfo.type.equals("ge")) {
                        zenriZaPwrdUserInfo.playid = response.getPlayerid();
                        zenriZaPwrdUserInfo.username = response.getName();
                        zenriZaPwrdUserInfo.faceBookUserId = response.getFbId();
                        zenriZaPwrdUserInfo.email = response.getEmail();
                        zenriZaPwrdUserInfo.avatars = response.getAvatars();
                        zenriZaPwrdUserInfo.mobile = response.getMobile();
                        zenriZaPwrdUserInfo.fbBirthday = response.getBirthday();
                        zenriZaPwrdUserInfo.sex = response.getSex();
                    } else if (zenriZaPwrdUserInfo.type.equals("fb")) {
                        zenriZaPwrdUserInfo.playid = response.getPlayerid();
                        zenriZaPwrdUserInfo.username = response.getName();
                        zenriZaPwrdUserInfo.auUserId = response.getUserid();
                        zenriZaPwrdUserInfo.avatars = response.getAvatars();
                        zenriZaPwrdUserInfo.mobile = response.getMobile();
                        zenriZaPwrdUserInfo.fbId = response.getFbid();
                        ZenriZaPwrdUserInfo.getIntantce().faceBookUserId = response.getFbid();
                    }
                }
                // The token, its time and expiry are read from the reply whatever its code, so a
                // nonzero code still stores whatever token the server sent.
                token = response.getToken();
                ZenriZaPwrdUserInfo.getIntantce().gameToken = token;
                getTokenTime = getTime();
                expires = Long.parseLong(response.getExpires_in());
            } catch (Exception e) {
                e.printStackTrace();
                bool = false;
            }
        }
        return bool;
    }

    /**
     * Returns true at once when a game token is held. Otherwise it loads the config, saves its
     * URLs, key and switches, posts the AppsFlyer and version UI work, and then asks hashTokens
     * for the token. It blocks on network calls, so callers run it on worker threads.
     */
    public boolean hashToken(Context context, boolean flage) {
        // Config loading and the UI work below happen once per token: after a token is set, later
        // calls return here without touching the network.
        if (token != null && token.length() > 0) {
            return true;
        }
        ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
        // A synchronous HTTP call; on the main thread Android would reject it, which is why every
        // caller here runs it inside a new Thread.
        Response urlResponse = httpNetwork.getConfig();
        // Anything but code "0", including a null reply, returns false without asking for a token.
        if (urlResponse != null && urlResponse.getCode().equals("0")) {
            ZenrizaPwrdSharePreferencUtil.savaUpLoapPictrueUrl(context, urlResponse.getUploadUrl());
            ZenrizaPwrdSharePreferencUtil.savaPubKey(context, urlResponse.getKey());
            ZenrizaPwrdSharePreferencUtil.savaAuUrl(context, urlResponse.getUrl());
            ZenrizaPwrdSharePreferencUtil.savaMenuState(context, urlResponse.isMenuState_open());
            ZenrizaPwrdSharePreferencUtil.savaActivityState(context, urlResponse.isActivityState_open());
            ZenriZaPwrdUserInfo zenriZaPwrdUserInfo = ZenriZaPwrdUserInfo.getIntantce();
            if (urlResponse.getVersionData() != null) LogUtil.debugLog(urlResponse.getVersionData().getVersion());
            zenriZaPwrdUserInfo.fbActivityId = urlResponse.getFbid();
            ZenriZaPwrdUserInfo.getIntantce().announcementListUrl = urlResponse.getGetAnnouncementList();
            ZenriZaPwrdUserInfo.getIntantce().announcementUrl = urlResponse.getAnnouncementURL();

            // After push registration, the cast below requires context to be an Activity. The
            // posted Runnable runs later on the UI thread while this thread goes straight on to
            // hashTokens, so the two steps run at the same time.
            RITAIPWRDPlatform.getInstance().addGCM(context);
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The logo resource name is "solnerex_logo_" plus the locale from the config,
                    // for example locale "en" gives "solnerex_logo_en".
                    ZenriZaPwrdUserInfo.getIntantce().logo = "solnerex_logo" +"_" + urlResponse.getLocale();
                    // Tracking starts only when the config carries a non-empty AppsFlyer dev key,
                    // and isDoAppflyer records that it started.
                    if (urlResponse.getAppsFlyerTracker() != null && urlResponse.getAppsFlyerTracker().getAppsFlyerDevKey() != null && !urlResponse.getAppsFlyerTracker().getAppsFlyerDevKey().equals("")) {
                        RITAIPWRDPlatform.getInstance().isDoAppflyer = true;
                        AppsFlyerLib.getInstance().startTracking((Application) context.getApplicationContext(), urlResponse.getAppsFlyerTracker().getAppsFlyerDevKey());
                        LogUtil.debugLog("==========AppsFlyerLib  startTracking=============");
                        RITAIPWRDPlatform.getInstance().appFlyerPostData(context);
                        try {
                            LogUtil.debugLog("==========AppsFlyerLib  open=============");
                            Map<String, Object> eventValue = new HashMap<>();
                            // The "open" event is sent with an empty value map, and any exception
                            // from it is swallowed so it cannot stop the version check below.
                            AppsFlyerLib.getInstance().trackEvent(context, "open", eventValue);
                        } catch (Exception e) {

                        }

                    }
                    // For a third-party build only the getSolnerex version entry is shown, and
                    // only when present; otherwise the whole version data is passed, which may be
                    // null.
                    if (RITAIPWRDPlatform.getInstance().isThrid(context)) {
                        if (urlResponse.getVersionData() != null && urlResponse.getVersionData().getSolnerex() != null) {
                            RITAIPWRDPlatform.getInstance().showVersion(urlResponse.getVersionData().getSolnerex(), context);
                        }
                    } else {
                        if (urlResponse != null)
                            RITAIPWRDPlatform.getInstance().showVersion(urlResponse.getVersionData(), context);
                    }
                }
            });
            // The config succeeded, so the result now depends on the device-state request.
            return hashTokens(context, flage);
        }
        return false;
    }

    /**
     * Fires the validate request on a worker thread; its result and any exception are dropped.
     */
    public void getValidate(final Context context) {
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                try {
                    httpNetwork.getValidate(context);

                } catch (Exception e) {

                }
            }
        }.start();
    }

    /**
     * Lets another login path install the game token it received. A reply without a token leaves
     * the current state untouched. A null or non-numeric expires_in throws NumberFormatException
     * to the caller after token is already replaced.
     */
    public void setToken(Response response) {
        if (response.getToken() != null) {
            token = response.getToken();
            ZenriZaPwrdUserInfo.getIntantce().gameToken = token;
            // The time recorded is epoch milliseconds from getTime.
            getTokenTime = getTime();//毫秒
            expires = Long.parseLong(response.getExpires_in());
        }
    }


    /**
     * Answers a challenge shown by onShowChallenge. It rebuilds an AuthContext from the stored
     * name and password, so loginUserNameAndPassword must have run first, which also sets the
     * mContext the callbacks broadcast on.
     */
    public void sendCode(String code) {
        AuthContext authContext = new AuthContext(iUserLoginCallBack, userName, password);
        authContext.sendChallengeResponse(code);
    }

    /**
     * Stores the context and credentials before starting the client login, because the callbacks
     * and a later sendCode read these fields.
     */
    public void loginUserNameAndPassword(Context context, String userName, String password) {
        mContext = context;
        this.userName = userName;
        this.password = password;
        Client.userLogin(userName, password, iUserLoginCallBack);
    }

    /* 服务器登录 */
    private void loginFromSdkServer(final String userid, final String type) {
        // Logs in to the SDK server with the given id and type on a worker thread, using the held
        // game token and userName. It broadcasts 10000 on code 0 and 10001 on a nonzero code, a
        // failed token or an exception.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                if (hashToken(mContext, true)) {
                    if (!type.equals("au")) {
                        boolean bool = hashToken(mContext, true);
                        if (!bool) {
                            intent.putExtra("type", 10001);
                            mContext.sendBroadcast(intent);
                            return;
                        }
                    }
                    ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                    try {
                        // The last argument is the literal "userid,token" passed to the server as
                        // is.
                        Response response = httpNetwork.loginFromeServer(userid, type, token, userName, "userid,token");
                        if (Integer.parseInt(response.getCode()) == 0) {
                            ZenriZaPwrdUserInfo zenriZaPwrdUserInfo = ZenriZaPwrdUserInfo.getIntantce();
                            zenriZaPwrdUserInfo.playid = response.getPlayerid();
                            zenriZaPwrdUserInfo.faceBookUserId = response.getFbId();
                            zenriZaPwrdUserInfo.type = response.getType();
                            // For an "au" login the name confirmed by the auth step is kept; other
                            // types take the server's name.
                            if (!response.getType().equals("au")) {
                                zenriZaPwrdUserInfo.username = response.getName();
                            }
                            zenriZaPwrdUserInfo.fbBirthday = response.getBirthday();
                            zenriZaPwrdUserInfo.auid = response.getAuid();
                            // The broadcast goes out before the "loginAgain" preferences are
                            // reset, so a receiver reading them at once may still see the old
                            // values.
                            intent.putExtra("type", 10000);
                            mContext.sendBroadcast(intent);
                            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                            SharedPreferences sp;
                            if (currentapiVersion > 8) {
                                sp = mContext.getSharedPreferences("ZenriZaPwrdSdk", Context.MODE_MULTI_PROCESS);
                            } else {
                                sp = mContext.getSharedPreferences("ZenriZaPwrdSdk", Context.MODE_PRIVATE);
                            }
                            SharedPreferences.Editor edit = sp.edit();
                            // commit writes synchronously, so the reset is on disk before the
                            // worker ends.
                            edit.putString("loginAgain", "no");
                            edit.putString("loginAgainMessage", "");
                            edit.commit();
                        } else {
                            intent.putExtra("type", 10001);
                            mContext.sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                        intent.putExtra("type", 10001);
                        mContext.sendBroadcast(intent);
                    }
                } else {
                    intent.putExtra("type", 10001);
                    mContext.sendBroadcast(intent);
                }
            }
        }).start();
    }

    /**
     * Requests the menu state on a worker thread. The reply's code is parsed but every matched
     * case only breaks; the switches in getFBI, postAppFlyerData and activityState follow the same
     * layout.
     */
    public void sdkMenuState(final Context context) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                Response response = httpNetwork.sdkMenuState();
                if (response != null) {
                    // A non-numeric code throws NumberFormatException and ends the worker thread
                    // quietly.
                    int state = Integer.parseInt(response.getCode());
                    switch (state) {
                        case -2:
                            break;
                        case -3:
                            break;
                        case 0:
                            break;

                        case 1:
                            break;
                    }
                }
            }
        }).start();
    }

    /**
     * Fetches the activity fb id and, on code 0, stores it and asks the platform to resume the
     * token on the calling thread.
     */
    public void getFBI(final Context context) {
        // Created on the calling thread with the no-argument constructor, so that thread needs a
        // Looper, and resumeToken runs there instead of on the worker.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                RITAIPWRDPlatform.getInstance().resumeToken(context);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                Response response = httpNetwork.getFBADID();
                if (response != null) {
                    int state = Integer.parseInt(response.getCode());
                    switch (state) {
                        case -2:
                            break;
                        case -3:
                            break;
                        case 0:
                            ZenriZaPwrdUserInfo zenriZaPwrdUserInfo = ZenriZaPwrdUserInfo.getIntantce();
                            zenriZaPwrdUserInfo.fbActivityId = response.getFbid();
                            mHandler.sendEmptyMessage(0);
                            break;
                        case 1:
                            break;
                    }
                }
            }
        }).start();
    }

    /**
     * Posts the install conversion data on a worker thread; the reply is parsed but no case acts
     * on it.
     */
    public void postAppFlyerData(final Context context, final Map<String, String> conversionData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                Response response = httpNetwork.conversionData(conversionData);
                if (response != null) {
                    int state = Integer.parseInt(response.getCode());
                    switch (state) {
                        case -2:
                            break;
                        case -3:
                            break;
                        case 0:
                            break;
                        case 1:
                            break;
                    }
                }
            }
        }).start();
    }

    /**
     * Requests the activity state on a worker thread; the reply is parsed but no case acts on it.
     */
    public void activityState(final Context context) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                Response response = httpNetwork.activityState();
                if (response != null) {
                    int state = Integer.parseInt(response.getCode());
                    switch (state) {
                        case -2:
                            break;
                        case -3:
                            break;
                        case 0:
                            break;

                        case 1:
                            break;
                    }
                }
            }
        }).start();
    }

    /**
     * Registers an order after making sure a game token exists. paySuccess or payFail runs on the
     * worker thread, not the UI thread. payFail gets the server's code, or 2000 when no token
     * could be obtained.
     */
    public void initOrder(final Context context, final String orderId, final String productId,
                          final String money,
                          final ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack zenriZaPwrdInterfacePayCallBack) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (hashToken(context, true)) {
                    ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    Response response = httpNetwork.initOrder(token, orderId,
                            productId, money);
                    // The reply is taken to be non-null with a numeric code; otherwise the worker
                    // thread throws and neither callback runs.
                    if (Integer.parseInt(response.getCode()) == 0) {
                        zenriZaPwrdInterfacePayCallBack.paySuccess();
                    } else {
                        zenriZaPwrdInterfacePayCallBack.payFail(Integer.parseInt(response.getCode()));
                    }
                } else {
                    zenriZaPwrdInterfacePayCallBack.payFail(2000);
                }
            }
        }).start();
    }

    /**
     * Asks the server to reallot an order, gated on a game token; the results are as in initOrder,
     * with 2000 when no token.
     */
    public void reAllotOrder(final Context context, final String orderid,
                             final ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack zenriZaPwrdInterfacePayCallBack) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (hashToken(context, true)) {
                    ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    Response response = httpNetwork.reAllotOrder(orderid);
                    if (Integer.parseInt(response.getCode()) == 0) {
                        zenriZaPwrdInterfacePayCallBack.paySuccess();
                    } else {
                        zenriZaPwrdInterfacePayCallBack.payFail(Integer.parseInt(response.getCode()));
                    }
                } else {
                    zenriZaPwrdInterfacePayCallBack.payFail(2000);
                }
            }
        }).start();
    }

    /**
     * Sends a message feedback once a game token exists; nothing is reported back, and nothing is
     * sent when no token can be obtained.
     */
    public void messageFeedback(final Context context, final String roleid,
                                final String playerid,
                                final String messageId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (hashToken(context, true)) {
                    ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    httpNetwork.messageFeedback(context, roleid, playerid, messageId);
                }
            }
        }).start();
    }

    /**
     * Uploads level and VIP level when a game token can be obtained; the reply is dropped.
     */
    public void uploadLevel(final Context context, final String level, final String vipLevel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (hashToken(context, true)) {
                    ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    httpNetwork.uploadLevel(level, vipLevel);
                }
            }
        }).start();
    }

    /**
     * Uploads a begin and finish time pair when a game token can be obtained; the reply is
     * dropped.
     */
    public void uploadTime(final Context context, final String begin, final String finish) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (hashToken(context, true)) {
                    ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    httpNetwork.uploadTime(begin, finish);
                }
            }
        }).start();
    }

    /**
     * Uploads level, VIP level and times in one request with the game token; the reply is dropped.
     */
    public void uploadInfo(final Context context, final String level, final String vipLevel,
                           final String begin,
                           final String finish) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (hashToken(context, true)) {
                    ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    httpNetwork.uploadInfo(token, level, vipLevel, begin, finish);
                }
            }
        }).start();
    }

    /**
     * Confirms a store purchase with its receipt and signature. Callback results are as in
     * initOrder: the server code on failure, 2000 without a token, both on the worker thread.
     */
    public void confirmOrder(final Context context, final String orderId, final String receiptData,
                             final String receiptSignature,
                             final String productId, final String money, final String purchaseToken,
                             final String developerPayload,
                             final ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack zenriZaPwrdInterfacePayCallBack) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (hashToken(context, true)) {
                    ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    Response response = httpNetwork.confirmOrder(token, receiptData, receiptSignature, orderId, productId, money, purchaseToken, developerPayload);
                    if (Integer.parseInt(response.getCode()) == 0) {
                        zenriZaPwrdInterfacePayCallBack.paySuccess();
                    } else {
                        zenriZaPwrdInterfacePayCallBack.payFail(Integer.parseInt(response.getCode()));
                    }
                } else {
                    zenriZaPwrdInterfacePayCallBack.payFail(2000);
                }
            }
        }).start();
    }

    /**
     * Same as the other confirmOrder but also sends the store price, currency code and price in
     * micros.
     */
    public void confirmOrder(final Context context, final String orderId, final String receiptData,
                             final String receiptSignature,
                             final String productId, final String money, final String purchaseToken,
                             final String developerPayload, final String googlePrice,
                             final String price_currency_code, final String price_amount_micros,
                             final ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack zenriZaPwrdInterfacePayCallBack) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (hashToken(context, true)) {
                    ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    Response response = httpNetwork.confirmOrder(token, receiptData, receiptSignature, orderId, productId, money, purchaseToken, developerPayload, googlePrice, price_currency_code, price_amount_micros);
                    if (Integer.parseInt(response.getCode()) == 0) {
                        zenriZaPwrdInterfacePayCallBack.paySuccess();
                    } else {
                        zenriZaPwrdInterfacePayCallBack.payFail(Integer.parseInt(response.getCode()));
                    }
                } else {
                    zenriZaPwrdInterfacePayCallBack.payFail(2000);
                }
            }
        }).start();
    }

    /**
     * Logs in or binds with the fb player id, keeping the mobile as userName. It binds only when
     * both "au" and "facebook" hold "bind", the reverse test of onAuthServerUserLogin.
     */
    public void fbLogin(Context context, String playerId, String mobile) {
        mContext = context;
        this.userName = mobile;
        int currentapiVersion = Build.VERSION.SDK_INT;
        SharedPreferences sp;
        if (currentapiVersion > 8) {
            sp = mContext.getSharedPreferences("ZenriZaPwrdSdk", Context.MODE_MULTI_PROCESS);
        } else {
            sp = mContext.getSharedPreferences("ZenriZaPwrdSdk", Context.MODE_PRIVATE);
        }
        if (sp.getString("au", "none").equals("bind") && sp.getString("facebook", "none").equals("bind")) {
            bindFromSdkServer(playerId, "fb");
        } else {
            loginFromSdkServer(playerId, "fb");
        }
    }

    /**
     * AU entry that binds when both "au" and "facebook" hold "bind" and logs in otherwise. It
     * returns silently while the net-limit busy flag is false and clears that flag before
     * starting.
     */
    public void auLogin(Context context, String playerId) {
        mContext = context;
        if (!ZenrizaPwrdSharePreferencUtil.getNetLimit(mContext)) {
            return;
        }
        LogUtil.debugLog("---------11");
        ZenrizaPwrdSharePreferencUtil.setNetLimit(mContext, false);
        int currentapiVersion = Build.VERSION.SDK_INT;
        SharedPreferences sp;
        if (currentapiVersion > 8) {
            sp = mContext.getSharedPreferences("ZenriZaPwrdSdk", Context.MODE_MULTI_PROCESS);
        } else {
            sp = mContext.getSharedPreferences("ZenriZaPwrdSdk", Context.MODE_PRIVATE);
        }
        if (sp.getString("au", "none").equals("bind") && sp.getString("facebook", "none").equals("bind")) {
            bindFromSdkServer(playerId, "au");
        } else {
            loginFromSdkServer(playerId, "au");
        }
    }

    /**
     * Binds an account of the given type to the current player. For "au" it skips the token fetch
     * and sends whatever token is held. The result is broadcast as 10005 on code 0 and 10006 on a
     * failed token, a null reply, a nonzero code or an exception.
     */
    public void bindFromSdkServer(final String unionId, final String type) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                if (!type.equals("au")) {
                    boolean flag = hashToken(mContext, true);
                    if (!flag) {
                        intent.putExtra("type", 10006);
                        mContext.sendBroadcast(intent);
                        return;
                    }
                }
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                try {
                    Response response = httpNetwork.bindFromService(unionId, type, token, userName, "userid,token");
                    if (response != null && Integer.parseInt(response.getCode()) == 0) {
                        LogUtil.debugLog("--------bind--------");
                        ZenriZaPwrdUserInfo zenriZaPwrdUserInfo = ZenriZaPwrdUserInfo.getIntantce();
                        zenriZaPwrdUserInfo.playid = response.getPlayerid();
                        zenriZaPwrdUserInfo.type = response.getType();
                        zenriZaPwrdUserInfo.faceBookUserId = response.getFbId();
                        zenriZaPwrdUserInfo.auid = response.getAuid();
                        // The user name comes from the userName field, not the reply, so it is
                        // whatever the last login step stored.
                        zenriZaPwrdUserInfo.username = userName;
                        zenriZaPwrdUserInfo.fbBirthday = response.getBirthday();
                        intent.putExtra("type", 10005);
                        mContext.sendBroadcast(intent);
                        LogUtil.debugLog("---playerid---" + ZenriZaPwrdUserInfo.getIntantce().playid);
                    } else {
                        intent.putExtra("type", 10006);
                        mContext.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    intent.putExtra("type", 10006);
                    mContext.sendBroadcast(intent);
                }
            }
        }).start();
    }

    /**
     * Current wall-clock time in epoch milliseconds.
     */
    public long getTime() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    /**
     * Registers the push token for a role and server once a game token exists; the reply is
     * dropped.
     */
    public void resginPush(final Context mContext, final String roleId, final String serverId,
                           final String serverName,
                           final String pushtoken) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                LogUtil.debugLog("----");
                if (hashToken(mContext, true)) {
                    ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                    httpNetwork.resginPush(token, roleId, serverId, serverName, pushtoken);
                    LogUtil.debugLog("pushtoken sent");
                }
            }
        }).start();
    }

    /**
     * Unregisters the push token once a game token exists; the reply is dropped.
     */
    public void unResginPush(final Context mContext, final String pushtoken) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                LogUtil.debugLog("++++");
                if (hashToken(mContext, true)) {
                    ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                    httpNetwork.unResginPush(token, pushtoken);
                }
            }
        }).start();
    }

    /**
     * Fetches the announcements from the stored announcementUrl, page 1 with size 100, passing "2"
     * and the package name. The callback runs on the worker thread and is not called at all when
     * no token can be obtained.
     */
    public void getAnnouncement(final Context context, final String packageName,
                                final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceAnnounceCallBack zenriZaPwrdInterfaceAnnounceCallBack) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    Response response = httpNetwork.getAnnouncement(RITAIPWRDPlatform.getInstance().getGameId(context), "2", packageName, ZenriZaPwrdUserInfo.getIntantce().announcementUrl, 1, 100);
                    zenriZaPwrdInterfaceAnnounceCallBack.result(response);
                }
            }
        }).start();
    }

    /**
     * Same as getAnnouncement but reads announcementListUrl with the caller's page index and size.
     */
    public void getAnnouncementList(final Context context, final String packageName,
                                    final int pageIndex, final int pageSize,
                                    final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceAnnounceCallBack zenriZaPwrdInterfaceAnnounceCallBack) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    Response response = httpNetwork.getAnnouncement(RITAIPWRDPlatform.getInstance().getGameId(context), "2", packageName, ZenriZaPwrdUserInfo.getIntantce().announcementListUrl, pageIndex, pageSize);
                    zenriZaPwrdInterfaceAnnounceCallBack.result(response);
                }
            }
        }).start();
    }


    /**
     * Loads the AU URL and, when the code is "0", saves it and starts getPubKey on another worker
     * thread.
     */
    public void getAuUrl(final Context context) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                Response urlResponse = httpNetwork.getAUURL();
                if (urlResponse != null && urlResponse.getCode().equals("0")) {
                    ZenrizaPwrdSharePreferencUtil.savaAuUrl(context, urlResponse.getUrl());
                    getPubKey(context);
                }
            }
        }).start();
    }

    /**
     * Loads the config like hashToken but without a token request or UI work. The callback runs on
     * the worker thread before fbActivityId and the announcement URLs are updated, so it still
     * sees their old values; it is not called for a null reply or a nonzero code.
     */
    public void getConfig(final Context context,
                          final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceVersionCallBack zenriZaPwrdInterfaceVersionCallBack) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                Response urlResponse = httpNetwork.getConfig();
                if (urlResponse != null && urlResponse.getCode().equals("0")) {
                    ZenrizaPwrdSharePreferencUtil.savaUpLoapPictrueUrl(context, urlResponse.getUploadUrl());
                    ZenrizaPwrdSharePreferencUtil.savaPubKey(context, urlResponse.getKey());
                    ZenrizaPwrdSharePreferencUtil.savaAuUrl(context, urlResponse.getUrl());
                    ZenrizaPwrdSharePreferencUtil.savaMenuState(context, urlResponse.isMenuState_open());
                    ZenrizaPwrdSharePreferencUtil.savaActivityState(context, urlResponse.isActivityState_open());
                    ZenriZaPwrdUserInfo zenriZaPwrdUserInfo = ZenriZaPwrdUserInfo.getIntantce();
                    zenriZaPwrdInterfaceVersionCallBack.result(urlResponse);
                    if (urlResponse.getVersionData() != null) LogUtil.debugLog(urlResponse.getVersionData().getVersion());
                    zenriZaPwrdUserInfo.fbActivityId = urlResponse.getFbid();
                    ZenriZaPwrdUserInfo.getIntantce().announcementListUrl = urlResponse.getGetAnnouncementList();
                    ZenriZaPwrdUserInfo.getIntantce().announcementUrl = urlResponse.getAnnouncementURL();
                }
            }
        }).start();
    }

    /*
     * 恢复角色
     */
    public void recoverPlayer(final Context mContext, final String playerid, final String recoverCode,
                              final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack callback) {
        // Created on the calling thread, so the callback is delivered there; that thread needs a
        // Looper. The same pattern of message 1 carrying the reply is used by the other AU methods
        // below.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                // Sends the static deviceid as is; it is null unless getPhoneDeviceId or
                // deviceid() ran earlier in this process.
                Response response = httpNetwork.recoverPlayer(playerid, recoverCode, deviceid);
                android.os.Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                // The reply is passed on even when null, so the callback must accept a null
                // Response.
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 提交反馈
     */
    public void postFeedBack(final Context mContext, final String phone, final String email, final String qid, final String image, final String content,
                             final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack callback) {
        // Delivers the reply, null included, to the callback on the calling thread through a local
        // Handler.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                // The HTTP method takes the fields in the order qid, phone, image, email, content,
                // which differs from this method's parameter order.
                Response response = httpNetwork.postFeedBackType(mContext, qid, phone, image, email, content);
                android.os.Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * AU 获取更新信息
     */
    public void versionAndroid(final Context context,
                               final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceVersionCallBack zenriZaPwrdInterfaceVersionCallBack) {
        // Unlike the Handler-based methods, the callback here runs on the worker thread and may
        // get null.
        new Thread(new Runnable() {

            @Override
            public void run() {
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                Response response = httpNetwork.versionAndroid();
                zenriZaPwrdInterfaceVersionCallBack.result(response);
            }
        }).start();
    }

    /**
     * AU 获取密码
     */
    public void auGetPassword(final Context mContext, final String mobile, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // Delivers the password reply to the callback on the calling thread; there is no 3100
        // retry here.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                // The request body is built from the mobile and the saved location preference.
                Response response = httpNetwork.auGetPassword(ZenrizaPwrdNetDataChangeUtil.getTempPassword(mContext,
                        mobile, ZenrizaPwrdSharePreferencUtil.getLocation(mContext)));
                LogUtil.debugLog("response = " + response);
                android.os.Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Sends the uid, ip and player id, in that argument order, on a worker thread; the reply is
     * only logged.
     */
    public void postAppFlyerInfo(final Context mContext, final String uid, final String playerId, final String ip) {
        LogUtil.debugLog("uid = " + uid);
        LogUtil.debugLog("playerId = " + playerId);
        LogUtil.debugLog("ip = " + ip);
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = httpNetwork.postAppFlyerInfo(uid, ip, playerId);
                LogUtil.debugLog("response = " + response);
            }
        }.start();
    }

    /**
     * AU 获取分享图
     */
    public void fbShare(final Context mContext, final String type, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // Uses the held game token without calling hashToken, so a token must already exist; the
        // reply, null included, reaches the callback on the calling thread.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = httpNetwork.fbShare(token, type);
                android.os.Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * AU 提交好友关系
     */
    public void postFriends(final Context mContext, final String friendid, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // The callback runs only on code 0; other codes give no callback, and a null reply makes
        // the worker throw.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = httpNetwork.postFriend(token, friendid);
                if (Integer.valueOf(response.getCode()) == 0) {
                    android.os.Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * AU 获取好友关系图
     */
    public void getPostFriends(final Context mContext, final String facebookid, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // Only a non-null reply with code 0 reaches the callback.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = httpNetwork.getPostFriendsText(token, facebookid);
                if (response != null && Integer.valueOf(response.getCode()) == 0) {
                    android.os.Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * AU 获取分享文本
     */
    public void getFBShareText(final Context mContext, final String facebookid, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // The try turns a null reply or a non-numeric code into no callback instead of a crashed
        // worker.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = httpNetwork.getFbShareText(token, facebookid);
                try {
                    if (Integer.valueOf(response.getCode()) == 0) {
                        android.os.Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = response;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {

                }
            }
        }.start();

    }

    /**
     * AU 设置密码
     */
    public void auSetPassword(final Context mContext, final String newpsd, final String oldpsd,
                              final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // Sets a new AU password. On code 3100 it renews the AU token and starts over; other
        // replies, null included, go to the callback on the calling thread.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                // The request body is built from the stored mobile and both passwords.
                Response response = httpNetwork.auSetPassword(mContext, ZenrizaPwrdNetDataChangeUtil.setTempPassword(mContext,
                        ZenriZaPwrdUserInfo.getIntantce().mobile, newpsd, oldpsd));
                // 3100：AU token 失效，重新获取后重试
                if (response != null && Integer.valueOf(response.getCode()) == 3100) {
                    // A successful renewal calls auSetPassword again with the same arguments from
                    // getAccessToken's worker thread; the retry creates its own Handler and
                    // thread.
                    getAccessToken(mContext, new AuAccessTokenListener() {
                        @Override
                        public void onAccessTokenCallBack() {
                            auSetPassword(mContext, newpsd, oldpsd, callback);
                        }

                        @Override
                        public void onAccessTokenFail() {
                            mHandler.sendMessage(mHandler.obtainMessage(1, response));
                        }
                    });
                } else {
                    android.os.Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * AU 设置头像
     */
    public void auSetAvatar(final Context mContext, final String avatar, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // Sets the AU avatar with the same 3100 renewal and retry flow as auSetPassword.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = httpNetwork.auSetAvatar(mContext, avatar);
                if (response != null && Integer.valueOf(response.getCode()) == 3100) {
                    getAccessToken(mContext, new AuAccessTokenListener() {
                        @Override
                        public void onAccessTokenCallBack() {
                            auSetAvatar(mContext, avatar, callback);
                        }

                        @Override
                        public void onAccessTokenFail() {
                            mHandler.sendMessage(mHandler.obtainMessage(1, response));
                        }
                    });
                } else {
                    android.os.Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * AU 获取用户信息
     */
    public void auGetUserInfo(final Context mContext, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // On code 0 this handler copies avatar, name, mobile and, when present, the AU token into
        // ZenriZaPwrdUserInfo before the callback sees the reply.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        ZenriZaPwrdUserInfo userInfo = ZenriZaPwrdUserInfo.getIntantce();
                        if (res != null && Integer.valueOf(res.getCode()) == 0) {
                            userInfo.avatar = res.getAvatar();
                            userInfo.username = res.getUsername();
                            if (res.getToken() != null) {
                                userInfo.auToken = res.getToken();
                            }
                            userInfo.mobile = res.getMobile();
                            // Only a non-null, empty binded list clears the flag. A list with
                            // entries, or a missing list, saves "fb".
                            if (res.getBinded() != null && res.getBinded().size() == 0) {
                                ZenrizaPwrdSharePreferencUtil.savaAuFBBind(mContext, "");
                            } else {
                                ZenrizaPwrdSharePreferencUtil.savaAuFBBind(mContext, "fb");
                            }
                        }
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                ZenriZaPwrdUserInfo userInfo = ZenriZaPwrdUserInfo.getIntantce();
                // Uses the auUserId stored by an earlier AU login or bind.
                Response response = httpNetwork.getUserInfo(mContext, userInfo.auUserId);
                // On 3100 the renewal and retry run as in auSetPassword, and the retry repeats the
                // whole user info fetch.
                if (response != null && Integer.valueOf(response.getCode()) == 3100) {
                    getAccessToken(mContext, new AuAccessTokenListener() {
                        @Override
                        public void onAccessTokenCallBack() {
                            auGetUserInfo(mContext, callback);
                        }

                        @Override
                        public void onAccessTokenFail() {
                            mHandler.sendMessage(mHandler.obtainMessage(1, response));
                        }
                    });
                } else {
                    android.os.Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * AU 设置昵称
     */
    public void auSetNickName(final Context mContext, final String newnickname, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // Sets the AU nickname with the same 3100 renewal and retry flow as auSetPassword.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = httpNetwork.auSetNickName(mContext, newnickname);
                if (response != null && Integer.valueOf(response.getCode()) == 3100) {
                    getAccessToken(mContext, new AuAccessTokenListener() {
                        @Override
                        public void onAccessTokenCallBack() {
                            auSetNickName(mContext, newnickname, callback);
                        }

                        @Override
                        public void onAccessTokenFail() {
                            mHandler.sendMessage(mHandler.obtainMessage(1, response));
                        }
                    });
                } else {
                    android.os.Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * AU 中FB登录
     */
    public void auFBLogin(final Context mContext, final String fbid, final String gameId, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // AU login with an fb id and game id, using the same 3100 renewal and retry flow.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = httpNetwork.auFBLogin(mContext, ZenrizaPwrdNetDataChangeUtil.auFBLoginBuffer(mContext, fbid, gameId));
                if (response != null && Integer.valueOf(response.getCode()) == 3100) {
                    getAccessToken(mContext, new AuAccessTokenListener() {
                        @Override
                        public void onAccessTokenCallBack() {
                            auFBLogin(mContext, fbid, gameId, callback);
                        }

                        @Override
                        public void onAccessTokenFail() {
                            mHandler.sendMessage(mHandler.obtainMessage(1, response));
                        }
                    });
                } else {
                    android.os.Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * AU 获取订单列表
     */
    public void getOrderList(final Context mContext, final String game_order, final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack callback) {
        // Fetches the AU order list for a game order, with the same 3100 renewal and retry flow.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = httpNetwork.getOrderList(game_order);
                if (response != null && Integer.valueOf(response.getCode()) == 3100) {
                    getAccessToken(mContext, new AuAccessTokenListener() {
                        @Override
                        public void onAccessTokenCallBack() {
                            getOrderList(mContext, game_order, callback);
                        }

                        @Override
                        public void onAccessTokenFail() {
                            mHandler.sendMessage(mHandler.obtainMessage(1, response));
                        }
                    });
                } else {
                    android.os.Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * AU 获取国家
     */
    public void auGetLocalList(final Context mContext, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // Fetches the country list; 3100 is not treated specially here and is passed to the
        // callback like any reply.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = httpNetwork.auGetLocalList(mContext);
                android.os.Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * AU 获取反馈类型
     */
    public void auGetFeedBackType(final Context mContext, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // Fetches the feedback types and delivers the reply to the callback on the calling thread.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = httpNetwork.auGetFeedBackType(mContext);
                android.os.Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * AU 获取用户角色列表
     */
    public void auGetPlayerList(final Context mContext, final String mobile, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // Fetches the player list for the stored auUserId and delivers the reply on the calling
        // thread.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = httpNetwork.auGetPlayer(mContext, ZenriZaPwrdUserInfo.getIntantce().auUserId);
                android.os.Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * AU 添加角色
     */
    public void auAddPlayerList(final Context mContext, final String mobile, final String userId, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // Adds a player for the stored auUserId and delivers the reply on the calling thread.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                LogUtil.debugLog("context1 = " + String.valueOf(mContext));
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = httpNetwork.auAddPlayer(mContext, ZenriZaPwrdUserInfo.getIntantce().auUserId);
                android.os.Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * AU  登录
     */
    public void auLogin(final Context mContext, final String bindType, final String username, final String password,
                        final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // AU login. With bindType "bind_value" it binds the AU account to the current fb or guest
        // user; otherwise it stores the AU session. The callback runs on the worker thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = httpNetwork.auLogin(ZenrizaPwrdNetDataChangeUtil.auLoginBuffer(mContext, username, password));
                // The mobile is stored before the reply is checked, so it changes even when the
                // login fails.
                ZenriZaPwrdUserInfo.getIntantce().mobile = username;
                // On a successful bind login the callback here is not called: fbBindAu and
                // geBindAu report through the broadcast and the FB_BIND_AU message. A user type
                // other than "fb" or "ge" gets no result at all.
                if (bindType != null && bindType.equals("bind_value")) {
                    //bind
                    if (response != null && Integer.parseInt(response.getCode()) == 0) {
                        response.setMobile(username);
                        if (ZenriZaPwrdUserInfo.getIntantce().type.equals("fb")) {
                            LogUtil.debugLog("-------fb开始BindAu----------");
                            //fb bind
                            fbBindAu(mContext, response.getUserid(), ZenriZaPwrdUserInfo.getIntantce().fbId, response.getToken(), response, username, null);
                        } else if (ZenriZaPwrdUserInfo.getIntantce().type.equals("ge")) {
                            geBindAu(mContext, response.getUserid(), response.getToken(), response);
                        }

                    } else {
                        // A failed bind login, null reply included, goes straight to the callback.
                        callback.result(response);
                    }
                } else {
                    // Non-bind path: on code 0 the AU session fields and refresh token are saved
                    // before the callback; any other reply is passed through untouched.
                    if (response != null && Integer.parseInt(response.getCode()) == 0) {
                        ZenriZaPwrdUserInfo.getIntantce().mobile = username;
                        response.setMobile(username);
                        ZenriZaPwrdUserInfo.getIntantce().refreshToken = response.getRefreshToken();
                        ZenriZaPwrdUserInfo.getIntantce().auToken = response.getToken();
                        ZenriZaPwrdUserInfo.getIntantce().auUserId = response.getUserid();
                        ZenriZaPwrdUserInfo.getIntantce().uid = response.getUserid();
                        ZenriZaPwrdUserInfo.getIntantce().avatar = response.getAvatar();
                        ZenriZaPwrdUserInfo.getIntantce().username = response.getUsername();
                        LogUtil.debugLog("---username---" + ZenriZaPwrdUserInfo.getIntantce().username);
                        auToken = response.getToken();
                        ZenrizaPwrdSharePreferencUtil.savaRefreshToken(mContext, response.getRefreshToken());
                        if (response.getBinded() != null && response.getBinded().size() == 0) {
                            ZenrizaPwrdSharePreferencUtil.savaAuFBBind(mContext, "");
                        } else {
                            ZenrizaPwrdSharePreferencUtil.savaAuFBBind(mContext, "fb");
                        }
                    }
                    callback.result(response);
                }
            }
        }).start();
    }

    /**
     * AU 中FB Bind
     */
    public void fbBindAu(final Context mContext, final String userid, final String fbid, final String token, final Response response, final String username, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // Binds the fb id to the AU user with the AU token. On success it broadcasts 100018,
        // adopts the AU session when the login reply has a token, and posts FB_BIND_AU so the
        // handler calls back, shows the toast and finishes the screen. A failed bind reports
        // nothing.
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response bindResponse = httpNetwork.newFbBindAu(fbid, userid, token);
                if (bindResponse != null && Integer.parseInt(bindResponse.getCode()) == 0) {
                    Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                    intent.putExtra("type", 100018);
                    mContext.sendBroadcast(intent);
                    LogUtil.debugLog("-------getToken----------" + (response.getToken() != null));
                    // Without a token in the login reply the user keeps the old type and session,
                    // but the fb bind flag below is still saved.
                    if (response.getToken() != null) {

                        LogUtil.debugLog("-------fbBindAu结束----------");
                        ZenriZaPwrdUserInfo.getIntantce().mobile = response.getMobile();
                        ZenriZaPwrdUserInfo.getIntantce().refreshToken = response.getRefreshToken();
                        ZenriZaPwrdUserInfo.getIntantce().auToken = response.getToken();
                        ZenriZaPwrdUserInfo.getIntantce().auUserId = response.getUserid();
                        auToken = response.getToken();
                        ZenriZaPwrdUserInfo.getIntantce().type = "au";
                        ZenriZaPwrdUserInfo.getIntantce().avatar = response.getAvatar();
                        ZenriZaPwrdUserInfo.getIntantce().username = response.getUsername();
                        ZenrizaPwrdSharePreferencUtil.savaRefreshToken(mContext, response.getRefreshToken());
                    }
                    // The handler reads the callback and context from the reply, so both are
                    // attached before it is posted.
                    response.setCallback(callback);
                    response.setContext(mContext);
                    LogUtil.debugLog("au_bind_interface_fb_type =" + ZenriZaPwrdUserInfo.getIntantce().type);
                    ZenrizaPwrdSharePreferencUtil.savaAuFBBind(mContext, "fb");
                    android.os.Message msg = handler.obtainMessage();
                    msg.what = FB_BIND_AU;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }

            }
        }.start();
    }

    /**
     * AU 中ge Bind
     */
    public void geBindAu(final Context mContext, final String playerid, final String token, final Response response) {
        // Binds the guest player to the AU account using the static deviceid. On success it adopts
        // the AU session from the login reply, saves the bind flag from its binded list, and posts
        // FB_BIND_AU with no callback attached.
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response bindResponse = httpNetwork.geBindAu(playerid, deviceid);
                // The context is set before the result check, and the FB_BIND_AU handler needs it
                // to be an Activity.
                response.setContext(mContext);
                if (bindResponse != null && Integer.parseInt(bindResponse.getCode()) == 0) {
                    Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                    intent.putExtra("type", 100018);
                    mContext.sendBroadcast(intent);
                    ZenriZaPwrdUserInfo.getIntantce().mobile = response.getMobile();
                    ZenriZaPwrdUserInfo.getIntantce().refreshToken = response.getRefreshToken();
                    ZenriZaPwrdUserInfo.getIntantce().auToken = response.getToken();
                    ZenriZaPwrdUserInfo.getIntantce().auUserId = response.getUserid();
                    auToken = response.getToken();
                    ZenriZaPwrdUserInfo.getIntantce().type = "au";
                    ZenriZaPwrdUserInfo.getIntantce().avatar = response.getAvatar();
                    ZenriZaPwrdUserInfo.getIntantce().username = response.getUsername();
                    ZenrizaPwrdSharePreferencUtil.savaRefreshToken(mContext, response.getRefreshToken());
                    LogUtil.debugLog("bind type = " + ZenriZaPwrdUserInfo.getIntantce().type);
                    if (response.getBinded() != null && response.getBinded().size() == 0) {
                        ZenrizaPwrdSharePreferencUtil.savaAuFBBind(mContext, "");
                    } else {
                        ZenrizaPwrdSharePreferencUtil.savaAuFBBind(mContext, "fb");
                    }
                    android.os.Message msg = handler.obtainMessage();
                    msg.what = FB_BIND_AU;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }

            }

        }.start();
    }

    /**
     * AU 重新获取authToken
     */
    public void getAccessToken(final Context context, final AuAccessTokenListener listener) {
        // Renews the AU token on a worker thread. Both listener methods run on that thread,
        // onAccessTokenCallBack only after the new token is in both ZenriZaPwrdUserInfo.auToken
        // and auToken.
        new Thread(new Runnable() {

            @Override
            public void run() {
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                Response response = httpNetwork.getAccessToken(context);
                if (response != null && Integer.parseInt(response.getCode()) == 0) {
                    ZenriZaPwrdUserInfo.getIntantce().auToken = response.getToken();
                    auToken = response.getToken();
                    listener.onAccessTokenCallBack();
                } else {
                    listener.onAccessTokenFail();
                }
            }
        }).start();
    }

    /**
     * AU 重新获取公钥key
     */
    public void getPubKey(final Context context) {
        // Fetches the public key and saves it only on code 0; other replies are dropped.
        new Thread(new Runnable() {

            @Override
            public void run() {
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(context);
                Response response = httpNetwork.getPubKey(context);
                if (response != null && Integer.parseInt(response.getCode()) == 0) {
                    ZenrizaPwrdSharePreferencUtil.savaPubKey(context, response.getKey());
                }
            }
        }).start();
    }

    /**
     * AU 获取邀请码
     */
    public void inviteIndex(final Context mContext, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // Fetches the invite code and delivers the reply on the calling thread.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = httpNetwork.inviteIndex();
                android.os.Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * AU 增加邀请码
     */
    public void finishInvite(final Context mContext, final String beInviter, final String nickname, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // Submits an invite with the inviter and nickname and delivers the reply on the calling
        // thread.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = httpNetwork.finishInvite(beInviter, nickname);
                android.os.Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * AU 确定邀请码
     */
    public void beforeInvite(final Context mContext, final String beInviter, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // Checks an inviter code and delivers the reply on the calling thread.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = httpNetwork.beforeInvite(beInviter);
                android.os.Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * AU 个人活动列表
     */
    public void getMyActivitys(final Context mContext, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // Fetches the user's activity list and delivers the reply on the calling thread.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = httpNetwork.getMyActivitys(mContext);
                android.os.Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * AU top活动列表
     */
    public void getTopList(final Context mContext, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // Fetches the top activity list and delivers the reply on the calling thread.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = httpNetwork.getTopList(mContext);
                android.os.Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * AU More活动列表
     */
    public void getMoreList(final Context mContext, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        // Fetches the more-activities list and delivers the reply on the calling thread.
        final Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork httpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                Response response = httpNetwork.getMoreList(mContext);
                android.os.Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * AU 获取设备码
     */
    public synchronized static String deviceid(Context context) {
        // The method is synchronized on the class, so two threads cannot both create the file. The
        // static cache means the file is read at most once per process, and not at all if
        // getPhoneDeviceId already set the id.
        if (deviceid == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                // The file is written once, on first use, and read back on every later start of
                // the process.
                if (!installation.exists())
                    writeInstallationFile(installation);
                deviceid = readInstallationFile(installation);
            } catch (Exception e) {
                // Any I/O or other failure is rethrown unchecked, so callers such as
                // getPhoneDeviceId fail instead of getting null.
                throw new RuntimeException(e);
            }
        }
        return deviceid;
    }

    /**
     * Reads the whole file and returns its decrypted text, or the raw text when decryption throws.
     */
    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // The file length is cast to int, which is enough for the short encrypted UUID written by
        // writeInstallationFile.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        // The bytes are decoded with the platform default charset, the same one getBytes uses in
        // writeInstallationFile.
        String divId = new String(bytes);
        try {
            divId = ZenrizaPwrdAESUtil.Decrypt(divId, "AES_KEY_16_BYTES");
        } catch (Exception e) {
            LogUtil.debugLog(e.toString());
        }
        return divId;
    }

    /**
     * Stores a new random UUID, encrypted, as the device id file.
     */
    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        // A random UUID is 36 characters: 32 hex digits and four hyphens.
        String id = UUID.randomUUID().toString();
        try {
            // If encryption throws, the plain UUID is written instead; the read path then returns
            // the file text as is if decryption throws.
            id = ZenrizaPwrdAESUtil.Encrypt(id, "AES_KEY_16_BYTES");
        } catch (Exception e) {
            LogUtil.debugLog(e.toString());
        }
        out.write(id.getBytes());
        out.close();
    }

    /**
     * Result channel for getAccessToken. The AU methods use it to retry after a 3100 reply or to
     * deliver that reply when renewal fails.
     */
    public interface AuAccessTokenListener {
        /**
         * Called on getAccessToken's worker thread once the renewed token is stored.
         */
        void onAccessTokenCallBack();

        /** The token could not be renewed: the caller answers its callback with the reply it had. */
        void onAccessTokenFail();
    }

}
