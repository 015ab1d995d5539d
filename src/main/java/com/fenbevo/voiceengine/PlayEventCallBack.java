/*
 * Callback interface declaring one no-argument notification, PlayingIsAutoStop.
 */
package com.fenbevo.voiceengine;

public interface PlayEventCallBack
{
	void PlayingIsAutoStop();
}
