/*
 * JNI wrapper for the Speex codec and its preprocessor; constructing it loads the native library,
 * and AudioDataWriter uses preprocess for denoising even when it encodes with Silk.
 */
package com.fenbevo.voiceengine;

public class Speex
{
	public static final int DEFAULT_QUALITY = 4;

    public Speex()
    {
    	PublicConstVar.LoadCodecLibrary();
    }

    public native int open(int samplerate, int quality);

    public native int setAGC(boolean isForce__AGC, float newlevel);

    public native int setVAD(boolean isForce_VAD);

    public native void close();

    public native int preprocess(short[] lin, int size);

    public native int encode(short[] lin, int offset, byte[] encoded);

    public native int decode(byte[] encoded, short[] lin, int size);

    public native int getFrameSize();

    public native int setDenoise(boolean isForce__denoise, int noiseSuppress);
}
