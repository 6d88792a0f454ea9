/*
 * Reloads the emotion config on a background executor when Flutter reports that emoji settings
 * changed, then replies to the call.
 */
package com.melvenix.android.flutter.channel.handler.biz

import com.melvenix.android.data.datamanager.EmotionConfigManager
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.logsdk.YZJLog
import io.flutter.plugin.common.MethodChannel

class EmoConfigChannelMethod {
    companion object {
        @JvmStatic
        fun emojiChangedNotification(arguments: Any, result: MethodChannel.Result) {
            if (arguments !is Map<*, *>) {
                return
            }
            YZJLog.error("hh-tag", "emojiConfigPath = ${arguments["emojiConfigPath"]}")
            // The reply is sent right after the submit, so Flutter gets it before the reload has
            // finished.
            OCDThreadUtils.defaultExecutorService.submit { initEmotionConfig() }
            result.success(null)
        }

        private fun initEmotionConfig() {
            EmotionConfigManager.loadConfig()
        }
    }
}
