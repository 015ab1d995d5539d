/*
 * Plays back a file written by AudioDataWriterClient. Open parses and validates the 64-byte header
 * and creates the player and both codecs. Start then launches a thread that reads length-prefixed
 * frames, decodes them with Speex or Silk according to the header codec, and pushes PCM to
 * VoicePlayer. The thread holds lock for its whole run, so Stop, after clearing isReading, blocks
 * on that lock until the file is closed, and only then stops the player and closes the codecs.
 * Start returns false unless Open succeeded.
 */
package com.fenbevo.voiceengine;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;

public class AudioDataReader {
	private VoiceCallBack audio_callback = null;

	volatile boolean isReading = false;
	DataInputStream inputStream = null;
	private final Object lock = new Object();
	/**
	 * Starts true so a Stop without any Start does not wait; Start sets it false before launching
	 * the thread.
	 */
	private volatile boolean isFinished = true;
	private volatile int volume = 0;
	
	private byte version = 1;
	private EncodeType codecID = EncodeType.ACT_SILK;
	private int samplerate = PublicConstVar.DEFAULT_SAMPLERATE;
	private byte channel = PublicConstVar.DEFAULT_CHANNELS;
	private byte framesize = PublicConstVar.TIME_PER_FRAME;
	private int framecount = 0;
	private  VoicePlayer player = null;
	private Speex speex = null;
	private Silk silk = null;

	private boolean isOpen = false;

	public AudioDataReader(VoiceCallBack cb)
	{
		audio_callback = cb;
	}
	
	public int GetVolume() {
		return volume;
	}

	/**
	 * Total duration in milliseconds, e.g. 20 ms frames times 150 frames gives 3000; Stop resets
	 * framecount, so this reads 0 afterwards.
	 */
	public int GetFileLength() {
		return (framesize * framecount);
	}

	public boolean Open(String filename)
	{
		isOpen = false;
		try
		{
			inputStream = new DataInputStream(
					new BufferedInputStream(
							new FileInputStream(filename)));
			Log.d("AudioDataReader", "success to open file");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("AudioDataReader", "failed to open file");
			return false;
		}
		byte[] header = new byte[PublicConstVar.AUDIODATA_HEADER_SIZE];

		int i = 0;
		try
		{
			inputStream.readFully(header, 0, PublicConstVar.AUDIODATA_HEADER_SIZE);
		
			version = header[i]; 	i += 1;
			// Codes 0 to 6 pass and fromValue maps 0 to ACT_SPEEX; codecs other than Speex and
			// Silk open here, but their first frame decodes to 0 samples and ends the read loop.
			int codecValue = header[i];
			if (codecValue<0 || codecValue>6)
			{
				Log.d("AudioDataReader", "failed to read header data: codec type");
				return false;
			}
			codecID = EncodeType.fromValue(codecValue);
			i += 1;
			samplerate = readShort(header, i); 	i += 2;
			if (samplerate!=8000 && samplerate!=16000 && samplerate!=32000) {
				Log.d("AudioDataReader", "failed to read header data: samplerate");
				return false;
			}
			channel	= header[i];	i += 1;
			if (channel!=1 && channel!=2) {
				Log.d("AudioDataReader", "failed to read header data: channel");
				return false;
			}
			framesize = header[i]; 	i += 1; // time:ms
			if (framesize!=20 && framesize!=40) {
				Log.d("AudioDataReader", "failed to read header data: frame size");
				return false;
			}
			// Offset 6 is the slot AudioDataWriterClient patches in its Stop; a file closed with
			// no frames keeps 0 there and is rejected below.
			framecount = readShort(header, i); i += 2;
			if (framecount<=0) {
				Log.d("AudioDataReader", "failed to read header data: frame count");
				return false;
			}

			int totalduration = framesize*framecount;
			Log.d("AudioDataReader", String.format("total length:%d ms", totalduration));

			// reset
			player = new VoicePlayer(samplerate);
			// create speex
			speex = new Speex();
			silk = new Silk();
			speex.open(samplerate, Speex.DEFAULT_QUALITY);
			silk.open(samplerate, Silk.GetBitrate(samplerate), Silk.GetComplexity(samplerate));
			isOpen = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("AudioDataReader", "failed to read header data");
			return false;
		}
		finally
		{
			// an invalid header closes the file again
			if (!isOpen)
			{
				try { inputStream.close(); } catch (Exception ee) { }
				inputStream = null;
			}
		}

		return true;
	}
	
	public boolean Start()
	{
		if (isOpen)
		{
			isReading = true;
	        isFinished = false;
	        
	        Thread thread = new Thread(new Runnable(){
	    		@Override
	    		public void run() {
	    			ReadAudioProc();
	    		}
	    	}, "AudioData_Reader_Thread");
	        thread.start();
			return true;
		}
		else
		{
			return false;
		}

	}

	private void ReadAudioProc()
	{
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		// Holding lock for the entire loop keeps Stop from stopping the player or closing the
		// codecs while a frame is still being decoded.
		synchronized (lock)
        {
			byte[] data = new byte[1024];
			short[] lin = new short[1024];
			int length = 0;
			int bufLen = 0;

			while (isReading)
			{
				length = 0;
				bufLen = 0;
				try
				{
					// Each record is a 2-byte little-endian length followed by that many encoded
					// bytes, e.g. 0x50 0x00 announces an 80-byte frame; lengths outside 1 to 256
					// end playback.
					inputStream.readFully(data, 0, 2);
					// read encoded data
					length = readShort(data, 0);
					if (length<1 || length>256)
					{
						Log.d("AudioDataReader", "invalid audio data");
						break;
					}
					inputStream.readFully(data, 0, length);
					// decode
					if (codecID==EncodeType.ACT_SPEEX)
						bufLen = speex.decode(data, lin, length);
				    else if (codecID==EncodeType.ACT_SILK)
				    	bufLen = silk.decode(data, lin, length);

					// bufLen is reset to 0 on every pass, so a codec other than Speex or Silk also
					// lands in the error branch.
					if (bufLen >= 1)
					{
						volume = PublicConstVar.CalcSoundVolume(lin, bufLen);
	                    player.PushAudio(lin, bufLen);
	                    if (!player.IsPlaying())
	                    {
	                    	player.Play();
	                    }
					}
					else
					{
						Log.d("AudioDataReader", "decode audio error");
						break;
					}
				}
				catch (EOFException e) {
					Log.d("AudioDataReader", "finish to read audio data");
					break;
				}
				catch (Exception e) {
					e.printStackTrace();
					Log.d("AudioDataReader", "failed to read  data");
					break;
				}
			}
			
			if (inputStream != null) {
				try {
					inputStream.close();
					inputStream = null;
					Log.d("AudioDataReader", "success to close file");
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
			isFinished = true;
			lock.notifyAll();
			// isReading is still true only when the loop ended by itself, at end of file or on bad
			// data, so the callback reports natural completion and not a Stop.
			if (isReading==true && audio_callback!=null)
			{
				audio_callback.OnPlayingIsDone();
			}
		}
	}

	public void Stop()
	{
		isReading = false;
		synchronized (lock)
        {
			// Stop can take the lock before the new thread does; isFinished is then still false,
			// and wait releases the lock so the thread can run, see isReading false, close the
			// file and notify.
			if (!isFinished)
			{
				try
				{
					lock.wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}

			try
			{
				volume = 0;
				framecount = 0;
				if (player!=null)
				{
					player.Stop();
				}
				if (speex!=null)
					speex.close();
				if (silk!=null)
					silk.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			isFinished = true;
			isOpen = false;
		}
	}	

	protected static int readInt(byte[] data, int offset) {
		return   (data[offset]   & 0xFF)
		      | ((data[offset+1] & 0xFF)<<8)
		      | ((data[offset+2] & 0xFF)<<16)
		      | ((data[offset+3])<<24);	// leave sign bit
	}

	protected static long readLong(byte[] data, int offset) {
		return   (data[offset]   & 0xFF)
			  | ((data[offset+1] & 0xFF)<<8)
			  | ((data[offset+2] & 0xFF)<<16)
			  | ((long)(data[offset+3] & 0xFF)<<24)
			  | ((long)(data[offset+4] & 0xFF)<<32)
			  | ((long)(data[offset+5] & 0xFF)<<40)
			  | ((long)(data[offset+6] & 0xFF)<<48)
			  | ((long)(data[offset+7])<<56);  // leave sign bit
	}
	
	/**
	 * Little-endian 16-bit read with a signed high byte: 0x50 0x00 gives 80, while 0xFF 0xFF gives
	 * -1, so values from 32768 up come back negative.
	 */
	protected static int readShort(byte[] data, int offset) {
		return   (data[offset]   & 0xFF)
		      | ((data[offset+1])<<8);	// leave sign bit
	}
}
