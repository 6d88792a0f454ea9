/* Stand-in for the Tencent Cloud AI common component (com.tencent.could.component.common.ai): logging, pools and threads; event reports are kept, not sent. */
package com.tencent.could.component.common.ai.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Writes log lines at or above the configured level to logcat and to a file in the log folder. */
public class AiLogger {
    private final AiLogConfig config;
    private final File file;

    public AiLogger(Context context, AiLogConfig config) {
        this.config = config;
        File dir = config.dirLog == null ? null : new File(config.dirLog);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        file = dir == null ? null : new File(dir, (config.logName == null ? "ai-log" : config.logName) + ".log");
    }

    synchronized void log(int level, String tag, String content) {
        if (!config.open || level < config.minLevel) {
            return;
        }
        String fullTag = (config.defaultTag == null ? "" : config.defaultTag) + tag;
        if (config.logCat) {
            Log.println(level, fullTag, content);
        }
        if (file != null) {
            try (FileWriter writer = new FileWriter(file, true)) {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                writer.write(time + " " + fullTag + " " + content + "\n");
            } catch (IOException ignored) {
                // the log file is best effort
            }
        }
    }
}
