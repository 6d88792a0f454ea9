/*
 * Hosts an invite screen that swaps between two invite fragments in R.id.fragment_container.
 * onCreate sets the layout, calls initActionBar and then initLayout, which titles the bar and
 * loads InviteExtfriendFragment. initTitleBar wires the colleague and external-friend tab buttons.
 * Each click restyles both buttons and replaces the container with a new fragment instance.
 * initLayout makes the top title visible and hides the tab pair, the reverse of what initTitleBar
 * sets, so what stays on screen is whichever of the two ran last.
 */
package com.galvonex.contact;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.InviteLocalContactFragment;
import com.ocrm.im.R;
import com.galvonex.ui.fragment.InviteExtfriendFragment;

/**
 * 通用邀请页面
 */
public class CommonInviteActivity extends SwipeBackActivity {

    /**
     * Shared by every swap. A fresh transaction is begun each time, because a transaction that has
     * been committed cannot be committed again.
     */
    FragmentTransaction fragmentTransaction;
    private InviteExtfriendFragment extfriendFragment;
    private InviteLocalContactFragment localContactFragment;

    private void initLayout() {
        mTitleBar.getTopTitleView().setVisibility(View.VISIBLE);
        mTitleBar.setCommmonInviteTitleVisible(View.GONE);
        mTitleBar.setTopTitle(getResources().getString(R.string.extraFriend));

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        extfriendFragment = new InviteExtfriendFragment();
        fragmentTransaction.replace(R.id.fragment_container, extfriendFragment);
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, at the cost that such a change may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.getTopTitleView().setVisibility(View.GONE);
        mTitleBar.setCommmonInviteTitleVisible(View.VISIBLE);
        mTitleBar.getInviteColleagueBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tapped button gets the selected background and the fc6 text colour, and its
                // partner gets a transparent background and fc1, so one tab looks active after
                // each click.
                mTitleBar.getInviteColleagueBtn().setBackgroundResource(R.drawable.bg_title_invite_btn_selected);
                mTitleBar.getInviteExtfriendBtn().setBackgroundResource(R.color.transparent);
                mTitleBar.getInviteColleagueBtn().setTextColor(
                        getResources().getColor(R.color.fc6));
                mTitleBar.getInviteExtfriendBtn().setTextColor(
                        getResources().getColor(R.color.fc1));
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // A new fragment is built on every tap, so tapping the active tab again still
                // discards the shown instance and any state it held.
                localContactFragment = new InviteLocalContactFragment();
                fragmentTransaction.replace(R.id.fragment_container, localContactFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
        mTitleBar.getInviteExtfriendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleBar.getInviteColleagueBtn().setBackgroundResource(R.color.transparent);
                mTitleBar.getInviteExtfriendBtn().setBackgroundResource(R.drawable.bg_title_invite_btn_selected_right);
                mTitleBar.getInviteColleagueBtn().setTextColor(
                        getResources().getColor(R.color.fc1));
                mTitleBar.getInviteExtfriendBtn().setTextColor(
                        getResources().getColor(R.color.fc6));
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                extfriendFragment = new InviteExtfriendFragment();
                fragmentTransaction.replace(R.id.fragment_container, extfriendFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_commoninvite_main);
        initActionBar(this);
        // Runs after initActionBar, so its title-bar settings are the last ones applied in
        // onCreate.
        initLayout();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
