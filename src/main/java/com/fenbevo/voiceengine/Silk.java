/*
 * JNI wrapper for the Silk codec; the constructor loads the native library through PublicConstVar,
 * and open must come before encode or decode.
 */
package com.fenbevo.voiceengine;

public class Silk
{
    public Silk()
    {
        PublicConstVar.LoadCodecLibrary();
    }

    public native int open(int sampleRate, int targetRate_bps, int complex);

    public native void close();

    public native int encode(short[] in, int offset, byte[] out, int frame_size);

    public native int decode(byte[] in, short[] out, int size);

    /**
     * 8000 Hz gives 8000 bps, 16000 gives 12500, and 32000 gives 24000; any other rate below 24000
     * gets 8000.
     */
    public static int GetBitrate(int samplerate)
    {
        int targetRate_bps = 8000;
        if (samplerate >= 24000)
        {
            targetRate_bps = 24000;
        }
        else if (samplerate == 16000)
        {
            targetRate_bps = 12500;
        }

        return targetRate_bps;
    }

    public static int GetComplexity(int samplerate)
    {
        int targetComplexity = 0;
        // Only 8000 Hz gets complexity 1; every other rate gets 0.
        if (samplerate == 8000)
        {
        	targetComplexity = 1;
        }

        return targetComplexity;
    }
}
