/*
 * Central place for skin-dependent styling of the skill module: every colour and drawable is read
 * through SkinManager by resource id, and the apply methods push those values onto dialog, tag and
 * report views. A report check's level picks both its icon and its message colour, with WARN and
 * FAIL getting their own resources and PASS reusing the primary text colour.
 * applyReportContentSkin walks an already populated report tree, stage by stage, and hands each
 * check row to applyReportCheckSkin, reading the level from the row's view tag.
 */
package com.galvonex.voiceassistant.skill.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.melvenix.client.databinding.ItemSkillReportCheckBinding
import com.melvenix.client.databinding.ItemSkillReportStageBinding
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.voiceassistant.skill.model.SkillReportCheckLevel
import com.galvonex.voiceassistant.skill.model.SkillSourceType

/**
 * 技能管理模块皮肤适配工具类
 *
 * 统一管理技能模块中需要换肤的颜色和 drawable 资源引用。
 * 每个换肤点均通过 [SkinManager] 获取当前皮肤对应的资源值。
 */
object SkillSkinHelper {

    // ==================== 颜色获取 ====================

    /**
     * 获取皮肤适配后的主要文字颜色
     * 对应皮肤资源中的 text_common_base_1
     */
    fun getPrimaryTextColor(): Int {
        return getSkinColor(R.color.text_common_base_1)
    }

    /**
     * 获取皮肤适配后的次要文字颜色
     * 对应皮肤资源中的 text_common_base_2
     */
    fun getSecondaryTextColor(): Int {
        return getSkinColor(R.color.text_common_base_2)
    }

    /**
     * 根据校验级别获取皮肤适配后的颜色
     *
     * @param level 校验级别
     * @return 对应的皮肤颜色
     */
    fun getReportLevelColor(level: SkillReportCheckLevel): Int {
        // Exhaustive over the three levels; PASS has no dedicated colour and shares
        // text_common_base_1 with ordinary primary text.
        return when (level) {
            SkillReportCheckLevel.WARN -> getSkinColor(R.color.skill_report_warn)
            SkillReportCheckLevel.FAIL -> getSkinColor(R.color.skill_report_fail)
            SkillReportCheckLevel.PASS -> getSkinColor(R.color.text_common_base_1)
        }
    }

    /**
     * Single route for colour lookups, so each colour here follows the active skin.
     */
    private fun getSkinColor(colorResId: Int): Int {
        return SkinManager.getColor(colorResId)
    }

    // ==================== Drawable 获取 ====================

    /**
     * 根据校验级别获取皮肤适配后的状态图标
     *
     * @param level 校验级别
     * @return 皮肤 drawable
     */
    private fun getLevelDrawable(level: SkillReportCheckLevel): Drawable? {
        val resId = when (level) {
            SkillReportCheckLevel.WARN -> R.drawable.ic_skill_report_warn
            SkillReportCheckLevel.FAIL -> R.drawable.ic_skill_report_block
            SkillReportCheckLevel.PASS -> R.drawable.ic_skill_report_pass
        }
        return getSkinDrawable(resId)
    }

    /**
     * The nullable result is passed straight to background and setImageDrawable, so a null here
     * clears the view's background or icon.
     */
    private fun getSkinDrawable(drawableResId: Int): Drawable? {
        return SkinManager.getDrawable(drawableResId)
    }

    // ==================== 整体应用辅助方法 ====================

    /**
     * 将删除确认弹窗的所有换肤属性应用到传入视图
     *
     * @param dialogView 弹窗的根视图
     */
    fun applyDialogSkin(dialogView: View) {
        // 弹窗背景
        dialogView.background = getSkinDrawable(R.drawable.bg_skill_dialog)

        // 标题文字颜色
        dialogView.findViewById<TextView>(R.id.tvTitle)?.setTextColor(
            getSkinColor(R.color.text_common_base_1)
        )
        // 提示文字颜色
        dialogView.findViewById<TextView>(R.id.tvMessage)?.setTextColor(
            getSkinColor(R.color.text_common_base_1)
        )
        // 按钮文字颜色
        dialogView.findViewById<TextView>(R.id.btnCancel)?.setTextColor(
            getSkinColor(R.color.text_common_base_1)
        )
        // The confirm button alone uses skill_text_delete; title, message and cancel all share the
        // primary text colour.
        dialogView.findViewById<TextView>(R.id.btnConfirm)?.setTextColor(
            getSkinColor(R.color.skill_text_delete)
        )

        // 分割线颜色
        val dividerColor = getSkinColor(R.color.seprator_line_common_dark)
        // Both dividers take the one colour read above; the safe calls skip any divider the layout
        // lacks.
        dialogView.findViewById<View>(R.id.dividerHorizontal)
            ?.setBackgroundColor(dividerColor)
        dialogView.findViewById<View>(R.id.dividerVertical)
            ?.setBackgroundColor(dividerColor)
    }

    /**
     * 将标签视图的换肤属性应用到传入的 TextView
     *
     * 统一处理官方/个人标签的 drawable 和文本颜色。
     *
     * @param tagView 标签文字视图
     * @param sourceType 技能来源类型
     */
    fun applyTagSkin(tagView: TextView, sourceType: SkillSourceType) {
        // Sources other than OFFICIAL and PERSONAL set nothing, so a reused TextView keeps
        // whatever background and colour it had before.
        when (sourceType) {
            SkillSourceType.OFFICIAL -> {
                tagView.background = getSkinDrawable(R.drawable.bg_skill_tag_official)
                tagView.setTextColor(getSkinColor(R.color.skill_tag_official_text))
            }

            SkillSourceType.PERSONAL -> {
                tagView.background = getSkinDrawable(R.drawable.bg_skill_tag_personal)
                tagView.setTextColor(getSkinColor(R.color.skill_tag_personal_text))
            }

            else -> {
                // 其他来源类型不处理
            }
        }
    }

    /**
     * 将技能校验项视图的换肤属性应用到传入的 ViewBinding
     *
     * 统一绑定校验项的状态图标、结果文本颜色和详情文字颜色。
     *
     * @param binding 技能校验项视图的绑定对象
     * @param level 校验级别
     */
    fun applyReportCheckSkin(
        binding: ItemSkillReportCheckBinding,
        level: SkillReportCheckLevel
    ) {
        // 绑定状态图标
        binding.statusIcon.setImageDrawable(getLevelDrawable(level))

        // 绑定结果文字颜色
        binding.message.setTextColor(getReportLevelColor(level))

        // 遍历 layoutDetails 容器下所有 TextView，统一设置为 base_3
        val detailContainer = binding.layoutDetails
        // Only direct children are checked; a TextView nested inside another ViewGroup under
        // layoutDetails keeps its colour.
        for (i in 0 until detailContainer.childCount) {
            val child = detailContainer.getChildAt(i)
            if (child is TextView) {
                child.setTextColor(getSkinColor(R.color.text_common_base_3))
            }
        }
    }

    /**
     * 将已填充的报告内容区的换肤属性应用到传入的 LinearLayout
     *
     * 遍历报告容器下所有阶段视图和校验项视图，统一绑定换肤属性。
     *
     * @param reportContent 报告内容区的 LinearLayout 视图
     */
    fun applyReportContentSkin(reportContent: LinearLayout) {
        // Each direct child is bound as a stage row, so every child must carry that layout's
        // views, including layoutCheckItems.
        for (stageIndex in 0 until reportContent.childCount) {
            val stageView = reportContent.getChildAt(stageIndex)
            val stageBinding = ItemSkillReportStageBinding.bind(stageView)

            val checkContainer = stageBinding.layoutCheckItems
            for (checkIndex in 0 until checkContainer.childCount) {
                val checkView = checkContainer.getChildAt(checkIndex)
                // The level comes from the check view's tag; a missing or non-level tag falls back
                // to PASS, so for example an untagged row gets ic_skill_report_pass and
                // text_common_base_1.
                val level = checkView.tag as? SkillReportCheckLevel
                    ?: SkillReportCheckLevel.PASS
                applyReportCheckSkin(ItemSkillReportCheckBinding.bind(checkView), level)
            }
        }
    }
}
