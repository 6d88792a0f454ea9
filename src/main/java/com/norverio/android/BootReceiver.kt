/*
 * Receives broadcasts and, only when AppPackageNameUtils.isLbs holds for the application and the
 * action is boot completed, starts KeepAliveService in the foreground.
 */
package com.norverio.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.AppPackageNameUtils

// 接收开机广播并启动前台服务。
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (AppPackageNameUtils.isLbs(YzjFoundationEnv.getApplication())) {
            // 监听开机广播
            if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
                YZJLog.debug("BootReceiver", "接收到开机广播，启动前台服务")
                // 启动前台服务
                val serviceIntent = Intent(context, KeepAliveService::class.java)
                // startForegroundService obliges the service to call startForeground shortly
                // afterwards, which KeepAliveService does in onStartCommand.
                context.startForegroundService(serviceIntent)
            }
        }
    }
}
