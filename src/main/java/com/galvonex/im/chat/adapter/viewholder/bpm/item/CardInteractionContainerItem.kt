/*
 * Builds a vertical container for a card field and renders each of its children through
 * BpmCardItemFactory, so a nested container or a column group re-enters its own buildView and the
 * tree is drawn depth first. Each child renderer is given this item's cardView and recorded in
 * childItems, along with the items its own build produced. Its view is placed in an inner
 * LinearLayout with margins reduced by the 12dp default padding. The inner layout gets a
 * transparent background with optional corner radius and border, plus padding from the field's
 * margin set, and is then added to containerLayout. A child that throws is logged and skipped, so
 * its siblings still render.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardFieldParser
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardItemFactory
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils
import com.galvonex.logsdk.YZJLog

/**
 * 交互容器渲染器 —— 递归渲染的"套娃"核心
 *
 * 递归原理：
 *   InteractionContainer.buildView()
 *     → for each child: BpmCardItemFactory.createItem(context, child, cardView, null)
 *       → 如果 child 仍然是 InteractionContainer → 再次调用本类的 buildView()
 *       → 如果 child 是 Columns → 再次调用 CardColumnsItem.buildView()
 *       → 如果 child 是普通字段 → 调用对应 Item.buildView()
 */
class CardInteractionContainerItem(
    context: Context,
    cardField: BpmCardField
) : CardBaseItem(context, cardField) {

    companion object

    // ===== 子项列表 =====
    val childItems = mutableListOf<CardBaseItem>()

    override fun buildView(): View? {
        // Must run before anything below touches containerLayout or rootView, which this method
        // reads after the loop.
        initContainer()

        val children = cardField.children

        // 创建内部容器（LinearLayout 来管理子项排列）
        val innerContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL // cardField.children 中的子项统一垂直排列
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Background and padding are both applied to the inner layout, so the border and
            // corner radius wrap the padded area that holds the children.
            applyContainerBackground(this)
            applyContainerPadding(this)
        }

        // ===== 递归构建子项 =====
        // 这里就是套娃的核心：遍历 children，每个 child 调用 BpmCardItemFactory.createItem()
        // 如果 child 仍然是 InteractionContainer，会再次进入 CardInteractionContainerItem.buildView()
        // 如果 child 是 Columns，会进入 CardColumnsItem.buildView()
        for (child in children) {
            // Each child has its own try block. A null cardView makes the `!!` below throw, and
            // that throw is caught here like any other failure. In that case every child is logged
            // and skipped, and the inner layout stays empty.
            try {
                // 使用 BpmCardItemFactory 创建子项的渲染器
                val childItem = BpmCardItemFactory.createItem(context, child, cardView!!, null)
                if (childItem != null) {
                    // 注册子项到 cardView
                    childItem.cardView = cardView
                    // Added before the child's buildView runs, so a parent always comes before its
                    // descendants in childItems.
                    childItems.add(childItem)

                    // 构建子项的 View
                    // 如果 child 是 InteractionContainer，
                    // 这里会再次进入 CardInteractionContainerItem.buildView()
                    val childView = childItem.buildView()
                    // Column items are added to this flat list alongside the columns item itself,
                    // so anything iterating childItems also sees each column. Both lists are filled
                    // by the child's buildView, so they are copied after it.
                    if (childItem is CardColumnsItem) {
                        childItems.addAll(childItem.getColumnItems())
                    }
                    // A nested container's childItems is already flattened when its buildView
                    // returns, so descendants at any depth end up here. For example, container A
                    // holding container B, which holds field C, gives A.childItems = [B, C].
                    if (childItem is CardInteractionContainerItem) {
                        childItems.addAll(childItem.childItems)
                    }
                    // A child whose buildView returns null is still kept in childItems; only its
                    // view is left out.
                    if (childView != null) {
                        // 按子字段的 fdVisible 决定子视图的 VISIBLE/GONE
                        childView.visibility = if (child.interactive) View.VISIBLE else View.GONE
                        // Children whose interactive flag is false stay in the hierarchy as GONE,
                        // so they take no space but can still be found and made visible later.
                        val childParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        // Left and right margins from the child field are reduced by the default
                        // padding; top and bottom are used as given.
                        applyItemMargins(childParams, child.margins)
                        childView.layoutParams = childParams

                        // 添加到内部容器
                        innerContainer.addView(childView)

                        YZJLog.debug(
                            "CardInteractionContainerItem",
                            "[BPM交互容器渲染] 子字段 fdName=${child.name} fdType=${child.type} " +
                                    "fdVisible=${child.interactive}"
                        )
                    }
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(
                    "CardInteractionContainerItem",
                    "渲染交互容器子字段失败 field=${child.name}: ${e.message}", e
                )
            }
        }

        // 将内部容器添加到根容器
        containerLayout?.addView(innerContainer)

        // 根容器不存在或没有子项时返回 null
        val rootContainer = containerLayout ?: return null
        if (rootContainer.childCount == 0) {
            return null
        }

        // 应用容器自身的 margin
        applyContainerMargins(rootContainer)

        // finishLayout runs on the root container before rootView is returned. The return relies
        // on rootView being non-null after initContainer and finishLayout.
        finishLayout(rootContainer)
        return rootView!!
    }

    override fun createContentView(): View = View(context)

    /**
     * 应用子项的 margins（左右扣除 12dp 默认内边距，最小为 0）
     */
    private fun applyItemMargins(params: LinearLayout.LayoutParams, margins: BpmCardField.CardMarginSet?) {
        // With no margin set, the child keeps the MATCH_PARENT/WRAP_CONTENT params with zero
        // margins.
        if (margins == null) return
        val defaultPaddingPx = BpmCardUtils.dpToPx(context, 12f)
        // Example: if 20dp converts to 40px and 12dp to 24px, the left margin is 40 - 24 = 16px. A
        // margin of 8dp (16px) would give -8, which is raised to 0 below.
        val leftMargin = BpmCardUtils.dpToPx(context, margins.marginLeft) - defaultPaddingPx
        val topMargin = BpmCardUtils.dpToPx(context, margins.marginTop)
        val rightMargin = BpmCardUtils.dpToPx(context, margins.marginRight) - defaultPaddingPx
        val bottomMargin = BpmCardUtils.dpToPx(context, margins.marginBottom)
        params.setMargins(
            leftMargin.coerceAtLeast(0), topMargin, rightMargin.coerceAtLeast(0), bottomMargin
        )
    }

    /**
     * 应用根容器自身的 margins
     */
    private fun applyContainerMargins(container: View) {
        // Margins are applied only when the field has a margin set and the container already holds
        // LinearLayout.LayoutParams. In any other case the method returns without changes.
        val margins = cardField.margins ?: return
        val params = container.layoutParams as? LinearLayout.LayoutParams ?: return
        params.setMargins(
            BpmCardUtils.dpToPx(context, margins.marginLeft),
            BpmCardUtils.dpToPx(context, margins.marginTop),
            BpmCardUtils.dpToPx(context, margins.marginRight),
            BpmCardUtils.dpToPx(context, margins.marginBottom)
        )
        // The params are assigned back so the view requests a layout with the new margins.
        container.layoutParams = params
    }

    /**
     * 应用容器的 padding
     */
    private fun applyContainerPadding(layout: LinearLayout) {
        // Each side uses the field's padding only if it converts to more than 0px. Otherwise it
        // falls back to 12dp horizontally and 8dp vertically, so an explicit zero padding cannot
        // be set. Example: paddingLeft 0 and paddingTop 4 give a left padding of 12dp and a top
        // padding of 4dp.
        val defaultPadding = BpmCardUtils.dpToPx(context, 12f)
        val defaultV = BpmCardUtils.dpToPx(context, 8f)
        val margins = cardField.margins
        if (margins != null) {
            val left = BpmCardUtils.dpToPx(context, margins.paddingLeft)
            val top = BpmCardUtils.dpToPx(context, margins.paddingTop)
            val right = BpmCardUtils.dpToPx(context, margins.paddingRight)
            val bottom = BpmCardUtils.dpToPx(context, margins.paddingBottom)
            layout.setPadding(
                if (left > 0) left else defaultPadding,
                if (top > 0) top else defaultV,
                if (right > 0) right else defaultPadding,
                if (bottom > 0) bottom else defaultV
            )
        } else {
            layout.setPadding(defaultPadding, defaultV, defaultPadding, defaultV)
        }
    }

    /**
     * 应用容器背景
     */
    private fun applyContainerBackground(layout: LinearLayout) {
        val bgDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Rounding applies only when the field is readonly and depth is positive, and depth is
            // used directly as the radius in dp. For example, depth 6 gives a 6dp corner radius.
            if (cardField.readonly && cardField.depth > 0) {
                cornerRadius = BpmCardUtils.dpToPx(context, cardField.depth.toFloat()).toFloat()
            }
            // A 1dp border is drawn only when the visible flag is set. A null, empty or unparsable
            // suffix gives a transparent stroke instead of no stroke.
            if (cardField.visible) {
                val borderColor = try {
                    cardField.suffix?.takeIf { it.isNotEmpty() }?.let { parseColor(it) } ?: Color.TRANSPARENT
                } catch (e: Exception) { Color.TRANSPARENT }
                setStroke(BpmCardUtils.dpToPx(context, 1f), borderColor)
            }
            // The fill is always transparent, so only the optional border is seen.
            setColor(Color.TRANSPARENT)
        }
        layout.background = bgDrawable
        // Clips the children to the background's outline, so content does not spill past rounded
        // corners.
        layout.clipToOutline = true
    }

    /**
     * Handles strings of the form "rgba(r, g, b, a)", where alpha is a fraction scaled by 255 and
     * truncated. For example, "rgba(255, 0, 0, 0.5)" gives alpha 127 and red 255. Any other form,
     * or fewer than four parts, goes to BpmCardFieldParser.parseRgbaColor. Non-numeric parts throw
     * here, and the caller turns that into a transparent border.
     */
    private fun parseColor(colorStr: String): Int {
        val s = colorStr.trim()
        if (s.startsWith("rgba(") && s.endsWith(")")) {
            val parts = s.substring(5, s.length - 1).split(",")
            if (parts.size >= 4) {
                return Color.argb(
                    (parts[3].trim().toFloat() * 255).toInt(),
                    parts[0].trim().toInt(),
                    parts[1].trim().toInt(),
                    parts[2].trim().toInt()
                )
            }
        }
        return BpmCardFieldParser.parseRgbaColor(s)
    }
}
