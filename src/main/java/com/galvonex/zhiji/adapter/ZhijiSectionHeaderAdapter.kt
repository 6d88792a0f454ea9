/*
 * Supplies at most one header row, whose text is the stored title. updateHeader sets visibility
 * and title together and refreshes only when either one changes. getItemCount returns 1 or 0 from
 * the visible flag.
 */
package com.galvonex.zhiji.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.client.databinding.ItemZhijiSectionHeaderBinding

/**
 * 列表分组头视图（item_zhiji_section_header）。
 */
class ZhijiSectionHeaderAdapter : RecyclerView.Adapter<ZhijiSectionHeaderAdapter.Holder>() {

    private var visible: Boolean = false
    private var title: String = ""

    fun updateHeader(visible: Boolean, title: String) {
        // Comparing before assigning skips needless refreshes; calling twice with the same values
        // notifies only once.
        val changed = this.visible != visible || this.title != title
        this.visible = visible
        this.title = title
        if (changed) {
            notifyDataSetChanged()
        }
    }

    /**
     * A hidden header gives no rows, whatever its title.
     */
    override fun getItemCount(): Int = if (visible) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemZhijiSectionHeaderBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.textView.text = title
    }

    class Holder(val binding: ItemZhijiSectionHeaderBinding) :
        RecyclerView.ViewHolder(binding.root)
}
