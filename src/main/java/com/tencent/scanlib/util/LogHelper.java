/*
 * Process-wide logging front end reached through getInstance. init points the shared AiLog at a
 * log directory with a name, a default tag and a file out time. error and debug send each message
 * either to AiLog or to android.util.Log, depending on useAndroidLog. release hands cleanup to
 * AiLog.release.
 */
package com.tencent.scanlib.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.could.component.common.ai.log.AiLog;
import com.tencent.could.component.common.ai.log.AiLogConfig;
import com.tencent.could.component.common.ai.log.AiLogger;

import java.io.File;

public class LogHelper {

    private boolean useAndroidLog = true;

    public static LogHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void release() {
        AiLog.release();
    }

    private static final class InstanceHolder {
        private static final LogHelper INSTANCE = new LogHelper();
    }

    private LogHelper() {

    }

    public void setUseAndroidLog(boolean use) {
        this.useAndroidLog = use;
    }

    public void error(String tag, String content) {
        if (!useAndroidLog) {
            Log.e(tag, content);
        } else {
            AiLog.error(tag, content);
        }
    }

    /**
     * Prefers <external files dir>/cloud-qbar/log and falls back to <internal files
     * dir>/cloud-qbar/log.
     */
    public void init(Context context) {
        String path = "";
        File filesDir = context.getExternalFilesDir(null);
        if (filesDir != null) {
            path = filesDir + File.separator + ("cloud-qbar") + File.separator + "log";
        }
        // path is still empty only when getExternalFilesDir returned null, for example when
        // external storage is not available.
        if (TextUtils.isEmpty(path)) {
            path = context.getFilesDir() + File.separator + ("cloud-qbar") + File.separator + "log";
        }

        // The file out time is 72 * 60 * 60 * 1000 = 259,200,000 ms, which is 72 hours.
        AiLogConfig aiLogConfig = new AiLogConfig.AiLogConfigBuilder().
                setDirLog(path)
                .setLogCat(true)
                .setLogName("qbar-log")
                .setMinLevel(3)
                .setDefaultTag("[qbar-sdk-log]")
                .setOpen(true)
                .setFileOutTime(72 * 60 * 60 * 1000L).create();
        AiLog.init(new AiLogger(context, aiLogConfig));
    }

    public void debug(String tag, String content) {
        if (!useAndroidLog) {
            Log.d(tag, content);
        } else {
            AiLog.debug(tag, content);
        }
    }
}
