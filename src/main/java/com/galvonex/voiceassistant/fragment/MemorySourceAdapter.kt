/*
 * Shows memory sources as rows with a localized name, description and on/off switch, and reports
 * switch changes through the callback given at construction. Lists passed to submitList are
 * diffed: rows are matched by sourceKey and redrawn only when their content differs.
 */
package com.galvonex.voiceassistant.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.client.databinding.ItemAssistantMemorySourceBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.alnedex.assistant.model.MemorySource

internal class MemorySourceAdapter(
    private val onEnabledChanged: (MemorySource, Boolean) -> Unit
) : ListAdapter<MemorySource, MemorySourceAdapter.ViewHolder>(
    object : DiffUtil.ItemCallback<MemorySource>() {
        /**
         * Two rows are the same item when their sourceKey matches, so a source whose other fields
         * change is updated in place rather than removed and re-added.
         */
        override fun areItemsTheSame(
            oldItem: MemorySource,
            newItem: MemorySource
        ): Boolean = oldItem.sourceKey == newItem.sourceKey

        override fun areContentsTheSame(
            oldItem: MemorySource,
            newItem: MemorySource
        ): Boolean = oldItem == newItem
    }
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemAssistantMemorySourceBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The divider shows on every row but the last: with itemCount 3, positions 0 and 1 pass
        // the check (0 < 2, 1 < 2), while position 2 fails it.
        holder.bind(getItem(position), position < itemCount - 1, onEnabledChanged)
    }

    class ViewHolder(
        private val binding: ItemAssistantMemorySourceBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            source: MemorySource,
            showDivider: Boolean,
            onEnabledChanged: (MemorySource, Boolean) -> Unit
        ) {
            binding.sourceName.text = resolveText(source.nameCode, source.sourceKey)
            binding.sourceDesc.text = resolveText(source.descCode, source.sourceKey)
            binding.divider.isVisible = showDivider

            // The old listener is cleared first so that setting isChecked on a recycled holder
            // does not fire the previous row's callback and report a change for the wrong source.
            binding.switchSource.setOnCheckedChangeListener(null)
            binding.switchSource.isChecked = source.enabled
            binding.switchSource.setOnCheckedChangeListener { _, isChecked ->
                onEnabledChanged(source, isChecked)
            }
        }

        /** Returns the localized text for [textCode], or [fallback] (or "") when it is missing or blank. */
        private fun resolveText(textCode: String?, fallback: String?): String {
            return textCode?.let { FlutterMultiLangModel.getTextByKey(it)?.ifBlank { null } } ?: fallback ?: ""
        }
    }
}
