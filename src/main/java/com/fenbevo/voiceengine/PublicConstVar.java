/*
 * Shared audio constants and helpers: frame sizes derived from a 20 ms frame, a volume estimate,
 * and a one-time loader for the native codec library.
 */
package com.fenbevo.voiceengine;

public class PublicConstVar
{
	public static final int DEFAULT_SAMPLERATE = 16000;
	public static final int DEFAULT_CHANNELS = 1;
	public static final int DEFAULT_PCM_BIT = 2;
	public static final int FRAMES_PER_PACKET = 4;
	public static final int TIME_PER_FRAME = 20; //Milli Seconds

	public static final int AUDIODATA_HEADER_SIZE = 64; // bytes
	
	public static synchronized int SAMPLES_PER_FRAME(int rate) {
		return rate*TIME_PER_FRAME/1000;
	}
	
	/**
	 * Bytes per frame of 16-bit PCM, e.g. 1 channel at 16000 Hz gives 640; SAMPLES_PER_FRAME gives
	 * 320 for the same rate.
	 */
	public static synchronized int SIZE_PER_FRAME(int rate, int ch) {
		return ch*DEFAULT_PCM_BIT*rate*TIME_PER_FRAME/1000;
	}

	public static synchronized int SIZE_PER_PACKET(int rate, int ch) {
		return ch*FRAMES_PER_PACKET*DEFAULT_PCM_BIT*rate*TIME_PER_FRAME/1000;
	}
	
	static public int CalcSoundVolume(short[] data, int len)
	{
		long sum = 1;
		short xval = 0;
		for (int i=0; i<len; i++)
		{
			xval = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, data[i]));
			sum += xval * xval;
		}
		// Maps RMS to a level: a constant 16384 signal gives 86, and full scale 32767 gives 98.
		double level = 1 + 20 * Math.log(Math.sqrt(sum / len) / 32768.0) / Math.log(10) / 96;
		return (int)(level * 100 - 50) * 100 / 50;
	}
	
	static public synchronized void LoadCodecLibrary() {
		// A system property marks the library as loaded, so later Silk or Speex constructions skip
		// loadLibrary, even when the first load failed.
		if (System.getProperty("FenbeVoCodecDllLoadedFlag", "false").equals("false")) {
			System.setProperty("FenbeVoCodecDllLoadedFlag", "true");
			try {
				System.loadLibrary("codec");
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
