/*
 * Lists, for the host, users waiting to be let in (role 2 in MeetingState.allUsers) and lets the
 * host admit or refuse all of them at once. Each reply is a custom broadcast per user id carrying
 * a knockReply JSON value. orderUserList is handed to the adapter once in initData; updateKnockors
 * later refills that same list in place, updates the toolbar title with the count and notifies the
 * adapter. updateKnockors writes to the toolbar set up in initView.
 */
package com.oplus.ortc.meeting.business.conference.knock;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.meeting.R;
import com.oplus.ortc.meeting.base.BaseFragment2;
import com.oplus.ortc.meeting.base.BasePresenter2;
import com.oplus.ortc.meeting.bean.MeetInfo;
import com.oplus.ortc.meeting.business.conference.room.MeetingState;
import com.oplus.ortc.meeting.widget.adapter.KnockRequestAdapter;
import com.oplus.ortc.videoconference.VideoConference;

import java.util.ArrayList;
import java.util.List;

public class KnockorListFragment extends BaseFragment2 {

    @BindView(R.id.rcy_knockor_list)
    @SuppressLint("NonConstantResourceId")
    NearRecyclerView rcyKnockor;

    @BindView(R.id.appBarLayout)
    @SuppressLint("NonConstantResourceId")
    NearAppBarLayout mAppBarLayout;

    private KnockRequestAdapter knockorAdapter;
    /**
     * Same list instance the adapter holds, so it is cleared and refilled rather than replaced.
     */
    private final List<UserInfo> orderUserList = new ArrayList<>();

    /**
     * Stores the meeting info under the key conference_info in the fragment arguments.
     */
    public static KnockorListFragment newInstance(MeetInfo meetInfo) {
        Bundle args = new Bundle();
        args.putParcelable("conference_info", meetInfo);
        KnockorListFragment fragment = new KnockorListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.omeet_activity_knockor_list;
    }

    @Override
    public BasePresenter2 getPresenter() {
        return null;
    }

    @Override
    public org.jetbrains.annotations.Contract getContract() {
        return null;
    }

    @Override
    public void initView() {
        // Toolbar is stored on the hosting activity because updateKnockors later sets its title
        // there.
        mContext.mToolbar = (NearToolbar) mContentView.findViewById(R.id.toolbar);
        mContext.setSupportActionBar(mContext.mToolbar);
        mContext.showSmallTitle(false, true);
        // Back navigation is delegated to the callback when one is set.
        mContext.mToolbar.setNavigationOnClickListener(v -> {
            if (callBack != null) {
                callBack.onBack();
            }
        });
    }

    @Override
    public void initData() {
        // The adapter shows orderUserList directly, so updateKnockors only has to notify it.
        knockorAdapter = new KnockRequestAdapter(R.layout.omeet_item_knockor, orderUserList);
        rcyKnockor.setLayoutManager(new LinearLayoutManager(mContext));
        rcyKnockor.setAdapter(knockorAdapter);
        updateKnockors();
    }

    @OnClick({R.id.btn_refuse_all, R.id.btn_allow_all})
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        VideoConference engine = MeetingState.getInstance().getEngine();
        int id = v.getId();
        if (id == R.id.btn_refuse_all) {
            // Refusing all asks for confirmation first; the cancel button only dismisses the
            // dialog.
            new NearAlertDialog.Builder(getBaseActivity()).o(R.string.omeet_refuse_all_again)
                    .l(R.string.omeet_sure, (dialog1, which) -> {
                        // The list is read when the host confirms, so it reflects any refresh
                        // since the dialog opened.
                        for (int i = 0; i < orderUserList.size(); i++) {
                            // One broadcast per waiting user, with value false as the refusal.
                            engine.sendCustomBroadcast(orderUserList.get(i).mUserId, "{\"key\":\"knockReply\",\"value\":false}");
                        }
                        dialog1.dismiss();
                    }).h(R.string.omeet_cancel, (dialog12, which) -> dialog12.dismiss()).d(true).a().show();
        } else if (id == R.id.btn_allow_all) {
            // Admitting all has no confirmation; each waiting user gets value true right away.
            for (int i = 0; i < orderUserList.size(); i++) {
                engine.sendCustomBroadcast(orderUserList.get(i).mUserId, "{\"key\":\"knockReply\",\"value\":true}");
            }
        }
    }

    /**
     * Update knockors.
     */
    public void updateKnockors() {
        // Without an engine nothing is refreshed, so the list and title keep their earlier
        // contents.
        if (MeetingState.getInstance().getEngine() == null) {
            return;
        }
        List<UserInfo> userInfos = MeetingState.getInstance().allUsers;
        // Cleared first so users no longer in role 2 drop out; e.g. allUsers roles 1, 2, 2 leave
        // two entries.
        orderUserList.clear();
        for (int i = 0; i < userInfos.size(); i++) {
            // role 2: user waiting to be let in
            if (userInfos.get(i).mRole == 2) {
                orderUserList.add(userInfos.get(i));
            }
        }
        // Title is formatted with the count, so two waiting users give the list string with 2.
        mContext.mToolbar.setTitle(getString(R.string.omeet_knockor_list, orderUserList.size()));
        knockorAdapter.notifyDataSetChanged();
    }

}
