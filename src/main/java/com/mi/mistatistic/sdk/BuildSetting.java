package com.mi.mistatistic.sdk;

/**
 * Which statistics server the SDK reports to: test or production, and the region (China, India,
 * Russia, otherwise the global one).
 */
public abstract class BuildSetting {

    private static boolean sTest;
    private static boolean sServerCn;
    private static boolean sServerIndia;
    private static boolean sServerRussia;

    public static void setTest(boolean test) {
        sTest = test;
    }

    public static void setServerCn(boolean serverCn) {
        sServerCn = serverCn;
    }

    public static void setServerIndia(boolean serverIndia) {
        sServerIndia = serverIndia;
    }

    public static void setServerRussia(boolean serverRussia) {
        sServerRussia = serverRussia;
    }

    public static boolean isTest() {
        return sTest;
    }

    /**
     * Base address of the statistics server for the current settings.
     */
    public static String getServerHost() {
        String region = sServerCn ? "cn" : sServerIndia ? "in" : sServerRussia ? "ru" : "global";
        return "https://" + (sTest ? "test." : "") + region + ".stat.example";
    }
}
