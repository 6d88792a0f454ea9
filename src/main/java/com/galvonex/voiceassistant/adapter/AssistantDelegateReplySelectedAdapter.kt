/*
 * Shows the chosen materials as removable rows, reusing the selected-file row layout with its icon
 * hidden. A tap on remove does not change the list here: it passes the material id to onRemove,
 * and the caller supplies the updated list through setItems, which redraws every row.
 */
package com.galvonex.voiceassistant.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.zhiji.model.ZhijiMaterial

class AssistantDelegateReplySelectedAdapter(
    private val onRemove: (String) -> Unit
) : RecyclerView.Adapter<AssistantDelegateReplySelectedAdapter.VH>() {
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById<TextView>(R.id.tv_title)!!
        val sizeView: TextView = itemView.findViewById<TextView>(R.id.tv_size)!!
        val removeView: View = itemView.findViewById<View>(R.id.imv_remove)!!
    }

    /**
     * Replaced as a whole by setItems and never edited here, so the caller owns any change to the
     * selection.
     */
    private var items: List<ZhijiMaterial> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_tt_files_selected_row,
            parent,
            false
        )
        view.findViewById<View>(R.id.imv_file_icon)!!.visibility = View.GONE
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val material = items[position]
        holder.titleView.text = material.title.ifBlank { material.text }
        holder.titleView.setTextColor(SkinManager.getColor(R.color.text_common_base_1))
        // The size column shows the material's display date.
        holder.sizeView.text = material.getDisplayDate()
        holder.sizeView.setTextColor(SkinManager.getColor(R.color.text_common_base_3))
        holder.removeView.setOnClickListener {
            // Uses the position at click time, because the bind-time position may be out of date.
            // NO_POSITION means the row is leaving the list, so the click is ignored.
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }
            onRemove(items[adapterPosition].id)
        }
    }

    override fun getItemCount(): Int = items.size

    fun setItems(items: List<ZhijiMaterial>) {
        this.items = items
        notifyDataSetChanged()
    }
}
