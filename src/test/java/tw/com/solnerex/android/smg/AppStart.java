package tw.com.solnerex.android.smg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordenix.angelica.AMediaPlayer;
import com.dordenix.angelica.AngelicaActivity;
import com.dordenix.angelica.AngelicaTesting;
import com.dordenix.angelica.EngineStandIn;
import com.dordenix.angelica.UpateViewController;
import com.zenriza.pwrd.sdk.SdkTesting;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game as its host does and prints what the screen shows at each step (not a test: it checks nothing).
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		GameHost host = new GameHost();
		try {
			Activity splash = Robolectric.buildActivity(DefaultPageActivity.class).setup().get();
			show("splash", splash);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Intent next = shadowOf(splash).getNextStartedActivity();
			System.out.println("after 3 s: splash finishing=" + splash.isFinishing() + ", starts " + next.getComponent().getClassName());

			final jason game = Robolectric.buildActivity(jason.class, next).setup().get();
			SdkTesting.await(() -> game.getSurfaceView().getParent() != null);
			String root = AngelicaActivity.mSDCardRootDir;
			System.out.println("first run: assets copied to " + root + ": " + Arrays.toString(new File(root).list()));
			show("game", game);

			// the GL thread: surface created, then one frame per pass
			GLSurfaceView view = (GLSurfaceView) game.getSurfaceView();
			final GLSurfaceView.Renderer renderer = AngelicaTesting.renderer(game);
			view.queueEvent(() -> renderer.onSurfaceCreated(null, null));
			SdkTesting.await(() -> AMediaPlayer.isPlayCompletion());
			System.out.println("engine started (" + EngineStandIn.last("init") + "), logo movie skipped="
					+ AngelicaActivity.isSkipMoviePlayerUnShowMP4Logo + ", update started: " + EngineStandIn.last("update"));
			show("update screen", game);
			for (int frame = 1; EngineStandIn.count("step") < 5; frame++) {
				ViewGroup update = UpateViewController.isUpdateCompleted() ? null : (ViewGroup) ((ViewGroup) view.getParent()).getChildAt(1);
				view.queueEvent(() -> renderer.onDrawFrame(null));
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
				Thread.sleep(40);
				if (update != null) {
					StringBuilder texts = new StringBuilder();
					for (int i = 0; i < update.getChildCount(); i++) {
						if (update.getChildAt(i) instanceof TextView && update.getChildAt(i).getVisibility() == View.VISIBLE) {
							texts.append(" | ").append(((TextView) update.getChildAt(i)).getText());
						}
					}
					System.out.println("frame " + frame + ":" + texts);
				}
			}
			show("update done, game loop running: " + EngineStandIn.count("step") + " engine steps", game);
		} finally {
			host.stop();
		}
	}

	private static void show(String step, Activity activity) {
		StringBuilder out = new StringBuilder("== " + step + ": " + activity.getClass().getSimpleName() + "\n");
		list(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ", out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("  dialog: ").append(shadowOf(dialog).getTitle()).append("\n");
		}
		System.out.print(out);
	}

	private static void list(View v, String indent, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		out.append(indent).append(v.getClass().getSimpleName());
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" \"").append(((TextView) v).getText()).append('"');
		}
		out.append('\n');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				list(((ViewGroup) v).getChildAt(i), indent + "  ", out);
			}
		}
	}
}
