/*
 * Applies a web page's requested status bar colour, transparency and icon flags to the hosting
 * activity's window and title bar. Both public entry points end in applyStatusBar, which moves to
 * the UI thread and lets dispatchApply choose between two routes. The window route is used when
 * the page has no home-main controller or no title bar. The immersive route also moves the web
 * container's FrameLayout parent relative to the title bar. On either route an alpha of 0 means
 * transparent; any other alpha becomes a two-digit hex prefix that buildBarColors merges into the
 * colour string, and results reach the caller only through the optional onSuccess/onFailure
 * lambdas.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.melvenix.android.ui.UIutils
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBarHomeMain
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpSetStatusBarColorOperation.BarTitleColors
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.common.util.BarUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.ui.view.cn.qqtheme.framework.util.LogUtils
import com.galvonex.utils.ColorUtil
import com.galvonex.utils.ReplaceUtils
import com.galvonex.web.bridge.operation.ui.MtpStatusBarTransparentEvent
import com.galvonex.web.helper.IJsBridgeHelper
import com.galvonex.web.helper.JsBridgeHelper
import com.galvonex.web.module.WebFragmentViewModel
import java.util.Locale
import kotlin.math.roundToInt
import org.greenrobot.eventbus.EventBus

/**
 * 状态栏颜色应用器。
 */
class MtpSetStatusBarColorApplier {

    /** 应用状态栏，结果通过 onSuccess / onFailure 回调通知 */
    fun applyStatusBar(
        activity: Activity,
        contentView: View?,
        viewModel: WebFragmentViewModel?,
        isHomeMain: Boolean,
        homeMainView: IWebViewTitleBarHomeMain?,
        titleBar: IWebViewTitleBar?,
        bgColorParam: String?,
        alpha: Double,
        isLightParam: Boolean,
        onSuccess: (() -> Unit)?,
        onFailure: (() -> Unit)?
    ) {
        // The window is read on the calling thread. runOnUiThread then runs dispatchApply at once
        // if already on the UI thread and otherwise posts it, so this method can return before
        // either callback fires.
        val window = activity.window
        activity.runOnUiThread(
            Runnable {
                dispatchApply(
                activity = activity,
                contentView = contentView,
                onFailure = onFailure,
                isHomeMain = isHomeMain,
                homeMainView = homeMainView,
                titleBar = titleBar,
                viewModel = viewModel,
                bgColorParam = bgColorParam,
                alpha = alpha,
                isLightParam = isLightParam,
                onSuccess = onSuccess,
                window = window
            )
        }
        )
    }

    /** 从桥接应用状态栏，解析出所需的 UI 控制器后交由 applyStatusBar 处理 */
    fun applyFromBridge(
        activity: Activity?,
        contentView: View?,
        webViewModel: WebFragmentViewModel?,
        bridgeHelper: IJsBridgeHelper?
    ) {
        // Each missing or unusable input ends the call silently, since this path passes no
        // callbacks that could report a failure.
        val act = activity ?: return
        if (act.isFinishing || act.isDestroyed) return
        val view = contentView ?: return
        val viewModel = webViewModel ?: return
        val helper = bridgeHelper as? JsBridgeHelper ?: return
        // extraJson holds the bridge arguments stored by MtpSetStatusBarColorOperation.handle, so
        // this repeats the last request; nothing happens if none has been stored yet.
        val params = viewModel.extraJson ?: return

        val args = helper?.operationArgs
        // The first operation argument implementing each interface wins, with the activity itself
        // as fallback. The cast then yields null when neither implements it, and that null also
        // decides isHomeMain below.
        val controller = args?.firstOrNull { it is IWebViewTitleBarHomeMain } ?: act
        val homeMainView = controller as? IWebViewTitleBarHomeMain
        val titleBar = (args?.firstOrNull { it is IWebViewTitleBar } ?: act) as? IWebViewTitleBar
        val operationParams = MtpSetStatusBarColorOperation.Params.parse(params)
        applyStatusBar(
            activity = act,
            contentView = view,
            viewModel = viewModel,
            isHomeMain = homeMainView != null,
            homeMainView = homeMainView,
            titleBar = titleBar,
            bgColorParam = operationParams.bgColor,
            alpha = operationParams.alpha,
            isLightParam = operationParams.isLight,
            onSuccess = null,
            onFailure = null
        )
        applyTitleBarVisibility(titleBar, operationParams.isLight, act)
    }

    /**
     * Hides the close button only when a title bar exists and isLightParam is false, which
     * Params.parse produces when isLightContent is true; in every other case the button is left as
     * it is.
     */
    fun applyTitleBarVisibility(titleBar: IWebViewTitleBar?, isLightParam: Boolean, activity: Activity) {
        if (titleBar == null || isLightParam) return
        if (activity.isFinishing || activity.isDestroyed) return
        activity.runOnUiThread {
            // Checked again inside the runnable because the activity can finish between posting
            // and running.
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
            titleBar.setCloseVisible(false)
        }
    }

    /** 核心分发：首页 web 走沉浸式处理，否则直接设置窗口状态栏 */
    private fun dispatchApply(
        activity: Activity,
        contentView: View?,
        onFailure: (() -> Unit)?,
        isHomeMain: Boolean,
        homeMainView: IWebViewTitleBarHomeMain?,
        titleBar: IWebViewTitleBar?,
        viewModel: WebFragmentViewModel?,
        bgColorParam: String?,
        alpha: Double,
        isLightParam: Boolean,
        onSuccess: (() -> Unit)?,
        window: Window
    ) {
        // A finishing or destroyed activity ends the call without invoking either callback.
        if (activity.isFinishing || activity.isDestroyed) return
        if (contentView == null) {
            // web 为空，返回参数错误
            onFailure?.invoke()
            return
        }
        // Without both controllers the immersive route cannot be used, so the window route takes
        // over. That route needs titleBar to do anything beyond adding the system-bar flag.
        if (!isHomeMain || homeMainView == null || titleBar == null) {
            // 非首页 web → 直接设置窗口状态栏
            applyWindowFlags(activity, window, titleBar, bgColorParam, alpha, isLightParam, onSuccess, onFailure)
            return
        }
        // 首页 web → 沉浸式处理
        applyColorStatusBar(activity, contentView, viewModel, titleBar, bgColorParam, alpha, isLightParam, onSuccess, onFailure)
    }

    /** 非首页 web：直接设置窗口状态栏 */
    private fun applyWindowFlags(
        activity: Activity,
        window: Window,
        titleBar: IWebViewTitleBar?,
        bgColorParam: String?,
        alpha: Double,
        isLightParam: Boolean,
        onSuccess: (() -> Unit)?,
        onFailure: (() -> Unit)?
    ) {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for window.statusBarColor to take effect,
        // so it is added before any colour is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // When titleBar is null, only the flag above is added and neither callback fires.
        if (titleBar != null) {
            try {
                // Any exception thrown while styling is reported through onFailure. An early
                // return inside applyWindowStyle, or an empty colour, still counts as success.
                applyWindowStyle(window, activity, titleBar, bgColorParam, alpha, isLightParam)
                onSuccess?.invoke()
            } catch (e: Exception) {
                onFailure?.invoke()
            }
        }
    }

    private fun applyWindowStyle(
        window: Window,
        activity: Activity,
        titleBar: IWebViewTitleBar,
        bgColorParam: String?,
        alpha: Double,
        isLightParam: Boolean
    ) {
        when {
            // This is an exact comparison, so only 0.0 is treated as transparent. An alpha of
            // 0.001 still becomes hex "00" below but is styled as a coloured bar.
            alpha == 0.0 -> {
                // 透明
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                val flags = if (!isLightParam) {
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                } else {
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                }
                // The whole systemUiVisibility value is replaced rather than OR-ed, so any flags
                // set earlier are dropped.
                window.decorView.systemUiVisibility = flags
                window.statusBarColor = Color.TRANSPARENT
            }
            else -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                val visibilityFlags = window.decorView.systemUiVisibility
                val flag = if (isLightParam) {
                    0
                } else {
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
                // A value below SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (0x2000) has no bit at or above
                // it, so the new flag is OR-ed in: 0x0400 becomes 0x2400 when isLightParam is
                // false. Any larger value is replaced by the flag alone: 0x2400 becomes 0 when
                // isLightParam is true, which drops the layout bits.
                window.decorView.systemUiVisibility =
                    if (visibilityFlags < View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
                        visibilityFlags or flag
                    } else {
                        flag
                    }

                if (!bgColorParam.isNullOrEmpty() && bgColorParam.isNotEmpty()) {
                    // alpha is taken as a 0–1 fraction and scaled to 0–100 for alphaToHex. For
                    // example, 0.5 gives 50, then 127.5, which rounds to 128 and gives "80".
                    val hexAlpha = alphaToHex(alpha * 100)
                    // Color.TRANSPARENT is the status bar fallback when the built string does not
                    // parse. The title bar parses titleBarHex again with its own fallback.
                    val colors = buildBarColors(bgColorParam, hexAlpha, Color.TRANSPARENT) ?: return
                    window.statusBarColor = colors.statusBarColor
                    applyTitleBarColor(activity, titleBar, colors.titleBarHex)
                }
            }
        }
    }

    /** 首页 web：调整 web 容器布局并设置状态栏与标题栏颜色 */
    private fun applyColorStatusBar(
        activity: Activity,
        contentView: View,
        viewModel: WebFragmentViewModel?,
        titleBar: IWebViewTitleBar,
        bgColorParam: String?,
        alpha: Double,
        isLightParam: Boolean,
        onSuccess: (() -> Unit)?,
        onFailure: (() -> Unit)?
    ) {
        // Fullscreen is cleared first on both branches, so the status bar is shown before it is
        // recoloured or made transparent.
        clearFullscreenFlag(activity)

        if (alpha == 0.0) {
            // 透明
            applyTransparentStatusBar(activity, contentView, viewModel, titleBar)
            // Success is reported even when applyTransparentStatusBar returned early because the
            // web parent layout did not match.
            onSuccess?.invoke()
            return
        }

        // 彩色
        val hexAlpha = alphaToHex(alpha * 100)

        val parentView = contentView.parent
        val parentFrame = (parentView as? FrameLayout) ?: run {
            YZJLog.logAll("mtp statusBar: webView parent is not FrameLayout")
            onFailure?.invoke()
            return
        }
        val layoutParam = parentFrame.layoutParams as? RelativeLayout.LayoutParams
        if (layoutParam == null) {
            onFailure?.invoke()
            return
        }
        // The BELOW rule places the web container's parent under the title bar view. The zero
        // padding undoes the status-bar-height top padding that the transparent route adds.
        layoutParam.addRule(RelativeLayout.BELOW, R.id.titlebar)
        titleBar.titleBar.setPadding(0, 0, 0, 0)
        postTransparentEvent(viewModel, true)

        // This fc6 colour is used only when the built colour string does not parse.
        val defaultTitleBarHex = ContextCompat.getColor(activity, R.color.fc6)
        // A missing backgroundColor arrives as "" from Params.parse. The else branch then uses the
        // skin colour and reports success.
        if (!bgColorParam.isNullOrEmpty()) {
            try {
                val colors = buildBarColors(bgColorParam, hexAlpha, defaultTitleBarHex)
                // colors can be null only for an empty string, which the check above already rules
                // out, so success follows whenever no exception is thrown.
                if (colors != null) {
                    UIutils.setStatusBarColorFullScreen(activity, colors.statusBarColor, isLightParam)
                    applyTitleBarColor(activity, titleBar, colors.titleBarHex)
                }
                onSuccess?.invoke()
            } catch (e: Exception) {
                YZJLog.logAll(e.message)
                onFailure?.invoke()
            }
        } else {
            val bgColor = SkinManager.getColor(R.color.background_common_component)
            UIutils.setStatusBarColorFullScreen(activity, bgColor, isLightParam)
            val titlebar = titleBar.titleBar
            titlebar.setBackgroundColor(bgColor)
            titlebar.titlebarRootLayout.setBackgroundColor(bgColor)
            onSuccess?.invoke()
        }
    }

    /** alpha 为 0 → 透明 */
    private fun applyTransparentStatusBar(
        activity: Activity,
        contentView: View,
        viewModel: WebFragmentViewModel?,
        titlebar: IWebViewTitleBar
    ) {
        val parentView = contentView.parent
        val parentFrame = parentView as? FrameLayout ?: return
        val layoutParams = parentFrame.layoutParams as? RelativeLayout.LayoutParams ?: return
        // Removing the BELOW rule lets the web container extend up under the title bar, which is
        // then made fully transparent.
        layoutParams.removeRule(RelativeLayout.BELOW)
        applyTitleBarColor(activity, titlebar, "#00000000")
        // With containerMode 2 the container is anchored below web_drawer_view instead and a new
        // layout is requested. Any other mode, or a missing view model, pads the title bar by the
        // status bar height and posts the event with false.
        if (viewModel?.webParamsLive?.value?.containerMode == 2) {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.web_drawer_view)
            parentFrame.layoutParams = layoutParams
            parentFrame.requestLayout()
        } else {
            titlebar.titleBar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
            postTransparentEvent(viewModel, false)
        }
    }

    // ========== 工具方法 ==========

    /** 将 0~100 的透明度换算为两位大写十六进制 alpha */
    private fun alphaToHex(alpha: Double): String {
        // The 0–100 input maps linearly onto 0–255 and is clamped: 100 and 150 both give "FF", and
        // -5 gives "00". padStart keeps single digits two wide, so 2 gives 5, written as "05".
        val alphaValue = (alpha * 255.0 / 100.0).roundToInt().coerceIn(0, 255)
        return alphaValue.toString(16).padStart(2, '0').uppercase(Locale.getDefault())
    }

    /** 通知状态栏透明状态 */
    private fun postTransparentEvent(viewModel: WebFragmentViewModel?, isTransparent: Boolean) {
        // Nothing is posted when there is no view model; the event carries the view model's appId4
        // together with the flag.
        viewModel?.let {
            EventBus.getDefault().post(
                MtpStatusBarTransparentEvent(
                    it.appId4,
                    isTransparent
                )
            )
        }
    }

    /**
     * 根据背景色参数和 alpha 构造状态栏颜色和标题栏背景 hex。
     */
    private fun buildBarColors(
        bgColorParam: String,
        hexAlpha: String,
        defaultBackColor: Int
    ): BarTitleColors? {
        if (bgColorParam.isEmpty()) return null
        return if (hexAlpha.isNotEmpty()) {
            // 带 alpha：把 alpha 插到 # 之后
            if (bgColorParam.contains("#")) {
                val newBgColor = ReplaceUtils.replaceLiteral(bgColorParam, "#", "#$hexAlpha")
                LogUtils.d("$newBgColor : $newBgColor")
                BarTitleColors(
                    statusBarColor = ColorUtil.parseColorOr(newBgColor, defaultBackColor),
                    titleBarHex = newBgColor
                )
            } else {
                // Input without '#' gets the prefix prepended instead, so "FF0000" becomes the
                // same "#80FF0000".
                val newBgColor = "#" + hexAlpha + bgColorParam
                BarTitleColors(
                    statusBarColor = ColorUtil.parseColorOr(newBgColor, defaultBackColor),
                    titleBarHex = newBgColor
                )
            }
        } else {
            // 无 alpha，直接按原色解析
            LogUtils.d("$bgColorParam : $bgColorParam")
            if (bgColorParam.contains("#")) {
                BarTitleColors(
                    statusBarColor = ColorUtil.parseColorOr(bgColorParam, defaultBackColor),
                    titleBarHex = bgColorParam
                )
            } else {
                val newBgColor = "#" + bgColorParam
                BarTitleColors(
                    statusBarColor = ColorUtil.parseColorOr(newBgColor, defaultBackColor),
                    titleBarHex = newBgColor
                )
            }
        }
    }

    /** 设置标题栏及其根布局的背景色 */
    private fun applyTitleBarColor(activity: Activity, controller: IWebViewTitleBar, bgColor: String?) {
        // The hex string is parsed again here with fc6 as fallback, and the same resolved colour
        // is set on both the title bar view and its root layout.
        val resolved = ColorUtil.parseColorOr(bgColor, ContextCompat.getColor(activity, R.color.fc6))
        val titleBar = controller.titleBar
        titleBar.setBackgroundColor(resolved)
        titleBar.titlebarRootLayout.setBackgroundColor(resolved)
    }

    private fun clearFullscreenFlag(activity: Activity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
