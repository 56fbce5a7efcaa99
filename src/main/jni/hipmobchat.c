/* HipmobChatBootstrap.nativeBootstrap: registers the module's bindings, as HipmobChatGeneratedBindings.init() does. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_dorriria_HipmobChatBootstrap_nativeBootstrap(JNIEnv *env, jobject self)
{
	jclass bindings = (*env)->FindClass(env, "com/dorriria/HipmobChatGeneratedBindings");
	if (bindings == NULL) {
		return;
	}
	jmethodID init = (*env)->GetStaticMethodID(env, bindings, "init", "()V");
	if (init != NULL) {
		(*env)->CallStaticVoidMethod(env, bindings, init);
	}
}
