/*
 * Lists the members of an existing group, opened either from an original group id and name or from
 * a Group object, together with a linked-space flag that is passed on when a member's profile is
 * opened. newInstanceViewModel obtains LookMemberViewModel and observes three of its streams: the
 * member count drives the title, the add permission controls the right button, and emitted intents
 * are started as ChatActivity. viewModel3 is assigned there and read by afterInitData,
 * getSideIgnoreCount and onActivityResult, so those depend on it having run first. Request code
 * 118 results are forwarded; all others go to handleActivityResult.
 */
package com.galvonex.group.look;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.group.abs.AbsGroupMemberActivity;
import com.galvonex.group.abs.AbsGroupMemberAdapter;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.im.chat.ui.ChatActivity;

import java.util.List;

/**
 *群成员列表
 */
public class LookGroupMemberActivity extends AbsGroupMemberActivity {

    private static final String KEY_LINK_SPACE_GROUP = "LINK_SPACE_GROUP";
    /**
     * Assigned in newInstanceViewModel and null before that.
     */
    private LookMemberViewModel viewModel3;

    public static Intent getStartIntent(Activity activity, String originalGroupId, String name, boolean isLinkedSpace) {
        Intent intent = new Intent(activity, LookGroupMemberActivity.class);
        AbsGroupMemberActivity.initIntent(intent, originalGroupId, name);
        intent.putExtra(KEY_LINK_SPACE_GROUP, isLinkedSpace);
        return intent;
    }

    public static Intent getStartIntent(Context context, Group group, boolean isLinkedSpace) {
        Intent intent = new Intent(context, LookGroupMemberActivity.class);
        intent.putExtra("group", group);
        intent.putExtra(KEY_LINK_SPACE_GROUP, isLinkedSpace);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Records a tracking event for the selected group each time the search field
                    // gains focus.
                    SensorsManager.GroupSettings.trackGroupSettingsSecondary( viewModel3.getSelectedGroupId(),"群成员列表","搜索");
                }
            }
        });
    }

    @Override
    protected int getSideIgnoreCount() {
        // Example: a base count of 1 and 20 members gives 21 positions ignored by the side index.
        return viewModel3.getMemberCount() + super.getSideIgnoreCount();
    }

    @Override
    protected AbsGroupMemberAdapter newInstanceAdapter(List<PersonDetail> showPersons) {
        // Read once when the adapter is built and captured by the click listener.
        boolean isLinkedSpace = getIntent().getBooleanExtra(KEY_LINK_SPACE_GROUP, false);
        LookGroupMemberAdapter adapter = new LookGroupMemberAdapter(this, showPersons);
        adapter.setClickListener(new AbsGroupMemberAdapter.OnMemberClickListener() {
            @Override
            public void onMemberClick(PersonDetail person, int index, int position) {
                ActivityIntentTools.openUserInfoLinked(LookGroupMemberActivity.this, person, isLinkedSpace);
            }
        });
        return adapter;
    }

    @Override
    protected AbsGroupMemberViewModel newInstanceViewModel() {
        viewModel3 = LookMemberViewModel.obtain(this);
        viewModel3.getMemberCountData().observe(LookGroupMemberActivity.this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer count) {
                mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedArgs("group_member_format_count",null, count));
            }
        });
        viewModel3.getCanAddData().observe(LookGroupMemberActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean canAdd) {
                // When adding is allowed, the right button is shown with the localized add text
                // and starts the add flow through the view model; otherwise it is hidden.
                if (canAdd) {
                    mTitleBar.setRightBtnStatus(View.VISIBLE);
                    mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("add",null));
                    mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewModel3.startAddPerson(LookGroupMemberActivity.this);
                        }
                    });
                } else {
                    mTitleBar.setRightBtnStatus(View.GONE);
                }
            }
        });
        viewModel3.getIntentData().observe(LookGroupMemberActivity.this, new Observer<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                // The view model emits an intent without a target class; this activity points it
                // at ChatActivity, so the view model needs no activity reference.
                intent.setClass(LookGroupMemberActivity.this, ChatActivity.class);
                startActivity(intent);
            }
        });
        return viewModel3;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 118, the selected group id is attached when data exists, then the
        // result is forwarded and the method returns without running handleActivityResult or
        // tracking.
        if (requestCode == 118) {
            if (data != null) {
                data.putExtra("originalGroupId", viewModel3.getSelectedGroupId());
            }
            viewModel3.forwardActivityResult(resultCode, data);
            return;
        }

        viewModel3.handleActivityResult(requestCode, resultCode, data);

        // Tracking runs only for a successful 0x457 result, after the view model has handled it.
        if (resultCode == RESULT_OK && requestCode == 0x457) {
            SensorsManager.GroupSettings.trackGroupSettingsSecondary( viewModel3.getSelectedGroupId(),"群成员列表","添加人员" );
        }
    }
}
