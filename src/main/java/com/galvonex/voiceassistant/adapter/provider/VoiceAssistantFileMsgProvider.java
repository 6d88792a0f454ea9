/*
 * Renders file messages in the voice assistant chat. createContentHolder picks a left or right
 * multi-file layout by side. Each bind sizes the bubble, clears its background and hands the frame
 * bind to the shared multi-message helper. It then refreshes the send-failed indicator and the
 * forward check, and gives the entity and a long-click listener to the file view holder. Payload
 * updates leave the row as last fully bound.
 */
package com.galvonex.voiceassistant.adapter.provider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.voiceassistant.adapter.viewholder.VoiceAssistantSingleFileMsgViewHolder;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.voiceassistant.manager.VoiceAssistantForwardManager;

public class VoiceAssistantFileMsgProvider extends AssistantMsgProvider<FileMsgEntity, VoiceAssistantSingleFileMsgViewHolder> {
    protected Activity activity;

    private String extraInfo;

    private VoiceAssistantTaskFragment taskFragment;

    /**
     * The activity, fragment and extra info are kept only when the fragment is already attached to
     * an activity; otherwise all three stay null, so holders get a null activity and the
     * send-failed view is always hidden.
     */
    public VoiceAssistantFileMsgProvider(VoiceAssistantTaskFragment fragment, String extraInfo) {
        super(fragment);
        if (fragment.getActivity() != null) {
            activity = fragment.getActivity();
            this.taskFragment = fragment;
            this.extraInfo = extraInfo;
        }
    }

    @NonNull
    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int side) {
        // Side -1 selects the left layout; every other value, including 1, selects the right one.
        int layoutId = side == -1
                ? R.layout.item_assistant_multi_files_left
                : R.layout.item_assistant_multi_files_right;
        View itemView = inflater.inflate(layoutId, parent, false);
        // The holder is built once per inflated view and keeps the activity and extraInfo captured
        // at construction for all later binds.
        return new VoiceAssistantSingleFileMsgViewHolder(activity, itemView, extraInfo);
    }

    @Override
    protected void bindHolder(@NonNull MsgProvider.FrameHolder frameHolder, @NonNull FileMsgEntity item, ReferenceData referenceData) {
        super.bindHolder(frameHolder, item, referenceData);
        // The adapter position is read after the base bind and is passed to the delegated frame
        // bind.
        int position = getPosition(frameHolder);
        if (frameHolder.activity != null) {
            frameHolder.updateBubbleWidth();
        }
        VoiceAssistantAiMultiMsgFrameHelper.clearBubbleBackground(frameHolder);
        VoiceAssistantAiMultiMsgFrameHelper.delegateFrameBind(this, frameHolder, item, position);
        VoiceAssistantMsgStatusHelper.updateSendFailedView(frameHolder, item, taskFragment);
        VoiceAssistantAiMultiMsgFrameHelper.bindForwardCheck(frameHolder, item, referenceData);
        // The listener from the forward manager goes to the file holder so long presses on the
        // file content use it.
        View.OnLongClickListener listener = VoiceAssistantForwardManager.createLongClickListener(frameHolder, item, taskFragment, referenceData);
        ((VoiceAssistantSingleFileMsgViewHolder) frameHolder.contentHolder).bindFileMsg(item, listener);
    }

    @Override
    protected void bindPayload(@NonNull MsgProvider.FrameHolder holder, @NonNull FileMsgEntity item, int position, Object payloads) {
    }
}
