/*
 * Hands a mini-program message's webpage URL to SchemeUtil, using the clicked view's context and
 * no scheme listener.
 */
package com.galvonex.im.chat.adapter.listener;

import android.view.View;

import com.melvenix.android.util.SchemeUtil;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;

public class MiniProgramMsgListener implements MsgListenerManager.MsgClickListener<View, MiniProgramMsgEntity> {

    public void onItemClick(View view, MiniProgramMsgEntity entity) {
        SchemeUtil.handleScheme(view.getContext(), entity.webpageUrl, null);
    }
}
