/*
 * Stand-in for libcodec.so, the voice codec library behind com.fenbevo.voiceengine.Speex and
 * com.fenbevo.voiceengine.Silk. Speex is served by Debian's libspeex/libspeexdsp (codec and
 * preprocessor). Real SILK is in no Debian package, so Silk is served by the Speex codec too, run at
 * the bitrate and complexity the Java side asks for; its frames only have to round-trip inside the app
 * (an encoded frame stays far below the reader's 256-byte limit).
 * The Java classes hold no handle, so the native state is kept per Java object (a weak global ref).
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <speex/speex.h>
#include <speex/speex_preprocess.h>

#define KIND_SPEEX 1
#define KIND_SILK 2
#define MAX_FRAME 640	/* uwb frame: 20 ms at 32 kHz */

typedef struct Codec {
	jweak obj;
	int kind;
	int rate;
	int frameSize;
	void *enc;
	void *dec;
	SpeexBits ebits;
	SpeexBits dbits;
	SpeexPreprocessState *pre;
	struct Codec *next;
} Codec;

static Codec *g_codecs = NULL;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

static void codec_free_state(Codec *c)
{
	if (c->enc) {
		speex_encoder_destroy(c->enc);
		speex_bits_destroy(&c->ebits);
		c->enc = NULL;
	}
	if (c->dec) {
		speex_decoder_destroy(c->dec);
		speex_bits_destroy(&c->dbits);
		c->dec = NULL;
	}
	if (c->pre) {
		speex_preprocess_state_destroy(c->pre);
		c->pre = NULL;
	}
	c->frameSize = 0;
}

/* The codec of this Java object; entries of collected objects are freed on the way. Call with g_lock held. */
static Codec *codec_find(JNIEnv *env, jobject thiz, int kind, int create)
{
	Codec **pp = &g_codecs;
	while (*pp) {
		Codec *c = *pp;
		if ((*env)->IsSameObject(env, c->obj, NULL)) {
			*pp = c->next;
			codec_free_state(c);
			(*env)->DeleteWeakGlobalRef(env, c->obj);
			free(c);
			continue;
		}
		if (c->kind == kind && (*env)->IsSameObject(env, c->obj, thiz))
			return c;
		pp = &c->next;
	}
	if (!create)
		return NULL;
	Codec *c = calloc(1, sizeof(Codec));
	c->obj = (*env)->NewWeakGlobalRef(env, thiz);
	c->kind = kind;
	c->next = g_codecs;
	g_codecs = c;
	return c;
}

static void codec_remove(JNIEnv *env, jobject thiz, int kind)
{
	Codec *c = codec_find(env, thiz, kind, 0);
	if (!c)
		return;
	Codec **pp = &g_codecs;
	while (*pp != c)
		pp = &(*pp)->next;
	*pp = c->next;
	codec_free_state(c);
	(*env)->DeleteWeakGlobalRef(env, c->obj);
	free(c);
}

/* 8 kHz narrowband, 16 kHz wideband, 32 kHz ultra-wideband: 20 ms frames of 160/320/640 samples */
static int codec_open(Codec *c, int rate)
{
	int modeId = rate <= 8000 ? SPEEX_MODEID_NB : (rate <= 16000 ? SPEEX_MODEID_WB : SPEEX_MODEID_UWB);
	const SpeexMode *mode = speex_lib_get_mode(modeId);
	codec_free_state(c);
	c->rate = rate;
	c->enc = speex_encoder_init(mode);
	c->dec = speex_decoder_init(mode);
	if (!c->enc || !c->dec) {
		codec_free_state(c);
		return -1;
	}
	speex_bits_init(&c->ebits);
	speex_bits_init(&c->dbits);
	speex_encoder_ctl(c->enc, SPEEX_GET_FRAME_SIZE, &c->frameSize);
	speex_encoder_ctl(c->enc, SPEEX_SET_SAMPLING_RATE, &rate);
	speex_decoder_ctl(c->dec, SPEEX_SET_SAMPLING_RATE, &rate);
	return 0;
}

/* Encodes `count` samples (whole frames, the last one padded with silence) into one packet. */
static jint codec_encode(JNIEnv *env, Codec *c, jshortArray lin, jint offset, jint count, jbyteArray out)
{
	if (!c || !c->enc)
		return -1;
	jsize linLen = (*env)->GetArrayLength(env, lin);
	jsize outLen = (*env)->GetArrayLength(env, out);
	if (offset < 0 || count <= 0 || offset + count > linLen)
		return -1;
	jshort *in = (*env)->GetShortArrayElements(env, lin, NULL);
	spx_int16_t frame[MAX_FRAME];
	speex_bits_reset(&c->ebits);
	for (int done = 0; done < count; done += c->frameSize) {
		int n = count - done < c->frameSize ? count - done : c->frameSize;
		memset(frame, 0, sizeof(frame));
		memcpy(frame, in + offset + done, n * sizeof(spx_int16_t));
		speex_encode_int(c->enc, frame, &c->ebits);
	}
	(*env)->ReleaseShortArrayElements(env, lin, in, JNI_ABORT);
	speex_bits_insert_terminator(&c->ebits);
	int bytes = speex_bits_nbytes(&c->ebits);
	if (bytes > outLen)
		return -1;
	char buf[4096];
	bytes = speex_bits_write(&c->ebits, buf, sizeof(buf));
	(*env)->SetByteArrayRegion(env, out, 0, bytes, (jbyte *)buf);
	return bytes;
}

/* Decodes every frame of a packet of `size` bytes; returns the number of samples. */
static jint codec_decode(JNIEnv *env, Codec *c, jbyteArray in, jshortArray lin, jint size)
{
	if (!c || !c->dec)
		return -1;
	jsize inLen = (*env)->GetArrayLength(env, in);
	jsize linLen = (*env)->GetArrayLength(env, lin);
	if (size <= 0 || size > inLen)
		return -1;
	jbyte *data = (*env)->GetByteArrayElements(env, in, NULL);
	speex_bits_read_from(&c->dbits, (char *)data, size);
	(*env)->ReleaseByteArrayElements(env, in, data, JNI_ABORT);
	spx_int16_t frame[MAX_FRAME];
	int samples = 0;
	while (samples + c->frameSize <= linLen && speex_bits_remaining(&c->dbits) > 0) {
		if (speex_decode_int(c->dec, &c->dbits, frame) != 0)
			break;
		(*env)->SetShortArrayRegion(env, lin, samples, c->frameSize, frame);
		samples += c->frameSize;
	}
	return samples > 0 ? samples : -1;
}

/* ---------------- com.fenbevo.voiceengine.Speex ---------------- */

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Speex_open(JNIEnv *env, jobject thiz, jint samplerate, jint quality)
{
	pthread_mutex_lock(&g_lock);
	Codec *c = codec_find(env, thiz, KIND_SPEEX, 1);
	int ret = codec_open(c, samplerate);
	if (ret == 0) {
		speex_encoder_ctl(c->enc, SPEEX_SET_QUALITY, &quality);
		c->pre = speex_preprocess_state_init(c->frameSize, samplerate);
	}
	pthread_mutex_unlock(&g_lock);
	return ret;
}

static jint preprocess_ctl(JNIEnv *env, jobject thiz, int request, void *value)
{
	pthread_mutex_lock(&g_lock);
	Codec *c = codec_find(env, thiz, KIND_SPEEX, 0);
	int ret = (c && c->pre) ? speex_preprocess_ctl(c->pre, request, value) : -1;
	pthread_mutex_unlock(&g_lock);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Speex_setAGC(JNIEnv *env, jobject thiz, jboolean on, jfloat level)
{
	int agc = on ? 1 : 0;
	int ret = preprocess_ctl(env, thiz, SPEEX_PREPROCESS_SET_AGC, &agc);
	if (ret == 0 && on && level > 0) {
		float agcLevel = level;
		ret = preprocess_ctl(env, thiz, SPEEX_PREPROCESS_SET_AGC_LEVEL, &agcLevel);
	}
	return ret;
}

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Speex_setVAD(JNIEnv *env, jobject thiz, jboolean on)
{
	int vad = on ? 1 : 0;
	return preprocess_ctl(env, thiz, SPEEX_PREPROCESS_SET_VAD, &vad);
}

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Speex_setDenoise(JNIEnv *env, jobject thiz, jboolean on, jint noiseSuppress)
{
	int denoise = on ? 1 : 0;
	int ret = preprocess_ctl(env, thiz, SPEEX_PREPROCESS_SET_DENOISE, &denoise);
	if (ret == 0 && on) {
		int db = noiseSuppress;
		ret = preprocess_ctl(env, thiz, SPEEX_PREPROCESS_SET_NOISE_SUPPRESS, &db);
	}
	return ret;
}

/* Runs the preprocessor over whole frames of lin in place; returns the VAD result of the last frame. */
JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Speex_preprocess(JNIEnv *env, jobject thiz, jshortArray lin, jint size)
{
	pthread_mutex_lock(&g_lock);
	Codec *c = codec_find(env, thiz, KIND_SPEEX, 0);
	int ret = -1;
	if (c && c->pre && size <= (*env)->GetArrayLength(env, lin)) {
		jshort *pcm = (*env)->GetShortArrayElements(env, lin, NULL);
		for (int i = 0; i + c->frameSize <= size; i += c->frameSize)
			ret = speex_preprocess_run(c->pre, pcm + i);
		(*env)->ReleaseShortArrayElements(env, lin, pcm, 0);
	}
	pthread_mutex_unlock(&g_lock);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Speex_encode(JNIEnv *env, jobject thiz, jshortArray lin, jint offset, jbyteArray encoded)
{
	pthread_mutex_lock(&g_lock);
	Codec *c = codec_find(env, thiz, KIND_SPEEX, 0);
	jint ret = codec_encode(env, c, lin, offset, c ? c->frameSize : 0, encoded);
	pthread_mutex_unlock(&g_lock);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Speex_decode(JNIEnv *env, jobject thiz, jbyteArray encoded, jshortArray lin, jint size)
{
	pthread_mutex_lock(&g_lock);
	jint ret = codec_decode(env, codec_find(env, thiz, KIND_SPEEX, 0), encoded, lin, size);
	pthread_mutex_unlock(&g_lock);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Speex_getFrameSize(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&g_lock);
	Codec *c = codec_find(env, thiz, KIND_SPEEX, 0);
	jint ret = c ? c->frameSize : 0;
	pthread_mutex_unlock(&g_lock);
	return ret;
}

JNIEXPORT void JNICALL Java_com_fenbevo_voiceengine_Speex_close(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&g_lock);
	codec_remove(env, thiz, KIND_SPEEX);
	pthread_mutex_unlock(&g_lock);
}

/* ---------------- com.fenbevo.voiceengine.Silk (over Speex) ---------------- */

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Silk_open(JNIEnv *env, jobject thiz, jint sampleRate, jint targetRate_bps, jint complex)
{
	pthread_mutex_lock(&g_lock);
	Codec *c = codec_find(env, thiz, KIND_SILK, 1);
	int ret = codec_open(c, sampleRate);
	if (ret == 0) {
		/* SILK complexity 0..2 onto Speex complexity 1..10 */
		int complexity = 1 + 4 * (complex < 0 ? 0 : (complex > 2 ? 2 : complex));
		speex_encoder_ctl(c->enc, SPEEX_SET_BITRATE, &targetRate_bps);
		speex_encoder_ctl(c->enc, SPEEX_SET_COMPLEXITY, &complexity);
	}
	pthread_mutex_unlock(&g_lock);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Silk_encode(JNIEnv *env, jobject thiz, jshortArray in, jint offset, jbyteArray out, jint frame_size)
{
	pthread_mutex_lock(&g_lock);
	jint ret = codec_encode(env, codec_find(env, thiz, KIND_SILK, 0), in, offset, frame_size, out);
	pthread_mutex_unlock(&g_lock);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Silk_decode(JNIEnv *env, jobject thiz, jbyteArray in, jshortArray out, jint size)
{
	pthread_mutex_lock(&g_lock);
	jint ret = codec_decode(env, codec_find(env, thiz, KIND_SILK, 0), in, out, size);
	pthread_mutex_unlock(&g_lock);
	return ret;
}

JNIEXPORT void JNICALL Java_com_fenbevo_voiceengine_Silk_close(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&g_lock);
	codec_remove(env, thiz, KIND_SILK);
	pthread_mutex_unlock(&g_lock);
}
