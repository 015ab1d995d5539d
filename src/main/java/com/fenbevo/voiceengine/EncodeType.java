/*
 * Codec identifiers with the numeric codes stored in the file header; fromValue maps 2 to 6 back
 * to constants and returns ACT_SPEEX for any other value, including 0.
 */
package com.fenbevo.voiceengine;

public enum EncodeType
{
	ACT_SPEEX(1),
	ACT_CELT(2),
	ACT_OPUS_MONO(3),
	ACT_OPUS_STEREO(4),
	ACT_SILK(5),
	ACT_VORBIS(6);
		
	private int value = 0;
	
	private EncodeType(int nType)
	{
		this.value = nType;
	}
	
	public int Value()
	{
		return this.value;
	}
	
	public static EncodeType fromValue(int nType)
	{
		EncodeType val = ACT_SPEEX;
		if (nType==2)
			val = ACT_CELT;
		else if (nType==3)
			val = ACT_OPUS_MONO;
		else if (nType==4)
			val = ACT_OPUS_STEREO;
		else if (nType==5)
			val = ACT_SILK;
		else if (nType==6)
			val = ACT_VORBIS;
		
		return val;
	}
}
