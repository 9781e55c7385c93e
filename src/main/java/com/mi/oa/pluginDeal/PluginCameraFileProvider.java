package com.mi.oa.pluginDeal;

import android.support.v4.content.FileProvider;

/**
 * A separate subclass so it can be declared as its own provider next to other FileProviders.
 */
public class PluginCameraFileProvider extends FileProvider {
}
