/*
 * Shows pinned text-link messages. createContentHolder inflates the link item layout, makes its
 * bubble clip drawing to its outline, and wraps the view in a TextLinkMsgHolder with the
 * constructor's callback. Binding passes only the entity to the holder.
 */
package com.galvonex.pin.provider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.TextLinkMsgListener;
import com.galvonex.im.chat.adapter.viewholder.TextLinkMsgHolder;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;

public class TextLinkMsgProvider extends PinProvider<TextLinkMsgEntity, TextLinkMsgHolder> {

    private TextLinkMsgListener.TextLinkMsgCallBack callBack;

    public TextLinkMsgProvider(Activity activity, TextLinkMsgListener.TextLinkMsgCallBack callBack) {
        super(activity);
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View linkTextItem = inflater.inflate(R.layout.message_textlink_item, parent, false);
        // Clipping to the outline keeps child drawing inside the bubble's outline, such as the
        // shape of a rounded background. It is set once at creation, so recycled rows keep it
        // without resetting it on bind.
        linkTextItem.findViewById(R.ViewId.chatting_msg_item_link_bubble).setClipToOutline(true);
        return new TextLinkMsgHolder(activity, linkTextItem, callBack);
    }

    @Override
    protected void bindContent(@NonNull TextLinkMsgHolder holder, @NonNull TextLinkMsgEntity item, ReferenceData referenceData, int position) {
        // The reference data and adapter position are not forwarded to the holder.
        holder.bind(item);
    }
}
