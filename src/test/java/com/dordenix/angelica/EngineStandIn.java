package com.dordenix.angelica;

/**
 * Test-only query into the libjason stand-in engine (stubs/native/jason.c): what the engine was handed,
 * counted and recorded. The game code never calls it.
 * <ul>
 * <li>count: "init", "step", "touch", "pause", "resume", "key", "accel", "motion", "playFinished",
 * "schedule", "update" (pstartUpdate), "retry" (ptryAgain); -1 for an unknown name.</li>
 * <li>last: "init" ("w h root"), "touch" ("begin|end|move|cancel id x y", first pointer, %.1f), "scale",
 * "key" ("down|up|joydown|joyup code", "left|right x y"), "accel"/"motion" ("v0 v1 v2"),
 * "initcallback" ("n"), "login" ("result uid session"), "buy" ("result order"), "json", "update"
 * ("basedir channel"), "voice" (cache dir), "dialog"; null strings read "null", null if never set.</li>
 * <li>object: "context", "activity", "mediaPlayer", "editBox", "messageBox", "helper", "voice".</li>
 * <li>reset: forgets everything, including the held objects and the running update.</li>
 * </ul>
 */
public class EngineStandIn {
	static {
		System.loadLibrary("jason");
	}

	public static native int count(String what);

	public static native String last(String what);

	public static native Object object(String what);

	public static native void reset();
}
