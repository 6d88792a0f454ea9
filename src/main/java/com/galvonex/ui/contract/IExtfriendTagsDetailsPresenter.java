/*
 * Declares the presenter of the tag detail screen. Its view comes through setView, and results go
 * back through that view's list, scroller and bottom-bar methods.
 */
package com.galvonex.ui.contract;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.ui.iview.IExtfriendTagsDetailsView;
import java.util.List;

/**
 * Presenter of the external-friend tag detail screen: tag members, editing and deletion.
 */
public interface IExtfriendTagsDetailsPresenter {
    /**
     * Compares two person lists, where sPersons and dPersons take separate roles, so the order of
     * the arguments matters.
     */
    boolean containsAllPersons(List<PersonDetail> sPersons, List<PersonDetail> dPersons);

    void search(String s);

    boolean containsPerson(PersonDetail p, List<PersonDetail> dPersons);

    void loadRoleAdmins(String roleId);

    void loadTagUsers(ExtFriendTagInfo tagInfo);

    void deleteTag(String tagName);

    /**
     * Adding and removing go through this one call; the remove flag picks which is done.
     */
    void editTagUsers(String tagName, List<PersonDetail> persons, boolean remove);

    void onSyncPersonEvent();

    void setIncludeSelf(boolean includeSelf);

    void setView(IExtfriendTagsDetailsView v);
}
