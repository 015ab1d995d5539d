/*
 * Lets the signed-in user link a Facebook login or another account type to the current one.
 * Tapping the Facebook row discards any token on the active Facebook session and opens a fresh
 * read session. On success, doFacebookLogin fetches the /me profile and stores the id, avatar URL
 * and profile fields on the shared ZenriZaPwrdUserInfo singleton. It then writes bind flags to the
 * "ZenriZaPwrdSdk" preferences, broadcasts on the platform login action and calls the network
 * route's fbLogin. The activity also listens on that same action; an intent whose type is 10005
 * shows a success toast and refreshes the Facebook row through changeStatus.
 */
package com.zenriza.pwrd.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.gson.Gson;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.FacebookUserBean;

import java.util.Arrays;

public class ZenrizaPwrdBindView extends ZenrizaPwrdBaseActivity {
	/**
	 * Row that starts the Facebook link; changeStatus makes it unclickable while the user type is
	 * "fb".
	 */
	private View fb_layout;
	private View au_layout;
	private TextView fb_text;
	/**
	 * Registered in initAction and unregistered in onDestroy, so it lives exactly as long as the
	 * activity has it set.
	 */
	private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;

	private View close;
	private ZenrizaPwrdHeadTitleView headView;

	@Override
	protected void creat(Bundle savedInstanceState) {
		super.creat(savedInstanceState);
		RITAIPWRDPlatform.getInstance().fbCreate(savedInstanceState, this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_bind_view"));
		close = findViewById(ZenriZaPwrdResourceUtil.getId(this, "img_back"));
		fb_layout = findViewById(ZenriZaPwrdResourceUtil.getId(this, "fb_layout"));
		au_layout = findViewById(ZenriZaPwrdResourceUtil.getId(this, "au_layout"));
		fb_text = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "fb_text"));
		headView = (ZenrizaPwrdHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(this,"headView"));
	}

	@Override
	protected void initAction() {
		// Running changeStatus before the listeners are set means the Facebook row already shows
		// the right label and clickability; onResume repeats it so returning from another screen
		// re-reads the user type.
		changeStatus();
		// Because the receiver is registered on this activity, broadcasts that doFacebookLogin
		// sends from here are delivered back to it too.
		addBroadcastReceiver();
		headView.setCenterText(getString(ZenriZaPwrdResourceUtil.getStringId(this, "sdk_bind_user")));
         close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
               finish();

			}
		});
	
         fb_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fbChangeAccount();
			}
		});

         au_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A user whose type is "au" already has that account, so only an alert is shown
				// and both of its buttons do nothing; any other type opens the login screen with
				// the "bind" extra set.
				if(ZenriZaPwrdUserInfo.getIntantce().type.equals("au")){
					AlertDialogUtil.showSingleAlert(ZenrizaPwrdBindView.this, getString(ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdBindView.this, "au_label_bind_fb_bind_au")), new AlertDialogUtil.AlertListener() {
						@Override
						public void onClickOKButton() {
							
						}
						@Override
						public void onClickCancleButton() {
							
						}
					});
				}else{
					Intent intent = new Intent(ZenrizaPwrdBindView.this,ZenrizaPwrdSDKLoginView.class);
					// FLAG_ACTIVITY_SINGLE_TOP reuses a login screen already on top instead of
					// stacking a second one.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("bind", "bind_value");
					startActivity(intent);
				}
			}
		});

	}
	



	/**
	 * Expects an active session to exist, since its token is read right away. A session still
	 * holding a non-empty token is closed and its token cleared, so the next login cannot silently
	 * reuse it; a new Session is then made active for this activity.
	 */
	private void fbChangeAccount() {				
		        Session session = Session.getActiveSession();  
		         LogUtil.debugLog("-----session-------" + session);
		         LogUtil.debugLog("-----session-------" + session.isOpened());
		         LogUtil.debugLog("-----session-------" + session.isClosed());
		         LogUtil.debugLog("-----session-------" + (session.getAccessToken() != null && session.getAccessToken().length() > 0));
		         
			   if(session.getAccessToken() != null && session.getAccessToken().length() > 0 ) {
				   
				    LogUtil.debugLog("-----session-isClosedisClosed------");
		       	    session.closeAndClearTokenInformation();
		       	    LogUtil.debugLog("-----session---11----" + (session.getAccessToken() != null && session.getAccessToken().length() > 0));
			    } 
			    		   
			    session = new Session(this);
			    Session.setActiveSession(session);       
		         LogUtil.debugLog("-----session-------" + session.isOpened());
		         LogUtil.debugLog("-----session-------" + session.isClosed());    

		         
			    // A newly constructed Session starts in a created state that is neither opened nor
			    // closed, so the openForRead branch is the one taken after the reset above.
			    if (!session.isOpened() && !session.isClosed()) {
			    	 LogUtil.debugLog("-----**********************-------");
			    	 
			    	 // Asks for the user_friends, email and public_profile read permissions; every
			    	 // state change of the session, including failures, is routed to
			    	 // doFacebookLogin.
			    	 Session.OpenRequest openRequest = new Session.OpenRequest(this)
			    	    		.setPermissions(Arrays.asList("user_friends","email","public_profile"))
			    	            .setCallback(new Session.StatusCallback()
				    	            {
						    	        @Override
						    	        public void call(Session session, SessionState state, Exception exception)
						    	            {
						    	            doFacebookLogin(session);
						    	            }
			    	            });
			        session.openForRead(openRequest);
			         
			    } else {
			        // openActiveSession with allowLoginUI true may show the login UI, and it also
			        // hands each state change to doFacebookLogin.
			        Session.openActiveSession(this, true, new Session.StatusCallback() {
			            @Override
			            public void call(Session session, SessionState state, Exception exception) {	                  
			                doFacebookLogin(session);
			            }
			        });
			    }
	   }
	   
    /**
     * Called on every session state change. CLOSED_LOGIN_FAILED returns at once; any other state
     * that is not opened, such as CLOSED or an opening state, falls through the isOpened test and
     * does nothing.
     */
    protected void doFacebookLogin(Session session)
		    {	
    	
		    // check for state is closed AND login failed.
		    // In facebook if the login failed exit from login process.
    	if(!SessionState.CLOSED.equals(session.getState())){
			if(SessionState.CLOSED_LOGIN_FAILED.equals(session.getState())){
					    		return;
			}
    	}
	        // The loading dialog shown here is dismissed in both branches of the /me callback.
	        if (session.isOpened())
		        {
				    // make request to the /me API
				loadingDialog.show();
	        	Request.executeMeRequestAsync(session, new Request.GraphUserCallback()
		            {
		                @Override
		                public void onCompleted(GraphUser user, Response response)
			               {
	                		  if (user != null)
			                    {
							       String imageURLString = System.getProperty("facebook.graph.url", "http://graph.facebook.com/") + user.getId() + "/picture" + "?type=large";
				                   ZenriZaPwrdUserInfo.getIntantce().fbId = user.getId();
				         		   ZenrizaPwrdSharePreferencUtil.savaAvatar(ZenrizaPwrdBindView.this, imageURLString );
				         		   ZenriZaPwrdUserInfo.getIntantce().avatar = imageURLString;
				         		   LogUtil.debugLog("json String =" + response.getGraphObject().getInnerJSONObject());
				         		   
				         		   // Birthday, gender and email come from the raw profile JSON;
				         		   // any exception inside this block only prints "data error", so
				         		   // the bind continues with the id and avatar already stored.
				         		   try {
				         			   Gson gson = new Gson();
				         			  FacebookUserBean br = gson.fromJson(response.getGraphObject().getInnerJSONObject().toString(), FacebookUserBean.class);
				         			  ZenriZaPwrdUserInfo.getIntantce().fbBirthday = br.getBirthday();
				         			  ZenriZaPwrdUserInfo.getIntantce().sex = br.getGender();
				         			  ZenriZaPwrdUserInfo.getIntantce().email = br.getEmail();
				         		   } catch (Exception e) {
				         			   System.out.print("data error");
				         		   }
				         		  

				         		  // On API level 8 or lower the preferences open with
				         		  // MODE_PRIVATE, above it with MODE_MULTI_PROCESS.
				         		  int version = Build.VERSION.SDK_INT;
				       		       SharedPreferences preferences =  ZenrizaPwrdBindView.this.getSharedPreferences("ZenriZaPwrdSdk",
				       		      version <= 8 ? MODE_PRIVATE : MODE_MULTI_PROCESS);
				       		       SharedPreferences.Editor editor = preferences.edit();//取得编辑器  
				       		       
				         		  // Only the "ge" and "au" types write flags; any other type
				         		  // leaves the preferences untouched, although the broadcast and
				         		  // fbLogin below still run.
				         		  if(ZenriZaPwrdUserInfo.getIntantce().type.equals("ge")) {  //游客绑定facebook
				         			  editor.putString("au", "bind");
				         			  editor.putString("facebook", "bind");
									  editor.commit();
				         		  } else if(ZenriZaPwrdUserInfo.getIntantce().type.equals("au")) {    //已经有Au账户  绑定facebook
				         			 editor.putString("au", "login");
				         			 editor.putString("facebook", "login");
				         			 editor.commit();
				         		  }
				         
					         	  // This intent reaches every receiver on the platform login
					         	  // action, including this activity's own, which ignores it
					         	  // because it reacts only to type 10005.
					         	  Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
					              intent.putExtra("type", 100018);
					              sendBroadcast(intent);
					              ZenriZaPwrdNetWorkRoute.getInstance().fbLogin(ZenrizaPwrdBindView.this,user.getId(),user.getName());
					              loadingDialog.dismiss();
			                 } else {
	                   			// A null user means the /me request gave no profile, so nothing is
	                   			// stored and only the authorization_error toast is shown.
	                   			Toast.makeText(ZenrizaPwrdBindView.this, ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdBindView.this, "authorization_error"),Toast.LENGTH_SHORT).show();
	                   			loadingDialog.dismiss();
	                        }
		                }
		            });
		        }
		}
	
	 private void addBroadcastReceiver(){
		 zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
	        // The filter uses the same action name that doFacebookLogin broadcasts on.
	        registerReceiver(zenriZaBroadcastReceiver, new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));
	    }
	 
	 

	 
	 private void changeStatus(){
		 // Only the "fb" type counts as linked; every other type re-enables the row and shows the
		 // unbound label.
		 if(ZenriZaPwrdUserInfo.getIntantce().type.equals("fb")){
			 fb_layout.setClickable(false);
			 fb_text.setText(ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdBindView.this, "user_set_fb_bind"));
		 }else{
			 fb_layout.setClickable(true);
			 fb_text.setText(ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdBindView.this, "user_set_fb_no_bind"));
		 }
	 }
	 

	  
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
	    {		 
     	super.onActivityResult(requestCode, resultCode, data);
		// The Facebook login UI returns here, and the active session needs this result to finish
		// opening and fire the callback set in fbChangeAccount.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
	 @Override
	 protected void onResume(){
		super.onResume();
		changeStatus();
		// The platform token hooks are paired with the lifecycle: resumeToken on each resume,
		// onStopToken on each stop.
		RITAIPWRDPlatform.getInstance().resumeToken(this);
 
	 }
	 
	 protected void onStop() {
			super.onStop();		
			RITAIPWRDPlatform.getInstance().onStopToken(this);
		}

	 
	 private class ZenriZaBroadcastReceiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				// An intent without a type extra reads as 0 and is ignored.
				int type = intent.getIntExtra("type",0);			
				if(type == 10005 ){
			       	Toast.makeText(ZenrizaPwrdBindView.this, getString(ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdBindView.this, "bind_success")),Toast.LENGTH_SHORT).show();
			       	LogUtil.debugLog("---------");
			       	changeStatus();				
				}
			}
		 }

	 
		@Override
		 protected void onDestroy(){
			super.onDestroy();
			// The null check covers destruction before initAction registered the receiver;
			// unregistering a receiver that was never registered throws IllegalArgumentException.
			if(zenriZaBroadcastReceiver != null){
				unregisterReceiver(zenriZaBroadcastReceiver);
			}
		}

	 
	
}
