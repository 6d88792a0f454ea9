package com.galvonex.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * What the dialogs ask of the pad adaptation, which the application installs through
 * {@link AutoDialogUtils#setListener(IDialogListener)}.
 */
public interface IDialogListener {
    /**
     * Sizes a dialog shown over the activity.
     */
    void autoSize(Activity activity, Dialog dialog);

    /**
     * Adapts the density for a fragment page being created.
     */
    void autoSizeFragment(Activity activity, Bundle savedInstanceState);

    /**
     * The application's original density; 0 while none has been recorded.
     */
    float getDefaultDensity();

    boolean isPad(Context context);
}
