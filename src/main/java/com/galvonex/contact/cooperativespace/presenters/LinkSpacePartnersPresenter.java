/*
 * Loads one page of a space's partners and drives the view's list and its footer loader from the
 * result. The caller supplies the paging state (page, size, hasMore) and the refresh flag, which
 * are passed back to the view unchanged; the presenter keeps no list of its own. setView must be
 * called first, since the footer call before the request and both callbacks use the view.
 */
package com.galvonex.contact.cooperativespace.presenters;

import android.content.Context;

import com.melvenix.android.util.ToastUtils;
import com.galvonex.contact.cooperativespace.request.LinkSpaceGetPartnersRequest;
import com.galvonex.contact.domain.SpacePartnerInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

public class LinkSpacePartnersPresenter implements ILinkSpacePartners.ILinkSpacePartnerPresenter {
    private Context context;
    private ILinkSpacePartners.ILinkSpacePartnersView view;

    public LinkSpacePartnersPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setView(final ILinkSpacePartners.ILinkSpacePartnersView view) {
        this.view = view;
    }

    @Override
    public void loadPartners(final String spaceId, final String key, final int page, final int size, final boolean hasMore, final boolean refresh) {
        // Only pages after the first show the loading footer before the request starts; page 1
        // goes straight to the request.
        if (page != 1) {
            this.view.startLoadFooterView();
        }

        LinkSpaceGetPartnersRequest request = new LinkSpaceGetPartnersRequest(new Response.Listener<List<SpacePartnerInfo>>() {

            @Override
            protected void onSuccess(List<SpacePartnerInfo> result) {
                boolean isFirstLoad;
                // Page 1, and also 0 or a negative page, counts as a first load.
                if (page <= 1) {
                    isFirstLoad = true;
                } else {
                    isFirstLoad = false;
                }

                // A null or empty page is still passed to refreshListView; the footer is then
                // stopped rather than ended, so hasMore is not reported.
                if (result == null || result.isEmpty()) {
                    view.refreshListView(result, refresh, isFirstLoad);
                    view.stopLoadFooterView();
                    return;
                }

                // The footer is ended before the list refreshes; true marks a successful load,
                // against false in onFail with the same hasMore.
                view.endLoadFooterView(hasMore, true);
                view.refreshListView(result, refresh, isFirstLoad);
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastText(context, e.getErrorMessage());
                view.endLoadFooterView(hasMore, false);
            }
        });
        request.setSpaceId(spaceId);
        request.setKey(key);
        request.setPage(page);
        request.setSize(size);

        NetManager.getInstance().enqueue(request);
    }
}
