package tw.com.solnerex.android.smg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenix.angelica.AngelicaActivity;
import com.dordenix.angelica.AngelicaView;
import com.zenriza.pwrd.sdk.SdkTesting;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import it.partytrack.sdk.Track;
import server.TrackingServer;

/** The game's start: splash, debug launcher, jason's boot (first-run copy, .lock, broken pack), Back, advertising id. */
@RunWith(RobolectricTestRunner.class)
public class GameBootTest {
	private GameHost host;

	@Before
	public void setUp() throws Exception {
		host = new GameHost();
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	@Test
	public void splashShowsItsImageThenStartsTheGame() throws Exception {
		DefaultPageActivity splash = Robolectric.buildActivity(DefaultPageActivity.class).setup().get();
		ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.tw_default_landscape, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertTrue(Track.isStarted());
		host.tracking.await(TrackingServer.CPI, 1, 10000);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(jason.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashLeftEarlyStartsNothing() throws Exception {
		ActivityController<DefaultPageActivity> splash = Robolectric.buildActivity(DefaultPageActivity.class).setup();
		host.tracking.await(TrackingServer.CPI, 1, 10000);
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void debugLauncherStartsTheGame() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Game Debuger", ((TextView) main.findViewById(R.id.textview1)).getText().toString());
		((Button) main.findViewById(R.id.button1)).performClick();
		assertEquals(jason.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		host.tracking.await(TrackingServer.CPA_TARGETS, 1, 10000);
	}

	@Test
	public void firstRunCopiesTheAssetsThenWritesTheLock() throws Exception {
		jason game = host.startGame(new Intent()).get();
		String root = AngelicaActivity.mSDCardRootDir;
		assertTrue(root.endsWith("/pwrd.shenmo/shenmo_TW"));
		assertTrue(game.getSurfaceView() instanceof AngelicaView);
		assertEquals("1.0.0\n", read(root + "/game_ver.sw"));
		assertEquals(read(root + "/game_ver.sw"), read(root + "/updateres/patcher/config/new_game_ver.sw"));
		assertTrue(read(root + "/updateres/serverconfig.xml").contains("<serverconfig>"));
		assertTrue(new File(root + "/updateres/patcher/config/updateinfo.cfg").exists());
		SdkTesting.await(() -> new File(root + "/.lock").exists());
		assertEquals("1", read(root + "/.lock"));
	}

	@Test
	public void failedCopySaysSoAndWritesNoLock() throws Exception {
		String root = AngelicaActivity.mSDCardRootDir;
		assertTrue(new File(root + "/game_ver.sw/old").mkdirs()); // a folder where the copy writes a file
		Robolectric.buildActivity(jason.class, new Intent()).setup();
		String message = RuntimeEnvironment.getApplication().getString(com.dordenix.angelica.R.string.sd_storage_not_available);
		SdkTesting.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertFalse(new File(root + "/.lock").exists());
	}

	@Test
	public void brokenPackIsWipedAndOldPatcherDeleted() throws Exception {
		String root = AngelicaActivity.mSDCardRootDir;
		new File(root + "/updateres/patcher").mkdirs();
		Files.write(new File(root + "/.lock").toPath(), "1".getBytes());
		assertTrue(new File(root + "/updateres/writepack.tmp").createNewFile());
		assertTrue(new File(root + "/updateres/patcher/TW_1.0.apk").createNewFile());

		host.startGame(new Intent());
		assertEquals(RuntimeEnvironment.getApplication().getString(com.dordenix.angelica.R.string.game_pck_broken),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(new File(root + "/updateres/writepack.tmp").exists());
		assertFalse(new File(root + "/updateres/patcher/TW_1.0.apk").exists());
		assertTrue(new File(root + "/updateres/serverconfig.xml").exists());
		assertFalse(new File(root + "/game_ver.sw").exists());
	}

	@Test
	public void backAsksThenQuits() throws Exception {
		jason game = host.startGame(new Intent()).get();
		game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.exitDialogMessage), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());
		game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void advertisingIdIsRead() throws Exception {
		host.startGame(new Intent());
		SdkTesting.await(() -> !ShadowLog.getLogsForTag(jason.TAG).isEmpty());
		// the id logged is the one Play services keeps for this device
		assertTrue(jason.mThis.getSharedPreferences("gms_advertising_id", 0).getAll().containsValue(ShadowLog.getLogsForTag(jason.TAG).get(0).msg));
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}
}
