/*
 * Wraps a streaming mono 16-bit AudioTrack for PCM playback. The constructor creates the track,
 * Play() starts it, PushAudio() writes samples, and Stop() stops and releases it. Play() recreates
 * the track through Init() after Stop() has released it.
 */
package com.fenbevo.voiceengine;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

class VoicePlayer extends Thread {
	private AudioTrack audioTrack	= null;
	private int playBufSize = 0;
	private boolean isPlay	= false;
	private int samplerate = PublicConstVar.DEFAULT_SAMPLERATE;
	
	public VoicePlayer(int freq){
		samplerate = freq;
		Init();
	}
	
	public boolean Init(){
		boolean bRet = true;
		isPlay = false;
		int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
		
		// The track buffer is the platform minimum for this rate. On failure audioTrack is null
		// and Init() returns false.
		playBufSize = AudioTrack.getMinBufferSize(samplerate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);			
		
		try {
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 
					samplerate, 
					channelConfig,					
					AudioFormat.ENCODING_PCM_16BIT,
					playBufSize,
					AudioTrack.MODE_STREAM);
			if(audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
				Log.d("VoicePlayer", "failed to create AudioTrack");
				audioTrack.release();				
				audioTrack = null;
				bRet = false;
			}
		}catch (IllegalArgumentException e){
			e.printStackTrace();
			Log.d("VoicePlayer", "failed to create AudioTrack");
			if(audioTrack != null)
				audioTrack.release();
			audioTrack = null;
			bRet = false;
		}
		
		return bRet;
	}
	
	public boolean Play(){
		if(!isPlay){
			if(audioTrack == null && !Init())
				return false;
			
			try{
				audioTrack.play();			
				isPlay = true;
			}catch(IllegalStateException e){
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
		
	/**
	 * Acts only while isPlay is set. It releases the track, so the next Play() builds a new one
	 * through Init().
	 */
	public boolean Stop(){
		if(isPlay){
			isPlay = false;
			try{
				audioTrack.stop();
				audioTrack.release();
				audioTrack = null;
			}catch(IllegalStateException e){
				e.printStackTrace();
			}
		}
		return true;
	}
	
	public boolean IsPlaying(){
		return isPlay;
	}
	
	public void PushAudio(short[] buffer, int len){		
		// Samples pushed while no track exists are dropped, and write errors are only logged.
		if(audioTrack != null){
			try{
				audioTrack.write(buffer, 0, len);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
