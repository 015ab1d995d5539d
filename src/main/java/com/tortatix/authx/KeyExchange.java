package com.tortatix.authx;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

final class KeyExchange implements Server.ThreadSyncCallConext {
	public static final class RC4Pair {
		final RC4 rc4in;
		final RC4 rc4out;

		public RC4Pair(KeyExchange keyExchange) {
			this.rc4in = keyExchange.rc4in;
			this.rc4out = keyExchange.rc4out;
		}
	}

	private final static KeyExchange defaultinstance = new KeyExchange();

	public static KeyExchange getDefault() {
			return defaultinstance;
	}

	@Override
	public KeyExchange getKeyExchangeInstance() {
		return this;
	}

	private final Object mutex = new Object();
	private RC4 rc4in = null;
	private RC4 rc4out = null;
	private long lastactivetime = 0;
	private String sessionid = null;

	private void initialzieSession(String sid, byte[] inkey, byte[] outkey) {
		rc4in = new RC4();
		rc4in.setKey(inkey);

		rc4out = new RC4();
		rc4out.setKey(outkey);

		lastactivetime = System.currentTimeMillis();
		sessionid = sid;
	}

	public RC4Pair getRC4() throws Exception {
		synchronized (mutex) {
			return new RC4Pair(this);
		}
	}

	public String getSessionID(String appid, String appsecret) throws Exception {
		synchronized (mutex) {
			if ((sessionid == null)
					|| (System.currentTimeMillis() - lastactivetime >= Const.sessiontimeout)) {
				doKeyExchange(appid, appsecret);
			}
			lastactivetime = System.currentTimeMillis();
			return sessionid;
		}
	}

	public void clearSession() {
		synchronized (mutex) {
			sessionid = null;
			lastactivetime = 0;
			rc4in = null;
			rc4out = null;
		}
	}

	private static byte[] makeRandValues() {
		SecureRandom rnd = new SecureRandom();
		byte[] v = new byte[Const.keyexchangerandsize];
		rnd.nextBytes(v);
		return v;
	}

	private static byte[] encryptRSAPublic(byte[] data)
			throws InvalidKeySpecException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException {
        BigInteger n = new BigInteger(Const.rsa_public_key_n);
        BigInteger e = new BigInteger(Const.rsa_public_key_e);
		final KeyFactory kf = KeyFactory.getInstance("RSA");
		final PublicKey publickey = kf.generatePublic(new RSAPublicKeySpec(n, e));
		final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publickey);
		return cipher.doFinal(data);
	}

	private static byte[] decryptRSAPublic(byte[] data)
			throws InvalidKeySpecException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException {
        BigInteger n = new BigInteger(Const.rsa_public_key_n);
        BigInteger e = new BigInteger(Const.rsa_public_key_e);
		final KeyFactory kf = KeyFactory.getInstance("RSA");
		final PublicKey publickey = kf.generatePublic(new RSAPublicKeySpec(n, e));
		final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, publickey);
		return cipher.doFinal(data);
	}

	private void doKeyExchange(String appid, String appsecret) throws Exception {
		HttpClient httpclient = new HttpClient();
		Values vars = new Values(appid);

		byte[] rndclient = makeRandValues();
		final String randvalue = Base64Encoder.encode(encryptRSAPublic(rndclient));
		vars.put("rand", randvalue);

		vars.sign(appsecret);

		final String urlstring = vars.makeUrl(Const.keyexchangeurl());

		final String result = httpclient.getHttpRequest(urlstring);
		vars = Values.fromJSonResult(result);
		final int errorcode = vars.getErrorCode();
		if (errorcode != 0) {
			throw new ErrorException(vars);
		}

		byte[] rndserver = decryptRSAPublic(Base64Decoder.decode(vars.get("rand")));
		if(rndserver.length!=Const.keyexchangerandsize){
			throw new DataException(ErrorCodes.data_error_keyexchange_bad_rand_data, "server response bad rand size = "+rndserver.length);
		}
		
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(rndclient, 0, 16);
		md5.update(rndserver, 0, 16);
		byte[] rc4outkey = md5.digest();
		
		md5 = MessageDigest.getInstance("MD5");
		md5.update(rndclient, 16, 16);
		md5.update(rndserver, 16, 16);
		byte[] rc4inkey = md5.digest();

		initialzieSession(httpclient.getSessionID(), rc4inkey, rc4outkey);
	}
}
