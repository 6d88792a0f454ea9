/* Stand-in for the Tencent Cloud AI common component (com.tencent.could.component.common.ai): logging, pools and threads; event reports are kept, not sent. */
package com.tencent.could.component.common.ai.log;

public final class AiLogConfig {
    String dirLog;
    boolean logCat;
    String logName;
    int minLevel;
    String defaultTag;
    boolean open;
    long fileOutTime;

    public static final class AiLogConfigBuilder {
        private final AiLogConfig config = new AiLogConfig();

        public AiLogConfigBuilder setDirLog(String dir) {
            config.dirLog = dir;
            return this;
        }

        public AiLogConfigBuilder setLogCat(boolean logCat) {
            config.logCat = logCat;
            return this;
        }

        public AiLogConfigBuilder setLogName(String name) {
            config.logName = name;
            return this;
        }

        public AiLogConfigBuilder setMinLevel(int level) {
            config.minLevel = level;
            return this;
        }

        public AiLogConfigBuilder setDefaultTag(String tag) {
            config.defaultTag = tag;
            return this;
        }

        public AiLogConfigBuilder setOpen(boolean open) {
            config.open = open;
            return this;
        }

        public AiLogConfigBuilder setFileOutTime(long millis) {
            config.fileOutTime = millis;
            return this;
        }

        public AiLogConfig create() {
            return config;
        }
    }
}
