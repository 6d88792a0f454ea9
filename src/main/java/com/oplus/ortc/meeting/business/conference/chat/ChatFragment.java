/*
 * Chat screen of a meeting room. It restores the room's cached messages into a list shown by
 * ChatMessageAdapter, reads text from the ChatInput widget and sends it through the engine held by
 * MeetingState, and appends each incoming ChatMessage that EventBus delivers. The chosen recipient
 * is stored in the host MeetingRoomActivity's chatToUserId and chatSenderName, where "-1" means
 * everyone. getUsersInfo rebuilds the list of recipients the picker offers and falls back to
 * everyone when the chosen user is no longer present. Outgoing messages and the per-room notify
 * flag are saved through AppContextHolder, while received messages are kept only in this
 * fragment's list.
 */
package com.oplus.ortc.meeting.business.conference.chat;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearEditText;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.heytap.nearx.uikit.widget.panel.NearBottomSheetDialog;
import com.oplus.ortc.engine.def.ChatMessage;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.meeting.R;
import com.oplus.ortc.meeting.base.BaseFragment2;
import com.oplus.ortc.meeting.base.BasePresenter2;
import com.oplus.ortc.meeting.baselib.util.Logger2;
import com.oplus.ortc.meeting.bean.ChatMessageData;
import com.oplus.ortc.meeting.bean.MeetInfo;
import com.oplus.ortc.meeting.business.conference.room.MeetingRoomActivity;
import com.oplus.ortc.meeting.business.conference.room.MeetingState;
import com.oplus.ortc.meeting.util.AppContextHolder;
import com.oplus.ortc.meeting.util.ToastUtil;
import com.oplus.ortc.meeting.util.UserOrderUtil;
import com.oplus.ortc.meeting.widget.adapter.AttendeeAdapter;
import com.oplus.ortc.meeting.widget.adapter.ChatMessageAdapter;
import com.oplus.ortc.meeting.widget.view.chatinput.ChatInput;
import com.oplus.ortc.meeting.widget.view.chatinput.ChatInputViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatFragment extends BaseFragment2 {
    /**
     * These four views are assigned by ChatFragment_ViewBinding and set to null again by its
     * unbind; initView looks up rcyChatContent and inputExtension a second time.
     */
    @BindView(R.id.appBarLayout)
    NearAppBarLayout mAppBarLayout;
    @BindView(R.id.imv_notify)
    ImageView imvNotify;
    @BindView(R.id.rcy_chat_content)
    NearRecyclerView rcyChatContent;
    @BindView(R.id.input_container)
    ChatInput inputExtension;

    /**
     * Child views of the ChatInput widget, taken from inputExtension in initView; they are null
     * until then.
     */
    public NearEditText nearEditText;
    public View llSendAll;
    public NearButton btnSend;
    public TextView tvSendAll;

    /**
     * Backing list of chatAdapter, so adapter positions index straight into it.
     */
    private List<ChatMessageData> messageList = new ArrayList<>();
    private ChatMessageAdapter chatAdapter;
    private MeetInfo meetInfo;
    /**
     * Recipients for the picker: an everyone entry with id "-1", then the real users sorted by
     * host, without the local user; showCheckAlertDialog builds its adapter over whatever list
     * this field holds when the picker opens.
     */
    private List<UserInfo> orderUserList = new ArrayList<>();
    /**
     * Per-room flag loaded from and saved to AppContextHolder; it decides the notify icon and
     * which branch onClick takes.
     */
    private boolean chatNotifyStatus;
    private NearBottomSheetDialog checkDialog;
    private AttendeeAdapter checkAdapter;
    /**
     * Sender of every outgoing ChatMessage; set from outside through setSelfUserInfo.
     */
    private UserInfo mSelfUserInfo;
    private ChatInputViewModel mChatInputViewModel;

    /**
     * initData reads the info back under the same "conference_info" key and dereferences its
     * roomId, so the argument must not be null.
     */
    public static ChatFragment getInstance(MeetInfo meetInfo) {
        ChatFragment chatFragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("conference_info", meetInfo);
        chatFragment.setArguments(bundle);
        return chatFragment;
    }

    /**
     * No contract and no presenter (see getPresenter); this fragment works directly with
     * MeetingState and AppContextHolder.
     */
    @Override
    public Object getContract() {
        return null;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.omeet_fragment_chat;
    }

    @Override
    public void initData() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        meetInfo = getArguments().getParcelable("conference_info");
        chatNotifyStatus = AppContextHolder.getChatNotifyStatus(meetInfo.roomId);
        imvNotify.setImageResource(chatNotifyStatus ? R.drawable.omeet_icon_notify_on : R.drawable.omeet_icon_notify_off);
        List<ChatMessageData> cache = AppContextHolder.getChatMessages(meetInfo.roomId);
        // A missing or empty cache leaves the list empty.
        if (cache != null && cache.size() != 0) {
            messageList.addAll(cache);
        }
        chatAdapter = new ChatMessageAdapter(R.layout.omeet_item_chat, messageList);
        // Clicking a message offers to send it again
        chatAdapter.setClickListener(position -> {
            AlertDialog.Builder sendFailDialog= new NearAlertDialog.Builder(mContext)
                    .s(17)
                    .o(R.string.omeet_send_failed)
                    .f(R.string.omeet_checked_network)
                    .l(R.string.omeet_send_again, (dialogInterface, which) -> {
                        // The adapter's click position indexes messageList, since that list backs
                        // the adapter; the resend goes to the stored target id, which is the
                        // bindPeer id when btnSend replaced the chosen user.
                        ChatMessageData messageData = messageList.get(position);
                        String newUserID = messageData.getSendMessageId();
                        String newMessage = messageData.getChatMessage().getMessage();

                        messageData.setShowProgressbar(true);
                        chatAdapter.notifyDataSetChanged();
                        // A null engine counts as a failed resend, and the result overwrites the
                        // message's success flag.
                        boolean reSendState = MeetingState.getInstance().getEngine() != null && MeetingState.getInstance().getEngine().sendMessage(newUserID, newMessage);
                        messageData.setShowProgressbar(false);
                        messageData.setSendSucceed(reSendState);
                        chatAdapter.notifyDataSetChanged();
                        dialogInterface.dismiss();
                    })
                    .m(Color.parseColor("#00B288"))
                    .h(R.string.omeet_cancel, (dialogInterface, which) -> dialogInterface.dismiss())
                    .d(true);
            sendFailDialog.a().show();
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Both this and the scroll after setAdapter aim at the last item, so the newest message is
        // in view.
        layoutManager.scrollToPositionWithOffset(chatAdapter.getItemCount() - 1, Integer.MAX_VALUE);
        rcyChatContent.setLayoutManager(layoutManager);
        rcyChatContent.setAdapter(chatAdapter);
        rcyChatContent.scrollToPosition(chatAdapter.getItemCount() - 1);
        ViewModelProvider.Factory factory = new ViewModelProvider.AndroidViewModelFactory(AppContextHolder.getApplication());
        // The factory and owner scope the ViewModel to this fragment.
        mChatInputViewModel = new ViewModelProvider(this, factory).get(ChatInputViewModel.class);
        // On each expand-state change the list scrolls to the newest message 150 ms later; the
        // null check covers unbind clearing the field before the delay ends.
        mChatInputViewModel.getExpandState().observe(getViewLifecycleOwner(), it -> rcyChatContent.postDelayed(() -> {
            if (rcyChatContent != null) {
                rcyChatContent.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        }, 150L));
        // Writes tvSendAll, which initView assigns, so it relies on initView having run.
        getUsersInfo();
    }

    @Override
    public void initView() {
        // Installs this fragment's toolbar as the activity's action bar; the navigation button is
        // forwarded to callBack only when one is set.
        mContext.mToolbar = mContentView.findViewById(R.id.toolbar);
        mContext.setSupportActionBar(mContext.mToolbar);
        mContext.showSmallTitle(false, true);
        mContext.mToolbar.setNavigationOnClickListener(v -> {
            if (callBack != null) {
                callBack.onBack();
            }
        });
        rcyChatContent = mContentView.findViewById(R.id.rcy_chat_content);
        inputExtension = mContentView.findViewById(R.id.input_container);
        inputExtension.attach(this);
        nearEditText= inputExtension.getInputEditText();
        llSendAll = inputExtension.getLlSendAll();
        tvSendAll = inputExtension.getTvSendAll();
        btnSend = inputExtension.getBtnSend();
        nearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled only while the box holds non-blank text.
                inputExtension.getBtnSend().setEnabled(s.toString().trim().length() != 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                btnSend.setEnabled(s.toString().trim().length() != 0);
            }
        });
        // Opens the recipient picker.
        llSendAll.setOnClickListener(v -> {
            showCheckAlertDialog(mContext);
        });

        btnSend.setOnClickListener(v -> {
            // Without an engine the tap does nothing: the text stays in the box and nothing is
            // cached.
            if (MeetingState.getInstance().getEngine() == null) {
                return;
            }
            String sendMessage = nearEditText.getText().toString().trim();//获取消息内容
            String targetUserId = null;
            String targetUserName = null;
            if (!((MeetingRoomActivity)mContext).chatToUserId.equals("-1")) {//不是广播
                targetUserId = ((MeetingRoomActivity) mContext).chatToUserId;
                targetUserName = ((MeetingRoomActivity) mContext).chatSenderName;
                // Find the chosen user; if their metadata holds meetingRoler equal to 3, the
                // message goes to the id stored under bindPeer, while the name shown stays the
                // chosen user's. The loop stops at the first id match, and if reading the metadata
                // throws, the error is logged and the search goes on with the next user.
                List<UserInfo> allUserList = MeetingState.getInstance().allUsers;
                for (int i = 0; i < allUserList.size(); i++) {
                    try {
                        if (allUserList.get(i).mUserId.equals(targetUserId)) {
                            if (allUserList.get(i).getMetaData() != null) {
                                if (allUserList.get(i).getMetaData().has("meetingRoler") && allUserList.get(i).getMetaData().getInt("meetingRoler") == 3) {
                                    targetUserId = allUserList.get(i).getMetaData().getString("bindPeer");
                                }
                            }
                            break;
                        }
                    } catch (Exception e) {
                        Logger2.log(TAG, "getUsersInfo() : " + Log.getStackTraceString(e));
                    }
                }
            } else {
                // For everyone, targetUserId stays null, so the third ChatMessage argument below
                // is false and the stored target id is null.
                targetUserName = getString(R.string.omeet_send_all_dec);
            }
            // The engine's boolean result becomes the message's success flag; a failed message is
            // still cached and shown.
            boolean result = MeetingState.getInstance().getEngine().sendMessage(targetUserId, sendMessage);

            ChatMessage chatMessage = new ChatMessage(mSelfUserInfo, sendMessage, targetUserId != null);
            ChatMessageData newMessageData = new ChatMessageData(true, chatMessage);
            newMessageData.setSendMessageId(targetUserId);
            newMessageData.setTargetUserName(targetUserName);
            newMessageData.setShowProgressbar(false);
            newMessageData.setSendSucceed(result);

            // Clearing the box also triggers the TextWatcher, which disables send for empty text.
            nearEditText.setText("");
            btnSend.setEnabled(false);

            // Saved to the per-room cache so initData restores it when the fragment is created
            // again.
            AppContextHolder.saveChatMessage(meetInfo.roomId, newMessageData);
            messageList.add(newMessageData);
            chatAdapter.notifyDataSetChanged();
            rcyChatContent.scrollToPosition(chatAdapter.getItemCount() - 1);
        });

        // Any touch on the message list collapses the input panel; returning false leaves
        // scrolling and item clicks working.
        rcyChatContent.setOnTouchListener((View v, MotionEvent event) -> {
            closeExpand();
            return false;
        });
    }

    @Override
    public BasePresenter2 getPresenter() {
        return null;
    }

    /**
     * The null check covers touches that arrive before initData has created the ViewModel.
     */
    private void closeExpand() {
        if (mChatInputViewModel != null) {
            mChatInputViewModel.collapse();
        }
    }

    /**
     * 获取信令中用户信息
     */
    private void getUsersInfo() {
        // Without an engine the recipient list and the current choice are left unchanged.
        if (MeetingState.getInstance().getEngine() == null) {
            return;
        }

        List<UserInfo> userList = MeetingState.getInstance().realUsers;
        Logger2.log(TAG, "size = " + userList.size());
        orderUserList.clear();
        // realUsers is copied in, so the removal below works on this fragment's copy.
        orderUserList.addAll(userList);
        String hostUserId;
        UserInfo hostInfo = MeetingState.getInstance().hostInfo;
        // With no host known, an empty id is passed to the host sort.
        hostUserId = hostInfo == null ? "" : MeetingState.getInstance().hostInfo.mUserId;
        String selfUserId = MeetingState.getInstance().selfUserInfo.mUserId;
        orderUserList = UserOrderUtil.sortByHost(hostUserId,orderUserList);
        UserInfo userGlobal = new UserInfo();
        userGlobal.mUserId = "-1";
        userGlobal.mUserName = getString(R.string.omeet_send_all_dec);
        // Added after sorting so the everyone entry stays first.
        orderUserList.add(0,userGlobal);
        boolean bIfInList = false;
        String chatUserName = "";
        // One pass both finds the current recipient's name and drops the local user. Example:
        // chatToUserId "-1" matches the everyone entry, so the choice holds and the label shows
        // its name; if the chosen user has left, nothing matches and the choice falls back to
        // "-1".
        Iterator<UserInfo> it = orderUserList.iterator();
        while (it.hasNext()) {
            UserInfo user = it.next();
            if (((MeetingRoomActivity)mContext).chatToUserId.equals(user.mUserId)) {
                chatUserName = user.mUserName;
                bIfInList = true;
            }
            if (user.mIsMySelf) {
                it.remove();
            }
        }
        if (!bIfInList) {
            ((MeetingRoomActivity)mContext).chatToUserId = "-1";
        } else {
            ((MeetingRoomActivity)mContext).chatSenderName = chatUserName;
        }
        tvSendAll.setText(!bIfInList ?  getString(R.string.omeet_send_all_dec) : chatUserName);
        // checkAdapter exists only after the picker has been opened once.
        if (checkAdapter != null) {
            checkAdapter.notifyDataSetChanged();
        }
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.imv_notify)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_notify:
                // Turning notifications off asks for confirmation first; turning them on happens
                // at once.
                if (chatNotifyStatus) {
                    AlertDialog.Builder builder=  new NearAlertDialog.Builder(mContext)
                            .o(R.string.omeet_close_chat_notify)
                            .f(R.string.omeet_not_see_notify)
                            .l(R.string.omeet_close_notify, (dialogInterface, which) -> {
                                updateNotifyStatus(false);
                                dialogInterface.dismiss();
                            })
                            .h(R.string.omeet_cancel, (dialogInterface, which) -> {
                                dialogInterface.dismiss();
                            })
                            .m(Color.parseColor(getString(R.string.omeet_red_color_FA3842)));
                            builder.a().show();
                } else {
                    updateNotifyStatus(true);
                }
                break;
        }
    }

    /**
     * Each incoming message is added as received (first argument false) on the main thread, and
     * the list scrolls smoothly to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatMessage chatMessage) {
        ChatMessageData chatMessageData = new ChatMessageData(false, chatMessage);
        messageList.add(chatMessageData);
        chatAdapter.notifyDataSetChanged();
        rcyChatContent.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
    }

    /**
     * Updates the field, the icon while the view is still bound, the saved per-room flag and a
     * toast, in that order; meetInfo must already be set.
     */
    public void updateNotifyStatus(boolean status) {
        chatNotifyStatus = status;
        if (imvNotify != null) {
            imvNotify.setImageResource(chatNotifyStatus ? R.drawable.omeet_icon_notify_on : R.drawable.omeet_icon_notify_off);
        }
        AppContextHolder.saveChatNotifyStatus(meetInfo.roomId, chatNotifyStatus);
        ToastUtil.showResToastDelayed(chatNotifyStatus ? R.string.omeet_chat_notify_opened : R.string.omeet_chat_notify_closed);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the input widget with the view; the null check makes a second call harmless.
        if (inputExtension != null) {
            inputExtension.release();
            inputExtension = null;
        }
    }

    @Override
    public void onDestroy() {
        // The picker sheet is dismissed only if it was ever created.
        EventBus.getDefault().unregister(this);
        if (checkDialog != null) {
            checkDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        inputExtension.resume();
    }

    /**
     * Rebuilds the recipient list and checks the current recipient again through getUsersInfo.
     */
    public void notifyData() {
        getUsersInfo();
    }

    /**
     * Each call builds a new sheet and adapter over orderUserList; picking an entry stores its id
     * and name in the host activity, updates the label and closes the sheet.
     */
    private void showCheckAlertDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.omeet_layout_chat_check_dialog, null);
        NearRecyclerView ryc = view.findViewById(R.id.rcy_attendee_list);
        View ivCancel = view.findViewById(R.id.iv_cancel);
        checkAdapter = new AttendeeAdapter(R.layout.omeet_item_check, orderUserList);
        checkAdapter.setOnItemClickListener((adapter, view1, position) -> {
            ((MeetingRoomActivity) mContext).chatToUserId = orderUserList.get(position).mUserId;
            ((MeetingRoomActivity) mContext).chatSenderName = orderUserList.get(position).mUserName;
            tvSendAll.setText(orderUserList.get(position).mUserName);
            checkAdapter.notifyDataSetChanged();
            if (checkDialog != null) {
                checkDialog.dismiss();
            }
        });
        ryc.setLayoutManager(new LinearLayoutManager(mContext));
        ryc.setAdapter(checkAdapter);
        ivCancel.setOnClickListener(v -> {
            if (checkDialog != null) {
                checkDialog.dismiss();
            }
        });
        // The list height is fixed at three quarters of the screen, rounded down by integer math:
        // a 2400 px screen gives 1800 px.
        int height = getResources().getDisplayMetrics().heightPixels * 3 / 4;
        ViewGroup.LayoutParams lp = ryc.getLayoutParams();
        lp.height = height;
        ryc.setLayoutParams(lp);
        // checkDialog holds only the newest sheet, the one the cancel button, item clicks and
        // onDestroy dismiss.
        checkDialog = new NearBottomSheetDialog(getActivity(), com.heytap.nearx.uikit.R.style.NXDefaultBottomSheetDialog);
        checkDialog.i1(false);
        checkDialog.setContentView(view);
        checkDialog.show();
    }

    public void setSelfUserInfo(UserInfo mSelfUserInfo) {
        this.mSelfUserInfo = mSelfUserInfo;
    }
}
