package com.galvonex.contact.IView;

import com.melvenix.android.domain.PhonePeople;

import java.util.List;

/**
 * View of the phone contact picker: the contact rows, their scroller letters and the select-all row.
 */
public interface ILocalMobileContactView {
    void refreshListView(List<PhonePeople> contacts, boolean isHideSearchNullView);

    void refreshListScroller(String scrollerStr);

    void showSelectAll(boolean select);
}
