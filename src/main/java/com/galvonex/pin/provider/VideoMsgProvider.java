/*
 * Shows pinned video messages in the video item layout, using a VideoMsgHolder built with the
 * constructor's callback. Binding hands the entity and its adapter position to the holder.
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
import com.galvonex.im.chat.adapter.listener.VideoMsgListener;
import com.galvonex.im.chat.adapter.viewholder.VideoMsgHolder;
import com.galvonex.im.chat.entity.VideoMsgEntity;

public class VideoMsgProvider extends PinProvider<VideoMsgEntity, VideoMsgHolder> {

    /**
     * The same callback instance is given to every holder this provider creates.
     */
    private VideoMsgListener.VideoMsgCallBack callBack;

    public VideoMsgProvider(Activity activity, VideoMsgListener.VideoMsgCallBack callBack) {
        super(activity);
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.message_video_item, parent, false);
        return new VideoMsgHolder(activity, itemView, callBack);
    }

    @Override
    protected void bindContent(@NonNull VideoMsgHolder holder, @NonNull VideoMsgEntity item, ReferenceData referenceData, int position) {
        // Unlike the document, link and unknown providers, this forwards the adapter position to
        // the holder. The reference data is not used.
        holder.bind(item, position);
    }
}
