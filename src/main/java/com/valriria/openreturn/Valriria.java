package com.valriria.openreturn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class Valriria {
	
  public static void openReturn(final Context context, final String gameId, final String applyId) {
	  if (connectable(context)) {
		  
	      new Thread(new Runnable() {
	          
	    	  @Override
	    	  public void run() {
	    		  
	    		  String code = "";
	    		  
	    		  try {
	    			  
	    		      AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
	    		      code = adInfo.getId();
	    		      
	    		  } catch(Exception e) {
	    			  
	    		  }
	    		  
	    		  if (code.equals("")) {
	    			  
	    			  code = "0000";
	    			  
	    		  }
	    		  
	    		  post_getRCode(System.getProperty("valriria.openreturn_url", "http://www.valriria.com.tw/portal/analysis/openreturn/"), "GAME_ID=" + gameId + "&APPLY_ID=" + applyId + "&UUID=" + code);
	    		  
	    	  }
			  
		  }).start();
		  
	  }
	  
  }
	  
  private static boolean connectable(Context context) {
	  
	  ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = manager.getActiveNetworkInfo();
      return info != null && info.isConnected();
  
  }
  
  private static String[] post_getRCode(String Url, String Parameter) {
	
	  int resultCode = 0;
	  BufferedReader reader = null;
      HttpURLConnection httpConnection = null;
      
      String result = "";
      
      String objectData = "";
      OutputStream objectPrint = null;
      DataOutputStream displayPrint = null;
      String msgReceive = "";
      
      URL url = null;
      
      try {
		  
    	  url = new URL(Url);
    		  
    	  httpConnection = (HttpURLConnection)url.openConnection();
	    		  
    	  httpConnection.setConnectTimeout(30000);
    	  httpConnection.setReadTimeout(30000);
    	  httpConnection.setRequestMethod("POST");
    	  httpConnection.setDoOutput(true);
    	  httpConnection.setDoInput(true);
    	  httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    		  
    	  objectData = Parameter;
    		  
    	  byte[] byteData = objectData.getBytes("UTF-8");
    		  
    	  httpConnection.setRequestProperty("Content-Length", String.valueOf(byteData.length));
    		  
    	  httpConnection.connect();
    		  
    	  objectPrint = httpConnection.getOutputStream();
    	  displayPrint = new DataOutputStream(objectPrint);
    		  
    	  displayPrint.write(byteData);
    		  
    	  displayPrint.flush();
    	  displayPrint.close();
    		  
    	  resultCode = httpConnection.getResponseCode();
    		  
    	  try {
        			  
    		  reader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
        				
    		  while ((msgReceive = reader.readLine()) != null) {
        				
    			  result += msgReceive;
        				
    		  }
    				
    		  if (reader != null) {
        				
    			  reader.close();
        				
    		  }
        				  
    	  } catch (Exception e) {
        				
    		  e.printStackTrace();
        		
    		  // Fall back to the error stream when the response body can't be read
    		  reader = new BufferedReader(new InputStreamReader(httpConnection.getErrorStream()));
        				
    		  while ((msgReceive = reader.readLine()) != null) {
        				
    			  result += msgReceive;
        				
    		  }
    				
    		  if (reader != null) {
        				
    			  reader.close();
        				
    		  }
        			  
    	  }
    			
    	  httpConnection.disconnect();
    		  
      } catch (SocketTimeoutException stoe) {
		  
    	  resultCode = -1001;
		
    	  stoe.printStackTrace();
		
      } catch (Exception e) {
		
    	  e.printStackTrace();
		
      } finally {
	
    	  if (reader != null) {
			
    		  try {
				
    			  reader.close();
				
    		  } catch (IOException e) {
				
    			  e.printStackTrace();
    			  
    		  }
			
    	  }
      
    	  if (httpConnection != null) {
        
    		  httpConnection.disconnect();
    	  
    	  }
    	  
      }
      
      return new String[] { String.valueOf(resultCode), result };
	  
  }
	  
}
