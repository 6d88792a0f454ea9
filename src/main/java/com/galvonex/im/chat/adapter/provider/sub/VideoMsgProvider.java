/*
 * Renders video messages. Each holder is built from the video item layout with the inherited
 * activity and the callback stored at construction. Binding passes the entity and the adapter
 * position to the holder.
 */
package com.galvonex.im.chat.adapter.provider.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.VideoMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.VideoMsgHolder;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

/**
 * 描述：视频消息item
 */
public class VideoMsgProvider extends MsgProvider<VideoMsgEntity, VideoMsgHolder> {

    /**
     * Fixed at construction and shared by all VideoMsgHolder instances.
     */
    private VideoMsgListener.VideoMsgCallBack callback;

    public VideoMsgProvider(ChatFragment fragment, VideoMsgListener.VideoMsgCallBack callback) {
        super(fragment);
        this.callback = callback;
    }
    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(
                R.layout.message_video_item, parent, false);
        return new VideoMsgHolder(activity, view, callback);
    }
    @Override
    protected void bindContent(@NonNull VideoMsgHolder holder, @NonNull VideoMsgEntity entity, ReferenceData referenceData, int position) {
        // Uses the position argument directly, unlike SystemMsgProvider, which reads it from the
        // holder; reference data is ignored.
        holder.bind(entity, position);
    }
}
