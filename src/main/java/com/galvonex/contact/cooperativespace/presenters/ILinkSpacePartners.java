package com.galvonex.contact.cooperativespace.presenters;

import com.galvonex.contact.domain.SpacePartnerInfo;

import java.util.List;

/**
 * Contract of the partners of one linked space, loaded page by page, optionally filtered by a
 * search key.
 */
public interface ILinkSpacePartners {

    interface ILinkSpacePartnersView {
        void refreshListView(List<SpacePartnerInfo> data, boolean isMore, boolean isSearch);

        void startLoadFooterView();

        void stopLoadFooterView();

        void endLoadFooterView(boolean isSearch, boolean isLoadMore);
    }

    interface ILinkSpacePartnerPresenter {
        void setView(ILinkSpacePartnersView view);

        void loadPartners(String spaceId, String key, int page, int size, boolean hasMore, boolean refresh);
    }
}
