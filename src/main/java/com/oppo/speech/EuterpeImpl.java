/*
 * Adapts IEuterpe to this app by keeping the application context instead of the one passed in,
 * always reporting debug mode, and routing log calls to YZJLog.debug.
 */
package com.oppo.speech;

import android.content.Context;

import com.galvonex.euterpelib.IEuterpe;
import com.galvonex.logsdk.YZJLog;

public class EuterpeImpl implements IEuterpe {
    private Context context;
    public EuterpeImpl(Context context) {
        this.context = context.getApplicationContext();
    }
    @Override
    public boolean isDebug() {
        return true;
    }

    @Override
    public void log(String tag, String message) {
        YZJLog.debug(tag,message);
    }

    @Override
    public Context getAppContext() {
        return context;
    }
}
