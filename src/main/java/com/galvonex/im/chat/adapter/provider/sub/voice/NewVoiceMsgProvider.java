/*
 * Supplies the chat list with voice-message rows. It inflates the voice item layout into a
 * NewVoiceMsgHolder that shares the AudioController given at construction. A normal bind fills in
 * the full content, while a payload-only update just refreshes playback progress instead of
 * rebinding everything.
 */
package com.galvonex.im.chat.adapter.provider.sub.voice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.AudioController;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.voice.NewVoiceMsgHolder;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class NewVoiceMsgProvider extends MsgProvider<VoiceMsgEntity, NewVoiceMsgHolder> {
    private AudioController audioController;

    public NewVoiceMsgProvider(ChatFragment fragment, AudioController audioController) {
        super(fragment);
        this.audioController = audioController;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.message_voice_item, parent, false);
        // Every holder built here gets the same audioController, so playback across rows is
        // coordinated through that one controller.
        return new NewVoiceMsgHolder(activity, view, audioController);
    }

    @Override
    protected void bindContent(@NonNull NewVoiceMsgHolder holder, @NonNull VoiceMsgEntity entity, ReferenceData referenceData, int position) {
        holder.bind(entity, referenceData);
    }

    @Override
    protected void onPayloadUpdate(@NonNull NewVoiceMsgHolder holder, @NonNull VoiceMsgEntity entity, int position, Object payload) {
        // The payload value is ignored; any partial update is treated as a progress refresh.
        holder.updateProgress(entity, position);
    }

}
