/*
 * Answers package-dependent UI questions and trims the footer tab list. The flags are computed
 * once, when the object is first used, from package checks on the application. The footer methods
 * run in a set order: filterFooterTabs drops the AI voice assistant tab unless
 * isUpmPermissionEnabled holds, then moveMoreTabToEnd places or removes the MORE tab using
 * maxFooterTabCount. getMoreTabIndex looks up a tab position in an adapter. The remaining getters
 * expose the cached flags.
 */
package com.melvenix.android.util

import com.melvenix.android.ui.homemain.menu.ITabMenuAdapter
import com.melvenix.android.ui.homemain.menu.MenuType
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.upm.UPMPermUtil
import com.galvonex.utils.AppPackageNameUtils
import kotlin.jvm.JvmStatic

object AppUiDiffConfigUtils {
    private val hasPackageFlagA = AppPackageNameUtils.isOrt(YzjFoundationEnv.getApplication())
    private val hasPackageFlagB = AppPackageNameUtils.isAnyLbs(YzjFoundationEnv.getApplication())
    private val hasPackageFlagC = AppPackageNameUtils.isIknow(YzjFoundationEnv.getApplication())
    private val isDrpEnv = hasPackageFlagA && "drpprd".contains("drpin")
    private val isPrimaryNonDrp = hasPackageFlagA && !isDrpEnv
    private val isNotPrimary = !hasPackageFlagA
    /**
     * Six footer slots in the flag-A package, five otherwise.
     */
    private val maxFooterTabCount = if (hasPackageFlagA) 6 else 5
    private val isNotPrimaryAlt = !hasPackageFlagA
    private val isPrimaryAlt = hasPackageFlagA

    @JvmStatic
    fun filterVisibleTabs(allTabItems: List<TabMenuItem>?): List<TabMenuItem> {
        // A null or empty input yields a new empty list, not the input itself.
        if (allTabItems.isNullOrEmpty()) {
            return mutableListOf<TabMenuItem>()
        }
        val visibleTabItems = allTabItems.filter { it.visible }
        return visibleTabItems.toMutableList()
    }

    @JvmStatic
    fun filterFooterTabs(tabItems: MutableList<TabMenuItem>?) {
        // A null list is left as is.
        if (tabItems == null) {
            return
        }
        if (!isUpmPermissionEnabled()) {
            tabItems.removeAll { it.menuType == MenuType.AI_VOICE_ASSISTANT }
        }
        moveMoreTabToEnd(tabItems)
    }

    @JvmStatic
    fun getMaxFooterTabCount(): Int = maxFooterTabCount

    @JvmStatic
    fun isNotPrimaryAltEnabled(): Boolean = isNotPrimaryAlt

    @JvmStatic
    fun isPrimaryAltEnabled(): Boolean = hasPackageFlagC

    @JvmStatic
    fun hasPackageFlagBEnabled(): Boolean = hasPackageFlagB

    @JvmStatic
    fun hasPackageFlagAEnabled(): Boolean = hasPackageFlagA

    @JvmStatic
    fun isNotPrimaryEnabled(): Boolean = isNotPrimary

    @JvmStatic
    fun isPrimaryEnabled(): Boolean = isPrimaryAlt

    @JvmStatic
    fun isDrpEnvEnabled(): Boolean = isDrpEnv

    @JvmStatic
    fun isDrpOrPrimaryEnabled(): Boolean = isDrpEnv || hasPackageFlagA

    @JvmStatic
    fun isUpmPermissionEnabled(): Boolean =
        AndroidUtils.getVersionCode() >= 50000 && UPMPermUtil.hasPersonalAssistant()

    private fun moveMoreTabToEnd(tabItems: MutableList<TabMenuItem>) {
        // Only the first MORE item is moved. Without one, the list is unchanged.
        val moreTabItem = tabItems.firstOrNull { it.menuType == MenuType.MORE } ?: return
        tabItems.remove(moreTabItem)
        // the MORE tab is only put back when the tabs overflow the footer
        if (tabItems.size > maxFooterTabCount) {
            // With a limit of 5 and seven other tabs, MORE goes to index 4, the last footer slot.
            // With five or fewer other tabs it stays removed.
            tabItems.add(maxFooterTabCount - 1, moreTabItem)
        }
    }

    @JvmStatic
    fun getMoreTabIndex(adapter: ITabMenuAdapter?): Int {
        // Without an adapter, the index is 1 when the UPM permission check passes and 0 otherwise.
        adapter ?: return if (isUpmPermissionEnabled()) 1 else 0
        // Uses the MESSAGE tab's index, falling back to FLUTTER_IM. When neither is found, 0 is
        // returned.
        val messageIndex = adapter.indexOfType(MenuType.MESSAGE).let {
            if (it >= 0) {
                return@let it
            }
            adapter.indexOfType(MenuType.FLUTTER_IM)
        }
        return if (messageIndex < 0) 0 else messageIndex
    }

    /**
     * True only in the flag-A package, outside the drp case, and when isForOrg is true.
     */
    @JvmStatic
    fun shouldApplyPrimary(isForOrg: Boolean): Boolean = isPrimaryNonDrp && isForOrg

    /** Whether a tab's web page shows the native navigation bar: in the main (flag A) package. */
    @JvmStatic
    fun isNaviBarEnabled(): Boolean = hasPackageFlagA
}
