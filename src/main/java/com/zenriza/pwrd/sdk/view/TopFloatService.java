/*
 * Runs as a started service that, once createView has run, owns a DotView and one broadcast
 * receiver that shows or hides that view in response to four custom broadcast actions. createView
 * builds the dot before registering the receiver, and onDestroy unregisters the receiver only if
 * it was created. Binding is refused, and the click and key callbacks do nothing.
 */
package com.zenriza.pwrd.sdk.view;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class TopFloatService extends Service implements View.OnClickListener, View.OnKeyListener {

	/**
	 * Set in createView before the receiver exists, so any broadcast the receiver handles finds it
	 * non-null.
	 */
	private DotView dot;
	private DotBroadcastReceiver receiver;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Registers the same receiver instance under four separate filters, one per action; a single
	 * unregisterReceiver call in onDestroy removes all four registrations.
	 */
	private void createView() {
		this.dot = new DotView(this);
		this.receiver = new DotBroadcastReceiver();
		IntentFilter intent = new IntentFilter("zenriza.dotViewVisibility_gone");
		IntentFilter intent_visible = new IntentFilter("zenriza.dotViewVisibility_visible");
		IntentFilter intent_close = new IntentFilter("zenriza.dotViewVisibility_close");
		IntentFilter intent_open = new IntentFilter("zenriza.dotViewVisibility_open");
		
		this.registerReceiver(receiver, intent);
		this.registerReceiver(receiver, intent_visible);
		this.registerReceiver(receiver, intent_close);
		this.registerReceiver(receiver, intent_open);
        
        Log.e("tag", " createView ");

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service is only used through start
		// requests.
		return null;
	}

	@Override
	public void onClick(View v) {
		
	}

	@SuppressLint("NewApi")
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
        Log.e("tag", " onTaskRemoved ");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// the receiver only exists once createView has run
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
	}
	
	private class DotBroadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The gone action hides both the dot and its center part, while the visible action
			// shows only the dot; the close and open actions only log.
			if (intent.getAction().equals("zenriza.dotViewVisibility_gone")) {
		          Log.e("tag", " DOT_ACTION_GONE ");
		          dot.hideDot();
		          dot.hideCenter();
		      }
		      else if (intent.getAction().equals("zenriza.dotViewVisibility_visible")) {
		          Log.e("tag", " DOT_ACTION_VISIBLE ");
		          dot.showDot();
		      }
		      else if (intent.getAction().equals("zenriza.dotViewVisibility_close")) {
		          Log.e("tag", " DOT_ACTION_CLOSE ");
		      }
		      else if (intent.getAction().equals("zenriza.dotViewVisibility_open")) {
		          Log.e("tag", " DOT_ACTION_OPEN ");
		      }
		}
		
	}
}
