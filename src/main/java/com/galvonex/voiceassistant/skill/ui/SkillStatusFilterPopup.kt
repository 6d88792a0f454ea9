/*
 * Shows a bubble dropdown below an anchor view offering all, enabled and disabled filters; a tap
 * hands the matching SkillEnabledStatusFilter to the constructor callback and dismisses the popup.
 * One PopupWindow is kept and reconfigured with a freshly inflated view on each show.
 */
package com.galvonex.voiceassistant.skill.ui

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import com.ocrm.im.R
import com.galvonex.voiceassistant.skill.model.SkillEnabledStatusFilter

/**
 * @description: 技能状态筛选气泡弹窗
 *
 * 使用 PopupWindow 实现气泡形式的下拉筛选菜单。
 */
class SkillStatusFilterPopup(
    private val onFilterSelected: (SkillEnabledStatusFilter) -> Unit
) {

    private val popupWindow = PopupWindow()

    /**
     * @description: 创建并显示气泡弹窗
     */
    fun show(anchorView: View) {
        val context = anchorView.context
        // Inflated without a parent, so the root's layout size is not used; width and height are
        // set explicitly below.
        val popupView = LayoutInflater.from(context).inflate(
            R.layout.skill_filter_popup_layout, null
        )

        // 1. 计算尺寸
        val popupWidth = context.resources.getDimensionPixelSize(R.dimen.skill_filter_popup_width)
        val popupHeight = context.resources.getDimensionPixelSize(R.dimen.skill_filter_popup_height)
        // The popup is shifted left by half its width from the anchor's start edge; for example a
        // 200 px wide popup gets an x offset of -100 px, and y moves down by vp_4.
        val yOffset = context.resources.getDimensionPixelSize(R.dimen.vp_4)

        // 2. 配置 PopupWindow
        popupWindow.apply {
            contentView = popupView
            width = popupWidth
            height = popupHeight
            // Focusable, so the popup takes key and touch focus while shown.
            isFocusable = true

            // 3. 设置点击外部消失
            isOutsideTouchable = true
            setBackgroundDrawable(null)

            // 4. 设置入场动画
            animationStyle = R.style.SkillFilterPopupAnimation
        }

        // 5. 设置点击事件
        bindItems(popupView)

        // 6. 显示弹窗
        popupWindow.showAsDropDown(anchorView, -(popupWidth / 2), yOffset, Gravity.START)
    }

    /**
     * @description: 为各筛选项绑定点击回调，选择后关闭弹窗
     */
    private fun bindItems(popupView: View) {
        // Each item reports its filter before dismissing, so the callback runs while the popup is
        // still showing.
        bindItem(popupView.findViewById(R.id.itemSelectAll)) {
            onFilterSelected(SkillEnabledStatusFilter.ALL)
            popupWindow.dismiss()
        }

        bindItem(popupView.findViewById(R.id.itemSelectEnabled)) {
            onFilterSelected(SkillEnabledStatusFilter.ENABLED)
            popupWindow.dismiss()
        }

        bindItem(popupView.findViewById(R.id.itemSelectDisabled)) {
            onFilterSelected(SkillEnabledStatusFilter.DISABLED)
            popupWindow.dismiss()
        }
    }

    private fun bindItem(itemView: View, onClick: () -> Unit) {
        itemView.setOnClickListener { onClick() }
    }
}
