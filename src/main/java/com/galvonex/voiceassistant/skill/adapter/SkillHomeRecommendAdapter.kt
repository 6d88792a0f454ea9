/*
 * Shows recommended skills in a RecyclerView, each with a title, a subtitle and an icon loaded
 * from the server by file id. Submitted lists are diffed by id plus skill name for identity and by
 * full equality for content. Taps hand the bound item to onItemClick.
 */
package com.galvonex.voiceassistant.skill.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melvenix.android.util.UrlUtils
import com.melvenix.client.databinding.ItemSkillHomeRecommendBinding
import com.ocrm.im.R
import com.galvonex.voiceassistant.skill.data.SkillHomeRecommendDto

class SkillHomeRecommendAdapter(
    private val onItemClick: (SkillHomeRecommendDto) -> Unit
) : ListAdapter<SkillHomeRecommendDto, SkillHomeRecommendAdapter.VH>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SkillHomeRecommendDto>() {
            override fun areItemsTheSame(
                oldItem: SkillHomeRecommendDto,
                newItem: SkillHomeRecommendDto
            ): Boolean {
                // Both id and skillName must match, so a renamed skill with the same id counts as
                // a different item and is removed and inserted rather than updated in place.
                return oldItem.id == newItem.id && oldItem.skillName == newItem.skillName
            }

            override fun areContentsTheSame(
                oldItem: SkillHomeRecommendDto,
                newItem: SkillHomeRecommendDto
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemSkillHomeRecommendBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(getItem(position))
    }

    inner class VH(private val binding: ItemSkillHomeRecommendBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SkillHomeRecommendDto) {
            binding.title.text = item.displayTitle()
            binding.subtitle.text = item.displaySubtitle()

            // A null, empty or whitespace-only file id yields an empty string and takes the
            // fallback branch.
            val iconUrl = item.iconFileId?.trim().orEmpty()
            if (iconUrl.isNotEmpty()) {
                // The trimmed id is appended to the download path, resolved against the default
                // server and wrapped for Glide.
                val url = UrlUtils.toGlideUrl(
                    UrlUtils.getDefaultServerUrl(
                        "/docrest/file/downloadfile/$iconUrl"
                    )
                )
                Glide.with(binding.icon)
                    .load(url)
                    .placeholder(R.drawable.selector_nav_btn_dark_plus)
                    .error(R.drawable.selector_nav_btn_dark_plus)
                    .into(binding.icon)
            } else {
                // Clearing cancels any load started for a previous item on this recycled view, so
                // a late result cannot overwrite the fallback icon.
                Glide.with(binding.icon).clear(binding.icon)
                binding.icon.setImageResource(R.drawable.selector_nav_btn_dark_plus)
            }

            binding.root.setOnClickListener { onItemClick(item) }
        }
    }
}
