/*
 * Bridges native game code and the platform SDK for login, payment and SDK screens.
 * javaInitPlatform must run first: it stores the Activity that the UI-bound calls post their work
 * to, and passes it to the SDK's accessToken. Results come back asynchronously through the static
 * native methods logincallback and buycallback, called from inside SDK callbacks. Callers reach
 * the instance methods through the single object returned by getInstance.
 */
package com.dordenix.platform;

import android.app.Activity;
import android.util.Log;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;

public class AndroidPlatform {
	//单例模式，保证这个类的对象只有一个
	public static AndroidPlatform mInstance = null;
	//保存了Activity对象的引用
	public static Activity mActivity = null;
	public static String solnerexURL = "http://sdk-gateway.example/";	


	//包级构造，外部通过getInstance获取同一个对象
	AndroidPlatform()
	{		
	}
	
	public static void javaInitPlatform(Activity objActivity)
	{
		mActivity = objActivity;//保存Activity对象的引用
		RITAIPWRDPlatform.getInstance().accessToken(mActivity);
	}
	
	//单例模式，返回保存的mInstance
	public static AndroidPlatform getInstance() {
		// The object is created lazily on the first call, and every later call returns it; the
		// package-private constructor keeps code outside this package from making others.
		if(mInstance==null){
			mInstance = new AndroidPlatform();
		}
		
		return mInstance;
	}

	public void apInit( int appID, int merchantID, String appKey )
	{
		// appID and appKey are copied into the task through init, which returns the task itself;
		// the other tasks here carry their arguments the same way.
		mActivity.runOnUiThread(new Runnable(){
			
			int mRunAppID=0;
			String mRunAppKey=null;
			
			public Runnable init(int apid, String apkey){
				mRunAppID = apid;
				mRunAppKey = apkey;
				return this;
			}
			
			@Override
			public void run() {

			}
			
		}.init( appID, appKey));
	}
	
	public void apExitPlatform()
	{	  
		Log.e("testuser","11111111111111111111111111111111");
	}

	public void apPause()
	{	  
	}

	public void apLogin()
	{	  
		mActivity.runOnUiThread( new Runnable(){
			
			@Override           
			public void run() 
			{
				// Quick-login result handling is shared in form by apLogin, apLoginEx and
				// apSwitchAccount: sessionID is always the SDK's current gameToken, and uid is the
				// playid whenever that is not the empty string.
				RITAIPWRDPlatform.getInstance().fastGame(mActivity, new ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack()
				{
					int iState = 0;
					String sessionID = null;
					String uid = null;
	            		   		
	            		   		@Override
								public void fastLoginSuccess() {
						 				LogUtil.debugLog( "---\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00bc\ufffd\u0279\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd---" );
									LogUtil.debugLog( "---playerid---" + ZenriZaPwrdUserInfo.getIntantce().playid);
									
									sessionID = ZenriZaPwrdUserInfo.getIntantce().gameToken;
										
									// On success the state is 0 only when a playid is present; for
									// example, a success with playid "" reports state 5 with uid
									// null, matching the documented 0 for success and 5 for
									// failure.
									if(!"".equals(ZenriZaPwrdUserInfo.getIntantce().playid) )
									{
										uid = ZenriZaPwrdUserInfo.getIntantce().playid;
										iState = 0;
									}
									else 
									{
										iState = 5;
									}
										
									logincallback( iState, uid, sessionID);
								}	   	            		   			

			
	            		   		@Override
								public void fastLoginFail() {
									sessionID = ZenriZaPwrdUserInfo.getIntantce().gameToken;
									
									if(!"".equals(ZenriZaPwrdUserInfo.getIntantce().playid) )
									{
										uid = ZenriZaPwrdUserInfo.getIntantce().playid;
									} 
									// A failed login always reports 5, but it still passes the
									// playid and token if the SDK holds them, so native code may
									// receive a uid together with a failure.
									iState = 5;
										
									logincallback( iState, uid, sessionID);
								}
	            		   
				});
			}
		});
	}

	/**
	 * Runs the same flow as apLogin, starting the SDK's fastGame login and reporting through
	 * logincallback.
	 */
	public void apLoginEx()
	{
		mActivity.runOnUiThread( new Runnable(){
			
			@Override           
			public void run() 
			{
				RITAIPWRDPlatform.getInstance().fastGame(mActivity, new ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack()
				{
					int iState = 0;
					String sessionID = null;
					String uid = null;
	            		 
	            		   		@Override
								public void fastLoginSuccess() {
						 			LogUtil.debugLog( "---\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00bc\ufffd\u0279\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd---" );
									LogUtil.debugLog( "---playerid---" + ZenriZaPwrdUserInfo.getIntantce().playid);
									
									sessionID = ZenriZaPwrdUserInfo.getIntantce().gameToken;
	
									if(!"".equals(ZenriZaPwrdUserInfo.getIntantce().playid) )
									{
										uid = ZenriZaPwrdUserInfo.getIntantce().playid;
										iState = 0;
									}
									else 
									{
										iState = 5;
									}
										
									logincallback( iState, uid, sessionID);
								}	   	            		   			

								@Override
								public void fastLoginFail() {
									sessionID = ZenriZaPwrdUserInfo.getIntantce().gameToken;
									
									if(!"".equals(ZenriZaPwrdUserInfo.getIntantce().playid) )
									{
										uid = ZenriZaPwrdUserInfo.getIntantce().playid;
									} 
									iState = 5;
										
									logincallback( iState, uid, sessionID);
								}
	            		   
				});
			}
		});
	}

	/**
	 * Reports the chosen role and zone to the SDK, with the zone id sent as text (zone 12 becomes
	 * "12"). It does not post to the UI thread, so it runs on the caller's thread.
	 */
	public void setUserInfo( String _roleId, String _roleName, String _roleLevel, int _zoneId, String _zoneName )
	{
	    try {
	      // Any exception from the SDK report is swallowed, so the logout handler below is still
	      // registered.
	      RITAIPWRDPlatform.getInstance().loginSuccess(mActivity, String.valueOf(_roleId), _roleName, String.valueOf(_zoneId), _zoneName, 1, 0);
	    }catch(Exception e)
	    {
	    	
	    }
	    
	    // Each call registers a new logout handler. iState is never changed from 0, so on logout
	    // native code receives logincallback with state 0, the current token and, when present,
	    // the playid.
	    RITAIPWRDPlatform.getInstance().loginOutCallBack(new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceLoginOutCallBack()
		{
		    int iState =0;
			String sessionID = null;
			String uid = null;
			
		    @Override
			public void loginOut() {
				sessionID = ZenriZaPwrdUserInfo.getIntantce().gameToken;
			
				if(!"".equals(ZenriZaPwrdUserInfo.getIntantce().playid) )
				{
					uid = ZenriZaPwrdUserInfo.getIntantce().playid;
				}
				
				logincallback( iState, uid, sessionID);

			}
		});
	}
	
	public void apLogout()
	{	
		mActivity.runOnUiThread( new Runnable(){
			
			@Override           
			public void run() 
			{
				
			}
		});
	}

	/**
	 * The capability answers are fixed constants: account management 1, guest 0, account switching
	 * 1.
	 */
	public int apIsSupportManageAccount()
	{
		return 1;
	}
	
	public int apIsGuest()
	{
		return 0;
	}
	
	public int apIsSupportSwitchAccount()
	{
		return 1;
	}
	
	/**
	 * Opens the SDK's user screen on the UI thread; no result is reported back.
	 */
	public void apManageAccount()
	{	  
		mActivity.runOnUiThread( new Runnable(){
			
			@Override           
			public void run() 
			{
				RITAIPWRDPlatform.getInstance().showUser(mActivity);
			}
		});
	}

	public void apEnterDiscuz()
	{//论坛
		mActivity.runOnUiThread( new Runnable(){
			
			@Override           
			public void run() 
			{
				RITAIPWRDPlatform.getInstance().showCommunityView(mActivity);
			}
		});
	}

	/**
	 * Uses the SDK's full login rather than fastGame, with the same mapping as apLogin: 0 with the
	 * playid on success, 5 otherwise.
	 */
	public void apSwitchAccount()
	{	  
		mActivity.runOnUiThread( new Runnable(){
			
			@Override           
			public void run() 
			{
				RITAIPWRDPlatform.getInstance().login(mActivity,  new ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack()
				{
					int iState=0;
					String sessionID = null;
					String uid = null;

					@Override
					public void fastLoginSuccess() {
						LogUtil.debugLog( "---\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00bc\ufffd\u0279\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd---" );
						LogUtil.debugLog( "---playerid---" + ZenriZaPwrdUserInfo.getIntantce().playid);
						sessionID = ZenriZaPwrdUserInfo.getIntantce().gameToken;
						if(!"".equals(ZenriZaPwrdUserInfo.getIntantce().playid) )
						{
							uid = ZenriZaPwrdUserInfo.getIntantce().playid;
							iState = 0;
						}
						else 
						{
							iState = 5;
						}
							
						logincallback( iState, uid, sessionID);
					}	   	            		   			

					@Override
					public void fastLoginFail() {
						sessionID = ZenriZaPwrdUserInfo.getIntantce().gameToken;
						if(!"".equals(ZenriZaPwrdUserInfo.getIntantce().playid) )
						{
							uid = ZenriZaPwrdUserInfo.getIntantce().playid;
						} 
						iState = 5;
							
						logincallback( iState, uid, sessionID);
					}
				});
			}
		});
	}

	public void apGuestRegist()
	{		
		mActivity.runOnUiThread( new Runnable(){
			
			@Override           
			public void run() 
			{
			}
		});
	}

	public void apSetDebugMode( int nFlag )
	{
	}
		
	public void apSetOrientation( int iOri )
	{
		mActivity.runOnUiThread( new Runnable(){
			//记录传入的横竖屏模式
			int  iRunOri = 0;	
			public Runnable init(int iOri){
				iRunOri = iOri;
				return this;
			}
			@Override           
			public void run() 
			{
			}
		}.init(iOri));
	}

	
	public int apGetPlatformType()
	{
		return 133;
	}
	
	/**
	 * Starts a payment on the UI thread. The SDK order receives serial, productId and the price as
	 * text (nPrice 600 becomes "600").
	 */
	public void apBuy(  String serial, String productId, String productName, 
				int nPrice, int nLeCurrencyValue, String strExternalPara )
	{	
		mActivity.runOnUiThread( new Runnable(){
			
			//传入的价格
			int mRunPrice = 0;
			int mRunAmount = 0;
			//第三方没用，补充说明
			String mRunDesc="";
			String mRunProductId="";
			//渠道商传入的订单号serial
			String mRunSerial="";
			String mRunroductName="";
			
			// init copies every argument into the task's fields before runOnUiThread queues it, so
			// run sees the values from this call.
			public Runnable init(String serial, String productId, String productName, 
								int nPrice, int nLeCurrencyValue, String strExternalPara){

				mRunSerial 			= serial;
				mRunProductId 		= productId;
				mRunroductName 		= productName;
				mRunPrice 			= nPrice;
				mRunAmount 			= nLeCurrencyValue;
				mRunDesc 			= strExternalPara;
				return this;
			}
			
			@Override           
			public void run() 
			{  		
				RITAIPWRDPlatform.getInstance().payOrderForm(mActivity, mRunSerial, mRunProductId, 
															String.valueOf(mRunPrice), new ZenriZaPwrdCallBack.ZenriZaPwrdPayCallBack(){
															// Results reach buycallback with a null order id:
															// success reports 0, while both an error and a
															// cancel report 3.
															int iState =0;
															@Override
															public void paySuccess() {
																iState = 0;
																buycallback( iState, null);
															}
															
															@Override
															public void parError() {
																iState = 3; 
																buycallback( iState, null);
															}
															
															@Override
															public void payCancel() {
																iState = 3; 
																buycallback( iState, null);
															}
	
												});
			}
		}.init( serial, productId, productName, 
				nPrice, nLeCurrencyValue, strExternalPara));
	}
	
	/**
	 * Shows the SDK announcement screen on the UI thread.
	 */
	public void LoginPageShowNoti(  )
	{
		mActivity.runOnUiThread( new Runnable(){
			
			@Override           
			public void run() 
			{  		
				RITAIPWRDPlatform.getInstance().showAnnouncementView(mActivity);
			}
		});
	}
	
	/** 
	 * 初始化回调
	 */
	public native static void initcallback( int nvalue );
	  
	
	/**
	 * @param nlogresult 是否登陆成功，0 代表成功 5代表失败
	 * @param nluserID 用户ID
	 * @param nlsessionID 通信session
	 */
	public native static void logincallback( int nlogresult, String nluserID, String nlsessionID);

	/**
	 * 充值回调
	 * @param nresult  充值结果，0表示充值成功
	 * @param norder_id 充值订单ID
	 */
	public native static void buycallback( int nresult, String norder_id);
}
