/*
 * Keeps a foreground service in the media-playback state with an ongoing notification bound to a
 * MediaSession for Web course audio. The companion's startService stores the title and launches
 * the service. onStartCommand then resolves the title, prepares the session and calls
 * startForeground with a notification whose MediaStyle references that session. Success and
 * failure are reported to WebCourseAudioKeepAlive, and onDestroy reports teardown there too. The
 * volatile companion fields lastAppTitle and foregroundRunning are shared across calls, and
 * isRunning exposes the latter. ensureMediaSession must run before buildNotification, or the
 * notification carries no session token.
 */
package com.galvonex.web.floatmedia

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.MediaMetadata
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Build
import android.os.IBinder
import androidx.core.content.ContextCompat
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog

/**
 * 课程类 Web 音频：前台服务保活，以媒体播放类型展示常驻通知。
 */
internal class WebCourseAudioKeepAliveFgService : Service() {

    /**
     * Created lazily by ensureMediaSession and reused across start commands. It becomes null again
     * only through releaseMediaSession, and stays null when creation threw.
     */
    private var mediaSession: MediaSession? = null

    /**
     * Falls back to a bare ACTION_MAIN intent limited to this package when there is no launcher
     * activity. NEW_TASK is needed because the activity is started from a notification, outside
     * any task. The fixed request code with FLAG_UPDATE_CURRENT makes repeated builds update one
     * PendingIntent rather than add new ones.
     */
    private fun createContentIntent(): PendingIntent {
        var launchIntent = packageManager.getLaunchIntentForPackage(packageName)
        if (launchIntent == null) {
            launchIntent = Intent(Intent.ACTION_MAIN).apply {
                setPackage(packageName)
            }
        }
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return PendingIntent.getActivity(
            this,
            91014,
            launchIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * A null or empty title, for example "", falls back to the localized default title. The
     * channel id must match the one registered in createNotificationChannel. MediaStyle is
     * attached only when a session exists.
     */
    private fun buildNotification(title: String?): Notification {
        val displayTitle = title?.takeIf { it.isNotEmpty() }
            ?: FlutterMultiLangModel.getFormattedText("web_course_audio_keep_alive_title", null)
        val text = FlutterMultiLangModel.getFormattedText("web_course_audio_keep_alive_text", null)
        val contentIntent = createContentIntent()
        val session = mediaSession
        val builder = Notification.Builder(this, "web_course_audio_keep_alive_silent")
            .setContentTitle(displayTitle)
            .setContentText(text)
            .setSmallIcon(R.drawable.app_icon)
            .setCategory(Notification.CATEGORY_TRANSPORT)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setContentIntent(contentIntent)
        if (session != null) {
            builder.setStyle(Notification.MediaStyle().setMediaSession(session.sessionToken))
        }
        return builder.build()
    }

    /**
     * Runs from onCreate, so the channel exists before the first startForeground. IMPORTANCE_LOW
     * shows the notification without sound. Failures are only logged.
     */
    private fun createNotificationChannel() {
        try {
            val channel = NotificationChannel(
                "web_course_audio_keep_alive_silent",
                FlutterMultiLangModel.getFormattedText("web_course_audio_keep_alive_channel_name", null),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = FlutterMultiLangModel.getFormattedText(
                    "web_course_audio_keep_alive_channel_desc",
                    null
                )
                setShowBadge(false)
            }
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("WebCourseAudioKeepAliveFg", "createChannel failed", e)
        }
    }

    /**
     * The session has an empty callback and zero actions, so it offers no transport controls. It
     * reports STATE_PLAYING with position -1 (unknown) at speed 1.0. Exceptions are caught, so
     * onStartCommand still reaches startForeground, just without a media style.
     */
    private fun ensureMediaSession(title: String?) {
        try {
            if (mediaSession == null) {
                mediaSession = MediaSession(this, "WebCourseAudioKeepAlive").apply {
                    setCallback(object : MediaSession.Callback() {})
                }
            }
            val displayTitle = title?.takeIf { it.isNotEmpty() }
                ?: FlutterMultiLangModel.getFormattedText("web_course_audio_keep_alive_title", null)
            mediaSession?.setMetadata(
                MediaMetadata.Builder()
                    .putString(MediaMetadata.METADATA_KEY_TITLE, displayTitle)
                    .putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, displayTitle)
                    .build()
            )
            mediaSession?.setPlaybackState(
                PlaybackState.Builder()
                    .setActions(0L)
                    .setState(PlaybackState.STATE_PLAYING, -1L, 1.0f)
                    .build()
            )
            mediaSession?.isActive = true
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(
                "WebCourseAudioKeepAliveFg",
                "ensureMediaSession failed",
                e
            )
        }
    }

    /**
     * The finally block clears the field even if release throws, so the next ensureMediaSession
     * builds a fresh session.
     */
    private fun releaseMediaSession() {
        try {
            mediaSession?.isActive = false
            mediaSession?.release()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(
                "WebCourseAudioKeepAliveFg",
                "releaseMediaSession failed",
                e
            )
        } finally {
            mediaSession = null
        }
    }

    /**
     * The service is only started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The intent extra wins. A null intent or missing extra reuses the last remembered title,
        // which is then stored again.
        val title = intent?.getStringExtra("extra_web_app_title") ?: lastAppTitle
        lastAppTitle = title
        try {
            ensureMediaSession(title)
            // The media-playback service type is passed explicitly from Android Q on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(
                    91012,
                    buildNotification(title),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                )
            } else {
                startForeground(
                    91012,
                    buildNotification(title)
                )
            }
            // Set only after startForeground returned without throwing.
            foregroundRunning = true
            WebCourseAudioKeepAlive.onForegroundStarted()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(
                "WebCourseAudioKeepAliveFg",
                "startForeground failed",
                e
            )
            // On failure the session is released, the cause is reported with the exception
            // message, and the service stops itself.
            foregroundRunning = false
            releaseMediaSession()
            WebCourseAudioKeepAlive.onServiceStartFailed("startForeground:${e.message}")
            stopSelf()
        }
        // The system will not recreate the service after killing it.
        return START_NOT_STICKY
    }

    /**
     * The flag is cleared and the session released before notifying WebCourseAudioKeepAlive. The
     * notification is then removed.
     */
    override fun onDestroy() {
        foregroundRunning = false
        releaseMediaSession()
        WebCourseAudioKeepAlive.onServiceDestroyed()
        try {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(
                "WebCourseAudioKeepAliveFg",
                "stopForeground failed",
                e
            )
        }
        super.onDestroy()
    }

    companion object {
        @Volatile
        private var lastAppTitle: String? = null

        @Volatile
        private var foregroundRunning = false

        /**
         * True only between a successful startForeground and onDestroy or a failed start.
         */
        fun isRunning() = foregroundRunning

        /**
         * Returns true when the start request was accepted, which does not mean the service
         * reached the foreground. That outcome arrives through onForegroundStarted or
         * onServiceStartFailed. The title is stored before launching so onStartCommand can fall
         * back to it.
         */
        fun startService(context: Context, appTitle: String?): Boolean {
            val appContext = context.applicationContext
            lastAppTitle = appTitle
            return try {
                val intent = Intent(
                    appContext,
                    WebCourseAudioKeepAliveFgService::class.java
                ).apply {
                    putExtra("extra_web_app_title", appTitle)
                }
                ContextCompat.startForegroundService(appContext, intent)
                true
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(
                    "WebCourseAudioKeepAliveFg",
                    "startForegroundService failed",
                    e
                )
                false
            }
        }

        /**
         * Stopping a running service leads to onDestroy, which clears the flag and releases the
         * session. Errors are only logged.
         */
        fun stopService(context: Context) {
            val appContext = context.applicationContext
            try {
                appContext.stopService(
                    Intent(appContext, WebCourseAudioKeepAliveFgService::class.java)
                )
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(
                    "WebCourseAudioKeepAliveFg",
                    "stopService failed",
                    e
                )
            }
        }
    }
}
