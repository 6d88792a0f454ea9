/*
 * Dialog button callback that dismisses the update dialog held by its ManualUpdateManager, and
 * does nothing if no dialog has been stored yet.
 */
package com.galvonex.update;

import android.view.View;

import com.galvonex.utils.dialog.MyDialogBase;

class DismissClickListener implements MyDialogBase.onBtnClickListener {
    ManualUpdateManager manager;

    @Override
    public void onBtnClick(View view) {
        if (ManualUpdateManager.getDialog(manager) != null)
            ManualUpdateManager.getDialog(manager).dismiss();
    }
}
