/*
 * Passes the result of an open-or-experience app request to the presenter's view through
 * AppDetailPresenter.getView, and shows the response's error text as a toast when the request
 * failed.
 */
package com.dornemex.eas.eclite.ui;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

class AppDetailPresenter$2 extends AsynCallback<Response> {
    /**
     * callback reaches the view through this field, so it must refer to a presenter that has a
     * view attached.
     */
    AppDetailPresenter presenter;

    @Override
    public void callback(Response response) {
        AppDetailPresenter.getView(this.presenter).onOpenOrExpAppSuc(response.isOk());
        if (!response.isOk()) {
            ToastUtils.showShortToastText(MelvenixApplication.getContext(), response.getError());
        }
    }
}
