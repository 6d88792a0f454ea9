package com.galvonex.contact.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.ExtFlagBean;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.ui.adapter.PersonChooseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The person chooser list over a cursor of person rows (a loader's or a filter's). Each new
 * cursor is read into persons once; the rows look and behave as PersonChooseAdapter's, which
 * draws them. The persons list argument is the caller's own list and is not shown here.
 */
public class PersonChooseCursorAdapter extends CursorAdapter implements SectionIndexer {

    private final List<PersonDetail> rows = new ArrayList<>();
    private final PersonChooseAdapter rowAdapter;
    private List<PersonDetail> disabledPersons;

    public PersonChooseCursorAdapter(Context context, List<PersonDetail> persons,
                                     List<PersonDetail> selectedPersons, HashMap<String, ExtFlagBean> extFlagMap) {
        super(context, null, false);
        rowAdapter = new PersonChooseAdapter(context, rows, selectedPersons, extFlagMap);
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        rows.clear();
        if (newCursor != null && newCursor.moveToFirst()) {
            do {
                PersonDetail person = XTPersonDataHelper.getInstance().cursorToDetail(newCursor);
                // Disabled persons show the greyed check icon and cannot be picked.
                if (disabledPersons != null && disabledPersons.contains(person)) {
                    person.isShowInSelectViewBottm = false;
                }
                rows.add(person);
            } while (newCursor.moveToNext());
        }
        return super.swapCursor(newCursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return rowAdapter.getView(cursor.getPosition(), null, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        rowAdapter.getView(cursor.getPosition(), view, null);
    }

    /**
     * The person of the row, or null when the position is outside the rows.
     */
    @Override
    public Object getItem(int position) {
        return (position >= 0 && position < rows.size()) ? rows.get(position) : null;
    }

    public void setShowSectionHeader(boolean showSectionHeader) {
        rowAdapter.setShowSection(showSectionHeader);
    }

    public void setHideCheckBox(boolean hideCheckBox) {
        rowAdapter.setHideCheckBox(hideCheckBox);
    }

    /**
     * The ext friends are phone contacts: rows show the contact name and phone with the call and
     * message icons.
     */
    public void setExtFriendMode(boolean extFriendMode) {
        rowAdapter.setShowPhone(extFriendMode);
    }

    /**
     * Applies to the rows of the current cursor at once and to those of later cursors.
     */
    public void setDisabledPersons(List<PersonDetail> disabledPersons) {
        this.disabledPersons = disabledPersons;
        for (PersonDetail person : rows) {
            person.isShowInSelectViewBottm = disabledPersons == null || !disabledPersons.contains(person);
        }
    }

    public void setSections(String sectionLetters) {
        rowAdapter.setSectionLetters(sectionLetters);
    }

    @Override
    public Object[] getSections() {
        return rowAdapter.getSections();
    }

    @Override
    public int getPositionForSection(int section) {
        return rowAdapter.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return rowAdapter.getSectionForPosition(position);
    }
}
