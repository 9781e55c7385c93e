/*
 * Subclasses FileProvider unchanged, giving a separate provider class to declare.
 */
package com.mi.oa.pluginDeal;

import androidx.core.content.FileProvider;

public class PluginCameraFileProvider extends FileProvider {
}
