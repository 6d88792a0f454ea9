// Stand-in for HeyTap MSP push's com.heytap.msp.push.service.EnhancedDataMessageService (the push SDK is
// not served): the service the push client would deliver enhanced and CallKit messages to; with no
// push client here nothing binds to it.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.CallkitDataMessage;
import com.heytap.msp.push.mode.EnhanceDataMessage;

public class EnhancedDataMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(EnhanceDataMessage message) {
    }

    public void onCallkitMessageReceived(CallkitDataMessage message) {
    }
}
