/*
 * Dev profile variant that overrides channel, version code and platform; app id, key and token
 * come from the release profile.
 */
package com.galvonex.im.client;

public class KDTestMarsServiceProfile extends DevMarsServiceProfile {

    @Override
    public int getVersionCode() {
        return 38093;
    }

    @Override
    public String getChannel() {
        return "203.0.113.10";
    }

    @Override
    public int getPlatform() {
        return 38094;
    }
}
