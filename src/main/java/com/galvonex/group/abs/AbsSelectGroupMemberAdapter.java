/*
 * Adapter that adds check icons to group member rows and keeps the chosen people in
 * selectedMembers. refreshData copies the current filter result into filteredMembers, so
 * select-all checks and changes apply only to the visible members. Bound rows show a checked or
 * unchecked icon depending on whether selectedMembers contains the person.
 */
package com.galvonex.group.abs;

import android.content.Context;
import android.view.View;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class AbsSelectGroupMemberAdapter extends AbsGroupMemberAdapter {

    private List<PersonDetail> selectedMembers;
    /**
     * Members counted but not selectable; subtracted in getSelectableCount.
     */
    private int excludedCount = 0;

    private List<PersonDetail> filteredMembers = new ArrayList<>();

    public AbsSelectGroupMemberAdapter(Context context, List<PersonDetail> datas) {
        super(context, datas);
        this.selectedMembers = new ArrayList<>();
    }

    public AbsSelectGroupMemberAdapter(Context context, List<PersonDetail> datas,
                                       List<PersonDetail> selectedMembers) {
        super(context, datas);
        // Keeps the passed list itself, so callers holding it see later changes.
        this.selectedMembers = selectedMembers;
    }

    public List<PersonDetail> getSelectedMembers() {
        return selectedMembers;
    }

    @Override
    protected void onBindItem(ViewHolder holder, ContactInfoHolder infoHolder,
                              final PersonDetail item, int position, boolean isIndex) {
        infoHolder.setLeftCheckIconResource(
                selectedMembers.contains(item) ? R.drawable.common_select_check
                        : R.drawable.common_select_uncheck);
    }

    @Override
    protected String getDepartment(PersonDetail item) {
        return item.jobTitle;
    }

    @Override
    protected void onBindExtra(ViewHolder holder, ContactInfoHolder infoHolder) {
        infoHolder.setLeftCheckIconVisibility(View.VISIBLE);
    }

    @Override
    public void refreshData(FilterPerson filterPerson) {
        super.refreshData(filterPerson);

        this.filteredMembers.clear();
        this.filteredMembers.addAll(filterPerson.getPersonDetails());
    }

    public boolean isAllSelected() {
        // With no filtered members this returns true.
        return selectedMembers.containsAll(filteredMembers);
    }

    public void setAllSelected(boolean isAllSelected) {
        if (isAllSelected) {
            // Merging through a HashSet drops duplicates, but the selected list then follows the
            // set's iteration order instead of selection order.
            HashSet<PersonDetail> personDetails = new HashSet<>(selectedMembers);
            personDetails.addAll(filteredMembers);
            selectedMembers.clear();
            selectedMembers.addAll(personDetails);
        } else {
            // Only the filtered members are cleared; selections outside the current filter stay.
            selectedMembers.removeAll(filteredMembers);
        }
    }

    public void setExcludedCount(int excludedCount) {
        this.excludedCount = excludedCount;
    }

    public int getSelectableCount() {
        // For example, 10 members with 2 excluded gives 8.
        return getDatas().size() - this.excludedCount;
    }


}
