package com.melvenix.android.ui.activity;

import com.melvenix.android.function.reminder.ChatReminderHelper;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ReminderReadRequest;

/**
 * Reader list for reminder messages. It reuses the MsgUsersActivity screen with "viewed"/"not
 * viewed" tab labels and fills it from the mark-read response.
 */
public class MsgReminderUsersActivity extends MsgUsersActivity {

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        tabUnreadText.setText(FlutterMultiLangModel.getFormattedText("im_reminder_not_viewed", null));
        tabReadText.setText(FlutterMultiLangModel.getFormattedText("im_reminder_viewed", null));
    }

    @Override
    protected void getUnReadUser() {
        // The call that marks the reminder read also returns the read and unread user lists.
        ChatReminderHelper.INSTANCE
                .markReminderRead(group, msgId, new Response.Listener<ReminderReadRequest.Resp>() {
                    @Override
                    protected void onSuccess(ReminderReadRequest.Resp response) {
                        YZJLog.error("im-reminder", "response = " + response);
                        // The response can arrive after the screen is destroyed; the views are
                        // then left untouched.
                        if (isDestroyed()) {
                            return;
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // On a null response the loading dialog still closes, but the lists keep
                        // their previous values.
                        if (response != null) {
                            unreadUsers = response.getUnreadUsers();
                            readUsers = response.getReadUsers();
                            changeBtn(0);
                            msgUnreadAdapter.setPersonList(unreadUsers);
                            loadData(1);
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        if (isDestroyed()) {
                            return;
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        YZJLog.error("im-reminder", "exception = " + exception);
                    }
                });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitleString(FlutterMultiLangModel.getFormattedText("im_reminder_read_title", null));
    }
}
