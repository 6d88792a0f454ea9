package com.melvenix.android.ui.activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.message.openserver.PhoneSMSCodeResponse;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

/**
 * Result of the SMS-code request. Success hands the response to the activity to send the SMS;
 * failure shows the error as a toast.
 */
class MobileBindVCodeActivity$3 extends AsynCallback<Response> {
    MobileBindVCodeActivity activity;

    @Override
    public void callback(Response response) {
        PhoneSMSCodeResponse phoneresponse = (PhoneSMSCodeResponse) response;
        if (response.isOk()) {
            MobileBindVCodeActivity.handlePhoneSMSResponse(this.activity, phoneresponse);
        } else {
            AndroidUtils.showToast(response.getError());
        }
    }
}
