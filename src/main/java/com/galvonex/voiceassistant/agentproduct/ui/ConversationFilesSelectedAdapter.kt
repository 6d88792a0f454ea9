/*
 * Lists the currently selected conversation files, each with a name, a size and an icon. A remove
 * button on each row hands its file to onRemoveClick. The list is replaced wholesale through
 * setFiles, and removal itself is left to the caller.
 */
package com.galvonex.voiceassistant.agentproduct.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.client.databinding.ItemConversationFileSelectedBinding
import com.ocrm.im.R
import com.galvonex.filemanager.util.FileIconLoadUtils
import com.galvonex.voiceassistant.agentproduct.model.AgentProductFile

class ConversationFilesSelectedAdapter(
    private val onRemoveClick: (AgentProductFile) -> Unit
) : RecyclerView.Adapter<ConversationFilesSelectedAdapter.VH>() {

    private val files = mutableListOf<AgentProductFile>()

    fun setFiles(list: List<AgentProductFile>) {
        files.clear()
        files.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemConversationFileSelectedBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // The tint is the same for every row, so it is set once when the holder is created rather
        // than on each bind.
        ImageViewCompat.setImageTintList(
            binding.removeView,
            ContextCompat.getColorStateList(parent.context, R.color.expert_source_text)
        )
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(files[position])
    }

    override fun getItemCount(): Int = files.size

    inner class VH(private val binding: ItemConversationFileSelectedBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(file: AgentProductFile) {
            binding.fileNameView.text = file.displayName()
            // A blank size text is shown as "--".
            binding.fileSizeView.text = file.sizeText.ifBlank { "--" }
            binding.fileIconView.setImageResource(
                FileIconLoadUtils.getFileIconResId(file.resolveExt(), false)
            )
            // The file is passed to the callback as-is. The caller decides how to drop it and then
            // calls setFiles again.
            binding.removeView.setOnClickListener {
                onRemoveClick(file)
            }
        }
    }
}
