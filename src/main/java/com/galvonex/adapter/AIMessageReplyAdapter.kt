/*
 * A RecyclerView adapter that shows each AIMessageReplyBean's name in one row and passes row taps
 * to an optional listener, along with the position and the item. The list is fixed when the
 * adapter is built, and the row count always matches its size.
 */
package com.galvonex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.bean.AIMessageReplyBean
import com.galvonex.core.foundation.R

/**
 * AI回复列表 Adapter
 */
class AIMessageReplyAdapter(items: List<AIMessageReplyBean>) : RecyclerView.Adapter<AIMessageReplyAdapter.AIMessageReplyViewHolder>() {

    /**
     * The list reference is kept as passed, and nothing here notifies the adapter of changes to
     * it.
     */
    val data: List<AIMessageReplyBean> = items

    /** 列表项点击事件 */
    var onItemClickListener: OnItemClickListener? = null

    inner class AIMessageReplyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val title: TextView = itemView.findViewById(R.id.ai_message_reply_item_name)

        fun bind(item: AIMessageReplyBean) {
            title.text = item.name
            // The listener is read at click time, so a listener set after binding still receives
            // taps, and a null listener means taps are ignored.
            itemView.setOnClickListener {
                // position is the holder's own property, read when the click happens rather than
                // captured at bind time.
                onItemClickListener?.onItemClick(position, item)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AIMessageReplyViewHolder {
        // attachToRoot is false because RecyclerView adds the item view itself.
        return AIMessageReplyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.ai_message_reply_dialog_item, parent, false))
    }

    override fun onBindViewHolder(holder: AIMessageReplyViewHolder, position: Int) {
        val item = data[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, item: AIMessageReplyBean)
    }

}
