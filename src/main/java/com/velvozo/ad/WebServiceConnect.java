package com.velvozo.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WebServiceConnect extends AsyncTask<WebServiceDO.WebServiceFuncDO, Void, Message> {

	private boolean isConnect = false;

	private Context context;
	private Handler handler;

	@SuppressWarnings("unused")
	private String JSON_RETURN_DATA = "JSON's Data";

	public WebServiceConnect() {

	}

	public WebServiceConnect(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
		isConnect = checkNetworkStatus();
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		if (handler != null) {
			handler.dispatchMessage(result);
		}
	}

	private boolean checkNetworkStatus() {

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	protected Message doInBackground(WebServiceDO.WebServiceFuncDO... params) {
		Message msg = new Message();

		try {
			HttpPost httpRequest;
			DefaultHttpClient httpclient = null;
			BasicHttpResponse httpResponse;
			String valueHttp = null;
			if (isConnect) {
				try {
					httpRequest = new HttpPost(params[0].WebServiceUrl + params[0].FuncName);
					httpRequest.setEntity(new UrlEncodedFormEntity(params[0].lstParams, HTTP.UTF_8));
					if (handler != null) {
						handler.sendEmptyMessage(1);
					}
					HttpParams httpParameters = new BasicHttpParams();
					int timeoutConnection = 10000; // 10s
					HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
					int timeoutSocket = 10000; // 10s
					HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

					httpclient = new DefaultHttpClient(httpParameters);
					httpResponse = (BasicHttpResponse)httpclient.execute(httpRequest);
					HttpEntity entity = httpResponse.getEntity();
					valueHttp = EntityUtils.toString(entity);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (httpclient != null) {
						httpclient.getConnectionManager().shutdown();
					}
				}
			}
			if (valueHttp != null) {
				Log.d("Response", valueHttp);
				if (params[0].ParserType == WebServiceDO.ParserType.ParserAd) {
					msg.what = 1;
					msg.obj = parserAd(valueHttp);
				} else if (params[0].ParserType == WebServiceDO.ParserType.ParserFeeBack) {
					msg.what = 1;
					msg.obj = valueHttp;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			msg = new Message();
		}

		return msg;

	}

	private WebServiceDO.ResultDO parserAd(String value) throws Exception {
		WebServiceDO.ResultDO wsdo = new WebServiceDO().new ResultDO();
		JSONObject jo = new JSONObject(value);
		wsdo.result = jo.getString("result");
		wsdo.error_msg = jo.getString("error_msg");
		JSONObject joItem = jo.optJSONObject("item");
		if (joItem == null) {
			return wsdo;
		}
		wsdo.item = new WebServiceDO().new ItemDO();
		wsdo.item.bannerCode = joItem.optString("bannerCode");
		wsdo.item.bannerName = joItem.optString("bannerName");
		wsdo.item.bannerUrlType = joItem.optString("bannerUrlType");
		wsdo.item.bannerUrl = joItem.optString("bannerUrl");
		wsdo.item.mediaType = joItem.optString("mediaType");
		wsdo.item.bannerImage = joItem.optString("bannerImage");
		wsdo.item.bannerHtmlUrl = joItem.optString("bannerHtmlUrl");
		wsdo.item.bannerText = joItem.optString("bannerText");
		wsdo.item.hasAction = joItem.optString("hasAction");
		wsdo.item.actionName = joItem.optString("actionName");
		wsdo.item.actionText = joItem.optString("actionText");
		wsdo.item.actionText2 = joItem.optString("actionText2");
		wsdo.item.actionStartDate = joItem.optString("actionStartDate");
		wsdo.item.actionEndDate = joItem.optString("actionEndDate");
		wsdo.item.actionIcon = joItem.optString("actionIcon");
		wsdo.item.hasTrack = joItem.optString("hasTrack");
		wsdo.item.appID = joItem.optString("appID");
		wsdo.item.icon = joItem.optString("icon");
		wsdo.item.iconUrl = joItem.optString("iconUrl");
		wsdo.item.bannerType = joItem.optInt("bannerType");
		return wsdo;
	}
}
