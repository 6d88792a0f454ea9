/*
 * Wraps another permission listener for a storage permission request. It forwards each result to
 * the delegate and records whether write-storage access was granted. Both delegate and fragment
 * must be assigned before any result arrives.
 */
package com.galvonex.im.chat.ui;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;

import java.util.List;

class ChatFragment$109 implements PermissionListener {

    PermissionListener delegate;

    ChatFragment fragment;


    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        // On denial, a dialog with the localized no-storage-permission tip is shown before the
        // delegate is told.
        String msgTip = FlutterMultiLangModel.getFormattedText("tip_no_storage_perm", null);
        PermissionUtil.showPermissionDialog(fragment.getActivity(), null,msgTip);
        delegate.onFailed(requestCode, deniedPermissions);
        // Tracking always records the write-storage permission as denied here, whatever is in
        // deniedPermissions.
        SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this),android.Manifest.permission.WRITE_EXTERNAL_STORAGE,false);
    }

    @Override
    public void onSucceed(int requestCode, List<String> grantPermissions) {
        delegate.onSucceed(requestCode, grantPermissions);
        SensorsManager.Permission.trackPermission(
                PermissionUtil.getQualifiedName(this),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                true
        );
    }

}
