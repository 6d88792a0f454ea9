package com.galvonex.telephone_rec;

import android.telephony.PhoneStateListener;

import com.melvenix.android.util.AndroidUtils;

/**
 * Passes every call state change, with the number, on to TelephoneRecognitionReceiver.
 */
public class TelephoneStateListener extends PhoneStateListener {

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        TelephoneRecognitionReceiver.sendPhoneStateBroadcast(AndroidUtils.getAppContext(), state, phoneNumber);
    }
}
