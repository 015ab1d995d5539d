package com.dordenix.angelica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenbevo.voiceengine.VoiceManage;
import com.fenbevo.voiceengine.VoiceManageTest;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class VoiceManagerHelperTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		AngelicaActivity.mThis = Robolectric.buildActivity(AngelicaActivity.class).get();
	}

	@After
	public void tearDown() {
		AngelicaActivity.mThis = null;
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void recordsAfterReadingTheTimeLengthOfAnotherFile() throws Exception {
		VoiceManageTest.microphone(VoiceManageTest.voice(), 0);
		File heard = VoiceManageTest.record(new VoiceManage(), tmp.newFile("heard.amr"), VoiceManageTest.FRAMES);

		VoiceManagerHelper helper = new VoiceManagerHelper();
		assertEquals(VoiceManageTest.FRAMES * 20, helper.getTimeLength(heard.getPath()));

		// the reader opened for the length must not take the place of the recording
		File mine = new File(tmp.getRoot(), "mine.amr");
		assertTrue(helper.record(mine.getPath()));
		assertTrue(mine.exists());
		helper.stop();
	}
}
