/*
 * Implements the rotate-UI callback for a page by mapping orientation strings to
 * UIutils.setOrientationManually codes. The Activity is held weakly and re-checked on every call,
 * so an Activity that has been collected or is finishing turns the call into a no-op with a
 * warning log.
 */
package com.galvonex.web.bridge.operation.cache

import android.app.Activity
import android.text.TextUtils
import com.melvenix.android.ui.UIutils
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RotateUIOperation
import com.galvonex.logsdk.YZJLog
import java.lang.ref.WeakReference

/**
 * MTP旋转UI接口实现
 */
class MtpRoteUiImpl(activity: Activity) : RotateUIOperation.IRotateUi {

    // 使用WeakReference持有Activity
    private val activityRef: WeakReference<Activity> = WeakReference(activity)

    /**
     * 获取Activity，已回收或正在销毁时返回null
     */
    private fun getActivity(): Activity? {
        // get() returns null once the Activity has been collected, and isFinishing covers the time
        // between finish() and destruction.
        val activity = activityRef.get()
        return if (activity != null && !activity.isFinishing) {
            activity
        } else {
            YZJLog.warn("MtpRoteUiImpl", "Activity已销毁或正在销毁")
            null
        }
    }

    /**
     * 设置页面方向
     */
    override fun setOrientation(orientation: String) {
        // An empty string returns before the Activity is looked up, so no warning is logged for
        // it.
        if (TextUtils.isEmpty(orientation)) return

        val activity = getActivity() ?: return

        // Matching is exact and case-sensitive, so a value such as "Landscape" or "auto" falls
        // through to else and leaves the orientation unchanged.
        when (orientation) {
            "landscape" -> UIutils.setOrientationManually(activity, 0)      // 横向
            "portrait" -> UIutils.setOrientationManually(activity, 1)       // 竖向
            "sensor" -> UIutils.setOrientationManually(activity, 4)         // 感应
            else -> {
                // 不支持的方向值不处理
            }
        }
    }

}
