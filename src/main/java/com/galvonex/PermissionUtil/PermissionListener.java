package com.galvonex.PermissionUtil;

import java.util.List;

/**
 * Told the outcome of a runtime permission request (see
 * {@link PermissionUtil#dispatchPermissionResult}): exactly one of the two is called.
 */
public interface PermissionListener {

    /**
     * Every permission asked for was granted.
     */
    void onSucceed(int requestCode, List<String> grantPermissions);

    /**
     * At least one was denied; the list holds the denied ones.
     */
    void onFailed(int requestCode, List<String> deniedPermissions);
}
