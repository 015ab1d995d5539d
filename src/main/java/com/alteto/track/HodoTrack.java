/*
 * Reports an app install to a remote endpoint once per start() call. The constructor gathers the
 * device ID, the Wi-Fi MAC address and the package name into form fields. start() posts those
 * fields from a new thread. On a 200 reply, run() records success in private preferences keyed by
 * the package name and then calls the listener. Set the listener before start(), because run()
 * reads it from the worker thread; the HTTP client is shut down whether the post succeeds, fails
 * or throws.
 */
package com.alteto.track;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HodoTrack implements Runnable {
	/**
	 * The endpoint can be changed through the alteto.cpi_url system property; when the property is
	 * absent, the built-in default is used.
	 */
	private String url = System.getProperty("alteto.cpi_url", "https://cpi.tracking.example/cpi/sendcpi.php");

	private Context context;
	private Thread thread;
	private HttpPost httpRequest = null;
	private HttpResponse httpResponse;

	private List<NameValuePair> params;
	private TrackListener listener;

	private String imei;
	private String macaddress;
	private String trackCode;
	private String version = "2.0.0";

	public HodoTrack(Context context) {
		Log.d("track", "init");
		this.context = context;

		// Each lookup returns an empty string if its system-service call throws. The values are
		// fixed into params here, so later device changes are not reflected in this instance's
		// report.
		imei = getIMEI(context);
		trackCode = context.getApplicationContext().getPackageName();
		macaddress = getMacAddress(context);

		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", imei));
		params.add(new BasicNameValuePair("macaddress", macaddress));
		params.add(new BasicNameValuePair("ostype", "android"));
		params.add(new BasicNameValuePair("version", version));
		params.add(new BasicNameValuePair("app_track_code", trackCode));
	}

	public void setListener(TrackListener trackListener) {
		this.listener = trackListener;
	}

	public void start() {
		Log.d("track", "start");
		// Each call creates a new thread, so calling start() twice sends the report twice.
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			String strResult;
			httpRequest = new HttpPost(url);
			HttpParams httpParameters = new BasicHttpParams();
			// The connection and the socket read each time out after 10000 ms. A timeout is caught
			// by the catch block below and reported to the listener as a failure.
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			httpRequest.setParams(httpParameters);
			httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				Log.d("track", "ok");
				strResult = EntityUtils.toString(httpResponse.getEntity(),
						"utf-8");
				SharedPreferences settings = context.getSharedPreferences(
						"hodotrack", Activity.MODE_PRIVATE);
				SharedPreferences.Editor PE = settings.edit();
				// The flag is written under the package name in the hodotrack preferences, and
				// only after a 200 status; any other status or an exception leaves it unset.
				PE.putBoolean(trackCode, true);
				PE.commit();
				if (listener != null) {
					listener.onDone();
				}
				Log.d("track", strResult);
			} else {
				Log.d("track", "failed!!");
				if (listener != null) {
					listener.onFailed("連線失敗！");
				}
			}
		} catch (Exception e) {
			Log.e("track", "" + e);
			if (listener != null) {
				listener.onFailed("連線失敗！");
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	private String getIMEI(Context context) {
		String imei = "";
		try {
			TelephonyManager telephony = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephony.getDeviceId();
		} catch (Exception e) {
		}
		return imei;
	}

	private String getMacAddress(Context context) {

		String macArrdess = "";
		try {
			WifiManager wifiMan = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			macArrdess = wifiInf.getMacAddress();
		} catch (Exception e) {
		}
		return macArrdess;
	}
}
