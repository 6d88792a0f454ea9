/*
 * Sets up the status and navigation bars for the home workbench, whose bottom bar is transparent.
 * The navigation-bar paths run only for the home activities with skin settings on. They extend the
 * layout under the navigation bar and turn off contrast enforcement on Q and later, then either
 * request fresh insets or pad a view by the bar height. The status-bar paths do nothing once a
 * skin config is loaded, and the isOrt check splits them between packages. applyBarVisibility
 * reads the shared barOverride flag, so setBarOverride must come first to take effect.
 */
package com.melvenix.android.util

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.core.view.ViewCompat
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity
import com.melvenix.android.ui.homeskin.utils.SkinUtil
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.common.util.BarUtils
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.utils.AppPackageNameUtils

/**
 *  文件描述: 新的工作台的底部bar是透明的，属于沉浸式体验，因此需要设置navbar的颜色
 */
 class NewWorkbenchBarUtil {
     companion object {
         /**
          * Shared by every caller in the process; while true, applyBarVisibility keeps the bar
          * hidden even when asked to show it.
          */
         private var barOverride = false

         /**
          * The guards run in order, and any failure returns without touching the window: the
          * activity must be live and one of the two home activity types, skin settings must be on,
          * and the view must be non-null.
          */
         @JvmStatic
         fun applyWorkbenchBar(activity: Activity?, view: View?) {
             if (activity == null || activity.isFinishing) return
             if (!(activity is HomeMainFragmentActivity || activity is FoldHomeMainActivity)) return
             if (!SkinUtil.isSkinSettingOn()) return
             if (view == null) return

             // 布局延伸到导航栏区域
             val visibility =
                 activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
             // Only the light-navigation-bar flag is set or cleared on top of the current flags,
             // so other visibility bits stay as they were.
             activity.window.decorView.systemUiVisibility = if (SkinManager.isLightTheme()) {
                 // 底部浅色
                 visibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
             } else {
                 // 底部深色
                 visibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
             }
             /// 透明了，这和底部主题不是一个东西
             activity.window.navigationBarColor = Color.TRANSPARENT
             // Android 10 及以上不强制导航栏对比度
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                 activity.window.isNavigationBarContrastEnforced = false
             }

             // apply insets
             ViewCompat.requestApplyInsets(view)
         }

         /**
          * On R and later this uses the navigation-bar insets type, and on Q the system window
          * bottom inset; below Q it always returns false. A detached view has null root insets,
          * which the elvis turns into 0, giving false.
          */
         @JvmStatic
         fun hasNavigationBar(decorView: View): Boolean {
             var b = false
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                 b = decorView.rootWindowInsets?.getInsets(WindowInsets.Type.navigationBars())?.bottom ?: 0 > 0
             } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                 b = decorView.rootWindowInsets?.systemWindowInsetBottom ?: 0 > 0
             }
             return b
         }

         /**
          * 设置状态栏的样式
          */
         fun updateBarState(activity: Activity?, isLightTheme: Boolean) {
             if (activity == null || activity.isFinishing) return
             // Runs only when the isOrt check passes and no skin config is loaded. The colour
             // depends on isLightTheme, but light status bar mode is switched on in both cases.
             if (!AppPackageNameUtils.isOrt(YzjFoundationEnv.getApplication())) return

             val themeConfig = SkinUtil.loadSkinConfig()
             if (themeConfig != null) {
                 return
             }
             // light color
             val lightColor = if (isLightTheme) R.color.background_common_2 else R.color.color_DDFBE4
             // status bar
             BarUtils.setStatusBarColor(activity, SkinManager.getColor(lightColor), 0)
             // status color
             BarUtils.setStatusBarLightMode(activity, true)
         }


         /**
          * Unlike the status-bar methods, this needs a loaded skin config. It pads the view only
          * for FoldHomeMainActivity, with skin settings on and a navigation bar present.
          */
         @JvmStatic
         fun updateViewBar(activity: Activity?, view: View?) {
             if (activity == null || activity.isFinishing) return
             if (view == null) return
             SkinUtil.loadSkinConfig() ?: return
             if (!(activity is FoldHomeMainActivity)) return
             if (!SkinUtil.isSkinSettingOn()) return

             // 布局延伸到导航栏区域
             (activity.window.decorView as ViewGroup).systemUiVisibility =
                 (activity.window.decorView as ViewGroup).systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
             // Android 10 及以上不强制导航栏对比度
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                 activity.window.isNavigationBarContrastEnforced = false
             }
             if (!hasNavigationBar(activity.window.decorView as ViewGroup)) return
             // The padding is applied in a posted runnable, so it runs later on the UI thread
             // rather than inside this call.
             view.post {
                 addNavBarPadding(view)
             }
         }

         /**
          * Adds the bar height only while the bottom padding is smaller than it. With a 48 px bar,
          * padding 16 becomes 64 and padding 60 stays 60; a second call after 16→64 leaves 64, so
          * repeated calls do not stack.
          */
         @JvmStatic
         fun addNavBarPadding(root: View) {
             val nbHeight = BarUtils.getNavBarHeight()
             val paddingHeight = root.paddingBottom
             // 得到 padding 后的值
             val targetHeight = paddingHeight.let {
                 if (it < nbHeight) {
                     it + nbHeight
                 } else {
                     it
                 }
             }
             root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, targetHeight)
         }


         /**
          * 设置默认的状态栏样式
          */
         fun applyDefaultStatusBar(activity: Activity?, statusBarFlag: Boolean) {
             // Mirrors updateBarState for the other packages: it returns when a skin config is
             // loaded or the isOrt check passes.
             if (activity == null || activity.isFinishing) return
             val themeConfig = SkinUtil.loadSkinConfig()
             if (themeConfig != null) {
                 return
             }
             if (AppPackageNameUtils.isOrt(YzjFoundationEnv.getApplication())) return
             val color = SkinManager.getColor(R.color.background_common_2)
             // status bar
             BarUtils.setStatusBarColor(activity, color, 0)
             // status color
             BarUtils.setStatusBarLightMode(activity, true)
         }

         /**
          * Affects only later calls to applyBarVisibility, not a bar state that has already been
          * applied.
          */
         fun setBarOverride(enable: Boolean) {
             barOverride = enable
         }

         /**
          * Hidden (false) lays the page out behind a transparent navigation bar, as the workbench
          * does; shown (true) gives the bar back its own colour. While a Flutter workbench page
          * holds the override, the bar stays hidden.
          */
         @JvmStatic
         fun applyBarVisibility(activity: Activity?, visible: Boolean) {
             if (activity == null || activity.isFinishing) return
             // The override wins: visible true with barOverride true gives show false, so the
             // layout stays extended and the bar stays transparent.
             val show = visible && !barOverride
             val decorView = activity.window.decorView
             decorView.systemUiVisibility = if (show) {
                 decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION.inv()
             } else {
                 decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
             }
             activity.window.navigationBarColor =
                 if (show) SkinManager.getColor(R.color.background_common_2) else Color.TRANSPARENT
         }
     }
}
