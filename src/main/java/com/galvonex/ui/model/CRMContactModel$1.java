/*
 * Handles one page of contacts loaded for the model's current tab. On success it advances the page
 * and either replaces the list (refresh) or appends to it. A page shorter than 20 marks the tab as
 * ended, and the callback is told the outcome. On failure it reports completion as ended and shows
 * the error. Both fields must be set before a response arrives.
 */
package com.galvonex.ui.model;

import com.galvonex.domain.CRMContactBean;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import java.util.List;

class CRMContactModel$1 extends Response.Listener<List<CRMContactBean>> {
    CRMContactModel model;
    boolean isRefresh;

    @Override
    protected void onSuccess(List<CRMContactBean> result) {
        // The page advances on every success, refresh included, and before any clearing.
        CRMContactModel.getCurrentBiz(model).page += 1;

        if (isRefresh) {
            CRMContactModel.getCurrentBiz(model).contactBeans.clear();
        }
        CRMContactModel.getCurrentBiz(model).contactBeans.addAll(result);

        // 20 matches the model's page size. For example, 13 results set End, while a full page of
        // 20 leaves the state as it was.
        if (result.size() < 20) {
            CRMContactModel.getCurrentBiz(model).state = CRMContactBiz.State.End;
        }

        CRMContactModel.getCallback(model).onLoadComplete(true, isRefresh, CRMContactModel.getCurrentBiz(model).state == CRMContactBiz.State.End);
    }

    @Override
    protected void onFail(NetworkException error) {
        // Reporting isEnd as true on failure stops further load-more attempts.
        CRMContactModel.getCallback(model).onLoadComplete(false, isRefresh, true);
        CRMContactModel.getCallback(model).showError(error.getErrorMessage());
    }
}
