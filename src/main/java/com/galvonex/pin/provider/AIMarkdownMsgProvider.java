/*
 * Builds and binds the view holder that shows an AI markdown message in the pinned message list.
 * Creating a holder inflates the markdown layout and passes it the activity, the list fragment, a
 * text-message callback, the viewType and a listener manager. Binding fills the holder from the
 * entity and its reference data, then paints the bubble a fixed background colour.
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
import com.galvonex.im.chat.adapter.listener.MsgListenerManager;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.viewholder.ai.AIMarkdownMsgHolder;
import com.galvonex.im.chat.entity.ai.AIMarkdownMsgEntity;
import com.galvonex.pin.ui.PinListFragment;

public class AIMarkdownMsgProvider extends PinProvider<AIMarkdownMsgEntity, AIMarkdownMsgHolder> {

    private final TextMsgListener.TextMsgCallBack callBack;
    private final MsgListenerManager msgListenerManager;

    public AIMarkdownMsgProvider(Activity activity, PinListFragment listFragment, TextMsgListener.TextMsgCallBack callBack, MsgListenerManager msgListenerManager) {
        super(activity);
        // Assigns the listFragment field held by the PinProvider base class, because super
        // receives only the activity.
        this.listFragment = listFragment;
        this.callBack = callBack;
        this.msgListenerManager = msgListenerManager;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.message_ai_markdown_item, parent, false);
        // The viewType and listener manager are handed through unchanged; this holder is the only
        // one here that gets the fragment.
        return new AIMarkdownMsgHolder(activity, listFragment, itemView, callBack, viewType, msgListenerManager);
    }

    @Override
    protected void bindContent(@NonNull AIMarkdownMsgHolder holder, @NonNull AIMarkdownMsgEntity entity, ReferenceData referenceData, int position) {
        holder.bindView(holder, entity, referenceData, true, position);
        // Called after bindView, so this fixed colour is the last bubble background applied.
        holder.setBubbleBackground(R.color.v10_background_common_2);
    }

}
