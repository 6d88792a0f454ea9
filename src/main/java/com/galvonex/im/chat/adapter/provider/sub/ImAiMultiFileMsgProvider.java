/*
 * Shows multi-file messages in the chat list using the voice assistant's multi-file view holder
 * and entity types. createContentHolder inflates one layout and wraps it in that holder.
 * bindContent forwards each entity and its reference data to the holder.
 */
package com.galvonex.im.chat.adapter.provider.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.voiceassistant.adapter.viewholder.VoiceAssistantAiMultiFileMsgViewHolder;
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiFileMsgEntity;

public class ImAiMultiFileMsgProvider  extends MsgProvider<VoiceAssistantAiMultiFileMsgEntity, VoiceAssistantAiMultiFileMsgViewHolder> {

    public ImAiMultiFileMsgProvider(ChatFragment chatFragment) {
        super(chatFragment);
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent
            , int viewType) {
        // The layout does not depend on viewType, so every item uses this right-side variant.
        View view = inflater.inflate(R.layout.item_assistant_multi_files_right, parent, false);
        VoiceAssistantAiMultiFileMsgViewHolder holder = new VoiceAssistantAiMultiFileMsgViewHolder(activity,view);
        return holder;
    }

    @Override
    protected void bindContent(@NonNull VoiceAssistantAiMultiFileMsgViewHolder holder, @NonNull VoiceAssistantAiMultiFileMsgEntity entity,
                                     ReferenceData data, int position) {
        // The third argument is null, so the holder gets only the entity and the reference data.
        holder.bindEntity(entity,data,null);
    }
}
