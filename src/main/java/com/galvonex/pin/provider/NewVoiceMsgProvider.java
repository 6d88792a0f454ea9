/*
 * Shows voice messages in the pinned list. Each holder is built around one shared AudioController.
 * A full bind passes the entity and its reference data, while a payload bind only refreshes the
 * holder's progress for that entity and position.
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
import com.galvonex.im.chat.adapter.listener.AudioController;
import com.galvonex.im.chat.adapter.viewholder.voice.NewVoiceMsgHolder;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;

public class NewVoiceMsgProvider extends PinProvider<VoiceMsgEntity, NewVoiceMsgHolder> {

    /**
     * The same controller goes into every voice holder, so they all work through one instance.
     */
    private AudioController audioController;

    public NewVoiceMsgProvider(Activity activity, AudioController audioController) {
        super(activity);
        this.audioController = audioController;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.message_voice_item, parent, false);
        return new NewVoiceMsgHolder(activity, itemView, audioController);
    }

    @Override
    protected void bindContent(@NonNull NewVoiceMsgHolder holder, @NonNull VoiceMsgEntity voiceMsgEntity, ReferenceData referenceData, int position) {
        // A full bind passes the entity and its reference data; the position is used only on the
        // payload path.
        holder.bind(voiceMsgEntity, referenceData);
    }

    @Override
    protected void bindPayload(@NonNull NewVoiceMsgHolder holder, @NonNull VoiceMsgEntity entity, int position, Object payload) {
        // The payload value is never read, so any payload leads to the same progress update.
        holder.updateProgress(entity, position);
    }
}
