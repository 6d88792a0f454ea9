/*
 * Holds a caller-built notification in the foreground state and follows the latest state submitted
 * through the companion. showForegroundNotification stores a PendingState. A live instance applies
 * it at once; otherwise an ongoing state records an owed start and launches the service, whose
 * onCreate applies the current state. Every read and write of instance, pendingState and owedStart
 * happens under lock, so a submission cannot interleave with creation or teardown.
 */
package com.galvonex.web.floatmedia

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.content.ContextCompat

/**
 * Web 悬浮音频播放通知的前台服务宿主：按最近一次提交的通知状态进入或退出前台。
 */
internal class WebMediaFloatPlaybackFgService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        synchronized(lock) {
            instance = this
            // A start through startForegroundService must enter the foreground once, even when
            // the state changed or was cleared before creation.
            val owed = owedStart
            owedStart = null
            // If stopForegroundService cleared the state in the meantime, the owed notification is
            // shown and immediately removed.
            if (owed != null) {
                enterForeground(pendingState ?: owed)
                if (pendingState == null) {
                    stopForeground(STOP_FOREGROUND_REMOVE)
                }
            }
            // Then applies whatever state is current; this does nothing when it is null.
            updateForeground()
        }
    }

    private fun enterForeground(state: PendingState) {
        // The media-playback type is passed only on UPSIDE_DOWN_CAKE and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(
                state.notificationId,
                state.notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            )
        } else {
            startForeground(state.notificationId, state.notification)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        synchronized(lock) {
            updateForeground()
        }
        return START_NOT_STICKY
    }

    /**
     * A non-ongoing state detaches the notification from the service, so it stays visible but is
     * no longer foreground. A null state changes nothing.
     */
    private fun updateForeground() {
        val state = pendingState ?: return
        if (state.ongoing) {
            enterForeground(state)
        } else {
            stopForeground(STOP_FOREGROUND_DETACH)
        }
    }

    override fun onDestroy() {
        synchronized(lock) {
            // The identity check keeps a late onDestroy of an older instance from clearing a newer
            // one.
            if (instance === this) {
                instance = null
            }
        }
        super.onDestroy()
    }

    companion object {
        /**
         * notificationId and notification are passed straight to startForeground. ongoing decides
         * between entering the foreground and detaching.
         */
        data class PendingState(
            val notificationId: Int,
            val notification: Notification,
            val ongoing: Boolean
        )

        private val lock = Any()

        @Volatile
        private var instance: WebMediaFloatPlaybackFgService? = null

        @Volatile
        private var pendingState: PendingState? = null

        @Volatile
        private var owedStart: PendingState? = null

        fun showForegroundNotification(
            context: Context,
            notificationId: Int,
            notification: Notification,
            ongoing: Boolean
        ) {
            val appContext = context.applicationContext
            synchronized(lock) {
                pendingState = PendingState(notificationId, notification, ongoing)
                val running = instance
                if (running != null) {
                    running.updateForeground()
                } else if (ongoing) {
                    owedStart = pendingState
                    ContextCompat.startForegroundService(
                        appContext,
                        Intent(appContext, WebMediaFloatPlaybackFgService::class.java)
                    )
                }
            }
        }

        fun stopForegroundService(context: Context) {
            val appContext = context.applicationContext
            synchronized(lock) {
                // Cleared first, so a service still being created removes its owed notification
                // instead of keeping it.
                pendingState = null
                instance?.let { service ->
                    try {
                        service.stopForeground(STOP_FOREGROUND_REMOVE)
                    } catch (e: Exception) {
                    }
                    service.stopSelf()
                }
                try {
                    appContext.stopService(
                        Intent(appContext, WebMediaFloatPlaybackFgService::class.java)
                    )
                } catch (e: Exception) {
                }
            }
        }
    }
}
