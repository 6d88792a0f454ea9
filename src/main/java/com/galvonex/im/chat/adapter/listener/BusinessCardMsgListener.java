/*
 * Handles taps on business card messages, opening the card through the activity held by the
 * MsgListenerManager. The list binds to the public callback field, which ignores taps while the
 * activity is missing or finishing.
 */
package com.galvonex.im.chat.adapter.listener;

import android.text.TextUtils;

import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.util.SchemeUtil;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.robot.request.bean.RobotCtoModel;

public class BusinessCardMsgListener {
    private MsgListenerManager msgListenerManager;

    public BusinessCardMsgListener(MsgListenerManager msgListenerManager) {
        this.msgListenerManager = msgListenerManager;
    }

    public BusinessCardMsgCallBack callBack=new BusinessCardMsgCallBack() {
        @Override
        public void onCardClick(BusinessCardMsgEntity entity) {
            if (msgListenerManager == null) return;
            if (msgListenerManager.activity == null || msgListenerManager.activity.isFinishing()) {
                return;
            }

            if (entity == null) {
                return;
            }
            // An empty URL is filled by parsing the entity's parameters before the scheme check.
            if (TextUtils.isEmpty(entity.webpageUrl)) {
                entity.parseParam();
            }

            // Only URLs that pass isGardavexScheme do anything; every other URL is ignored.
            if (SchemeUtil.isGardavexScheme(entity.webpageUrl)) {
                // Ids starting with BOT open a robot chat, using the locally stored robot record
                // when one exists and otherwise only the id; other ids go to the generic scheme
                // handler.
                if (entity.extUserId.startsWith("BOT")) {
                    RobotCtoModel robotCtoModel = XTGroupRobotDataHelper.queryRobot(entity.groupId, entity.extUserId);
                    if (robotCtoModel != null) {
                        ChatFragment.startRobotChat(msgListenerManager.activity, robotCtoModel, entity.groupId, null);
                    } else {
                        ChatFragment.startRobotChatById(msgListenerManager.activity, entity.extUserId, entity.groupId, null);
                    }
                } else {
                    SchemeUtil.handleScheme(msgListenerManager.activity, entity.webpageUrl, null);
                }
            }
        }
    };

    public interface BusinessCardMsgCallBack {
        void onCardClick(BusinessCardMsgEntity entity);
    }
}
