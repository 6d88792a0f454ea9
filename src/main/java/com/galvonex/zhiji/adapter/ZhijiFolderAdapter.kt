/*
 * Shows folders as rows with an icon, a title and an optional "more" button, and passes taps to
 * the constructor callbacks. submitFolders swaps in the whole list and the selection flag together
 * and then redraws every row. The inner Holder reads both the list and the flag from the adapter.
 */
package com.galvonex.zhiji.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.client.databinding.ItemZhijiFolderBinding
import com.ocrm.im.R
import com.galvonex.zhiji.model.ZhijiFolder

class ZhijiFolderAdapter(
    private val moreEnabled: Boolean = true,
    private val onFolderClicked: (ZhijiFolder) -> Unit,
    private val onMoreClicked: (ZhijiFolder) -> Unit = {}
) : RecyclerView.Adapter<ZhijiFolderAdapter.Holder>() {

    private var folders: List<ZhijiFolder> = emptyList()
    private var selectionMode = false

    fun submitFolders(items: List<ZhijiFolder>, selectionMode: Boolean = false) {
        folders = items
        this.selectionMode = selectionMode
        // Redraws every row with no diffing, which is needed because the selection flag changes
        // how every row looks.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemZhijiFolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(folders[position])
    }

    override fun getItemCount(): Int = folders.size

    inner class Holder(private val binding: ItemZhijiFolderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(folder: ZhijiFolder) {
            binding.folderIcon.setImageResource(R.drawable.ic_zhiji_folder)
            // Clears any tint left over from earlier use of this view, so the folder icon draws in
            // its own colours.
            ImageViewCompat.setImageTintList(binding.folderIcon, null)
            binding.folderTitle.text = folder.title
            // The "more" button is hidden while in selection mode
            binding.moreIcon.isVisible = moreEnabled && !selectionMode
            binding.container.setOnClickListener {
                // The flag is read when the tap happens rather than at bind time, so taps are
                // ignored as soon as selection mode is on.
                if (!selectionMode) onFolderClicked(folder)
            }
            binding.moreIcon.setOnClickListener { view ->
                // Keep the parent from intercepting the touch sequence
                view.parent?.requestDisallowInterceptTouchEvent(true)
                // Runs even when moreEnabled is false, but the button is hidden in that case.
                onMoreClicked(folder)
            }
        }
    }
}
