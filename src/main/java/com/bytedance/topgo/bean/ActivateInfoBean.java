/*
 * Gson target for activation settings: the domain and name, the self-signed certificate text, a
 * port kept as a string, a backup domain, and three switches for the port, the backup domain and
 * the certificate.
 */
package com.bytedance.topgo.bean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ActivateInfoBean implements Serializable {

    /**
     * domain
     */
    @SerializedName("domain")
    public String domain;

    /**
     * name
     */
    @SerializedName("name")
    public String name;

    @SerializedName("self_signed_cert")
    public String cert;

    @SerializedName("spa_port")
    public String spaPort;
    @SerializedName("backup_domain")
    public String backupDomain;
    @SerializedName("enable_spa")
    public boolean spaEnable;

    @SerializedName("enable_backup_domain")
    public boolean enableBackupDomain;

    @SerializedName("enable_self_signed")
    public boolean enableSelfSigned;


}
