/*
 * Works out how many app columns fit across a panel from device type, orientation and fold state
 * by deriving a scale and icon width, turning them into an item width, then dividing panel width
 * by lastControllerLevel and that width.
 */
package com.galvonex.newWorkbench.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import com.melvenix.android.util.Utils
import com.oppo.im.autosize.AutoApplication
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils

/**
 * 工作台网格布局工具类
 * 
 * 根据不同设备、方向和应用图标大小计算最佳列数
 */
object WorkbenchGridUtil {
    
    /**
     * 计算页面应用网格的列数，至少为 1
     */
    fun calculateColumnCount(
        context: Context,
        panelWidth: Int,
        lastControllerLevel: Int,
        hasFold: Boolean,
        extraFlag: Boolean
    ): Int {
        val isPad = AutoApplication.isPad(context)
        val isPadLand = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val hasFoldPadding = FoldUIConfigUtils.isNotFolded(context as? Activity)
        // Scale is 1 for a landscape pad, a failed fold check or hasFold; otherwise it is 2, which
        // halves itemWidth.
        val scale = if (isPad && isPadLand || !hasFoldPadding || hasFold) 1f else 2f
        val appIconWidth = if (isPad && isPadLand) 25f else 85f
        val appIconTextMargin = if (isPad) {
            appIconWidth + 8f
        } else {
            appIconWidth
        }
        // Zero or negative widths become 1 so the divisions never hit zero.
        val itemWidth = (panelWidth.coerceAtLeast(1).toFloat() + Utils.dp2px(context, 12f)) /
                (5 * scale) / Utils.dp2px(context, appIconTextMargin).coerceAtLeast(1)
        // Floor at 0.01 keeps the result finite; it is then truncated and raised to at least 1.
        val maxSpanCount = (panelWidth.toFloat() / lastControllerLevel.coerceAtLeast(1) /
                itemWidth.coerceAtLeast(0.01f)).toInt()
        return maxSpanCount.coerceAtLeast(1)
    }
}
