/*
 * Binds each UserInfo of an attendee list into a row with a one-letter avatar, the full name, a
 * check mark and an avatar background chosen by position. The check mark follows the chatToUserId
 * field of the hosting MeetingRoomActivity, so this adapter only works with that activity as its
 * context. An entry whose id is "-1" stands for the whole meeting (multi-chat) and is shown with
 * fixed send-to-all strings instead of a name.
 */
package com.oplus.ortc.meeting.widget.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.meeting.R;
import com.oplus.ortc.meeting.baselib.view.recyclerview.ItemViewHolder;
import com.oplus.ortc.meeting.baselib.view.recyclerview.RecyclerViewHolder;
import com.oplus.ortc.meeting.business.conference.room.MeetingRoomActivity;

import java.util.List;

public class AttendeeAdapter extends RecyclerViewHolder<UserInfo , ItemViewHolder> {

    public AttendeeAdapter(int layoutResId, @Nullable List<UserInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull ItemViewHolder helper, UserInfo item, int position) {
        TextView tvAttendName = helper.getView(R.id.tv_attend_name);
        TextView tvAttendFullname = helper.getView(R.id.tv_attend_fullname);
        ImageView imvChecked = helper.getView(R.id.imv_checked);

        // 多聊
        if ("-1".equals(item.mUserId)) {
            // The "-1" entry has no real user name, so both text views take string resources
            // instead of name-derived text.
            tvAttendName.setText(R.string.omeet_send_all_icon);
            tvAttendFullname.setText(R.string.omeet_send_all_dec);
        } else {
            // The avatar letter is the first character of the name, so mUserName must be non-null
            // and at least one character long here.
            tvAttendName.setText(item.mUserName.substring(0, 1));
            tvAttendFullname.setText(item.mUserName);
        }

        // The selected recipient is read from the activity on every bind, so the check marks only
        // move when rows are rebound after chatToUserId changes.
        String chatToUserId = ((MeetingRoomActivity) context).chatToUserId;
        // item.mUserId must be non-null; a null chatToUserId simply leaves every row unchecked.
        if (item.mUserId.equals(chatToUserId)) {
            imvChecked.setVisibility(View.VISIBLE);
        } else {
            imvChecked.setVisibility(View.GONE);
        }

        // Avatar backgrounds repeat every seven rows: position 9 gives remainder 2 and the third
        // drawable, while positions 6, 13 and 20 fall through to the last branch.
        int remainder = position % 7;
        if (remainder == 0) {
            tvAttendName.setBackgroundResource(R.drawable.omeet_shape_circle_becc66_bg);
        } else if (remainder == 1) {
            tvAttendName.setBackgroundResource(R.drawable.omeet_shape_circle_81cc66_bg);
        } else if (remainder == 2) {
            tvAttendName.setBackgroundResource(R.drawable.omeet_shape_circle_66ccb4_bg);
        } else if (remainder == 3) {
            tvAttendName.setBackgroundResource(R.drawable.omeet_shape_circle_669ccc_bg);
        } else if (remainder == 4) {
            tvAttendName.setBackgroundResource(R.drawable.omeet_shape_circle_6670cc_bg);
        } else if (remainder == 5) {
            tvAttendName.setBackgroundResource(R.drawable.omeet_shape_circle_9f66cc_bg);
        } else {
            tvAttendName.setBackgroundResource(R.drawable.omeet_shape_circle_cc669d_bg);
        }
    }
}
