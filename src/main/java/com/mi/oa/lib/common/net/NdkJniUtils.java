/*
 * Declares static methods implemented in the native library JniLibSign, which is loaded once when
 * the class is initialized.
 */
package com.mi.oa.lib.common.net;

/**
 * JNI接口API调用类
 */

public class NdkJniUtils {

    static {
        // If the library cannot be found this throws UnsatisfiedLinkError, and the first use of
        // the class fails with it.
        System.loadLibrary("JniLibSign");
    }


    public native static String getAuth(String url);

    // 移交讯权的登录验证秘钥
    public native static String getUserKey(String t);

    public native static String getAppPriKey();

    //计费中心动态秘钥
    public native static String getDynamicKey();

    // 拉取VPN配置的信息
    public native static String getVpnConfig();

    // 拉取计费中心的公钥
    public native static String getChargeCenterPubKey();
}
