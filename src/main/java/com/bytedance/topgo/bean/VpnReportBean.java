/*
 * Carries one report about a VPN node as a mutable Serializable value: a type code, the server
 * name, the API address and port, the connected IP, a public key and a mode string.
 */
package com.bytedance.topgo.bean;

import java.io.Serializable;

public class VpnReportBean implements Serializable {

    /**
     * 类型 API、DATA
     */
    private int reportType;

    /**
     * 节点名
     */
    private String serverName;

    /**
     * api的ip
     */
    private String apiIp;

    /**
     * api的端口
     */
    private int apiPort;

    /**
     * 连接的ip地址
     */
    private String ip;

    /**
     * 公钥
     */
    private String publicKey;

    /**
     * vpn模式
     */
    private String mode;


    /**
     * Arguments go straight into fields in this order; five of the seven are Strings, so swapping
     * ip and apiIp, or publicKey and mode, still compiles.
     */
    public VpnReportBean(int reportType, String serverName, String apiIp, int apiPort, String ip, String publicKey, String mode) {
        this.reportType = reportType;
        this.serverName = serverName;
        this.apiIp = apiIp;
        this.apiPort = apiPort;
        this.ip = ip;
        this.publicKey = publicKey;
        this.mode = mode;
    }

    public String getApiIp() {
        return apiIp;
    }

    public int getApiPort() {
        return apiPort;
    }

    public String getIp() {
        return ip;
    }

    public String getMode() {
        return mode;
    }

    public String getPublicKey() {
        return publicKey;
    }

    /**
     * reportType is a bare int; the field comment names API and DATA as its kinds, but this class
     * defines no constants for them.
     */
    public int getReportType() {
        return reportType;
    }

    public String getServerName() {
        return serverName;
    }

    public void setApiIp(String apiIp) {
        this.apiIp = apiIp;
    }

    public void setApiPort(int apiPort) {
        this.apiPort = apiPort;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Prints every field, the public key included, so the key appears wherever this output is
     * logged.
     */
    @Override
    public String toString() {
        return "VpnReportBean{" +
               "reportType=" + reportType +
               ", serverName='" + serverName + '\'' +
               ", apiIp='" + apiIp + '\'' +
               ", apiPort=" + apiPort +
               ", ip='" + ip + '\'' +
               ", publicKey='" + publicKey + '\'' +
               ", mode='" + mode + '\'' +
               '}';
    }
}
