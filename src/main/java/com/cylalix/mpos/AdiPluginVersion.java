/*
 * Holds the plugin's version label as a compile-time string constant.
 */
package com.cylalix.mpos;

public class AdiPluginVersion {
public static final String ADI_PLUGIN_VERSION = "adiplugin_V1.00.00.R2685";
}
