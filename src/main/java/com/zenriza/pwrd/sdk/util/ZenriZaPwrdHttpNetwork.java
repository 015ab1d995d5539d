/*
 * Sends every server request the SDK makes from this class. Each public method fills a string map
 * of form fields, often adds an "encrypt" MD5 digest built from some values followed by md5key,
 * and hands it to getDataFromServer or, for paths under AU_URL, to getHttpsDataFromServer. Both
 * senders URL-encode the map into a POST body, parse a 200 reply into a Response with Gson, and
 * return early on accepted codes. Other codes change shared user state, set a network-limit
 * preference and reach netWorkError, which broadcasts the code and usually shows a dialog. The
 * instance field alertFlage is set by most public methods before sending and read by the senders,
 * so a method that leaves it alone keeps whatever the previous call on the same instance chose.
 */
package com.zenriza.pwrd.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.bean.Response;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * One instance holds the Context used for preferences, broadcasts and dialogs, so that Context
 * must be an Activity whenever a dialog can be shown, because show casts it.
 */
public class ZenriZaPwrdHttpNetwork {
	private Context mContext;
	/**
	 * Decides whether failed requests and rejected codes raise a dialog. It starts true, so on a
	 * fresh instance a method that never sets it alerts on failure.
	 */
	private boolean alertFlage=true;
	/**
	 * Supplies the SSLContext for getHttpsDataFromServer only; the plain sender uses the
	 * platform's default socket setup.
	 */
	private HttpsHelper httpsHelper;
	/**
	 * Appended as the last piece of every "encrypt" input, so changing it changes every digest
	 * this class sends.
	 */
	private String md5key="YOUR_MD5_KEY";
	/**
	 * Base address for the HTTPS calls. It is read once in the constructor, so a value saved to
	 * preferences later, for example after getAUURL, is not seen by this instance.
	 */
	private String AU_URL;

	/**
	 * Builds the sender state once; nothing here touches the network.
	 */
	public ZenriZaPwrdHttpNetwork(Context context) {
		mContext = context;
		// Permits all operations for the calling thread, so the blocking requests below do not
		// raise the platform's network-on-main-thread error when they run on the thread that built
		// this object.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// The HTTPS methods append paths such as "v1/users/login" straight onto this value, so it
		// has to end with a slash to form a valid URL.
		AU_URL = ZenrizaPwrdSharePreferencUtil.getAuURl(context);
		// Resolves the raw resource id by name at run time, then passes it to the HttpsHelper
		// singleton for its SSL setup.
		int rawId = ZenriZaPwrdResourceUtil.getRawId(context, "manage");
		httpsHelper = HttpsHelper.getInstance(context, rawId);
	}

	/**
	 * Posts the caller's map unchanged to the access-token endpoint. isAlert is a Boolean that
	 * gets unboxed, so passing null throws before any request is made.
	 */
	public Response getTokenData(Boolean isAlert,Map<String, String> param)
			throws Exception {
		this.alertFlage = isAlert;
		Response ret = getDataFromServer(RITAIPWRDPlatform.getInstance().URL
				+ "getAccessTokenAndroid.php", param,false);
		return ret;
	}

	/**
	 * 快速启动验证
	 * 
	 * @param token
	 * @return
	 */
	public Response getFastStart(String token,Boolean isAlert) throws Exception {
		// Sends only the token. Even with isAlert false, a reply code of 1000 still reaches
		// netWorkError, because the sender checks that code separately from the flag.
		this.alertFlage = isAlert;
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", token);

		Response ret = getDataFromServer(RITAIPWRDPlatform.getInstance().URL
				+ "getQuickPlayerIDAndroid.php", param,false);
		return ret;
	}

	/**
	 * Writes into the caller's map, so the map passed in keeps the added "encrypt" entry
	 * afterwards. The digest covers gameid, then deviceid, then md5key, and a missing key adds the
	 * text "null" through string concatenation. The plain sender also sets or clears the shared
	 * lock flag for replies from this path.
	 */
	public Response getDeviceState(Boolean isAlert, Map<String, String> param) throws Exception {
		this.alertFlage = isAlert;
		// The map must be mutable; an immutable map would make put throw before the request.
		param.put("encrypt", md5(param.get("gameid")+param.get("deviceid")+md5key));
		Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL
				+ "v1/getDeviceStateAndroid.php", param, false);
		return ret;
	}

	/**
	 * Uses the same digest inputs as getDeviceState and also modifies the caller's map, but posts
	 * to the guest endpoint.
	 */
	public Response getGuestPlayerID(Boolean isAlert, Map<String,String> param) throws Exception {
		this.alertFlage = isAlert;
		param.put("encrypt", md5(param.get("gameid")+param.get("deviceid")+md5key));
		Response ret =getDataFromServer(RITAIPWRDPlatform.getInstance().URL
				+ "v1/getGuestPlayerIDAndroid.php", param, false);
		return ret;
	}

	/**
	 * Builds the login body from the ZenriZaPwrdUserInfo singleton as well as the arguments. The
	 * "fb" branch signs with the userid argument. Every other type signs with the stored auUserId
	 * and sends the argument as auid instead.
	 */
	public Response loginFromeServer(String userid, String type,
			String deviceToken, String userName,String secret) throws Exception {
		this.alertFlage = true;
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", deviceToken);
		param.put("type", type);
		// type.equals throws NullPointerException for a null type before any field is sent.
		if(type.equals("fb")){
			param.put("userid", userid);
			param.put("birthday",
					ZenriZaPwrdUserInfo.getIntantce().fbBirthday);
			param.put("sex", ZenriZaPwrdUserInfo.getIntantce().sex);
			param.put("email", ZenriZaPwrdUserInfo.getIntantce().email);
			// Digest order is userid, type, deviceToken, then md5key, which differs from the order
			// the fields are put in. HashMap iteration decides body order, so field order never
			// matters.
			param.put("encrypt", md5(userid+type+deviceToken+md5key));
			param.put("userName", userName);
		}else{
			param.put("mobile", ZenriZaPwrdUserInfo.getIntantce().mobile);
			param.put("avatar", "");
			param.put("auid", userid);
			param.put("userid", ZenriZaPwrdUserInfo.getIntantce().auUserId);
			// The stored auUserId is signed here rather than the userid argument, so the signed
			// value and the userid field always agree.
			param.put("encrypt", md5(ZenriZaPwrdUserInfo.getIntantce().auUserId+type+deviceToken+md5key));
			param.put("userName", ZenriZaPwrdUserInfo.getIntantce().username);
		}		
		// Put after the branch, so playername is sent for both types. Outside the fb branch,
		// userName carries the same stored username.
		param.put("playername",
				ZenriZaPwrdUserInfo.getIntantce().username);	
		Response ret = getDataFromServer(RITAIPWRDPlatform.getInstance().URL
				+ "getLoginAndroid.php", param, false);
		return ret;
	}

	/**
	 * Mirrors loginFromeServer but posts to the bind endpoint. It also puts the userName argument
	 * for every type, where login sends the stored username outside the fb branch.
	 */
	public Response bindFromService(String userId, String type, String token,
			String userName,String secret) throws Exception {
		this.alertFlage = true;
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", token);
		param.put("type", type);
		if(type.equals("fb")){
			param.put("userid", userId);
			param.put("birthday",
					ZenriZaPwrdUserInfo.getIntantce().fbBirthday);
			param.put("sex", ZenriZaPwrdUserInfo.getIntantce().sex);
			param.put("email", ZenriZaPwrdUserInfo.getIntantce().email);
			// Signs userId, type, token and md5key; the non-fb branch below signs the stored
			// auUserId in place of userId.
			param.put("encrypt", md5(userId+type+token+md5key));
		}else{
			param.put("mobile", ZenriZaPwrdUserInfo.getIntantce().mobile);
			param.put("avatar", "");
			param.put("auid", userId);
			param.put("userid", ZenriZaPwrdUserInfo.getIntantce().auUserId);
			param.put("encrypt", md5(ZenriZaPwrdUserInfo.getIntantce().auUserId+type+token+md5key));
		}		
		param.put("playername",
				ZenriZaPwrdUserInfo.getIntantce().username);
		param.put("userName", userName);
		Response ret = getDataFromServer(RITAIPWRDPlatform.getInstance().URL
				+ "setBindAndroid.php", param, false);
		return ret;
	}

	/**
	 * Posts an empty body; the sender then writes zero bytes, and only headers identify the
	 * caller.
	 */
	public Response getCommunityUrl() {
		this.alertFlage = true;
		Map<String, String> param = new HashMap<String, String>();
		Response ret = getDataFromServer(RITAIPWRDPlatform.getInstance().URL
				+ "getCommunityUrlIAndroid.php", param, false);
		return ret;
	}

	/**
	 * Leaves alertFlage as the previous call set it. isLegal true lets a code of 100 return
	 * directly, with no preference write or dialog.
	 */
	public Response getFBADID() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("ostype", "android");
		Response ret = getDataFromServer(RITAIPWRDPlatform.getInstance().URL + "getFBADID", param,
				true);
		return ret;
	}

	/**
	 * recoverCode is sent but not signed; the digest covers playerId, deviceId and md5key only.
	 */
	public Response recoverPlayer(String playerId, String recoverCode,String deviceId) {
		this.alertFlage = false;
		Map<String, String> param = new HashMap<String, String>();
		param.put("deviceId", deviceId);
		param.put("playerId", playerId);
		param.put("recoverCode", recoverCode);
		param.put("encrypt", md5(playerId+deviceId+md5key));
		Response ret = getDataFromServer(RITAIPWRDPlatform.getInstance().URL
				+ "guest/recoverAndroid.php", param, false);

		return ret;
	}

	/**
	 * Empty body with alerts off, so a rejected code shows nothing unless it is 1000.
	 */
	public Response sdkMenuState() {
		this.alertFlage = false;
		Map<String, String> param = new HashMap<String, String>();
		Response ret = getDataFromServer(RITAIPWRDPlatform.getInstance().URL
				+ "sdkMenuState.php", param, false);
		return ret;
	}

	/**
	 * Same shape as sdkMenuState: empty body, alerts off, isLegal false.
	 */
	public Response activityState() {
		this.alertFlage = false;
		Map<String, String> param = new HashMap<String, String>();
		Response ret = getDataFromServer(RITAIPWRDPlatform.getInstance().URL
				+ "activityState.php", param, false);
		return ret;
	}

	/**
	 * Role and server fields come from ZenriZaPwrdUserInfo at call time, so they must be set
	 * before an order is started.
	 */
	public Response initOrder(String token, String orderid, String commodity,
			String money) {
		this.alertFlage = true;
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", token);
		param.put("orderid", orderid);
		param.put("money", money);
		param.put("productid", commodity);
		// type and version are fixed literals for every order this method starts.
		param.put("type", "googleplay");
		param.put("roleid", ZenriZaPwrdUserInfo.getIntantce().roleId);
		param.put("rolename", ZenriZaPwrdUserInfo.getIntantce().roleName);
		param.put("serverid", ZenriZaPwrdUserInfo.getIntantce().serverId);
		param.put("version", "ob");
		// Digest order is orderid, token, money, commodity, then md5key. Commodity is signed under
		// its argument value and sent as productid.
		param.put("encrypt", md5(orderid+token+money+commodity+md5key));
		
		Response ret = getDataFromServer(RITAIPWRDPlatform.getInstance().URL
				+ "initOrderAndroid.php", param, false);
		return ret;
	}


	/**
	 * purchaseToken and commodity are used only inside the digest and are not fields of the body.
	 * isLegal true lets code 100 return at once.
	 */
	public Response confirmOrder(String token, String receiptData,
			String receiptSignature, String orderid, String commodity,
			String money,String purchaseToken, String getSignature) {
		this.alertFlage = true;
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", token);
		param.put("orderid", orderid);
		param.put("roleid", ZenriZaPwrdUserInfo.getIntantce().roleId);
		param.put("rolename", ZenriZaPwrdUserInfo.getIntantce().roleName);
		param.put("serverid", ZenriZaPwrdUserInfo.getIntantce().serverId);
		param.put("money", money);
		param.put("developerPayload", getSignature);
		param.put("type", "googleplay");
		param.put("receiptData", receiptData);
		param.put("receiptSignature", receiptSignature);
		param.put("version", "ob");
		// Digest order is token, purchaseToken, orderid, commodity, money, md5key. Both
		// confirmOrder forms sign the same way.
		param.put("encrypt", md5(token+purchaseToken+orderid+commodity+money+md5key));
		Response ret = getDataFromServer(RITAIPWRDPlatform.getInstance().URL
				+ "confirmOrderAndroid_v2.php", param, true);
		return ret;
	}
	
	/**
	 * Sends the same fields as the eight-argument form plus three price fields.
	 */
	public Response confirmOrder(String token, String receiptData,
			String receiptSignature, String orderid, String commodity,
			String money, String purchaseToken, String getSignature,
			String payprice, String paypricelocal, String price_amount_micros) {
		// Nulls become empty strings, so these fields go out empty rather than as the text "null",
		// which the sender writes for any other null value.
		payprice = payprice == null ? "" : payprice;
		price_amount_micros = price_amount_micros == null ? "" : price_amount_micros;
		paypricelocal = paypricelocal == null ? "" : paypricelocal;
		this.alertFlage = true;
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", token);
		param.put("orderid", orderid);
		param.put("roleid", ZenriZaPwrdUserInfo.getIntantce().roleId);
		param.put("rolename", ZenriZaPwrdUserInfo.getIntantce().roleName);
		param.put("serverid", ZenriZaPwrdUserInfo.getIntantce().serverId);
		param.put("money", money);
		param.put("developerPayload", getSignature);
		param.put("type", "googleplay");
		param.put("receiptData", receiptData);
		param.put("receiptSignature", receiptSignature);
		param.put("version", "ob");
		param.put("payprice", payprice);
		param.put("paypricelocal", paypricelocal);
		param.put("price_amount_micros", price_amount_micros);
		param.put("encrypt", md5(token+purchaseToken+orderid+commodity+money+md5key));
		Response ret = getDataFromServer(RITAIPWRDPlatform.getInstance().URL
				+ "confirmOrderAndroid_v2.php", param, true);
		return ret;
	}

	/**
	 * Only the token and type come from the arguments; player, role, server and the id fields are
	 * read from the ZenriZaPwrdUserInfo singleton at call time.
	 */
	public Response fbShare(String token, String type) {
		this.alertFlage = false;
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", token);
		param.put("playerId", ZenriZaPwrdUserInfo.getIntantce().playid);
		param.put("userId", ZenriZaPwrdUserInfo.getIntantce().uid);
		param.put("type", type);
		param.put("fbId", ZenriZaPwrdUserInfo.getIntantce().fbId);
		param.put("gameId", RITAIPWRDPlatform.getInstance().getGameId(mContext));
		param.put("roleId", ZenriZaPwrdUserInfo.getIntantce().roleId);
		param.put("rolename", ZenriZaPwrdUserInfo.getIntantce().roleName);
		param.put("serverId", ZenriZaPwrdUserInfo.getIntantce().serverId);
		// Digest order is token, playid, roleId, serverId, uid, md5key. type and fbId are sent but
		// not signed.
		param.put("encrypt", md5(token+ZenriZaPwrdUserInfo.getIntantce().playid
				+ZenriZaPwrdUserInfo.getIntantce().roleId+ZenriZaPwrdUserInfo.getIntantce().serverId
				+ZenriZaPwrdUserInfo.getIntantce().uid+md5key));
		Response ret = getDataFromServer(RITAIPWRDPlatform.getInstance().URL
				+ "activity/shareAndroid.php", param, false);
		return ret;
	}

	/**
	 * Uses the same fields and digest as fbShare except fbId, and posts to the invite endpoint.
	 */
	public Response postFriend(String token, String type) {
		this.alertFlage = false;
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", token);
		param.put("playerId", ZenriZaPwrdUserInfo.getIntantce().playid);
		param.put("userId", ZenriZaPwrdUserInfo.getIntantce().uid);
		param.put("type", type);
		param.put("roleId", ZenriZaPwrdUserInfo.getIntantce().roleId);
		param.put("rolename", ZenriZaPwrdUserInfo.getIntantce().roleName);
		param.put("gameId", RITAIPWRDPlatform.getInstance().getGameId(mContext));
		param.put("serverId", ZenriZaPwrdUserInfo.getIntantce().serverId);
		param.put("encrypt", md5(token+ZenriZaPwrdUserInfo.getIntantce().playid
				+ZenriZaPwrdUserInfo.getIntantce().roleId+ZenriZaPwrdUserInfo.getIntantce().serverId
				+ZenriZaPwrdUserInfo.getIntantce().uid+md5key));
		Response ret = getDataFromServer(RITAIPWRDPlatform.getInstance().URL
				+ "activity/inviteAndroid.php", param, false);
		return ret;
	}

	/**
	 * Ignores both arguments and posts an empty body.
	 */
	public Response getFbShareText(String token, String type) {
		this.alertFlage = false;
		Map<String, String> param = new HashMap<String, String>();
		Response ret = getDataFromServer(RITAIPWRDPlatform.getInstance().URL
				+ "activity/getShareContentAndroid.php", param, false);
		return ret;
	}

	/**
	 * Like getFbShareText, the arguments are not sent; the body is empty.
	 */
	public Response getPostFriendsText(String token, String type) {
		this.alertFlage = false;
		Map<String, String> param = new HashMap<String, String>();
		Response ret = getDataFromServer(RITAIPWRDPlatform.getInstance().URL
				+ "activity/getInviteContentAndroid.php", param, false);
		return ret;
	}

	/**
	 * Posts the caller's map as given, with no digest, and alerts off.
	 */
	public Response conversionData(Map<String, String> data){
		this.alertFlage = false;
		Response jsonObject=getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"uploadAFConversionData", data, false);
		return jsonObject;		
	}
	
	/**
	 * Signs orderid followed by the timestamp twice. For example, orderid "A1" at time 1700 gives
	 * the input "A117001700" followed by md5key.
	 */
	public Response reAllotOrder(String orderid) {
		this.alertFlage = false;
		long time=System.currentTimeMillis();
		Map<String, String> param = new HashMap<String, String>();
		param.put("orderid", orderid);
		// t carries the same millisecond value used in the digest, so the two always match within
		// one call.
		param.put("t", time+"");
		param.put("encrypt", md5(orderid+time+time+md5key));
		Response ret = getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"reAllot.php",param,true);
		return ret;
	}
	
	/**
	 * t is sent but left out of the digest, which covers playid, roleId, serverId and md5key only.
	 */
	public Response uploadLevel(String level,String vipLevel) {
		this.alertFlage = false;
		long time=System.currentTimeMillis();
		Map<String, String> param = new HashMap<String, String>();
		param.put("level", level);
		param.put("vipLevel", vipLevel);
		param.put("t", time+"");
		param.put("roleId", ZenriZaPwrdUserInfo.getIntantce().roleId);
		param.put("roleName", ZenriZaPwrdUserInfo.getIntantce().roleName);
		param.put("serverId", ZenriZaPwrdUserInfo.getIntantce().serverId);
		param.put("playerId", ZenriZaPwrdUserInfo.getIntantce().playid);
		param.put("encrypt", md5(ZenriZaPwrdUserInfo.getIntantce().playid+ZenriZaPwrdUserInfo.getIntantce().roleId
				+ZenriZaPwrdUserInfo.getIntantce().serverId+md5key));
		Response ret = getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"v1/uploadLevelAndroid.php",param,true);
		return ret;
	}
	
	/**
	 * Uses the same stored fields and digest as uploadLevel; only the begin and finish values and
	 * the endpoint differ.
	 */
	public Response uploadTime(String begin,String finish) {
		this.alertFlage = false;
		long time=System.currentTimeMillis();
		Map<String, String> param = new HashMap<String, String>();
		param.put("begin", begin);
		param.put("finish", finish);
		param.put("t", time+"");
		param.put("roleId", ZenriZaPwrdUserInfo.getIntantce().roleId);
		param.put("roleName", ZenriZaPwrdUserInfo.getIntantce().roleName);
		param.put("serverId", ZenriZaPwrdUserInfo.getIntantce().serverId);
		param.put("playerId", ZenriZaPwrdUserInfo.getIntantce().playid);
		param.put("encrypt", md5(ZenriZaPwrdUserInfo.getIntantce().playid+ZenriZaPwrdUserInfo.getIntantce().roleId
				+ZenriZaPwrdUserInfo.getIntantce().serverId+md5key));
		Response ret = getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"v1/uploadTimeAndroid.php",param,true);
		return ret;
	}
	
	/**
	 * Keys here are lower-case (roleid, serverid, playerid) where uploadLevel uses camel case. The
	 * digest order is roleId, serverId, playid, md5key.
	 */
	public Response uploadInfo(String token, String level,String vipLevel,String begin,String finish) {
		this.alertFlage = false;
		long time=System.currentTimeMillis();
		Map<String, String> param = new HashMap<String, String>();
		param.put("level", level);
		param.put("vipLevel", vipLevel);
		param.put("t", time+"");
		param.put("token", token);
		param.put("begin", begin);
		param.put("finish", finish);
		param.put("roleid", ZenriZaPwrdUserInfo.getIntantce().roleId);
		param.put("rolename", ZenriZaPwrdUserInfo.getIntantce().roleName);
		param.put("serverid", ZenriZaPwrdUserInfo.getIntantce().serverId);
		param.put("servername", ZenriZaPwrdUserInfo.getIntantce().serverName);
		param.put("playerid", ZenriZaPwrdUserInfo.getIntantce().playid);
		param.put("encrypt", md5(ZenriZaPwrdUserInfo.getIntantce().roleId+ZenriZaPwrdUserInfo.getIntantce().serverId
		+ZenriZaPwrdUserInfo.getIntantce().playid+md5key));
		Response ret = getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"uploadInfo.php",param,true);
		return ret;
	}
	
	/**
	 * 注册推送消息
	 * @param token
	 * @param roleId
	 * @param severId
	 * @param severName
	 * @param pushToken
	 * @return
	 */
	public Response resginPush(String token,String roleId,String severId,String severName,String pushToken){
		// Registration carries no digest. Alerts are on, so a failed request shows the network
		// dialog.
		this.alertFlage = true;
		Map<String,String> param=new HashMap<String,String>();
		param.put("token", token);
		param.put("roleid", roleId);
		param.put("serverid", severId);
		param.put("servername", severName);
		param.put("pushtoken", pushToken);
		Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL + "gcmAndroid.php", param, true);
		
		return ret;	
	}
	
	/**
	 * 取消推送消息
	 * @param token
	 * @param pushToken
	 * @return
	 */
	public Response unResginPush(String token,String pushToken){
		// Sends only the two tokens, with alerts on and no digest.
		this.alertFlage = true;
		Map<String,String> param=new HashMap<String,String>();
		param.put("token", token);
		param.put("pushtoken", pushToken);
		Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL + "unResgigcmAndroid.php", param, true);
		
		return ret;
	}
	
	/**
	 * Empty body with isLegal true, so a code of 100 returns without any side effect.
	 */
	public Response versionAndroid(){
		this.alertFlage = false;
		Map<String,String> param=new HashMap<String,String>();
		Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL + "versionAndroid.php", param, true);
		return ret;	
	}
	
	/**
	 * Same pattern as versionAndroid: empty body, alerts off, code 100 accepted.
	 */
	public Response getAnnouncementURL() {
		this.alertFlage = false;
		Map<String,String> param=new HashMap<String,String>();
		Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL + "getAnnouncementURL.php", param, true);
		return ret;	
	}
	
	/**
	 * Alerts on, so any rejected code opens a dialog through netWorkError.
	 */
	public Response getThirdPayURL(){
		this.alertFlage = true;
		Map<String,String> param=new HashMap<String,String>();
		Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL + "game_apkpay_url.php", param, true);
		return ret;		
	}
	
	/**
	 * Asks for a fixed first page of up to 100 orders. Digest order is gameid, roleid, time,
	 * md5key. getGameId is called twice, once for the field and once for the digest.
	 */
	public Response getOrderList(String payType) {
		this.alertFlage = true;
		long time=System.currentTimeMillis();
		Map<String,String> param=new HashMap<String,String>();
		param.put("gameid", RITAIPWRDPlatform.getInstance().getGameId(mContext));
		param.put("paytype", payType);
		param.put("roleid", ZenriZaPwrdUserInfo.getIntantce().roleId);
		param.put("serverid", ZenriZaPwrdUserInfo.getIntantce().serverId);
		param.put("skip", "0");
		param.put("limit", "100");
		param.put("t", time+"");
		param.put("encrypt",md5(RITAIPWRDPlatform.getInstance().getGameId(mContext)+ZenriZaPwrdUserInfo.getIntantce().roleId+time+md5key));		
		Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL + "getOrders.php", param, true);
		return ret;	
	}
	
	/**
	 * source is read from preferences on each call.
	 */
	public Response getConfig() {
		this.alertFlage = false;
		Map<String, String> param =new HashMap<String, String>();
		param.put("source", ZenrizaPwrdSharePreferencUtil.getAD(mContext));
		Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL + "getConfig.php", param, true);		
		return ret;		
	}
	
	/**
	 * 获取AU服务器地址
	 */
	public Response getAUURL() {
		// Posts to the main URL, not AU_URL. The reply is only returned, so AU_URL on this
		// instance keeps its constructor value.
		this.alertFlage = true;
		Map<String,String> param=new HashMap<String,String>();
		Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL + "v1/getAuUrl.php", param, true);
		return ret;		
	}
	
	public Response addFBUserInfo(String userId,String fbId,String avatar,String playerName,String mobile) {
		this.alertFlage = true;
		Map<String,String> param=new HashMap<String,String>();
		// Concatenating "" turns a null argument into the text "null", the same text the sender
		// writes for null values. avatar and mobile skip this step and reach the sender's null
		// check.
		param.put("userId", userId+"");
		param.put("fbId", fbId+"");
		param.put("avatar", avatar);
		param.put("mobile", mobile);
		param.put("playerName", playerName+"");
		// Signs userId, fbId and md5key; avatar, mobile and playerName are not signed.
		param.put("encrypt", md5(userId+fbId+md5key));
		Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL + "player/addFbAndroid.php", param, true);
		return ret;		
	}
	
	/**
	 * 获取公告
	 */
	public Response getAnnouncement(String game_app_id, String deviceType,String pkName,String url,int page,int size){
		// Posts to the full url argument rather than a path under URL, and leaves alertFlage as it
		// was.
		Map<String,String> param=new HashMap<String,String>();
		param.put("gameAppId", game_app_id);
		param.put("deviceType", deviceType);
		param.put("packageName", pkName);
		// skip comes from a one-based page. For example, page 3 with size 20 gives (3-1)*20 = 40,
		// and page 0 would give -20.
		param.put("skip", (page-1)*size+"");
		param.put("limit", size+"");
		Response ret=getDataFromServer(url, param, true);
		return ret;	
	}
	
	/**
	 * 上报用户点击公告信息
	 * @param mContext
	 * @param roleid 角色id
	 * @param playerid 玩家id
	 * @param messageId 公告id
	 * @return
	 */
	public Response messageFeedback(Context mContext,String roleid, String playerid,
			String messageId) {
		// The mContext parameter shadows the field only in this method; the sender still uses the
		// field's Context.
		Map<String, String> param = new HashMap<String, String>();
		param.put("roleid", roleid);		
		param.put("deviceType", "android");
		param.put("playerid", playerid);
		param.put("messageId", messageId);
		Response ret = getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"messageFeedback",param,true);
		
		return ret;
	}
	
	/**
	 * Sends the secret as the single buffer field over the HTTPS sender, which returns null for
	 * any code it does not accept.
	 */
	public Response auLogin(String secret){
		this.alertFlage = true;
		Map<String,String> param=new HashMap<String,String>();
		param.put("buffer", secret);
		Response ret=getHttpsDataFromServer(AU_URL+"v1/users/login", param, true);
		return ret;
	}
	
	/**
	 * AU绑定fb
	 * @param fb_Id
	 * @param u_id
	 * @param access_Token
	 * @return
	 */
	public Response fbBindAu(String fb_Id,String u_id,String access_Token){
		// HTTPS call with no digest that leaves alertFlage untouched.
		Map<String,String> param=new HashMap<String,String>();
		param.put("userId", u_id);
		param.put("fbId", fb_Id);
		param.put("token", access_Token);		
		Response ret=getHttpsDataFromServer(AU_URL+"v1/account/fb/bind", param, true);
		return ret;
	}
	
	/**
	 * The userId field carries the stored fbId, not a user id.
	 */
	public Response inviteIndex(){
		Map<String, String> param =new HashMap<String, String>();
		param.put("userId",ZenriZaPwrdUserInfo.getIntantce().fbId);
		Response ret= getDataFromServer(RITAIPWRDPlatform.getInstance().URL+ "activity/inviteIndex", param, true);
		return ret;
	}
	
	/**
	 * fbId and the role fields come from the singleton; only the befriended id and name come from
	 * the arguments.
	 */
	public Response finishInvite(String befriendId,String befriendName){
		Map<String, String> data =new HashMap<String, String>();
		data.put("fbId",ZenriZaPwrdUserInfo.getIntantce().fbId);
		data.put("beInviter", befriendId);
		data.put("fbName", befriendName);
		data.put("playerId",ZenriZaPwrdUserInfo.getIntantce().playid);
		data.put("roleId",ZenriZaPwrdUserInfo.getIntantce().roleId);
		data.put("serverId",ZenriZaPwrdUserInfo.getIntantce().serverId);
		Response ret= getDataFromServer(RITAIPWRDPlatform.getInstance().URL+ "activity/finishInvite", data, true);
		return ret;
	}
	
	/**
	 * Same fields as finishInvite minus the name and playerId, with the stored fbId sent under
	 * userId.
	 */
	public Response beforeInvite(String befriendId){
		Map<String, String> data =new HashMap<String, String>();
		data.put("userId",ZenriZaPwrdUserInfo.getIntantce().fbId);	
		data.put("beInviter", befriendId);
		data.put("roleId",ZenriZaPwrdUserInfo.getIntantce().roleId);
		data.put("serverId",ZenriZaPwrdUserInfo.getIntantce().serverId);
		Response ret= getDataFromServer(RITAIPWRDPlatform.getInstance().URL+ "activity/beforeInvite", data, true);		
		return ret;
	}

	//绑定
	public Response newFbBindAu(String fb_Id,String u_id,String access_Token){
		// Posts to the main URL despite the AU wording. Digest order is u_id, fb_Id, access_Token,
		// md5key.
		Map<String,String> param=new HashMap<String,String>();
		param.put("userId", u_id);
		param.put("fbId", fb_Id);
		param.put("token", access_Token);
		param.put("mobile", ZenriZaPwrdUserInfo.getIntantce().mobile);
		param.put("encrypt", md5(u_id+fb_Id+access_Token+md5key));	
		Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"bindAu.php", param, true);
		return ret;
	}
	
	/*绑定*/
	public Response geBindAu(String guid,String player_ids){
		// The digest puts player_ids before guid, the reverse of their argument order.
		Map<String,String> param=new HashMap<String,String>();
		param.put("userId", guid);
		param.put("deviceId", player_ids);
		param.put("mobile", ZenriZaPwrdUserInfo.getIntantce().mobile);
		param.put("encrypt", md5(player_ids+guid+md5key));	
		Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"player/bindGuestAndroid.php", param, true);
		return ret;
	}
	/**
	 * Three plain fields with no digest and alerts off.
	 */
	public Response postAppFlyerInfo(String customerUserID,String mIp,String mPlayerId) {
		this.alertFlage = false;
		Map<String,String> param=new HashMap<String,String>();
		param.put("adUserId", customerUserID);
		param.put("playerId", mPlayerId);
		param.put("ip", mIp);
		Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"paymentAD", param, true);
		return ret;
	}
	
	/**
	 * Same single-buffer shape as auLogin, sent to the temporary-password path.
	 */
	public Response auGetPassword(String secret) {
		Map<String,String> param=new HashMap<String,String>();
		param.put("buffer", secret);
		Response ret=getHttpsDataFromServer(AU_URL+"v1/users/get_temp_password", param, true);
		return ret;
	}
	
	/**
	 * location is only the language part of the Context's locale, for example "en" for an English
	 * locale in any region.
	 */
	public Response auGetLocalList(Context context) {
		Map<String,String> param=new HashMap<String,String>();
		param.put("location", getLanguage(context));
		Response ret=getHttpsDataFromServer(AU_URL+"v1/get_location_list", param, true);
		return ret;
	}
	
	/**
	 * Posts an empty body to the same endpoint postFeedBackType fills, so the endpoint tells the
	 * two apart by the fields alone.
	 */
	public Response auGetFeedBackType(Context context) {
		Map<String,String> param=new HashMap<String,String>();
		Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"feedbackType.php", param, true);
		return ret;
	}
	
	/**
	 * image carries the filePath string, not file contents, because the sender only form-encodes
	 * strings.
	 */
	public Response postFeedBackType(Context context,String qid,String placeNo,String filePath,String user_email,String content) {
		Map<String,String> param=new HashMap<String,String>();
		//playerid
		param.put("playerid", ZenriZaPwrdUserInfo.getIntantce().playid);
		//user id
		param.put("userid", ZenriZaPwrdUserInfo.getIntantce().uid);
		param.put("qid", qid);
		param.put("phone", placeNo);
		//图片
		param.put("image", filePath);
		//邮箱地址
		param.put("email", user_email);
		//反馈内容
		param.put("content", content);
		//角色id
		
		param.put("roleid", ZenriZaPwrdUserInfo.getIntantce().roleId);
		//角色名
	
		param.put("rolename", ZenriZaPwrdUserInfo.getIntantce().roleName);
		//game id
		
		param.put("gameid", RITAIPWRDPlatform.getInstance().getGameId(mContext));
		//区服id
		
		param.put("serverid", ZenriZaPwrdUserInfo.getIntantce().serverId);		
		Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"feedbackType.php", param, true);
		return ret;
	}
	
	/**
	 * Signs uid and md5key only; mobile is sent unsigned.
	 */
	public Response auAddPlayer(Context context,String uid) {
		Map<String,String> param=new HashMap<String,String>();
		param.put("userId", uid);
		param.put("mobile", ZenriZaPwrdUserInfo.getIntantce().mobile);
		param.put("encrypt", md5(uid+md5key));
		Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"player/addAndroid.php", param, true);
		return ret;
	}
	
	/**
	 * Same fields and digest as auAddPlayer, posted to the list endpoint with alerts off.
	 */
	public Response auGetPlayer(Context context,String uid) {
		this.alertFlage = false;
		Map<String,String> param=new HashMap<String,String>();
		param.put("userId",uid);
		param.put("mobile", ZenriZaPwrdUserInfo.getIntantce().mobile);
		param.put("encrypt", md5(uid+md5key));
		Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"player/listAndroid.php", param, true);
		return ret;
	}
	
	/**
	 * The access token travels as the buffer field over the HTTPS sender.
	 */
	public Response auFBLogin(Context context,String access_Token) {
		this.alertFlage = false;
		Map<String,String> param=new HashMap<String,String>();
		param.put("buffer", access_Token);
		Response ret=getHttpsDataFromServer(AU_URL+"v1/account/fb/login", param, true);
		return ret;
	}
	
	/**
	 * Sends the new password as buffer, with the HTTPS sender's reply rules.
	 */
	public Response auSetPassword(Context context,String password) {
		Map<String,String> param=new HashMap<String,String>();
		param.put("buffer", password);
		Response ret=getHttpsDataFromServer(AU_URL+"v1/users/restpswd", param, true);
		return ret;
	}
	
	/**
	 * userId comes from the stored auUserId, so it must be set before this call.
	 */
	public Response auSetAvatar(Context context,String url) {
		this.alertFlage = true;
		Map<String,String> param=new HashMap<String,String>();
		param.put("userId",ZenriZaPwrdUserInfo.getIntantce().auUserId);
		param.put("avatar", url);
		Response ret=getHttpsDataFromServer(AU_URL+"v1/users/setAvatar", param, true);
		return ret;
	}
	
	/**
	 * Same single-buffer shape as auLogin, sent to the forgot-password path.
	 */
	public Response auForgetPassword(Context context,String code) {
		Map<String,String> param=new HashMap<String,String>();
		param.put("buffer", code);
		Response ret=getHttpsDataFromServer(AU_URL+"v1/users/forgetpswd", param, true);
		return ret;
	}
	
	/**
	 * Alerts off, so a rejected code returns null from the HTTPS sender with no dialog unless it
	 * is 1000.
	 */
	public Response getUserInfo(Context context,String u_id) {
		this.alertFlage = false;
		Map<String,String> param=new HashMap<String,String>();
	    param.put("userId", u_id);
	    Response ret=getHttpsDataFromServer(AU_URL+"v1/users/getUserInfo", param, true);
	    return ret;
	}
	
	/**
	 * Uses the stored auUserId, like auSetAvatar, with alerts on.
	 */
	public Response auSetNickName(Context context,String name) {
		this.alertFlage = true;
		Map<String,String> param=new HashMap<String,String>();
	    param.put("userId", ZenriZaPwrdUserInfo.getIntantce().auUserId);
	    param.put("username", name);
	    Response ret=getHttpsDataFromServer(AU_URL+"v1/users/setName", param, true);
	    return ret;			
	}
	
	/**
	 * The refresh token is read from preferences each time, so a token saved just before this call
	 * is the one sent.
	 */
	public Response getAccessToken(Context context) {
		Map<String,String> param=new HashMap<String,String>();
		param.put("refreshToken", ZenrizaPwrdSharePreferencUtil.getRefreshToken(context));
		Response ret=getHttpsDataFromServer(AU_URL+"v1/token/getAccessToken", param, true);
		return ret;
	}
	
	/**
	 * Alerts off; the game id comes from the context argument.
	 */
	public Response getPubKey(Context context) {
		this.alertFlage = false;
		Map<String,String> param=new HashMap<String,String>();
		param.put("gameid",RITAIPWRDPlatform.getInstance().getGameId(context));
		Response ret=getHttpsDataFromServer(AU_URL+"v1/ssh/getPubKey", param, true);		
		return ret;
	}
	
	/**
	 * Signs userid, the literal "line", the stored gameToken and md5key, matching the type field.
	 */
	public Response lineLogin(Context context, String userid,String name,String avata) {
		this.alertFlage = false;
        Map<String,String> param=new HashMap<String,String>();
        param.put("userid",userid);
        param.put("type","line");
        param.put("token",ZenriZaPwrdUserInfo.getIntantce().gameToken);
        param.put("username",name);
        param.put("avatar",avata);
        param.put("encrypt", md5(userid+"line"+ZenriZaPwrdUserInfo.getIntantce().gameToken+md5key));        
        Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"v1/lineLoginAndroid.php", param, true);
		return ret;
	}
	
	/**
	 * The token argument is sent under username, while the token field carries the stored
	 * gameToken. Digest order is userid, gameToken, md5key.
	 */
	public Response upLoadLineFriendsList(Context context, String userid,String token,String jsonArray) {
		this.alertFlage = false;
        Map<String,String> param=new HashMap<String,String>();
        param.put("userid",userid);
        param.put("token",ZenriZaPwrdUserInfo.getIntantce().gameToken);
        param.put("username",token);  
        param.put("friends",jsonArray);        
        param.put("encrypt", md5(userid+ZenriZaPwrdUserInfo.getIntantce().gameToken+md5key));  
        Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"v1/uploadFriendList", param, true);
		return ret;
	}
	
	/**
	 * Same fields and endpoint as upLoadLineFriendsList, but the digest is userid, "line", md5key,
	 * with no game token.
	 */
	public Response upLoadLineGameFriendsList(Context context, String userid,String token,String jsonArray) {
		this.alertFlage = false;
		Map<String,String> param=new HashMap<String,String>();
        param.put("userid",userid);
        param.put("token",ZenriZaPwrdUserInfo.getIntantce().gameToken);
        param.put("username",token);  
        param.put("friends",jsonArray);        
        param.put("encrypt", md5(userid+"line"+md5key));  
        Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"v1/uploadFriendList", param, true);
		return ret;
	}
	
	/**
	 * Posts to the same upload endpoint without a friends field; token and jsonArray are not sent.
	 */
	public Response getLineFriendsList(Context context,  String userid,String token,String jsonArray) {
		this.alertFlage = false;
		 Map<String,String> param=new HashMap<String,String>();
	        param.put("userid",userid);
	        param.put("token",ZenriZaPwrdUserInfo.getIntantce().gameToken);
	        param.put("encrypt", md5(userid+ZenriZaPwrdUserInfo.getIntantce().gameToken+md5key));  
	        Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"v1/uploadFriendList", param, true);
			return ret;
	}

	/**
	 * Fixed window of begin 0 and limit 50. Digest order is gameToken, gameId, serverId, md5key.
	 */
	public Response getMoreList(Context context) {
		this.alertFlage = false;
		Map<String,String> param=new HashMap<String,String>();		
        param.put("gameId",RITAIPWRDPlatform.getInstance().getGameId(mContext));
        param.put("token",ZenriZaPwrdUserInfo.getIntantce().gameToken);
        param.put("begin", "0");
        param.put("limit", "50");
        param.put("serverId", ZenriZaPwrdUserInfo.getIntantce().serverId);   
        param.put("encrypt", md5(ZenriZaPwrdUserInfo.getIntantce().gameToken+RITAIPWRDPlatform.getInstance().getGameId(mContext)+
        		ZenriZaPwrdUserInfo.getIntantce().serverId+md5key));  
        Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"activity/getMoreAndroid.php", param, true);
		return ret;
	}

	/**
	 * Uses a "sign" field in place of "encrypt", keyed with its own literal instead of md5key.
	 * Digest order is gameid, playid, gameToken, time.
	 */
	public Response getValidate(Context context) {
		this.alertFlage = false;
		long time=System.currentTimeMillis();
		Map<String,String> param=new HashMap<String,String>();		
        param.put("gameid",RITAIPWRDPlatform.getInstance().getGameId(mContext));
        param.put("token",ZenriZaPwrdUserInfo.getIntantce().gameToken);
        param.put("t", time+"");
        // Concatenating "" writes a null playid as the text "null" here, matching what the digest
        // input contains.
        param.put("playerid",ZenriZaPwrdUserInfo.getIntantce().playid+"");   
        param.put("sign", md5(RITAIPWRDPlatform.getInstance().getGameId(mContext)+
        		ZenriZaPwrdUserInfo.getIntantce().playid+ZenriZaPwrdUserInfo.getIntantce().gameToken
        		+time+"YOUR_SIGN_KEY"));  
        Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"getValidate.php", param, true);
		return ret;
	}

	/**
	 * Same fields and digest order as getMoreList without paging.
	 */
	public Response getTopList(Context context) {
		this.alertFlage = false;	
		Map<String,String> param=new HashMap<String,String>();		
        param.put("gameId",RITAIPWRDPlatform.getInstance().getGameId(mContext));
        param.put("token",ZenriZaPwrdUserInfo.getIntantce().gameToken);       
        param.put("serverId", ZenriZaPwrdUserInfo.getIntantce().serverId);   
        param.put("encrypt", md5(ZenriZaPwrdUserInfo.getIntantce().gameToken+RITAIPWRDPlatform.getInstance().getGameId(mContext)+
        		ZenriZaPwrdUserInfo.getIntantce().serverId+md5key));  
        Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"activity/getTopListAndroid.php", param, true);
		return ret;
	}
	
	/**
	 * Fixed window of skip 0 and limit 50. Digest order is gameToken, playid, roleId, serverId,
	 * md5key.
	 */
	public Response getMyActivitys(Context context) {
		this.alertFlage =false;	
		Map<String,String> param=new HashMap<String,String>();		
        param.put("playerId",ZenriZaPwrdUserInfo.getIntantce().playid);
        param.put("token",ZenriZaPwrdUserInfo.getIntantce().gameToken);       
        param.put("serverId", ZenriZaPwrdUserInfo.getIntantce().serverId);
        param.put("roleId",ZenriZaPwrdUserInfo.getIntantce().roleId);
        param.put("skip", "0");
		param.put("limit", "50");
        param.put("encrypt", md5(ZenriZaPwrdUserInfo.getIntantce().gameToken+ZenriZaPwrdUserInfo.getIntantce().playid+
        		ZenriZaPwrdUserInfo.getIntantce().roleId+ZenriZaPwrdUserInfo.getIntantce().serverId+md5key));  
        Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"activity/getMineAndroid.php", param, true);
		return ret;
	}
	
	/**
	 * Same body and digest as getLineFriendsList; the token and jsonArray arguments are not sent.
	 */
	public Response getLineGameFriendsList(Context context,String userid,String token,String jsonArray) {
		this.alertFlage = false;
		Map<String,String> param=new HashMap<String,String>();
        param.put("userid",userid);
        param.put("token",ZenriZaPwrdUserInfo.getIntantce().gameToken);
        param.put("encrypt", md5(userid+ZenriZaPwrdUserInfo.getIntantce().gameToken+md5key));  
        Response ret=getDataFromServer(RITAIPWRDPlatform.getInstance().URL+"v1/uploadFriendList", param, true);
		return ret;
	}

	/**
	 * Returns 32 lower-case hex characters. Input is encoded with the platform default charset, so
	 * non-ASCII text hashes its bytes in that charset. A null argument throws at getBytes, which
	 * sits outside the try block.
	 */
	private String md5(String md5string) {
		byte[] source = md5string.getBytes();
		String s = null;
		char hexDigits[] = { // 用来将字节转换成 16 进制表示的字符
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
				'e', 'f' };
		try {
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("MD5");
			md.update(source);
			byte tmp[] = md.digest(); // MD5 的计算结果是一个 128 位的长整数，
			// 用字节表示就是 16 个字节
			char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符，
			// 所以表示成 16 进制需要 32 个字符
			int k = 0; // 表示转换结果中对应的字符位置
			for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节
				// 转换成 16 进制字符的转换
				byte byte0 = tmp[i]; // 取第 i 个字节
				// Worked example: byte 0xA5 (-91) becomes 0xFFFFFFA5 as an int, >>> 4 gives
				// 0x0FFFFFFA, and & 0xf keeps 0xa. The low nibble gives 5, so the pair reads "a5".
				str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换,
				// >>>
				// 为逻辑右移，将符号位一起右移
				str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
			}
			s = new String(str); // 换后的结果转换为字符串

		} catch (Exception e) {
			// On failure s stays null, so callers put a null encrypt value, which the senders then
			// write as the text "null".
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Returns the parsed reply for every HTTP 200 body that parses and whose code, when present,
	 * is numeric. It returns null for other statuses and for any exception, including a parse
	 * error or a non-numeric code. isLegal adds code 100 to the accepted codes.
	 */
	private Response getDataFromServer(String path,Map map,boolean isLegal) {
		URL url = null;
		Response jsonMap = null;
		byte[] data = null;
		HttpURLConnection urlConn = null;
		
		StringBuffer sb = new StringBuffer();
		try{
			int i = 0;
			// Joins key=value pairs with "&" in HashMap iteration order. Only values are
			// URL-encoded; keys are appended raw. For example, {a="x y"} becomes a=x+y.
			for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
				if (i != 0)
					sb.append("&");
				Map.Entry entry = (Map.Entry) iterator.next();
				Object mapKey = entry.getKey();
				String mapValue = (String) entry.getValue();
				// A null value is sent as the four-letter text null, not left out.
				mapValue = mapValue == null ? "null" : mapValue;
				sb.append(mapKey);
				sb.append("=");
				sb.append(URLEncoder.encode(mapValue, "UTF-8"));
				i++;
			}
			// only the keys are logged, the values may hold tokens or passwords
			LogUtil.debugLog("params=>"+map.keySet());
			// After encoding, the values are ASCII; the default charset only matters for keys,
			// which are not encoded.
			data = sb.toString().getBytes();
			url = new URL(path);
			LogUtil.debugLog(path);
			urlConn = (HttpURLConnection) url.openConnection();
			// Only the 15-second connect timeout is set here; no read timeout is set.
			urlConn.setConnectTimeout(15000);
			urlConn.setDoOutput(true);
			urlConn.setUseCaches(false);
			urlConn.setRequestMethod("POST");
			urlConn.setInstanceFollowRedirects(true);
			urlConn.setRequestProperty("accept", "*/*");
			urlConn.setRequestProperty("connection", "Keep-Alive");
			// The header reads "ritaisdk (Android release; maker Build/id)", filled from the Build
			// fields.
			urlConn.setRequestProperty("user-agent", String.format("%s (Android %s; %s Build/%s)", "ritaisdk", Build.VERSION.RELEASE,Build.MANUFACTURER,Build.ID));	
			urlConn.setRequestProperty("headerdata", HeaderUtil.getHeader(mContext));
			// The body is written after connect. The first getResponseCode call completes the
			// exchange and blocks until the status arrives.
			urlConn.connect();
			final DataOutputStream dos = new DataOutputStream(
					urlConn.getOutputStream());
			dos.write(data);
			dos.flush();
			dos.close();
			LogUtil.debugLog("Post 状态：" + urlConn.getResponseCode());
			// Only status 200 is parsed; every other status takes the else branch and returns
			// null.
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						urlConn.getInputStream()));
				String line;
				String body = "";
				// readLine drops line breaks, so a multi-line body is joined without them. JSON
				// parsing still works, since breaks between tokens are whitespace.
				while ((line = br.readLine()) != null) {
					body += line;
				}
				br.close();
				LogUtil.debugLog("Post请求方式成功，返回数据如下：" + body);
				// Gson returns null for an empty body, and the getCode call below then throws into
				// the catch block.
				jsonMap = getJsonMapFromString(body);
				// A reply without a code skips every check and is returned at the end, with no
				// preference write or dialog.
				if(jsonMap.getCode()!=null){
					// With isLegal, code 100 returns here before the lock update and before any
					// side effect.
					if(isLegal){
						if(Integer.parseInt(jsonMap.getCode())==100){
							return jsonMap;
						}
					}
					// getDeviceState passes isLegal false, so every coded reply from it reaches
					// this block. 15317 sets the shared lock and any other code, 0 included,
					// clears it.
					if(path.contains("getDeviceStateAndroid")){
						LogUtil.debugLog("=========Post请求方式成功 code 异常7========");
						if(Integer.parseInt(jsonMap.getCode())==15317){
							LogUtil.debugLog("=========Post请求方式成功 code 异常6========");
							ZenriZaPwrdUserInfo.getIntantce().lock=true;
						}else{
							LogUtil.debugLog("=========Post请求方式成功 code 异常5========");
							ZenriZaPwrdUserInfo.getIntantce().lock=false;
						}
					}
					// Code 0 returns after the possible lock update, with no other side effect.
					if(Integer.parseInt(jsonMap.getCode())==0){	
						return jsonMap;
					}
					
					// Code 3100 copies a non-empty type into the user info and hands the reply to
					// setToken, then returns without the net-limit write or a dialog.
					if(Integer.parseInt(jsonMap.getCode())==3100){
						if(jsonMap.getType()!=null&&!jsonMap.getType().equals("")){
							ZenriZaPwrdUserInfo.getIntantce().type=jsonMap.getType();	
							ZenriZaPwrdNetWorkRoute.getInstance().setToken(jsonMap);
							LogUtil.debugLog("-------setToken-------");
						}
						return jsonMap; 
					}
					
					// Every code not returned above reaches here and sets the net-limit
					// preference, whether alerts are on or off.
					ZenrizaPwrdSharePreferencUtil.setNetLimit(mContext, true);					
				
					if(jsonMap.getType()!=null&&!jsonMap.getType().equals("")){
						ZenriZaPwrdUserInfo.getIntantce().type=jsonMap.getType();	
						ZenriZaPwrdNetWorkRoute.getInstance().setToken(jsonMap);
						LogUtil.debugLog("-------setToken-------");
					}	
					
					// Code 2000 is passed to setToken even when the type branch above already
					// passed it.
					if(Integer.parseInt(jsonMap.getCode())==2000){
						ZenriZaPwrdNetWorkRoute.getInstance().setToken(jsonMap);
					}	

					// Code 1000 goes to netWorkError even with alerts off, so its preference write
					// always happens. For example, code 507 with alertFlage false sends no
					// broadcast and shows no dialog, and the reply is still returned.
					if(alertFlage||Integer.parseInt(jsonMap.getCode())==1000){
						netWorkError(Integer.parseInt(jsonMap.getCode()),jsonMap.getMessage());	
					}					
						
				}
			} else {
				LogUtil.debugLog("--Post方式请求失败--");
				// A non-200 status broadcasts type 99999999 and opens the generic network dialog
				// only when alerts are on.
				if (alertFlage) {
					Intent intent=new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);	
					intent.putExtra("type", 99999999);
					mContext.sendBroadcast(intent);
					AlertDialog.Builder b;
					b = new AlertDialog.Builder(mContext);
					b.setTitle(mContext.getResources().getString(
							ZenriZaPwrdResourceUtil.getStringId(mContext,
									"alert_title")));
			
					b.setPositiveButton(
							mContext.getResources().getString(
									ZenriZaPwrdResourceUtil.getStringId(mContext,
											"alert_ok")), null);
					b.setMessage(mContext.getResources().getString(
							ZenriZaPwrdResourceUtil.getStringId(mContext,
									"error_network")));
					show(b);
				}
				// Callers get null here, so they have to check for null before reading a code.
				return null;
			}
		}catch(Exception e){
			// Any exception broadcasts type 99999999 whether alerts are on or off, unlike the
			// non-200 branch.
			Intent intent=new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);	
			intent.putExtra("type", 99999999);
			mContext.sendBroadcast(intent);
			LogUtil.debugLog(alertFlage+"Post方式请求失败e="+e);
			LogUtil.debugLog("RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME ="+RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME );
			// The dialog is built inside its own Runnable. If mContext is not an Activity, the
			// cast throws and the inner catch drops it, so the method still returns null.
			if (alertFlage) {
				try{
					Activity a=(Activity)mContext;
					a.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							AlertDialog.Builder b;
							b = new AlertDialog.Builder(mContext);
							b.setTitle(mContext.getResources().getString(
									ZenriZaPwrdResourceUtil.getStringId(mContext,
											"alert_title")));
					
							b.setPositiveButton(
									mContext.getResources().getString(
											ZenriZaPwrdResourceUtil.getStringId(mContext,
													"alert_ok")), null);
							b.setMessage(mContext.getResources().getString(
									ZenriZaPwrdResourceUtil.getStringId(mContext,
											"error_network")));
							b.show();
						}
					});
				}catch(Exception es){
						
				}
			}	
			jsonMap = null;
		}			
		
		return jsonMap;

	}
	
	/**
	 * Builds the same body and headers as getDataFromServer and adds the helper's SSL socket
	 * factory. It returns the reply only when there is no code, on 0, on 100 with isLegal, or on
	 * 3100. Every other code returns null after the side effects, while the plain sender returns
	 * the reply in that case.
	 */
	private Response getHttpsDataFromServer(String path,Map map,boolean isLegal) {
		URL url = null;
		Response jsonMap = null;
		byte[] data = null;
		HttpsURLConnection urlConn = null;
		
		StringBuffer sb = new StringBuffer();
		try{
			int i = 0;
			for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
				if (i != 0)
					sb.append("&");
				Map.Entry entry = (Map.Entry) iterator.next();
				Object mapKey = entry.getKey();
				String mapValue = (String) entry.getValue();
				mapValue = mapValue == null ? "null" : mapValue;
				sb.append(mapKey);
				sb.append("=");
				sb.append(URLEncoder.encode(mapValue, "UTF-8"));
				i++;
			}
			// only the keys are logged, the values may hold tokens or passwords
			LogUtil.debugLog("params=>"+map.keySet());
			data = sb.toString().getBytes();
			url = new URL(path);
			LogUtil.debugLog(path);
			urlConn = (HttpsURLConnection) url.openConnection();
			urlConn.setConnectTimeout(15000);
			// The socket factory has to be set before connect to take effect; it comes from
			// httpsHelper's SSLContext.
			urlConn.setSSLSocketFactory(httpsHelper.getSSLContext().getSocketFactory()) ;
			urlConn.setDoOutput(true);
			urlConn.setUseCaches(false);
			urlConn.setRequestMethod("POST");
			urlConn.setInstanceFollowRedirects(true);
			urlConn.setRequestProperty("accept", "*/*");
			urlConn.setRequestProperty("connection", "Keep-Alive");
			urlConn.setRequestProperty("user-agent", String.format("%s (Android %s; %s Build/%s)", "ritaisdk", Build.VERSION.RELEASE,Build.MANUFACTURER,Build.ID));	
			urlConn.setRequestProperty("headerdata", HeaderUtil.getHeader(mContext));
			urlConn.connect();
			final DataOutputStream dos = new DataOutputStream(
					urlConn.getOutputStream());
			dos.write(data);
			dos.flush();
			dos.close();
			LogUtil.debugLog("Post 状态：" + urlConn.getResponseCode());
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						urlConn.getInputStream()));
				String line;
				String body = "";
				while ((line = br.readLine()) != null) {
					body += line;
				}
				br.close();
				LogUtil.debugLog("Post请求方式成功，返回数据如下：" + body);
				
				
				jsonMap = getJsonMapFromString(body);
				LogUtil.debugLog("=========Post请求方式成功 code 异常1========");
				// A reply without a code is returned as is, before any numeric parsing.
				if(jsonMap.getCode()==null){
					LogUtil.debugLog("=========Post请求方式成功 code 异常2========");
					return jsonMap;
				}
				
				// One check for both accepted cases. For example, code 100 with isLegal false
				// fails it and goes on to the net-limit write and the alert check.
				if((isLegal&&Integer.parseInt(jsonMap.getCode())==100)||Integer.parseInt(jsonMap.getCode())==0){
					return jsonMap;
				}
				
				// Same 3100 handling as the plain sender: copy the type if present, call setToken,
				// and return without a dialog.
				if(Integer.parseInt(jsonMap.getCode())==3100){					
					if(jsonMap.getType()!=null&&!jsonMap.getType().equals("")){
						ZenriZaPwrdUserInfo.getIntantce().type=jsonMap.getType();	
						ZenriZaPwrdNetWorkRoute.getInstance().setToken(jsonMap);
					}
					return jsonMap; 
				}
				
				// Unlike the plain sender, this runs before the lock update, so a rejected
				// device-state reply here also sets the net-limit preference.
				ZenrizaPwrdSharePreferencUtil.setNetLimit(mContext, true);					
			
				if(jsonMap.getType()!=null&&!jsonMap.getType().equals("")){
					ZenriZaPwrdUserInfo.getIntantce().type=jsonMap.getType();	
					ZenriZaPwrdNetWorkRoute.getInstance().setToken(jsonMap);
				}		
				
				// Code 0 has already returned above, so here the lock keeps its old value on code
				// 0, whereas the plain sender clears it first.
				if(path.contains("getDeviceStateAndroid")){
					LogUtil.debugLog("=========Post请求方式成功 code 异常7========"+alertFlage);
					if(Integer.parseInt(jsonMap.getCode())==15317){
						ZenriZaPwrdUserInfo.getIntantce().lock=true;
						LogUtil.debugLog("=========Post请求方式成功 code 异常6========");
					}else{
						ZenriZaPwrdUserInfo.getIntantce().lock=false;
						LogUtil.debugLog("=========Post请求方式成功 code 异常5========");
					}
				}			
				// As in the plain sender, 1000 reaches netWorkError with alerts off; the method
				// still returns null afterwards.
				if(alertFlage||Integer.parseInt(jsonMap.getCode())==1000)
					netWorkError(Integer.parseInt(jsonMap.getCode()),jsonMap.getMessage());		
			} else {
				LogUtil.debugLog("--Post方式请求失败--");
				if (alertFlage) {
					Intent intent=new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);	
					intent.putExtra("type", 99999999);
					mContext.sendBroadcast(intent);
					AlertDialog.Builder b;
					b = new AlertDialog.Builder(mContext);
					b.setTitle(mContext.getResources().getString(
							ZenriZaPwrdResourceUtil.getStringId(mContext,
									"alert_title")));

					b.setPositiveButton(
							mContext.getResources().getString(
									ZenriZaPwrdResourceUtil.getStringId(mContext,
											"alert_ok")), null);
					b.setMessage(mContext.getResources().getString(
							ZenriZaPwrdResourceUtil.getStringId(mContext,
									"error_network")));
					show(b);
				}
				return null;
			}
		}catch(Exception e){
			// Unlike getDataFromServer, the broadcast here is sent only when alerts are on. The
			// dialog goes through show, so a Context that is not an Activity makes this catch
			// block throw.
			LogUtil.debugLog(alertFlage+"Post方式请求失败="+e);
			if (alertFlage) {
				AlertDialog.Builder b;
				Intent intent=new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);	
				intent.putExtra("type", 99999999);
				mContext.sendBroadcast(intent);
				b = new AlertDialog.Builder(mContext);
				b.setTitle(mContext.getResources().getString(
						ZenriZaPwrdResourceUtil.getStringId(mContext,
								"alert_title")));
		
				b.setPositiveButton(
						mContext.getResources().getString(
								ZenriZaPwrdResourceUtil.getStringId(mContext,
										"alert_ok")), null);
				b.setMessage(mContext.getResources().getString(
						ZenriZaPwrdResourceUtil.getStringId(mContext,
								"error_network")));
				show(b);
			}	
		}			
		
		// Reached by every code not returned above and by every caught exception, so HTTPS callers
		// get null for rejected codes.
		return null;

	}
	/**
	 * Always broadcasts the code and message first, then picks a reaction by code. 100 does
	 * nothing more and 1000 writes preferences without a dialog. Every other code shows the server
	 * message in a dialog whose OK button may open a platform view.
	 */
	private void netWorkError(int type,String message){
		//BroadCast
			Intent intent=new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);	
			intent.putExtra("type", type);
			intent.putExtra("message", message);
			mContext.sendBroadcast(intent);	
		AlertDialog.Builder b=null;
			// A code with no case falls to default, which shows the message with a plain OK
			// button.
			switch (type) {
			case 100:
				break;
			case 507:
				b = new AlertDialog.Builder(mContext);
				b.setTitle(mContext.getResources().getString(
						ZenriZaPwrdResourceUtil.getStringId(mContext,
								"alert_title")));

				b.setPositiveButton(
						mContext.getResources().getString(
								ZenriZaPwrdResourceUtil.getStringId(mContext,
										"alert_ok")), new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				b.setMessage(message);
				show(b);
				break;
			case 1000:
				// The sdk value picks the preferences mode: above 8 it is MODE_MULTI_PROCESS,
				// otherwise MODE_PRIVATE.
				int sdk = android.os.Build.VERSION.SDK_INT;
				SharedPreferences sp = mContext.getSharedPreferences("ZenriZaPwrdSdk",
						sdk > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
				LogUtil.debugLog("已经在其他设备上登陆过了");
				SharedPreferences.Editor e = sp.edit();
				e.putString("loginAgain", "yes");
				e.putString("loginAgainMessage", message);
				// commit writes synchronously on the request thread, so the loginAgain flag and
				// its message are stored before the sender returns.
				e.commit();
				break;
			// 1100 and 1300 build the same dialog, and OK opens showUser; cancel just closes it.
			case 1100:		
				b = new AlertDialog.Builder(mContext);
				b.setTitle(mContext.getResources().getString(
						ZenriZaPwrdResourceUtil.getStringId(mContext,
								"alert_title")));

				b.setPositiveButton(
						mContext.getResources().getString(
								ZenriZaPwrdResourceUtil.getStringId(mContext,
										"alert_ok")), new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								RITAIPWRDPlatform.getInstance().showUser(mContext);
							}
						});
				b.setNegativeButton(
						mContext.getResources().getString(
								ZenriZaPwrdResourceUtil.getStringId(mContext,
										"alert_cancel")), null);
				b.setMessage(message);
				show(b);	
				break;
			// 1200 and 1400 build the same dialog, and OK opens showLoginView.
			case 1200:	
				b = new AlertDialog.Builder(mContext);
				b.setTitle(mContext.getResources().getString(
						ZenriZaPwrdResourceUtil.getStringId(mContext,
								"alert_title")));

				b.setPositiveButton(
						mContext.getResources().getString(
								ZenriZaPwrdResourceUtil.getStringId(mContext,
										"alert_ok")), new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								RITAIPWRDPlatform.getInstance().showLoginView(mContext);
							}
						});
				b.setNegativeButton(
						mContext.getResources().getString(
								ZenriZaPwrdResourceUtil.getStringId(mContext,
										"alert_cancel")), null);
				b.setMessage(message);
				show(b);				
				break;
			case 1300:		
				b = new AlertDialog.Builder(mContext);
				b.setTitle(mContext.getResources().getString(
						ZenriZaPwrdResourceUtil.getStringId(mContext,
								"alert_title")));

				b.setPositiveButton(
						mContext.getResources().getString(
								ZenriZaPwrdResourceUtil.getStringId(mContext,
										"alert_ok")), new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								RITAIPWRDPlatform.getInstance().showUser(mContext);
							}
						});
				b.setNegativeButton(
						mContext.getResources().getString(
								ZenriZaPwrdResourceUtil.getStringId(mContext,
										"alert_cancel")), null);
				b.setMessage(message);
				show(b);	
				break;
			case 1400:
				b = new AlertDialog.Builder(mContext);
				b.setTitle(mContext.getResources().getString(
						ZenriZaPwrdResourceUtil.getStringId(mContext,
								"alert_title")));

				b.setPositiveButton(
						mContext.getResources().getString(
								ZenriZaPwrdResourceUtil.getStringId(mContext,
										"alert_ok")), new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								RITAIPWRDPlatform.getInstance().showLoginView(mContext);
							}
						});
				b.setNegativeButton(
						mContext.getResources().getString(
								ZenriZaPwrdResourceUtil.getStringId(mContext,
										"alert_cancel")), null);
				b.setMessage(message);
				show(b);			
				break;
			// 1500 differs only in opening showBindLoginView on OK.
			case 1500:
				b = new AlertDialog.Builder(mContext);
				b.setTitle(mContext.getResources().getString(
						ZenriZaPwrdResourceUtil.getStringId(mContext,
								"alert_title")));

				b.setPositiveButton(
						mContext.getResources().getString(
								ZenriZaPwrdResourceUtil.getStringId(mContext,
										"alert_ok")), new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								RITAIPWRDPlatform.getInstance().showBindLoginView(mContext);
							}
						});
				b.setNegativeButton(
						mContext.getResources().getString(
								ZenriZaPwrdResourceUtil.getStringId(mContext,
										"alert_cancel")), null);
				b.setMessage(message);
				show(b);			
				break;
			// On OK, 2000 sends a second broadcast with type 10016 on top of the one sent on
			// entry.
			case 2000:
				b = new AlertDialog.Builder(mContext);
				b.setTitle(mContext.getResources().getString(
						ZenriZaPwrdResourceUtil.getStringId(mContext,
								"alert_title")));

				b.setPositiveButton(
						mContext.getResources().getString(
								ZenriZaPwrdResourceUtil.getStringId(mContext,
										"alert_ok")), new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent=new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);	
								intent.putExtra("type", 10016);		
								mContext.sendBroadcast(intent);
							}
						});
				b.setMessage(message);
				show(b);					
				break;
			// 2002 behaves the same as default: the message with an OK button that does nothing.
			case 2002:
				b = new AlertDialog.Builder(mContext);
				b.setTitle(mContext.getResources().getString(
						ZenriZaPwrdResourceUtil.getStringId(mContext,
								"alert_title")));

				b.setPositiveButton(
						mContext.getResources().getString(
								ZenriZaPwrdResourceUtil.getStringId(mContext,
										"alert_ok")), new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				b.setMessage(message);
				show(b);					
				break;
			default:
				b = new AlertDialog.Builder(mContext);
				b.setTitle(mContext.getResources().getString(
						ZenriZaPwrdResourceUtil.getStringId(mContext,
								"alert_title")));

				b.setPositiveButton(
						mContext.getResources().getString(
								ZenriZaPwrdResourceUtil.getStringId(mContext,
										"alert_ok")), new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				b.setMessage(message);
				show(b);		
				break;
			}
	}

	/** Shows the dialog on the UI thread, so the request thread goes on and returns the reply. */
	private void show(final AlertDialog.Builder b) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				b.show();
			}
		});
	}

	/**
	 * Pretty printing only affects output, so it has no effect on parsing. Malformed JSON throws a
	 * runtime exception that the senders' catch blocks turn into a null result.
	 */
	private Response getJsonMapFromString(String jsonString) {
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		return gson.fromJson(jsonString, Response.class);
	}

	/**
	 * Returns only the language code of the current configuration locale, such as "en", with no
	 * region part.
	 */
	private String getLanguage(Context context){
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.getLanguage();
	}
}
