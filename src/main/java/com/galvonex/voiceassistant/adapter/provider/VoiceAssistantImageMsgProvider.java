/*
 * Renders image messages in the voice assistant chat. Each side gets its own data-bound layout,
 * wrapped in an ImageMsgHolder that reports through the image callback. A bind sizes the bubble
 * and makes the left bubble transparent or gives the right one its bubble drawable. It then binds
 * the frame, the send-failed indicator, the image content and the forward check, in that order.
 * Payload updates change nothing.
 */
package com.galvonex.voiceassistant.adapter.provider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.ImageMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider.FrameHolder;
import com.galvonex.im.chat.adapter.viewholder.ImageMsgHolder;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.voiceassistant.manager.VoiceAssistantForwardManager;

public class VoiceAssistantImageMsgProvider extends AssistantMsgProvider<ImageMsgEntity, ImageMsgHolder> {

    protected Activity activity;
    private ImageMsgListener.ImageMsgCallBack callback;
    private VoiceAssistantTaskFragment taskFragment;

    /**
     * The activity, callback and fragment are stored only if the fragment has an activity at
     * construction; otherwise they remain null.
     */
    public VoiceAssistantImageMsgProvider(VoiceAssistantTaskFragment fragment, ImageMsgListener.ImageMsgCallBack callback) {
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
        // A side of -1 uses the left image layout, and any other side uses the right one.
        int layoutId = side == -1
                ? R.layout.item_voice_assistant_image_content
                : R.layout.item_voice_assistant_image_content_right;
        // DataBindingUtil returns the binding, and only its root view is handed to the holder.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, parent, false);
        return new ImageMsgHolder(activity, binding.getRoot(), callback);
    }

    /**
     * Delegates to the holder's own bind, passing the reference data; position is accepted but not
     * used here.
     */
    protected void bindContent(@NonNull ImageMsgHolder contentHolder, @NonNull ImageMsgEntity item, ReferenceData referenceData, int position) {
        contentHolder.bind(item, referenceData);
    }

    @Override
    protected void bindHolder(@NonNull FrameHolder frameHolder, @NonNull ImageMsgEntity item, ReferenceData referenceData) {
        super.bindHolder(frameHolder, item, referenceData);
        // Position is read once and shared by the frame and content binds below.
        int position = getPosition(frameHolder);
        if (frameHolder.activity != null) {
            frameHolder.updateBubbleWidth();
        }
        // 左侧消息去掉气泡背景，右侧使用右侧气泡样式
        if (frameHolder.bubbleView != null) {
            // Only -1 and 1 change the background; any other side leaves whatever background the
            // bubble already has.
            if (frameHolder.side == -1) {
                frameHolder.bubbleView.setBackgroundResource(R.color.transparent);
            } else if (frameHolder.side == 1) {
                frameHolder.bubbleView.setBackgroundResource(R.drawable.assistant_message_bubble_right);
            }
        }
        bindMessageFrame(frameHolder, item, referenceData, position);
        VoiceAssistantMsgStatusHelper.updateSendFailedView(frameHolder, item, taskFragment);
        // The cast depends on the content holder having come from createContentHolder, which only
        // ever returns an ImageMsgHolder.
        bindContent((ImageMsgHolder) frameHolder.contentHolder, item, referenceData, position);
        VoiceAssistantAiMultiMsgFrameHelper.bindForwardCheck(frameHolder, item, referenceData);
        VoiceAssistantForwardManager.createLongClickListener(frameHolder, item, taskFragment, referenceData);
    }

    @Override
    protected void bindPayload(@NonNull FrameHolder holder, @NonNull ImageMsgEntity item, int position, Object payloads) {
    }
}
