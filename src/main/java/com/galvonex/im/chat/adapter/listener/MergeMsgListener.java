/*
 * Opens the merged chat record screen when a merged-message card is clicked, passing the merge id,
 * title and group id as intent extras. Both constructors keep only an Activity, so the listener
 * also works without a MsgListenerManager. A click event is tracked only when that activity is a
 * chat context.
 */
package com.galvonex.im.chat.adapter.listener;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;

public class MergeMsgListener {
    private Activity activity;

    public MergeMsgListener(MsgListenerManager manager){
        this.activity = manager.activity;
    }

    public MergeMsgListener(Activity activity){
        this.activity = activity;
    }


    public MergeMsgCallBack msgCallBack = new MergeMsgCallBack() {
        @Override
        public void onMergeMsgClick(MergeMsgEntitiy entitiy) {
            // Tracking runs before the screen starts, on every click, but is recorded only in a
            // chat context.
            sendClickTrack("点击查看");
            Intent intent = new Intent(activity, MergeMsgChatRecordActivity.class);
            intent.putExtra("mergeId", entitiy.mergeId);
            intent.putExtra("title", entitiy.title);
            intent.putExtra("groupId", entitiy.groupId);
            // The stored activity must be non-null, since the screen is started directly from it.
            activity.startActivity(intent);
        }
    };

    private void sendClickTrack(String content) {
        if (FoldUtils.isChatContext(activity)){
            SensorsManager.MessageClick.trackMessageClick("聊天记录", content);
        }
    }

    public interface  MergeMsgCallBack{
        void onMergeMsgClick(MergeMsgEntitiy entitiy);
    }
}
