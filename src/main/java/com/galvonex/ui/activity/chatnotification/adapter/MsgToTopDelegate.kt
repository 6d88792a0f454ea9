/*
 * Renders a pinned-message row in the chat notification list. isForViewType claims only
 * MsgToTopChatNotification items, and convert fills the chat_notification_item layout with a type
 * badge, the author name, the message content and the name of whoever pinned it. Clicks go to two
 * listeners set from outside; they are read when a click happens, so setting them after binding
 * still takes effect. The content goes from markdown to plain text, then into an
 * expression-rendered span string, then gets extra styling before it is put on the TextView.
 */
package com.galvonex.ui.activity.chatnotification.adapter

import android.text.Spanned
import android.widget.TextView
import com.melvenix.android.ui.view.HightLightTaskClickSpan
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder
import com.galvonex.ui.activity.chatnotification.data.IChatNotification
import com.galvonex.ui.activity.chatnotification.data.MsgToTopChatNotification
import com.galvonex.ui.markdownmgr.utils.RichMarkdownShowController
import com.galvonex.utils.ImExpressionUtilCore

class MsgToTopDelegate(private val adapter: ChatNotificationAdapter) :
    ItemViewDelegate<IChatNotification> {

    /**
     * Called with the row's current adapter position when the whole row is tapped; while null, row
     * taps do nothing.
     */
    private var itemClickListener: OnItemClickListener? = null
    /**
     * Called only for the close button, and only when the holder still has a valid adapter
     * position.
     */
    private var closeClickListener: OnItemClickListener? = null

    override fun getItemViewLayoutId(): Int = R.layout.chat_notification_item

    override fun convert(holder: ViewHolder?, data: IChatNotification?, position: Int) {
        // Other notification types and a null holder are ignored, so the row is left as it was.
        if (data !is MsgToTopChatNotification || holder == null) {
            return
        }

        val context = holder.itemView.context

        holder.setText(R.id.notification_type, FlutterMultiLangModel.getFormattedText("todo_notice_later_msg_title", null).toString())
        holder.setBackgroundRes(R.id.notification_type, R.drawable.bg_msg_pop_icon)

        holder.itemView.setOnClickListener {
            // The position is read at click time rather than taken from the bind position, so it
            // reflects moves made since binding; unlike the close handler, it is passed on even
            // when negative.
            val pos = holder.adapterPosition
            itemClickListener?.onItemClick(it, holder, pos)
        }
        holder.setOnClickListener(R.id.notification_close){
            val pos = holder.adapterPosition
            // adapterPosition is negative when the holder is no longer bound to an item, so a
            // close tap on such a row is dropped.
            if (pos >= 0) {
                closeClickListener?.onItemClick(it, holder, pos)
            }
        }

        // Prefers the resolved author detail and falls back to the nickname sent with the pin
        // info.
        holder.setText(R.id.notification_title, data.authorDetail?.displayName ?: data.bean.topMsgInfo.msgNickName)
        val contentTypeTextView = holder.getView<TextView>(R.id.notification_content_text)
        // When the message has been edited at least once, the localized edited marker is appended
        // to the end of the content, and the span below is placed on it.
        var contentText = if(data.bean.topMsgInfo.editCount >= 1)data.bean.msgInfo.content + FlutterMultiLangModel.getFormattedText("longclick_menu_msg_edited", null) else data.bean.msgInfo.content!!
        contentText= RichMarkdownShowController.markdownToPlainText(contentText)
        if (contentTypeTextView != null) {
            val spannableString = ImExpressionUtilCore.makeExpressionTextFull(context, contentTypeTextView, contentText, data.bean.msgInfo.markBlockRecs, false, false, null, null)
            if(data.bean.topMsgInfo.editCount >= 1) {
                // The span covers the last len characters; for example, with a span string of
                // length 20 and a marker of length 4, it covers 16 to 20.
                val len= FlutterMultiLangModel.getFormattedText("longclick_menu_msg_edited", null).length
                spannableString.setSpan(HightLightTaskClickSpan(null, context.resources.getColor(R.color.text_common_base_3), null, false, 11f, false), spannableString.length - len, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // Highlight spans for the message's mark blocks are applied only while some activity
            // is current.
            if(YzjFoundationEnv.getCurrentActivity() != null) {
                TextMsgHolder.applyHighlightSpansWithOptions(spannableString,R.color.v10_blue_common_3,contentTypeTextView,null,data.bean.msgInfo.markBlockRecs,true)
            }
            contentTypeTextView.setTag(spannableString)
            contentTypeTextView.text = spannableString
        }
        // Names the user who pinned the message, preferring resolved detail over the raw name from
        // the server.
        holder.setText(
            R.id.notification_setting_info,
            FlutterMultiLangModel.getFormattedArgs("chat_top_msg_clipped_by", null, data.topUserDetail?.displayName ?: data.bean.topMsgInfo.topUserName)
        )
    }

    override fun isForViewType(item: IChatNotification?, position: Int): Boolean =
        item is MsgToTopChatNotification

    fun setItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setCloseClickListener(listener: OnItemClickListener?) {
        closeClickListener = listener
    }


    companion object
}
