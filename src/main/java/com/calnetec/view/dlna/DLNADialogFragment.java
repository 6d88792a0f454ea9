/*
 * A bottom-sheet dialog that passes each onDismiss call to one optional listener, after the
 * superclass has handled it.
 */
package com.calnetec.view.dlna;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.heytap.nearx.uikit.widget.panel.NearBottomSheetDialogFragment;

/**
 * dismiss callback anyway
 */
public class DLNADialogFragment extends NearBottomSheetDialogFragment {

    private DialogInterface.OnDismissListener dismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * The listener is read at dismiss time, so clearing it inside its own callback, as DLNAManager
     * does, stops further notices.
     */
    @Override public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
