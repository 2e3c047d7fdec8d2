/*
 * Stand-in for the cocos2d-x Lua engine's native library, libcocos2dlua.so (the engine is not
 * rebuilt here): the one native method the Java side declares prints its arguments to stderr.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_norrera_jni_JniHelper_nativeCallCFunc(JNIEnv *env, jclass clazz, jint nParam, jstring strParam)
{
	const char *str = strParam ? (*env)->GetStringUTFChars(env, strParam, NULL) : NULL;
	fprintf(stderr, "nativeCallCFunc(%d, \"%s\")\n", (int) nParam, str ? str : "");
	if (str)
		(*env)->ReleaseStringUTFChars(env, strParam, str);
}
