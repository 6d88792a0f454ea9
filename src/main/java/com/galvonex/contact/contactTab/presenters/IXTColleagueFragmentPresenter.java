package com.galvonex.contact.contactTab.presenters;

/**
 * Presenter of the colleague tab: the person list of a type and the organisation list under it.
 */
public interface IXTColleagueFragmentPresenter {
    void loadPersons(String type);

    void refresh();

    void setExpanded(boolean expanded);

    void checkEcoGroupChat();

    void gotoOrgActivity(String orgId);

    void onArrowClick();

    void setView(IXTColleagueFragmentView view);
}
