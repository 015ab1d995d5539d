/*
 * Computes HMAC-MD5: setKey feeds the padded inner key into the shared md5 digest, update adds
 * message bytes, and digest wraps that inner hash in an outer MD5 over k_opad, so setKey must come
 * before update.
 */
package com.tortatix.authx;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HMAC_MD5Hash {
	private final byte[] k_opad = new byte[64];
	private final MessageDigest md5;

	public HMAC_MD5Hash() throws NoSuchAlgorithmException {
		md5 = MessageDigest.getInstance("MD5");
	}

	public static byte[] md5Digest(byte[] input)
			throws NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		return md5.digest(input);
	}

	public void setKey(byte[] secret) throws NoSuchAlgorithmException {
		byte[] k_ipad = new byte[64];
		int keylen = secret.length;
		// Keys longer than the 64-byte block are hashed to 16 bytes first.
		if (keylen > 64) {
			byte[] key = md5Digest(secret);
			System.arraycopy(key, 0, k_ipad, 0, key.length);
			System.arraycopy(key, 0, k_opad, 0, key.length);
			keylen = key.length;
		} else {
			System.arraycopy(secret, 0, k_ipad, 0, secret.length);
			System.arraycopy(secret, 0, k_opad, 0, secret.length);
		}
		int i;
		for (i = 0; i < keylen; i++) {
			k_ipad[i] ^= 0x36;
			k_opad[i] ^= 0x5c;
		}
		// Bytes past the key get the bare pad constants, as if the key were zero-padded.
		for (; i < 64; i++) {
			k_ipad[i] = 0x36;
			k_opad[i] = 0x5c;
		}
		md5.update(k_ipad);
	}

	public void update(byte[] data) {
		md5.update(data);
	}

	public byte[] digest() throws NoSuchAlgorithmException {
		byte[] d = md5.digest();
		// The outer hash uses a fresh digest, since md5.digest() has just reset the inner one.
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(k_opad);
		md5.update(d);
		return md5.digest();
	}
}
