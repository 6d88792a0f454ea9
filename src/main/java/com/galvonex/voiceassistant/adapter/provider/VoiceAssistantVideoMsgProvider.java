/*
 * Renders video messages in the voice assistant chat with one layout for both sides. Each bind
 * sizes the bubble, clears its background and hands the frame bind to the shared multi-message
 * helper. It then updates the send-failed marker and the forward check. Finally the video holder
 * gets the entity, its position and a long-click listener from the forward manager.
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
import com.galvonex.im.chat.adapter.listener.VideoMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider.FrameHolder;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.voiceassistant.adapter.viewholder.VoiceAssistantVideoMsgHolder;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.voiceassistant.manager.VoiceAssistantForwardManager;

public class VoiceAssistantVideoMsgProvider extends AssistantMsgProvider<VideoMsgEntity, VoiceAssistantVideoMsgHolder> {

    protected Activity activity;
    private VideoMsgListener.VideoMsgCallBack callback;
    private VoiceAssistantTaskFragment taskFragment;

    /**
     * Activity, callback and fragment are stored only when the fragment already has an activity;
     * otherwise they remain null and the send-failed marker is never shown.
     */
    public VoiceAssistantVideoMsgProvider(VoiceAssistantTaskFragment fragment, VideoMsgListener.VideoMsgCallBack callback) {
        super(fragment);
        if (fragment.getActivity() != null) {
            activity = fragment.getActivity();
            this.callback = callback;
            taskFragment = fragment;
        }
    }

    @NonNull
    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int side) {
        // The side argument is not used; the same video layout serves left and right.
        View itemView = inflater.inflate(R.layout.assistant_message_video_item, parent, false);
        return new VoiceAssistantVideoMsgHolder(activity, itemView, callback);
    }

    @Override
    protected void bindHolder(@NonNull FrameHolder frameHolder, @NonNull VideoMsgEntity item, ReferenceData referenceData) {
        super.bindHolder(frameHolder, item, referenceData);
        // The position is shared by the delegated frame bind and the video holder bind below.
        int position = getPosition(frameHolder);
        if (frameHolder.activity != null) {
            frameHolder.updateBubbleWidth();
        }
        // The background is cleared before the delegated frame bind runs.
        VoiceAssistantAiMultiMsgFrameHelper.clearBubbleBackground(frameHolder);
        VoiceAssistantAiMultiMsgFrameHelper.delegateFrameBind(this, frameHolder, item, position);
        VoiceAssistantMsgStatusHelper.updateSendFailedView(frameHolder, item, taskFragment);
        VoiceAssistantAiMultiMsgFrameHelper.bindForwardCheck(frameHolder, item, referenceData);
        // The returned listener is handed to the video holder so long presses on the video use the
        // same forward handling.
        View.OnLongClickListener listener = VoiceAssistantForwardManager.createLongClickListener(frameHolder, item, taskFragment, referenceData);
        ((VoiceAssistantVideoMsgHolder) frameHolder.contentHolder).bindVideoMsg(item, position, listener);
    }

    @Override
    protected void bindPayload(@NonNull FrameHolder holder, @NonNull VideoMsgEntity item, int position, Object payloads) {
    }
}
