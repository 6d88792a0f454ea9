package com.galvonex.meeting.common.list;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.TimerTextView;
import com.melvenix.android.util.AndroidUtils;
import com.alnedex.im.router.zoom.module.common.join.IJoinMeeting;
import com.alnedex.im.router.zoom.module.common.list.AbsMeetingItem;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.helper.MeetingHelper;

import java.util.List;

/**
 * Binds each AbsMeetingItem to a meeting_item_room row and starts a join when a row is tapped. A
 * tap calls the item's own join implementation with its room id, FromType.LIST and the creator
 * name as the only extra param. The status text depends on whether MeetingHelper reports that the
 * user is already in that room. replaceItems swaps the whole backing list and redraws every row.
 * MeetingListActivity calls it from its live data observer and bus handler.
 */
public class RoomAdapter extends CommonAdapter<AbsMeetingItem> {

    public RoomAdapter(final FragmentActivity activity, List<AbsMeetingItem> list) {
        super(activity, R.layout.meeting_item_room, list);
        setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position is looked up in the current data list, so a click after
                // replaceItems resolves to the new item at that index.
                AbsMeetingItem item = getDatas().get(position);
                item.getJoinMeetingImpl().join(activity, item.getRoomId(), IJoinMeeting.FromType.LIST, item.getCreatorName());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    @Override
    protected void convert(ViewHolder holder, AbsMeetingItem item, int position) {
        holder.setImageResource(R.id.meeting_item_room_iv_type, item.getIcon())
                .setText(R.id.meeting_item_room_title, item.getTitle())
                .setText(R.id.meeting_item_room_number, AndroidUtils.getFormattedString(R.string.meeting_common_list_format_joined, item.getNum()))
                .setTextColor(R.id.meeting_item_room_status, item.getTextColor())
                .setTextRes(R.id.meeting_item_room_status, MeetingHelper.getInstance().isInMeeting(item.getRoomId()) ? R.string.meeting_item_status_joined :
                        R.string.meeting_item_status_ing)
                .setTextColor(R.id.meeting_item_room_time, item.getTextColor());

        ((TimerTextView) holder.getView(R.id.meeting_item_room_time)).stopTimer();

        ((TimerTextView) holder.getView(R.id.meeting_item_room_time)).startCountUp(item.getDuration() / 1000L);
        // getDuration() is divided by 1000L using integer division, so a duration of 90500 makes
        // the count start at 90.
        ImageLoaderUtils.loadPeopleAvatar(holder.getConvertView().getContext(),
                item.getAvatar(), (ImageView) holder.getView(R.id.meeting_item_room_avatar));
    }

    public void replaceItems(List<AbsMeetingItem> items) {
        // The list is changed in place rather than replaced, so getDatas() keeps returning the
        // same list object the click handler reads.
        getDatas().clear();
        getDatas().addAll(items);
        notifyDataSetChanged();
    }
}
