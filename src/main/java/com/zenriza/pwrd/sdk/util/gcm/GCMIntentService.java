/*
 * Receives push messages through the GCMBaseIntentService callbacks and turns each non-empty
 * message into a status-bar notification, sometimes also opening a dialog activity. The sender id
 * from CommonUtilities goes to the superclass constructor. Registration, deletion and error
 * callbacks only log, except unregistration, which calls ZenriZaPwrdNetWorkRoute when GCMRegistrar
 * reports the device as registered on the server. onMessage reads the intent extras into locals
 * and passes the text to generateNotification, whose notification opens
 * ZenrizaPwrdPushActionActivity when tapped. getRemoteView and getBigRemoteView build custom
 * notification layouts with a date or time label.
 */
package com.zenriza.pwrd.sdk.util.gcm;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.zenriza.pwrd.sdk.util.AppUtil;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdPushActionActivity;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdPushDialogView;

import java.util.Date;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService 
{
	private static final String STATUS_BAR_COVER_CLICK_ACTION = "nitify_onclick";

	public GCMIntentService() 
	{
		super(CommonUtilities.SENDER_ID);
		LogUtil.debugLog("*******GCMIntentService*****************");
	}

	/**
	 * Method called on device registered
	 **/
	@Override
	protected void onRegistered(Context context, String registrationId) 
	{
		LogUtil.debugLog("Device registered: regId = " + registrationId);
	}

	/**
	 * Method called on device un registred
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) 
	{
		LogUtil.debugLog("Device unregistered");
		// Only a device that GCMRegistrar marks as registered on the server is passed to
		// unResginPush with its registration id; otherwise the callback is just logged.
		if (GCMRegistrar.isRegisteredOnServer(context))
		{
			ZenriZaPwrdNetWorkRoute.getInstance().unResginPush(context,registrationId);
		} 
		else 
		{
			LogUtil.debugLog("Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent)
	{
	    LogUtil.debugLog("Received message");
	    // message stays null unless the action check below succeeds, and that null suppresses both
	    // the dialog and the notification further down; the other locals start as empty strings
	    // but become null when their extra is absent.
	    String message=null;
	    String showType="";
	    
	    String playerId = "";
	    
	    String messageId = "";
	    
	    String roleid = "";
	    
	    try 
	    {
	    	
	    	String action= intent.getAction();
	    	LogUtil.debugLog("Received message action="+action);
	    	LogUtil.debugLog("Received message context="+context);
			// Only the RECEIVE action is read; any other action leaves every local at its default.
			// A null action throws here and is caught below, with the same result.
			if(action.equals("com.google.android.c2dm.intent.RECEIVE"))
			{
				LogUtil.debugLog("intent >>>>>1="+intent);
				LogUtil.debugLog("package name >>>>>1="+context.getPackageName());
				LogUtil.debugLog("Received message >>>>>1="+ZenriZaPwrdResourceUtil.getStringId(context, "push_key"));
				LogUtil.debugLog("Received message >>>>>2="+getString(ZenriZaPwrdResourceUtil.getStringId(context, "push_key")));
				// The extra key for the message text is not fixed in code: it is the value of the
				// string resource named push_key, looked up by name at run time, so changing that
				// resource changes which extra is read.
				message = intent.getStringExtra(getString(ZenriZaPwrdResourceUtil.getStringId(context, "push_key")));
				showType=intent.getStringExtra("showType");
				playerId = intent.getStringExtra("playerid");
				messageId = intent.getStringExtra("messageId");
				roleid = intent.getStringExtra("roleid");
				
				LogUtil.debugLog("Received message "+message);
				LogUtil.debugLog("Received messageid >>>>>="+intent.getStringExtra("messageId"));
				LogUtil.debugLog("Received playerId >>>>>="+intent.getStringExtra("playerid"));
				LogUtil.debugLog("Received roleid >>>>>="+roleid);
			}
		} 
	    catch (Exception e)
	    {
			e.printStackTrace();
			LogUtil.debugLog("Received message error="+e.getMessage());
		}
	    LogUtil.debugLog("Received message >="+message);
	    LogUtil.debugLog("Received showType >="+showType);
	    
	    if(message!=null && message.length()>0)
	    {	
		    // showType "1" also opens ZenrizaPwrdPushDialogView with the text; any other value,
		    // including null, yields only the notification. The null check comes first so a
		    // missing showType cannot throw.
		    if(showType!=null && showType.equals("1"))
		    {
		    	Intent intent1 = new Intent(context, ZenrizaPwrdPushDialogView.class);
		    	intent1.putExtra("text", message);
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
				// service context, which has no task of its own.
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent1);
		    }
		    generateNotification(context, message,playerId,messageId,roleid);
	    }
	}

	@Override
	protected void onDeletedMessages(Context context, int total) 
	{
		LogUtil.debugLog("Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId)
	{
		LogUtil.debugLog("Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) 
	{
		LogUtil.debugLog("Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Create a notification to be created when a message is received.
	 *
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	@SuppressLint("NewApi") private static void generateNotification(Context context, String message,String playerId,String messageId,String roleid)
    {

        LogUtil.debugLog("---message---->"+message);
        // Any exception while building or posting the notification is caught and logged in the
        // block below, so a failure never propagates back to onMessage.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title =  AppUtil.getAppName(context);
        BitmapFactory.decodeResource(context.getResources(), AppUtil.getAppIconId(context));
        try 
        {
        
	        NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(context)
	                .setSmallIcon(AppUtil.getAppIconId(context))
	                .setContentTitle(title)
	                .setContentText(message);
	        Intent notificationIntent = new Intent(context, ZenrizaPwrdPushActionActivity.class);
	        
	        // Artificial back stack so navigating back leaves the app to the Home screen.
	        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
	        // The back stack is built from the parent declared for ZenrizaPwrdPushActionActivity,
	        // so leaving it after a tap returns through that parent.
	        stackBuilder.addParentStack(ZenrizaPwrdPushActionActivity.class);
	        stackBuilder.addNextIntent(notificationIntent);
	        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent across
	        // messages, updating it instead of creating a new one each time.
	        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

	        mBuilder.setContentIntent(resultPendingIntent);
	        
	        mBuilder.setAutoCancel(true);
	        
	        // The fixed id 0 makes each new message replace the previous notification: after three
	        // messages, only the third is shown.
	        manager.notify(0, mBuilder.build());
        
		} catch (Exception e) {
			LogUtil.debugLog("---error---->"+e);
		}

    }


	
	/**
	 * 自定义notification view
	 * */
	private static RemoteViews getRemoteView(Context context, String message,long when)
	{
		// The layout and view ids are resolved by name, so zenriza_notification must define date,
		// title, text and image views.
		RemoteViews contentView=new RemoteViews(context.getPackageName(),ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_notification"));
			
		Date date=new Date(when);
		
		String dateS="";
		
		// Today's timestamps show only the time and older ones only the date, both in the device's
		// format; a message from this morning shows its clock time, one from yesterday its date.
		if(DateUtils.isToday(when))
		{
			dateS= DateFormat.getTimeFormat(context).format(date);
		} else
		{
			dateS=DateFormat.getDateFormat(context).format(date);
		}
		
		
		contentView.setTextViewText(ZenriZaPwrdResourceUtil.getId(context, "date"), dateS);
		contentView.setTextViewText(ZenriZaPwrdResourceUtil.getId(context, "title"), AppUtil.getAppName(context));
		// Html.fromHtml renders markup in the message instead of showing the tags literally.
		contentView.setTextViewText(ZenriZaPwrdResourceUtil.getId(context, "text"), Html.fromHtml(message));
		contentView.setImageViewResource(ZenriZaPwrdResourceUtil.getId(context, "image"), AppUtil.getAppIconId(context));
		
		return contentView;
	}
	
	
	private static RemoteViews getBigRemoteView(Context context, String message,long when)
	{
        Date date=new Date(when);
		
		String dateS="";
		
		if(DateUtils.isToday(when))
		{
			dateS= DateFormat.getTimeFormat(context).format(date);
		} else
		{
			dateS=DateFormat.getDateFormat(context).format(date);
		}
		
        // Same fields as getRemoteView but from zenriza_big_notification, so both layouts must
        // share the date, title, text and image ids.
        RemoteViews contentView=new RemoteViews(context.getPackageName(), ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_big_notification"));
        contentView.setTextViewText(ZenriZaPwrdResourceUtil.getId(context, "date"), dateS);
		contentView.setTextViewText(ZenriZaPwrdResourceUtil.getId(context, "title"), AppUtil.getAppName(context));
		contentView.setTextViewText(ZenriZaPwrdResourceUtil.getId(context, "text"), Html.fromHtml(message));
		contentView.setImageViewResource(ZenriZaPwrdResourceUtil.getId(context, "image"), AppUtil.getAppIconId(context));
		
		return contentView;

	}
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	
	
	
}
