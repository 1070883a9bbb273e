/* Stand-in for the game's native side: the one call that dawnofmagic makes into it, nativeObserverHandle,
 * logs what it received through android.util.Log (tag "native"), never on stdout. */
#include <jni.h>
#include <stdio.h>

static const char *chars(JNIEnv *env, jstring s) {
    return s ? (*env)->GetStringUTFChars(env, s, NULL) : "(null)";
}

JNIEXPORT void JNICALL Java_com_eldato_dawnofmagic_dawnofmagic_nativeObserverHandle(
        JNIEnv *env, jclass cls, jstring api, jstring arg1, jstring arg2) {
    const char *a = chars(env, api), *b = chars(env, arg1), *c = chars(env, arg2);
    char message[4096];
    snprintf(message, sizeof message, "nativeObserverHandle(%s, %s, %s)", a, b, c);
    if (api) (*env)->ReleaseStringUTFChars(env, api, a);
    if (arg1) (*env)->ReleaseStringUTFChars(env, arg1, b);
    if (arg2) (*env)->ReleaseStringUTFChars(env, arg2, c);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "native"), (*env)->NewStringUTF(env, message));
}
