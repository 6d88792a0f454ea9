/*
 * Renders a text message that can carry up to two link buttons. With no attachments, bind shows
 * the whole content as expression text. Otherwise it splits off the first line as a title, renders
 * the rest, and fills one or two link views from the first attachments. Each link view stores that
 * attachment's value, appid and the whole entity as tags, because the shared click listener passes
 * only the tapped view to the callback.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.UIutils;
import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.listener.TextLinkMsgListener;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;
import com.galvonex.utils.ImExpressionUtilCore;

public class TextLinkMsgHolder extends ContentHolder {
    public View linkView;
    public TextView titleView;
    public TextView contentView;
    public TextView link1View;
    public View divider1View;
    private Activity activity;
    public TextView link2View;
    public View dividerView;
    private TextLinkMsgListener.TextLinkMsgCallBack callback;

    public TextLinkMsgHolder(Activity activity, View itemView, TextLinkMsgListener.TextLinkMsgCallBack callback) {
        super(itemView);
        this.activity = activity;
        this.callback = callback;
        linkView = itemView.findViewById(R.id.chatting_msg_item_linkview);
        titleView = itemView.findViewById(R.id.chatting_msg_item_link_title);
        contentView = itemView.findViewById(R.id.chatting_msg_item_link_content);
        link1View = itemView.findViewById(R.id.chatting_msg_item_link_link1);
        divider1View = itemView.findViewById(R.id.chatting_msg_item_link_divider_1);
        dividerView = itemView.findViewById(R.id.chatting_msg_item_link_divider);
        link2View = itemView.findViewById(R.id.chatting_msg_item_link_link2);
    }


    public void bind(TextLinkMsgEntity textLinkMsgEntity) {
        // A null entity leaves every view as it was last bound.
        if (textLinkMsgEntity == null) {
            return;
        }

        // With no linkView in the layout, nothing at all is bound.
        if (linkView != null) {
            linkView.setVisibility(View.VISIBLE);
            if (textLinkMsgEntity.msgAttaches == null || textLinkMsgEntity.msgAttaches.size() == 0) {
                SpannableString chatContent = ImExpressionUtilCore.makeExpressionText(activity, contentView, textLinkMsgEntity.content, textLinkMsgEntity.markBlockRecs, false, null, null);
                // The title, both dividers and both links are hidden here because a recycled
                // holder may still show them from an earlier message.
                titleView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(chatContent);
                divider1View.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                link1View.setVisibility(View.GONE);
                link2View.setVisibility(View.GONE);
            } else {
                String title = "";
                String content = textLinkMsgEntity.content;
                // The title is split off only when a newline appears after index 0. "Hi\nBody"
                // gives title "Hi" and content "Body". "Hi\n" gives title "Hi" and empty content.
                // "\nBody" keeps the whole string as content and shows no title.
                if (content.indexOf("\n") > 0) {
                    title = content.substring(0, content.indexOf("\n"));
                    if (content.indexOf("\n") + 1 < content.length()) {
                        content = content.substring(content.indexOf("\n") + 1, content.length());
                    } else {
                        content = "";
                    }
                }
                SpannableString chatContent = ImExpressionUtilCore.makeExpressionText(activity, contentView, content, textLinkMsgEntity.markBlockRecs, false, null, null);

                // An empty title hides the title view, so a single-line message shows only the
                // content.
                if (TextUtils.isEmpty(title)) {

                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(title);
                }
                contentView.setVisibility(View.VISIBLE);

                contentView.setText(chatContent);

                // Exactly one attachment shows link1 and divider1 only. Any larger count shows
                // both links and reads only indexes 0 and 1, so a third attachment is never
                // displayed.
                if (textLinkMsgEntity.msgAttaches.size() == 1) {
                    divider1View.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.GONE);
                    link1View.setVisibility(View.VISIBLE);
                    link2View.setVisibility(View.GONE);
                    link1View.setText(textLinkMsgEntity.msgAttaches.get(0).name);
                    // The plain tag holds the attachment value, the tag keyed by the view's id
                    // holds its appid, and the tag keyed by id + 1 holds the entity. The callback
                    // reads these back to know which link was tapped.
                    link1View.setTag(textLinkMsgEntity.msgAttaches.get(0).value);
                    link1View.setTag(link1View.getId(), textLinkMsgEntity.msgAttaches.get(0).appid);
                    link1View.setTag(link1View.getId() + 1, textLinkMsgEntity);
                } else {
                    divider1View.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    link1View.setVisibility(View.VISIBLE);
                    link2View.setVisibility(View.VISIBLE);
                    link1View.setText(textLinkMsgEntity.msgAttaches.get(0).name);
                    link1View.setTag(textLinkMsgEntity.msgAttaches.get(0).value);
                    link1View.setTag(link1View.getId(), textLinkMsgEntity.msgAttaches.get(0).appid);
                    link1View.setTag(link1View.getId() + 1, textLinkMsgEntity);
                    link2View.setText(textLinkMsgEntity.msgAttaches.get(1).name);
                    link2View.setTag(textLinkMsgEntity.msgAttaches.get(1).value);
                    link2View.setTag(link2View.getId(), textLinkMsgEntity.msgAttaches.get(1).appid);
                    link2View.setTag(link2View.getId() + 1, textLinkMsgEntity);
                }

                // When the first attachment's value equals this literal, both links are hidden
                // whatever the count. The dividers stay as set above.
                if (TextUtils.equals(textLinkMsgEntity.msgAttaches.get(0).value, "gardavex://invite")) {
                    link1View.setVisibility(View.GONE);
                    link2View.setVisibility(View.GONE);
                }

                // Listeners are set only in this branch, because the branch without attachments
                // hides both links.
                link1View.setOnClickListener(clickListener);
                link2View.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * One listener instance is shared by both links. Taps that isDuplicateClick flags are dropped,
     * and a null callback makes taps do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (UIutils.isDuplicateClick()) {
                return;
            }
            if (callback != null) {
                callback.onClick(v);
            }
        }
    };
}
