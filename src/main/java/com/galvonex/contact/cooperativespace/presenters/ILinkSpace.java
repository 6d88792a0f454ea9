package com.galvonex.contact.cooperativespace.presenters;

import com.galvonex.contact.domain.SpaceInfo;

import java.util.List;

/**
 * Contract of the linked (cooperative) space list: the presenter loads the spaces and filters
 * them by a key, the view shows the full list or the search result.
 */
public interface ILinkSpace {

    interface ILinkSpaceView {
        void refreshListView(List<SpaceInfo> resultList, boolean search);
    }

    interface ILinkSpacePresenter {
        void setView(ILinkSpaceView view);

        void loadSpaces();

        void filterSpaces(String key);
    }
}
