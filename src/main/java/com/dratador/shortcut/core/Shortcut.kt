package com.dratador.shortcut.core

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Pins shortcuts to the launcher. A shortcut whose id is already pinned is updated in place;
 * otherwise the launcher is asked to pin it, and the [Callback]s hear when the launcher has done
 * so (many launchers first ask the user).
 */
class Shortcut private constructor() {

    /** Told when the launcher has pinned a shortcut that was asked for. */
    interface Callback {
        fun onAsyncCreate(id: String, label: String)
    }

    private val callbacks = CopyOnWriteArrayList<Callback>()
    @Volatile
    private var receiverRegistered = false

    fun addCallback(callback: Callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    /**
     * Pins [info], or updates it when a shortcut of its id is pinned already. [action] hears the
     * outcome: [ShortcutAction.onUpdateAction] for an update, [ShortcutAction.onCreateAction]
     * for a pin request.
     */
    fun requestPinShortcut(context: Context, info: ShortcutInfoCompat, action: ShortcutAction) {
        val appContext = context.applicationContext ?: context
        val pinned = ShortcutManagerCompat.getShortcuts(appContext, ShortcutManagerCompat.FLAG_MATCH_PINNED)
        if (pinned.any { it.id == info.id }) {
            action.onUpdateAction(ShortcutManagerCompat.updateShortcuts(appContext, listOf(info)))
            return
        }
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(appContext)) {
            action.onCreateAction(false, ShortcutAction.STATE_UNSUPPORTED, Executor(appContext, info, this))
            return
        }
        val executor = Executor(appContext, info, this)
        val requested = executor.executeCreate()
        action.onCreateAction(
            requested,
            if (requested) ShortcutAction.STATE_REQUESTED else ShortcutAction.STATE_REFUSED,
            executor
        )
    }

    /** The broadcast the launcher sends back once it has pinned the shortcut. */
    internal fun pinnedCallback(context: Context, info: ShortcutInfoCompat): android.content.IntentSender {
        registerReceiver(context)
        val intent = Intent(ACTION_PINNED)
            .setPackage(context.packageName)
            .putExtra(EXTRA_ID, info.id)
            .putExtra(EXTRA_LABEL, info.shortLabel.toString())
        return PendingIntent.getBroadcast(
            context, info.id.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        ).intentSender
    }

    private fun registerReceiver(context: Context) {
        if (receiverRegistered) return
        synchronized(this) {
            if (receiverRegistered) return
            ContextCompat.registerReceiver(context, object : BroadcastReceiver() {
                override fun onReceive(c: Context?, intent: Intent?) {
                    val id = intent?.getStringExtra(EXTRA_ID) ?: return
                    val label = intent.getStringExtra(EXTRA_LABEL) ?: ""
                    for (callback in callbacks) {
                        callback.onAsyncCreate(id, label)
                    }
                }
            }, IntentFilter(ACTION_PINNED), ContextCompat.RECEIVER_NOT_EXPORTED)
            receiverRegistered = true
        }
    }

    companion object {
        private const val ACTION_PINNED = "com.dratador.shortcut.action.PINNED"
        private const val EXTRA_ID = "shortcut_id"
        private const val EXTRA_LABEL = "shortcut_label"

        private val instance = Shortcut()

        @JvmStatic
        fun getInstance(): Shortcut = instance
    }
}
