/*
 * Shows the files the user has picked, each row with a title, size text, file-type icon and a
 * remove button. The adapter edits the list passed to its constructor in place, so the caller's
 * list changes with it. setRows refills that list from a master list. A tap on remove clears the
 * row's selected flag, drops the row with a removal animation, and then reports it through
 * onDeleteClicked.
 */
package com.galvonex.voiceassistant.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls
import com.ocrm.im.R
import com.galvonex.voiceassistant.ttfiles.TtFileSelectRowBean

class TTSelectedFilesAdapter(
    private val rows: MutableList<TtFileSelectRowBean>,
    private val onDeleteClicked: (TtFileSelectRowBean) -> Unit
) : RecyclerView.Adapter<TTSelectedFilesAdapter.VH>() {
    class VH(root: View) : RecyclerView.ViewHolder(root) {
        val icon: ImageView = itemView.findViewById<ImageView>(R.id.imv_file_icon)!!
        val titleView: TextView = itemView.findViewById<TextView>(R.id.tv_title)!!
        val sizeView: TextView = itemView.findViewById<TextView>(R.id.tv_size)!!
        val removeButton: ImageView = itemView.findViewById<ImageView>(R.id.imv_remove)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_tt_files_selected_row,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val bean = rows[position]
        holder.titleView.text = bean.title
        holder.sizeView.text = bean.sizeText
        holder.icon.setImageResource(ImageUitls.getFileIcon(bean.fileExt, false))
        holder.removeButton.setOnClickListener {
            // Looks the row up by indexOf rather than by the bound position, because earlier
            // removals shift positions. If the row is no longer in the list (index -1), nothing is
            // removed.
            bean.selected = false
            (rows.indexOf(bean).takeIf { it >= 0 })?.let {
                rows.removeAt(it)
                notifyItemRemoved(it)
            }
            // The callback runs even when the row was already absent from the list.
            onDeleteClicked(bean)
        }
    }

    override fun getItemCount(): Int = rows.size

    fun setRows(master: List<TtFileSelectRowBean>) {
        rows.clear()
        // Keeps only the rows that are both selectable and selected. For example, a master list of
        // 5 with 2 such rows leaves 2 rows, and notifyDataSetChanged then redraws every row.
        rows.addAll(master.filter { it.selectable && it.selected })
        notifyDataSetChanged()
    }
}
