/*
 * Shows merged-message bundles in the pinned list. Each holder receives the activity, the inflated
 * merge layout, a merge callback and a long-click listener. Binding passes the entity with the
 * bordered bubble style but without its reference data.
 */
package com.galvonex.pin.provider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.MsgBubbleConfig;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.MergeMsgListener;
import com.galvonex.im.chat.adapter.viewholder.MergeMsgHolder;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;

public class MergeMsgProvider extends PinProvider<MergeMsgEntitiy, MergeMsgHolder> {

    private MergeMsgListener.MergeMsgCallBack callBack;
    /**
     * The long-click handler is passed into each holder at creation, so every merge item shares
     * this one instance.
     */
    private View.OnLongClickListener longClickListener;

    public MergeMsgProvider(Activity activity, MergeMsgListener.MergeMsgCallBack callBack, View.OnLongClickListener longClickListener) {
        super(activity);
        this.callBack = callBack;
        this.longClickListener = longClickListener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.message_merge_item, parent, false);
        return new MergeMsgHolder(activity, itemView, callBack, longClickListener);
    }

    @Override
    protected void bindContent(@NonNull MergeMsgHolder holder, @NonNull MergeMsgEntitiy entity, ReferenceData referenceData, int position) {
        // Reference data and position are both unused; only the entity and the border style reach
        // the holder.
        holder.bind(entity, MsgBubbleConfig.borderConfig());
    }
}
