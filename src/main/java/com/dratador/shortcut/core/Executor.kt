package com.dratador.shortcut.core

import android.content.Context
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat

/**
 * One pin request, which can be made (again) with [executeCreate].
 */
class Executor internal constructor(
    private val context: Context,
    private val info: ShortcutInfoCompat,
    private val shortcut: Shortcut
) {

    /** Asks the launcher to pin the shortcut; false when it refuses or cannot. */
    fun executeCreate(): Boolean = try {
        ShortcutManagerCompat.requestPinShortcut(context, info, shortcut.pinnedCallback(context, info))
    } catch (e: IllegalStateException) {
        // Thrown while the app is not in the foreground.
        false
    }
}
