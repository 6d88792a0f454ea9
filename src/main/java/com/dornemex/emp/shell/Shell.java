package com.dornemex.emp.shell;

import android.content.Context;

import com.galvonex.core.YzjFoundationEnv;

import java.io.File;

/**
 * The light-app container ("shell"): baseDir is its root directory, in the app's private files;
 * each client gets a folder below it.
 */
public class Shell {

    public static String baseDir = resolveBaseDir();

    private static String resolveBaseDir() {
        Context context = YzjFoundationEnv.getApplication();
        return context == null ? "" : new File(context.getFilesDir(), "shell").getAbsolutePath();
    }
}
