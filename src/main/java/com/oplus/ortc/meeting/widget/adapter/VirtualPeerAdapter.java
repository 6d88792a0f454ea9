/*
 * Binds rows for call invitees from VirtualPeer: a one-letter avatar, the full name, and a
 * call-state icon and text whose wording and color follow the numeric status. Both bind entry
 * points go through bindItem, and the avatar color cycles by adapter position as in the other list
 * adapters.
 */
package com.oplus.ortc.meeting.widget.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.ortc.meeting.R;
import com.oplus.ortc.meeting.baselib.view.recyclerview.BaseViewHolder;
import com.oplus.ortc.meeting.baselib.view.recyclerview.RecyclerViewHolder;
import com.oplus.ortc.meeting.bean.VirtualPeer;

import java.util.List;

public class VirtualPeerAdapter extends RecyclerViewHolder<VirtualPeer, BaseViewHolder> {
    public VirtualPeerAdapter(int layoutResId, @Nullable List<VirtualPeer> dataList) {
        super(layoutResId, dataList);
    }

    private void bindItem(@NonNull BaseViewHolder holder, VirtualPeer item, int position, List<Object> payloads) {
        TextView tvAttendName = holder.getView(R.id.tv_attend_call_name);
        TextView tvAttendFullName = holder.getView(R.id.tv_attend_call_fullname);
        ImageView callStateIv = holder.getView(R.id.iv_call_state);
        TextView callStateTv = holder.getView(R.id.call_state);

        // A null or empty display name leaves the avatar blank instead of taking a substring.
        if (TextUtils.isEmpty(item.displayName) || item.displayName.length() < 1) {
            tvAttendName.setText("");
        } else {
            tvAttendName.setText(item.displayName.substring(0, 1));
        }
        // TextView shows a null display name as empty text.
        tvAttendFullName.setText(item.displayName);

        // 1: 呼叫中, 2: 拒绝, 3: 超时, 4: 忙线
        switch (item.status) {
            // Only the calling state shows the icon, and its text is green.
            case 1:
                callStateIv.setVisibility(View.VISIBLE);
                callStateTv.setText(mContext.getResources().getString(R.string.omeet_calling));
                callStateTv.setTextColor(mContext.getResources().getColor(R.color.omeet_color_green_00B288));
                break;
            // Timeout, refuse and busy hide the icon and use the same red text color.
            case 3:
                callStateIv.setVisibility(View.GONE);
                callStateTv.setText(mContext.getResources().getString(R.string.omeet_call_timeout));
                callStateTv.setTextColor(mContext.getResources().getColor(R.color.omeet_color_red_FA3842));
                break;
            case 2:
                callStateIv.setVisibility(View.GONE);
                callStateTv.setText(mContext.getResources().getString(R.string.omeet_call_refuse));
                callStateTv.setTextColor(mContext.getResources().getColor(R.color.omeet_color_red_FA3842));
                break;
            case 4:
                callStateIv.setVisibility(View.GONE);
                callStateTv.setText(mContext.getResources().getString(R.string.omeet_call_busy));
                callStateTv.setTextColor(mContext.getResources().getColor(R.color.omeet_color_red_FA3842));
                break;
            // A status outside 1 to 4 sets nothing, so a reused row keeps whatever icon
            // visibility, text and color it last had.
            default:
                break;
        }

        // Position 8 gives 8 % 7 = 1 and the second drawable; positions 6, 13 and 20 take the
        // final else.
        int index = position % 7;
        if (index == 0) {
            tvAttendName.setBackgroundResource(R.drawable.omeet_shape_circle_becc66_bg);
        } else if (index == 1) {
            tvAttendName.setBackgroundResource(R.drawable.omeet_shape_circle_81cc66_bg);
        } else if (index == 2) {
            tvAttendName.setBackgroundResource(R.drawable.omeet_shape_circle_66ccb4_bg);
        } else if (index == 3) {
            tvAttendName.setBackgroundResource(R.drawable.omeet_shape_circle_669ccc_bg);
        } else if (index == 4) {
            tvAttendName.setBackgroundResource(R.drawable.omeet_shape_circle_6670cc_bg);
        } else if (index == 5) {
            tvAttendName.setBackgroundResource(R.drawable.omeet_shape_circle_9f66cc_bg);
        } else {
            tvAttendName.setBackgroundResource(R.drawable.omeet_shape_circle_cc669d_bg);
        }
    }

    private void bindItemWithoutPayload(@NonNull BaseViewHolder holder, VirtualPeer item, int position) {
        bindItem(holder, item, position, null);
    }

    @Override
    protected void onBindWithPayloads(@NonNull BaseViewHolder holder, int position, VirtualPeer item, @NonNull List<Object> payloads) {
        bindItem(holder, item, position, payloads);
    }

    @Override
    protected void onBind(@NonNull BaseViewHolder holder, VirtualPeer item, int position) {
        bindItemWithoutPayload(holder, item, position);
    }
}
