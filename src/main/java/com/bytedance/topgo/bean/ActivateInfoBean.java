package com.bytedance.topgo.bean;

import java.io.Serializable;

import unnamed.zo0;

/**
 * The annotation strings are the data keys, and some field names differ from them: cert is
 * self_signed_cert, spaEnable is enable_spa.
 */
public class ActivateInfoBean implements Serializable {

    /**
     * domain
     */
    @zo0("domain")
    public String domain;

    /**
     * name
     */
    @zo0("name")
    public String name;

    @zo0("self_signed_cert")
    public String cert;

    @zo0("spa_port")
    public String spaPort;
    @zo0("backup_domain")
    public String backupDomain;
    @zo0("enable_spa")
    public boolean spaEnable;

    @zo0("enable_backup_domain")
    public boolean enableBackupDomain;

    @zo0("enable_self_signed")
    public boolean enableSelfSigned;


}
