/*
 * Stand-in for libjason.so, the native Angelica game engine. The engine is not rebuilt: this library
 * defines every native the Java side declares and lets the game's Java code run.
 * - It keeps the objects handed to it (nativeSet*Object, VoiceManagerHelper.nativeInit) as global refs.
 * - It counts frames (nativeStep), touches, keys, sensor ticks and pause/resume, and records the last
 *   values it was given (display size and root dir, touch, scale, platform callbacks, JSON events).
 * - The first nativeInit after an AMediaPlayer was handed in plays the logo movie: it sets
 *   AngelicaActivity.isSkipMoviePlayerUnShowMP4Logo (Boolean.FALSE if <root>/logo.mp4 exists, else
 *   Boolean.TRUE) and calls AMediaPlayer.init(path) and play(), which post to the UI thread.
 * - UpdateController's p* natives answer an update that, from pstartUpdate (or ptryAgain), runs for
 *   UPDATE_TICKS polls of pisUpdateingFinished (one per UpateViewController.tick) and then reports finished.
 *   Versions are read from <root>/updateres/patcher/config/game_ver.sw and new_game_ver.sw.
 * - NativeScheduler.nativeScheduleWithJson echoes the event back through
 *   NativeScheduler.getInstance().scheduleJavaEvent(json) while AngelicaActivity.mThis is set.
 * Tests read what it recorded through com.dordenix.angelica.EngineStandIn (src/test), a stand-in-only query.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define UPDATE_TICKS 5

enum { C_INIT, C_STEP, C_TOUCH, C_PAUSE, C_RESUME, C_KEY, C_ACCEL, C_MOTION, C_PLAYFINISHED, C_SCHEDULE,
	C_UPDATE, C_RETRY, C_COUNT };
static const char *countNames[C_COUNT] = { "init", "step", "touch", "pause", "resume", "key", "accel", "motion",
	"playFinished", "schedule", "update", "retry" };

enum { L_INIT, L_TOUCH, L_SCALE, L_KEY, L_ACCEL, L_MOTION, L_INITCALLBACK, L_LOGIN, L_BUY, L_JSON, L_UPDATE,
	L_VOICE, L_DIALOG, L_COUNT };
static const char *lastNames[L_COUNT] = { "init", "touch", "scale", "key", "accel", "motion", "initcallback",
	"login", "buy", "json", "update", "voice", "dialog" };

enum { O_CONTEXT, O_ACTIVITY, O_MEDIAPLAYER, O_EDITBOX, O_MESSAGEBOX, O_HELPER, O_VOICE, O_COUNT };
static const char *objectNames[O_COUNT] = { "context", "activity", "mediaPlayer", "editBox", "messageBox",
	"helper", "voice" };

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static int g_count[C_COUNT];
static char *g_last[L_COUNT];
static jobject g_obj[O_COUNT];
static int g_logoPending = 0;

/* frame rate over the last second of nativeStep calls */
static long g_fpsWindowStart = 0;
static int g_fpsFrames = 0;
static int g_fps = 0;

/* the update run by UpdateController */
static struct {
	int running;
	int finished;
	int ticks;
	char *basedir;
} g_update;

static long now_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec * 1000L + ts.tv_nsec / 1000000L;
}

/* a malloc'd UTF-8 copy of s, or NULL for a null string */
static char *jstr_dup(JNIEnv *env, jstring s)
{
	if (!s)
		return NULL;
	const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
	char *copy = strdup(utf);
	(*env)->ReleaseStringUTFChars(env, s, utf);
	return copy;
}

static void count(int which)
{
	pthread_mutex_lock(&g_lock);
	g_count[which]++;
	pthread_mutex_unlock(&g_lock);
}

static void record(int which, const char *fmt, ...)
{
	char buf[8192];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(buf, sizeof(buf), fmt, ap);
	va_end(ap);
	pthread_mutex_lock(&g_lock);
	free(g_last[which]);
	g_last[which] = strdup(buf);
	pthread_mutex_unlock(&g_lock);
}

static void record_jstr(JNIEnv *env, int which, jstring s)
{
	char *str = jstr_dup(env, s);
	record(which, "%s", str ? str : "null");
	free(str);
}

static void keep(JNIEnv *env, int which, jobject obj)
{
	pthread_mutex_lock(&g_lock);
	if (g_obj[which])
		(*env)->DeleteGlobalRef(env, g_obj[which]);
	g_obj[which] = obj ? (*env)->NewGlobalRef(env, obj) : NULL;
	if (which == O_MEDIAPLAYER)
		g_logoPending = obj != NULL;
	pthread_mutex_unlock(&g_lock);
}

/* ---------------- com.dordenix.angelica.AngelicaActivity ---------------- */

/* The logo movie through the handed AMediaPlayer; init/play post their view work to the UI thread. */
static void play_logo(JNIEnv *env, jclass activityClass, jobject player, const char *root)
{
	char path[4096];
	snprintf(path, sizeof(path), "%s/logo.mp4", root ? root : "");
	int haveMovie = access(path, R_OK) == 0;

	jclass booleanClass = (*env)->FindClass(env, "java/lang/Boolean");
	if (!booleanClass)
		return;
	jfieldID value = (*env)->GetStaticFieldID(env, booleanClass, haveMovie ? "FALSE" : "TRUE", "Ljava/lang/Boolean;");
	jfieldID skip = (*env)->GetStaticFieldID(env, activityClass, "isSkipMoviePlayerUnShowMP4Logo", "Ljava/lang/Boolean;");
	if (!value || !skip)
		return;
	(*env)->SetStaticObjectField(env, activityClass, skip, (*env)->GetStaticObjectField(env, booleanClass, value));

	jclass playerClass = (*env)->GetObjectClass(env, player);
	jmethodID init = (*env)->GetMethodID(env, playerClass, "init", "(Ljava/lang/String;)Z");
	jmethodID play = (*env)->GetMethodID(env, playerClass, "play", "()V");
	if (!init || !play)
		return;
	jboolean ok = (*env)->CallBooleanMethod(env, player, init, (*env)->NewStringUTF(env, path));
	if (!(*env)->ExceptionCheck(env) && ok)
		(*env)->CallVoidMethod(env, player, play);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AngelicaActivity_nativeInit(JNIEnv *env, jclass clazz, jint width, jint height, jobject asset, jstring strCachePath)
{
	char *root = jstr_dup(env, strCachePath);
	record(L_INIT, "%d %d %s", width, height, root ? root : "null");
	pthread_mutex_lock(&g_lock);
	g_count[C_INIT]++;
	jobject player = (g_logoPending && g_obj[O_MEDIAPLAYER]) ? (*env)->NewLocalRef(env, g_obj[O_MEDIAPLAYER]) : NULL;
	g_logoPending = 0;
	pthread_mutex_unlock(&g_lock);
	if (player)
		play_logo(env, clazz, player, root);
	free(root);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AngelicaActivity_nativeStep(JNIEnv *env, jclass clazz)
{
	long now = now_ms();
	pthread_mutex_lock(&g_lock);
	g_count[C_STEP]++;
	if (g_fpsWindowStart == 0)
		g_fpsWindowStart = now;
	g_fpsFrames++;
	if (now - g_fpsWindowStart >= 1000) {
		g_fps = (int)(g_fpsFrames * 1000L / (now - g_fpsWindowStart));
		g_fpsWindowStart = now;
		g_fpsFrames = 0;
	}
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jint JNICALL Java_com_dordenix_angelica_AngelicaActivity_nativeGetFPS(JNIEnv *env, jclass clazz)
{
	pthread_mutex_lock(&g_lock);
	int fps = g_fps;
	pthread_mutex_unlock(&g_lock);
	return fps;
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AngelicaActivity_nativeOnPause(JNIEnv *env, jclass clazz)
{
	count(C_PAUSE);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AngelicaActivity_nativeOnResume(JNIEnv *env, jclass clazz)
{
	count(C_RESUME);
}

static void touch(const char *kind, int id, float x, float y)
{
	count(C_TOUCH);
	record(L_TOUCH, "%s %d %.1f %.1f", kind, id, x, y);
}

/* several pointers: the first one is recorded */
static void touches(JNIEnv *env, const char *kind, jintArray ids, jfloatArray xs, jfloatArray ys)
{
	jint id = 0;
	jfloat x = 0, y = 0;
	if (ids && xs && ys && (*env)->GetArrayLength(env, ids) > 0) {
		(*env)->GetIntArrayRegion(env, ids, 0, 1, &id);
		(*env)->GetFloatArrayRegion(env, xs, 0, 1, &x);
		(*env)->GetFloatArrayRegion(env, ys, 0, 1, &y);
	}
	touch(kind, id, x, y);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AngelicaActivity_nativeTouchesBegin(JNIEnv *env, jclass clazz, jint id, jfloat x, jfloat y)
{
	touch("begin", id, x, y);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AngelicaActivity_nativeTouchesEnd(JNIEnv *env, jclass clazz, jint id, jfloat x, jfloat y)
{
	touch("end", id, x, y);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AngelicaActivity_nativeTouchesMove(JNIEnv *env, jclass clazz, jintArray ids, jfloatArray xs, jfloatArray ys)
{
	touches(env, "move", ids, xs, ys);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AngelicaActivity_nativeTouchesCancel(JNIEnv *env, jclass clazz, jintArray ids, jfloatArray xs, jfloatArray ys)
{
	touches(env, "cancel", ids, xs, ys);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AngelicaActivity_nativeSetResolutionScale(JNIEnv *env, jclass clazz, jfloat scale)
{
	record(L_SCALE, "%.2f", scale);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AngelicaActivity_nativeOnKeyDown(JNIEnv *env, jclass clazz, jint keyCode)
{
	count(C_KEY);
	record(L_KEY, "down %d", keyCode);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AngelicaActivity_nativeOnKeyUp(JNIEnv *env, jclass clazz, jint keyCode)
{
	count(C_KEY);
	record(L_KEY, "up %d", keyCode);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AngelicaActivity_nativeOnJoystickKeyDown(JNIEnv *env, jclass clazz, jint joystickKey)
{
	count(C_KEY);
	record(L_KEY, "joydown %d", joystickKey);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AngelicaActivity_nativeOnJoystickKeyUp(JNIEnv *env, jclass clazz, jint joystickKey)
{
	count(C_KEY);
	record(L_KEY, "joyup %d", joystickKey);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AngelicaActivity_nativeOnJoystickLeftStick(JNIEnv *env, jclass clazz, jfloat x, jfloat y)
{
	count(C_KEY);
	record(L_KEY, "left %.2f %.2f", x, y);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AngelicaActivity_nativeOnJoystickRightStick(JNIEnv *env, jclass clazz, jfloat x, jfloat y)
{
	count(C_KEY);
	record(L_KEY, "right %.2f %.2f", x, y);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AngelicaActivity_nativeSetContextObject(JNIEnv *env, jclass clazz, jobject context)
{
	keep(env, O_CONTEXT, context);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AngelicaActivity_nativeSetActivityObject(JNIEnv *env, jclass clazz, jobject activity)
{
	keep(env, O_ACTIVITY, activity);
}

/* ---------------- the other helpers handed to the engine ---------------- */

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AMediaPlayer_nativeSetMediaPlayerObject(JNIEnv *env, jclass clazz, jobject player)
{
	keep(env, O_MEDIAPLAYER, player);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AUIEditBoxHelper_nativeSetEditBoxHelperObject(JNIEnv *env, jclass clazz, jobject helper)
{
	keep(env, O_EDITBOX, helper);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_MessageBoxHelper_nativeSetMessageBoxHelperObject(JNIEnv *env, jclass clazz, jobject helper)
{
	keep(env, O_MESSAGEBOX, helper);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AngelicaHelper_nativeSetAngelicaHelperObject(JNIEnv *env, jclass clazz, jobject helper)
{
	keep(env, O_HELPER, helper);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_VoiceManagerHelper_nativeInit(JNIEnv *env, jclass clazz, jobject vmh, jstring cacheDir)
{
	keep(env, O_VOICE, vmh);
	record_jstr(env, L_VOICE, cacheDir);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_VoiceManagerHelper_onPlayFinished(JNIEnv *env, jclass clazz)
{
	count(C_PLAYFINISHED);
}

/* the engine reads the three values the sensor listener has just stored */
static void sensor_tick(JNIEnv *env, jclass clazz, const char *getter, int countWhich, int lastWhich)
{
	jmethodID get = (*env)->GetStaticMethodID(env, clazz, getter, "(I)F");
	if (!get)
		return;
	jfloat v[3];
	for (int i = 0; i < 3; i++)
		v[i] = (*env)->CallStaticFloatMethod(env, clazz, get, i);
	count(countWhich);
	record(lastWhich, "%.2f %.2f %.2f", v[0], v[1], v[2]);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AngelicaSensorManager_nativeAccelTick(JNIEnv *env, jclass clazz)
{
	sensor_tick(env, clazz, "GetAccelAtIndex", C_ACCEL, L_ACCEL);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_AngelicaSensorManager_nativeMotionTick(JNIEnv *env, jclass clazz)
{
	sensor_tick(env, clazz, "GetMotionAtIndex", C_MOTION, L_MOTION);
}

/* the stand-in engine opens no dialogs of its own, so there is none to close */
JNIEXPORT jboolean JNICALL Java_com_dordenix_angelica_DlgHelper_JCanGoBackRemoveTopDialog(JNIEnv *env, jclass clazz, jstring dir)
{
	record_jstr(env, L_DIALOG, dir);
	return JNI_FALSE;
}

/* ---------------- com.dordenix.angelica.UpdateController ---------------- */

static void update_run(void)
{
	g_update.running = 1;
	g_update.finished = 0;
	g_update.ticks = 0;
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_UpdateController_pstartUpdate(JNIEnv *env, jobject thiz, jstring basedir, jstring channelname, jstring directUpdateUrl, jstring directServerlistUrl, jboolean isDirectUrl)
{
	char *dir = jstr_dup(env, basedir);
	char *channel = jstr_dup(env, channelname);
	record(L_UPDATE, "%s %s", dir ? dir : "null", channel ? channel : "null");
	free(channel);
	pthread_mutex_lock(&g_lock);
	g_count[C_UPDATE]++;
	free(g_update.basedir);
	g_update.basedir = dir;
	update_run();
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_UpdateController_ptryAgain(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&g_lock);
	g_count[C_RETRY]++;
	update_run();
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_UpdateController_pendUpdate(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&g_lock);
	g_update.running = 0;
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jboolean JNICALL Java_com_dordenix_angelica_UpdateController_pisUpdateing(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&g_lock);
	int running = g_update.running;
	pthread_mutex_unlock(&g_lock);
	return running ? JNI_TRUE : JNI_FALSE;
}

/* polled once per UpateViewController.tick: each poll is one step of the running update */
JNIEXPORT jboolean JNICALL Java_com_dordenix_angelica_UpdateController_pisUpdateingFinished(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&g_lock);
	if (g_update.running && ++g_update.ticks >= UPDATE_TICKS) {
		g_update.running = 0;
		g_update.finished = 1;
	}
	int finished = g_update.finished;
	pthread_mutex_unlock(&g_lock);
	return finished ? JNI_TRUE : JNI_FALSE;
}

static float update_percent(void)
{
	pthread_mutex_lock(&g_lock);
	float percent = g_update.finished ? 1.0f : (float)g_update.ticks / UPDATE_TICKS;
	pthread_mutex_unlock(&g_lock);
	return percent;
}

JNIEXPORT jfloat JNICALL Java_com_dordenix_angelica_UpdateController_pgetUpdatePercent(JNIEnv *env, jobject thiz)
{
	return update_percent();
}

JNIEXPORT jfloat JNICALL Java_com_dordenix_angelica_UpdateController_pgetTotalUpdatePercent(JNIEnv *env, jobject thiz)
{
	return update_percent();
}

/* seconds left, at one tick per frame of 25 fps */
JNIEXPORT jfloat JNICALL Java_com_dordenix_angelica_UpdateController_pgetReaminUpdateTime(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&g_lock);
	float left = g_update.running ? (UPDATE_TICKS - g_update.ticks) / 25.0f : 0.0f;
	pthread_mutex_unlock(&g_lock);
	return left;
}

JNIEXPORT jstring JNICALL Java_com_dordenix_angelica_UpdateController_pgetStateInfo(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&g_lock);
	const char *state = g_update.finished ? "Update finished" : (g_update.running ? "Updating" : "");
	pthread_mutex_unlock(&g_lock);
	return (*env)->NewStringUTF(env, state);
}

/* first line of <root>/updateres/patcher/config/<name>, or null */
static jstring read_version(JNIEnv *env, const char *name)
{
	char path[4096], line[256];
	pthread_mutex_lock(&g_lock);
	snprintf(path, sizeof(path), "%s/updateres/patcher/config/%s", g_update.basedir ? g_update.basedir : "", name);
	pthread_mutex_unlock(&g_lock);
	FILE *f = fopen(path, "r");
	if (!f)
		return NULL;
	char *got = fgets(line, sizeof(line), f);
	fclose(f);
	if (!got)
		return NULL;
	line[strcspn(line, "\r\n")] = 0;
	return (*env)->NewStringUTF(env, line);
}

JNIEXPORT jstring JNICALL Java_com_dordenix_angelica_UpdateController_pgetCurrentVersion(JNIEnv *env, jobject thiz)
{
	return read_version(env, "game_ver.sw");
}

JNIEXPORT jstring JNICALL Java_com_dordenix_angelica_UpdateController_pgetServerVersion(JNIEnv *env, jobject thiz)
{
	return read_version(env, "new_game_ver.sw");
}

/* no patcher APK and no background images are downloaded, no pack is written */
JNIEXPORT jstring JNICALL Java_com_dordenix_angelica_UpdateController_pgetPatcherVersion(JNIEnv *env, jobject thiz)
{
	return NULL;
}

JNIEXPORT jstring JNICALL Java_com_dordenix_angelica_UpdateController_pgetDownLoadPatcherPathname(JNIEnv *env, jobject thiz)
{
	return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_dordenix_angelica_UpdateController_pisDownloadPatcherFinished(JNIEnv *env, jobject thiz)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_dordenix_angelica_UpdateController_pisBackImgDownFinished(JNIEnv *env, jobject thiz)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_dordenix_angelica_UpdateController_pisWritingPack(JNIEnv *env, jobject thiz)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_dordenix_angelica_UpdateController_pisWritingBigPack(JNIEnv *env, jobject thiz)
{
	return JNI_FALSE;
}

/* background images already on disk: <root>/updateres/patcher/background/update_<n>.jpg, at least 1 */
JNIEXPORT jint JNICALL Java_com_dordenix_angelica_UpdateController_pgetTotalBackgroundImgNum(JNIEnv *env, jobject thiz)
{
	char path[4096];
	int n = 0;
	pthread_mutex_lock(&g_lock);
	for (;;) {
		snprintf(path, sizeof(path), "%s/updateres/patcher/background/update_%d.jpg", g_update.basedir ? g_update.basedir : "", n + 1);
		if (access(path, R_OK) != 0)
			break;
		n++;
	}
	pthread_mutex_unlock(&g_lock);
	return n > 0 ? n : 1;
}

JNIEXPORT jfloat JNICALL Java_com_dordenix_angelica_UpdateController_pgetBackgroundImgTickInterval(JNIEnv *env, jobject thiz)
{
	return 5.0f;
}

/* 0: the label keeps its default place */
JNIEXPORT jfloat JNICALL Java_com_dordenix_angelica_UpdateController_pgetUpdateLabelX(JNIEnv *env, jobject thiz)
{
	return 0.0f;
}

JNIEXPORT jfloat JNICALL Java_com_dordenix_angelica_UpdateController_pgetUpdateLabelY(JNIEnv *env, jobject thiz)
{
	return 0.0f;
}

/* ---------------- com.dordenix.platform ---------------- */

JNIEXPORT void JNICALL Java_com_dordenix_platform_AndroidPlatform_initcallback(JNIEnv *env, jclass clazz, jint value)
{
	record(L_INITCALLBACK, "%d", value);
}

JNIEXPORT void JNICALL Java_com_dordenix_platform_AndroidPlatform_logincallback(JNIEnv *env, jclass clazz, jint result, jstring userID, jstring sessionID)
{
	char *uid = jstr_dup(env, userID);
	char *session = jstr_dup(env, sessionID);
	record(L_LOGIN, "%d %s %s", result, uid ? uid : "null", session ? session : "null");
	free(uid);
	free(session);
}

JNIEXPORT void JNICALL Java_com_dordenix_platform_AndroidPlatform_buycallback(JNIEnv *env, jclass clazz, jint result, jstring orderId)
{
	char *order = jstr_dup(env, orderId);
	record(L_BUY, "%d %s", result, order ? order : "null");
	free(order);
}

JNIEXPORT void JNICALL Java_com_dordenix_platform_NativeScheduler_nativeScheduleWithJson(JNIEnv *env, jclass clazz, jstring json)
{
	count(C_SCHEDULE);
	record_jstr(env, L_JSON, json);
	/* scheduleJavaEvent posts through AngelicaActivity.mThis: echo only while the game activity is up */
	jclass activityClass = (*env)->FindClass(env, "com/dordenix/angelica/AngelicaActivity");
	if (!activityClass)
		return;
	jfieldID mThis = (*env)->GetStaticFieldID(env, activityClass, "mThis", "Lcom/dordenix/angelica/AngelicaActivity;");
	jmethodID getInstance = (*env)->GetStaticMethodID(env, clazz, "getInstance", "()Lcom/dordenix/platform/NativeScheduler;");
	jmethodID schedule = (*env)->GetMethodID(env, clazz, "scheduleJavaEvent", "(Ljava/lang/String;)V");
	if (!mThis || !getInstance || !schedule || !json || !(*env)->GetStaticObjectField(env, activityClass, mThis))
		return;
	jobject scheduler = (*env)->CallStaticObjectMethod(env, clazz, getInstance);
	if (!(*env)->ExceptionCheck(env) && scheduler)
		(*env)->CallVoidMethod(env, scheduler, schedule, json);
}

/* ---------------- stand-in-only query for tests: com.dordenix.angelica.EngineStandIn (src/test) ---------------- */

static int index_of(JNIEnv *env, jstring name, const char **names, int n)
{
	char *s = jstr_dup(env, name);
	int found = -1;
	for (int i = 0; s && i < n; i++)
		if (strcmp(s, names[i]) == 0)
			found = i;
	free(s);
	return found;
}

JNIEXPORT jint JNICALL Java_com_dordenix_angelica_EngineStandIn_count(JNIEnv *env, jclass clazz, jstring what)
{
	int i = index_of(env, what, countNames, C_COUNT);
	pthread_mutex_lock(&g_lock);
	int n = i < 0 ? -1 : g_count[i];
	pthread_mutex_unlock(&g_lock);
	return n;
}

JNIEXPORT jstring JNICALL Java_com_dordenix_angelica_EngineStandIn_last(JNIEnv *env, jclass clazz, jstring what)
{
	int i = index_of(env, what, lastNames, L_COUNT);
	pthread_mutex_lock(&g_lock);
	char *s = (i >= 0 && g_last[i]) ? strdup(g_last[i]) : NULL;
	pthread_mutex_unlock(&g_lock);
	jstring ret = s ? (*env)->NewStringUTF(env, s) : NULL;
	free(s);
	return ret;
}

JNIEXPORT jobject JNICALL Java_com_dordenix_angelica_EngineStandIn_object(JNIEnv *env, jclass clazz, jstring what)
{
	int i = index_of(env, what, objectNames, O_COUNT);
	pthread_mutex_lock(&g_lock);
	jobject obj = (i >= 0 && g_obj[i]) ? (*env)->NewLocalRef(env, g_obj[i]) : NULL;
	pthread_mutex_unlock(&g_lock);
	return obj;
}

JNIEXPORT void JNICALL Java_com_dordenix_angelica_EngineStandIn_reset(JNIEnv *env, jclass clazz)
{
	pthread_mutex_lock(&g_lock);
	memset(g_count, 0, sizeof(g_count));
	for (int i = 0; i < L_COUNT; i++) {
		free(g_last[i]);
		g_last[i] = NULL;
	}
	for (int i = 0; i < O_COUNT; i++) {
		if (g_obj[i])
			(*env)->DeleteGlobalRef(env, g_obj[i]);
		g_obj[i] = NULL;
	}
	g_logoPending = 0;
	g_fpsWindowStart = 0;
	g_fpsFrames = 0;
	g_fps = 0;
	free(g_update.basedir);
	memset(&g_update, 0, sizeof(g_update));
	pthread_mutex_unlock(&g_lock);
}
