/*
 * Screen for choosing new group managers. start passes a callback id and the current manager
 * count, and opens the screen for a result. After base setup, the bottom-bar limit is replaced by
 * the room left under Group.MAX_MANAGER_COUNT. The adapter asks the view model's current group
 * whether each person is already a manager. Confirming reports the selected people through
 * CommonRouter under the callback id and closes the screen.
 */
package com.galvonex.group.add_manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.widget.SelectHorizontalItemDecoration;
import com.ocrm.im.R;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.abs.AbsSelectGroupMemberActivity;
import com.galvonex.group.abs.AbsSelectGroupMemberAdapter;
import com.galvonex.group.abs.NormalGroupMemberViewModel;

import java.util.List;

public class AddManagerActivity extends AbsSelectGroupMemberActivity {

    public static final String MANAGER_SIZE = "managerSize";

    /**
     * Kept so the manager check can reach the current group; newInstanceViewModel must set it
     * before any row is bound.
     */
    private NormalGroupMemberViewModel viewModel2;

    public static void start(Activity activity, String callBackId, int managerSize, int reqId) {
        final Intent intent = new Intent(activity, AddManagerActivity.class);
        initIntent(intent, callBackId, false);
        intent.putExtra(MANAGER_SIZE, managerSize);
        activity.startActivityForResult(intent, reqId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        // Runs after the base call so it overrides the limit set there; if the count extra is
        // missing, 1 is assumed, giving MAX_MANAGER_COUNT minus 1.
        bottomSelectedLayout.setMaxSelectedCount(Group.MAX_MANAGER_COUNT - getIntent().getIntExtra(MANAGER_SIZE, 1));
        recyclerView.addItemDecoration(SelectHorizontalItemDecoration.createDecorationWithMargin(this, 1, 0, R.dimen.dp104));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("chat_setting_changer_manager", null));
    }

    @Override
    protected AbsGroupMemberViewModel newInstanceViewModel() {
        viewModel2 = NormalGroupMemberViewModel.getViewModel(this);
        return viewModel2;
    }

    @Override
    protected AbsSelectGroupMemberAdapter newInstanceSelectGroupMemberAdapter(
            List<PersonDetail> personDetails) {
        return new AddManagerAdapter(this, personDetails,
                new AddManagerAdapter.CheckManagerListener() {
                    @Override
                    public boolean isManager(PersonDetail personDetail) {
                        // A null person passes null ids to the group's manager check.
                        return viewModel2.getCurrentGroup()
                                .isManager(personDetail != null ? personDetail.getComUserIds() : null);
                    }
                });
    }

    @Override
    protected void clickConfirm(List<PersonDetail> selectedPersons, boolean strongReminderFlag) {
        CommonRouter.notifyResult(true, getIntent().getStringExtra("callback_id"), selectedPersons);
        finish();

    }

    @Override
    protected boolean showSelectAll() {
        return false;
    }
}
