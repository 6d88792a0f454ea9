/*
 * Shows a list of format option cards, each with two preview lines and a title, and outlines the
 * card whose row index equals the stored selection in a distinct stroke colour. A tap reports the
 * row's own index field, not its adapter position, through onItemClick. The tap does not move the
 * highlight by itself: the caller must pass the new value to setSelectedIndex, which stores it and
 * rebinds every row.
 */
package com.galvonex.ui.markdownmgr.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ocrm.im.R

class FormatOptionAdapter(
    private var onItemClick: (Int) -> Unit,
    private var items: List<FormatOptionRow>
) : RecyclerView.Adapter<FormatOptionAdapter.VH>() {

    /**
     * Compared with FormatOptionRow.index, not with list position, and starts at 0, so a row whose
     * index is 0 is outlined before any call to setSelectedIndex.
     */
    private var selectedIndex: Int = 0

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val card: LinearLayout = v.findViewById<LinearLayout>(R.id.ll_card)!!
        val previewTop: TextView = v.findViewById<TextView>(R.id.tv_preview_top)!!
        val previewBottom: TextView = v.findViewById<TextView>(R.id.tv_preview_bottom)!!
        val title: TextView = v.findViewById<TextView>(R.id.tv_title)!!
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        // Every row is rebound because both the old and the new selected cards must redraw their
        // stroke.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_fullscreen_format_option, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.previewTop.text = item.previewTop
        holder.previewBottom.text = item.previewBottom
        holder.title.text = item.title
        val selected = item.index == selectedIndex
        val strokeColor = Color.parseColor("#3787F7")
        val normalStroke = ContextCompat.getColor(
            holder.itemView.context,
            R.color.seprator_line_timeline
        )
        // A new drawable is built on each bind, with sizes converted from dp by screen density.
        // For example, density 3 gives a 24px corner radius and a 6px stroke.
        holder.card.background = GradientDrawable().apply {
            cornerRadius = 8f * holder.itemView.resources.displayMetrics.density
            setStroke(
                (2 * holder.itemView.resources.displayMetrics.density).toInt(),
                if (selected) strokeColor else normalStroke
            )
            setColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.background_common_1
                )
            )
        }
        // The listener is reset on each bind so that a recycled view reports the index of the row
        // it now shows.
        holder.itemView.setOnClickListener { onItemClick(item.index) }
    }

    override fun getItemCount(): Int = items.size
}
