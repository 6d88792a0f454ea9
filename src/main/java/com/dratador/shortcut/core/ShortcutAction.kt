package com.dratador.shortcut.core

/**
 * What the caller does with the outcome of [Shortcut.requestPinShortcut].
 */
abstract class ShortcutAction {

    /**
     * The launcher was asked to pin a new shortcut. [requested] tells whether it took the request;
     * [state] is one of the STATE_ values; [executor] asks again.
     */
    abstract fun onCreateAction(requested: Boolean, state: Int, executor: Executor)

    /** The shortcut was pinned already and has been updated; [updated] tells whether that worked. */
    abstract fun onUpdateAction(updated: Boolean)

    companion object {
        /** The launcher took the request (it may still ask the user). */
        const val STATE_REQUESTED = 0
        /** The launcher refused the request. */
        const val STATE_REFUSED = 1
        /** The launcher cannot pin shortcuts. */
        const val STATE_UNSUPPORTED = 2
    }
}
