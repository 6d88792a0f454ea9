/*
 * Network callback that sets whether the presenter's view shows header company roles: the returned
 * flag on success, false on any failure.
 */
package com.galvonex.contact.personselected.iselected;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

class PersonContactSelectPresenter$13 extends Response.Listener<Boolean> {
    /**
     * Presenter whose view gets the result; both callbacks dereference it, so it must be set
     * before either runs.
     */
    PersonContactSelectPresenter presenter;

    @Override
    protected void onSuccess(Boolean success) {
        PersonContactSelectPresenter.getView(presenter).isShowHeaderCompanyRoles(success);
    }

    @Override
    protected void onFail(NetworkException networkException) {
        PersonContactSelectPresenter.getView(presenter).isShowHeaderCompanyRoles(false);
    }
}
