/*
 * Lists assistant conversation entries in a RecyclerView. Each row is either a fixed create-task
 * row or a task row whose title is drawn by ForwardAssistantHighlightHelper. The adapter owns its
 * item list: replaceItems resets it, addItems appends more, and every bind points the row click at
 * the constructor callback.
 */
package com.galvonex.im.forward.assistant

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ocrm.im.R

internal class ForwardPaConversationAdapter(
    private val onItemClick: (ForwardAssistantConversationItem) -> Unit
) : RecyclerView.Adapter<ForwardPaConversationAdapter.VH>() {

    private val items = mutableListOf<ForwardAssistantConversationItem>()

    fun replaceItems(newItems: List<ForwardAssistantConversationItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Only the new range is notified, so existing rows are not bound again. For example, 5 items
     * plus 3 inserts positions 5 to 7.
     */
    fun addItems(newItems: List<ForwardAssistantConversationItem>) {
        if (newItems.isEmpty()) return
        val startPosition = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(startPosition, newItems.size)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_forward_assistant_conversation, parent, false)
        return VH(itemView)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position], onItemClick)
    }

    /**
     * Returns the distinct non-empty taskId values of all loaded items.
     */
    fun collectTitles(): Set<String> {
        return items
            .mapNotNull { it.taskId?.takeIf { title -> title.isNotEmpty() } }
            .toSet()
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)
        private val titleView: TextView = itemView.findViewById(R.id.tv_title)

        fun bind(item: ForwardAssistantConversationItem, onItemClick: (ForwardAssistantConversationItem) -> Unit) {

            // Clearing the token stops a highlight pass posted by an earlier binding of this
            // reused view from replacing the fixed create-task string.
            if (item.isTaskIdEmpty()) {
                ForwardAssistantHighlightHelper.clearToken(titleView)
                avatarView.setImageResource(R.drawable.assistant_header)
                titleView.setText(R.string.ai_assistant_task_create_title)
            } else {
                avatarView.setImageResource(R.drawable.ic_assistant_task_chat_im)
                val title = item.title
                // A blank title falls back to a fixed placeholder string.
                val fallback = title.ifBlank { "未命名对话" }
                ForwardAssistantHighlightHelper.setHighlightedText(
                    titleView,
                    item.titleHighlight,
                    fallback
                )
            }

            itemView.setOnClickListener { onItemClick(item) }
        }

    }


}
