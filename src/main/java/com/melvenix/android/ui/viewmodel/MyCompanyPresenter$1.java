/*
 * Network listener that passes a string response's outcome to the view of the MyCompanyPresenter
 * it was built with: the body on success and an empty string on failure.
 */
package com.melvenix.android.ui.viewmodel;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

class MyCompanyPresenter$1 extends Response.Listener<String> {
    MyCompanyPresenter presenter;

    MyCompanyPresenter$1(MyCompanyPresenter myCompanyPresenter) {
        this.presenter = myCompanyPresenter;
    }

    @Override // com.galvonex.networksdk.network.Response.Listener
    protected void onSuccess(String str) {
        MyCompanyPresenter.getView(this.presenter).showStatus(str);
    }

    @Override // com.galvonex.networksdk.network.Response.Listener
    protected void onFail(NetworkException e) {
        // A failure still calls showStatus, with an empty status instead of the body.
        MyCompanyPresenter.getView(this.presenter).showStatus("");
    }
}
