/* native-lib: the feed addresses and the effect API's key. SERVER_URL and API_KEY come from the
 * build's one setting (pom.xml: server.url, api.key), which points at the stub server here. */
#include <jni.h>

#define NATIVE_STRING(cls, name, value) \
    JNIEXPORT jstring JNICALL Java_com_telrelia_liteforbiugo_##cls##_##name(JNIEnv *env, jobject thiz) { \
        return (*env)->NewStringUTF(env, value); \
    }

NATIVE_STRING(Frgment_JanmashtamiHotVideo, HotUrl, SERVER_URL "feeds/hot")
NATIVE_STRING(Frgment_JanmashtamiFuunyVideo, FunnyVideo, SERVER_URL "feeds/funny")
NATIVE_STRING(Frgment_JanmashtamiTikShortFrgPopular, TiktokPopular, SERVER_URL "feeds/popular")
NATIVE_STRING(Frgment_JanmashtamiTiktik, Tiktik, SERVER_URL "feeds/tiktik")
NATIVE_STRING(JanmashtmiActivity_ActivityListofVideo, ApiKey, API_KEY)
