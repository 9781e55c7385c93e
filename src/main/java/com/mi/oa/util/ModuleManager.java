/*
 * Static lookup tables for plugin identities. One map pairs sensitive plugin ids with their
 * package names, and one set holds plugin ids treated as local. isSensitiveModule accepts either a
 * plugin id or a package name, and isLocalPlugin checks exact set membership. Both tables are
 * filled by static initializers at class load, and nothing shown here changes them afterwards.
 */
package com.mi.oa.util;

import java.util.HashMap;
import java.util.HashSet;

public class ModuleManager {

	/**
	 * Keys are plugin ids and values are package names; isSensitiveModule searches both sides.
	 */
	private static HashMap<String, String> sensitivePlugins = new HashMap<>();

	public static final String SENSITIVE_MODULE = "SensitiveModule";

	static {
		// PLUGINID-PACKAGENAME pair
		sensitivePlugins.put("ssc", "com.mi.oa.app.ssc");
		sensitivePlugins.put("leader_info", "com.mi.oa.leaderinfo");
		sensitivePlugins.put("bpmnew", "com.mi.oa.app.bpmnew");
		sensitivePlugins.put("boss", "com.mi.bi.boss");
		sensitivePlugins.put("bossreport", "com.mi.oa.app.bossreport");
		sensitivePlugins.put("newactivereport", "com.mi.oa.app.newactivereport");
		sensitivePlugins.put("overseasbi", "com.xiaomi.bi.overseas");
		sensitivePlugins.put("appliance", "com.mi.bi.appliance");
		sensitivePlugins.put("storebi", "com.mi.bi.storebi");
		sensitivePlugins.put("ecology", "com.mi.bi.eco");
		sensitivePlugins.put("track", "com.mi.bi.track");
		sensitivePlugins.put("mobile", "com.mi.bi.mobile");
		sensitivePlugins.put("reportday", "com.mi.oa.app.reportday");
		sensitivePlugins.put("watchdata", "com.mi.bi.watchdata");
		sensitivePlugins.put("mioperate", "com.mi.oa.app.mioperate");
		sensitivePlugins.put("mobilemonthreport", "com.mi.bi.mobilemonthreport");
		sensitivePlugins.put("mibi", "com.xiaomi.bi");
		sensitivePlugins.put("migroupbi", "com.mi.bi.bossreport");
		sensitivePlugins.put("gylbigdata", "com.bi.xiaomi.mibi_bigdata");
	}


	public static final String LOCAL_PLUGIN_ID_VPN = "family_openvpn";
	public static final String LOCAL_PLUGIN_ID_DYNAMIC_TOKEN = "family_dynamic_token";
	public static final String LOCAL_PLUGIN_ID_FEEDBACK = "feedback";
	public static final String LOCAL_PLUGIN_ID_DOC = "family_online_doc";
	public static final String LOCAL_PLUGIN_ID_SHARE = "downloadshare";
	public static final String LOCAL_PLUGIN_ID_HOST_ACTIVITY = "com.mi.oa";
	public static final String LOCAL_PLUGIN_ID_HOST_FRAGMENT = "main";
	public static final String LOCAL_PLUGIN_ID_INTERACTIVE = "family_interactive";
	/**
	 * Holds the eight LOCAL_PLUGIN_ID constants above.
	 */
	private static HashSet<String> localPlugins = new HashSet<>();

	static {
		localPlugins.add(LOCAL_PLUGIN_ID_VPN);
		localPlugins.add(LOCAL_PLUGIN_ID_DYNAMIC_TOKEN);
		localPlugins.add(LOCAL_PLUGIN_ID_FEEDBACK);
		localPlugins.add(LOCAL_PLUGIN_ID_DOC);
		localPlugins.add(LOCAL_PLUGIN_ID_SHARE);
		localPlugins.add(LOCAL_PLUGIN_ID_HOST_ACTIVITY);
		localPlugins.add(LOCAL_PLUGIN_ID_HOST_FRAGMENT);
		localPlugins.add(LOCAL_PLUGIN_ID_INTERACTIVE);
	}

	public static boolean isSensitiveModule(String key) {
		// Example: both "boss" and "com.mi.bi.boss" return true. The key lookup is hashed, while
		// the value check scans all 19 entries. A null key matches neither side and returns false.
		return sensitivePlugins.keySet().contains(key) || sensitivePlugins.values().contains(key);
	}

	public static boolean isLocalPlugin(String id) {
		// Exact, case-sensitive match; "Feedback" would not match "feedback".
		return localPlugins.contains(id);
	}
}
