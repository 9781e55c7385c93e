/*
 * Describes one plugin package: its id, name, download URL or bundled asset file, package name,
 * version numbers, checksum and platform code, plus two unannotated state fields. Two static
 * helpers turn org.json objects and arrays into entities by printing them back to JSON text and
 * parsing that text with a new plain Gson. The @SerializedName keys fix the JSON names of the
 * mapped fields. Gson still maps isInstallFromAssets and status under their field names, because
 * neither is transient. packageName and status are volatile, so a value written on one thread is
 * seen by readers on other threads.
 */
package com.mi.oa.lib.common.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginInfoEntity implements Cloneable, Serializable {

    /**
     * jsonObject must not be null, or toString throws here. Keys missing from the JSON leave
     * fields at their defaults, and unknown keys are ignored.
     */
    public static PluginInfoEntity fromJSONObjectToEntity(JSONObject jsonObject) {
        return new Gson().fromJson(jsonObject.toString(), PluginInfoEntity.class);
    }

    /**
     * The TypeToken keeps the element type at runtime. Gson builds an ArrayList for a List target,
     * which matches the declared return type.
     */
    public static ArrayList<PluginInfoEntity> fromJSONObjectToList(JSONArray jsonArray) {
        return new Gson().fromJson(jsonArray.toString(), new TypeToken<List<PluginInfoEntity>>() {
        }.getType());
    }

    /**
     * Gson calls this no-argument constructor when it builds an entity, so the isInstallFromAssets
     * initializer runs before JSON values are applied.
     */
    public PluginInfoEntity() {
    }

    /**
     * Sets only pluginName; the other strings stay null, the numbers stay 0 and the flags stay
     * false.
     */
    public PluginInfoEntity(String name) {
        pluginName = name;
    }

    @SerializedName("pluginId")
    private String pluginId;//": "base_view_1",
    @SerializedName("pluginName")
    private String pluginName;//": "基础视图",
    @SerializedName("apkUrl")
    private String apkUrl;
    @SerializedName("assetsApkFile")
    private String assetsApkFile;//": "plugin_demo.apk"
    @SerializedName("packageName")
    private volatile String packageName;
    /**
     * A missing versionCode key leaves 0, and the same holds for parentVersion.
     */
    @SerializedName("versionCode")
    private int versionCode;//": 1,
    /**
     * Read and written through isEnabled() and setEnabled(), which the Gson mapping does not use.
     */
    @SerializedName("isEnabled")
    private boolean isEnabled;//": true
    @SerializedName("isStandalone")
    private boolean isStandalone;//":false,
    @SerializedName("parentVersion")
    private int parentVersion;//":1,
    @SerializedName("versionName")
    private String versionName;//": "1.0",
    @SerializedName("description")
    private String description;// 这个版本更新了啥
    @SerializedName("apkMd5")
    private String apkMd5;// md5
    @SerializedName("codeType")
    private String codeType;// 基于什么平台 I:ios   A:android   为了区分版本号码
    private boolean isInstallFromAssets = false;
    /**
     * Has no JSON key annotation, and toString leaves it out.
     */
    private volatile int status;

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAssetsApkFile() {
        return assetsApkFile;
    }

    public void setAssetsApkFile(String assetsApkFile) {
        this.assetsApkFile = assetsApkFile;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public boolean isStandalone() {
        return isStandalone;
    }

    public void setStandalone(boolean standalone) {
        isStandalone = standalone;
    }

    public int getParentVersion() {
        return parentVersion;
    }

    public void setParentVersion(int parentVersion) {
        this.parentVersion = parentVersion;
    }

    public boolean isInstallFromAssets() {
        return isInstallFromAssets;
    }

    public void setInstallFromAssets(boolean installFromAssets) {
        isInstallFromAssets = installFromAssets;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Prints every field except status, with string values in single quotes, e.g. pluginId='x',
     * versionCode=3.
     */
    @Override
    public String toString() {
        return "PluginInfoEntity{" +
                "codeType='" + codeType + '\'' +
                ", pluginId='" + pluginId + '\'' +
                ", pluginName='" + pluginName + '\'' +
                ", apkUrl='" + apkUrl + '\'' +
                ", packageName='" + packageName + '\'' +
                ", assetsApkFile='" + assetsApkFile + '\'' +
                ", versionCode=" + versionCode +
                ", parentVersion=" + parentVersion +
                ", versionName='" + versionName + '\'' +
                ", description='" + description + '\'' +
                ", isEnabled=" + isEnabled +
                ", isStandalone=" + isStandalone +
                ", apkMd5='" + apkMd5 + '\'' +
                ", isInstallFromAssets=" + isInstallFromAssets +
                '}';
    }
}
