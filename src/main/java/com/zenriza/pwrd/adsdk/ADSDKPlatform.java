/*
 * Fetches ad configuration in the background and, on success, starts the SDKs it names on the UI
 * thread. initAD builds a Handler on the calling thread's looper, so that thread must have one. A
 * worker thread then posts the game_app_id string resource to the config endpoint through
 * ADHttpNetwork. Only a response with code 0 reaches the handler, as message 1. getGameId is
 * separate and reads an integer id from manifest meta-data.
 */
package com.zenriza.pwrd.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.valriria.openreturn.Valriria;
import com.velvozo.ad.AdCheck;
import com.telnerel.TelneRel;
import com.zenriza.pwrd.adsdk.bean.ADResponse;
import com.zenriza.pwrd.adsdk.util.ADHttpNetwork;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

public class ADSDKPlatform {

	public static void initAD(final Context context){
		Handler handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// The cast happens before what is checked; the only message ever sent is what 1
				// carrying an ADResponse.
				final ADResponse res=(ADResponse) msg.obj;
				if (msg.what==1) {
					
					try {
						((Activity)context).runOnUiThread(new Runnable() {
							public void run() {
								if (res.getKuKey()!=null&&!res.getKuKey().equals("")) {
									// startTracking runs only after initialization reports
									// completion, and it is posted back onto the UI thread from
									// that listener.
									TelneRel.initialize(context,res.getKuID(),res.getKuKey(),new TelneRel.InitCompleteListener() {
										@Override
										public void initCompleteListener() {
											((Activity)context).runOnUiThread(new Runnable() {
												@Override
												public void run() {
													TelneRel.startTracking();
												}
											});
										}
									});
								}
								if (res.getVALRIRIA_APPLY_ID()!=null&&!res.getVALRIRIA_APPLY_ID().equals("")) {
									Valriria.openReturn(context, res.getVALRIRIA_GAME_ID(), res.getVALRIRIA_APPLY_ID());
								}
								// The switch must equal exactly "1"; null, empty or any other
								// value skips AdCheck.
								if(res.getMf_switch()!=null&&!res.getMf_switch().equals("")&&res.getMf_switch().equals("1")){
									AdCheck ac = new AdCheck(context);
									ac.matchDownloadData();
								}	
							}
						});
					} catch (Exception e) {
						
					}
				}
			};
		};

		Thread thread= new Thread(){
			public void run() {
				super.run();
				ADHttpNetwork httpNetwork=new ADHttpNetwork(context);
				try {		
					Message msg=null;
					ADResponse response=null;
					
					// A null response makes getCode throw, and this exception, like any network
					// failure, ends the thread without sending a message.
					response=httpNetwork.getADConfig(context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "game_app_id")));
					if (response.getCode()==0) {
						msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = response;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					
				}
				
			}
		};
		
		thread.start();
	}
	
	public static String getGameId(Context context) {
		int gameId=0;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// If metaData is null or the lookup throws, gameId stays 0. A missing key also makes
			// getInt return 0, so the result is "0" rather than null.
			gameId = appInfo.metaData.getInt("ZENRIZA_PWRD_GAME_ID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gameId+"";
	}
}
