/*
 * Renders reply materials through a ListAdapter. Each row shows the title, or the text when the
 * title is blank, and a localized "updated at" line built from the material's display date. The
 * rows are colored through SkinManager. DiffUtil matches rows by material id and compares whole
 * rows to decide which ones need a rebind when a new list is submitted. The more icon hands the
 * clicked view and its material to onMoreClick only when the row's actionsEnabled is true.
 */
package com.galvonex.voiceassistant.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.client.databinding.ItemAssistantDelegateReplyContentBinding
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.voiceassistant.skill.SkillLangHelper
import com.galvonex.zhiji.model.ZhijiMaterial

class AssistantDelegateReplyContentAdapter(
    private val onMoreClick: (View, ZhijiMaterial) -> Unit
) : ListAdapter<ReplyContentRow, AssistantDelegateReplyContentAdapter.VH>(
    DIFF
) {
    class VH(
        private val binding: ItemAssistantDelegateReplyContentBinding,
        private val onMoreClick: (View, ZhijiMaterial) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(row: ReplyContentRow) {
            val material = row.material
            binding.secondaryView.text = material.title.ifBlank { material.text }
            binding.secondaryView.setTextColor(SkinManager.getColor(R.color.text_common_base_1))

            // SkillLangHelper turns the material's display date into the text shown in the content
            // line, using the row's context.
            val updatedAt = SkillLangHelper.formatUpdatedAt(binding.root.context, material.getDisplayDate())
            binding.contentView.text = updatedAt
            binding.contentView.setTextColor(SkinManager.getColor(R.color.text_common_base_3))

            // Disabling the icon greys out the view and stops normal taps. The check inside the
            // listener also drops a click that arrives anyway, for example through performClick.
            binding.iconView.isEnabled = row.actionsEnabled
            binding.iconView.setOnClickListener {
                if (row.actionsEnabled) {
                    onMoreClick(it, material)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(
            ItemAssistantDelegateReplyContentBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            onMoreClick
        )
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(getItem(position))
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<ReplyContentRow>() {
            override fun areItemsTheSame(
                oldItem: ReplyContentRow,
                newItem: ReplyContentRow
            ): Boolean = oldItem.material.id == newItem.material.id

            override fun areContentsTheSame(
                oldItem: ReplyContentRow,
                newItem: ReplyContentRow
            ): Boolean = oldItem == newItem
        }
    }
}
