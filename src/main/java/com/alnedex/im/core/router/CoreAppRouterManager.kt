/*
 * Looks up the emotion service through ARouter by its interface type. @JvmStatic lets Java code
 * call Emotion.getService() without going through INSTANCE.
 */
package com.alnedex.im.core.router

import com.alibaba.android.arouter.launcher.ARouter

class CoreAppRouterManager {

    object Emotion {
        @JvmStatic
        fun getService(): ICoreAppEmotionService {
            return ARouter.getInstance().navigation(ICoreAppEmotionService::class.java)
        }
    }

}
