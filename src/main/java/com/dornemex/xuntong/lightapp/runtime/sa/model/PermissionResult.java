package com.dornemex.xuntong.lightapp.runtime.sa.model;

import java.util.List;

/**
 * The outcome of a runtime permission request made by AndroidPermissionModel.
 */
public interface PermissionResult {

    /**
     * The raw result, before it is split into granted and denied.
     *
     * @return true when this handled the result itself
     */
    default boolean onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    void onPermissionsGranted(int requestCode, List<String> permissions);

    void onPermissionsDenied(int requestCode, List<String> permissions);
}
