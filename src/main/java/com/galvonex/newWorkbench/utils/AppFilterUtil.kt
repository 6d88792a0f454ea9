package com.galvonex.newWorkbench.utils

/**
 * 应用展示过滤工具
 *
 * 集中维护首页/全部应用列表的展示过滤规则。
 */
object AppFilterUtil {

    /** 始终需要排除的应用 ID */
    internal val excludedAppIds = listOf("500000012")

    /** 移动端可访问的 allowedClientType 取值（大写） */
    private val mobileScopes = listOf("ALL", "NODESK", "NOWEB", "MOBILE")

    /** 桌面端可访问的 allowedClientType 取值（大写） */
    private val desktopScopes = listOf("DESK", "NOMOBILE")

    /**
     * 判定应用是否应在列表中展示
     *
     * @param appId       应用 ID（为空或命中排除清单返回 false）
     * @param appType     应用类型；仅为 4 时可能展示
     * @param allowedType 适用客户端类型（不区分大小写）：ALL/NOWEB/NODESK/MOBILE 展示；
     *                    其余取值或为空不展示
     * @return true 表示应展示
     */
    fun isAppVisible(
        appId: String?,
        appType: Int,
        allowedType: String?
    ): Boolean {
        // Only type 4 with a non-empty ID can pass, and a null allowedType ends in false.
        if (!appId.isNullOrEmpty() && appType == 4) {
            if (excludedAppIds.contains(appId)) return false
            // Uppercasing makes the match case-insensitive, so "mobile" passes, while DESK and
            // NOMOBILE never do.
            if (allowedType != null) return mobileScopes.contains(allowedType.uppercase())
        }
        return false
    }

    fun getExcludedAppIds(): List<String> = excludedAppIds

    fun getDeskScopes(): List<String> = desktopScopes
}
