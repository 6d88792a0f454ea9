package com.galvonex.im.chat.adapter.listener;

import android.app.Activity;

import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.chat.entity.TTH5Entity;
import com.galvonex.im.chat.ui.ChatFragment;

/**
 * 轻应用分享消息 - 监听器
 */

public class AppShareMsgListener {
    private final Activity activity;
    /**
     * Null when built from an activity and group; the callback checks it to decide whether to read
     * the group from referenceData or from the group field.
     */
    private MsgListenerManager listenerManager;
    /**
     * Set only by the activity constructor. The manager path reads referenceData.group at click
     * time, so it sees a group bound after construction.
     */
    private Group group;

    public AppShareMsgListener(MsgListenerManager listenerManager) {
        this.listenerManager = listenerManager;
        activity = listenerManager.activity;
    }

    public AppShareMsgListener(Activity activity, Group group) {
        this.activity = activity;
        this.group = group;
    }

    /**
     * 消息点击Callback监听
     */
    public AppShareMsgCallBack callBack = new AppShareMsgCallBack() {
        @Override
        public void onMsgClick(AppShareMsgEntity shareMsg) {
            if (FoldUtils.isChatContext(activity)) {
                SensorsManager.MessageClick.trackMessageClick(
                        MessageConstant.getSendTypeText(shareMsg.msgType, shareMsg.ftype),
                        ""
                );
            }
            // When consumeTTExt reports true it has handled the click, and the chain stops.
            if (TTH5Entity.consumeTTExt(shareMsg, activity, shareMsg.lightAppId,
                    listenerManager != null ? listenerManager.referenceData.group : group)) {
                return;
            }
            if (StringUtils.isEmpty(shareMsg.webpageUrl)) {
                return;
            }
            // Runs before the rewrite below, so the meeting handler sees the url as sent.
            if (SchemeUtil.tryHandleMeeting(shareMsg.webpageUrl, activity, shareMsg.sendTime)) {
                return;
            }
            shareMsg.webpageUrl = shareMsg.webpageUrl.replace("gardavex://status?id=", "melvenix://status?statusId=");
            // The display name falls back to appName when the title is blank, the same rule as in
            // the menu path.
            if (!StringUtils.isEmpty(shareMsg.webpageUrl) && ImageUitls.isHttpUrl(shareMsg.webpageUrl)) {
                // 第三方地址跳转
                if (listenerManager != null) {
                    listenerManager.openApp(
                            shareMsg.webpageUrl,
                            !StringUtils.isBlank(shareMsg.title) ? shareMsg.title : shareMsg.appName,
                            shareMsg.lightAppId,
                            shareMsg,
                            listenerManager.referenceData.group,
                            0
                    );
                } else {
                    XtMenu menu = new XtMenu();
                    menu.setUrl(shareMsg.webpageUrl);
                    menu.setName(!StringUtils.isBlank(shareMsg.title) ? shareMsg.title : shareMsg.appName);
                    menu.setAppid(shareMsg.lightAppId);
                    ChatFragment.onMenuItemClick(activity, menu, shareMsg, 0, group, null);
                }
            } else if (shareMsg.webpageUrl.startsWith("gardavex://")) {
                // gardavex:// 协议跳转
                SchemeUtil.SchemeListener schemeListener = (data1, uri, title) -> {
                };
                if (listenerManager != null) {
                    // Only the manager path passes personId and personDetail; both paths pass an
                    // empty group name when there is no group.
                    SchemeUtil.jumpWithDetail(activity, shareMsg.webpageUrl, shareMsg.lightAppId,
                            FlutterMultiLangModel.getFormattedText("return_im", null), listenerManager.referenceData.group == null ? "" : listenerManager.referenceData.group.groupName, shareMsg,
                            schemeListener, listenerManager.referenceData.personId, listenerManager.referenceData.personDetail);
                } else {
                    SchemeUtil.jumpWithDetail(activity, shareMsg.webpageUrl, shareMsg.lightAppId,
                            FlutterMultiLangModel.getFormattedText("return_im", null), group == null ? "" : group.groupName, shareMsg,
                            schemeListener, null, null);
                }
            }
        }
    };


    public interface AppShareMsgCallBack {
        void onMsgClick(AppShareMsgEntity shareMsgEntity);
    }

}
