/*
 * Caches light-app configuration in AppPrefs as JSON under "lightAppConfig" and resolves function
 * flags to app ids. collectAppInfos flattens each LightAppItem's info list, tags every item with
 * its group name as appFlag, and saves the result. loadCachedAppInfos parses that JSON back.
 * getAppIdByFlag searches the cached items and also needs cachedPortalModels to be set beforehand,
 * or it finds nothing. updateFunctionFlags checks the iDesk and to-do flags against a portal list,
 * stores each as a boolean pref and posts a ConfigEvent for each.
 */
package com.melvenix.android.util

import android.text.TextUtils
import com.melvenix.android.data.permission.AppInfoItem
import com.melvenix.android.data.permission.LightAppItem
import com.melvenix.android.data.prefs.AppPrefs
import com.melvenix.android.event.ConfigEvent
import com.dornemex.eas.eclite.model.PortalModel
import com.galvonex.common.util.GsonTools
import kotlin.jvm.JvmStatic

class LightAppConfigUtil {
    companion object {
        private val funcTodo = "func_Todo"
        private val funcIDesk = "func_iDesk"

        /**
         * 缓存app数据
         */
        var cachedPortalModels: Map<String, PortalModel>? = null
            /**
             * The setter is static for Java callers, while the getter stays on the companion.
             */
            @JvmStatic set

        @JvmStatic
        fun getTodoFunc(): String = funcTodo

        @JvmStatic
        fun getIDeskFunc(): String = funcIDesk

        @JvmStatic
        fun saveAppInfos(lightAppItems: List<AppInfoItem>?) {
            val json: String = GsonTools.toJson(lightAppItems)
            AppPrefs.getInstance().putString("lightAppConfig", json)
        }

        @JvmStatic
        fun collectAppInfos(lightAppModels: List<LightAppItem>?): List<AppInfoItem>? {
            val result = mutableListOf<AppInfoItem>()
            if (!lightAppModels.isNullOrEmpty()) {
                for (i in lightAppModels) {
                    val appInfos = i.info
                    if (!appInfos.isNullOrEmpty()) {
                        for (j in appInfos) {
                            if (j != null) {
                                // The incoming items are modified in place: any appFlag they had
                                // is replaced by the group name.
                                j.appFlag = i.name
                                result.add(j)
                            }
                        }
                    }
                }
            }
            // An empty result does not overwrite a previously saved configuration.
            if (result.isNotEmpty()) {
                saveAppInfos(result)
            }
            // Returns an empty list, never null, even though the return type allows null.
            return result
        }

        @JvmStatic
        fun updateFunctionFlags(appInfoItems: List<AppInfoItem>, portalModelList: List<PortalModel>) {
            val isiDesk = isFlagMatched(getIDeskFunc(), appInfoItems, portalModelList)
            // The iDesk result is stored under "iDesk", and the to-do result below under
            // "approval".
            AppPrefs.getInstance().putBoolean("iDesk", isiDesk)
            BusProvider.post(ConfigEvent(isiDesk, getIDeskFunc()))
            val isToDo = isFlagMatched(getTodoFunc(), appInfoItems, portalModelList)
            AppPrefs.getInstance().putBoolean("approval", isToDo)
            BusProvider.post(ConfigEvent(isToDo, getTodoFunc()))
        }

        @JvmStatic
        fun getAppIdByFlag(func: String): String? {
            // Returns the empty string when func is empty or nothing matches, never null.
            var appId = ""
            if (TextUtils.isEmpty(func)) {
                return appId
            }
            val list = loadCachedAppInfos()
            if (!list.isNullOrEmpty()) {
                // The loop does not stop at a match, so the last matching item wins. With two
                // func_Todo items whose ids are both in the portal map, the second id is returned.
                for (data in list) {
                    if (data == null) {
                        continue
                    }
                    // When cachedPortalModels is null, no item can match and the empty string is
                    // returned.
                    if (!TextUtils.isEmpty(data.appFlag) && func == data.appFlag && cachedPortalModels != null) {
                        if (!TextUtils.isEmpty(data.appId) && cachedPortalModels!!.containsKey(data.appId)) {
                            appId = data.appId.toString() + ""
                        }
                    }
                }
            }
            return appId
        }

        fun loadCachedAppInfos(): List<AppInfoItem>? {
            val json: String? = AppPrefs.getInstance().getString("lightAppConfig")
            return if (!TextUtils.isEmpty(json)) {
                // The JSON is parsed again on every call, with no in-memory copy.
                GsonTools.toList(json, AppInfoItem::class.java)
            } else null
        }


        private fun isFlagMatched(
            func: String,
            appInfoItems: List<AppInfoItem>?,
            portalList: List<PortalModel>?,
        ): Boolean {
            // False when either list is null or empty.
            if (appInfoItems.isNullOrEmpty() || portalList.isNullOrEmpty()) return false
            for (appInfo in appInfoItems) {
                for (portal in portalList) {
                    // True at the first pair sharing an appId whose appFlag equals func.
                    if (appInfo.appId == portal.appId) {
                        val flag = appInfo.appFlag
                        if (func == flag) {
                            return true
                        }
                    }
                }
            }
            return false
        }
    }
}
