/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public final class FileUtils {
    private FileUtils() {
    }

    /** The folder the kernel's files are kept in. */
    public static String getSharePath(Context context) {
        return context == null ? null : new File(context.getFilesDir(), "heytap_kernel").getAbsolutePath();
    }

    public static boolean ensurePath(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean ensureFile(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                return false;
            }
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static String concatPath(String base, String name) {
        return new File(base, name).getAbsolutePath();
    }
}
