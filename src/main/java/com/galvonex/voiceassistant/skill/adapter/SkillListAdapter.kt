/*
 * Renders SkillItem rows as cards in a RecyclerView and sends taps to three callbacks supplied by
 * the owner: one for the card, one for its more icon and one for its try button. Lists are
 * submitted through ListAdapter, whose diff callback decides which rows are rebound. Each bind
 * fills the texts, sets which badges are visible and applies the enabled or dimmed styling.
 * Because holders are reused, bind sets every visibility, color, alpha and listener each time
 * instead of relying on earlier state.
 */
package com.galvonex.voiceassistant.skill.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.client.databinding.ItemSkillCardBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.voiceassistant.skill.model.SkillItem

/**
 * Skill 列表适配器
 */
class SkillListAdapter(
    private val onMoreClick: (SkillItem, View) -> Unit,
    private val onTryClick: (SkillItem) -> Unit,
    private val onItemClick: (SkillItem) -> Unit
) : ListAdapter<SkillItem, SkillListAdapter.SkillViewHolder>(diffCallback) {

    companion object {
        /**
         * Rows are matched by id, so an item whose fields change but keeps its id is updated in
         * place rather than removed and reinserted. areContentsTheSame uses equals, and a false
         * result rebinds that row.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<SkillItem>() {
            override fun areItemsTheSame(oldItem: SkillItem, newItem: SkillItem): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: SkillItem, newItem: SkillItem): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkillViewHolder {
        val binding = ItemSkillCardBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SkillViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SkillViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class SkillViewHolder(private val binding: ItemSkillCardBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SkillItem) {
            val title = item.displayTitle
            val desc = item.description
            val sample = item.sampleQuery

            binding.title.text = title
            binding.description.text = desc

            // A blank or whitespace-only sample hides the line; otherwise the sample is wrapped in
            // corner brackets, so "play music" shows as 「play music」.
            if (sample.isNotBlank()) {
                binding.sampleQuery.visibility = View.VISIBLE
                binding.sampleQuery.text = "「$sample」"
            } else {
                binding.sampleQuery.visibility = View.GONE
            }

            updateBadges(item)
            // Styling runs on every bind, so a holder that last showed a disabled item is fully
            // restored when it shows an enabled one.
            applyEnabledState(item.enabled)

            // 绑定事件
            binding.ivMore.setOnClickListener { v ->
                onMoreClick(item, binding.ivMore)
            }

            // The more icon, bound just above, passes itself as the anchor view. Try taps are
            // ignored for disabled items, and applyEnabledState also hides the button for them.
            binding.tryButton.setOnClickListener { v ->
                if (item.enabled) {
                    onTryClick(item)
                }
            }

            // Whole-card taps reach onItemClick whether or not the item is enabled, unlike the try
            // button.
            binding.root.setOnClickListener { v ->
                onItemClick(item)
            }
        }

        /**
         * Disabled items get the faintest text color on the title and description, plus 0.55 alpha
         * on the texts, badges and more icon. The sample query uses the same color in both states.
         */
        private fun applyEnabledState(enabled: Boolean) {
            val ctx = binding.root.context
            val titleColor = ContextCompat.getColor(ctx, if (enabled) R.color.v10_text_common_base_1 else R.color.v10_text_common_base_3)
            val descColor = ContextCompat.getColor(ctx, if (enabled) R.color.v10_text_common_base_2 else R.color.v10_text_common_base_3)
            val queryColor = ContextCompat.getColor(ctx, R.color.v10_text_common_base_3)

            binding.title.setTextColor(titleColor)
            binding.description.setTextColor(descColor)
            binding.sampleQuery.setTextColor(queryColor)

            val alpha = if (enabled) 1f else 0.55f
            binding.title.alpha = alpha
            binding.description.alpha = alpha
            binding.sampleQuery.alpha = alpha
            binding.tvBadgeNew.alpha = alpha
            binding.tvBadgeHot.alpha = alpha
            binding.ivMore.alpha = alpha

            binding.tryButton.visibility = if (enabled) View.VISIBLE else View.GONE

            // The card container stays fully opaque, so the dimming shows only on its child views.
            binding.root.alpha = 1f
        }

        /**
         * Badge labels are read from the localized text table on every bind. The wrapper row is
         * hidden only when neither flag is set; with new true and hot false, the row shows just
         * the new badge.
         */
        private fun updateBadges(item: SkillItem) {
            binding.tvBadgeNew.text = FlutterMultiLangModel.getTextByKey("ai_assistant_skill_new")
            binding.tvBadgeHot.text = FlutterMultiLangModel.getTextByKey("ai_assistant_skill_hot")

            binding.tvBadgeNew.visibility = if (item.showNewBadge) View.VISIBLE else View.GONE
            binding.tvBadgeHot.visibility = if (item.showHotBadge) View.VISIBLE else View.GONE

            val showAny = item.showNewBadge || item.showHotBadge
            binding.llSkillBadges.visibility = if (showAny) View.VISIBLE else View.GONE
        }
    }
}
