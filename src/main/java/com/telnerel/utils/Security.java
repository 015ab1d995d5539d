package com.telnerel.utils;

import java.security.MessageDigest;

/**
 * One-way hash of the device ids (IMEI, MAC) sent to the CPA server: lowercase hex MD5.
 */
public class Security {

	public static String md5Hex(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
