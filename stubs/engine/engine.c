/*
 * Stand-in for the game's native engine (the real C++ engine is absent and is not rebuilt).
 * It implements every native method the Java layer declares and only records each call: one
 * line through android.util.Log with tag "engine", the method's name and its arguments.
 * nativeStr(id) answers id as decimal text, since the engine's string table is absent.
 */
#include <jni.h>
#include <stdio.h>
#include <stdarg.h>
#include <string.h>

typedef struct { char text[4096]; size_t len; } line_t;

__attribute__((format(printf, 2, 3)))
static void add(line_t *l, const char *fmt, ...)
{
    va_list ap;
    va_start(ap, fmt);
    if (l->len < sizeof l->text)
        l->len += vsnprintf(l->text + l->len, sizeof l->text - l->len, fmt, ap);
    va_end(ap);
    if (l->len > sizeof l->text) l->len = sizeof l->text;
}

/* Appends the string's text, or "null". */
static void add_chars(JNIEnv *env, line_t *l, jstring s)
{
    if (s == NULL) { add(l, "null"); return; }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    add(l, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void add_str(JNIEnv *env, line_t *l, jstring s)
{
    add(l, " ");
    add_chars(env, l, s);
}

static void add_ints(JNIEnv *env, line_t *l, jintArray a)
{
    jsize n = (*env)->GetArrayLength(env, a);
    jint *v = (*env)->GetIntArrayElements(env, a, NULL);
    add(l, " [");
    for (jsize i = 0; i < n; i++) add(l, i ? ",%d" : "%d", (int) v[i]);
    add(l, "]");
    (*env)->ReleaseIntArrayElements(env, a, v, JNI_ABORT);
}

static void add_floats(JNIEnv *env, line_t *l, jfloatArray a)
{
    jsize n = (*env)->GetArrayLength(env, a);
    jfloat *v = (*env)->GetFloatArrayElements(env, a, NULL);
    add(l, " [");
    for (jsize i = 0; i < n; i++) add(l, i ? ",%g" : "%g", (double) v[i]);
    add(l, "]");
    (*env)->ReleaseFloatArrayElements(env, a, v, JNI_ABORT);
}

/* Appends " name=value"; an object other than a string shows only whether it is set. */
static void add_field(JNIEnv *env, line_t *l, jobject o, const char *name, const char *sig)
{
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig);
    add(l, " %s=", name);
    if (sig[0] == 'I') add(l, "%d", (int) (*env)->GetIntField(env, o, f));
    else if (sig[0] == 'Z') add(l, "%s", (*env)->GetBooleanField(env, o, f) ? "true" : "false");
    else if (strcmp(sig, "Ljava/lang/String;")) add(l, "%s", (*env)->GetObjectField(env, o, f) ? "set" : "null");
    else add_chars(env, l, (jstring) (*env)->GetObjectField(env, o, f));
}

static void add_fbdata(JNIEnv *env, line_t *l, jobject fd)
{
    if (fd == NULL) { add(l, " null"); return; }
    add_field(env, l, fd, "uid", "Ljava/lang/String;");
    add_field(env, l, fd, "name", "Ljava/lang/String;");
    add_field(env, l, fd, "score", "I");
    add_field(env, l, fd, "me", "Z");
    add_field(env, l, fd, "pic", "Landroid/graphics/Bitmap;");
}

static void emit(JNIEnv *env, line_t *l)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "engine");
    jstring msg = (*env)->NewStringUTF(env, l->text);
    (*env)->CallStaticIntMethod(env, log, i, tag, msg);
}

#define BEGIN(name) line_t l = { "", 0 }; add(&l, "%s", name)
#define END emit(env, &l)

/* OGLActivity */
JNIEXPORT void JNICALL Java_com_framework_OGLActivity_nativeMsg(JNIEnv *env, jobject self, jint id)
{ BEGIN("nativeMsg"); add(&l, " %d", (int) id); END; }

JNIEXPORT jstring JNICALL Java_com_framework_OGLActivity_nativeStr(JNIEnv *env, jobject self, jint id)
{
    BEGIN("nativeStr"); add(&l, " %d", (int) id); END;
    char text[16];
    snprintf(text, sizeof text, "%d", (int) id);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT void JNICALL Java_com_framework_OGLActivity_nativeGG(JNIEnv *env, jobject self, jstring pid, jint price)
{ BEGIN("nativeGG"); add_str(env, &l, pid); add(&l, " %d", (int) price); END; }

/* FBActivity */
JNIEXPORT void JNICALL Java_com_framework_FBActivity_nativeFBMsg(JNIEnv *env, jobject self, jint type, jstring msg)
{ BEGIN("nativeFBMsg"); add(&l, " %d", (int) type); add_str(env, &l, msg); END; }

JNIEXPORT void JNICALL Java_com_framework_FBActivity_nativeFBData(JNIEnv *env, jobject self, jobject fd, jboolean sco)
{ BEGIN("nativeFBData"); add_fbdata(env, &l, fd); add(&l, " %s", sco ? "true" : "false"); END; }

JNIEXPORT void JNICALL Java_com_framework_FBActivity_nativeFBGift(JNIEnv *env, jobject self, jobject fg)
{
    BEGIN("nativeFBGift");
    if (fg == NULL) add(&l, " null");
    else {
        add_field(env, &l, fg, "rid", "Ljava/lang/String;");
        add_field(env, &l, fg, "uid", "Ljava/lang/String;");
        add_field(env, &l, fg, "gift1", "Ljava/lang/String;");
        add_field(env, &l, fg, "gift2", "Ljava/lang/String;");
    }
    END;
}

/* OGLRenderer */
JNIEXPORT void JNICALL Java_com_framework_OGLRenderer_nativeInit(JNIEnv *env, jobject self, jint w, jint h)
{ BEGIN("nativeInit"); add(&l, " %d %d", (int) w, (int) h); END; }

JNIEXPORT void JNICALL Java_com_framework_OGLRenderer_nativeDraw(JNIEnv *env, jobject self)
{ BEGIN("nativeDraw"); END; }

JNIEXPORT void JNICALL Java_com_framework_OGLRenderer_nativeTouchBegin(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y, jint n)
{ BEGIN("nativeTouchBegin"); add(&l, " %d %g %g %d", (int) id, (double) x, (double) y, (int) n); END; }

JNIEXPORT void JNICALL Java_com_framework_OGLRenderer_nativeTouchEnd(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y, jint n)
{ BEGIN("nativeTouchEnd"); add(&l, " %d %g %g %d", (int) id, (double) x, (double) y, (int) n); END; }

JNIEXPORT void JNICALL Java_com_framework_OGLRenderer_nativeTouchMove(JNIEnv *env, jobject self, jintArray ids, jfloatArray xs, jfloatArray ys, jint n)
{ BEGIN("nativeTouchMove"); add_ints(env, &l, ids); add_floats(env, &l, xs); add_floats(env, &l, ys); add(&l, " %d", (int) n); END; }

JNIEXPORT void JNICALL Java_com_framework_OGLRenderer_nativeTouchCancel(JNIEnv *env, jobject self, jintArray ids, jfloatArray xs, jfloatArray ys, jint n)
{ BEGIN("nativeTouchCancel"); add_ints(env, &l, ids); add_floats(env, &l, xs); add_floats(env, &l, ys); add(&l, " %d", (int) n); END; }

JNIEXPORT void JNICALL Java_com_framework_OGLRenderer_nativeKeyDown(JNIEnv *env, jobject self, jint key)
{ BEGIN("nativeKeyDown"); add(&l, " %d", (int) key); END; }

JNIEXPORT void JNICALL Java_com_framework_OGLRenderer_nativePause(JNIEnv *env, jobject self)
{ BEGIN("nativePause"); END; }

JNIEXPORT void JNICALL Java_com_framework_OGLRenderer_nativeResume(JNIEnv *env, jobject self)
{ BEGIN("nativeResume"); END; }

/* OGLView */
JNIEXPORT void JNICALL Java_com_framework_OGLView_nativeSetPath(JNIEnv *env, jobject self, jstring path)
{ BEGIN("nativeSetPath"); add_str(env, &l, path); END; }

JNIEXPORT void JNICALL Java_com_framework_OGLView_nativeFBImage(JNIEnv *env, jobject self, jobject fd)
{ BEGIN("nativeFBImage"); add_fbdata(env, &l, fd); END; }

/* Cocos2dxAccelerometer */
JNIEXPORT void JNICALL Java_com_framework_Cocos2dxAccelerometer_onSensorChanged(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z, jlong timestamp)
{ BEGIN("onSensorChanged"); add(&l, " %g %g %g %lld", (double) x, (double) y, (double) z, (long long) timestamp); END; }
