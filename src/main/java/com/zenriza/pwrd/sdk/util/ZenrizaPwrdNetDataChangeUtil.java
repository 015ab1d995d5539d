package com.zenriza.pwrd.sdk.util;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * AU 服务器请求的 buffer: 字段的 json 用服务器的公钥 (getConfig.php 的 key) RSA 加密, 再 Base64
 */
public class ZenrizaPwrdNetDataChangeUtil {

	public static String auLoginBuffer(Context context, String username, String password) {
		JSONObject json = new JSONObject();
		try {
			json.put("mobile", username);
			json.put("password", password);
			json.put("location", ZenrizaPwrdSharePreferencUtil.getLocation(context));
		} catch (Exception e) {
		}
		return encrypt(context, json);
	}

	public static String auFBLoginBuffer(Context context, String fbId, String gameId) {
		JSONObject json = new JSONObject();
		try {
			json.put("fbId", fbId);
			json.put("gameId", gameId);
		} catch (Exception e) {
		}
		return encrypt(context, json);
	}

	public static String getTempPassword(Context context, String mobile, String location) {
		JSONObject json = new JSONObject();
		try {
			json.put("mobile", mobile);
			json.put("location", location);
		} catch (Exception e) {
		}
		return encrypt(context, json);
	}

	public static String setTempPassword(Context context, String mobile, String newPassword, String oldPassword) {
		JSONObject json = new JSONObject();
		try {
			json.put("mobile", mobile);
			json.put("password", newPassword);
			json.put("oldPassword", oldPassword);
		} catch (Exception e) {
		}
		return encrypt(context, json);
	}

	private static String encrypt(Context context, JSONObject json) {
		try {
			byte[] key = Base64.decode(ZenrizaPwrdSharePreferencUtil.getPubKey(context), Base64.NO_WRAP);
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			return Base64.encodeToString(cipher.doFinal(json.toString().getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtil.debugLog("buffer error " + e);
			return "";
		}
	}
}
