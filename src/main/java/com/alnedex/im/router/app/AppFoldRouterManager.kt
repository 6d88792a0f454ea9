/*
 * Fetches AppFoldService from the "/app/foldService" route; the non-null cast throws when that
 * route resolves to nothing.
 */
package com.alnedex.im.router.app

import com.alibaba.android.arouter.launcher.ARouter

import kotlin.jvm.JvmStatic

object AppFoldRouterManager {
    object AppFold {
        @JvmStatic
        fun getAppFoldService(): AppFoldService {
            return ARouter.getInstance().build("/app/foldService").navigation()
                    as AppFoldService
        }
    }
}
