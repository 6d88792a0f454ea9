/*
 * Periodic task that loads emotion data, logs any loading exception under the im-emotion tag, and
 * reports true either way.
 */
package com.alnedex.im.app.timetask

import com.melvenix.android.data.datamanager.EmotionConfigManager
import com.galvonex.logsdk.YZJLog

/**
 * desc   : 初始化表情数据
 */
class EmotionInitTask : BaseTask() {
    override fun run(): Boolean {
        try {
            EmotionConfigManager.loadEmotionData()
        } catch (e: java.lang.Exception) {
            YZJLog.errorWithException("im-emotion", e)
        }
        return true
    }


    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 milliseconds.
     */
    override val interval: Long
        // 12 小时
        get() = (12 * 60 * 60 * 1000L)
}
