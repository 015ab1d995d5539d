package com.zenriza.pwrd.sdk.util;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * AU 服务器的 https: 只信任 raw 资源里的服务器证书
 */
public class HttpsHelper {

	private static HttpsHelper httpsHelper;
	private SSLContext sslContext;

	private HttpsHelper(Context context, int rawId) {
		try {
			InputStream in = context.getResources().openRawResource(rawId);
			Certificate certificate;
			try {
				certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
			} finally {
				in.close();
			}
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);
			keyStore.setCertificateEntry("manage", certificate);
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(keyStore);
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
		} catch (Exception e) {
			LogUtil.debugLog("https error " + e);
		}
	}

	public static synchronized HttpsHelper getInstance(Context context, int rawId) {
		if (httpsHelper == null) {
			httpsHelper = new HttpsHelper(context, rawId);
		}
		return httpsHelper;
	}

	public SSLContext getSSLContext() {
		return sslContext;
	}
}
