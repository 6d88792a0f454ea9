/*
 * Lists materials as a multi-select list with checkboxes, reusing the file-select row layout. The
 * adapter keeps no selection state of its own: each bind asks isSelected with the material id, and
 * a tap on the row calls onToggle. The checkbox changes only after the caller updates its
 * selection and causes a rebind, for example by calling setItems, which replaces the list and
 * redraws every row.
 */
package com.galvonex.voiceassistant.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.zhiji.model.ZhijiMaterial

class AssistantDelegateReplyPickerAdapter(
    private val isSelected: (String) -> Boolean,
    private val onToggle: (ZhijiMaterial) -> Unit
) : RecyclerView.Adapter<AssistantDelegateReplyPickerAdapter.VH>() {
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox = itemView.findViewById<CheckBox>(R.id.cb_select)!!
        val titleView: TextView = itemView.findViewById<TextView>(R.id.tv_title)!!
        val sizeView: TextView = itemView.findViewById<TextView>(R.id.tv_size)!!
    }

    private var items: List<ZhijiMaterial> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_tt_files_select,
            parent,
            false
        )
        // Reuses the file-select row: hide the icon and indent the text column instead.
        view.findViewById<View>(R.id.imv_file_icon)!!.visibility = View.GONE
        (view.findViewById<TextView>(R.id.tv_title)!!.parent as? View)?.let { contentWrap ->
            (contentWrap.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                // The dp12 start margin takes the place of the hidden icon. It is set only when
                // the title's parent exists and uses margin layout params.
                it.marginStart = parent.context.resources.getDimensionPixelSize(R.dimen.dp12)
                contentWrap.layoutParams = it
            }
        }
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val material = items[position]
        holder.titleView.text = material.title.ifBlank { material.text }
        holder.titleView.setTextColor(SkinManager.getColor(R.color.text_common_base_1))
        // The size column shows the material's display date instead of a size.
        holder.sizeView.text = material.getDisplayDate()
        holder.sizeView.setTextColor(SkinManager.getColor(R.color.text_common_base_3))

        val selected = isSelected(material.id)
        // Removes any listener first, so that setting isChecked on a recycled holder cannot fire
        // stale callbacks.
        holder.checkBox.setOnCheckedChangeListener(null)
        // The checkbox takes no taps or focus, so the whole row gets the click and the box only
        // reflects isSelected.
        holder.checkBox.isClickable = false
        holder.checkBox.isFocusable = false
        holder.checkBox.isChecked = selected
        holder.itemView.setOnClickListener {
            // Reads the holder's current position at click time instead of the captured position,
            // which can be stale after changes. NO_POSITION means the row is being removed or not
            // yet laid out, so the tap is ignored.
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }
            onToggle(items[adapterPosition])
        }
    }

    override fun getItemCount(): Int = items.size

    fun setItems(items: List<ZhijiMaterial>) {
        this.items = items
        notifyDataSetChanged()
    }
}
