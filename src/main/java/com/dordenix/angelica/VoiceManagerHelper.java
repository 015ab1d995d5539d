/*
 * Wraps one VoiceManage engine for recording and playing voice files, and forwards the engine's
 * automatic end of playback to native code through onPlayFinished. Record and play each open the
 * shared engine in one mode and start it, stopping it again if starting fails. Construction needs
 * AngelicaActivity.mThis already set, because the cache directory is read from it.
 */
package com.dordenix.angelica;

import com.fenbevo.voiceengine.PlayEventCallBack;
import com.fenbevo.voiceengine.VoiceManage;

import java.io.File;

public class VoiceManagerHelper implements PlayEventCallBack{
	
	public static VoiceManagerHelper mThis = null;
	private VoiceManage mVoe = new VoiceManage();
	
	public VoiceManagerHelper(){
		mVoe.SetPlayEventCallBack(this);
		mCacheDir = AngelicaActivity.mThis.getExternalCacheDir();
	}
	File mCacheDir = null; 
	
	public boolean setSamplerate(int nSamplerate) {
		boolean ret = false;
		// Only 8000 and 16000 are accepted; any other rate leaves the engine untouched and returns
		// false.
		if(nSamplerate==8000||nSamplerate==16000){
			mVoe.SetSamplerate(nSamplerate);
			ret = true;
		}
		return ret;
	}
	
	public boolean record(String filename){
		boolean ret = false;
		// Recording always forces 16000, replacing any rate chosen earlier through setSamplerate.
		ret = mVoe.SetSamplerate(16000);
		if(ret){
			ret = mVoe.Open(true, filename);
			if(ret){
				ret = mVoe.Start();
				if(!ret){
					mVoe.Stop();
				}
			}
		}
		return ret;
	}
	
	public boolean play(String filename){
		boolean ret = false;
		ret = mVoe.Open(false, filename);
		if(ret){
			ret = mVoe.Start();
			if(!ret){
				mVoe.Stop();
			}
		}
		return ret;
	}
	
	public void stop(){
		mVoe.Stop();
	}
	
	@Override
	public void PlayingIsAutoStop() {
		onPlayFinished();
	}
	
	public static native void onPlayFinished();
	
	public static native void nativeInit(VoiceManagerHelper vmh, String strsdcardcachedir);

	public int getTimeLength(String filename){
		int ret = 0;
		// A separate engine is used, so measuring a file does not disturb a recording or playback
		// running on mVoe.
		VoiceManage voe = new VoiceManage();
		if(voe.Open(false, filename)){
			ret = voe.GetFileLength();
			voe.Stop();
		}
		return ret;
	}
	
	public void clearCache(){
		if(mCacheDir!=null){
			File[] files = mCacheDir.listFiles();
			for(File file:files){
				file.delete();
			}
		}
	}
}
