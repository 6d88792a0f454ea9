/*
 * Base screen for picking group members: a list with per-row check icons, a select-all toggle, a
 * bottom bar of chosen people with a confirm button, and a strong-reminder switch.
 * newInstanceAdapter builds the subclass's adapter, makes row clicks toggle people through the
 * bottom bar, and keeps the source list in tempPersonDetails. afterInitData then wires the
 * listeners, which read selectAdapter, so the adapter must exist by then. Subclasses supply the
 * adapter, confirm handling, select-all visibility and optionally a selection limit.
 */
package com.galvonex.group.abs;

import android.os.Bundle;
import android.view.View;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.ocrm.im.R;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.List;

public abstract class AbsSelectGroupMemberActivity extends AbsGroupMemberActivity {

    /**
     * Tracks what the select-all icon shows, so refreshSelectAllStatus can skip redundant redraws.
     */
    protected boolean selectAllChecked;

    private AbsSelectGroupMemberAdapter selectAdapter;

    /**
     * The list given to newInstanceAdapter, held so the member-list observer can compare it with
     * later results.
     */
    public List<PersonDetail> tempPersonDetails;

    /**
     * Package-level reader for the private adapter, used by the member-list observer.
     */
    static AbsSelectGroupMemberAdapter getSelectAdapter(AbsSelectGroupMemberActivity activity) {
        return activity.selectAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Redeclared abstract so every concrete screen must decide whether select-all is shown.
     */
    @Override
    protected abstract boolean showSelectAll();

    @Override
    protected void afterInitData() {
        super.afterInitData();
        bindListeners();
    }

    protected BottomSelectedLayout.ConfirmText getConfirmText() {
        return new BottomSelectedLayout.ConfirmText();
    }

    private void bindListeners() {
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inverts the icon's current state.
                boolean mAllSelected = !selectAllChecked;
                if (getMaxSelectCount() > 0) {
                    // For example, with a limit of 5 and 8 selectable members, a dialog appears
                    // and the selection stays unchanged.
                    if (selectAdapter.getSelectableCount() > getMaxSelectCount()) {
                        String msg = FlutterMultiLangModel.getFormattedArgs("contact_max_selected_warning", null,
                                getMaxSelectCount());
                        DialogFactory.createSimpleDialog(AbsSelectGroupMemberActivity.this,
                                "", msg, FlutterMultiLangModel.getFormattedText("confirm", null), null);
                        return;
                    }
                }
                selectAdapter.setAllSelected(mAllSelected);
                notifyDataSetChanged();

                // The bottom bar is refreshed after the adapter changes so it reflects the new
                // selection.
                bottomSelectedLayout.refresh();
                refreshSelectAllStatus(mAllSelected);
            }
        });

        bottomSelectedLayout.setConfirmText(getConfirmText());
        bottomSelectedLayout.setVisibility(View.VISIBLE);
        bottomSelectedLayout.setSelectedList(selectAdapter.getSelectedMembers());
        // Removing someone from the bottom bar redraws their row and re-derives the select-all
        // state.
        bottomSelectedLayout.setOnSelectedRemoveListener(personDetail -> {
            notifyDataSetChanged();
            refreshSelectAllStatus(selectAdapter.isAllSelected());
        });
        bottomSelectedLayout.getTvConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the adapter's selected list together with the current strong-reminder
                // choice.
                clickConfirm(selectAdapter.getSelectedMembers(), strongReminderFlag);
            }
        });
        // Subclasses that set their own limit on the bottom bar must do it after this call.
        bottomSelectedLayout.setMaxSelectedCount(getMaxSelectCount());


        strongReminderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and redraws its icon in either branch.
                if (strongReminderFlag) {
                    strongReminderFlag = false;
                    refreshStrongReminderStatus(strongReminderFlag);                } else {
                    strongReminderFlag = true;
                    refreshStrongReminderStatus(strongReminderFlag);
                }
            }
        });
    }

    /**
     * Default of no limit: getSelectableCount can never exceed Integer.MAX_VALUE, so the
     * select-all check never fires.
     */
    protected int getMaxSelectCount() {
        return Integer.MAX_VALUE;
    }

    protected void refreshSelectAllStatus(boolean flag) {
        // An unchanged flag leaves the icon untouched.
        if (selectAllChecked == flag) {
            return;
        }
        selectAllChecked = flag;
        selectAllImage.setImageResource(flag ? R.drawable.common_select_check
                : R.drawable.common_select_uncheck);
    }

    protected void refreshStrongReminderStatus(boolean flag) {
        strongReminderCheck.setImageResource(flag ?
                R.drawable.selected_icon_light : R.drawable.selected_icon_gary);
    }

    protected void showAllVisible(boolean visible) {
        selectAllLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Final so the click wiring and tempPersonDetails are always set; subclasses customise through
     * newInstanceSelectGroupMemberAdapter.
     */
    @Override
    protected final AbsGroupMemberAdapter newInstanceAdapter(
            List<PersonDetail> personDetails) {
        selectAdapter = newInstanceSelectGroupMemberAdapter(personDetails);
        selectAdapter.setClickListener(new AbsGroupMemberAdapter.OnMemberClickListener() {
            @Override
            public void onMemberClick(PersonDetail person, int realPosition, int position) {
                // The list and select-all icon are refreshed only when the bottom bar reports that
                // the toggle went through.
                if (bottomSelectedLayout.toggleDetailWithDialog(person)) {
                    notifyDataSetChanged();
                    refreshSelectAllStatus(selectAdapter.isAllSelected());
                }
            }
        });
        this.tempPersonDetails = personDetails;
        return selectAdapter;
    }

    protected abstract AbsSelectGroupMemberAdapter newInstanceSelectGroupMemberAdapter(List<PersonDetail> personDetails);

    protected abstract void clickConfirm(List<PersonDetail> selectedPersons, boolean strongReminderFlag);


}
