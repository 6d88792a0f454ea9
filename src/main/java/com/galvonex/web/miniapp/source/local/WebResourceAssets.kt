/*
 * Maps appIds to bundled zip names and preset names, and holds a process-wide common resource
 * path. listResourceNames finds the group that holds the appId and picks the zip whose environment
 * suffix appears in the environment string.
 */
package com.galvonex.web.miniapp.source.local

object WebResourceAssets {

    /**
     * RemoteSourceTask.run fills this only while it is empty.
     */
    var commonResourcePath: String? = null

    // 每组 appId 与 zipNameGroups 中同一下标的 zip 名称组对应
    private val appIdGroups = listOf(
        // 日程
        listOf("11604", "11604", "11604", "11194"),
        // 邮件
        listOf("11605", "11605", "11605", "11195"),
        // 卡片
        listOf("13510", "13510", "12717", "12039")
    )

    private val zipNameGroups = listOf(
        listOf(
            "schedule_release_stg.zip",
            "schedule_release_stg.zip",
            "schedule_release_stg.zip",
            "schedule_release_prd.zip"
        ),
        listOf(
            "mail_release_stg.zip",
            "mail_release_stg.zip",
            "mail_release_stg.zip",
            "mail_release_prd.zip"
        ),
        listOf(
            "card_release_stg.zip",
            "card_release_stg.zip",
            "card_release_uat.zip",
            "card_release_prd.zip"
        )
    )

    /**
     * 获取 appId 所在组中匹配当前环境的 zip 名称，以及 "${appId}_2_1_preset"
     */
    fun listResourceNames(appId: String): List<String?> {
        // An appId that is in no group gives -1, and the lookup below then throws
        // IndexOutOfBoundsException. Example: 11604 and 11194 both give group 0, whose suffixes
        // are stg, stg, stg and prd; only prd appears in "drpprd", so the result is
        // schedule_release_prd.zip.
        val index = appIdGroups.indexOfFirst { it.contains(appId) }
        // Null when the environment string contains no name's environment suffix.
        val mini = zipNameGroups[index].firstOrNull {
            "drpprd".lowercase().contains(it.removeSuffix(".zip").substringAfterLast('_'))
        }
        return listOf(mini, "${appId}_2_1_preset")
    }

    /**
     * 预置包：zip 文件名与 "${appId}_preset"
     */
    fun listPresetNames(appId: String): List<String> {
        // Any other appId yields an empty zip name.
        val common = when (appId) {
            "common" -> "common_e9e25e21ba45b55eb3bfcb8125e12743.zip"
            "10721" -> "10721_4629877987c6480e874dcc5466ccc102.zip"
            else -> ""
        }
        return listOf(common, "${appId}_preset")
    }

    fun resolveAppId(appId: String):String{
        // Only "login" maps to 10721.
        return if (appId == "login") "10721" else  "common"
    }
}
