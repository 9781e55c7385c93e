package com.mi.oa.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Plugin APK URLs whose download is running, so one URL is not downloaded twice at once.
 */
public class DownLoadingInstallPlugin {

    public static final Set<String> downLoadingPlugins = Collections.synchronizedSet(new HashSet<String>());
}
