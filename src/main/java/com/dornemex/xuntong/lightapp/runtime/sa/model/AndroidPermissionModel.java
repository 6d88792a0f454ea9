/*
 * Central registry for runtime permission requests, kept as a lazily created process-wide
 * singleton. checkPermissions decides whether to prompt at all. When permissions are missing, it
 * registers an anonymous PermissionResult in results and asks EasyPermissions to prompt; the host
 * must later forward the system result to onRequestPermissionsResult. That method classifies each
 * permission, then notifies and removes the pending results. An ICheckPermissionCallback sees only
 * onSuccess or onFailure, while an AbsEasyPermissionCallback also receives the raw arrays first.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alnedex.im.permission.EasyPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 权限申请model
 */

public class AndroidPermissionModel {
    //Holder
    private static class Holder {
        /**
         * Created on the first getInstance call through holder-class initialization, which the JVM
         * runs once and thread-safely.
         */
        public final static AndroidPermissionModel INSTANCE = new AndroidPermissionModel();
    }

    public static AndroidPermissionModel getInstance() {
        return Holder.INSTANCE;
    }

    private AndroidPermissionModel() {
    }

    public interface ICheckPermissionCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Gives a caller the raw request arrays. onSuccess and onFailure do nothing by default, so
     * subclasses override only what they need.
     */
    public static abstract class AbsEasyPermissionCallback implements ICheckPermissionCallback {

        public abstract boolean handleResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, Object host);

        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure() {

        }

    }

    /**
     * 等待权限申请结果的回调集合
     */
    protected List<PermissionResult> results = Collections.synchronizedList(new LinkedList<>());

    private android.os.Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 移除结果集中为null的项
     */
    private void removeNullResults(List<PermissionResult> results) {
        // Walks backwards so that removing index i does not shift entries not yet visited.
        for (int i = results.size() - 1; i >= 0; i--) {
            PermissionResult result = results.get(i);
            if (result == null) {
                results.remove(i);
            }
        }
    }

    /**
     * 检测权限并回调
     *
     * @param context
     * @param requestCode
     * @param callback
     * @param permissions
     */
    public void checkPermissions(Context context, int requestCode, ICheckPermissionCallback callback, @NonNull String... permissions) {
        // An explicitly null array counts as nothing to request and succeeds at once.
        if (permissions == null) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        // When shouldPromptLocationSettings returns false, the check fails at once without
        // prompting.
        if (!EasyPermissions.shouldPromptLocationSettings(context, permissions)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // Missing permissions mean the outcome reaches the callback later, through
        // onRequestPermissionsResult, not during this call.
        if (!EasyPermissions.hasPermissions(context, permissions)) {//需要权限申请
            requestPermissions(context, requestCode, new PermissionResult() {
                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

                @Override
                public boolean onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    if (callback instanceof AbsEasyPermissionCallback) {
                        // host is passed as null on this path.
                        return ((AbsEasyPermissionCallback) callback).handleResult(requestCode, permissions, grantResults, null);
                    }
                    return false;
                }

                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }, permissions);
            return;
        }

        //已有权限
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * 原生onRequestPermissionsResult接口，将结果分发给结果集中的回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Nulls are cleared first so that the dispatch loop below handles only real callbacks.
        removeNullResults(results);
        List<String> successPerms = new ArrayList<>();
        List<String> failPerms = new ArrayList<>();
        // Requires grantResults to have an entry for each permission. Example: [BLUETOOTH,
        // ACCESS_FINE_LOCATION] with [GRANTED, DENIED] gives failPerms [ACCESS_FINE_LOCATION], so
        // each result gets onPermissionsDenied. onPermissionsGranted is called only when nothing
        // fails, which includes empty arrays.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                successPerms.add(permissions[i]);
            } else {
                failPerms.add(permissions[i]);
            }
        }

        // requestCode is not matched, so each pending result receives this outcome and is then
        // removed. The backward walk and the size guards let callbacks add or remove results while
        // the loop runs.
        for (int i = results.size() - 1; i >= 0; i--) {
            if (results.size() == 0) {
                return;
            }
            if (i > results.size() - 1) {
                continue;
            }
            PermissionResult result = results.get(i);
            if (result != null) {
                result.onPermissionsResult(requestCode, permissions, grantResults);

                if (failPerms.isEmpty()) {
                    result.onPermissionsGranted(requestCode, successPerms);
                } else {
                    result.onPermissionsDenied(requestCode, failPerms);
                }
            }
            // Also runs for a null entry; removeResult then finds nothing to drop.
            removeResult(result);
        }
    }

    /**
     * 转交给EasyPermissions处理权限申请结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     * @param host
     */
    public void handleEasyPermissionsResult(int requestCode,
                                            String[] permissions, int[] grantResults, Object host) {
        // Hands the outcome to EasyPermissions with the given host; this method does not touch
        // results.
        EasyPermissions.onRequestPermissionsResult(
                requestCode, permissions, grantResults, host);
    }

    /**
     * Null, and any entry already present by identity, are ignored, so a callback is registered
     * once.
     */
    public synchronized void addResult(PermissionResult result) {
        if (result == null) {
            return;
        }
        removeNullResults(results);
        for (int i = results.size() - 1; i >= 0; i--) {
            PermissionResult item = results.get(i);
            if (item == result) {
                return;
            }
        }
        results.add(result);
    }

    /**
     * 请求权限
     *
     * @param obj
     * @param requestCode
     * @param callback
     * @param perms
     */
    public void requestPermissions(final Object obj, int requestCode, PermissionResult callback, String... perms) {
        // Registered before the prompt is issued, so the callback is already pending when the
        // result is forwarded.
        addResult(callback);
        EasyPermissions.requestPermissionsSimple(obj, requestCode, callback, perms);
    }

    /**
     * Removes the match nearest the end, compared by identity; an absent result is ignored.
     */
    public synchronized void removeResult(PermissionResult result) {
        removeNullResults(results);
        for (int i = results.size() - 1; i >= 0; i--) {
            PermissionResult item = results.get(i);
            if (item == result) {
                results.remove(i);
                return;
            }
        }
    }

}
