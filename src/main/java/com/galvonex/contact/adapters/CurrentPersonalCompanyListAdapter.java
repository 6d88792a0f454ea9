/*
 * Shows the PersonTeamInfo rows as Android's built-in single-choice items with each company's
 * name, and checks the row or rows whose name equals the one given to setSelectedCompanyName.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.galvonex.contact.domain.PersonTeamInfo;

import java.util.List;

/**
 * The companies the current person is active in; the row whose company name is the selected one
 * is checked.
 */
public class CurrentPersonalCompanyListAdapter extends BaseAdapter {

    private final Context context;
    private final List<PersonTeamInfo> teamInfoList;
    /**
     * Rows are matched by name, not by position: a null or empty value checks no row, and two
     * teams with the same name are both checked.
     */
    private String selectedCompanyName;

    public CurrentPersonalCompanyListAdapter(Context context, List<PersonTeamInfo> teamInfoList) {
        this.context = context;
        this.teamInfoList = teamInfoList;
    }

    public void setSelectedCompanyName(String selectedCompanyName) {
        this.selectedCompanyName = selectedCompanyName;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return teamInfoList == null ? 0 : teamInfoList.size();
    }

    @Override
    public PersonTeamInfo getItem(int position) {
        return teamInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of the built-in layout is a CheckedTextView, which the cast below relies on. A
        // recycled row has both its text and its check set again, so no old state is left on it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView nameView = (CheckedTextView) convertView;
        PersonTeamInfo teamInfo = getItem(position);
        nameView.setText(teamInfo.getCompanyName());
        nameView.setChecked(!TextUtils.isEmpty(selectedCompanyName) && selectedCompanyName.equals(teamInfo.getCompanyName()));
        return convertView;
    }
}
