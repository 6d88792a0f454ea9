/*
 * Shows a list of conversation files, where each row has two modes. In normal mode, tapping a row
 * calls onItemClick and the more icon calls onMoreClick. In selection mode, tapping a row toggles
 * that file in a map keyed by fileId and then calls onSelectionChanged. The selection outlives
 * setFiles, so callers use retainSelection or deselectFile to drop ids that are no longer wanted.
 */
package com.galvonex.voiceassistant.agentproduct.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.client.databinding.ItemConversationFileBinding
import com.ocrm.im.R
import com.galvonex.filemanager.util.FileIconLoadUtils
import com.galvonex.voiceassistant.agentproduct.model.AgentProductFile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ConversationFilesAdapter(
    private val onItemClick: (AgentProductFile) -> Unit,
    private val onMoreClick: (AgentProductFile, View) -> Unit,
    private val onSelectionChanged: () -> Unit
) : RecyclerView.Adapter<ConversationFilesAdapter.VH>() {

    companion object {
        private fun buildFileMeta(file: AgentProductFile): String {
            val sizeText = file.sizeText.ifBlank { "--" }
            // A timestamp of 0 or below shows as "--". A file with a blank size and updatedAtTs 0
            // yields "-- | --".
            val updatedText = if (file.updatedAtTs > 0) {
                SimpleDateFormat(
                    "yyyy.MM.dd HH:mm:ss",
                    Locale.getDefault()
                ).format(Date(file.updatedAtTs))
            } else {
                "--"
            }
            return "$sizeText | $updatedText"
        }
    }

    private val items = mutableListOf<AgentProductFile>()
    /**
     * Insertion order is kept, so getSelectedFilesList returns files in the order they were
     * picked. Keys are the raw fileId values.
     */
    private val selectedFiles = LinkedHashMap<String, AgentProductFile>()
    private var selectionMode = false

    /**
     * Keep only currently valid file ids in selection.
     */
    fun retainSelection(validIds: Set<String>) {
        // retainAll on the key view removes the matching map entries. It returns true only when
        // something was dropped, so unchanged selections trigger no redraw or callback.
        val changed = selectedFiles.keys.retainAll(validIds)
        if (changed) {
            notifyDataSetChanged()
            onSelectionChanged()
        }
    }

    /**
     * Remove one selected file id from current selection.
     * Return true when selection changed.
     */
    fun deselectFile(fileId: String): Boolean {

        // Blank or whitespace-only ids are rejected before lookup. A trimmed id only matches if
        // the stored key has no surrounding spaces.
        val cleanId = fileId.trim()
        if (cleanId.isEmpty()) {
            return false
        }

        val removed = selectedFiles.remove(cleanId)
        if (removed == null) {
            return false
        }

        // The file may already be missing from items. In that case no row is refreshed, but the
        // callback still fires.
        val targetIndex = items.indexOfFirst { it.fileId == cleanId }
        if (targetIndex >= 0) {
            notifyItemChanged(targetIndex)
        }
        onSelectionChanged()
        return true
    }

    fun isSelectionMode(): Boolean = selectionMode

    fun getSelectedCount(): Int = selectedFiles.size

    fun getSelectedFilesList(): List<AgentProductFile> = selectedFiles.values.toList()

    fun setSelectionMode(enabled: Boolean) {
        if (selectionMode == enabled) {
            return
        }
        selectionMode = enabled
        // Leaving selection mode discards every selection, while entering it keeps whatever is in
        // the map.
        if (!enabled) {
            selectedFiles.clear()
        }
        // Every row swaps between its check icon and its more icon, so all rows are rebound.
        notifyDataSetChanged()
    }

    fun setFiles(list: List<AgentProductFile>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemConversationFileBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class VH(private val binding: ItemConversationFileBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(file: AgentProductFile) {
            binding.nameText.text = file.displayName()
            binding.metaText.text = buildFileMeta(file)
            binding.fileIconView.setImageResource(
                FileIconLoadUtils.getFileIconResId(file.resolveExt(), false)
            )

            if (selectionMode) {
                binding.checkView.visibility = View.VISIBLE
                binding.moreView.visibility = View.GONE
                val isSelected = selectedFiles.containsKey(file.fileId)
                binding.checkView.setImageResource(
                    if (isSelected) {
                        R.drawable.ic_agent_product_checkbox_checked
                    } else {
                        R.drawable.ic_agent_product_checkbox_unchecked
                    }
                )
            } else {
                binding.checkView.visibility = View.GONE
                binding.moreView.visibility = View.VISIBLE
            }

            binding.root.setOnClickListener {
                // selectionMode is read at click time, not bind time, so a row bound before a mode
                // switch still acts on the current mode.
                if (selectionMode) {
                    toggleSelection(file)
                    // The position can be NO_POSITION while the row is being removed. In that case
                    // only the callback runs.
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        this@ConversationFilesAdapter.notifyItemChanged(position)
                    }
                    onSelectionChanged()
                } else {
                    onItemClick(file)
                }
            }

            binding.moreView.setOnClickListener {
                onMoreClick(file, it)
            }
        }

        private fun toggleSelection(file: AgentProductFile) {
            val fileId = file.fileId
            // Each tap flips membership by fileId. Two files with the same fileId share one
            // selection slot.
            if (selectedFiles.containsKey(fileId)) {
                selectedFiles.remove(fileId)
            } else {
                selectedFiles[fileId] = file
            }
        }
    }
}
