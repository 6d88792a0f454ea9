package com.galvonex.utils.dialog;

import android.content.Context;

/**
 * Holds the pad adaptation listener that the application installs, and answers from it. Without a
 * listener nothing is adapted.
 */
public class AutoDialogUtils {
    private static IDialogListener listener;

    private AutoDialogUtils() {
    }

    /**
     * Installs the listener (the application does this at start on pads).
     */
    public static void setListener(IDialogListener dialogListener) {
        listener = dialogListener;
    }

    /**
     * True on a pad once the listener is installed: sizes then follow the adapted density.
     */
    public static boolean isAutoSizeEnabled(Context context) {
        return listener != null && listener.isPad(context);
    }

    /**
     * The density that sizes follow while auto size is enabled; 0 without a listener.
     */
    public static float getAutoSizeDensity() {
        return listener == null ? 0f : listener.getDefaultDensity();
    }

    /**
     * Pads have no earpiece, so there the call stays on the speaker.
     */
    public static boolean shouldLockSpeaker(Context context) {
        return isAutoSizeEnabled(context);
    }
}
