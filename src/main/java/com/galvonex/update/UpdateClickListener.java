/*
 * Dialog button callback that starts downloading the APK described by response on the manager's
 * channel. Download status goes to the manager's listener, and the manager's dialog is dismissed
 * if one exists.
 */
package com.galvonex.update;

import android.view.View;

import com.galvonex.update.front.FrontDownload;
import com.galvonex.utils.dialog.MyDialogBase;

class UpdateClickListener implements MyDialogBase.onBtnClickListener {
    /**
     * Both fields must be assigned before a click; each is dereferenced without a null check.
     */
    UpdateAppResponse response;
    ManualUpdateManager manager;

    @Override
    public void onBtnClick(View view) {
        FrontDownload.getInstance().setUpdateListener(ManualUpdateManager.getListener(manager));
        FrontDownload.getInstance().startDownload(response.toResponseInfo(), ManualUpdateManager.getChannel(manager));
        if (ManualUpdateManager.getDialog(manager) != null)
            ManualUpdateManager.getDialog(manager).dismiss();
    }
}
