/*
 * Shows pinned rich markdown messages in the shared left-side text layout, using a
 * RichMarkdownHolder. The constructor stores the pin list fragment in the inherited listFragment
 * field. createContentHolder then passes that fragment to each holder, along with the text
 * callback, the view type and the listener manager. Binding delegates to the holder's bindView and
 * then sets the pin list bubble background.
 */
package com.galvonex.pin.provider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.MsgListenerManager;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.viewholder.RichMarkdownHolder;
import com.galvonex.im.chat.entity.RichMarkdownMsgEntity;
import com.galvonex.pin.ui.PinListFragment;

public class RichMarkdownProvider extends PinProvider<RichMarkdownMsgEntity, RichMarkdownHolder> implements LifecycleObserver {
    private TextMsgListener.TextMsgCallBack callBack;
    /**
     * This field is package-private and is passed unchanged to each RichMarkdownHolder.
     */
    MsgListenerManager listenerManager;

    public RichMarkdownProvider(Activity activity, PinListFragment pinListFragment, TextMsgListener.TextMsgCallBack textMsgCallBack, MsgListenerManager listenerManager) {
        super(activity);
        this.callBack = textMsgCallBack;
        // This must be assigned here, because the base constructor leaves listFragment null and
        // createContentHolder reads it.
        this.listFragment = pinListFragment;
        this.listenerManager = listenerManager;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // Uses the same left-side text layout as TextMsgProvider.
        View markdownTextItem = inflater.inflate(R.layout.message_text_item_left, parent, false);
        return new RichMarkdownHolder(
                activity,
                listFragment,
                markdownTextItem,
                callBack, viewType, listenerManager);
    }

    @Override
    protected void bindContent(@NonNull RichMarkdownHolder holder, @NonNull RichMarkdownMsgEntity item, ReferenceData referenceData, int position) {
        // Passes false as bindView's fourth argument, where TextMsgProvider passes true. The
        // bubble background is written after bindView on every bind.
        holder.bindView(holder, item, referenceData, false, position);
        holder.setBubbleBackground(R.color.v10_background_common_2);
    }

}
