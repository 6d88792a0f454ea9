/*
 * Shows today's recommended skills as a horizontally scrolling banner that appears to loop without
 * end. The adapter keeps its own copy of the data and reports a virtual item count far larger than
 * the real list. Each virtual position is mapped back to a real index before binding. Images load
 * through Glide from a download path built from each item's file id, and recycled holders cancel
 * their pending load.
 */
package com.galvonex.voiceassistant.skill.adapter

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melvenix.android.util.UrlUtils
import com.melvenix.client.databinding.ItemSkillTodayBannerBinding
import com.ocrm.im.R
import com.galvonex.voiceassistant.skill.data.SkillTodayRecommendDto

/**
 * 今日推荐 Banner（横向滑动）
 */
internal class SkillTodayBannerAdapter(
    private val onActionClick: (SkillTodayRecommendDto) -> Unit
) : RecyclerView.Adapter<SkillTodayBannerAdapter.VH>() {

    /**
     * Replaced wholesale by submitList, which redraws every row because no diffing is done.
     */
    private val items = ArrayList<SkillTodayRecommendDto>()

    fun submitList(data: List<SkillTodayRecommendDto>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    companion object {
        private const val INFINITE_LOOP_MULTIPLIER = 1000
    }

    /**
     * With more than one item the count is multiplied to fake an endless loop, so 3 items give
     * 3000 positions. A single item or an empty list is not looped.
     */
    override fun getItemCount(): Int = if (items.size > 1) items.size * INFINITE_LOOP_MULTIPLIER else items.size

    fun toRealPosition(position: Int): Int {
        val size = items.size
        if (size <= 0) return 0
        // The double modulo keeps the result in range even for a negative position: -1 with 3
        // items gives (-1 + 3) % 3 = 2.
        return ((position % size) + size) % size
    }

    /**
     * Returns a start position halfway through the virtual range that maps to real index 0, so 3
     * items give 1500 out of 3000 and leave room to scroll either way. Returns 0 when there is
     * nothing to loop.
     */
    fun getLoopCount(): Int {
        val size = items.size
        if (size <= 1) return 0
        return size * 500
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val b = ItemSkillTodayBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(b)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Needed because toRealPosition returns 0 for an empty list, and items[0] would then
        // throw.
        if (items.isEmpty()) return
        val pos = toRealPosition(position)
        holder.bind(items[pos])
    }

    override fun onViewRecycled(holder: VH) {
        // Clearing the Glide request stops a late image from landing on a holder that has been
        // reused for another banner.
        holder.recycle()
        super.onViewRecycled(holder)
    }

    inner class VH(private val binding: ItemSkillTodayBannerBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: SkillTodayRecommendDto) {
            binding.root.setOnClickListener { onActionClick(item) }

            val placeholder = ColorDrawable(ContextCompat.getColor(binding.root.context, R.color.skill_bg_card))

            // A null, empty or blank file id shows the card background color and skips the image
            // load.
            val fileId = item.bannerFileId?.trim().orEmpty()
            if (fileId.isEmpty()) {
                // 没有海报图时展示占位色
                binding.bannerImage.setImageDrawable(placeholder)
                return
            }

            // The same color placeholder stays visible while the image loads and replaces it if
            // the request fails.
            Glide
                .with(binding.bannerImage)
                .load(UrlUtils.toGlideUrl(UrlUtils.getDefaultServerUrl("/docrest/file/downloadfile/" + fileId)))
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .into(binding.bannerImage)
        }

        fun recycle() {
            Glide.with(binding.bannerImage).clear(binding.bannerImage)
            binding.bannerImage.setImageDrawable(null)
        }
    }
}
