/*
 * Group member list where tapping one member ends the screen and returns that member paired with
 * the current group. The data comes from LookMemberViewModel, whose member count drives both the
 * title and the side ignore count. As in the multi-select screen, every exit reports through
 * CommonRouter under the intent's callback_id. A tap reports success, and any other finish reports
 * failure with null.
 */
package com.galvonex.group.select;

import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.group.abs.AbsGroupMemberActivity;
import com.galvonex.group.abs.AbsGroupMemberAdapter;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.look.LookGroupMemberAdapter;
import com.galvonex.group.look.LookMemberViewModel;

import java.util.List;

public class SelectOneGroupMemberActivity extends AbsGroupMemberActivity {

    private LookMemberViewModel memberViewModel;

    @Override
    protected int getSideIgnoreCount() {
        // Adds the view model's member count to the base value.
        return memberViewModel.getMemberCount() + super.getSideIgnoreCount();
    }

    private void finishWithResult(boolean resultOk, Pair<Group, PersonDetail> result) {
        final String callbackId = getIntent().getStringExtra("callback_id");
        CommonRouter.notifyResult(resultOk, callbackId, result);
        // Calls super.finish() directly, since the overridden finish() routes back here.
        super.finish();
    }

    @Override
    public void finish() {
        finishWithResult(false, null);
    }

    @Override
    protected AbsGroupMemberAdapter newInstanceAdapter(List<PersonDetail> memberList) {
        final LookGroupMemberAdapter adapter = new LookGroupMemberAdapter(this, memberList);
        adapter.setClickListener(new AbsGroupMemberAdapter.OnMemberClickListener() {
            @Override
            public void onMemberClick(PersonDetail item, int position, int contactFrom) {
                // The result is the current group from the view model paired with the tapped
                // person.
                finishWithResult(true, Pair.create(memberViewModel.getCurrentGroup(), item));
            }
        });
        return adapter;
    }

    @Override
    protected AbsGroupMemberViewModel newInstanceViewModel() {
        memberViewModel = LookMemberViewModel.obtain(this);
        memberViewModel.getMemberCountData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // 标题栏展示成员数
                mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedArgs("group_member_format_count", null, integer));
            }
        });
        return memberViewModel;
    }
}
