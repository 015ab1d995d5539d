package com.velvozo.ad;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AdCheck {
	private Context mContext;
	static final long DAYs_MILLIS = 30L * 24 * 60 * 60 * 1000;
	
	public AdCheck(Context context) {
		mContext = context;
	}
	
	// 寫入資料與回傳代碼
	public void writeClipboard(final String PackageName, final String AdId){
		//寫入格式
		String strClipboard = PackageName + "!" + new Date().getTime() + "!" + AdId;

		if(Build.VERSION.SDK_INT >= 11){				
			ClipData clip = ClipData.newPlainText("VelvoZo", strClipboard);
			ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(clip);
		}
	}
	
	public boolean matchDownloadData(){
		if(Build.VERSION.SDK_INT >= 11){
			ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			if(clipboard.getPrimaryClip() != null){
				for(int i=0; i<clipboard.getPrimaryClip().getItemCount(); i++){
					CharSequence text = clipboard.getPrimaryClip().getItemAt(i).getText();
					String strItem = text == null ? null : text.toString();
					if(strItem != null && strItem.indexOf("!") > 0 && strItem.split("!").length > 2){			
						String[] strData = strItem.split("!");
						String strPackageName = strData[0];
						if(strPackageName != null && !strPackageName.equals("") && mContext.getApplicationInfo().packageName.equals(strPackageName)){
							Date dPackageTime = new Date(Long.parseLong(strData[1]));
		        			Date dNow = new Date();
		        			if((dNow.getTime() - dPackageTime.getTime()) < (DAYs_MILLIS)){
		        				// 回報追蹤
		        				ClipData clip = ClipData.newPlainText("VelvoZo", "");
	        					clipboard.setPrimaryClip(clip);
		        				this.feedBackAppTrack(strData[2]);
		        				
		        				return true;
		        			}
						}else{
							return false;
						}				
					}
				}
				return false;
			}else{
				return false;
			}		
		}else{
			return false;
		}
	}
	
	private void feedBackAppTrack(String AdId){
	    String strOSVersion = Build.VERSION.RELEASE;
	    TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE); 
	    String strDeviceId = tm.getDeviceId();
	    
		WebServiceConnect wsc = new WebServiceConnect(mContext, null);				
		WebServiceDO wsd = new WebServiceDO();
		WebServiceDO.WebServiceFuncDO wscWSFuncDO = wsd.new WebServiceFuncDO();
		wscWSFuncDO.FuncName = WebServiceDO.FEEBACK_APP_TRACK;
		wscWSFuncDO.ParserType = WebServiceDO.ParserType.ParserFeeBack;
		wscWSFuncDO.WebServiceUrl = MessageFormat.format(System.getProperty("velvozo.apptrack_url", WebServiceDO.SERVER_FEEBACK_APP_TRACK_URL), AdId, strOSVersion, strDeviceId);
		List<BasicNameValuePair> lstFeebackParams = new ArrayList<BasicNameValuePair>();
		wscWSFuncDO.lstParams = lstFeebackParams;
		wsc.execute(wscWSFuncDO);
	}
	
}
