/*
 * Declares the callbacks through which the selector presenter updates its screen: the contact
 * list, its index letters, the group and the outcome of each invite.
 */
package com.galvonex.ui.iview;

import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.domain.PhonePeople;
import java.util.List;

/**
 * View of the phone contact selector.
 */
public interface IMobileContactSelectorView {
    void setGroup(Group group);

    /**
     * The flag tells the view whether an empty list should clear the rows it shows.
     */
    void refreshListView(List<PhonePeople> contacts, boolean isClearWhenEmpty);

    void refreshListScroller(String sections);

    void onInviteSuccess(PhonePeople contact);

    void onInviteFail(String errorMsg);

    /**
     * Lets the presenter skip its callbacks when the screen is closing.
     */
    boolean isActivityFinishing();
}
