package com.galvonex.ui.iview;

import com.galvonex.domain.ExtFriendTagInfo;

import java.util.List;

/**
 * View of the external-contact tags screen: the tag list, its empty state and the loading state.
 */
public interface IShowExtFriendTagsView {
    void startLoading();

    void endLoading();

    void refreshTagsListView(List<ExtFriendTagInfo> tagsList);

    void showEmptyTagsView(boolean empty);
}
