/* Stand-in for the Tencent Cloud AI common component (com.tencent.could.component.common.ai): logging, pools and threads; event reports are kept, not sent. */
package com.tencent.could.component.common.ai.log;

import android.util.Log;

public final class AiLog {
    private static volatile AiLogger logger;

    private AiLog() {
    }

    public static void init(AiLogger aiLogger) {
        logger = aiLogger;
    }

    public static void release() {
        logger = null;
    }

    public static void debug(String tag, String content) {
        AiLogger l = logger;
        if (l != null) {
            l.log(Log.DEBUG, tag, content);
        }
    }

    public static void error(String tag, String content) {
        AiLogger l = logger;
        if (l != null) {
            l.log(Log.ERROR, tag, content);
        }
    }
}
