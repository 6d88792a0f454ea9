package com.alnedex.im.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: whether they are granted, asking for them from an activity or fragment,
 * and handing the answer to a host that is a PermissionResult.
 */
public class EasyPermissions {

    public static boolean hasPermissions(Context context, String... perms) {
        if (context == null) {
            return false;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * False when location permissions are asked for while the device's location is switched off:
     * granting them would not let the page locate, so the request is not worth making.
     */
    public static boolean shouldPromptLocationSettings(Context context, String... perms) {
        for (String perm : perms) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(perm)
                    || Manifest.permission.ACCESS_COARSE_LOCATION.equals(perm)) {
                return PermissionUtils.getInstance().isLocationEnabled(context);
            }
        }
        return true;
    }

    /**
     * Asks for the permissions from host (an Activity or a Fragment); the answer comes to the
     * host's onRequestPermissionsResult. When all are granted already, callback is told at once;
     * a host that cannot ask gets them denied.
     */
    public static void requestPermissionsSimple(Object host, int requestCode, PermissionResult callback, String... perms) {
        Context context = host instanceof Fragment ? ((Fragment) host).getContext()
                : host instanceof Context ? (Context) host : null;
        if (context != null && hasPermissions(context, perms)) {
            if (callback != null) {
                callback.onPermissionsGranted(requestCode, toList(perms));
            }
            return;
        }
        if (host instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
        } else if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(perms, requestCode);
        } else if (callback != null) {
            callback.onPermissionsDenied(requestCode, toList(perms));
        }
    }

    /**
     * Splits the answer into granted and denied permissions and tells host, when it is a
     * PermissionResult.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object host) {
        if (!(host instanceof PermissionResult)) {
            return;
        }
        PermissionResult result = (PermissionResult) host;
        if (result.onPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            result.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            result.onPermissionsDenied(requestCode, denied);
        }
    }

    private static List<String> toList(String... perms) {
        List<String> list = new ArrayList<>();
        for (String perm : perms) {
            list.add(perm);
        }
        return list;
    }
}
