/*
 * Shows pinned plain text messages in the shared left-side text layout, using a TextMsgHolder that
 * receives the pin list fragment and the text callback. A value stored through setTextColorRes is
 * applied to each new holder as its max-lines limit. That happens only at creation time, so the
 * value must be set before holders are built. Each bind calls the holder's bindView and then sets
 * the pin list bubble background.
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
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.pin.ui.PinListFragment;

public class TextMsgProvider extends PinProvider<TextMsgEntity, TextMsgHolder> {
    private TextMsgListener.TextMsgCallBack callBack;
    /**
     * This defaults to zero, which skips setMaxLinesLimit; only positive values are applied.
     */
    private int textColorRes;

    public TextMsgProvider(Activity activity, PinListFragment pinListFragment, TextMsgListener.TextMsgCallBack callBack) {
        super(activity);
        this.listFragment = pinListFragment;
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.message_text_item_left, parent, false);
        TextMsgHolder textMsgHolder = new TextMsgHolder(activity, listFragment, itemView, callBack, viewType);
        // For example, after setTextColorRes(3), each newly created holder gets
        // setMaxLinesLimit(3), while holders created earlier keep whatever limit they had.
        if (textColorRes > 0) {
            textMsgHolder.setMaxLinesLimit(textColorRes);
        }
        return textMsgHolder;
    }

    @Override
    protected void bindContent(@NonNull TextMsgHolder holder, @NonNull TextMsgEntity item, ReferenceData referenceData, int position) {
        // Passes true as bindView's fourth argument, where RichMarkdownProvider passes false.
        holder.bindView(holder, item, referenceData, true, position);
        holder.setBubbleBackground(R.color.v10_background_common_2);
    }

    /**
     * The value is read only in createContentHolder, so calling this after rows exist has no
     * effect on holders already built.
     */
    public void setTextColorRes(int textColorRes) {
        this.textColorRes = textColorRes;
    }
}
