/*
 * Decides per activity whether screen capture is blocked, by looking up a page code or an appId in
 * lists read through MMkvUtil and setting or clearing FLAG_SECURE on the activity window. The
 * update methods share blackMap, keyed by activity class name, which isScreenshotDisabled reads
 * back. applyArguments feeds them from page arguments for the current activity, and updateForMenu
 * maps a menu type to a fixed page code.
 */
package com.galvonex.utils

import android.app.Activity
import android.text.TextUtils
import android.view.WindowManager
import com.idlefish.flutterboost.FlutterBoost
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.ui.homemain.menu.MenuType
import com.galvonex.logsdk.YZJLog
import java.util.concurrent.ConcurrentHashMap

object ScreenshotDisabledUtils {
    /**
     * Maps an activity class name to its last decided state; all instances of one activity class
     * share an entry, and a concurrent map lets it be updated and read from different threads.
     */
    private val blackMap = ConcurrentHashMap<String, Boolean>()

    /**
     * 根据页面参数中的 pageCode 和 appId 更新当前页面的截屏限制
     */
    @JvmStatic
    fun applyArguments(arguments: Any) {
        // Only map arguments are read; a pageCode or appId that is not a String makes the cast
        // throw.
        if (arguments !is Map<*, *>) {
            return
        }
        val pageCode = arguments["pageCode"] as String?
        val appId = arguments["appId"] as String?
        if (!TextUtils.isEmpty(pageCode) && pageCode?.toIntOrNull() != null) {
            updatePageCodeBlock(
                FlutterBoost.instance().currentActivity(),
                pageCode.toInt()
            )
        }
        // This runs after the pageCode update, so for the same activity its blackMap value
        // replaces the one the page code set.
        if (!TextUtils.isEmpty(appId)) {
            appId?.let {
                updateAppIdBlock(FlutterBoost.instance().currentActivity(), it)
            }
        }
    }

    /**
     * 该页面是否禁止截屏
     */
    @JvmStatic
    fun isScreenshotDisabled(activityClassName: String): Boolean {
        // A class never updated has no entry and reads as false.
        return blackMap[activityClassName] == true
    }

    /**
     * 按 appId 黑名单设置页面是否禁止截屏
     */
    @JvmStatic
    fun updateAppIdBlock(activity: Activity?, appId: String) {
        // A missing, finishing or windowless activity is left untouched, and blackMap is not
        // changed.
        if (activity == null
            || activity.isFinishing
            || activity.window == null
        ) {
            return
        }

        val activityClassName = activity.javaClass.name
        try {
            // When appId is found the flag is set, but when it is not found the flag is left as it
            // was while blackMap records false.
            if (!TextUtils.isEmpty(appId)) {
                val list = MMkvUtil.getScreenshotAppIdList(MelvenixApplication.getContext())
                YZJLog.debug(
                    "ScreenshotDisabledUtils",
                    "isScreenshotAppIdBlack$appId:$list"
                )
                // appId must occur in the stored list text as a whole entry, not inside another one.
                val isBlack = !TextUtils.isEmpty(list) && containsEntry(list!!, appId.toString())
                blackMap[activityClassName] = isBlack
                if (isBlack) {
                    YZJLog.debug(
                        "ScreenshotDisabledUtils",
                        "isScreenshotAppIdBlack$appId:setFlags"
                    )
                    activity.window.setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE
                    )
                }
            } else {
                YZJLog.debug(
                    "ScreenshotDisabledUtils",
                    "!isScreenshotAppIdBlack:clearFlags"
                )
                activity.window.clearFlags(
                    WindowManager.LayoutParams.FLAG_SECURE
                )
                blackMap[activityClassName] = false
            }
        } catch (e: Exception) {
            YZJLog.error("ScreenshotDisabledUtils", "isScreenshotAppIdBlack$appId:Exception")
        }
    }

    /**
     * 按 pageCode 黑名单设置页面是否禁止截屏，-1 表示不限制
     */
    @JvmStatic
    fun updatePageCodeBlock(activity: Activity?, pageCode: Int) {
        if (activity == null
            || activity.isFinishing
            || activity.window == null
        ) {
            return
        }

        val activityClassName = activity.javaClass.name
        try {
            // -1 always clears the flag without reading the list.
            if (pageCode == -1) {
                YZJLog.debug(
                    "ScreenshotDisabledUtils",
                    "KEY_NONE$pageCode:clearFlags"
                )
                activity.window.clearFlags(
                    WindowManager.LayoutParams.FLAG_SECURE
                )
                blackMap[activityClassName] = false
            } else {
                val list = MMkvUtil.getScreenshotPageCodeList(MelvenixApplication.getContext())
                YZJLog.debug(
                    "ScreenshotDisabledUtils",
                    "isScreenshotPageCodeBlack$pageCode:$list"
                )
                // Whole-entry test: pageCode 100 does not match a list containing only "1001".
                val isBlack = !TextUtils.isEmpty(list) && containsEntry(list!!, pageCode.toString())
                blackMap[activityClassName] = isBlack
                if (isBlack) {
                    YZJLog.debug(
                        "ScreenshotDisabledUtils",
                        "isScreenshotPageCodeBlack$pageCode:setFlags"
                    )
                    activity.window.setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE
                    )
                } else {
                    YZJLog.debug(
                        "ScreenshotDisabledUtils",
                        "!isBlack$pageCode:clearFlags"
                    )
                    activity.window.clearFlags(
                        WindowManager.LayoutParams.FLAG_SECURE
                    )
                }
            }
        } catch (e: Exception) {
            YZJLog.error("ScreenshotDisabledUtils", "isScreenshotPageCodeBlack$pageCode:Exception")
        }
    }

    /**
     * An entry matches only when the characters on both sides are not letters, digits,
     * underscores, dots or hyphens; e.g. "12" is found in "3,12" but not in "a.12" or "12-4".
     */
    private fun containsEntry(list: String, entry: String): Boolean =
        Regex("(?<![\\w.-])" + Regex.escape(entry) + "(?![\\w.-])").containsMatchIn(list)

    @JvmStatic
    fun updateForMenu(activity: Activity?, menuType: MenuType) {
        // Every menu type not listed here falls to -1, which clears the restriction.
        when (menuType) {
            MenuType.MESSAGE,MenuType.FLUTTER_IM -> {
                updatePageCodeBlock(activity, 1001) //message
            }

            MenuType.WORKBENCH,MenuType.FLUTTER_WORKBENCH -> {
                updatePageCodeBlock(activity, 2001) //工作台
            }

            MenuType.CONTACTS,MenuType.FLUTTER_COLLEAGUE -> {
                updatePageCodeBlock(activity, 3001) //通讯录
            }

            MenuType.FLUTTER_CALENDAR -> {
                updatePageCodeBlock(activity, 4001) //日历
            }

            MenuType.FLUTTER_MAIL -> {
                updatePageCodeBlock(activity, 5001) //邮件
            }
            else -> {
                updatePageCodeBlock(activity, -1)
            }
        }
    }
}
