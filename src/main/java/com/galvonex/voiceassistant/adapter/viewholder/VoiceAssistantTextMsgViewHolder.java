/*
 * Binds a text message on the task page. It finds and caches the content text view on first bind,
 * updates the forward header, tags the view with the entity, and hands rendering to the base
 * holder's bindTextMessage. When a fragment is present, it also records touch coordinates and sets
 * up partial text selection.
 */
package com.galvonex.voiceassistant.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;

/**
 * 语音助手任务页文本消息 ViewHolder。
 */
public class VoiceAssistantTextMsgViewHolder extends VoiceAssistantBaseViewHolder {

    private VoiceAssistantTaskFragment fragment;
    private YZJTextView contentView;
    private Activity hostActivity;

    public VoiceAssistantTextMsgViewHolder(Activity activity, VoiceAssistantTaskFragment fragment,
                                           View contentView, TextMsgListener.TextMsgCallBack callBack,
                                           int msgItemType) {
        super(activity, fragment, contentView, callBack);
        this.hostActivity = activity;
        this.fragment = fragment;
    }

    public void bindTextEntity(TextMsgEntity entity, ReferenceData data, int position) {
        if (entity == null) {
            return;
        }
        // The lookup happens once; later binds reuse the cached view.
        if (contentView == null && itemView != null) {
            contentView = itemView.findViewById(R.id.chatting_msg_item_tv_content);
        }
        if (contentView == null) {
            return;
        }

        updateForwardHeader(entity);
        contentView.setTag(entity);
        contentView.setTextColor(hostActivity.getColor(R.color.v10_text_common_base_1));
        // Only empty content is cleared here; non-empty content is left for bindTextMessage.
        if (TextUtils.isEmpty(entity.content)) {
            contentView.setText("");
        }

        // Touch tracking and part selection are wired only when a fragment was supplied.
        if (fragment != null) {
            contentView.setOnTouchListener(this::onContentTouch);
            setupPartSelection(contentView, entity, data);
        }
        bindTextMessage(null, entity, data, 0,
                SkinManager.INSTANCE.resolveResourceId(R.color.blue_common_3));
    }

    /**
     * Stores raw screen coordinates in touchX and touchY on down and move events. Returning false
     * leaves the event unconsumed, so the text view's own handling, such as long press, still
     * runs.
     */
    private boolean onContentTouch(View v, MotionEvent event) {
        if (event != null && (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE)) {
            touchX = event.getRawX();
            touchY = event.getRawY();
        }
        return false;
    }
}
