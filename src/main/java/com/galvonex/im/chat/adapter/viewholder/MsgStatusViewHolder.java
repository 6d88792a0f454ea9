/*
 * Manages the status indicators around a chat message item: the unread dot, sending spinner,
 * resend button and pin marker. It also manages a lazily inflated row holding unread counts,
 * reminder state, assistant-reply tip, reply count and group chain note. bind first hides every
 * indicator, then runs either the received-side or the sent-side logic based on msg.isLeftShow(),
 * and then adds the reply count, pin state and chain note. The reply row views stay null until
 * inflateReplyContainer runs, so every reset and visibility check tests them for null first.
 * Clicks open the unread or reminder user lists through startActivityForResult, or call back into
 * the chat fragment to resend, open reply detail or join a chain.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.android.function.reminder.ChatReminderHelper;
import com.melvenix.android.ui.activity.MsgReminderUsersActivity;
import com.melvenix.android.ui.activity.MsgUnreadUsersActivity;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * Chat List msg item view holder
 *
 */
public class MsgStatusViewHolder {
    private final View rootView;
    private final Activity activity;
    private ChatFragment chatFragment;
    private ReferenceData referenceData;
    public Button resendButton;
    public ImageView dotView;
    public ProgressBar loadingView;
    public TextView reminderCountView, assistantReplyView, groupNoteView;
    public TextView unreadView, replyCountView;
    public View replyContainer, pinStatusView;

    public MsgStatusViewHolder(ChatFragment fragment, View root) {
        chatFragment = fragment;
        rootView = root;
        // The fragment must already be attached so that getActivity is non-null. That activity is
        // captured once and used for dialogs and activity launches.
        activity = fragment.getActivity();
        initViews(root);
    }

    private void updateDotStatus(RecMessageItem msgItem, ReferenceData data) {
        // Applies only to msgType 3 from another user. The dot shows for status 0 in an unmuted
        // chat and is otherwise INVISIBLE, so it keeps its layout space.
        if (msgItem.msgType == 3 && !Me.get().isCurrentMe(msgItem.fromUserId)) {
            dotView.setVisibility(msgItem.status == 0
                    && !data.isMuted
                    ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void updateRightStatus(RecMessageItem msgItem, ReferenceData data) {
        // 发送中
        if (msgItem.status == 3
                && msgItem.msgType != 4
                && msgItem.ftype != 3) {
            loadingView.setVisibility(View.VISIBLE);
        } else if (msgItem.status == 5) {
            // 发送失败，可重发
            resendButton.setVisibility(View.VISIBLE);
            // Only the current user's own messages get a resend action. For other senders the
            // button is visible, but its listener is cleared so a handler left from a recycled
            // bind cannot fire.
            if (Me.get().isCurrentMe(msgItem.fromUserId)) {
                resendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogFactory.createNormalDialogWithFlags(activity, null,
                                FlutterMultiLangModel.getFormattedText("dialog_resend_content",
                                        null),
                                FlutterMultiLangModel.getFormattedText("dialog_resend_cancle",
                                        null),
                                null,
                                FlutterMultiLangModel.getFormattedText("dialog_resend_sure", null),
                                new MyDialogBase.onBtnClickListener() {
                                    @Override
                                    public void onBtnClick(View view) {
                                        // Runs only after the confirmation button is pressed, and
                                        // resends the msgItem captured at this bind.
                                        chatFragment.resendMessage(msgItem);
                                    }
                                }, false, false);
                    }
                });
            } else {
                resendButton.setOnClickListener(null);
            }
        }

        // Muted chats skip every count, reminder and assistant indicator in this block.
        if (!data.isMuted) {
            if (data.group != null) {
                // The unread label is considered when latestMsgId or sendTime is empty, when
                // sendTime sorts after latestMsgId as a string, when the group has no last
                // message, or when that last message has type 101.
                if (data.group != null && data.group.groupType == 1) {
                    // find unread count.
                    if (TextUtils.isEmpty(referenceData.latestMsgId)
                            || TextUtils.isEmpty(msgItem.sendTime)
                            || 0 < msgItem.sendTime.compareTo(referenceData.latestMsgId)
                            || null == data.group.lastMsg
                            || 101 ==
                            data.group.lastMsg.msgType) {
                        if (null != data.unreadCounts) {
                            // A missing map entry counts as 0. The label shows fixed text rather
                            // than the number, so counts of 1 and 5 look the same.
                            int count = null == data.unreadCounts.get(msgItem.msgId) ? 0 :
                                    data.unreadCounts.get(msgItem.msgId);
                            if (0 < count) {
                                inflateReplyContainer();
                                unreadView.setVisibility(View.VISIBLE);
                                unreadView.setText(FlutterMultiLangModel.getFormattedText(
                                        "chat_text_single_unread", null));
                                unreadView.setTextColor(SkinManager.INSTANCE.getColor(R.color
                                        .blue_common_3));
                                unreadView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Reads referenceData at click time, so the group comes
                                        // from the latest bind; startUnreadUsersActivity repeats
                                        // the groupType 1 check.
                                        startUnreadUsersActivity(referenceData.group, msgItem);
                                    }
                                });
                            }
                        }
                    }

                    // 私聊强提醒
                    if (msgItem.reminderCount >= 0 && ChatReminderHelper.INSTANCE
                            .isEnabled()) {
                        inflateReplyContainer();
                        reminderCountView.setVisibility(View.VISIBLE);

                        // A reminderCount of 0 gets the viewed text and any positive count gets
                        // the not-viewed text; negative counts skip the label entirely.
                        if (msgItem.reminderCount == 0) {
                            reminderCountView.setText(FlutterMultiLangModel.getFormattedText(
                                    "im_reminder_strong_viewed", null));
                        } else {
                            reminderCountView.setText(FlutterMultiLangModel.getFormattedText(
                                    "im_reminder_strong_not_viewed", null));
                        }
                        reminderCountView.setTextColor(SkinManager.INSTANCE.getColor(R.color.blue_common_3));
                    }
                }
            }

            /*
             * 群消息未读人数
             */
            if (data.group != null && data.group.groupType == 2) {
                // Here the label shows the actual count; for example, a map value of 4 fills
                // chat_text_multi_unread with 4.
                if (null != data.unreadCounts && null != data.unreadCounts.get(msgItem.msgId)
                        && 0 < data.unreadCounts.get(msgItem.msgId)) {
                    inflateReplyContainer();
                    unreadView.setVisibility(View.VISIBLE);
                    unreadView.setText(FlutterMultiLangModel.getFormattedArgs("chat_text_multi_unread", null, data.unreadCounts.get(msgItem.msgId)));
                    unreadView.setTextColor(SkinManager.INSTANCE.getColor(R.color.blue_common_3));
                    unreadView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(activity, MsgUnreadUsersActivity.class);
                            i.putExtra("groupId", referenceData.groupId);
                            i.putExtra("msgId", msgItem.msgId);
                            // Uses the same request code, 0x2d, as startUnreadUsersActivity, but
                            // passes referenceData.groupId instead of the group object's id.
                            activity.startActivityForResult(i, 0X2d);
                        }
                    });
                }

                // 多人聊天@人数
                if (msgItem.reminderCount > 0 && ChatReminderHelper.INSTANCE.isEnabled()) {
                    // Unlike the groupType 1 branch, which accepts a count of zero, this branch
                    // needs a positive reminder count.
                    inflateReplyContainer();
                    reminderCountView.setVisibility(View.VISIBLE);

                    // String.format fills the localized pattern with the count, so that pattern
                    // must contain a matching placeholder.
                    reminderCountView.setText(String.format(
                            FlutterMultiLangModel.getFormattedText("im_reminder_people", null),
                            msgItem.reminderCount));
                    reminderCountView.setTextColor(SkinManager.INSTANCE.getColor(R.color.blue_common_3));
                    reminderCountView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startReminderUsersActivity(referenceData.group, msgItem);
                        }
                    });
                }
            }
            // The assistant tip shows for any group type whenever the message is flagged as an
            // assistant reply.
            if (data.group != null && msgItem.assistantReply) {
                inflateReplyContainer();
                assistantReplyView.setVisibility(View.VISIBLE);
                assistantReplyView.setText(FlutterMultiLangModel.getFormattedText(
                        "im_chat_ai_replied_tip", null));
            }
        }
    }

    private void inflateReplyContainer() {
        // Once replyContainer has been found, later calls return at once. If it was not found, the
        // lookups are repeated on each call.
        if (null != replyContainer) {
            return;
        }

        View v = rootView.findViewById(R.id
                .ll_reply_and_unread_count_container_layout);
        // The stub is inflated only while the id still resolves to a ViewStub; afterwards, the
        // label views are looked up from rootView directly.
        if (v instanceof ViewStub) {
            ((ViewStub)v).inflate();
        }

        // 获取到可视了，就取reply_unread
        unreadView = (TextView) rootView.findViewById(R.id
                .tv_unreads_bottom);
        reminderCountView = (TextView) rootView.findViewById(R.id
                .tv_reminder_count);
        assistantReplyView = rootView.findViewById(R.id.tv_assistant_reply);
        groupNoteView = rootView.findViewById(R.id.tv_group_note);
        replyCountView = (TextView) rootView.findViewById(R.id.tv_reply_count);
        replyContainer = rootView.findViewById(R.id
                .ll_reply_and_unread_count_container);
    }

    /**
     * 启动以读用户查看页面
     */
    private void startUnreadUsersActivity(Group group, RecMessageItem msgItem) {
        // Opens the list only for groupType 1 and a non-null message, matching the branch that
        // installs this click.
        if (null == group || 1 != group.groupType) {
            return;
        }
        if (null == msgItem) {
            return;
        }
        Intent i = new Intent();
        i.setClass(activity, MsgUnreadUsersActivity.class);
        i.putExtra("groupId", group.groupId);
        i.putExtra("msgId", msgItem.msgId);
        activity.startActivityForResult(i, 0x2d);
    }

    /**
     * 以读提醒用户列表
     */
    private void startReminderUsersActivity(Group group, RecMessageItem msgItem) {
        // Opens the reminder list only for multi-chat groups. Request code 0x2e keeps its result
        // apart from the unread list's 0x2d.
        if (null == group || !group.isMultiChat()) {
            return;
        }
        if (null == msgItem) {
            return;
        }

        Intent i = new Intent();
        i.setClass(activity, MsgReminderUsersActivity.class);
        i.putExtra("groupId", group.groupId);
        i.putExtra("msgId", msgItem.msgId);
        activity.startActivityForResult(i, 0x2e);
    }

    private void onReplyCountClick(final RecMessageItem item, final View v) {
        // Opens the reply detail using the message's own groupId and msgId.
        chatFragment.openReplyDetail(item.groupId, item.msgId);
    }

    private void onGroupSolitaireClick(final RecMessageItem item, View v) {
        // Sends the text returned by parseChainId to the group through the fragment.
        chatFragment.sendTextToGroup(item.parseChainId());
    }

    private void initViews(View root) {
        // Only views that exist without inflation are looked up here; the reply row views remain
        // null until inflateReplyContainer.
        resendButton = root.findViewById(R.id.chatting_msg_item_resend);
        dotView = root.findViewById(R.id.chatting_msg_item_dot);
        loadingView = root.findViewById(R.id.chatting_msg_item_loading);
        pinStatusView = root.findViewById(R.id.chatting_msg_item_pin_status);
    }

    /**
     * Reply row views are skipped while they are null. pinStatusView is not reset here, because
     * bind sets it only after its null check.
     */
    private void hideAllStatusViews() {
        // reset
        if (null != loadingView) loadingView.setVisibility(View.GONE);
        if (null != resendButton) resendButton.setVisibility(View.GONE);
        if (null != dotView) dotView.setVisibility(View.GONE);
        if (null != unreadView) unreadView.setVisibility(View.GONE);
        if (null != reminderCountView) reminderCountView.setVisibility(View.GONE);
        if (null != replyCountView) replyCountView.setVisibility(View.GONE);
        if (null != assistantReplyView) assistantReplyView.setVisibility(View.GONE);
        if (null != groupNoteView) groupNoteView.setVisibility(View.GONE);
    }

    public void bind(final RecMessageItem msg, final ReferenceData data) {
        // Resetting first means a recycled holder shows nothing from its previous message, even
        // when data or msg is null and bind returns early.
        hideAllStatusViews();

        if (null == data
                || null == msg) {
            return;
        }

        // Stored for click handlers, which read it when clicked rather than at bind time.
        referenceData = data;

        // left side.
        if (msg.isLeftShow()) {
            updateDotStatus(msg, data);
        } else {
            updateRightStatus(msg, data);
        }

        // The reply count shows only in unmuted chats with a positive replyCount, and clicking it
        // opens the reply detail.
        if (!data.isMuted && msg.replyCount > 0) {// 有回复消息
            inflateReplyContainer();
            if (null != replyCountView) {
                replyCountView.setVisibility(View.VISIBLE);
                replyCountView.setText(FlutterMultiLangModel.getFormattedArgs("msg_reply_count", null,msg.replyCount));
                replyCountView.setOnClickListener(view -> onReplyCountClick(msg, view));
            }
        }

        // The pin view carries the message as its tag and shares data.contentClickListener. An
        // unpinned message uses INVISIBLE so the view keeps its layout space.
        pinStatusView.setTag(msg);
        pinStatusView.setOnClickListener(data.contentClickListener);
        pinStatusView.setVisibility(msg.pin ? View.VISIBLE : View.INVISIBLE);

        // 处理群接龙
        if (!TextUtils.isEmpty(msg.parseChainId())) {
            // A non-empty chain id forces inflation first, so groupNoteView exists for the check
            // that follows.
            inflateReplyContainer();
        }
        if (!TextUtils.isEmpty(msg.parseChainId()) && null != groupNoteView) {
            groupNoteView.setText(FlutterMultiLangModel.getFormattedText(
                    "im_group_solitaire_participate", null));
            groupNoteView.setVisibility(View.VISIBLE);
            groupNoteView.setOnClickListener(
                    view -> onGroupSolitaireClick(msg, view));
        }
    }

    public boolean hasVisibleStatus() {
        // Only the reply count, unread and reminder labels count; the assistant tip and group note
        // do not. Returns false when the row was never inflated.
        boolean hasReplyCount = null != replyCountView
                && replyCountView.getVisibility() == View.VISIBLE;
        boolean hasUnread = null != unreadView
                && unreadView.getVisibility() == View.VISIBLE;
        boolean hasReminderCount = null != reminderCountView
                && reminderCountView.getVisibility() == View.VISIBLE;
        return hasReplyCount || hasUnread || hasReminderCount;
    }
}
