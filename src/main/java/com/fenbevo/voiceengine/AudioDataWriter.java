/*
 * Records PCM into an encoded file. PutData copies each caller chunk into a queue. A thread
 * started by Start splits queued chunks into 20 ms frames, optionally denoises them with the Speex
 * preprocessor, encodes them with Silk, and hands the length-prefixed result to
 * AudioDataWriterClient. Open must succeed before Start; Stop ends the thread, waits for it, then
 * finalizes the file and closes the codecs.
 */
package com.fenbevo.voiceengine;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AudioDataWriter {
	private static final EncodeType encodeType = EncodeType.ACT_SILK;

	private AudioData audioData;
	private volatile boolean isDenoise = false;
	
	private final Object lock = new Object();
	private final Object listLock = new Object();
	private volatile boolean isFinished = true;
	private AudioDataWriterClient client = null;
	
	private boolean isOpen = false;
	/**
	 * Starts true, so PutData queues chunks even before Start; once Stop sets it false, later
	 * chunks are ignored.
	 */
	private volatile boolean isRecording = true;

	private List<AudioData> list;
	
	private int samplerate = PublicConstVar.DEFAULT_SAMPLERATE;
	private Speex speex = null;
	private Silk silk = null;
	
	int framesize = 0;
	private volatile int volume = 0;
	
	class AudioData {
		private int size = 0;
		private byte buf[] = null;
		
		public AudioData(byte data[], int len)
		{
			size = len;
			buf = new byte[size];
			System.arraycopy(data, 0, buf, 0, size);
		}
	}

	public AudioDataWriter(int freq) {
		samplerate = freq;
		
		// Bytes in one mono 20 ms frame, e.g. 640 at 16000 Hz, which is 320 samples.
		framesize = PublicConstVar.SIZE_PER_FRAME(samplerate, 1);
		list = Collections.synchronizedList(new LinkedList<AudioData>());
		client = new AudioDataWriterClient();
	}

	public void SetDenoise(boolean isNs)
	{
		isDenoise = isNs;
	}
	
	public int GetVolume()
	{
		return volume;
	}
	
	public int GetFileLength() {
		return client.GetFileLength();
	}
	
	public boolean Open(String fileName) {
		isOpen = false;
		
		client.SetParam(encodeType, samplerate);
		if (client.Start(fileName))
		{
			speex = new Speex();
			speex.open(samplerate, Speex.DEFAULT_QUALITY);
			speex.setAGC(false, 0);
			// The second setDenoise call replaces this setting with the current isDenoise value;
			// Speex is opened for its preprocessor even when encoding with Silk.
			speex.setDenoise(true, -30);
			speex.setVAD(false);

			speex.setDenoise(isDenoise, -30);
			
			if (encodeType==EncodeType.ACT_SILK)
			{
				silk = new Silk();
				silk.open(samplerate, Silk.GetBitrate(samplerate), Silk.GetComplexity(samplerate));
			}
			isOpen = true;
		}
		
		return isOpen;
	}

	public boolean Start() {
		if (isOpen)
		{
			isRecording = true;
	        isFinished = false;
	        
	        Thread thread = new Thread(new Runnable(){
	    		@Override
	    		public void run() {
	    			WriteAudioProc();
	    		}
	    	}, "AudioData_Writer_Thread");
	        thread.start();

	        return true;
		}
		else
		{
			return false;
		}
	}

	public void WriteAudioProc() {
		synchronized (lock)
        {
			// buf first holds one PCM frame and is then reused for the encoder output; by that
			// point lin has already been copied out of it.
			byte[] buf = new byte[framesize];
			int len = 0;
			int bufLen = 0;
			byte headbuff[] = new byte[2];
			ByteBuffer bos = ByteBuffer.allocate(framesize*2);
			short[] lin = null;
			int count = 0;
			
			while (isRecording)
			{
				if (list.size()>0)
				{
					synchronized (listLock)
					{
						audioData = list.remove(0);
						// Number of whole frames in the chunk, e.g. 1500 bytes at 640 per frame
						// gives 2; a chunk shorter than one frame is skipped.
						count = (short) (audioData.size/framesize);
						if (count<1)
							continue;
						bos.clear();
						len = 0;
						for (int i=0; i<count; i++)
						{
							System.arraycopy(audioData.buf, i*framesize, buf, 0, framesize);
							lin = byteToShortArray(buf, framesize/2);
							volume = PublicConstVar.CalcSoundVolume(lin, lin.length);
							if (isDenoise)
								speex.preprocess(lin, lin.length);
							
							if (encodeType==EncodeType.ACT_SPEEX)
								bufLen = (short) speex.encode(lin, 0, buf);
							else if (encodeType==EncodeType.ACT_SILK)
								bufLen = (short) silk.encode(lin, 0, buf, framesize/2);
							
							// each encoded frame is prefixed with its 2-byte little-endian length
							if (bufLen > 0)
							{
								headbuff[0] = (byte) (bufLen & 0xFF);
								headbuff[1] = (byte) (bufLen >>> 8 & 0xFF);
								bos.put(headbuff);
								bos.put(buf, 0, bufLen);
								len += (bufLen + 2);
							}
						}
						
						if (len > 0)
						{
							// WriteTag adds count to the client's frame total, which becomes the
							// header frame count and the duration reported by GetFileLength.
							client.WriteTag(bos.array(), len, (short)count);
							bufLen = 0;
						}
					}
				}
				else
				{
					try
					{
						Thread.sleep(20);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}

			isFinished = true;
			lock.notifyAll();
		}
	}
	
	public void PutData(byte[] buf, int size) {
		if (isRecording)
		{
			synchronized (listLock)
			{
				// AudioData copies the bytes, so the caller may reuse buf once this returns.
				AudioData data = new AudioData(buf, size);
				list.add(data);
			}
		}
	}
	
	public void Stop() {		
		isRecording = false;
		synchronized (lock)
        {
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

			// Runs only after the writer thread has exited, so no WriteTag can overlap the final
			// flush and header patch.
			client.Stop();			
			
			if (speex!=null)
				speex.close();
			if (silk!=null)
				silk.close();

			isFinished = true;
			isOpen = false;
			volume = 0;
		}
	}
	
    private short[] byteToShortArray(byte[] data, int items) 
    {
        short[] retVal = new short[items];
        for (int i = 0; i < retVal.length; i++)
            retVal[i] = (short) ((data[i * 2] & 0xff) | (data[i * 2 + 1] & 0xff) << 8);
         
        return retVal;
    }
}
