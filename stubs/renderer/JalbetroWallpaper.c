/*
 * Stand-in for the native renderer libJalbetroWallpaper. It draws nothing: it implements the
 * natives that the app calls (JNI.java and moveX), writes one line a call, name then arguments,
 * to <filesDir>/renderer.log from setFilesDirs on, and keeps the little state that the app reads
 * back (preview flag, city and weather strings, background planes, surface size, thought).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define FN(name) JNICALL Java_com_JALBETRO_LWP_JNI_##name

static char mLogPath[4096] = "";
static char mCity[256] = "";
static char mWeather[256] = "";
static jboolean mPreview = JNI_FALSE;
static int mPlanes = 0;
static int mHeight = 0;
static jboolean mThinking = JNI_FALSE;

static void logCall(const char *format, ...)
{
	FILE *file;
	va_list args;
	if (!mLogPath[0] || !(file = fopen(mLogPath, "a")))
		return;
	va_start(args, format);
	vfprintf(file, format, args);
	va_end(args);
	fputc('\n', file);
	fclose(file);
}

static const char *b(jboolean value)
{
	return value ? "true" : "false";
}

/* Copies a Java string into buffer, "" for null. */
static char *copy(JNIEnv *env, jstring string, char *buffer, size_t size)
{
	const char *chars;
	buffer[0] = 0;
	if (string)
	{
		chars = (*env)->GetStringUTFChars(env, string, NULL);
		snprintf(buffer, size, "%s", chars);
		(*env)->ReleaseStringUTFChars(env, string, chars);
	}
	return buffer;
}

void FN(setFilesDirs)(JNIEnv *env, jclass cls, jstring dir)
{
	char path[4000];
	snprintf(mLogPath, sizeof mLogPath, "%s/renderer.log", copy(env, dir, path, sizeof path));
	logCall("setFilesDirs %s", path);
}

jboolean FN(isDebugBuild)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
jboolean FN(isAppNotFound)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
jboolean FN(isPreview)(JNIEnv *env, jclass cls) { return mPreview; }
jboolean FN(isCustomBackgroundSet)(JNIEnv *env, jclass cls) { return mPlanes > 0; }
jstring FN(getCityString)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, mCity); }
jstring FN(getWeatherString)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, mWeather); }

void FN(setIsPreview)(JNIEnv *env, jclass cls, jboolean preview)
{
	mPreview = preview;
	logCall("setIsPreview %s", b(preview));
}

void FN(setCityString)(JNIEnv *env, jclass cls, jstring city)
{
	logCall("setCityString %s", copy(env, city, mCity, sizeof mCity));
}

void FN(setWeatherString)(JNIEnv *env, jclass cls, jstring weather)
{
	logCall("setWeatherString %s", copy(env, weather, mWeather, sizeof mWeather));
}

void FN(setThinkLink)(JNIEnv *env, jclass cls, jboolean on, jstring token)
{
	char text[1024];
	copy(env, token, text, sizeof text);
	mThinking = on && text[0];
	logCall("setThinkLink %s %s", b(on), text);
}

void FN(clearBackgroundPlanes)(JNIEnv *env, jclass cls)
{
	mPlanes = 0;
	logCall("clearBackgroundPlanes");
}

void FN(addBackgroundPlane)(JNIEnv *env, jclass cls, jstring path, jfloat left, jfloat right, jfloat top, jfloat bottom, jint frameCount, jfloatArray frames)
{
	char text[4096];
	mPlanes++;
	logCall("addBackgroundPlane %s %g %g %g %g %d", copy(env, path, text, sizeof text), left, right, top, bottom, frameCount);
}

void FN(registerID)(JNIEnv *env, jclass cls, jint id, jobject context, jobject assets) { logCall("registerID %d", id); }
void FN(unregisterID)(JNIEnv *env, jclass cls, jint id) { logCall("unregisterID %d", id); }
void FN(setSurface)(JNIEnv *env, jclass cls, jint id, jobject surface) { logCall("setSurface %d %s", id, surface ? "surface" : "null"); }

void FN(setSurfaceSize)(JNIEnv *env, jclass cls, jint id, jint width, jint height)
{
	mHeight = height;
	logCall("setSurfaceSize %d %d %d", id, width, height);
}

void FN(setSurfaceAndSurfaceSize)(JNIEnv *env, jclass cls, jint id, jobject surface, jint width, jint height)
{
	mHeight = height;
	logCall("setSurfaceAndSurfaceSize %d %s %d %d", id, surface ? "surface" : "null", width, height);
}

void FN(setPaused)(JNIEnv *env, jclass cls, jint id) { logCall("setPaused %d", id); }
void FN(setUnpaused)(JNIEnv *env, jclass cls, jint id) { logCall("setUnpaused %d", id); }
void FN(setParallax)(JNIEnv *env, jclass cls, jboolean on) { logCall("setParallax %s", b(on)); }

void FN(onOffsetsChanged)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat xStep, jfloat yStep, jint xPixels, jint yPixels)
{
	logCall("onOffsetsChanged %g %g %g %g %d %d", x, y, xStep, yStep, xPixels, yPixels);
}


/* 2 in the thought bubble (upper half) while a thought shows, 1 on the store badge (bottom tenth). */
jint FN(onTap)(JNIEnv *env, jclass cls, jint x, jint y)
{
	jint result = 0;
	if (mThinking && y < mHeight / 2)
		result = 2;
	else if (y >= mHeight - mHeight / 10)
		result = 1;
	logCall("onTap %d %d", x, y);
	return result;
}

void FN(onDrop)(JNIEnv *env, jclass cls) { logCall("onDrop"); }
void FN(triggerAnimation)(JNIEnv *env, jclass cls, jint index) { logCall("triggerAnimation %d", index); }
void FN(moveX)(JNIEnv *env, jclass cls, jfloat x) { logCall("moveX %g", x); }
void FN(updateGyroscope)(JNIEnv *env, jclass cls, jfloat value) { logCall("updateGyroscope %g", value); }

void FN(setLocale)(JNIEnv *env, jclass cls, jint index, jboolean senseUI, jboolean pageSnapping)
{
	logCall("setLocale %d %s %s", index, b(senseUI), b(pageSnapping));
}

void FN(setWeather)(JNIEnv *env, jclass cls, jboolean fade, jfloat wind, jboolean snow, jfloat snowIntensity, jboolean rain, jfloat rainIntensity, jboolean lightning, jboolean fog)
{
	logCall("setWeather %s %g %s %g %s %g %s %s", b(fade), wind, b(snow), snowIntensity, b(rain), rainIntensity, b(lightning), b(fog));
}

void FN(setPreferencesOptions)(JNIEnv *env, jclass cls, jboolean installationRequired, jint offset, jint color, jint border, jint avatar, jboolean shadow, jboolean sound, jfloat volume, jfloat offsetFraction)
{
	logCall("setPreferencesOptions %s %d %d %d %d %s %s %g %g", b(installationRequired), offset, color, border, avatar, b(shadow), b(sound), volume, offsetFraction);
}
