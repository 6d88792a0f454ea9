/*
 * Declares the callbacks the outside friends presenter uses: disabled persons with leader ids, the
 * group, the list sections, the confirm button and a check on whether the screen is closing.
 */
package com.galvonex.ui.iview;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * View of the outside friends list.
 */
public interface IOutSideFriendView {
    /**
     * Disabled persons arrive as details, and leaders arrive only as ids.
     */
    void refreshDisablePersonOrPersonIds(List<PersonDetail> disablePersons, List<String> leaderIds);

    void setConfirmBtnCanClick();

    void setGroup(Group group);

    void refreshListViewSection(String section);

    boolean isActivityFinishing();
}
