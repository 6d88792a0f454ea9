/*
 * Shows the fixed chat_message_type_unkonw1 string in the content text view for messages of an
 * unrecognised type.
 */
package com.galvonex.voiceassistant.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;

/**
 * 语音助手任务页未知类型消息 ViewHolder，展示未知消息提示文案。
 */
public class VoiceAssistantUnKnowMsgHolder extends ContentHolder {

    private final TextView textView;

    public VoiceAssistantUnKnowMsgHolder(Activity activity, View contentView) {
        super(contentView);
        textView = contentView.findViewById(R.id.chatting_msg_item_tv_content);
    }

    public void bindUnknownMsg(RecMessageItem recMessageItem) {
        if (textView == null) {
            return;
        }
        // The background is removed on each bind. If the text view was not found, binding does
        // nothing.
        textView.setBackground(null);
        textView.setText(R.string.chat_message_type_unkonw1);
    }
}
