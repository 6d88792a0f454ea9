/*
 * Runs a foreground service with an ongoing notification and, while it lives, brings
 * HomeMainFragmentActivity forward whenever a LaunchApplicationEventBean is posted on the default
 * EventBus. onCreate registers with EventBus and creates the channel that onStartCommand's
 * notification needs, so the channel exists before startForeground. onDestroy unregisters,
 * destroys WebSocketManager and asks for the service to be started again.
 */
package com.norverio.android

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity
import com.galvonex.logsdk.YZJLog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class KeepAliveService : Service() {
    private fun createNotificationChannel2() {
        // This id must match the one in createNotification, or the notification would point at a
        // channel that was never created.
        val channelId = "keep_alive_channel"
        val channel = NotificationChannel(
            channelId,
            "保活服务",
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = "后台运行中"
        }

        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager.createNotificationChannel(channel)
    }
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        YZJLog.debug("KeepAliveService", "服务已创建")
        EventBus.getDefault().register(this)
        createNotificationChannel2()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        YZJLog.debug("KeepAliveService", "服务已启动")
        startForeground(1001, createNotification())
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which this method ignores.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        YZJLog.debug("KeepAliveService", "服务已销毁")
        EventBus.getDefault().unregister(this)
        WebSocketManager.destroy()
        val serviceIntent = Intent(this, KeepAliveService::class.java)
        startService(serviceIntent)
    }

    private fun createNotification(): Notification {
        val channelId = "keep_alive_channel"

        return Notification.Builder(this, channelId)
            .setContentTitle("保活服务")
            .setContentText("正在后台运行...")
            .setSmallIcon(android.R.drawable.ic_lock_lock)// 小图标
            .setOngoing(true) // 禁止滑动删除
            .build()
    }


    /**
     * Runs on the main thread; NEW_TASK is needed to start an activity from a service context, and
     * CLEAR_TOP with SINGLE_TOP reuses an existing HomeMainFragmentActivity instead of stacking a
     * new one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LaunchApplicationEventBean) {
        YZJLog.debug("KeepAliveService", "服务接收到启动应用事件")
        val intent = Intent(this, HomeMainFragmentActivity::class.java).apply {
            addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK
            )
        }
        startActivity(intent)

    }

    companion object
}
