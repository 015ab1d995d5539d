/*
 * Writes the container file. Start creates the file and writes a 64-byte header with version,
 * codec, sample rate, channels and frame duration. WriteTag appends encoded data through a
 * 20480-byte buffer and counts frames. Stop flushes the buffer, patches the frame count into the
 * header and closes the file. Calls must run Start, then WriteTag, then Stop; after Stop, output
 * is null and WriteTag does nothing.
 */
package com.fenbevo.voiceengine;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioDataWriterClient {

	private byte version = 1;
	private byte codecID = (byte)EncodeType.ACT_SILK.Value();
	private short samplerate = PublicConstVar.DEFAULT_SAMPLERATE;
	private byte channel = PublicConstVar.DEFAULT_CHANNELS;
	/**
	 * Frame duration in milliseconds, not bytes; GetFileLength multiplies it by framecount.
	 */
	private byte framesize = PublicConstVar.TIME_PER_FRAME;
	private RandomAccessFile output = null;
	/**
	 * Holds 6 after Start, the offset of the 2-byte frame count that Stop fills in.
	 */
	private int headerinfosize = 0;
	private int framecount = 0;
	private final int maxSaveBufLen = 20480;// 1024*20
	private byte[] saveBuf = new byte[maxSaveBufLen];
	private int curSaveBufLen = 0;
	
	
	public AudioDataWriterClient()
	{
		
	}
	
	public void SetParam(EncodeType codecType, int freq)
	{
		codecID = (byte)codecType.Value();
		samplerate = (short) freq;
	}
	
	public int GetFileLength() {
		return (framesize * framecount);
	}
	
	public boolean Start(String fileName)
	{
		try
		{
			File writefile = new File(fileName);
			// RandomAccessFile in rw mode does not truncate, so an older, longer file is deleted
			// first to keep its bytes from trailing the new data.
			if (writefile.isFile() && writefile.exists())
			{
				writefile.delete();
			}
			
			output = new RandomAccessFile(writefile,"rw");
			Log.d("AudioDataWriterClient", "success to create file");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.d("AudioDataWriterClient", "failed to create file");
			return false;
		}
		
		curSaveBufLen = 0;
		// write header data
		byte[] header = new byte[PublicConstVar.AUDIODATA_HEADER_SIZE];
		headerinfosize = 0;
		header[headerinfosize] = version;	headerinfosize += 1;
		header[headerinfosize] = codecID;	headerinfosize += 1;
		// The signed short holds every rate AudioDataReader accepts, up to 32000.
		WriteShort(header, headerinfosize, samplerate);	headerinfosize += 2;
		header[headerinfosize] = channel;	headerinfosize += 1;
		header[headerinfosize] = framesize;	headerinfosize += 1; // time:ms
		try
		{
			output.write(header);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.d("AudioDataWriterClient", "failed to write header data");
			return false;
		}
		framecount = 0;

		return true;
	}

	public void Stop() {		
		if (output != null)
		{
			if (curSaveBufLen > 0)
			{
				try
				{
					output.write(saveBuf, 0, curSaveBufLen);
					curSaveBufLen = 0;
				} catch (IOException e)
				{
					e.printStackTrace();
					Log.d("AudioDataWriterClient", "failed to write audio data");
				}
			}
			
			// frame count goes right after the header fields written in Start
			if (framecount>0)
			{			
				try
				{
					output.seek(headerinfosize);				
					byte[] data = new byte[2];
					WriteShort(data, 0, framecount);
					output.write(data);
				} catch (IOException e)
				{
					e.printStackTrace();
					Log.d("AudioDataWriterClient", "failed to write audio data");
				}
			}			
			
			try
			{
				output.close();
				Log.d("AudioDataWriterClient", "success to close file");
			} catch (IOException e)
			{
				e.printStackTrace();
				Log.d("AudioDataWriterClient", "failed to close file");
			}			
		}
		output = null;
	}
	
	public void WriteTag(byte[] buf, int size, short frame_count) {
		if (output != null)
		{
			// Flushes before copying when the chunk would not fit, e.g. 20000 buffered plus 600
			// new exceeds 20480; if the flush fails, both the chunk and its frame count are
			// dropped.
			if ((curSaveBufLen+size) > maxSaveBufLen)
			{
				try
				{
					output.write(saveBuf, 0, curSaveBufLen);
					curSaveBufLen = 0;
				} catch (IOException e)
				{
					e.printStackTrace();
					Log.d("AudioDataWriterClient", "failed to write audio data");
					return;
				}
			}
			System.arraycopy(buf, 0, saveBuf, curSaveBufLen, size);
			curSaveBufLen += size;
			
			framecount += frame_count;
		}
	}

	/**
	 * Low 16 bits in little-endian order, e.g. 300 becomes 0x2C 0x01; AudioDataReader.readShort
	 * reads them back in the same order.
	 */
	public static void WriteShort(byte[] data, int offset, int v) {
		data[offset] = (byte) (v & 0xFF);
		data[offset+1] = (byte) (v>>>8 & 0xFF);
	}

	public static void WriteInt(byte[] data, int offset, int v) {
		data[offset] = (byte) (v & 0xFF);
		data[offset+1] = (byte) (v>>>8 & 0xFF);
		data[offset+2] = (byte) (v>>>16 & 0xFF);
		data[offset+3] = (byte) (v>>>24 & 0xFF);
	}

	public static void WriteLong(byte[] data, int offset, long v) {
		data[offset] = (byte) (0xFF & v);
		data[offset+1] = (byte) (v>>>8 & 0xFF);
		data[offset+2] = (byte) (v>>>16 & 0xFF);
		data[offset+3] = (byte) (v>>>24 & 0xFF);
		data[offset+4] = (byte) (v>>>32 & 0xFF);
		data[offset+5] = (byte) (v>>>40 & 0xFF);
		data[offset+6] = (byte) (v>>>48 & 0xFF);
		data[offset+7] = (byte) (v>>>56 & 0xFF);
	}
	
	public static void WriteString(byte[] data, int offset, String v) {
		// getBytes uses the platform default charset, and the caller must leave room for every
		// resulting byte.
		byte[] str = v.getBytes(); 
		System.arraycopy(str, 0, data, offset, str.length);
	}
}
