/*
 * Callbacks the colleague tab presenter uses to update its screen: the person list, org arrow,
 * loading or error state, org list and group-chat entry.
 */
package com.galvonex.contact.contactTab.presenters;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.domain.PersonOrgInfos;

import java.util.List;

public interface IXTColleagueFragmentView {
    void refreshListView(List<PersonDetail> recentPersons);

    void setArrowRotation(boolean isExpanded, float rotation);

    void showLoadingState(boolean show, boolean success, String error);

    void showOrgs(List<PersonOrgInfos> list, boolean success);

    void setGroupChatVisible(boolean show);
}
