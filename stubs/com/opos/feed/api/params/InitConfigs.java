// Stand-in for Opos feed ads' com.opos.feed.api.params.InitConfigs (the ad SDK is not served): the
// settings FeedAdManager.init is given.
package com.opos.feed.api.params;

public class InitConfigs {
    public final AppNightMode appNightMode;
    public final StatReporter statReporter;
    public final WebInteractionListener webInteractionListener;
    public final MobileConfirmListener downloadMobileConfirmListener;
    public final MobileConfirmListener playMobileConfirmListener;
    public final DownloadListener downloadListener;
    public final boolean initializeObSdk;
    public final boolean initializePlayer;
    public final int webType;
    public final String instantOrigin;
    public final String instantSecret;
    public final String marketKey;
    public final String marketSecret;

    private InitConfigs(Builder b) {
        appNightMode = b.appNightMode;
        statReporter = b.statReporter;
        webInteractionListener = b.webInteractionListener;
        downloadMobileConfirmListener = b.downloadMobileConfirmListener;
        playMobileConfirmListener = b.playMobileConfirmListener;
        downloadListener = b.downloadListener;
        initializeObSdk = b.initializeObSdk;
        initializePlayer = b.initializePlayer;
        webType = b.webType;
        instantOrigin = b.instantOrigin;
        instantSecret = b.instantSecret;
        marketKey = b.marketKey;
        marketSecret = b.marketSecret;
    }

    public static class Builder {
        private AppNightMode appNightMode;
        private StatReporter statReporter;
        private WebInteractionListener webInteractionListener;
        private MobileConfirmListener downloadMobileConfirmListener;
        private MobileConfirmListener playMobileConfirmListener;
        private DownloadListener downloadListener;
        private boolean initializeObSdk;
        private boolean initializePlayer;
        private int webType;
        private String instantOrigin;
        private String instantSecret;
        private String marketKey;
        private String marketSecret;

        public Builder setAppNightMode(AppNightMode appNightMode) {
            this.appNightMode = appNightMode;
            return this;
        }

        public Builder setStatReporter(StatReporter statReporter) {
            this.statReporter = statReporter;
            return this;
        }

        public Builder setWebInteractionListener(WebInteractionListener listener) {
            this.webInteractionListener = listener;
            return this;
        }

        public Builder setDownloadMobileConfirmListener(MobileConfirmListener listener) {
            this.downloadMobileConfirmListener = listener;
            return this;
        }

        public Builder setPlayMobileConfirmListener(MobileConfirmListener listener) {
            this.playMobileConfirmListener = listener;
            return this;
        }

        public Builder setInitializeObSdk(boolean initializeObSdk) {
            this.initializeObSdk = initializeObSdk;
            return this;
        }

        public Builder setInitializePlayer(boolean initializePlayer) {
            this.initializePlayer = initializePlayer;
            return this;
        }

        public Builder setWebType(int webType) {
            this.webType = webType;
            return this;
        }

        public Builder setDownloadListener(DownloadListener downloadListener) {
            this.downloadListener = downloadListener;
            return this;
        }

        public Builder setInstantOrigin(String instantOrigin) {
            this.instantOrigin = instantOrigin;
            return this;
        }

        public Builder setInstantSecret(String instantSecret) {
            this.instantSecret = instantSecret;
            return this;
        }

        public Builder setMarketKey(String marketKey) {
            this.marketKey = marketKey;
            return this;
        }

        public Builder setMarketSecret(String marketSecret) {
            this.marketSecret = marketSecret;
            return this;
        }

        public InitConfigs build() {
            return new InitConfigs(this);
        }
    }
}
