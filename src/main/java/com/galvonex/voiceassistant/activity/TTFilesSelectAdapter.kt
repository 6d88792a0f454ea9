/*
 * A RecyclerView adapter that shows picker rows with a checkbox. It keeps selection state in the
 * row beans of the list it was given, so callers read the result from those same beans. The
 * checkbox and the whole item can both toggle a row. Both paths enforce selectLimit against
 * countSelected. Changes are reported through the callbacks: onSelectionChanged for any change,
 * onLimitReached when the limit blocks a new selection, and onDisabledClicked when a disabled row
 * is tapped.
 */
package com.galvonex.voiceassistant.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls
import com.ocrm.im.R
import com.galvonex.voiceassistant.ttfiles.TtFileSelectRowBean

class TTFilesSelectAdapter(
    private val rows: List<TtFileSelectRowBean>,
    private val onSelectionChanged: () -> Unit,
    private val onDisabledClicked: (TtFileSelectRowBean) -> Unit,
    private val onLimitReached: () -> Unit,
    private val selectLimit: Int,
) : RecyclerView.Adapter<TTFilesSelectAdapter.VH>() {

    /**
     * Returns the same list passed to the constructor, not a copy.
     */
    fun rows(): List<TtFileSelectRowBean> = rows

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_tt_files_select, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val row = rows[position]
        holder.title.text = row.title
        holder.size.text = row.sizeText
        holder.checkbox.visibility = View.VISIBLE
        holder.itemIcon.setImageResource(ImageUitls.getFileIcon(row.fileExt, false))
        // The old listener is removed first so that setting isChecked for this row does not fire a
        // listener left from the row this recycled view showed before.
        holder.checkbox.setOnCheckedChangeListener(null)
        holder.checkbox.isEnabled = row.selectable
        // A disabled row never shows as checked, even if its selected flag is set.
        holder.checkbox.isChecked = row.selected && row.selectable
        holder.checkbox.setOnCheckedChangeListener { _, isChecked ->
            if (!row.selectable) return@setOnCheckedChangeListener
            // Only a new check is limited; unchecking is always allowed. Example: with selectLimit
            // 3 and 3 rows selected, checking a fourth reverts the box and calls onLimitReached.
            // The revert re-enters this listener with false, which sets selected to false and
            // fires onSelectionChanged.
            if (isChecked && !row.selected && countSelected() >= selectLimit) {
                holder.checkbox.isChecked = false
                onLimitReached()
                return@setOnCheckedChangeListener
            }
            row.selected = isChecked
            onSelectionChanged()
        }
        holder.itemView.isClickable = true
        holder.itemView.isFocusable = true
        // Reads the row at the current binding position rather than the captured row, so a stale
        // click acts on whatever row is bound now.
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val currentRow = rows[pos]
            if (!currentRow.selectable) {
                onDisabledClicked(currentRow)
                return@setOnClickListener
            }
            if (currentRow.selected) {
                currentRow.selected = false
                // The rebind refreshes the checkbox from the updated flag.
                notifyItemChanged(pos)
                onSelectionChanged()
                return@setOnClickListener
            }
            if (countSelected() >= selectLimit) {
                onLimitReached()
                return@setOnClickListener
            }
            currentRow.selected = true
            notifyItemChanged(pos)
            onSelectionChanged()
        }
        // Disabled rows are drawn dimmed but stay clickable, so taps reach onDisabledClicked.
        holder.itemView.alpha = if (row.selectable) 1f else 0.55f
    }

    override fun getItemCount(): Int = rows.size

    /**
     * Rows flagged selected but not selectable are left out of the count and so never count toward
     * the limit.
     */
    fun countSelected(): Int = rows.count { it.selectable && it.selected }

    /**
     * Only selectable rows are cleared. The full rebind and the single onSelectionChanged call
     * happen only if at least one row changed.
     */
    fun clearSelection() {
        var changed = false
        for (row in rows) {
            if (row.selectable && row.selected) {
                row.selected = false
                changed = true
            }
        }
        if (changed) {
            notifyDataSetChanged()
            onSelectionChanged()
        }
    }

    /**
     * The !! makes holder creation throw if item_tt_files_select lacks any of these four ids.
     */
    class VH(root: View) : RecyclerView.ViewHolder(root) {
        val checkbox: CheckBox = root.findViewById<CheckBox>(R.id.cb_select)!!
        val itemIcon: ImageView = root.findViewById<ImageView>(R.id.imv_file_icon)!!
        val title: TextView = root.findViewById<TextView>(R.id.tv_title)!!
        val size: TextView = root.findViewById<TextView>(R.id.tv_size)!!
    }
}
