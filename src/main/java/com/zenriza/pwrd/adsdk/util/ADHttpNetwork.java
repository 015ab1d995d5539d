/*
 * Posts form-encoded parameters to the ad config server and parses the JSON reply into an
 * ADResponse with Gson. The constructor relaxes StrictMode for the calling thread and resolves the
 * base URL. getADConfig appends "static" to that base and sends gameId and ostype through
 * getDataFromServer. That method returns the parsed reply for HTTP 200, and null for any other
 * status or failure.
 */
package com.zenriza.pwrd.adsdk.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenriza.pwrd.adsdk.bean.ADResponse;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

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

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD) public class ADHttpNetwork{
	
	//测试是不是弹窗
	private boolean alertFlage = true;
	private String  md5key = "YOUR_MD5_KEY";
	private String URL = "http://ads.example/";
	private String AU_URL;
	private String OSTYPE="android";
	private Context mContext;
	private HttpsHelper httpsHelper;
	public ADHttpNetwork(Context context){
        this.mContext =context;
        // permitAll lifts StrictMode checks for the calling thread, so network work on it is not
        // rejected by StrictMode; the policy stays in force for that thread afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
        StrictMode.setThreadPolicy(policy);
		try {
			// The resource default is evaluated before the property is read, so a missing ad_url
			// resource throws even when the system property is set, and URL then keeps its field
			// default.
			URL = System.getProperty("ad_url", context.getString(ZenriZaPwrdResourceUtil.getStringId(this.mContext, "ad_url")));
		} catch (Exception e) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder b=new AlertDialog.Builder(mContext);
					b.setCancelable(false);
					b.setTitle("提醒");
					b.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					b.setMessage("请配置广告sdk的url");
					b.show();
				}
			});
		}
	}
	
	//广告配置参数
	public ADResponse getADConfig(String gameId) throws Exception{
		Map<String, String> requestParams=new HashMap<String, String>();
	
		requestParams.put("gameId", gameId);
		requestParams.put("ostype", OSTYPE);
		
		// The base URL must end with a slash, because "static" is appended directly.
		return getDataFromServer(URL+"static",requestParams,false);
	}

	//post请求方式
	private ADResponse getDataFromServer(String surl,Map params,boolean flage) {
		ADResponse map=null;
		int i=0;
		try{
		    Iterator it = params.entrySet().iterator();  
			StringBuffer parambuf =new StringBuffer();
		    
			   // 将参数转换成字节流
			   i = 0;  
			  
		      while (it.hasNext()) {  
		    	  
				 if (i != 0)
						parambuf.append("&");
		    	  
		    	  Map.Entry entry = (Map.Entry) it.next();  
		    	  Object key = entry.getKey();  
		    	  String value = (String)entry.getValue();
				  if (value == null)
						value = "null";
		    	  parambuf.append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));  
				  i++;
			  }
		      LogUtil.debugLog("params=>"+params);
   		   	  // getBytes uses the default charset, but after encoding the text is plain ASCII, so
   		   	  // the bytes match.
   		   	  byte[] data = parambuf.toString().getBytes();
  
   		   	  URL url = new URL(surl);
   		   	  LogUtil.debugLog(surl);
   		   	  HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
   		   	  urlConn.setConnectTimeout(15000);// (单位：毫秒)
   		   	  urlConn.setDoOutput(true);
   		   	  urlConn.setUseCaches(false);// 缓存
   		   	  urlConn.setRequestMethod("POST");
   		   	  urlConn.setInstanceFollowRedirects(true);
   		   	  urlConn.setRequestProperty("accept", "*/*");
   		   	  urlConn.setRequestProperty("connection", "Keep-Alive");
   		   	  urlConn.setRequestProperty( "user-agent",  
  					String.format("%s (Android %s; %s Build/%s)",  
							"ritaisdk",
							Build.VERSION.RELEASE, 
  							android.os.Build.MANUFACTURER, 
  							Build.ID)); 
   		   	  urlConn.connect();// 这里才真的发起请求
   		   	  DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
   		   	  dos.write(data);
   		   	  dos.flush();
   		   	  dos.close();
   		   	  // getResponseCode waits for the reply; the check below reuses the same status.
   		   	  LogUtil.debugLog("Post 状态："+urlConn.getResponseCode());
   		   	  
   		   	  if( urlConn.getResponseCode()==HttpURLConnection.HTTP_OK) {
   			   BufferedReader br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
   			   String ret = "";
   			   String line;
   			   while ((line = br.readLine()) != null) {
   			   // Lines are joined without separators, which is harmless for JSON whose line breaks
   			   // fall between tokens.
   			   ret += line;
   			   }
   			   br.close();
		       LogUtil.debugLog("Post请求方式成功，返回数据如下："+ret);
   			   // Gson returns null for an empty body, so the getCode call below throws and the
   			   // catch returns null.
   			   map=getJsonMapFromString(ret);
   			   if(map.getCode()==0){
			   }
   			   if (alertFlage&&flage&&map.getCode()==100) {
   			   }else if(map.getCode()==0){
   			   }else if(map.getCode()==3100){
   			   }
   			   return map;
   		   	  }
   		   	  else return null;
   	   	   }catch(Exception e ) {
   	   		   LogUtil.debugLog(alertFlage+"Post方式请求失败="+e);
   	   		   if (alertFlage) {
			   }	
   	   	   }
		return map;
	}
	
	/**
	 * Prepares a Looper and then blocks in Looper.loop until that looper quits. Looper.prepare
	 * throws if the thread already has a looper, so this can run at most once per thread. For code
	 * 1000, it first stores loginAgain and loginAgainMessage in the ZenriZaPwrdSdk preferences.
	 */
	private void netWorkError(int code,String message) {
		Looper.prepare();
		switch (code) {
		case 1000:
			//在其他设备上登陆  获取当前手机的登陆名称
			SharedPreferences userInfo ;
			int __sdkLevel = Build.VERSION.SDK_INT;
			if(__sdkLevel > 8)
				userInfo = mContext.getSharedPreferences("ZenriZaPwrdSdk", Context.MODE_MULTI_PROCESS);
			else
				userInfo = mContext.getSharedPreferences("ZenriZaPwrdSdk", Context.MODE_PRIVATE); // 仅自己可用
			
			LogUtil.debugLog("已经在其他设备上登陆过了");
			SharedPreferences.Editor editor_file = userInfo.edit();
			editor_file.putString("loginAgain","yes");
			editor_file.putString("loginAgainMessage",message);
			editor_file.commit(); // Commit the edits!	
			break;
		}
		Looper.loop();
	}
	    private ADResponse getJsonMapFromString(String ret) {
	    	// A new Gson is built on each call; pretty printing affects only serialization, not
	    	// this parse.
	    	Gson gson = new GsonBuilder().setPrettyPrinting().create();
			return gson.fromJson(ret,ADResponse.class);
		}
	 //获取当前语言环境
		private String getLanguage(Context context){
			// Returns the language code of the current configuration locale, such as "en".
			Locale locale=context.getResources().getConfiguration().locale;
		    return locale.getLanguage();
		}

	
	
}
