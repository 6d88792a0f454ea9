package com.galvonex.web.miniapp.ad;

/**
 * What an app item can tell about itself for display and sharing. Every method has a default
 * that answers null, so an implementer overrides only what it knows.
 */
public interface IAdData {

    default String getIconUrl() {
        return null;
    }

    default String getShareUrl() {
        return null;
    }

    default String getDescription() {
        return null;
    }

    default String getTitleBarColor() {
        return null;
    }

    default String getTitleTextStyle() {
        return null;
    }

    default String getNavigationStyle() {
        return null;
    }
}
