/* Stand-in for the Tencent Cloud AI common component (com.tencent.could.component.common.ai): logging, pools and threads; event reports are kept, not sent. */
package com.tencent.could.component.common.ai.eventreport.api;

public final class EventReportConfig {
    String deviceInfoUrl;
    String errorInfoUrl;
    String business;
    String origin;
    String sdkVersion;

    private EventReportConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final EventReportConfig config = new EventReportConfig();

        public Builder setDeviceInfoUrl(String url) {
            config.deviceInfoUrl = url;
            return this;
        }

        public Builder setErrorInfoUrl(String url) {
            config.errorInfoUrl = url;
            return this;
        }

        public Builder setBusiness(String business) {
            config.business = business;
            return this;
        }

        public Builder setOrigin(String origin) {
            config.origin = origin;
            return this;
        }

        public Builder setSdkVersion(String version) {
            config.sdkVersion = version;
            return this;
        }

        public EventReportConfig create() {
            return config;
        }
    }
}
