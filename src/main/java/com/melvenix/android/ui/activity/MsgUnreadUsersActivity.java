package com.melvenix.android.ui.activity;

import com.melvenix.android.event.GetUnreadMsgChangedEvent;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.message.MessageReadDetailRequest;
import com.dornemex.eas.eclite.message.MessageReadDetailResponse;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.ocrm.im.R;
import com.squareup.otto.Subscribe;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.utils.RxUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Read/unread user list for one message. It refetches the details whenever an unread-count change
 * event arrives.
 */
public class MsgUnreadUsersActivity extends MsgUsersActivity {

    @Subscribe
    public void onMsgUnreadChanged(GetUnreadMsgChangedEvent event) {
        // Without both a group id and a message id there is nothing to query.
        if (StringUtils.isEmpty(groupId) || StringUtils.isEmpty(msgId)) {
            return;
        }


        final MessageReadDetailResponse response = new MessageReadDetailResponse(group);
        MessageReadDetailRequest request = new MessageReadDetailRequest();
        request.setGroupId(groupId);
        request.setMessageId(msgId);
        NetInterface.executeAsync(request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response response1) {
                if (isDestroyed()) {
                    return;
                }
                if (response1.isSuccess()) {
                    // Recorded on every successful refresh, even when the lists come back
                    // unchanged.
                    userListChanged = true;
                    MessageReadDetailResponse messageReadDetailResponse = (MessageReadDetailResponse) response1;
                    // These options are only ever disabled here, never enabled again.
                    if (!messageReadDetailResponse.smsNotify) {
                        sendSmsText.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
                        sendSmsText.setEnabled(false);
                        sendSmsText.setClickable(false);
                        sendSmsText.setFocusable(false);
                    }
                    if (!messageReadDetailResponse.phoneNotify) {
                        callText.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
                        callText.setEnabled(false);
                        callText.setClickable(false);
                        callText.setFocusable(false);
                    }
                    // Lists are refilled in place rather than replaced. A list that is still null,
                    // because no first load happened, stays null.
                    if (messageReadDetailResponse.getUnreadPersons() != null
                            && messageReadDetailResponse.getUnreadPersons().size() > 0) {
                        if (unreadUsers != null) {
                            unreadUsers.clear();
                            unreadUsers.addAll(response.getUnreadPersons());
                        }
                    } else {
                        if (unreadUsers != null) {
                            unreadUsers.clear();
                        }
                    }
                    if (messageReadDetailResponse.getReadPersons() != null
                            && messageReadDetailResponse.getReadPersons().size() > 0) {
                        if (readUsers != null) {
                            readUsers.clear();
                            readUsers.addAll(messageReadDetailResponse.getReadPersons());
                        }
                    } else {
                        if (readUsers != null) {
                            readUsers.clear();
                        }
                    }
                    // Redisplays whichever tab is currently selected.
                    loadData(readStatus);
                }
            }
        });

    }

    @Override
    protected void getUnReadUser() {
        final MessageReadDetailResponse response = new MessageReadDetailResponse(group);
        MessageReadDetailRequest request = new MessageReadDetailRequest();
        request.setGroupId(groupId);
        request.setMessageId(msgId);
        NetInterface.executeAsync(request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response response1) {
                if (isDestroyed()) {
                    return;
                }
                // The dialog closes before the result check, so it also goes away on failure.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                if (response1.isOk()) {
                    MessageReadDetailResponse response = (MessageReadDetailResponse) response1;
                    unreadUsers = response.getUnreadPersons();
                    readUsers = response.getReadPersons();

                    if (!response.smsNotify) {
                        sendSmsText.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
                        sendSmsText.setEnabled(false);
                        sendSmsText.setClickable(false);
                        sendSmsText.setFocusable(false);
                    }
                    if (!response.phoneNotify) {
                        callText.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
                        callText.setEnabled(false);
                        callText.setClickable(false);
                        callText.setFocusable(false);
                    }
                    // The cache write runs on the database executor, off the main thread. The UI
                    // updates below do not wait for it.
                    RxUtils.subscribeOnService(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                            int unreadCount = 0;
                            // Negative counts are stored as 0; for example -1 becomes 0.
                            if (response.getUnreadCount() > 0) {
                                unreadCount = response.getUnreadCount();
                            }
                            MsgUnreadCacheItem.handleNewMsgUnreadData(groupId, msgId, unreadCount);
                        }
                    }, OCDThreadUtils.INSTANCE.getDbExecutorService());


                    TrackUtil.logReport("msg_unread_tip_click");
                    changeBtn(0);
                    msgUnreadAdapter.setPersonList(unreadUsers);
                    loadData(1);
                }
            }
        });
    }
}
