/*
 * Binds chat messages into a row layout that contains both an incoming and an outgoing container,
 * showing only one of them depending on isSentByMe. Outgoing rows show the text, a sending
 * progress bar, a private-chat label that names the target and a failure icon. Incoming rows show
 * the text and the sender's name in either public or private wording. Taps on the failure icon are
 * passed, with the row position, to the listener registered through setClickListener.
 */
package com.oplus.ortc.meeting.widget.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.meeting.R;
import com.oplus.ortc.meeting.baselib.view.recyclerview.ItemViewHolder;
import com.oplus.ortc.meeting.baselib.view.recyclerview.RecyclerViewHolder;
import com.oplus.ortc.meeting.bean.ChatMessageData;

import java.util.List;

/**
 * 聊天消息适配器
 */
public class ChatMessageAdapter extends RecyclerViewHolder<ChatMessageData, ItemViewHolder> {
    /**
     * Must be set before a failure icon can be tapped; it receives the position captured when the
     * row was bound.
     */
    public OnItemClickListener2 clickListener;

    public ChatMessageAdapter(int layoutResId, @Nullable List<ChatMessageData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull ItemViewHolder helper, ChatMessageData item, int position) {
        RelativeLayout rlSenderContainer = helper.getView(R.id.rl_sender_container);
        RelativeLayout rlMineContainer = helper.getView(R.id.rl_mine_container);
        TextView tvSenderName = helper.getView(R.id.tv_sender_name);
        TextView tvMineName = helper.getView(R.id.tv_mine_name);
        TextView tvSenderMsg = helper.getView(R.id.tv_sender_msg);
        TextView tvMineMsg = helper.getView(R.id.tv_mine_msg);
        TextView tvPrivateSender = helper.getView(R.id.private_sender);
        TextView tvPrivateMine = helper.getView(R.id.private_mine);
        ProgressBar prbSend = helper.getView(R.id.prb_send);
        ImageView imvFailed = helper.getView(R.id.imv_failed);

        // 显示发送/接收消息的容器
        rlSenderContainer.setVisibility(item.isSentByMe() ? View.GONE : View.VISIBLE);
        rlMineContainer.setVisibility(item.isSentByMe() ? View.VISIBLE : View.GONE);

        // The message's UserInfo is only used for incoming messages, where it supplies the sender
        // name.
        UserInfo user = item.getChatMessage().getUserInfo();
        if (item.isSentByMe()) { // 自己发送的消息
            tvMineMsg.setText(item.getChatMessage().getMessage());
            // The progress bar depends only on the item's flag and is hidden or shown
            // independently of the failure icon.
            prbSend.setVisibility(item.getShowProgressBar() ? View.VISIBLE : View.GONE);

            if (item.getChatMessage().isPrivate()) {
                tvPrivateMine.setVisibility(View.VISIBLE);
                tvMineName.setText(context.getString(R.string.omeet_private_chat_by_me, item.getTargetUserName()));
                // Layout params belong to a recycled view, so each branch must set the
                // end-alignment rule explicitly: private messages remove it and public ones add it
                // back, otherwise a row would keep the previous message's alignment.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvMineName.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            } else {
                tvPrivateMine.setVisibility(View.GONE);
                tvMineName.setText(context.getString(R.string.omeet_myself));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvMineName.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            }

            // The failure icon is visible whenever isSendSucceed is false.
            imvFailed.setVisibility(item.isSendSucceed() ? View.GONE : View.VISIBLE);
        } else { // 别人发送的消息
            tvSenderMsg.setText(item.getChatMessage().getMessage());

            if (item.getChatMessage().isPrivate()) {
                tvPrivateSender.setVisibility(View.VISIBLE);
                // The sender's name is formatted into the string resource for private or public
                // wording.
                tvSenderName.setText(context.getString(R.string.omeet_private_chat_by_other, user.mUserName));
            } else {
                tvPrivateSender.setVisibility(View.GONE);
                tvSenderName.setText(context.getString(R.string.omeet_public_chat_by_other, user.mUserName));
            }
        }

        // The listener is replaced on every bind and captures the position at bind time, not at
        // click time.
        imvFailed.setOnClickListener(v -> onFailedIconClick(position, v));
    }

    public void setClickListener(OnItemClickListener2 clickListener) {
        this.clickListener = clickListener;
    }

    private void onFailedIconClick(int pos, View v) {
        // Only the position is forwarded; the clicked view is not used.
        clickListener.onItemClick(pos);
    }

    /**
     * Callback for failure-icon taps that receives the row position.
     */
    public interface OnItemClickListener2 {
        void onItemClick(int position);
    }
}
