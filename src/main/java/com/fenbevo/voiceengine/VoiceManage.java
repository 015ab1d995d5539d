/*
 * Coordinates one recording or playback session. Open() picks the mode and builds either a writer
 * plus microphone input or a reader. Start() starts those objects, and Stop() shuts them down and
 * clears the open and running flags. Captured blocks arrive through OnCaptureData and go to the
 * writer. When the reader reports the end of playback, OnPlayingIsDone() stops the session and
 * notifies the play-event callback. Calls must come in the order Open, Start, Stop; Start before
 * Open returns false.
 */
package com.fenbevo.voiceengine;

import android.util.Log;

public class VoiceManage implements VoiceCallBack {
	private VoiceInput vinput		= null;
	private AudioDataWriter audioWriter	= null;
	private AudioDataReader audioReader	= null;
	private PlayEventCallBack playEventCallback = null;
	private int samplerate			= PublicConstVar.DEFAULT_SAMPLERATE;
	
	boolean isDenoise				= false;
	boolean isRunning				= false;	
	boolean isRecord				= false;
	boolean isOpen					= false;
	
	public boolean SetSamplerate(int samplerate){
		// Only 8000 and 16000 Hz are accepted, and the rate applies to objects created by the next
		// Open().
		if(samplerate != 8000 && samplerate != 16000)
			return false;
		
		this.samplerate = samplerate;
		
		return true;
	}
	public void SetDenoise(boolean isNs){
		isDenoise = isNs;
	}
	public void SetPlayEventCallBack(PlayEventCallBack cb){
		playEventCallback = cb;
	}
	public int GetFileLength(){
		if(isRecord){
			if(audioWriter != null)
				return audioWriter.GetFileLength();
		}else{
			if(audioReader != null)
				return audioReader.GetFileLength();
		}
		
		return 0;
	}
	public int GetVolume(){
		int nRet = 0;
		if(isRunning){						
			if(isRecord && audioWriter != null){
				nRet = audioWriter.GetVolume();
			}else if(audioReader != null){
				nRet = audioReader.GetVolume();
			}
		}
				
		return nRet;
	}
	public boolean Open(boolean record, String filename){
		// A second Open() while already open returns true without switching mode or file. A failed
		// open leaves isOpen false.
		if(isOpen)
			return true;
		
		isRecord = record;
		if(record){
			audioWriter = new AudioDataWriter(samplerate);
			audioWriter.SetDenoise(isDenoise);
			if(!audioWriter.Open(filename))
				return false;
			
			vinput = new VoiceInput(samplerate, this);
		}else{
			audioReader = new AudioDataReader(this);
			if(!audioReader.Open(filename))
				return false;
		}
		isOpen = true;
		
		return true;
	}
	
	public boolean Start(){
		if(!isOpen)
			return false;
		if(isRunning)
			return true;		
		
		if(isRecord){	
			if(audioWriter != null){
				if(!audioWriter.Start())
					return false;
			}
			if(vinput != null)
				vinput.Start();	
		}else {
			if(audioReader != null){
				if(!audioReader.Start())
					return false;
			}
		}
		
		isRunning = true;
		
		return true;
	}
	
	public synchronized void Stop(){
		if(isRecord){
			if(vinput != null){
				vinput.Stop();
				vinput = null;
			}
			if(audioWriter != null)
				audioWriter.Stop();
		}else {
			if(audioReader != null)
				audioReader.Stop();
		}		
		isOpen = false;
		isRunning = false;
	}
	
	@Override
	public void OnCaptureData(byte[] pData) {
		if(audioWriter != null)
			audioWriter.PutData(pData, pData.length);
	}
	@Override
	public void OnPlayingIsDone() {
		// Stop() is synchronized, so this callback and a caller's Stop() cannot run at the same
		// time.
		Stop();
		Log.d("VoiceManage", "playEventCallback.PlayingIsAutoStop()");
		if(playEventCallback != null)
			playEventCallback.PlayingIsAutoStop();
	}	
}
