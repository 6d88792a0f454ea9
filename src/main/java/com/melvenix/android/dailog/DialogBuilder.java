/*
 * Collects dialog settings through chained setters that each return this, and build turns them
 * into a button dialog for an Activity. Only dialogType 0 is handled, producing a
 * MyDialogBtnNormal; any other type makes build return null. Texts and listeners default to null
 * and are passed through as they are.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;

import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.MyDialogBtnNormal;

public class DialogBuilder {
    private String title = null;
    private String message = null;
    private int iconRes = 0;

    private MyDialogBase.onBtnClickListener positiveListener;
    private MyDialogBase.onBtnClickListener negativeListener;
    private MyDialogBase.onBtnClickListener neutralListener;

    private String positiveText = null;
    private String negativeText = null;
    private String neutralText = null;

    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = false;

    /**
     * 0 selects the button dialog branch in build; it is the only value build turns into a dialog.
     */
    private int dialogType = 0;

    /**
     * The cancel flags and icon are applied before showWithButtons is called. An iconRes of 0 or
     * below, which is the default, leaves the icon as the dialog has it.
     */
    public Dialog build(Activity context) {
        if (dialogType == 0) {
            //两个或者三个按钮
            MyDialogBtnNormal dialog = new MyDialogBtnNormal(context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (iconRes > 0) {
                dialog.setContentIcon(iconRes);
            }

            dialog.showWithButtons(title, message, positiveText, positiveListener, negativeText, negativeListener, neutralText, neutralListener);
            return dialog;
        }
        return null;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public DialogBuilder setMessage(@NonNull String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setPositiveText(@NonNull String text) {
        this.positiveText = text;
        return this;
    }

    public DialogBuilder setNeutralListener(MyDialogBase.onBtnClickListener listener) {
        this.neutralListener = listener;
        return this;
    }

    public DialogBuilder setNeutralText(@NonNull String text) {
        this.neutralText = text;
        return this;
    }

    public DialogBuilder setTitle(@NonNull String title) {
        this.title = title;
        return this;
    }

}
