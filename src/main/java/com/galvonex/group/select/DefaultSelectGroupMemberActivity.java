/*
 * Screen for picking several members of one group, configured by intent extras. The extras give
 * the group id, the preselected ids, whether to show the current user and robots, the select-all
 * option, the selection cap and the title. newInstanceViewModel hands the display flags to the
 * view model, initModelData asks it to load the preselected people, and the adapter is built over
 * the view model's selected list. Each exit goes through finishWithResult, which reports to
 * CommonRouter under the intent's callback_id. Confirm reports success with the chosen people and
 * a select-all flag, while any other finish reports failure with no data.
 */
package com.galvonex.group.select;

import android.os.Bundle;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPersonsInGroupOperation;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.abs.AbsSelectGroupMemberActivity;
import com.galvonex.group.abs.AbsSelectGroupMemberAdapter;
import com.galvonex.group.abs.NormalSelectedGroupMemberAdapter;

import java.util.ArrayList;
import java.util.List;

public final class DefaultSelectGroupMemberActivity extends AbsSelectGroupMemberActivity {

    public static final String INTENT_SELECT_PERSON_IN_GROUP = "select_person_in_group";


    public static final String INTENT_GROUP_ID = "groupId";
    public static final String INTENT_SELECTED_OPEN_IDS = "selectedOpenIds";
    public static final String INTENT_IS_SHOW_ME = "isShowMe";
    public static final String INTENT_IS_ALL = "isAll";
    public static final String INTENT_IS_SHOW_ROBOT = "isShowRobot";
    public static final String INTENT_MAX_SELECT_COUNT = "maxSelectCount";
    public static final String INTENT_TITLE = "title";
    public static final String INTENT_SHOW_SELECT_ALL = "showSelectAll";

    private DefaultSelectGroupMemberViewModel viewModel;

    /**
     * Calls super.finish() directly because this class's finish() calls back into here, and
     * calling it again would recurse.
     */
    private void finishWithResult(boolean resultOk, SelectPersonsInGroupOperation.SelectPersonsInGroupData result) {

        final String callbackId = getIntent().getStringExtra("callback_id");
        CommonRouter.notifyResult(resultOk, callbackId, result);
        super.finish();
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        // The select-all check starts from the same INTENT_IS_ALL extra that seeds the view
        // model's selectAll flag.
        final boolean defChecked = getIntent().getBooleanExtra(INTENT_IS_ALL, false);
        refreshSelectAllStatus(defChecked);
    }

    @Override
    protected void clickConfirm(List<PersonDetail> selectedMembers, boolean isSelectAll) {
        final SelectPersonsInGroupOperation.SelectPersonsInGroupData result = new SelectPersonsInGroupOperation.SelectPersonsInGroupData();
        result.persons = selectedMembers;
        // The flag is sent to the caller as 1 or 0, not as a boolean.
        result.isAll = selectAllChecked ? 1 : 0;
        finishWithResult(true, result);
    }

    @Override
    public void finish() {
        // Back and any other plain finish report a failed result with null data, so the caller
        // still receives a callback.
        finishWithResult(false, null);
    }

    @Override
    protected int getMaxSelectCount() {
        // Without the extra the cap is Integer.MAX_VALUE, which in effect means no limit.
        return getIntent().getIntExtra(INTENT_MAX_SELECT_COUNT, Integer.MAX_VALUE);
    }

    @Override
    protected boolean handlerModelData() {
        return true;
    }

    @Override
    protected void initModelData() {
        final String groupId = getIntent().getStringExtra(INTENT_GROUP_ID);
        // With no extra, null is passed, and loadSelected then preselects nobody unless select-all
        // is on.
        if (getIntent().hasExtra(INTENT_SELECTED_OPEN_IDS)) {
            final ArrayList<String> comUserIds = getIntent().getStringArrayListExtra(INTENT_SELECTED_OPEN_IDS);
            viewModel.loadSelected(comUserIds, groupId);
        } else {
            viewModel.loadSelected(null, groupId);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        final String title = getIntent().getStringExtra(INTENT_TITLE);
        // A missing or empty title falls back to the localized default text.
        if (TextUtils.isEmpty(title)) {
            mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("person_select_choose_item", null));
        } else {
            mTitleBar.setTopTitle(title);
        }
    }

    @Override
    protected AbsSelectGroupMemberAdapter newInstanceSelectGroupMemberAdapter(List<PersonDetail> data) {
        return new NormalSelectedGroupMemberAdapter(this, data, viewModel.getSelectedPersons());
    }

    @Override
    protected AbsGroupMemberViewModel newInstanceViewModel() {
        // obtain returns the activity-scoped view model; the showMe, selectAll and showRobot flags
        // set below are read by loadSelected and the filter, so they have to be in place before
        // those run.
        viewModel = DefaultSelectGroupMemberViewModel.obtain(this);
        viewModel.setShowMe(getIntent().getBooleanExtra(INTENT_IS_SHOW_ME, false));
        final boolean isAll = getIntent().getBooleanExtra(INTENT_IS_ALL, false);
        viewModel.setSelectAll(isAll);
        viewModel.setShowRobot(getIntent().getBooleanExtra(INTENT_IS_SHOW_ROBOT, false));
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected boolean showMe() {
        return getIntent().getBooleanExtra(INTENT_IS_SHOW_ME, false);
    }

    @Override
    protected boolean showSelectAll() {
        // The select-all control is shown unless the extra is explicitly false.
        return getIntent().getBooleanExtra(INTENT_SHOW_SELECT_ALL, true);
    }
}
