/*
 * Binds one row of a host-assignment list from an AssignHostUserInfo: a one-letter avatar, the
 * full name, a "me" marker for the local user and a check mark for the chosen row. The avatar
 * color and the dimming of the first row depend only on the adapter position.
 */
package com.oplus.ortc.meeting.widget.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.ortc.meeting.R;
import com.oplus.ortc.meeting.baselib.view.recyclerview.BaseViewHolder;
import com.oplus.ortc.meeting.baselib.view.recyclerview.RecyclerViewHolder;
import com.oplus.ortc.meeting.bean.AssignHostUserInfo;

import java.util.List;

public class AssignHostAdapter extends RecyclerViewHolder<AssignHostUserInfo, BaseViewHolder> {
    public AssignHostAdapter(int layoutResId, @Nullable List<AssignHostUserInfo> dataList) {
        super(layoutResId, dataList);
    }

    @Override
    protected void onBind(@NonNull BaseViewHolder holder, AssignHostUserInfo data, int position) {
        // Views are looked up by id on every bind, and every branch below sets each view's state,
        // so a reused holder never keeps values from the row it showed before.
        RelativeLayout llContainer = holder.getView(R.id.rl_attend_container);
        TextView tvAttendName = holder.getView(R.id.tv_attend_name);
        TextView tvAttendFullName = holder.getView(R.id.tv_attend_fullname);
        TextView tvHostMe = holder.getView(R.id.tv_host_me);
        ImageView ivCheck = holder.getView(R.id.imv_checked);
        // Position 0 is shown at 55% opacity. Other positions are shown fully opaque.
        if (position == 0) {
            llContainer.setAlpha(0.55f);
        } else {
            llContainer.setAlpha(1f);
        }
        // The avatar text is the first character of mUserName, read through data.userInfo, so that
        // object and the name must be non-null when a row is bound.
        tvAttendName.setText(data.userInfo.mUserName.substring(0, 1));
        tvAttendFullName.setText(data.userInfo.mUserName);
        // When hidden, INVISIBLE keeps the marker's layout space, whereas GONE for the check mark
        // removes its space.
        tvHostMe.setVisibility(data.userInfo.mIsMySelf ? View.VISIBLE : View.INVISIBLE);
        ivCheck.setVisibility(data.isChecked ? View.VISIBLE : View.GONE);

        // Seven circle backgrounds repeat by position. Position 9 gives 9 % 7 = 2 and the third
        // drawable, while positions 6 and 13 both fall to the final else.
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

}
