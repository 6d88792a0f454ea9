package com.galvonex.ui.contract;

import com.galvonex.ui.iview.IShowExtFriendTagsView;

/**
 * Presenter of the external-contact tags screen: loads the tags into its view.
 */
public interface IShowExtFriendTagsPresenter {
    void setView(IShowExtFriendTagsView view);

    void loadTags();
}
