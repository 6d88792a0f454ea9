/*
 * Process-wide entry point of the download module: it keeps the application Context and hands out
 * the accessibility-config, freeload and update-download singletons. init must run before
 * preference-backed work, because the preference helper takes its Context from here.
 */
package com.galvonex.downloadsdk;

import android.content.Context;

import com.galvonex.downloadsdk.config.AccessibilityDownloadCore;
import com.galvonex.downloadsdk.freeload.FreeloadManager;
import com.galvonex.downloadsdk.sharepref.DownloadSharePreferences;
import com.galvonex.downloadsdk.update.UpdateDownloadCore2;

public class DownloadManager {
    private static volatile DownloadManager instance = null;
    private Context context = null;

    private DownloadManager() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads once the lock is left.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public AccessibilityDownloadCore getAccessibilityDownloadCore() {
        return AccessibilityDownloadCore.getInstance();
    }

    public Context getContext() {
        return context;
    }

    public FreeloadManager getFreeloadManager() {
        return FreeloadManager.getInstance();
    }

    public UpdateDownloadCore2 getUpdateDownloadCore2() {
        return UpdateDownloadCore2.getInstance();
    }

    /**
     * The context is stored before DownloadSharePreferences.init because that call builds a helper
     * that reads getContext; in the other order the helper would open its preferences with a null
     * context.
     */
    public void init(Context context) {
        this.context = context;
        DownloadSharePreferences.init();
    }

}
