/*
 * Handles the reply to a persons-by-ids lookup for CallFreePhonePresenter. If the presenter's
 * activity is still open and the request succeeded, it takes the first returned person's login
 * contacts and passes them to XTUserInfoCommonUtils.callContacts; a failed request shows a server
 * error toast instead.
 */
package com.galvonex.ui.presenter;

import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.ocrm.im.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.utils.XTUserInfoCommonUtils;

import java.util.ArrayList;
import java.util.List;

class CallFreePhonePresenter$4 extends AsynCallback<Response> {
    /**
     * Supplies the activity, through CallFreePhonePresenter.getActivity, for the lifecycle check,
     * the toast and the call.
     */
    CallFreePhonePresenter presenter;
    PersonDetail person;

    @Override
    public void callback(Response res) {
        if (ActivityUtils.isActivityFinishing(CallFreePhonePresenter.getActivity(this.presenter))) {
            return;
        }
        if (!res.isOk()) {
            ToastUtils.showToastText(CallFreePhonePresenter.getActivity(this.presenter), CallFreePhonePresenter.getActivity(this.presenter).getResources().getString(R.string.request_server_error), 1);
            return;
        }
        PersonsByIdsResponse response = (PersonsByIdsResponse) res;
        List<PersonInfo> mlist = response.personInfos;
        if (mlist != null && !mlist.isEmpty()) {
            // Only the first PersonInfo is used; any others in the reply are ignored.
            PersonInfo value = response.personInfos.get(0);
            final List<LoginContact> items = new ArrayList<>();
            final List<LoginContact> mLoginContacts = value.mLoginContacts;
            // A person with no login contacts gets no call.
            if (mLoginContacts != null) {
                items.addAll(mLoginContacts);
                XTUserInfoCommonUtils.callContacts(CallFreePhonePresenter.getActivity(this.presenter), items);
            }

        }
    }
}
