/*
 * Exposes five app-side providers, each behind one @JvmStatic getter that asks ARouter for a
 * provider by its interface class, so no route path string is involved. Unlike the class lookups
 * in RouterManager, these getters declare non-null return types, so Kotlin callers use the result
 * without null checks.
 */
package com.alnedex.im.router.app

import com.alibaba.android.arouter.launcher.ARouter

import kotlin.jvm.JvmStatic

object AppRouterManager {
    object File {
        @JvmStatic
        fun getAppFileService(): IAppFileService {
            return ARouter.getInstance().navigation(IAppFileService::class.java)
        }
    }

    object Db {
        @JvmStatic
        fun getAppDbService(): IAppDbService {
            return ARouter.getInstance().navigation(IAppDbService::class.java)
        }
    }

    object Reminder {
        @JvmStatic
        fun getAppReminderService(): IAppReminderService {
            return ARouter.getInstance().navigation(IAppReminderService::class.java)
        }
    }

    object FlutterData {
        @JvmStatic
        fun getAppFlutterDataService(): IAppFlutterDataService {
            return ARouter.getInstance().navigation(IAppFlutterDataService::class.java)
        }
    }

    object Group {
        @JvmStatic
        fun getAppGroupService(): IAppGroupService {
            return ARouter.getInstance().navigation(IAppGroupService::class.java)
        }
    }
}
