/*
 * Wraps another permission listener so that each result of the write-storage check is forwarded to
 * the delegate and recorded for tracking. On denial, a dialog with the no-storage tip is shown
 * first, then the delegate is called, then the denial is tracked. On a grant, the delegate is
 * called and the grant is tracked.
 */
package com.galvonex.im.chat.ui;

import android.Manifest;

import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;

import java.util.List;

class ChatFragment$142 implements PermissionListener {
    PermissionListener delegate;
    ChatFragment fragment;

    @Override
    public void onFailed(int requestCode, List<String> deniedList) {
        PermissionUtil.showPermissionDialog(fragment.getActivity(), null, AndroidUtils.getStringRes(R.string.tip_no_storage_perm));
        delegate.onFailed(requestCode, deniedList);
        // The tracked permission is always WRITE_EXTERNAL_STORAGE, whatever the denied list holds.
        SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
    }

    @Override
    public void onSucceed(int requestCode, List<String> grantPermission) {
        delegate.onSucceed(requestCode, grantPermission);
        SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
    }

}
