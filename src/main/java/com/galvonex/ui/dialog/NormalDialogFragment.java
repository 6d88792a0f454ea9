/*
 * Base dialog fragment that removes the window title and sizes the dialog width from the screen
 * shape. Subclasses call inflateLayout for their content. They can call setupDialog to make a
 * dialog non-cancelable with the back key blocked.
 */
package com.galvonex.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.KingdeeDialogFragment;

public class NormalDialogFragment extends KingdeeDialogFragment {

    /**
     * A wider screen uses 47% of its width, and any other uses 84%. For example, 1080x1920 gives
     * (int) 907.2 = 907, and 1920x1080 gives (int) 902.4 = 902. A square screen counts as
     * portrait.
     */
    public static int getDialogWidth(int screenWidth, int screenHeight) {
        double ratio = screenWidth > screenHeight ? 0.47 : 0.84;
        return (int) (screenWidth * ratio);
    }


    /**
     * Makes the dialog ignore outside touches and cancel calls, and consumes the back key so it
     * never closes the dialog.
     */
    public void setupDialog(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //Disable BACK key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Requested before any content is set, since Android rejects window features requested
        // after setContentView. Subclasses must call this method before setting their content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager windowManager = dialogWindow.getWindowManager();
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            Point size = new Point();

            windowManager.getDefaultDisplay().getSize(size);
            // The size is read from the default display, and only the width is changed; the height
            // stays as the window attributes had it.
            layoutParams.width = getDialogWidth(size.x, size.y);
            dialogWindow.setAttributes(layoutParams);
        }
        return dialog;
    }
    protected View inflateLayout(@LayoutRes int layoutId) {
        // Inflated with no parent, so the layout is not attached here; the caller sets it as the
        // dialog content.
        return LayoutInflater.from(getActivity()).inflate(layoutId, null);
    }
}
