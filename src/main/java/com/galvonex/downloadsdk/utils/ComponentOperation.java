/*
 * Starts an activity for an intent using the context held by DownloadManager, and reports the
 * outcome as a boolean instead of throwing.
 */
package com.galvonex.downloadsdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.galvonex.downloadsdk.DownloadManager;

public class ComponentOperation {

    private ComponentOperation(){

    }
    /**
     * Checks run in order: a missing context, no activity resolving the intent, or a resolved
     * activity that is not exported each return false before any start is tried. Any exception
     * from startActivity also yields false.
     */
    public static boolean startActivitySafely(Intent intent) {
        Context context = DownloadManager.getInstance().getContext();
        if(context==null){
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (intent.resolveActivity(pm) == null) {
            return false;
        }
        ActivityInfo info = intent.resolveActivityInfo(pm, intent.getFlags());
        if (info != null && !info.exported) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            return false;
        } catch (Exception ex) {
            return false;
        }
    }
}
