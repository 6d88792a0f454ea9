/*
 * Loads the native watermark library once when the class initializes. A load failure is only
 * printed, so a later call to wmTemplateGenerateApi throws UnsatisfiedLinkError.
 */
package com.ixvolix.template.api;

public class WatermarkUtils {

    static {
        try {
            System.loadLibrary("hdd_dgd_wm_generate_java");
        } catch (UnsatisfiedLinkError ex) {
            ex.printStackTrace();
        }
    }

    public static native int wmTemplateGenerateApi(String key, long check, int nVideoWidth,
                                                   int nVideoHeight, int buffSize, int buffType, WatermarkInfo info);
}
