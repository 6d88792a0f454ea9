/*
 * Hosts an EasyFloat media window whose content is a ComposeView driven by the uiState flow and
 * owned by its own FloatWindowLifecycleOwner. mountFloat first tears down any earlier window with
 * the same tag. It then builds the bindings, shows the float and, one frame after attach, passes
 * the bindings to onBindContent and schedules realignment. The state shared across calls is
 * floatViewRef (weak root view), composeBindings, forceDismissJob and floatY, and each holds one
 * window at a time. Teardown always disposes Compose first, then force-dismisses EasyFloat, then
 * strips the leftover view tree through WindowManager. A non-forced dismiss relies on a 600 ms
 * recheck that escalates to that teardown.
 */
package com.galvonex.web.floatmedia.ui

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.os.Build
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.easyfloat.EasyFloat
import com.easyfloat.enums.ShowPattern
import com.easyfloat.enums.SidePattern
import com.easyfloat.utils.DisplayUtils
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.floatmedia.WebMediaFloatPlayerEngine
import com.galvonex.web.floatmedia.mvi.WebMediaFloatEffect
import com.galvonex.web.floatmedia.mvi.WebMediaFloatIntent
import com.galvonex.web.floatmedia.mvi.WebMediaFloatUiState
import com.galvonex.web.floatmedia.ui.compose.FloatComposeView
import com.galvonex.web.floatmedia.ui.compose.FloatViewTreeLifecycle
import com.galvonex.web.floatmedia.ui.compose.FloatWindowLifecycleOwner
import com.galvonex.web.floatmedia.ui.compose.WebMediaFloatComposeBindings
import com.galvonex.web.floatmedia.ui.compose.WebMediaFloatPlayerViewHolder
import com.galvonex.web.floatmedia.ui.compose.WebMediaFloatTheme
import com.galvonex.web.floatmedia.ui.compose.webMediaFloatScreen
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * 浮窗物理宿主：管理 EasyFloat、Compose 绑定、系统级对齐与销毁顺序。
 *
 * 职责边界：
 * - 整文件内的 EasyFloat 显示/关闭/关键 fail-safe 走此处
 * - 不感知页面业务状态机；仅接收 effect / 引擎 / UI 投影作为输入
 */
internal class WebMediaFloatWindowHost(
    private val floatTag: String,
    private val floatUiScope: CoroutineScope,
    private val uiState: StateFlow<WebMediaFloatUiState>,
    private val engineProvider: () -> WebMediaFloatPlayerEngine?,
    private val getHostActivity: () -> Activity?,
    private val dispatch: (WebMediaFloatIntent) -> Unit,
    private val onCreateResultCallback: (success: Boolean, error: String?) -> Unit,
    private val clearCreateResultCallback: () -> Unit,
    private val onBindContent: (
        bindings: WebMediaFloatComposeBindings,
        state: WebMediaFloatUiState,
        initPositionMs: Long
    ) -> Unit
) {

    companion object {
        private const val TAG = "WebMediaFloatWinHost"
    }

    /**
     * Set in the setLayout callback to the attached view's parent, or to the view itself, and
     * cleared in detachStaleFloatView; being weak, it does not keep a removed view tree alive.
     */
    private var floatViewRef: WeakReference<View>? = null
    /** 与 [floatViewRef] 配套 —— 手动销毁前执行 disposeComposition。 */
    private var composeBindings: WebMediaFloatComposeBindings? = null
    /**
     * At most one pending recheck; scheduleForceDismiss, dismissFloat and tearDown all cancel it
     * before doing anything else.
     */
    private var forceDismissJob: Job? = null
    /**
     * 最近一次计算的浮窗初始 **Y 坐标**（px）；[realignFloat] 以此为目标重新对齐。
     */
    private var floatY: Int = 0


    // region hostContext
    val hostContext: Context
        get() = getHostActivity() ?: YzjFoundationEnv.getCurrentActivity()?.takeIf {
            // The host activity is used as returned, and the current activity from
            // YzjFoundationEnv only while neither finishing nor destroyed; otherwise the
            // application context goes through resolveWindowContext, which on API 31+ can throw
            // from resolveDisplay.
            !it.isFinishing && !it.isDestroyed
        } ?: resolveWindowContext(getAppContext())
    // endregion

    // region 有效Context
    /**
     * 选取交给 EasyFloat 构建浮窗的 Context：存活的宿主 Activity，其次为存活的 [fallback]，否则为 Application。
     */
    private fun resolveFloatContext(fallback: Context): Context {
        val activity = getHostActivity()
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            return activity
        }
        // In mountFloat the fallback is hostContext, so a finishing host activity is rejected here
        // twice and the Application is used, even though Compose still receives that activity.
        if (fallback is Activity && !fallback.isFinishing && !fallback.isDestroyed) {
            return fallback
        }
        return getAppContext()
    }
    // endregion Float Context

    // region 窗口助手

    /** 非强制 dismiss 之后物理窗口移除可能滞后；短延迟复查，仍可见则强制拆除。 */

    private fun scheduleForceDismiss() {
        cancelForceDismiss()
        // Launched on floatUiScope, so the recheck is cancelled with the scope as well as by
        // cancelForceDismiss.
        forceDismissJob = floatUiScope.launch {
            delay(600)
            // Cleared before the check so that tearDown below, which calls cancelForceDismiss,
            // does not cancel this running job.
            forceDismissJob = null
            // The recheck is skipped only when both the EasyFloat.isShow check fails and the recorded
            // root View has been collected. If either one remains, the window is torn down.
            if (!EasyFloat.isShow(floatTag) && floatViewReference?.get() == null) {
                return@launch
            }
            YZJLog.warn(
                TAG,
                "scheduleForceDismissIfStillShowing: float still visible, force dismiss"
            )
            tearDown("scheduleForceDismissIfStillShowing")
        }
    }

    /**
     * With no pending job this only nulls the field.
     */
    fun cancelForceDismiss() {
        forceDismissJob?.cancel()
        forceDismissJob = null
    }

    /** 跨 API 取得当前 Display：优先 Activity 的 Display，其次默认 Display。 */
    private fun resolveDisplay(context: Context): Display {
        // Activity.display exists only from API 30 and may be null, for example before the
        // activity is attached, so the default display is the next choice.
        if (context is Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val dp = context.display
            if (dp != null) {
                return dp
            }
        }
        val displayManager =
            context.applicationContext.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
        val primary = displayManager?.getDisplay(Display.DEFAULT_DISPLAY)
        if (primary != null) {
            return primary
        }
        // The deprecated defaultDisplay is reached only for an Activity when DisplayManager gave
        // nothing.
        if (context is Activity) {
            @Suppress("DEPRECATION")
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            return wm.defaultDisplay
        }
        // This propagates through resolveWindowContext into hostContext, while
        // detachStaleFloatView catches it inside its second try block.
        throw IllegalStateException(
            "No display for float overlay: host Activity unavailable and DisplayManager returned null"
        )
    }

    /**
     * 拆解 ComposeView、播放器 holder 与浮窗 LifecycleOwner；须在 EasyFloat 物理移除之前调用。
     */
    private fun disposeComposeBindings() {
        // Lifecycle owners are unbound from both the ComposeView and the recorded root before the
        // composition is disposed, then the player view is detached and the lifecycle destroyed;
        // composeBindings is nulled, so a second call does nothing.
        composeBindings?.let { b ->
            FloatViewTreeLifecycle.unbindLifecycleOwners(b.composeView)
            floatViewRef?.get()?.let { FloatViewTreeLifecycle.unbindLifecycleOwners(it) }
            b.composeView.disposeComposition()
            b.playerViewHolder.detachPlayerView()
            b.lifecycleOwner.destroyLifecycle()
        }
        composeBindings = null
    }

    /** 沿父链找到浮窗根 View，从父容器及 WindowManager 中移除残留的浮窗视图树。 */
    fun detachStaleFloatView(reason: String) {
        // The weak reference wins. EasyFloat.getFloatView is only a fallback, and nothing is done when both
        // are null.
        var stale = floatViewRef?.get() ?: EasyFloat.getFloatView(floatTag) ?: return
        // Climbs until the parent is not a View, so root is the topmost view of the float tree,
        // for example ComposeView to EasyFloat container to window root.
        var root: View = stale
        while (true) {
            val p = root.parent
            if (p is View) {
                root = p
            } else {
                break
            }
        }
        // Forgotten before removal, so a removal that throws still leaves no reference for a later
        // call.
        floatViewRef = null
        try {
            (root.parent as? ViewGroup)?.removeView(root)
        } catch (e: Exception) {
            YZJLog.warnWithThrowable(TAG, "detachStaleFloatViewTree removeView: $reason", e)
        }
        try {
            // A removal that throws, for example because the view is no longer attached to this
            // WindowManager, is only logged, so teardown continues.
            val appCtx = root.context.applicationContext
            val wm = resolveWindowContext(appCtx)
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.removeViewImmediate(root)
            YZJLog.warn(TAG, "detachStaleFloatViewTree removeViewImmediate ok: $reason")
        } catch (e: Exception) {
            YZJLog.warnWithThrowable(TAG, "detachStaleFloatViewTree removeViewImmediate: $reason", e)
        }
    }

    // region Dismiss
    /**
     * 关闭浮窗：[force] 为 true 时立即彻底拆除；否则走 EasyFloat 关闭并延迟复查。
     */
    fun dismissFloat(force: Boolean) {
        // Cancelled first so that a recheck from an earlier dismiss cannot fire after this
        // request.
        cancelForceDismiss()


        if (force) {
            tearDown("dismissEasyFloat_force")
        } else {
            // A non-forced dismiss does nothing, and schedules no recheck, when EasyFloat.isShow is
            // false.
            if (EasyFloat.isShow(floatTag)) {
                EasyFloat.dismiss(floatTag)
                scheduleForceDismiss()
            }
        }
    }

    // endregion Dismiss

    // region 彻底拆除
    /**
     * 先拆解 Compose 绑定，再强制关闭 EasyFloat 窗口，最后移除残留视图树。
     */
    fun tearDown(reason: String) {
        // Compose is disposed while the view may still be attached, EasyFloat failures are logged
        // rather than rethrown, and detachStaleFloatView then removes whatever tree is still
        // recorded or still known to EasyFloat.
        cancelForceDismiss()
        disposeComposeBindings()
        try {
            EasyFloat.dismiss(floatTag, true)
        } catch (e: Exception) {
            YZJLog.warnWithThrowable(TAG, "tearDownEasyFloatPhysical EasyFloat.dismiss: $reason", e)
        }
        detachStaleFloatView(reason)
    }
    // endregion Teardown

    /** 当前 EasyFloat 浮窗 View。 */
    val floatView: View? get() = EasyFloat.getFloatView(floatTag)

    /** 最近一次挂载的浮窗根 View 的弱引用。 */
    val floatViewReference: WeakReference<View>? get() = floatViewRef

    /** 是否仍有这个 EasyFloat 窗口。 */
    fun isFloatShowing(): Boolean = EasyFloat.isShow(floatTag)

    // region MountFloat
    /**
     * 挂载浮窗并开始播放：
     * 1) 移除旧窗口、彻底拆除残留；
     * 2) 计算初始位置，构造 ComposeView 与 bindings；
     * 3) 通过 EasyFloat 创建并显示浮窗，挂载后绑定内容并调度位置对齐；
     * 4) 创建失败时回滚 bindings、回报结果并派发 Dismiss。
     */
    fun mountFloat(mount: WebMediaFloatEffect.MountFloatAndStart) {
        // Compose gets hostAct, EasyFloat gets c, and sizes come from the Application resources.
        val hostAct = hostContext // Compose 使用的 Context
        val appCtx = getAppContext()  // Application Context 仅用于尺寸换算
        val c = resolveFloatContext(hostAct) // 交给 EasyFloat 构建浮窗的 Context
        val initialState = mount.state
        // The new bindings replace the single composeBindings and floatViewRef slots, so the old
        // window is force-closed and fully torn down before they are created.
        EasyFloat.dismiss(floatTag, true)
        tearDown("mountFloatAndStart_precheck")
        val display = getDisplaySize(appCtx)
        val density = appCtx.resources.displayMetrics.density

        // Y 坐标：屏高 35% 处，且不低于底部预留高度之上。
        val navBarTopY = (display.y - (300 * density).toInt()).coerceAtLeast(0)
        // With a 1080x2400 display and density 2.75, navBarTopY = 2400 - 825 = 1575 and
        // centerBiasY = 840; with a display only 800 px tall at density 3, navBarTopY is 0, so Y
        // becomes 0.
        val centerBiasY = (display.y * 0.35f).toInt().coerceIn(0, navBarTopY)
        floatY = centerBiasY
        val topBorder = DisplayUtils.getStatusBarHeight(appCtx)
        val padding = DisplayUtils.dp2px(appCtx, 8f)
        // X 坐标：贴右侧，留出 padding。
        val screenBiasX = (display.x - (density * 280f).toInt() - padding).coerceAtLeast(padding)
        // With display width 1080, density 2.75 and padding 22 px, X = 1080 - 770 - 22 = 288, and
        // it never drops below the padding.
        val offsetX = screenBiasX
        val offsetY = centerBiasY
        // Read once here; it decides both the extra EasyFloat.show after show() and the 800 ms
        // step in scheduleRealign.
        val isAppInBackground = !EasyFloat.isAppForeground()

        YZJLog.error(
            TAG,
            "mountFloatAndStart display=${display.x}x${display.y} " +
                    "location=($offsetX,$offsetY) appInBackground=$isAppInBackground " +
                    "easyFloatBuilderContext=${c.javaClass.simpleName} " +
                    "composeContext=${hostAct.javaClass.simpleName}"
        )
        // === 组装 ComposeView + bindings（提前持有，show() 返回后即可立即 bind lifecycle）===
        val floatLifecycleOwner = FloatWindowLifecycleOwner()

        val playerViewHolder = WebMediaFloatPlayerViewHolder()

        val composeView = FloatComposeView(hostAct, floatLifecycleOwner)

        // The composition is disposed on detach as well, so removal by EasyFloat alone releases
        // it; disposeComposeBindings still disposes it explicitly.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnDetachedFromWindow
        )
        composeView.setContent {
            // 显式通过 CompositionLocalProvider 注入自管 LifecycleOwner，不依赖视图树查找。
            CompositionLocalProvider(LocalLifecycleOwner provides floatLifecycleOwner) {
                // Recomposes on every uiState emission, so the screen follows state without
                // further calls from this host.
                val floatState by uiState.collectAsState()
                WebMediaFloatTheme {
                    webMediaFloatScreen(
                        state = floatState,
                        dispatch = dispatch,
                        playerViewHolder = playerViewHolder
                    )
                }
            }
        }
        val composeBindings =
            WebMediaFloatComposeBindings(composeView, playerViewHolder, floatLifecycleOwner)
        // Stored before show() so the catch block and tearDown can dispose it; the local val is
        // what the setLayout callback captures and binds.
        this.composeBindings = composeBindings

        try {
            val showBuilder = EasyFloat.with(c)

            showBuilder.setTag(floatTag)

                .setShowPattern(ShowPattern.ALL_TIME)

                .keepOnScreen()

                .hasEditText(false)
                .setBorder(0, topBorder, display.x, display.y)

                // RESULT_HORIZONTAL：松手后水平方向吸附至最近左/右边界。
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setLocation(offsetX, offsetY)
                .setGravity(Gravity.END)
                .registerCallback {
                    // Either outcome reports once through onCreateResultCallback and then clears
                    // it; on failure Dismiss is sent from a new coroutine in floatUiScope rather
                    // than from inside the callback.
                    createResult { isCreated, failMsg, _ ->
                        if (!isCreated) {
                            YZJLog.error(TAG, "EasyFloat create failed: $failMsg")
                            onCreateResultCallback(false, failMsg)
                            // 创建失败：异步派发 Dismiss 走统一拆除
                            floatUiScope.launch { dispatch(WebMediaFloatIntent.Dismiss) }
                            clearCreateResultCallback()
                        } else {
                            onCreateResultCallback(true, null)
                            clearCreateResultCallback()
                        }
                    }
                }
                .setLayout(composeView) { attached ->
                    // 以父 View（若有）作为浮窗根记录，用于对齐与拆除。
                    val alignedView = (attached.parent as? View) ?: attached
                    // realignFloat, requestRealign, the recheck and detachStaleFloatView all use
                    // this recorded root.
                    floatViewRef = WeakReference(alignedView)
                    // post 到下一帧，待布局完成后再绑定内容与对齐；窗口已不在则跳过。
                    alignedView.post {
                        // If the window closed before this frame ran, content is never bound and
                        // no realignment is scheduled.
                        if (!EasyFloat.isShow(floatTag)) return@post
                        onBindContent(composeBindings, initialState, mount.startPositionMs)
                        scheduleRealign(alignedView, isAppInBackground)
                    }
                }.show()
            // Only in the background is the float shown again by tag after the builder's show().
            if (isAppInBackground) {
                EasyFloat.show(floatTag)
            }
        } catch (e: Exception) {
            // The reverse of setup: bindings are disposed, failure is reported with the message or
            // the exception class name, and Dismiss is dispatched directly here.
            disposeComposeBindings()
            val message = e.message ?: e.javaClass.simpleName
            YZJLog.errorWithThrowable(TAG, "mountFloatAndStart: EasyFloat.show failed: $message", e)
            onCreateResultCallback(false, message)
            clearCreateResultCallback()
            dispatch(WebMediaFloatIntent.Dismiss)
        }
    }
    // endregion

    // region Realign · 重新对齐
    /** 对当前浮窗根 View 重新调度对齐。 */
    fun requestRealign() {
        // The background flag is read at call time, unlike mountFloat, which captures it before
        // showing.
        val view = floatViewRef?.get()
            ?: (EasyFloat.getFloatView(floatTag)?.parent as? View)
            ?: return
        scheduleRealign(view, !EasyFloat.isAppForeground())
    }

    /**
     * 立即及 360ms 后各对齐一次；应用在后台时，800ms 后再执行一次 [dismissAndRealign]。
     */
    private fun scheduleRealign(view: View, isAppInBackground: Boolean) {
        // One Runnable runs twice, on the next post and after 360 ms; each run returns early
        // unless the window is shown and measured.
        val realignRunnable = Runnable {
            realignFloat(view)
        }
        view.post(realignRunnable)
        view.postDelayed(realignRunnable, 360)
        if (isAppInBackground) {
            // Only in the background does the 800 ms step also call EasyFloat.show before
            // realigning.
            view.postDelayed({ dismissAndRealign(view) }, 800)
        }
    }

    /** 浮窗仍显示且已有尺寸时，若位置偏离目标或越出屏幕则移回目标位置。 */
    private fun realignFloat(view: View) {
        if (!EasyFloat.isShow(floatTag)) return
        val vw = view.width
        val vh = view.height
        // A view that has not been laid out has zero size and is left where it is.
        if (vw <= 0 || vh <= 0) return
        val display = getDisplaySize(getAppContext())
        val p = DisplayUtils.dp2px(getAppContext(), 8f)
        // X 贴右侧并留出 padding；Y 取 [floatY] 夹在屏幕范围内。
        val screenX = ((display.x - vw - p).coerceAtLeast(p))
        // The upper bound falls to 0 when the view is taller than the display, which pins Y to 0.
        val realignedY = floatY.coerceIn(0, (display.y - vh).coerceAtLeast(0) )
        val arr = IntArray(2)
        view.getLocationOnScreen(arr)
        // With a 1080x2400 display, a 770x430 view, p = 22 and floatY = 840, the target is (288,
        // 840); a view at (300, 850) is off by 12 and 10 and fits on screen, so it stays.
        if (abs(arr[0] - screenX) <= p && abs(arr[1] - realignedY) <= p &&
            arr[0] + vw <= display.x && arr[1] + vh <= display.y
        ) {
            return
        }
        YZJLog.error(TAG, "realignFloat from (${arr[0]},${arr[1]}) to ($screenX,$realignedY) size=${vw}x${vh} display=${display.x}x${display.y}")
        // Moves the window to the target screen position; floatY itself is not changed.
        EasyFloat.updateFloat(floatTag, screenX, realignedY)
    }
    // endregion

    // region Display / Context 查询基础设施
    private fun getAppContext(): Context = YzjFoundationEnv.getApplication()


    /**
     * getRealSize includes system bar areas; the DisplayUtils result is used only when
     * DisplayManager yields no default display.
     */
    private fun getDisplaySize(context: Context): Point {
        val displayManager =
            context.applicationContext.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
        val primaryDisplay = displayManager?.getDisplay(Display.DEFAULT_DISPLAY)
        if (primaryDisplay != null) {
            return Point().apply { primaryDisplay.getRealSize(this) }
        }
        return DisplayUtils.getRealScreenSize(context)
    }

    /**
     * An Activity is returned unchanged; on API 31+ any other context yields a new overlay window
     * context on each call, and below that the context is returned as is.
     */
    private fun resolveWindowContext(context: Context): Context {
        if (context is Activity) return context
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val display = resolveDisplay(context)
            context.applicationContext.createWindowContext(
                display,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                null
            )
        } else {
            context
        }
    }
    // endregion

    // region Health
    private fun dismissAndRealign(view: View) {
        // Shows the float by tag and then runs realignFloat, which still returns early if the
        // window is not shown or has no size.
        EasyFloat.show(floatTag)
        realignFloat(view)
    }
    // endregion
}
