/*
 * Asks the server for the partner count and tells the view which fragment to show: type 1 when the
 * count is zero or less or the request fails, type 2 when it is positive. startLoading before
 * enqueueing and loadComplete in both callbacks bracket the request. setView must be called before
 * loadPartnerNum.
 */
package com.galvonex.ui.presenter;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetPartnerNumRequest;
import com.galvonex.ui.contract.IExtfriendsRecommendMainPresenter;
import com.galvonex.ui.iview.IExtfriendsRecommendMainView;

public class ExtfriendsRecommendMainPresenter implements IExtfriendsRecommendMainPresenter {

    private IExtfriendsRecommendMainView view;

    private int noPartnerType = 1;
    private int hasPartnerType = 2;

    @Override
    public void setView(IExtfriendsRecommendMainView v) {
        this.view = v;
    }

    @Override
    public void loadPartnerNum() {
        view.startLoading();
        GetPartnerNumRequest request = new GetPartnerNumRequest(new Response.Listener<Integer>() {
            @Override
            protected void onSuccess(Integer integer) {
                // A count of 0 shows type 1, and a count of 3 shows type 2.
                if (integer <= 0) {
                    view.showFragmentType(noPartnerType);
                } else {
                    view.showFragmentType(hasPartnerType);
                }
                view.loadComplete();
            }

            @Override
            protected void onFail(NetworkException e) {
                view.showFragmentType(noPartnerType);
                view.loadComplete();
            }
        });

        NetManager.getInstance().enqueue(request);
    }

}
