/*
 * Supplies holders for file messages. createContentHolder inflates the file-item layout and gives
 * FileMsgHolder the callback stored by the constructor. bindContent passes each entity to that
 * holder with a transparent bubble config.
 */
package com.galvonex.im.chat.adapter.provider.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.MsgBubbleConfig;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.FileMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.FileMsgHolder;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class FileMsgProvider extends MsgProvider<FileMsgEntity, FileMsgHolder> {

    /**
     * Shared by every holder this provider creates, stored exactly as passed in.
     */
    private FileMsgListener.FileMsgCallBack callback;

    public FileMsgProvider(ChatFragment chatFragment, FileMsgListener.FileMsgCallBack callBack) {
        super(chatFragment);
        this.callback = callBack;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent
            , int viewType) {
        View view = inflater.inflate(R.layout.message_file_item, parent, false);
        // The same layout is inflated whatever the viewType.
        return new FileMsgHolder(view, callback);
    }

    @Override
    protected void bindContent(@NonNull FileMsgHolder holder, @NonNull FileMsgEntity entity,
                                     ReferenceData data, int position) {
        // The reference data is not passed on; the holder gets only the entity and the transparent
        // bubble config.
        holder.bindMessage(entity, MsgBubbleConfig.transparentConfig());
    }
}
