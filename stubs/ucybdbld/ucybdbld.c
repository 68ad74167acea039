/*
 * Stand-in for the maker's native load engine ucybdbld (libucybdbld.so), which
 * cannot be had. It implements the native methods of
 * com.prirarex.ucdbload.CJNIInterface that the program reaches, in plain code:
 * settings from the ini file, messages from a message file, a log file, and a
 * stand-in database that is a text file of records "CLIENT TYPE NAME".
 * A load file holds one command a line (see README.md); the stand-in runs it
 * and calls the program's dialogs back through the static m_CallBack* methods.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <ctype.h>
#include <time.h>
#include <dirent.h>
#include <sys/stat.h>
#include <sys/time.h>

#define LEN 4096

typedef struct { int iNr; char cType; char *sText; } Msg;
typedef struct { int iClient; char sType[64]; char sName[LEN]; } Rec;

static char ca_sLogFile[LEN], ca_sMsgFile[LEN], ca_sInputPath[LEN], ca_sDocuPath[LEN];
static char ca_sDatabase[LEN], ca_sProduct[256], ca_sVersion[256];
static int ca_bBatchMode = 0;
static Msg *ca_oMsgs = NULL;
static int ca_iMsgCount = 0;
static jclass ca_oJNIClass = NULL;

/* ---------------------------------------------------------------- helpers */

static void cf_GetString(JNIEnv *env, jstring js, char *sOut, size_t iSize)
{
    const char *ls;
    sOut[0] = 0;
    if (js == NULL) return;
    ls = (*env)->GetStringUTFChars(env, js, NULL);
    snprintf(sOut, iSize, "%s", ls);
    (*env)->ReleaseStringUTFChars(env, js, ls);
}

static char *cf_Trim(char *s)
{
    size_t li;
    while (isspace((unsigned char)*s)) s++;
    li = strlen(s);
    while (li > 0 && isspace((unsigned char)s[li - 1])) s[--li] = 0;
    return s;
}

static int cf_EndsWith(const char *s, const char *sEnd)
{
    size_t li = strlen(s), lj = strlen(sEnd);
    return li >= lj && strcmp(s + li - lj, sEnd) == 0;
}

/* a path of the ini that is not absolute is taken from the ini's folder */
static void cf_IniPath(const char *sIniFile, const char *sValue, char *sOut)
{
    const char *lsSlash = strrchr(sIniFile, '/');
    if (sValue[0] == '/' || lsSlash == NULL) snprintf(sOut, LEN, "%s", sValue);
    else snprintf(sOut, LEN, "%.*s/%s", (int)(lsSlash - sIniFile), sIniFile, sValue);
}

/* ---------------------------------------------------------------- messages */

static void cf_LoadMessages(void)
{
    char lsLine[LEN];
    FILE *lf;
    ca_iMsgCount = 0;
    if ((lf = fopen(ca_sMsgFile, "r")) == NULL) return;
    while (fgets(lsLine, sizeof lsLine, lf) != NULL) {
        char *ls = cf_Trim(lsLine), *lsText;
        int liNr = (int)strtol(ls, &lsText, 10);
        if (lsText == ls) continue;
        lsText = cf_Trim(lsText);
        ca_oMsgs = realloc(ca_oMsgs, sizeof(Msg) * (ca_iMsgCount + 1));
        ca_oMsgs[ca_iMsgCount].iNr = liNr;
        ca_oMsgs[ca_iMsgCount].cType = lsText[0];
        ca_oMsgs[ca_iMsgCount].sText = strdup(cf_Trim(lsText + 1));
        ca_iMsgCount++;
    }
    fclose(lf);
}

static const Msg *cf_FindMsg(int iNr)
{
    for (int li = 0; li < ca_iMsgCount; li++)
        if (ca_oMsgs[li].iNr == iNr) return &ca_oMsgs[li];
    return NULL;
}

/* the message text, &01, &02 ... taking the '|'-separated parts of the insert */
static void cf_GetMsg(int iNr, const char *sInsert, char *sOut, size_t iSize)
{
    const Msg *loMsg = cf_FindMsg(iNr);
    const char *ls;
    size_t liLen = 0;
    if (loMsg == NULL) {
        snprintf(sOut, iSize, "Message %d not found %s", iNr, sInsert);
        return;
    }
    for (ls = loMsg->sText; *ls && liLen + 1 < iSize; ls++) {
        if (ls[0] == '&' && isdigit((unsigned char)ls[1]) && isdigit((unsigned char)ls[2])) {
            int liPart = (ls[1] - '0') * 10 + (ls[2] - '0');
            const char *lsPart = sInsert;
            while (--liPart > 0 && lsPart != NULL) {
                lsPart = strchr(lsPart, '|');
                if (lsPart != NULL) lsPart++;
            }
            while (lsPart != NULL && *lsPart && *lsPart != '|' && liLen + 1 < iSize) sOut[liLen++] = *lsPart++;
            ls += 2;
        } else {
            sOut[liLen++] = *ls;
        }
    }
    sOut[liLen] = 0;
}

/* ---------------------------------------------------------------- callbacks */

static jmethodID cf_Method(JNIEnv *env, const char *sName, const char *sSig)
{
    return (*env)->GetStaticMethodID(env, ca_oJNIClass, sName, sSig);
}

static jboolean cf_CallBool1(JNIEnv *env, const char *sName, const char *sValue)
{
    jstring ls = (*env)->NewStringUTF(env, sValue);
    jboolean lb = (*env)->CallStaticBooleanMethod(env, ca_oJNIClass, cf_Method(env, sName, "(Ljava/lang/String;)Z"), ls);
    (*env)->DeleteLocalRef(env, ls);
    return lb;
}

static jboolean cf_CallBoolStrInt(JNIEnv *env, const char *sName, const char *sValue, int iValue)
{
    jstring ls = (*env)->NewStringUTF(env, sValue);
    jboolean lb = (*env)->CallStaticBooleanMethod(env, ca_oJNIClass, cf_Method(env, sName, "(Ljava/lang/String;I)Z"), ls, iValue);
    (*env)->DeleteLocalRef(env, ls);
    return lb;
}

/* a callback that answers a String: its text into sOut */
static void cf_CallString(JNIEnv *env, const char *sName, char *sOut)
{
    jstring ls = (*env)->CallStaticObjectMethod(env, ca_oJNIClass, cf_Method(env, sName, "()Ljava/lang/String;"));
    sOut[0] = 0;
    if (!(*env)->ExceptionCheck(env)) cf_GetString(env, ls, sOut, LEN);
}

static void cf_WriteLog(JNIEnv *env, int iNr, const char *sInsert)
{
    char lsText[LEN], lsLine[LEN + 32], lsTime[32];
    struct timeval loNow;
    const Msg *loMsg = cf_FindMsg(iNr);
    FILE *lf;

    cf_GetMsg(iNr, sInsert, lsText, sizeof lsText);
    snprintf(lsLine, sizeof lsLine, "U%08d %s", iNr, lsText);
    gettimeofday(&loNow, NULL);
    strftime(lsTime, sizeof lsTime, "%Y%m%d/%H%M%S", localtime(&loNow.tv_sec));
    if (ca_sLogFile[0] && (lf = fopen(ca_sLogFile, "a")) != NULL) {
        fprintf(lf, "%s.%03d - %s\n", lsTime, (int)(loNow.tv_usec / 1000), lsLine);
        fclose(lf);
    }
    if (!ca_bBatchMode && ca_oJNIClass != NULL && !(*env)->ExceptionCheck(env))
        cf_CallBoolStrInt(env, "m_CallBackSetLogWindowMsg", lsLine, (loMsg != NULL && loMsg->cType == 'E') ? 1 : 0);
}

/* ---------------------------------------------------------------- database */

static int cf_ReadDB(Rec **oRecs)
{
    char lsLine[LEN + 100];
    int liCount = 0;
    FILE *lf = fopen(ca_sDatabase, "r");
    *oRecs = NULL;
    if (lf == NULL) return 0;
    while (fgets(lsLine, sizeof lsLine, lf) != NULL) {
        Rec loRec;
        if (sscanf(lsLine, "%d %63s %4095[^\r\n]", &loRec.iClient, loRec.sType, loRec.sName) != 3) continue;
        *oRecs = realloc(*oRecs, sizeof(Rec) * (liCount + 1));
        (*oRecs)[liCount++] = loRec;
    }
    fclose(lf);
    return liCount;
}

static void cf_WriteDB(Rec *oRecs, int iCount)
{
    FILE *lf = fopen(ca_sDatabase, "w");
    if (lf == NULL) return;
    for (int li = 0; li < iCount; li++) fprintf(lf, "%04d %s %s\n", oRecs[li].iClient, oRecs[li].sType, oRecs[li].sName);
    fclose(lf);
}

/* index of the record, or -1; with sName NULL the first of that client and type */
static int cf_FindRec(Rec *oRecs, int iCount, int iClient, const char *sType, const char *sName)
{
    for (int li = 0; li < iCount; li++)
        if (oRecs[li].iClient == iClient && strcmp(oRecs[li].sType, sType) == 0
            && (sName == NULL || strcmp(oRecs[li].sName, sName) == 0)) return li;
    return -1;
}

static int cf_HasRec(int iClient, const char *sType, const char *sName)
{
    Rec *loRecs;
    int liCount = cf_ReadDB(&loRecs), liFound = cf_FindRec(loRecs, liCount, iClient, sType, sName);
    free(loRecs);
    return liFound >= 0;
}

/* removes the record (all of that client and type with sName NULL), then adds sNewName when given */
static void cf_PutRec(int iClient, const char *sType, const char *sName, const char *sNewName)
{
    Rec *loRecs;
    int liCount = cf_ReadDB(&loRecs), liFound;
    while ((liFound = cf_FindRec(loRecs, liCount, iClient, sType, sName)) >= 0) {
        memmove(&loRecs[liFound], &loRecs[liFound + 1], sizeof(Rec) * (liCount - liFound - 1));
        liCount--;
    }
    if (sNewName != NULL && sNewName[0]) {
        loRecs = realloc(loRecs, sizeof(Rec) * (liCount + 1));
        loRecs[liCount].iClient = iClient;
        snprintf(loRecs[liCount].sType, sizeof loRecs[liCount].sType, "%s", sType);
        snprintf(loRecs[liCount].sName, LEN, "%s", sNewName);
        liCount++;
    }
    cf_WriteDB(loRecs, liCount);
    free(loRecs);
}

static void cf_GetSetting(const char *sType, char *sOut)
{
    Rec *loRecs;
    int liCount = cf_ReadDB(&loRecs), liFound = cf_FindRec(loRecs, liCount, 0, sType, NULL);
    snprintf(sOut, LEN, "%s", liFound >= 0 ? loRecs[liFound].sName : "");
    free(loRecs);
}

/* ---------------------------------------------------------------- loading */

/* runs the load file; 0 when done, 1000 when lines were ignored, else the error's message number */
static jlong cf_LoadFile(JNIEnv *env, const char *sFile)
{
    char lsLine[LEN], lsText[LEN], lsInsert[LEN * 2], lsDef[LEN];
    int liLines = 0, liLine = 0, liTarget = -1, liWarnings = 0, lbDefine = 0;
    char lcMode = 0, lsOverwrite[LEN], lsKeep[LEN];
    FILE *lf = fopen(sFile, "r");

    if (lf == NULL) {
        cf_WriteLog(env, 38007, sFile);
        return 38007;
    }
    while (fgets(lsLine, sizeof lsLine, lf) != NULL) {
        liLines++;
        if (strncasecmp(cf_Trim(lsLine), "define_path ", 12) == 0) lbDefine = 1;
    }
    rewind(lf);
    cf_GetMsg(38000, "", lsText, sizeof lsText);
    snprintf(lsInsert, sizeof lsInsert, "%s - %s", lsText, sFile);
    cf_CallBool1(env, "m_CallBackSetApplicationTitle", lsInsert);
    cf_GetMsg(38281, sFile, lsText, sizeof lsText);
    cf_CallBool1(env, "m_CallBackSetStatusBar", lsText);
    cf_WriteLog(env, 38281, sFile);

    if (lbDefine) {
        jstring lsProduct = (*env)->NewStringUTF(env, ca_sProduct), lsVersion = (*env)->NewStringUTF(env, ca_sVersion);
        jstring lsPath = (*env)->NewStringUTF(env, sFile);
        jstring lsRet = (*env)->CallStaticObjectMethod(env, ca_oJNIClass,
            cf_Method(env, "m_CallBackGetVersionDef", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
            lsProduct, lsVersion, lsPath);
        lsDef[0] = 0;
        if (!(*env)->ExceptionCheck(env)) cf_GetString(env, lsRet, lsDef, sizeof lsDef);
        if (lsDef[0] == 0) {
            fclose(lf);
            cf_WriteLog(env, 38284, "");
            return 38284;
        }
        cf_WriteLog(env, 38283, lsDef);
    }

    cf_GetMsg(38289, "", lsOverwrite, sizeof lsOverwrite);
    cf_GetMsg(38290, "", lsKeep, sizeof lsKeep);
    while (fgets(lsLine, sizeof lsLine, lf) != NULL) {
        char *ls = cf_Trim(lsLine), *lsCmd, *lsRest, laWords[3][LEN];
        int liWords;

        liLine++;
        snprintf(lsText, sizeof lsText, "%d / %d", liLine, liLines);
        (*env)->CallStaticBooleanMethod(env, ca_oJNIClass, cf_Method(env, "m_CallBackSetStatusBar", "(I)Z"), liLine * 100 / liLines);
        cf_CallBool1(env, "m_CallBackStatusBarInfo", lsText);
        if (*ls == 0) continue;

        lsCmd = ls;
        lsRest = ls + strcspn(ls, " \t");
        if (*lsRest) *lsRest++ = 0;
        lsRest = cf_Trim(lsRest);
        liWords = sscanf(lsRest, "%4095s %4095s %4095[^\n]", laWords[0], laWords[1], laWords[2]);
        if (liWords < 0) liWords = 0;
        snprintf(lsInsert, sizeof lsInsert, "%d|%s%s%s", liLine, lsCmd, *lsRest ? " " : "", lsRest);

        if (strcasecmp(lsCmd, "message") == 0 && *lsRest) {
            cf_WriteLog(env, 38282, lsRest);
        } else if (strcasecmp(lsCmd, "define_path") == 0 && liWords >= 2) {
            /* handled before the first line */
        } else if (strcasecmp(lsCmd, "object") == 0 && liWords == 3 && isdigit((unsigned char)laWords[0][0])) {
            int liClient = liTarget >= 0 ? liTarget : atoi(laWords[0]);
            char lsObject[LEN * 2];
            snprintf(lsObject, sizeof lsObject, "%04d %s %s", liClient, laWords[1], laWords[2]);
            if (!cf_HasRec(liClient, laWords[1], laWords[2])) {
                cf_PutRec(liClient, laWords[1], laWords[2], laWords[2]);
                cf_WriteLog(env, 38285, lsObject);
            } else {
                if (lcMode == 0 && ca_bBatchMode) lcMode = lsKeep[0];
                if (lcMode == 0) {
                    char lsModes[LEN * 2];
                    jstring lsTitle, lsDefinition;
                    cf_GetMsg(38288, lsObject, lsText, sizeof lsText);
                    snprintf(lsModes, sizeof lsModes, "%s:%s", lsOverwrite, lsKeep);
                    lsTitle = (*env)->NewStringUTF(env, lsText);
                    lsDefinition = (*env)->NewStringUTF(env, lsModes);
                    lcMode = (char)(*env)->CallStaticCharMethod(env, ca_oJNIClass,
                        cf_Method(env, "m_CallBackViewLoadMethodeDialog", "(Ljava/lang/String;Ljava/lang/String;)C"), lsTitle, lsDefinition);
                    if ((*env)->ExceptionCheck(env) || lcMode == ' ') {
                        fclose(lf);
                        cf_WriteLog(env, 38006, "");
                        return 38006;
                    }
                }
                if (lcMode == lsOverwrite[0]) {
                    cf_PutRec(liClient, laWords[1], laWords[2], laWords[2]);
                    cf_WriteLog(env, 38286, lsObject);
                } else {
                    cf_WriteLog(env, 38287, lsObject);
                }
            }
        } else if (strcasecmp(lsCmd, "tablespace") == 0 && liWords == 2) {
            jstring lsData = (*env)->NewStringUTF(env, laWords[0]), lsIndex = (*env)->NewStringUTF(env, laWords[1]);
            jboolean lbShown = (*env)->CallStaticBooleanMethod(env, ca_oJNIClass,
                cf_Method(env, "m_CallBackViewEnterTableSpace", "(ZLjava/lang/String;Ljava/lang/String;)Z"),
                (jboolean)!ca_bBatchMode, lsData, lsIndex);
            char lsTsData[LEN], lsTsIndex[LEN];
            if (!lbShown) { /* batch mode: the names of the load file */
                cf_PutRec(0, "TS_DATA", NULL, laWords[0]);
                cf_PutRec(0, "TS_INDEX", NULL, laWords[1]);
            }
            cf_GetSetting("TS_DATA", lsTsData);
            cf_GetSetting("TS_INDEX", lsTsIndex);
            snprintf(lsInsert, sizeof lsInsert, "%s|%s", lsTsData, lsTsIndex);
            cf_WriteLog(env, 38296, lsInsert);
        } else if ((strcasecmp(lsCmd, "select_client") == 0 || strcasecmp(lsCmd, "select_user") == 0
                    || strcasecmp(lsCmd, "select_usergroup") == 0 || strcasecmp(lsCmd, "ilm") == 0
                    || strcasecmp(lsCmd, "authentication") == 0) && ca_bBatchMode) {
            cf_WriteLog(env, 38298, lsInsert);
        } else if (strcasecmp(lsCmd, "select_client") == 0) {
            int liClient = (*env)->CallStaticIntMethod(env, ca_oJNIClass, cf_Method(env, "m_CallBackViewClientBrowser", "()I"));
            if (liClient == -1 || liClient == 25555) {
                liTarget = -1;
                cf_WriteLog(env, 38292, "");
            } else {
                liTarget = liClient;
                snprintf(lsText, sizeof lsText, "%04d", liClient);
                cf_WriteLog(env, 38291, lsText);
            }
        } else if (strcasecmp(lsCmd, "select_user") == 0) {
            cf_CallString(env, "m_CallBackViewUserBrowser", lsText);
            cf_WriteLog(env, 38293, lsText);
        } else if (strcasecmp(lsCmd, "select_usergroup") == 0) {
            cf_CallString(env, "m_CallBackViewUserGroupBrowser", lsText);
            cf_WriteLog(env, 38294, lsText);
        } else if (strcasecmp(lsCmd, "ilm") == 0) {
            char lsOLP[LEN], lsStat[LEN], lsRep[LEN], lsMisc[LEN];
            jstring ljStat, ljRep, ljMisc;
            jboolean lbInstalled;
            cf_GetSetting("ILM_OLP", lsOLP);
            cf_GetSetting("ILM_STAT", lsStat);
            cf_GetSetting("ILM_REP", lsRep);
            cf_GetSetting("ILM_MISC", lsMisc);
            ljStat = (*env)->NewStringUTF(env, lsStat);
            ljRep = (*env)->NewStringUTF(env, lsRep);
            ljMisc = (*env)->NewStringUTF(env, lsMisc);
            lbInstalled = (*env)->CallStaticBooleanMethod(env, ca_oJNIClass,
                cf_Method(env, "m_CallBackViewILMSettings", "(ZLjava/lang/String;Ljava/lang/String;Ljava/lang/String;I)Z"),
                JNI_TRUE, ljStat, ljRep, ljMisc, lsOLP[0] ? atoi(lsOLP) : 3);
            cf_GetMsg(lbInstalled ? 38054 : 38049, "", lsText, sizeof lsText);
            cf_WriteLog(env, 38295, lsText);
        } else if (strcasecmp(lsCmd, "authentication") == 0) {
            cf_CallString(env, "m_CallBackViewASSettings", lsText);
            lsText[strcspn(lsText, "|")] = 0; /* the method, not the pass phrase */
            cf_PutRec(0, "AUTH", NULL, lsText);
            cf_WriteLog(env, 38297, lsText);
        } else {
            jstring lsMessage, lsButtons;
            jlong llAnswer;
            cf_WriteLog(env, 38299, lsInsert);
            cf_GetMsg(38299, lsInsert, lsText, sizeof lsText);
            lsMessage = (*env)->NewStringUTF(env, lsText);
            lsButtons = (*env)->NewStringUTF(env, "38300:38030");
            llAnswer = (*env)->CallStaticLongMethod(env, ca_oJNIClass,
                cf_Method(env, "m_CallBackViewMsgBox", "(Ljava/lang/String;Ljava/lang/String;I)J"), lsMessage, lsButtons, 4);
            if ((*env)->ExceptionCheck(env) || llAnswer != 38300) {
                fclose(lf);
                cf_WriteLog(env, 38301, "");
                return 38301;
            }
            liWarnings = 1;
        }
        if ((*env)->ExceptionCheck(env)) {
            fclose(lf);
            return 38301;
        }
    }
    fclose(lf);
    cf_WriteLog(env, 38302, sFile);
    return liWarnings ? 1000 : 0;
}

/* ---------------------------------------------------------------- natives */

#define JNI(type, name) JNIEXPORT type JNICALL Java_com_prirarex_ucdbload_CJNIInterface_##name

JNI(jlong, JNIInitializeLibrary)(JNIEnv *env, jobject thiz, jstring jsIniFile, jboolean bBatchMode,
                                 jstring jsStart, jstring jsUserDir, jstring jsJavaVersion)
{
    char lsIniFile[LEN], lsLine[LEN];
    FILE *lf;

    if (ca_oJNIClass == NULL) ca_oJNIClass = (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, thiz));
    ca_bBatchMode = bBatchMode;
    ca_sLogFile[0] = ca_sMsgFile[0] = ca_sInputPath[0] = ca_sDocuPath[0] = ca_sDatabase[0] = 0;
    snprintf(ca_sProduct, sizeof ca_sProduct, "unknown");
    snprintf(ca_sVersion, sizeof ca_sVersion, "0");
    cf_GetString(env, jsIniFile, lsIniFile, sizeof lsIniFile);
    if ((lf = fopen(lsIniFile, "r")) == NULL) return 38280;
    while (fgets(lsLine, sizeof lsLine, lf) != NULL) {
        char *lsKey = cf_Trim(lsLine), *lsValue = strchr(lsKey, '=');
        if (lsValue == NULL || *lsKey == ';' || *lsKey == '#') continue;
        *lsValue++ = 0;
        lsKey = cf_Trim(lsKey);
        lsValue = cf_Trim(lsValue);
        if (strcasecmp(lsKey, "logfile") == 0) cf_IniPath(lsIniFile, lsValue, ca_sLogFile);
        else if (strcasecmp(lsKey, "messages") == 0) cf_IniPath(lsIniFile, lsValue, ca_sMsgFile);
        else if (strcasecmp(lsKey, "inputpath") == 0) cf_IniPath(lsIniFile, lsValue, ca_sInputPath);
        else if (strcasecmp(lsKey, "docupath") == 0) cf_IniPath(lsIniFile, lsValue, ca_sDocuPath);
        else if (strcasecmp(lsKey, "database") == 0) cf_IniPath(lsIniFile, lsValue, ca_sDatabase);
        else if (strcasecmp(lsKey, "product") == 0) snprintf(ca_sProduct, sizeof ca_sProduct, "%s", lsValue);
        else if (strcasecmp(lsKey, "version") == 0) snprintf(ca_sVersion, sizeof ca_sVersion, "%s", lsValue);
    }
    fclose(lf);
    cf_LoadMessages();
    if (ca_sDatabase[0] == 0) return 38280;
    if ((lf = fopen(ca_sDatabase, "a")) == NULL) return 38280; /* created empty when missing */
    fclose(lf);
    return 0;
}

JNI(jboolean, JNIReleaseLibrary)(JNIEnv *env, jobject thiz)
{
    return JNI_TRUE;
}

JNI(jstring, JNIGetUCMsg)(JNIEnv *env, jobject thiz, jint iMsgNr, jstring jsInsert, jint iLength)
{
    char lsInsert[LEN], lsText[LEN];
    cf_GetString(env, jsInsert, lsInsert, sizeof lsInsert);
    cf_GetMsg(iMsgNr, lsInsert, lsText, sizeof lsText);
    return (*env)->NewStringUTF(env, lsText);
}

JNI(jboolean, JNIWriteLog)(JNIEnv *env, jobject thiz, jint iMsgNr, jstring jsText, jint iLength)
{
    char lsInsert[LEN];
    cf_GetString(env, jsText, lsInsert, sizeof lsInsert);
    cf_WriteLog(env, iMsgNr, lsInsert);
    return JNI_TRUE;
}

JNI(jstring, JNIGetDocuPath)(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, ca_sDocuPath);
}

JNI(jstring, JNIGetInputPath)(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, ca_sInputPath);
}

JNI(jstring, JNIGetDatabaseInformation)(JNIEnv *env, jobject thiz)
{
    char lsText[LEN + 600];
    snprintf(lsText, sizeof lsText, "%s (%s %s)", ca_sDatabase, ca_sProduct, ca_sVersion);
    return (*env)->NewStringUTF(env, lsText);
}

/* in batch mode with bDoRun: loads the file of -X<file>; 38999 hands a .jar back to the program */
JNI(jint, JNICheckParametersAndRun)(JNIEnv *env, jobject thiz, jint iArgc, jstring jsArgv, jstring jsProgName,
                                    jstring jsProgPath, jstring jsUserName, jboolean bDoRun)
{
    char lsArgs[LEN], lsFile[LEN + 8];
    char *ls, *lsEnd;

    if (!bDoRun) return 0;
    lsArgs[0] = ' ';
    cf_GetString(env, jsArgv, lsArgs + 1, sizeof lsArgs - 1);
    for (ls = lsArgs; *ls && strncasecmp(ls, " -X", 3) != 0; ls++);
    if (*ls == 0) {
        cf_WriteLog(env, 38004, "-X");
        return 38004;
    }
    ls += 3;
    lsEnd = strstr(ls, " -");
    if (lsEnd != NULL) *lsEnd = 0;
    snprintf(lsFile, sizeof lsFile, "%s", cf_Trim(ls));
    if (strlen(lsFile) > 3 && lsFile[strlen(lsFile) - 4] != '.') strcat(lsFile, ".txt");
    if (cf_EndsWith(lsFile, ".jar")) return 38999;
    return (jint)cf_LoadFile(env, lsFile);
}

JNI(jlong, JNIProcessDBLoadFile)(JNIEnv *env, jobject thiz, jstring jsFile, jint iLength)
{
    char lsFile[LEN];
    cf_GetString(env, jsFile, lsFile, sizeof lsFile);
    return cf_LoadFile(env, lsFile);
}

JNI(jboolean, JNIFillClientBrowserData)(JNIEnv *env, jobject thiz, jboolean bViewClientZero)
{
    Rec *loRecs;
    int liCount = cf_ReadDB(&loRecs), liLast = -1;
    char lsClient[16];
    for (;;) { /* each client once, in ascending order */
        int liNext = -1;
        for (int li = 0; li < liCount; li++)
            if (loRecs[li].iClient > liLast && (liNext < 0 || loRecs[li].iClient < liNext)) liNext = loRecs[li].iClient;
        if (liNext < 0) break;
        liLast = liNext;
        if (liNext == 0 && !bViewClientZero) continue;
        snprintf(lsClient, sizeof lsClient, "%04d", liNext);
        cf_CallBoolStrInt(env, "m_CallBackFillClientBrowserData", lsClient, liNext);
    }
    free(loRecs);
    return JNI_TRUE;
}

static jboolean cf_FillRecords(JNIEnv *env, const char *sType, const char *sCallBack)
{
    Rec *loRecs;
    int liCount = cf_ReadDB(&loRecs);
    for (int li = 0; li < liCount; li++)
        if (strcmp(loRecs[li].sType, sType) == 0) cf_CallBoolStrInt(env, sCallBack, loRecs[li].sName, loRecs[li].iClient);
    free(loRecs);
    return JNI_TRUE;
}

JNI(jboolean, JNIFillUserBrowserData)(JNIEnv *env, jobject thiz)
{
    return cf_FillRecords(env, "USER", "m_CallBackFillUserBrowserData");
}

JNI(jboolean, JNIFillUserGroupBrowserData)(JNIEnv *env, jobject thiz)
{
    return cf_FillRecords(env, "USRG", "m_CallBackFillUserGroupBrowserData");
}

JNI(jint, JNICheckEH)(JNIEnv *env, jobject thiz)
{
    Rec *loRecs;
    int liCount = cf_ReadDB(&loRecs), liEH = 0;
    for (int li = 0; li < liCount; li++) liEH += strcmp(loRecs[li].sType, "EH") == 0;
    free(loRecs);
    return liEH;
}

JNI(jboolean, JNISaveILMSettings)(JNIEnv *env, jobject thiz, jint iAOLP, jstring jsStat, jstring jsRep,
                                  jstring jsMisc, jboolean bDoSwitchIn)
{
    char lsValue[LEN];
    snprintf(lsValue, sizeof lsValue, "%d", iAOLP);
    cf_PutRec(0, "ILM_OLP", NULL, lsValue);
    cf_PutRec(0, "ILM_SWITCHIN", NULL, bDoSwitchIn ? "1" : "0");
    cf_GetString(env, jsStat, lsValue, sizeof lsValue);
    cf_PutRec(0, "ILM_STAT", NULL, lsValue);
    cf_GetString(env, jsRep, lsValue, sizeof lsValue);
    cf_PutRec(0, "ILM_REP", NULL, lsValue);
    cf_GetString(env, jsMisc, lsValue, sizeof lsValue);
    cf_PutRec(0, "ILM_MISC", NULL, lsValue);
    return JNI_TRUE;
}

JNI(jboolean, JNISaveEnterTablespace)(JNIEnv *env, jobject thiz, jstring jsData, jstring jsIndex)
{
    char lsData[LEN], lsIndex[LEN];
    cf_GetString(env, jsData, lsData, sizeof lsData);
    cf_GetString(env, jsIndex, lsIndex, sizeof lsIndex);
    if (cf_Trim(lsData)[0] == 0 || cf_Trim(lsIndex)[0] == 0) return JNI_FALSE;
    cf_PutRec(0, "TS_DATA", NULL, cf_Trim(lsData));
    cf_PutRec(0, "TS_INDEX", NULL, cf_Trim(lsIndex));
    return JNI_TRUE;
}

/* ---------------------------------------------------------------- packages */

/* the unpacked folder of a package: its path less _deploy_file.jar or _solution.jar */
static void cf_PackageFolder(const char *sFile, char *sOut)
{
    const char *ls = strstr(sFile, "_deploy_file.jar"), *lsNext;
    if (ls != NULL) {
        while ((lsNext = strstr(ls + 1, "_deploy_file.jar")) != NULL) ls = lsNext;
    } else {
        for (lsNext = strstr(sFile, "_solution.jar"); lsNext != NULL; lsNext = strstr(lsNext + 1, "_solution.jar")) ls = lsNext;
    }
    snprintf(sOut, LEN, "%.*s", ls != NULL ? (int)(ls - sFile) : (int)strlen(sFile), sFile);
}

static int cf_IsFolder(const char *sPath)
{
    struct stat loStat;
    return stat(sPath, &loStat) == 0 && S_ISDIR(loStat.st_mode);
}

/* one record 0000 XML NAME for each XML file in the folder and its subfolders */
static void cf_LoadXMLFiles(JNIEnv *env, const char *sFolder)
{
    DIR *loDir = opendir(sFolder);
    struct dirent *loEntry;
    char lsPath[LEN * 2], lsName[LEN];
    if (loDir == NULL) return;
    while ((loEntry = readdir(loDir)) != NULL) {
        if (loEntry->d_name[0] == '.') continue;
        snprintf(lsPath, sizeof lsPath, "%s/%s", sFolder, loEntry->d_name);
        if (cf_IsFolder(lsPath)) {
            cf_LoadXMLFiles(env, lsPath);
        } else if (cf_EndsWith(loEntry->d_name, ".xml")) {
            snprintf(lsName, sizeof lsName, "%.*s", (int)strlen(loEntry->d_name) - 4, loEntry->d_name);
            cf_PutRec(0, "XML", lsName, lsName);
            cf_WriteLog(env, 38305, lsName);
        }
    }
    closedir(loDir);
}

JNI(jlong, JNIProcessDBLoadCITFile)(JNIEnv *env, jobject thiz, jstring jsFile, jint iLength, jstring jsCN,
                                    jstring jsOU, jstring jsDocu, jstring jsSolVers)
{
    char lsFile[LEN], lsFolder[LEN], lsCN[256], lsOU[256], lsSolVers[256], lsDocu[LEN], lsInsert[LEN * 2];
    cf_GetString(env, jsFile, lsFile, sizeof lsFile);
    cf_GetString(env, jsCN, lsCN, sizeof lsCN);
    cf_GetString(env, jsOU, lsOU, sizeof lsOU);
    cf_GetString(env, jsDocu, lsDocu, sizeof lsDocu);
    cf_GetString(env, jsSolVers, lsSolVers, sizeof lsSolVers);
    for (char *ls = lsDocu; *ls; ls++) if (*ls == '\n') *ls = ' '; /* one log line */
    cf_PackageFolder(lsFile, lsFolder);
    if (!cf_IsFolder(lsFolder)) {
        cf_WriteLog(env, 38306, lsFolder);
        return 38306;
    }
    snprintf(lsInsert, sizeof lsInsert, "%s|%s|%s|%s", lsFile, lsCN, lsOU, lsSolVers);
    cf_WriteLog(env, 38303, lsInsert);
    cf_WriteLog(env, 38304, lsDocu);
    cf_LoadXMLFiles(env, lsFolder);
    return 0;
}

/* each other .jar directly in the solution's unpacked folder is a plug-in */
JNI(jlong, JNIProcessDBLoadPlugins)(JNIEnv *env, jobject thiz, jstring jsFile, jint iLength)
{
    char lsFile[LEN], lsFolder[LEN], lsName[LEN];
    DIR *loDir;
    struct dirent *loEntry;
    cf_GetString(env, jsFile, lsFile, sizeof lsFile);
    cf_PackageFolder(lsFile, lsFolder);
    if ((loDir = opendir(lsFolder)) == NULL) {
        cf_WriteLog(env, 38306, lsFolder);
        return 38306;
    }
    while ((loEntry = readdir(loDir)) != NULL) {
        if (!cf_EndsWith(loEntry->d_name, ".jar") || cf_EndsWith(loEntry->d_name, "_deploy_file.jar")) continue;
        snprintf(lsName, sizeof lsName, "%.*s", (int)strlen(loEntry->d_name) - 4, loEntry->d_name);
        cf_PutRec(0, "PLUGIN", lsName, lsName);
        cf_WriteLog(env, 38307, lsName);
    }
    closedir(loDir);
    return 0;
}
