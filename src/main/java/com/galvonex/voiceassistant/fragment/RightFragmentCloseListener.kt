/*
 * Watches fragment destruction on behalf of a weakly held host task fragment, and logs when the
 * destroyed fragment's tag looks like a right-screen one. Any exception during the check is logged
 * rather than thrown, so the callback never propagates errors to the fragment manager.
 */
package com.galvonex.voiceassistant.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.galvonex.logsdk.YZJLog
import java.lang.ref.WeakReference

/**
 * 右屏Fragment生命周期监听器
 */
 internal class RightFragmentCloseListener(
    private val fragmentRef: WeakReference<VoiceAssistantTaskFragment>,
    private val owner: VoiceAssistantTaskFragment
) : FragmentManager.FragmentLifecycleCallbacks() {
    
    override fun onFragmentDestroyed(fm: androidx.fragment.app.FragmentManager, destroyedFragment: Fragment) {
        try {
            // 宿主Fragment已不可用时忽略
            val fragment = fragmentRef.get()
            // Skips the check once the host is gone, detached or has no view.
            if (fragment == null || !fragment.isAdded || fragment.view == null) {
                return
            }
            
            val destroyedTag = destroyedFragment.tag ?: ""
            
            // 被销毁的是右屏Fragment时记录日志
            if (destroyedTag.startsWith("right_") || 
                (destroyedTag.contains("right") && !destroyedTag.startsWith("left_"))) {
                // For example, "right_chat" and "chat_right" match and "left_right" does not,
                // while an untagged fragment never matches.
                YZJLog.debug(owner.getLogTag(), "检测到右屏Fragment被销毁: $destroyedTag，直接刷新数据")
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(owner.getLogTag(), "Fragment销毁监听异常", e)
        }
    }
}
