/*
 * Callback for a phone SMS info request. It forwards the result to the verify view of the
 * LoginVerifyCodeImpl it holds, reaching it through that class's static accessor. On failure it
 * passes the error text; on success it passes the typed response.
 */
package com.galvonex.account.login.impl;

import com.dornemex.eas.eclite.message.openserver.PhoneSMSCodeResponse;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

class LoginVerifyCodeImpl$1 extends AsynCallback<Response> {
    LoginVerifyCodeImpl outer;

    LoginVerifyCodeImpl$1(LoginVerifyCodeImpl impl) {
        outer = impl;
    }

    @Override
    public void callback(Response response) {
        // The cast comes before the status check, so every response given here must be a
        // PhoneSMSCodeResponse.
        PhoneSMSCodeResponse vr = (PhoneSMSCodeResponse) response;
        if (!response.isOk()) {
            LoginVerifyCodeImpl.getVerifyView(outer).returnPhoneSMSInfoFailed(response.getError());
        } else {
            LoginVerifyCodeImpl.getVerifyView(outer).returnPhoneSMSInfoOK(vr);
        }
    }
}
