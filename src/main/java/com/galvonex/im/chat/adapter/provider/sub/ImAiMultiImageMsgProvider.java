/*
 * Shows multi-image messages in the chat list using the voice assistant's multi-image view holder
 * and entity types. createContentHolder inflates one layout with the activity, and bindContent
 * forwards each entity and its reference data.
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
import com.galvonex.voiceassistant.adapter.viewholder.VoiceAssistantAiMultiImageMsgViewHolder;
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiImageMsgEntity;

public class ImAiMultiImageMsgProvider extends MsgProvider<VoiceAssistantAiMultiImageMsgEntity, VoiceAssistantAiMultiImageMsgViewHolder> {

    public ImAiMultiImageMsgProvider(ChatFragment chatFragment) {
        super(chatFragment);
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent
            , int viewType) {
        // The same layout is inflated for every viewType.
        View view = inflater.inflate(R.layout.item_assistant_multi_images, parent, false);
        return new VoiceAssistantAiMultiImageMsgViewHolder(activity, view);
    }

    @Override
    protected void bindContent(@NonNull VoiceAssistantAiMultiImageMsgViewHolder holder, @NonNull VoiceAssistantAiMultiImageMsgEntity entity,
                                     ReferenceData data, int position) {
        // The third argument is null, so only the entity and the reference data reach the holder.
        holder.bindEntity(entity, data, null);
    }

}
