/*
 * Supplies platform, channel, token, app id and key, and version code values.
 */
package com.galvonex.imsdk.mars.service;

public interface MarsServiceProfile {
    int getPlatform();

    String getChannel();

    String getToken();

    String getAppId();

    String getAppKey();

    int getVersionCode();
}
