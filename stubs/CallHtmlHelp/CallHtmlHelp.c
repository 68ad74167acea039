/*
 * Stand-in for the maker's CallHtmlHelpX64 library, which opens Microsoft HTML Help,
 * a Windows program that does not run here. It prints the help request it was
 * given (help path, command and topic) on the program's standard output (System.out).
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_uc4_help_CallHtmlHelp_callHtmlHelpDLL(JNIEnv *env, jobject thiz,
                                                                      jstring jsHelpPath, jint iCommand, jint iTopicID)
{
    char lsLine[4200];
    const char *lsPath = jsHelpPath != NULL ? (*env)->GetStringUTFChars(env, jsHelpPath, NULL) : "";
    jclass loSystem = (*env)->FindClass(env, "java/lang/System");
    jobject loOut = (*env)->GetStaticObjectField(env, loSystem,
                        (*env)->GetStaticFieldID(env, loSystem, "out", "Ljava/io/PrintStream;"));
    jmethodID loPrintln = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, loOut), "println", "(Ljava/lang/String;)V");

    snprintf(lsLine, sizeof lsLine, "HTML Help: %s command %d topic %d", lsPath, (int)iCommand, (int)iTopicID);
    if (jsHelpPath != NULL) (*env)->ReleaseStringUTFChars(env, jsHelpPath, lsPath);
    (*env)->CallVoidMethod(env, loOut, loPrintln, (*env)->NewStringUTF(env, lsLine));
}
