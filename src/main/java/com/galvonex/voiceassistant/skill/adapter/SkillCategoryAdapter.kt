/*
 * Shows skill categories as selectable chips in a RecyclerView, with the selection held in the
 * adapter rather than in the list items. updateSelectedCategory swaps the selection and rebinds
 * only the old and new chips. bind styles each chip by comparing it with that selection. Clicks
 * only report through onCategoryClick, so the caller must call updateSelectedCategory to move the
 * highlight.
 */
package com.galvonex.voiceassistant.skill.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.client.databinding.ItemSkillCategoryChipBinding
import com.ocrm.im.R
import com.galvonex.voiceassistant.skill.data.SkillCategory
import com.galvonex.voiceassistant.skill.ui.SkillSkinHelper

class SkillCategoryAdapter(
    private val onCategoryClick: (SkillCategory) -> Unit
) : ListAdapter<SkillCategory, SkillCategoryAdapter.VH>(DIFF_CALLBACK) {

    /**
     * Starts as ALL; if ALL is not in the submitted list, no chip is highlighted until a listed
     * category is selected.
     */
    private var selectedCategory: SkillCategory = SkillCategory.ALL

    companion object {
        const val maxVisibleChips = 8

        /**
         * Identity and content both use equality; selection changes are not content changes, so
         * they are pushed by updateSelectedCategory instead of the diff.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SkillCategory>() {
            override fun areItemsTheSame(
                oldItem: SkillCategory,
                newItem: SkillCategory
            ): Boolean = oldItem == newItem

            override fun areContentsTheSame(
                oldItem: SkillCategory,
                newItem: SkillCategory
            ): Boolean = oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemSkillCategoryChipBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(getItem(position))
    }

    fun updateSelectedCategory(category: SkillCategory) {
        val oldCategory = selectedCategory
        if (oldCategory == category) return
        selectedCategory = category

        // indexOf gives -1 for a category not in currentList, and that side is skipped; e.g.
        // moving from ALL at 0 to a category at 3 rebinds positions 0 and 3 only.
        val oldIndex = currentList.indexOf(oldCategory)
        val newIndex = currentList.indexOf(category)

        if (oldIndex >= 0) {
            notifyItemChanged(oldIndex)
        }
        if (newIndex >= 0) {
            notifyItemChanged(newIndex)
        }
    }

    inner class VH(private val binding: ItemSkillCategoryChipBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(category: SkillCategory) {
            val isSelected = category == selectedCategory

            val context = binding.root.context
            binding.category.text = category.label(context)

            // 背景（选中态）
            binding.category.background = if (isSelected) {
                // Unselected chips get a null background so a recycled holder does not keep a
                // previously selected background.
                binding.root.context.getDrawable(R.drawable.bg_skill_detail_inner_tab_selected)
            } else {
                null
            }

            // 文字颜色（皮肤适配）
            binding.category.setTextColor(
                if (isSelected) SkillSkinHelper.getPrimaryTextColor()
                else SkillSkinHelper.getSecondaryTextColor()
            )

            // 加粗字体（选中）
            binding.category.typeface =
                if (isSelected) Typeface.create("sans-serif-medium", Typeface.NORMAL)
                else Typeface.create("sans-serif", Typeface.NORMAL)

            binding.category.setOnClickListener { onCategoryClick(category) }
        }
    }
}
