/*
 * Listener for the call sheet. When the offered entry is chosen, it starts phone recognition, logs
 * a track event, then dials phoneNumber from activity. Both fields must be set before the sheet is
 * shown.
 */
package com.galvonex.utils;

import android.app.Activity;

import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.galvonex.telephone_rec.TelephoneRecognitionHelper;
import com.galvonex.userdetail.ui.UserCallDialog;

class XTUserInfoCommonUtils$1 implements UserCallDialog.DialogContentItemListener {
    @Override
    public void onContentSelected(String content) {
        TelephoneRecognitionHelper.startRecognition();
        TrackUtil.logReport("contact_info_phone");
        IntentUtils.dial(activity, phoneNumber);
    }

    Activity activity;
    String phoneNumber;
}
