/*
 * Foreground service that keeps an ongoing notification with id 1002 on channel
 * "keep_alive_channel_camera" while it runs, and exposes a process-wide running flag. onCreate
 * sets the flag and creates the channel. The channel must exist before onStartCommand calls
 * startForeground. onDestroy clears the flag, leaves the foreground state and cancels the
 * notification. Title and content are read from FlutterMultiLangModel twice, once for the channel
 * and once for the notification.
 */
package com.galvonex.mediapicker.ui.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.logsdk.YZJLog

/**
 * 相机前台服务
 */
class CameraNotifyService : Service() {

    private var notificationManager: NotificationManager? = null

    companion object {
        @Volatile
        private var isServiceRunning = false

        private fun setServiceRunning(running: Boolean) {
            isServiceRunning = running
            YZJLog.debug("CameraNotifyService", "服务状态更新: $running")
        }

        fun isServiceRunning(): Boolean = isServiceRunning

    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        YZJLog.debug("CameraNotifyService", "服务已创建")
        setServiceRunning(true)

        // 创建通知渠道
        notificationManager = getSystemService(NotificationManager::class.java)
        // On API 26 and later a notification can't be posted to a channel that doesn't exist, so
        // the channel is created here, before onStartCommand runs.
        createNotificationChannel()
    }

    override fun onDestroy() {
        YZJLog.debug("CameraNotifyService", "开始销毁服务")
        try {
            setServiceRunning(false)
            // stopForeground(true) already removes the notification along with the foreground
            // state. The cancel of id 1002 removes it again by id.
            stopForeground(true)
            // 更彻底的资源清理
            notificationManager?.cancel(1002)
            notificationManager = null
            YZJLog.debug("CameraNotifyService", "服务资源清理完成")
        } catch (e: Exception) {
            YZJLog.error("CameraNotifyService", "清理服务资源失败: ${e.message}")
        }
        super.onDestroy()
        YZJLog.debug("CameraNotifyService", "服务已销毁")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        YZJLog.debug("CameraNotifyService", "服务已启动")
        // 启动前台服务
        startForeground(1002, buildNotification())
        // With START_NOT_STICKY the system does not recreate a killed service until a new start
        // request arrives.
        return START_NOT_STICKY
    }

    private fun buildNotification(): Notification {
        val title = FlutterMultiLangModel.getFormattedText("camera_notify_service_title", null)
        val content = FlutterMultiLangModel.getFormattedText("camera_notify_service_content", null)

        return Notification.Builder(this, "keep_alive_channel_camera")
            .setContentTitle(title) //设置通知栏标题
            .setContentText(content)
            .setSmallIcon(applicationInfo.icon)
            .setOngoing(true)
            .build()
    }

    private fun createNotificationChannel() {
        try {
            val title = FlutterMultiLangModel.getFormattedText("camera_notify_service_title", null)
            val content = FlutterMultiLangModel.getFormattedText("camera_notify_service_content", null)

            val channel = NotificationChannel(
                "keep_alive_channel_camera",
                title,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = content
            notificationManager?.createNotificationChannel(channel)
            YZJLog.debug("CameraNotifyService", "通知渠道创建成功")
        } catch (e: Exception) {
            YZJLog.error("CameraNotifyService", "创建通知渠道失败: ${e.message}")
        }
    }

}
