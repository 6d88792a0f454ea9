/*
 * Builds one shared KernelClassLoader over dex files in the app's share directory and uses it to
 * resolve classes for client apps, falling back to Class.forName otherwise. getClassLoader caches
 * its first non-null loader. loadClass tries the kernel loader only when the SDK runs as a client,
 * and uses the default loader when that attempt yields null.
 */
package com.heytap.browser.export.extension;

import android.content.Context;

import androidx.annotation.Nullable;

import com.heytap.browser.internal.SdkLogger;
import com.heytap.browser.internal.classloader.KernelClassLoader;
import com.heytap.browser.utils.FileUtils;
import com.heytap.browser.utils.SdkConstants;
import com.heytap.browser.utils.SdkUtils;
import com.heytap.browser.utils.ShareUtils;

import java.io.FileNotFoundException;

public class ClassLoaderHelper {
    private static final String TAG = "ClassLoaderHelper";
    private static KernelClassLoader mKernelClassLoader = null;

    /**
     * In the main process, an init status of 2 or lower is treated as fatal here: the error is
     * logged with a stack trace and the process exits with code 1.
     */
    private static void checkChance(Context context) {
        int status = ObSdk.getInitStatus();
        if (SdkUtils.isMainProcess() && status <= 2) {
            String msg = "getClassLoader not allowed here, current status is " + status;
            SdkLogger.e(TAG, msg, new Exception(msg));
            System.exit(1);
        }
    }

    /**
     * Synchronized so that concurrent callers share one loader. A null context or an empty share
     * path returns null without caching anything, so a later call can try again.
     */
    public static synchronized KernelClassLoader getClassLoader(@Nullable Context context) throws FileNotFoundException {
        if (mKernelClassLoader != null) {
            return mKernelClassLoader;
        }
        if (context == null) {
            return null;
        }
        String basePath = FileUtils.getSharePath(context);
        if (SdkUtils.isEmpty(basePath)) {
            return null;
        }
        FileUtils.ensurePath(basePath);
        // Configured dex paths take precedence. Otherwise each KERNEL_DEXS entry is joined onto
        // basePath, keeping the array order.
        String[] paths = ObSdkConfig.getDexPaths();
        if (SdkUtils.isEmpty(paths)) {
            String[] dexs = SdkConstants.KERNEL_DEXS;
            if (!SdkUtils.isEmpty(dexs)) {
                paths = new String[dexs.length];
                int index = 0;
                for (String dex : dexs) {
                    paths[index] = FileUtils.concatPath(basePath, dex);
                    index++;
                }
            }
        }
        // The init-status check runs only in debug mode and before the loader is created, so an
        // exit leaves nothing cached.
        if (ObSdkConfig.isDebug()) {
            checkChance(context);
        }
        // The app's own class loader is the parent, and basePath is passed for both directory
        // arguments.
        mKernelClassLoader = new KernelClassLoader(paths, basePath, basePath, context.getClassLoader());
        return mKernelClassLoader;
    }

    public static Class<?> loadClass(String className) throws ClassNotFoundException, FileNotFoundException {
        Context context = ObSdk.getContext();
        Class<?> clsKernel = null;
        if (ObSdk.isAllAsClient() || ShareUtils.isClientApp(context)) {
            clsKernel = loadClassByKernelClassLoader(context, className);
        }
        // A null result, meaning no kernel loader or not a client, falls back to Class.forName.
        // Exceptions thrown by the kernel loader propagate instead of falling back.
        if (clsKernel == null) {
            return loadClassByDefaultLoader(className);
        }
        return clsKernel;
    }

    private static Class<?> loadClassByDefaultLoader(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    private static Class<?> loadClassByKernelClassLoader(Context context, String className) throws ClassNotFoundException, FileNotFoundException {
        KernelClassLoader classLoader = getClassLoader(context);
        if (classLoader != null) {
            return classLoader.loadKernelClass(className);
        }
        return null;
    }
}
