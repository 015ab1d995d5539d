package com.dordenix.angelica;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;

import com.dordenix.platform.NativeScheduler;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Puts the game's host in its starting state: storage mounted with room, engine and helper statics cleared. */
public class AngelicaTesting {

	public static void reset() {
		EngineStandIn.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		AngelicaActivity.mThis = null;
		AngelicaActivity.mCopyAssets = false;
		AngelicaActivity.mHaveObbDownload = false;
		AngelicaActivity.mResolutionScale = 1.0f;
		AngelicaActivity.mIsPaused = false;
		AngelicaActivity.mUpdateInterface = null;
		AngelicaActivity.isSkipMoviePlayerUnShowMP4Logo = false;
		AngelicaActivity.mSDCardRootDir = Environment.getExternalStorageDirectory() + "/pwrd.shenmo/shenmo_TW";
		AngelicaActivity.mSrcDir = "FilesToCopy";
		AngelicaActivity.mSrcUpdateCfg = "updateCfg";
		AngelicaActivity.mstrVersionType = "internet_dist";
		AMediaPlayer.g_PlayCompletion = false;
		AMediaPlayer.mThis = null;
		UpateViewController.mThis = null;
		UpateViewController.m_UpdateCompleted = false;
		UpateViewController.m_OpenTickSwitch = false;
		AUIEditBoxHelper.mThis = null;
		MessageBoxHelper.mThis = null;
		AngelicaHelper.mThis = null;
		VoiceManagerHelper.mThis = null;
		AngelicaSensorManager.Release();
		setStatic(AngelicaRenderer.class, "m_bUpdateCompleted", false);
		setStatic(WebViewController.class, "mThis", null);
		setStatic(NativeScheduler.class, "mInstance", null);
	}

	/** The renderer the game's GL thread drives (the view's own one is private to it). */
	public static GLSurfaceView.Renderer renderer(AngelicaActivity activity) {
		return new AngelicaRenderer(activity, activity.mView);
	}

	/** Runs what is due on the UI thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void setStatic(Class<?> c, String name, Object value) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
