/*
 * Passes JSON events between Java and native code. scheduleNativeEvent hands the string to native;
 * scheduleJavaEvent parses it on the UI thread and dispatches it, by its "type" field, to the
 * listener registered for that type. Listeners live in one map on the lazily created shared
 * instance.
 */
package com.dordenix.platform;

import com.dordenix.angelica.AngelicaActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeScheduler {
	
	protected HashMap<String, Listener> mListenerMap = new HashMap<String, Listener>();
	
	protected static NativeScheduler mInstance = null;
	
	public static NativeScheduler getInstance(){
		if(mInstance == null){
			mInstance = new NativeScheduler();
		}
		return mInstance;
	}
	
	public void registerListener(String type, Listener listener){
		// The first listener for a type wins; registering again under the same type is ignored
		// until unregisterListener removes the old one.
		if(!mListenerMap.containsKey(type)){
			mListenerMap.put(type, listener);
		}
	}
	
	public void unregisterListener(String type){
		if(mListenerMap.containsKey(type)){
			mListenerMap.remove(type);
		}
	}
	
	public void scheduleNativeEvent(String json){
		nativeScheduleWithJson(json);
	}
	
	public void scheduleJavaEvent(String json){
		AngelicaActivity.mThis.runOnUiThread(new Runnable(){
			
			protected String mJson = null;
			
			public Runnable init(String json)
			{
				mJson = json;
				return this;
			}
			
			@Override
			public void run() {
				// An event with no matching listener is dropped silently. Invalid JSON or a
				// missing "type" throws JSONException, which is only printed.
				try {
					JSONObject jObj  = new JSONObject(mJson);
					String type = jObj.getString("type");
					Listener listener = mListenerMap.get(type);
					if(listener!=null){
						listener.onEvent(jObj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.init(json));
	}
	
	public interface Listener{
		public void onEvent(JSONObject jObj);
	}
	
	public static native void nativeScheduleWithJson(String json);
}
