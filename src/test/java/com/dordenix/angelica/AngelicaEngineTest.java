package com.dordenix.angelica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import com.dordenix.platform.NativeScheduler;

import tw.com.solnerex.android.smg.R;

/** The engine-side jobs of AngelicaActivity, driven the way libjason (its stand-in) drives them. */
@RunWith(RobolectricTestRunner.class)
public class AngelicaEngineTest {
	private ActivityController<AngelicaActivity> controller;
	private AngelicaActivity activity;
	private ViewGroup content;

	@Before
	public void setUp() {
		AngelicaTesting.reset();
		AngelicaActivity.mChannelName = "TW";
		Resources res = RuntimeEnvironment.getApplication().getResources();
		UpateViewController.m_ProgressBackGroundDrawable = res.getDrawable(R.drawable.progressbar_background);
		UpateViewController.m_ProgressFrontDrawable = res.getDrawable(R.drawable.progressbar_progress);
		UpateViewController.m_ProgressThumbDrawable = res.getDrawable(R.drawable.progressbar_pointlight);
		controller = Robolectric.buildActivity(AngelicaActivity.class).setup();
		activity = controller.get();
		AngelicaTesting.idle();
		content = (ViewGroup) activity.mView.getParent();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		AngelicaTesting.reset();
	}

	@Test
	public void logoMovieThenUpdateScreenThenGameLoop() throws Exception {
		new File(AngelicaActivity.mSDCardRootDir).mkdirs();
		assertTrue(new File(AngelicaActivity.mSDCardRootDir, "logo.mp4").createNewFile());
		AngelicaRenderer renderer = new AngelicaRenderer(activity, activity.mView);
		renderer.onSurfaceCreated(null, null);
		assertEquals(1, EngineStandIn.count("init"));
		VideoView video = (VideoView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
		assertEquals(AngelicaActivity.mSDCardRootDir + "/logo.mp4", shadowOf(video).getVideoPath());
		renderer.onDrawFrame(null);
		assertEquals(0, EngineStandIn.count("step"));

		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(content.getChildAt(1) instanceof AbsoluteLayout);
		assertEquals(AngelicaActivity.mSDCardRootDir + " TW", EngineStandIn.last("update"));
		for (int i = 0; i < 10 && !UpateViewController.isUpdateCompleted(); i++) {
			renderer.onDrawFrame(null);
			AngelicaTesting.idle();
		}
		assertTrue(UpateViewController.isUpdateCompleted());
		assertNotNull(findByText(content, "Updating"));
		for (int i = 0; i < 3; i++) {
			renderer.onDrawFrame(null);
		}
		AngelicaTesting.idle();
		assertEquals(3, EngineStandIn.count("step"));
		assertEquals(1, content.getChildCount());
	}

	@Test
	public void touchesScaleAndLifecycleReachTheEngine() throws Exception {
		AngelicaActivity.setResolutionScale(0.5f);
		AngelicaTesting.idle();
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 60, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 120, 80, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 140, 90, 0));
		assertEquals(3, EngineStandIn.count("touch"));
		assertEquals("end 0 70.0 45.0", EngineStandIn.last("touch"));
		for (int i = 0; i < 100 && EngineStandIn.last("scale") == null; i++) {
			Thread.sleep(10);
		}
		assertEquals("0.50", EngineStandIn.last("scale"));

		controller.pause();
		assertEquals(1, EngineStandIn.count("pause"));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.resume();
		assertEquals(2, EngineStandIn.count("resume"));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void editBoxTextIsReadBackOnTheEngineThread() throws Exception {
		AUIEditBoxHelper editBox = (AUIEditBoxHelper) EngineStandIn.object("editBox");
		editBox.createEditText(10, 20, 200, 40, "hello", 0xff000000, 20f, true, false, 8);
		EditText edit = (EditText) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
		assertEquals("hello", edit.getText().toString());
		edit.setText("hello world");
		AngelicaTesting.idle(); // the box is drawn before the engine reads it (the read waits 1 s at most)
		assertEquals("hello wo", onEngineThread(editBox::getEditText));

		editBox.setEditText("bye");
		AngelicaTesting.idle();
		assertEquals("bye", onEngineThread(editBox::getEditText));
		editBox.destroyEditText();
		assertEquals(1, content.getChildCount());
	}

	@Test
	public void messageBoxReturnsTheAnswerOrNoAtTimeout() throws Exception {
		MessageBoxHelper box = (MessageBoxHelper) EngineStandIn.object("messageBox");
		FutureTask<Integer> answer = engineThread(() -> box.createMessageBox("Title", "Leave?", 2, 60000));
		AlertDialog dialog = waitForDialog();
		assertEquals("Leave?", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(MessageBoxHelper.AMessageReturn.AMessageReturn_YES.ordinal(), (int) waitFor(answer));

		answer = engineThread(() -> box.createMessageBox("Title", "Wait", 0, 500));
		waitForDialog();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertEquals(MessageBoxHelper.AMessageReturn.AMessageReturn_NO.ordinal(), (int) waitFor(answer));
	}

	@Test
	public void sensorsFeedTheEngine() {
		SensorManager sm = (SensorManager) activity.getSystemService(android.content.Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(sm);
		Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
		shadow.addSensor(rotation);
		shadow.addSensor(accel);
		AngelicaSensorManager.Init(activity);
		AngelicaSensorManager.StartAccel();
		AngelicaSensorManager.StartMotion();
		AngelicaSensorManager.EnableAccelTick(true);
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {1f, 2f, 3f}).build(), accel);
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[] {0.5f, 0f, 0f}).build(), rotation);
		assertEquals(1, EngineStandIn.count("accel"));
		assertEquals("1.00 2.00 3.00", EngineStandIn.last("accel"));
		assertEquals(Math.PI / 3, AngelicaSensorManager.GetMotionAtIndex(1), 1e-4);
		AngelicaSensorManager.Release();
		assertTrue(shadow.getListeners().isEmpty());
		assertFalse(AngelicaSensorManager.IsAccelActive());
	}

	@Test
	public void webViewOpensTheUrlAndItsButtonClosesIt() {
		WebViewController.OpenUrl("http://127.0.0.1/notice.html");
		AngelicaTesting.idle();
		ViewGroup web = (ViewGroup) content.getChildAt(1);
		ViewGroup top = (ViewGroup) web.getChildAt(0);
		WebView webView = (WebView) top.getChildAt(1);
		assertEquals("http://127.0.0.1/notice.html", shadowOf(webView).getLastLoadedUrl());
		((Button) top.getChildAt(0)).performClick();
		assertEquals(View.GONE, web.getVisibility());
		assertFalse(WebViewController.OnBackkeyPressed());
	}

	@Test
	public void javaEventsFromTheEngineReachTheirListener() {
		final JSONObject[] got = new JSONObject[1];
		NativeScheduler.getInstance().registerListener("chat", new NativeScheduler.Listener() {
			public void onEvent(JSONObject jObj) {
				got[0] = jObj;
			}
		});
		NativeScheduler.getInstance().scheduleNativeEvent("{\"type\":\"chat\",\"text\":\"hi\"}");
		AngelicaTesting.idle();
		assertEquals(1, EngineStandIn.count("schedule"));
		assertEquals("hi", got[0].optString("text"));
	}

	private static View findByText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findByText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static <T> FutureTask<T> engineThread(Callable<T> call) {
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task, "engine").start();
		return task;
	}

	private static <T> T waitFor(FutureTask<T> task) throws Exception {
		for (int i = 0; i < 500 && !task.isDone(); i++) {
			AngelicaTesting.idle();
			Thread.sleep(5);
		}
		return task.get();
	}

	private static <T> T onEngineThread(Callable<T> call) throws Exception {
		return waitFor(engineThread(call));
	}

	private static AlertDialog waitForDialog() throws Exception {
		for (int i = 0; i < 500; i++) {
			AngelicaTesting.idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				return dialog;
			}
			Thread.sleep(5);
		}
		throw new AssertionError("no message box");
	}
}
