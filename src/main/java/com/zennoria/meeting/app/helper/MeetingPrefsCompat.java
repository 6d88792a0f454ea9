package com.zennoria.meeting.app.helper;

import com.melvenix.android.data.prefs.AppPrefs;

/**
 * Preferences of the meeting screens, kept in the app's preference store with {@link AppPrefs}.
 */
public final class MeetingPrefsCompat {

    private static final String KEY_DRAG_HINT_SHOWN = "meeting_drag_hint_shown";

    private MeetingPrefsCompat() {
    }

    /**
     * Whether the full-screen video's drag hint was shown once already.
     */
    public static boolean isDragHintShown() {
        return AppPrefs.getInstance().getBooleanOrDefault(KEY_DRAG_HINT_SHOWN, false);
    }

    public static void markDragHintShown() {
        AppPrefs.getInstance().putBoolean(KEY_DRAG_HINT_SHOWN, true);
    }
}
