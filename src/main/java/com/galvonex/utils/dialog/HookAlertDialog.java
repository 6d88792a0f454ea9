package com.galvonex.utils.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's alert dialog. Its {@link Builder} shows nothing over an activity that is finishing
 * or destroyed.
 */
public class HookAlertDialog extends AlertDialog {

    protected HookAlertDialog(Context context) {
        super(context);
    }

    protected HookAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        if (HookDialog.isOwnerGone(getContext())) {
            return;
        }
        super.show();
    }

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }

        /**
         * Creates the dialog and shows it, unless the owner activity is finishing or destroyed;
         * the dialog is returned either way.
         */
        @Override
        public AlertDialog show() {
            AlertDialog dialog = create();
            if (!HookDialog.isOwnerGone(getContext())) {
                dialog.show();
            }
            return dialog;
        }
    }
}
