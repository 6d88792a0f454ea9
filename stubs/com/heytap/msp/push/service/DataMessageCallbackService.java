// Stand-in for HeyTap MSP push's com.heytap.msp.push.service.DataMessageCallbackService (the push SDK is
// not served): the service the push client would deliver data messages to; with no push client
// here nothing binds to it.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class DataMessageCallbackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, DataMessage message) {
    }
}
