package com.galvonex.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Base of the app's dialogs. It does not show itself over an activity that is finishing or
 * destroyed, and it does not dismiss a window that is no longer attached, where a plain Dialog
 * throws (BadTokenException, "not attached to window manager").
 */
public class HookDialog extends Dialog {

    public HookDialog(Context context) {
        super(context);
    }

    public HookDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        if (isOwnerGone(getContext())) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // the owner activity is gone and its window with it: nothing left to dismiss
        }
    }

    /**
     * True when the context belongs to an activity that is finishing or destroyed.
     */
    static boolean isOwnerGone(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return activity.isFinishing() || activity.isDestroyed();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}
