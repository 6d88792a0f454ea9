/*
 * Shows file messages in the pinned list. The holder is created from the inflated file layout and
 * a file callback, without the activity. Binding passes only the entity and the bordered bubble
 * style.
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
import com.galvonex.im.chat.adapter.listener.FileMsgListener;
import com.galvonex.im.chat.adapter.viewholder.FileMsgHolder;
import com.galvonex.im.chat.entity.FileMsgEntity;

public class FileMsgProvider extends PinProvider<FileMsgEntity, FileMsgHolder> {

    /**
     * One callback instance shared by every file holder created here.
     */
    private FileMsgListener.FileMsgCallBack callBack;

    public FileMsgProvider(Activity activity, FileMsgListener.FileMsgCallBack callBack) {
        super(activity);
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.message_file_item, parent, false);
        return new FileMsgHolder(itemView, callBack);
    }

    @Override
    protected void bindContent(@NonNull FileMsgHolder holder, @NonNull FileMsgEntity entity, ReferenceData referenceData, int position) {
        // Neither the reference data nor the position reaches the holder; only the entity and the
        // border style are passed.
        holder.bindMessage(entity, MsgBubbleConfig.borderConfig());
    }
}
