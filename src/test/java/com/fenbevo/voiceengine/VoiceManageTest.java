package com.fenbevo.voiceengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class VoiceManageTest {
	static final int RATE = 16000;
	static final int FRAME = 320; // 20 ms at 16 kHz
	public static final int FRAMES = 50;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		ShadowAudioRecord.clearSource();
	}

	/** one second of made-up voice: two tones under a slow swell */
	public static short[] voice() {
		short[] pcm = new short[FRAMES * FRAME];
		for (int i = 0; i < pcm.length; i++) {
			double t = (double) i / RATE;
			double env = 0.3 + 0.7 * Math.sin(Math.PI * i / pcm.length);
			pcm[i] = (short) (env * (6000 * Math.sin(2 * Math.PI * 440 * t) + 3000 * Math.sin(2 * Math.PI * 1250 * t)));
		}
		return pcm;
	}

	static double energy(short[] pcm, int len) {
		double sum = 0;
		for (int i = 0; i < len; i++)
			sum += (double) pcm[i] * pcm[i];
		return sum / len;
	}

	/** the microphone gives pcm once, then nothing; a negative error is returned on every read */
	public static void microphone(final short[] pcm, final int error) {
		final ByteBuffer bytes = ByteBuffer.allocate(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		bytes.asShortBuffer().put(pcm);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
				if (error < 0)
					return error;
				if (!bytes.hasRemaining()) {
					try { Thread.sleep(5); } catch (InterruptedException e) { }
					return 0;
				}
				int n = Math.min(size, bytes.remaining());
				bytes.get(buf, offset, n);
				return n;
			}
		});
	}

	public static File record(VoiceManage voe, File file, int frames) throws Exception {
		assertTrue(voe.Open(true, file.getPath()));
		assertTrue(voe.Start());
		for (int i = 0; i < 500 && voe.GetFileLength() < frames * 20; i++)
			Thread.sleep(10);
		assertEquals(frames * 20, voe.GetFileLength());
		voe.Stop();
		return file;
	}

	/** the player of VoiceManage's reader, swapped for one that keeps what it is given to play */
	static class TapPlayer extends VoicePlayer {
		short[] played = new short[FRAMES * FRAME * 2];
		int len = 0;

		TapPlayer() {
			super(RATE);
		}

		@Override
		public synchronized void PushAudio(short[] buffer, int n) {
			System.arraycopy(buffer, 0, played, len, n);
			len += n;
			super.PushAudio(buffer, n);
		}
	}

	static TapPlayer tap(VoiceManage voe) throws Exception {
		Field reader = VoiceManage.class.getDeclaredField("audioReader");
		reader.setAccessible(true);
		Field player = AudioDataReader.class.getDeclaredField("player");
		player.setAccessible(true);
		TapPlayer tap = new TapPlayer();
		player.set(reader.get(voe), tap);
		return tap;
	}

	@Test
	public void recordsVoiceFileAndPlaysItBack() throws Exception {
		short[] pcm = voice();
		microphone(pcm, 0);
		File file = record(new VoiceManage(), tmp.newFile("voice.amr"), FRAMES);

		// 64-byte header: version 1, codec SILK, 16000 Hz, mono, 20 ms frames, frame count; then 2-byte lengths + frames
		ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(1, data.get(0));
		assertEquals(EncodeType.ACT_SILK.Value(), data.get(1));
		assertEquals(RATE, data.getShort(2));
		assertEquals(1, data.get(4));
		assertEquals(20, data.get(5));
		assertEquals(FRAMES, data.getShort(6));
		data.position(PublicConstVar.AUDIODATA_HEADER_SIZE);
		int frames = 0;
		while (data.hasRemaining()) {
			int len = data.getShort();
			assertTrue(len >= 1 && len <= 256);
			data.position(data.position() + len);
			frames++;
		}
		assertEquals(FRAMES, frames);

		VoiceManage voe = new VoiceManage();
		final CountDownLatch done = new CountDownLatch(1);
		voe.SetPlayEventCallBack(new PlayEventCallBack() {
			public void PlayingIsAutoStop() {
				done.countDown();
			}
		});
		assertTrue(voe.Open(false, file.getPath()));
		assertEquals(FRAMES * 20, voe.GetFileLength());
		TapPlayer tap = tap(voe);
		assertTrue(voe.Start());
		assertTrue(done.await(10, TimeUnit.SECONDS));

		assertEquals(pcm.length, tap.len);
		double ratio = energy(tap.played, tap.len) / energy(pcm, pcm.length);
		assertTrue("energy ratio " + ratio, ratio > 0.5 && ratio < 2);
		// the swell is kept: the middle is louder than the start
		assertTrue(energy(java.util.Arrays.copyOfRange(tap.played, pcm.length / 2, pcm.length / 2 + 1600), 1600)
				> 2 * energy(java.util.Arrays.copyOfRange(tap.played, 0, 1600), 1600));
	}

	@Test
	public void silkAndSpeexFramesRoundTrip() {
		short[] pcm = voice();
		short[] frame = java.util.Arrays.copyOfRange(pcm, 20 * FRAME, 21 * FRAME);
		byte[] buf = new byte[FRAME * 2];
		short[] out = new short[1024];

		Silk silk = new Silk();
		silk.open(RATE, Silk.GetBitrate(RATE), Silk.GetComplexity(RATE));
		int bytes = silk.encode(pcm, 20 * FRAME, buf, FRAME);
		assertTrue(bytes > 0 && bytes <= 256);
		assertEquals(FRAME, silk.decode(buf, out, bytes));
		silk.close();

		Speex speex = new Speex();
		speex.open(RATE, Speex.DEFAULT_QUALITY);
		assertEquals(FRAME, speex.getFrameSize());
		double total = 0;
		for (int f = 0; f < 10; f++) {
			bytes = speex.encode(pcm, (20 + f) * FRAME, buf);
			assertTrue(bytes > 0 && bytes <= 256);
			assertEquals(FRAME, speex.decode(buf, out, bytes));
			total += energy(out, FRAME);
		}
		double ratio = total / 10 / energy(java.util.Arrays.copyOfRange(pcm, 20 * FRAME, 30 * FRAME), 10 * FRAME);
		assertTrue("energy ratio " + ratio, ratio > 0.5 && ratio < 2);

		// the preprocessor works in place: denoise and AGC change the frame handed to it
		assertEquals(0, speex.setDenoise(true, -30));
		assertEquals(0, speex.setAGC(true, 24000));
		short[] copy = frame.clone();
		speex.preprocess(copy, copy.length);
		assertFalse(java.util.Arrays.equals(frame, copy));
		speex.close();
	}

	@Test
	public void stopReturnsWhenTheMicrophoneFails() throws Exception {
		final Throwable[] uncaught = new Throwable[1];
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught[0] = e);
		microphone(new short[0], AudioRecord.ERROR_INVALID_OPERATION);
		final VoiceManage voe = new VoiceManage();
		File file = tmp.newFile("broken.amr");
		assertTrue(voe.Open(true, file.getPath()));
		assertTrue(voe.Start());
		Thread.sleep(100);
		Thread stop = new Thread(new Runnable() {
			public void run() {
				voe.Stop();
			}
		});
		stop.start();
		stop.join(5000);
		assertFalse(stop.isAlive());
		assertEquals(PublicConstVar.AUDIODATA_HEADER_SIZE, file.length());
		Thread.setDefaultUncaughtExceptionHandler(old);
		assertNull(uncaught[0]); // the recording thread's failure would end the app's process
	}
}
