/*
 * Holds one shared constant, the plugin id, as a fixed string.
 */
package com.mi.oa.util;

public class MainConstants {

	public static final String PLUGIN_ID = "main";

}
