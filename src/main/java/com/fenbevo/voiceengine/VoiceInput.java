/*
 * Captures mono 16-bit microphone audio on a dedicated thread and hands it to a VoiceCallBack in
 * blocks of two frames. Start() creates the recorder if needed and launches the thread.
 * RecordingProc() reads one frame at a time into an accumulation buffer while holding lock. Stop()
 * clears the running flag, waits until the loop has exited, then stops and releases the recorder.
 * The same micBuffer array is passed to every callback, so the receiver must use or copy it before
 * returning.
 */
package com.fenbevo.voiceengine;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

public class VoiceInput {
	private VoiceCallBack captureInterface	= null;
	private AudioRecord audioRecord		= null;
	private volatile boolean isRecording	= false;	
	private int recBufSize				= 0;
	private int samplerate				= PublicConstVar.DEFAULT_SAMPLERATE;
	private int oneFrameBufSize			= 0;
	private int micBufferSize			= 0;
	private byte[] micBuffer			= null;
	private int micBufferLen			= 0;
	
	private Object lock = new Object();	
	private volatile boolean isFinished		= true;
	private Thread recordingThread		= null;
	
	public VoiceInput(int freq, VoiceCallBack callback){
		captureInterface = callback;
		samplerate = freq;
		
		oneFrameBufSize = PublicConstVar.SIZE_PER_FRAME(samplerate, 1);		
		micBufferSize = oneFrameBufSize*2;
		micBuffer = new byte[micBufferSize];
		
		CreateAudioRecord();
	}
	
	public boolean CreateAudioRecord(){
		boolean bRet = true;
		int channelConfig = AudioFormat.CHANNEL_IN_MONO;
		// The recorder's internal buffer is the platform minimum for this rate. A failed
		// construction leaves audioRecord null and returns false, and Start() tries creation
		// again.
		recBufSize = AudioRecord.getMinBufferSize(samplerate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
		
		try {		
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,				
											 samplerate,
											 channelConfig,
											 AudioFormat.ENCODING_PCM_16BIT,
											 recBufSize);
			
			if(audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				Log.d("VoiceInput", "failed to create AudioRecord");
				audioRecord.release();				
				audioRecord = null;
				bRet = false;
			}
		}catch (IllegalArgumentException e){
			e.printStackTrace();
			Log.d("VoiceInput", "failed to create AudioRecord");
			if(audioRecord != null)
				audioRecord.release();
			audioRecord = null;
			bRet = false;
		}
		
		return bRet;
	}
	
	public boolean Start(){
		boolean bRet = true;
		if(audioRecord == null && !CreateAudioRecord())
			return false;
		
		// Partial data left from an earlier session is discarded, so each session's first block
		// starts fresh.
		micBufferLen = 0;
		try{
			audioRecord.startRecording();
		}catch(IllegalStateException e){
			e.printStackTrace();
			return false;
		}
			
		isFinished = false;
		isRecording = true;
		recordingThread = new Thread(new Runnable(){
			@Override
			public void run(){
				RecordingProc();
			}			
		}, "Audio_Recorder_Thread");			
		recordingThread.start();		
				
		return bRet;
	}
	private void RecordingProc(){
		int bufferRead = 0;
		byte[] readBuffer = null;	
		
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		// The loop holds lock for its whole run, so Stop() cannot enter its synchronized block
		// until the loop has exited and the finally block has set isFinished.
		synchronized(lock){
			readBuffer = new byte[oneFrameBufSize];
			try{
			while(isRecording){
				bufferRead = audioRecord.read(readBuffer, 0, oneFrameBufSize);
				if(bufferRead == AudioRecord.ERROR_INVALID_OPERATION) {
					throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
				}else if (bufferRead == AudioRecord.ERROR_BAD_VALUE){
					throw new IllegalStateException("read() returned AudioRecord.ERROR_BAD_VALUE");
				}else if (bufferRead < 0){
					throw new IllegalStateException("read() returned error " + bufferRead);
				}
				
				// Collect frames until micBuffer is full; any overflow starts the next buffer
				int nRemain = 0;
				// Example: micBuffer holds 600 of 640 bytes and a read returns 320. Then nRemain
				// is 280, so 40 bytes fill the buffer, the full buffer is delivered, and the
				// remaining 280 bytes start the next buffer.
				if(micBufferLen + bufferRead > micBufferSize)
					nRemain = micBufferLen +bufferRead - micBufferSize;
			
				System.arraycopy(readBuffer, 0, micBuffer, micBufferLen, bufferRead - nRemain);
				micBufferLen += bufferRead - nRemain;
				
				if(micBufferLen == micBufferSize){
					if(captureInterface != null)
						captureInterface.OnCaptureData(micBuffer);
					micBufferLen = 0;
				}	
				
				if(nRemain > 0){
					System.arraycopy(readBuffer, bufferRead - nRemain, micBuffer, 0, nRemain);
					micBufferLen = nRemain;
				}
			}		
			}catch(IllegalStateException e){
				// a failing microphone ends the recording, not the process
				e.printStackTrace();
			}finally{
			isFinished = true;
			lock.notifyAll();
			}
		}
	}
	
	public boolean Stop(){
		if(isRecording){
			isRecording = false;
			
			synchronized(lock){
				if(!isFinished){
					try{
						// wait() is reached only if Stop() takes lock before the recording thread
						// does. The notifyAll() in the thread's finally block then wakes it.
						lock.wait();
					}catch(InterruptedException e){
						e.printStackTrace();
					}
				}
				
				try{
					audioRecord.stop();
					audioRecord.release();
					audioRecord = null;
				}catch(IllegalStateException e){
					e.printStackTrace();	
				}
			}
		}
				
		return true;
	}
}
