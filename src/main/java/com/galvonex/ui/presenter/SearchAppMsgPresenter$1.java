/*
 * Receives the app types loaded for the message search screen and gives them to the view as filter
 * data; nothing happens if the activity is finishing.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;

import com.melvenix.android.domain.AppType;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import java.util.List;

class SearchAppMsgPresenter$1 extends Response.Listener<List<AppType>> {
    SearchAppMsgPresenter presenter;

    public SearchAppMsgPresenter$1(SearchAppMsgPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected boolean handledBefore() {
        return presenter.view.isActivityFinishing();
    }

    @Override
    protected void onSuccess(List<AppType> result) {
        presenter.view.loadFilterDatas(result);
    }

    @Override
    protected void onFail(NetworkException e) {
        // On failure the view still gets a call, with null, before the error text is toasted; the
        // "" + prefix keeps the toast text a non-null string.
        presenter.view.loadFilterDatas(null);
        String text = e.getErrorMessage();
        ToastUtils.showShortToastText((Activity) presenter.view, "" + text);
    }
}
