/*
 * Compares the signing certificate of an installed package with this app's own, and derives
 * uppercase MD5 and SHA-1 digests of a package's certificate once its validity period has been
 * checked. Every lookup goes through getSignature, which reads the package manager via the context
 * held by GlobalSetting, so nothing resolves until that context has been set. The app's own
 * signature is cached in a static field shared by all instances.
 */
package com.xiaomi.passport.appwhitelist;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.xiaomi.accountsdk.utils.CloudCoder;
import com.xiaomi.accountsdk.utils.IOUtils;
import com.xiaomi.passport.appwhitelist.pojo.AppSignatureHash;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * 获取App签名及其公钥指纹的工具类。
 */
public class AppSignatureUtil {
    /**
     * Written by getSelfSignature and volatile, so a value stored on one thread is seen by others
     * without locking. A null lookup is stored as null, so the next call simply looks again.
     */
    private static volatile Signature selfSignature;

    /**
     * 判断所给packageName对应的签名是否与本App的签名相同
     *
     * @return 当所给packageName对应的签名与本App的签名相同时，返回true，否则，返回false
     */
    public boolean sameSignatureWithMe(String packageName) {
        Signature selfSig = getSelfSignature();

        Signature sig = getSignature(packageName);

        // Both must be non-null, so two missing signatures never count as a match.
        return selfSig != null && sig != null
                && Arrays.equals(selfSig.toByteArray(), sig.toByteArray());
    }

    /**
     * 获取给定packageName对应签名的指纹，证书无效时返回null
     */
    AppSignatureHash getValidSignatureHash(String packageName) {
        ByteArrayInputStream word = null;
        try {
            Signature mySig = getSignature(packageName);
            if (mySig == null) {
                return null;
            }

            byte[] cert = mySig.toByteArray();
            word = new ByteArrayInputStream(cert);
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(word);
            // An expired or not-yet-valid certificate throws a CertificateException subclass here,
            // which lands in the catch below, so the method returns null.
            certificate.checkValidity();

            // 计算公钥指纹
            String hash = CloudCoder.getDataMd5Digest(cert).toUpperCase();
            // Both digests are taken over the whole encoded certificate bytes, the same bytes
            // parsed above.
            String sha1 = CloudCoder.getDataSha1Digest(cert).toUpperCase();
            return new AppSignatureHash.Builder().sha1(sha1).md5(hash).build();

        } catch (CertificateException e) {
        } finally {
            IOUtils.closeQuietly(word);
        }
        return null;
    }

    /**
     * 根据packageName获取签名，packageName必须是安装在设备上的App的包名
     *
     * @param packageName packageName必须是安装在设备上的App的包名
     * @return 如果获取失败，返回null，否则，返回对应App的签名
     */
    Signature getSignature(String packageName) {
        if (GlobalSetting.getGlobalContext() == null) {
            return null;
        }
        try {
            // Only the first entry of the signatures array is used, so any further signer is never
            // compared.
            return GlobalSetting.getGlobalContext().getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0];
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    /**
     * 获取本App的签名
     *
     * @return 返回本App的签名
     */
    Signature getSelfSignature() {
        Signature result = selfSignature;
        if (result != null) {
            return result;
        } else {
            if (GlobalSetting.getGlobalContext() == null) {
                return null;
            }
            result = getSignature(GlobalSetting.getGlobalContext().getPackageName());
            selfSignature = result;

            return result;
        }
    }
}
