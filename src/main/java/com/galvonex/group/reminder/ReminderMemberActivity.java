/*
 * Lets the user pick up to 100 group members for a reminder and returns them to the caller.
 * Preselected people are handed over through a static list that is read when the adapter is built.
 * The view model's person list and show-all flag are observed to keep the adapter's selection and
 * the all-selected state current. On confirm, the chosen people go back through IntentExtraData,
 * with an at_all flag in the result intent.
 */
package com.galvonex.group.reminder;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Observer;

import com.melvenix.android.util.IntentExtraData;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.abs.AbsSelectGroupMemberActivity;
import com.galvonex.group.abs.AbsSelectGroupMemberAdapter;
import com.galvonex.group.at.AtMemberAdapter;

import java.util.Collections;
import java.util.List;

/**
 * 提醒功能的成员选择页面
 */

public class ReminderMemberActivity extends AbsSelectGroupMemberActivity {
    /**
     * Updated from the view model's show-all flag; clickConfirm reads this field, not its
     * parameter of the same name.
     */
    private boolean atAllSelected = true;
    /**
     * Static, so it outlives the activity instance. start() clears it, so a value set by
     * an earlier startWithSelectedPersons call does not carry over.
     */
    private static List<PersonDetail> selectedPersons;
    private AtMemberAdapter atMemberAdapter;

    public static void start(Activity activity, String groupId, int requestCode) {
        ReminderMemberActivity.selectedPersons = null;
        Intent intent = new Intent(activity, ReminderMemberActivity.class);
        initIntent(intent, groupId, false);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithSelectedPersons(Activity activity, String groupId, int requestCode, List<PersonDetail> selectedPersons) {
        ReminderMemberActivity.selectedPersons = selectedPersons;
        Intent starter = new Intent(activity, ReminderMemberActivity.class);
        initIntent(starter, groupId, false);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    protected int getMaxSelectCount() {
        return 100;
    }

    @Override
    protected boolean showSelectAll() {
        return false;
    }

    @Override
    protected AbsGroupMemberViewModel newInstanceViewModel() {
        final ReminderMemberViewModel viewModel = ReminderMemberViewModel.obtain2(this);
        viewModel.getPersonListLiveData().observe(ReminderMemberActivity.this, new Observer<List<PersonDetail>>() {
            @Override
            public void onChanged(List<PersonDetail> personList) {
                // Reads atMemberAdapter, which newInstanceSelectGroupMemberAdapter sets, so the
                // adapter must exist before the first list arrives; the selection is updated
                // before the list is redrawn.
                atMemberAdapter.selectPosition(viewModel.getSelectedCount());
                update(personList);
            }
        });

        viewModel.getShowAllLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showAll) {
                atAllSelected = showAll;
                // showSelectAll() always returns false here, so the select-all control stays
                // hidden whatever the flag.
                showAllVisible(showSelectAll());
            }
        });
        return viewModel;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("im_reminder_send_title", null));
    }

    @Override
    protected AbsSelectGroupMemberAdapter newInstanceSelectGroupMemberAdapter(List<PersonDetail> personList) {
        atMemberAdapter = new AtMemberAdapter(this, personList, selectedPersons);
        return atMemberAdapter;
    }

    @Override
    protected void clickConfirm(List<PersonDetail> selectedPersons, boolean atAllSelected) {
        // Reverses the passed list in place before handing it over; the new intent copies the
        // starting intent's extras, and the people travel through IntentExtraData rather than as
        // an extra.
        Collections.reverse(selectedPersons);
        Intent intent = new Intent(getIntent());
        IntentExtraData.getInstance().setData(selectedPersons);
        // at_all is true only when the show-all flag is set and the adapter reports every row
        // selected.
        intent.putExtra("at_all", this.atAllSelected && atMemberAdapter.isAllSelected());
        setResult(RESULT_OK, intent);
        finish();
    }
}
