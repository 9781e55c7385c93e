/*
 * Holds the SDK settings in fields that only the nested Builder can write, since the constructor
 * is private. Only appId, test, userId, selfStat, enableLog and serverCn have Builder setters. The
 * rest stay at their defaults: null strings, false flags, the realtime upload policy and the
 * minimum upload interval.
 */
package com.mi.mistatistic.sdk.controller;

import com.mi.mistatistic.sdk.MiStatInterface;

/**
 * Settings of the statistics SDK, made with its Builder and handed to MiStatInterface.initialize.
 */
public class MiStatOptions {

    private String appId;
    private String channel;
    private String userId;
    private String gaId;
    private String versionSpan;
    private boolean test;
    private boolean selfStat;
    private boolean enableLog;
    private boolean serverCn;
    private boolean serverIndia;
    private boolean serverRussia;
    private boolean disableStat;
    private boolean forSdk;
    private boolean openBlockCanary;
    /**
     * Taken from MiStatInterface, so an options object that never sets them means realtime upload
     * with the minimum interval.
     */
    private int uploadPolicy = MiStatInterface.UPLOAD_POLICY_REALTIME;
    private long uploadInteval = MiStatInterface.MIN_UPLOAD_INTERVAL;

    private MiStatOptions() {
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserId() {
        return userId;
    }

    public String getGaId() {
        return gaId;
    }

    public String getVersionSpan() {
        return versionSpan;
    }

    public boolean isTest() {
        return test;
    }

    public boolean isSelfStat() {
        return selfStat;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isServerCn() {
        return serverCn;
    }

    public boolean isServerIndia() {
        return serverIndia;
    }

    public boolean isServerRussia() {
        return serverRussia;
    }

    public boolean isDisableStat() {
        return disableStat;
    }

    public boolean isForSdk() {
        return forSdk;
    }

    public boolean isOpenBlockCanary() {
        return openBlockCanary;
    }

    public int getUploadPolicy() {
        return uploadPolicy;
    }

    public long getUploadInteval() {
        return uploadInteval;
    }

    public static class Builder {
        /**
         * Each Builder owns one instance, and every setter writes into it and returns the Builder
         * for chaining.
         */
        private final MiStatOptions options = new MiStatOptions();

        public Builder setAppId(String appId) {
            options.appId = appId;
            return this;
        }

        public Builder setTest(boolean test) {
            options.test = test;
            return this;
        }

        public Builder setUserId(String userId) {
            options.userId = userId;
            return this;
        }

        public Builder setSelfStat(boolean selfStat) {
            options.selfStat = selfStat;
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            options.enableLog = enableLog;
            return this;
        }

        public Builder setServerCn(boolean serverCn) {
            options.serverCn = serverCn;
            return this;
        }

        public MiStatOptions create() {
            // Hands out the Builder's own instance and not a copy, so setter calls made on the
            // same Builder afterwards still change it.
            return options;
        }
    }
}
