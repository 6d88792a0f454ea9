/*
 * Shows the meeting's members in a searchable list that is rebuilt from MeetingState each time
 * updateAttendees runs: once at start and after every edit of the search box. The same refresh
 * counts the knockers waiting in the lobby and shows or hides their banner. It also shows the host
 * tools only when this device's user is the host. Two tabs switch between the joined list and a
 * second list, and the copy button puts the meeting's web link on the clipboard.
 */
package com.oplus.ortc.meeting.business.conference.attendee;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.meeting.R;
import com.oplus.ortc.meeting.base.BaseFragment2;
import com.oplus.ortc.meeting.base.BasePresenter2;
import com.oplus.ortc.meeting.bean.MeetInfo;
import com.oplus.ortc.meeting.business.conference.room.MeetingState;
import com.oplus.ortc.meeting.util.UserOrderUtil;
import com.oplus.ortc.meeting.widget.adapter.AttendeeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Attendee list of the meeting room: the members in the meeting (host first), filtered by the
 * search box, and how many knock requests are waiting. The host copies the meeting's link.
 */
public class AttendListFragment extends BaseFragment2 {
    NearAppBarLayout mAppBarLayout;
    NearRecyclerView rcyAttendee;
    LinearLayout hostOperate;
    LinearLayout space;
    NearButton btnAllSlient;
    RelativeLayout knockorRequestView;
    TextView textViewKnockor;
    EditText netSearch;
    LinearLayout llPeerTag;
    TextView tvJoinPeers;
    TextView tvOffPeers;
    ImageView lineJoin;
    ImageView lineOff;
    NearRecyclerView rcyCall;

    /**
     * This list object is handed to the adapter once, so it is cleared and refilled in place and
     * never replaced.
     */
    private final List<UserInfo> shownUsers = new ArrayList<>();
    private AttendeeAdapter attendeeAdapter;

    @Override
    public int getResLayoutId() {
        return R.layout.omeet_fragment_attend_list;
    }

    @Override
    public BasePresenter2 getPresenter() {
        return null;
    }

    @Override
    public Object getContract() {
        return null;
    }

    @Override
    public void initView() {
        mContext.mToolbar = (NearToolbar) mContentView.findViewById(R.id.toolbar);
        mContext.setSupportActionBar(mContext.mToolbar);
        mContext.showSmallTitle(false, true);
        // The back arrow hands control to the callback if one was set; otherwise nothing happens.
        mContext.mToolbar.setNavigationOnClickListener(v -> {
            if (callBack != null) {
                callBack.onBack();
            }
        });
    }

    @Override
    public void initData() {
        attendeeAdapter = new AttendeeAdapter(R.layout.omeet_item_check, shownUsers);
        rcyAttendee.setLayoutManager(new LinearLayoutManager(mContext));
        rcyAttendee.setAdapter(attendeeAdapter);
        netSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateAttendees();
            }
        });
        // The joined tab is shown first, and the list is filled once before any typing.
        showJoined(true);
        updateAttendees();
    }

    /** Real members, host first, whose name holds the search text. */
    public void updateAttendees() {
        MeetingState state = MeetingState.getInstance();
        String hostId = state.hostInfo == null ? "" : state.hostInfo.mUserId;
        // The search ignores case because both sides are lowercased with Locale.ROOT, and leading
        // or trailing spaces are dropped; an empty filter keeps everyone. Typing " An " keeps Anna
        // and Dan.
        String filter = netSearch == null ? "" : netSearch.getText().toString().trim().toLowerCase(Locale.ROOT);
        shownUsers.clear();
        for (UserInfo user : UserOrderUtil.sortByHost(hostId, state.realUsers)) {
            // Once a filter is set, a member with a null name is always dropped.
            if (filter.isEmpty() || (user.mUserName != null && user.mUserName.toLowerCase(Locale.ROOT).contains(filter))) {
                shownUsers.add(user);
            }
        }
        // Knockers are in allUsers but not in realUsers, so the difference counts them. Five
        // members in all with three real gives 2 and shows the banner; 0 hides it.
        int knockers = state.allUsers.size() - state.realUsers.size();
        knockorRequestView.setVisibility(knockers > 0 ? View.VISIBLE : View.GONE);
        textViewKnockor.setText(getString(R.string.omeet_knockor_list, knockers));
        // hostInfo is checked on its own because a missing host leaves hostId as "", which must
        // not match a self id that is also "".
        boolean isHost = state.hostInfo != null && state.selfUserInfo != null
            && hostId.equals(state.selfUserInfo.mUserId);
        hostOperate.setVisibility(isHost ? View.VISIBLE : View.GONE);
        // A full refresh is used because filtering can add, drop or reorder any row.
        attendeeAdapter.notifyDataSetChanged();
    }

    private void showJoined(boolean joined) {
        // Shows one of the two lists and its tab underline. INVISIBLE, unlike GONE, keeps the
        // other underline's space, so the tabs don't shift.
        rcyAttendee.setVisibility(joined ? View.VISIBLE : View.GONE);
        rcyCall.setVisibility(joined ? View.GONE : View.VISIBLE);
        lineJoin.setVisibility(joined ? View.VISIBLE : View.INVISIBLE);
        lineOff.setVisibility(joined ? View.INVISIBLE : View.VISIBLE);
    }

    public void onClick(View v) {
        int id = v.getId();
        // Each tab answers to two ids: join or rl_join, and off_call or rl_off.
        if (id == R.id.join || id == R.id.rl_join) {
            showJoined(true);
        } else if (id == R.id.off_call || id == R.id.rl_off) {
            showJoined(false);
        } else if (id == R.id.btn_host_copy) {
            MeetInfo info = MeetingState.getInstance().getMeetingInfo();
            // Nothing is copied when there is no meeting or the meeting has no web link.
            if (info != null && info.webLink != null) {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("meeting", info.webLink));
            }
        }
    }
}
