/* Stand-in for the Tencent Cloud AI common component (com.tencent.could.component.common.ai): logging, pools and threads; event reports are kept, not sent. */
package com.tencent.could.component.common.ai.eventreport.api;

import android.content.Context;
import android.util.Log;

/** Error reports to the SDK maker are not sent: they are logged. */
public final class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();
    private EventReportConfig config;

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void initEventReporter(Context context, EventReportConfig config) {
        this.config = config;
    }

    public void doReportErrorInfo(String code, String error, String extra) {
        Log.w("EventReporter", (config == null ? "" : config.business + " ") + code + ": " + error + " " + extra);
    }
}
