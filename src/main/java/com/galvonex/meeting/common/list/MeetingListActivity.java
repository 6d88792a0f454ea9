/*
 * Shows a list of meeting items in a RecyclerView and refreshes it from two sources. The first
 * rows come from the intent extra written by start. A MeetingListViewModel load then replaces them
 * when its live data emits. Otto bus banner events also update the list: a MultiMeetingBanner
 * replaces the rows, and any other banner closes the screen. The bus subscriber is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.galvonex.meeting.common.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.BusProvider;
import com.squareup.otto.Subscribe;
import com.alnedex.im.router.zoom.module.common.banner.AbsBanner;
import com.alnedex.im.router.zoom.module.common.list.AbsMeetingItem;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.banner.MultiMeetingBanner;

import java.util.ArrayList;
import java.util.List;

public class MeetingListActivity extends SwipeBackActivity {

    private RoomAdapter adapter;

    public static void start(Context context, List<AbsMeetingItem> items) {
        Intent intent = new Intent(context, MeetingListActivity.class);
        // The cast lets the list travel as a Serializable extra, so the caller must pass an
        // ArrayList or this line throws ClassCastException.
        intent.putExtra("MEETING_ITEM", (ArrayList) items);
        context.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(R.string.meeting_invitee);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.meeting_act_list);
        initActionBar(this);
        RecyclerView rv = (RecyclerView) findViewById(R.id.meeting_act_list_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Reads back the same "MEETING_ITEM" key written in start to show rows before the view
        // model's load completes.
        adapter = new RoomAdapter(this, (ArrayList<AbsMeetingItem>) getIntent().getSerializableExtra("MEETING_ITEM"));
        rv.setAdapter(adapter);

        BusProvider.getBus().register(itemEvent);

        MeetingListViewModel viewModel = MeetingListViewModel.obtainFor(this);
        viewModel.getItemsLiveData().observe(this, new ThreadMutableLiveData.EntityObserver<List<AbsMeetingItem>>() {
            @Override
            protected void onEntityChanged(@NonNull List<AbsMeetingItem> items) {
                adapter.replaceItems(items);
            }
        });
        // The observer is attached before loading starts, so the loaded list reaches the adapter.
        viewModel.loadItems();
    }

    @Override
    protected void onDestroy() {
        BusProvider.getBus().unregister(itemEvent);
        super.onDestroy();
    }

    /**
     * One instance is created with the activity, so the object registered in onCreate is the same
     * one unregistered in onDestroy.
     */
    private ItemEvent itemEvent = new ItemEvent();

    private class ItemEvent {
        @Subscribe
        public void onMeetingBannerEvent(AbsBanner banner) {
            if (banner instanceof MultiMeetingBanner) {
                adapter.replaceItems(((MultiMeetingBanner) banner).getMeetingItems());
            } else {
                finish();
            }
        }
    }
}
