/*
 * Stand-in for libJniLibSign.so, the app's native signing library (com.mi.oa.lib.common.net.NdkJniUtils):
 * the binary is not in the project and no registry serves it. Built for the machine it runs on:
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libJniLibSign.so JniLibSign.c
 * and loaded through -Djava.library.path.
 *
 * getAuth: the request sign, lower-case hex MD5 of the signed values followed by SIGN_SALT.
 * getUserKey: lower-case hex MD5 of the user code followed by USER_KEY_SALT (DES key of MierHelper).
 * getDynamicKey: the key that encrypts the OTP seed at rest on this device.
 * getVpnConfig: the one-click VPN's OpenVPN client config (its servers; the user name and the
 * server's one-time ticket are the credentials, auth-user-pass). The tunnel itself is a stand-in.
 * getAppPriKey, getChargeCenterPubKey: the charge-centre material is not rebuilt, so they answer "".
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define SIGN_SALT "stand-in-sign-salt"
#define USER_KEY_SALT "stand-in-user-key-salt"
#define DYNAMIC_KEY "stand-in-otp-key"
#define VPN_CONFIG "client\ndev tun\nproto udp\nremote vpn1.corp.example 1194\nremote vpn2.corp.example 1194\nauth-user-pass\n"

/* Lower-case hex MD5 of text + salt, computed with java.security.MessageDigest. */
static jstring md5_hex(JNIEnv *env, jstring text, const char *salt) {
    const char *chars = text == NULL ? "" : (*env)->GetStringUTFChars(env, text, NULL);
    size_t len = strlen(chars) + strlen(salt);
    char buf[len + 1];
    snprintf(buf, len + 1, "%s%s", chars, salt);
    if (text != NULL) {
        (*env)->ReleaseStringUTFChars(env, text, chars);
    }
    jclass md = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID getInstance = (*env)->GetStaticMethodID(env, md, "getInstance",
            "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jobject digest = (*env)->CallStaticObjectMethod(env, md, getInstance, (*env)->NewStringUTF(env, "MD5"));
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jbyteArray input = (*env)->NewByteArray(env, (jsize) len);
    (*env)->SetByteArrayRegion(env, input, 0, (jsize) len, (const jbyte *) buf);
    jmethodID digestMethod = (*env)->GetMethodID(env, md, "digest", "([B)[B");
    jbyteArray out = (jbyteArray) (*env)->CallObjectMethod(env, digest, digestMethod, input);
    jbyte bytes[16];
    (*env)->GetByteArrayRegion(env, out, 0, 16, bytes);
    char hex[33];
    for (int i = 0; i < 16; i++) {
        snprintf(hex + 2 * i, 3, "%02x", (unsigned char) bytes[i]);
    }
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT jstring JNICALL Java_com_mi_oa_lib_common_net_NdkJniUtils_getAuth(JNIEnv *env, jclass cls, jstring values) {
    return md5_hex(env, values, SIGN_SALT);
}

JNIEXPORT jstring JNICALL Java_com_mi_oa_lib_common_net_NdkJniUtils_getUserKey(JNIEnv *env, jclass cls, jstring t) {
    return md5_hex(env, t, USER_KEY_SALT);
}

JNIEXPORT jstring JNICALL Java_com_mi_oa_lib_common_net_NdkJniUtils_getDynamicKey(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, DYNAMIC_KEY);
}

JNIEXPORT jstring JNICALL Java_com_mi_oa_lib_common_net_NdkJniUtils_getVpnConfig(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, VPN_CONFIG);
}

JNIEXPORT jstring JNICALL Java_com_mi_oa_lib_common_net_NdkJniUtils_getAppPriKey(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_mi_oa_lib_common_net_NdkJniUtils_getChargeCenterPubKey(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}
