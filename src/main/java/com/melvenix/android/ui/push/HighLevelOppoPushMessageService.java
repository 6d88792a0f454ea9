/*
 * Receives data messages through the SDK's DataMessageCallbackService and hands each to the base
 * implementation with the application context instead of the incoming one.
 */
package com.melvenix.android.ui.push;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

public class HighLevelOppoPushMessageService extends DataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context.getApplicationContext(), message);
        //  放到Application Context下运行
    }
}
