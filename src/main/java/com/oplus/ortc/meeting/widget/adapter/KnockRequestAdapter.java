/*
 * Lists users waiting to be admitted to the meeting; each row shows a one-letter avatar, the full
 * name and allow and refuse buttons. Each button sends a JSON knockReply message, with true or
 * false, to that user through the engine obtained from MeetingState when the row is bound. Avatar
 * backgrounds cycle through seven drawables by position, as in the attendee list.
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
import com.oplus.ortc.meeting.business.conference.room.MeetingState;
import com.oplus.ortc.videoconference.VideoConference;

import java.util.List;

public class KnockRequestAdapter extends RecyclerViewHolder<UserInfo, ItemViewHolder> {

    public KnockRequestAdapter(int layoutResId, @Nullable List<UserInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull ItemViewHolder helper, UserInfo item, int position) {
        TextView tvAttendName = helper.getView(R.id.tv_attend_name);
        TextView tvAttendFullname = helper.getView(R.id.tv_attend_fullname);
        ImageView imvRefuse = helper.getView(R.id.imv_refuse);
        ImageView imvAllow = helper.getView(R.id.imv_allow);

        // The avatar letter is the name's first character, so mUserName must be non-null and
        // non-empty.
        tvAttendName.setText(item.mUserName.substring(0, 1));
        tvAttendFullname.setText(item.mUserName);

        // The engine is looked up once per bind and captured by both click handlers, so a row
        // keeps the engine that was current when it was bound.
        final VideoConference engine = MeetingState.getInstance().getEngine();

        imvRefuse.setOnClickListener((v) -> rejectKnock(engine, item, v));

        imvAllow.setOnClickListener((v) -> allowKnock(engine, item, v));

        // Seven backgrounds cycle by position: position 8 gives remainder 1 and the second
        // drawable, while positions 6 and 13 take the last branch.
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

    /**
     * Sends the refusal to the knocking user, addressed by mUserId; it does not change the
     * adapter's data.
     */
    private static void rejectKnock(VideoConference engine, UserInfo item, View v) {
        String content = "{\"key\":\"knockReply\",\"value\":false}";
        engine.sendCustomBroadcast(item.mUserId, content);
    }

    /**
     * Sends the same message with value true to let the user in; like rejectKnock, it leaves the
     * list unchanged.
     */
    private static void allowKnock(VideoConference engine, UserInfo item, View v) {
        String content = "{\"key\":\"knockReply\",\"value\":true}";
        engine.sendCustomBroadcast(item.mUserId, content);
    }
}
