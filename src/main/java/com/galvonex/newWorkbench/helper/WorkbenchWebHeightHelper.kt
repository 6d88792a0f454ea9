/*
 * Sizes one or more container views to the height an embedded web page reports, converting dp to
 * px, adding a fixed extra margin and capping the result. A page report enters through
 * reportToWorkbench, which passes the value to the nearest workbench host fragment. A helper
 * instance caches each valid height in per-user MMKV and writes it into every bound container's
 * layout params only while it is both bound and active. The last applied pixel height is kept so
 * that near-identical reports are skipped, and reset clears it together with the bindings.
 * setActive applies nothing by itself, so reapplyHeight is what brings the effective height back
 * after activation.
 */
package com.galvonex.newWorkbench.helper

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.melvenix.android.util.DensityUtil
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.newWorkbench.fragment.NewWorkbenchHomeFragment
import com.galvonex.utils.MMkvUtil
import com.galvonex.web.ui.WebFragment

/**
 * 工作台 H5 网页高度管理 Helper，控制各容器节点的高度。
 *
 * 用法：
 * - 初始化：`helper.bind(webFragment, containerA, containerB)`
 * - 激活状态：`helper.setActive(true)`
 * - 收到 JS 推送：`WorkbenchWebHeightHelper.reportToWorkbench(webFragment, heightDp)`
 */
class WorkbenchWebHeightHelper() {

    private var webFragment: WebFragment? = null

    /**
     * These are the targets that receive the computed pixel height; bind drops null entries, and
     * updateContainers writes a duplicate instance only once.
     */
    private val containers = ArrayList<ViewGroup>(CONTAINER_CAPACITY)

    /**
     * setHeight applies a height at once only when attached and active are both true; otherwise
     * the value is cached for a later reapplyHeight.
     */
    private var attached: Boolean = false
    private var active: Boolean = false

    /** 当前期望的原始高度（dp），由 JS 推送设置 */
    private var heightDp: Float = 0f

    /** 上一次已应用的高度（px），用于冗余判断；0 表示尚未应用过 */
    private var appliedHeight: Int = 0

    /** 从 MMKV 读取上次缓存的网页高度 */
    private fun getStoredHeight(): Float {
        // The value is stored per user under a fixed key as a double, so reads and writes convert
        // to and from Float; the read gives 0 when nothing has been saved.
        return MMkvUtil.getUserMMKV(YzjFoundationEnv.getApplication())
            .decodeDouble("webHeightKey", 0.0).toFloat()
    }

    /** 实际生效的原始高度（dp）：优先用已设置值，回退到 MMKV 缓存 */
    private fun getEffectiveHeight(): Float {
        if (heightDp > 0f) return heightDp
        val storedHeight = getStoredHeight()
        // Without a pushed height the result never drops below 800dp: a stored 500 gives 800, a
        // stored 1200 gives 1200, and nothing stored gives 800.
        return if (storedHeight > 800f) storedHeight else 800f
    }

    private fun saveHeight(heightDp: Float) {
        MMkvUtil.getUserMMKV(YzjFoundationEnv.getApplication())
            .encode("webHeightKey", heightDp.toDouble())
    }

    /** 绑定数据源。 */
    fun bind(fragment: WebFragment, vararg containerTargets: ViewGroup?) {
        this.webFragment = fragment
        // Rebinding replaces the previous container set instead of adding to it.
        this.containers.clear()
        containerTargets.forEach { target -> target?.let { this.containers.add(it) } }
        attached = true
    }

    /** JS 推送高度时调用，保存并在已绑定且激活时立即应用实际高度。 */
    fun setHeight(context: Context, heightDp: Float) {
        // Zero or negative reports are ignored entirely, so they neither overwrite the cache nor
        // change heightDp.
        if (heightDp <= 0) return
        // The value is saved before the active check, so a report that arrives while inactive
        // still feeds getEffectiveHeight.
        saveHeight(heightDp)
        this.heightDp = heightDp
        if (attached && active) {
            applyHeight(context, heightDp)
        }
    }

    /** 设置是否处于激活状态。 */
    fun setActive(active: Boolean) {
        this.active = active
    }

    /** 解除所有外部引用。 */
    fun reset() {
        attached = false
        active = false
        webFragment = null
        containers.clear()
        appliedHeight = 0
    }

    private fun applyHeight(context: Context, heightDp: Float) {
        val appliedHeight = computeAppliedPx(context, heightDp)
        // computeAppliedPx returns 0 when the converted height is not positive, and that leaves
        // both the containers and appliedHeight unchanged.
        if (appliedHeight <= 0) return

        if (isRedundant(appliedHeight)) {
            YZJLog.debug(TAG, "高度跳过: ${describeHeight(context, heightDp)}")
            return
        }

        // The height is recorded before the views are written, so the next call compares against
        // this value.
        this.appliedHeight = appliedHeight
        updateContainers(appliedHeight)
        YZJLog.debug(TAG, "高度更新: ${describeHeight(context, heightDp)}")
    }

    /** 按当前生效高度重新应用到容器。 */
    fun reapplyHeight(context: Context) {
        applyHeight(context, getEffectiveHeight())
    }

    /** 按容器实例去重回填高度。 */
    private fun updateContainers(targetHeight: Int) {
        val seen = HashSet<ViewGroup>(CONTAINER_CAPACITY)
        containers.forEach { container ->
            if (seen.add(container)) {
                setViewHeight(container, targetHeight)
            }
        }
    }

    /** 冗余判定：有已应用高度且与当前差距 ≤ REDUNDANT_TOLERANCE_PX 则跳过。 */
    private fun isRedundant(appliedHeight: Int): Boolean {
        // With 700 already applied, 702 is skipped and 703 is applied; after reset the field is 0,
        // so the next apply always goes through.
        return this.appliedHeight > 0 &&
            kotlin.math.abs(appliedHeight - this.appliedHeight) <= REDUNDANT_TOLERANCE_PX
    }

    private fun setViewHeight(view: View, height: Int) {
        try {
            val lp = view.layoutParams ?: return
            // Returning early when the height already matches avoids an extra layout pass.
            if (lp.height == height) return
            lp.height = height
            // The params are reassigned so the view registers the change, and then a layout pass
            // is requested.
            view.layoutParams = lp
            view.requestLayout()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "updateViewHeight failed, view=${view.javaClass.simpleName}", e)
        }
    }

    companion object {
        private const val TAG = "WorkbenchWebHeight"

        const val EXTRA_PX = 400
        /** 冗余高度容差（px） */
        private const val REDUNDANT_TOLERANCE_PX = 2
        /** 容器列表初始容量 */
        private const val CONTAINER_CAPACITY = 2
        /** 工作台首页 H5 网页最大高度（dp），超过则截断 */
        const val MAX_HEIGHT_DP = 2000

        /**
         * Worked example at density 3: MAX_HEIGHT_DP gives a 6000px cap. 100dp gives 300px raw,
         * plus EXTRA_PX is 700; 2100dp gives 6300px raw, plus EXTRA_PX is 6700, capped to 6000px.
         */
        fun computeAppliedPx(context: Context, heightDp: Float): Int {
            val maxHeightPx = DensityUtil.dip2px(context, MAX_HEIGHT_DP.toFloat())
            val rawPx = DensityUtil.dip2px(context, heightDp)
            return clampHeight(rawPx, maxHeightPx)
        }

        /** rawPx>0 时加上 EXTRA_PX，并在 maxHeightPx>0 时不超过 maxHeightPx；负值或 0 直接返回 0（调用方短路） */
        fun clampHeight(rawPx: Int, maxHeightPx: Int): Int {
            if (rawPx <= 0) return 0
            // The sum is done in Long so that a rawPx near Int.MAX_VALUE clamps to Int.MAX_VALUE
            // instead of wrapping to a negative value.
            val extended = (rawPx.toLong() + EXTRA_PX).coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
            return if (maxHeightPx > 0) extended.coerceAtMost(maxHeightPx) else extended
        }

        fun describeHeight(context: Context, heightDp: Float): String {
            return "heightDp=$heightDp, rawPx=${DensityUtil.dip2px(context, heightDp)}, extraPx=$EXTRA_PX, appliedPx=${computeAppliedPx(context, heightDp)}"
        }

        /**
         * H5 网页推送工作台高度时调用，向上查找工作台 fragment 并交给它处理。
         *
         * @param webFragment 发送高度的 WebFragment（可为 null，方法内 null 检查）
         * @param heightDp 原始高度（dp），≤0 时跳过
         */
        fun reportToWorkbench(webFragment: WebFragment?, heightDp: Float) {
            if (webFragment == null || heightDp <= 0) return
            // Missing arguments or a missing flag count as not the workbench, so such reports are
            // only logged.
            val isWorkbench = webFragment.arguments?.getBoolean("isHomeWorkbench", false) == true
            YZJLog.debug(TAG, "桥上报: heightDp=$heightDp, isWorkbench=$isWorkbench, parent=${webFragment.parentFragment?.javaClass?.simpleName}")
            if (!isWorkbench) return
            // 向上遍历 fragment 树，查找 NewWorkbenchHomeFragment 实例
            var parent: Fragment? = webFragment.parentFragment
            // The nearest matching ancestor receives the height; if there is none, the report is
            // logged as a warning and dropped.
            while (parent != null) {
                if (parent is NewWorkbenchHomeFragment) {
                    parent.updateWebHeight(heightDp)
                    return
                }
                parent = parent.parentFragment
            }
            YZJLog.warn(TAG, "桥上报: 未找到工作台宿主, heightDp=$heightDp")
        }
    }
}
