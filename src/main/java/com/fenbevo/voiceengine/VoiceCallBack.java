/*
 * Listener interface; AudioDataReader calls OnPlayingIsDone only when playback ends without Stop.
 */
package com.fenbevo.voiceengine;

public interface VoiceCallBack
{
	void OnCaptureData(byte[] buf);
	
	void OnPlayingIsDone();    
}
