package com.dordenix.angelica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenbevo.voiceengine.VoiceManage;
import com.fenbevo.voiceengine.VoiceManageTest;
import com.zenriza.pwrd.sdk.SdkTesting;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import tw.com.solnerex.android.smg.GameHost;
import tw.com.solnerex.android.smg.jason;

/** Voice messages through the VoiceManagerHelper that the game's start hands to the engine. */
@RunWith(RobolectricTestRunner.class)
public class VoiceManagerHelperTest {
	private GameHost host;

	@Before
	public void setUp() throws Exception {
		host = new GameHost();
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void engineRecordsAndPlaysMessagesThroughTheGamesHelper() throws Exception {
		host.startGame(new Intent());
		VoiceManagerHelper helper = (VoiceManagerHelper) EngineStandIn.object("voice");
		assertSame(VoiceManagerHelper.mThis, helper);
		String cacheDir = EngineStandIn.last("voice");
		assertEquals(jason.mThis.getExternalCacheDir().getAbsolutePath(), cacheDir);

		File message = record(helper, new File(cacheDir, "message.amr"));
		assertEquals(VoiceManageTest.FRAMES * 20, helper.getTimeLength(message.getPath()));
		// the reader opened for the length must not take the place of the next recording
		File reply = record(helper, new File(cacheDir, "reply.amr"));
		assertTrue(helper.play(reply.getPath()));
		SdkTesting.await(() -> EngineStandIn.count("playFinished") == 1);
	}

	private static File record(VoiceManagerHelper helper, File file) throws Exception {
		VoiceManageTest.microphone(VoiceManageTest.voice(), 0);
		assertTrue(helper.record(file.getPath()));
		Field voe = VoiceManagerHelper.class.getDeclaredField("mVoe");
		voe.setAccessible(true);
		VoiceManage recording = (VoiceManage) voe.get(helper);
		SdkTesting.await(() -> recording.GetFileLength() == VoiceManageTest.FRAMES * 20);
		helper.stop();
		return file;
	}
}
