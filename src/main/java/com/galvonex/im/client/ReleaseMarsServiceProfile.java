package com.galvonex.im.client;

import com.melvenix.android.config.MelvenixConfiguration;
import com.galvonex.imsdk.mars.service.MarsServiceProfile;

/**
 * Base profile for the Dev, Prd, Stg and Uat variants, which override only getChannel. getAppKey
 * returns a PEM public key. getToken reads MelvenixConfiguration.envConfig at call time, so it
 * follows that field's current value.
 */
public class ReleaseMarsServiceProfile implements MarsServiceProfile {
    @Override
    public int getVersionCode() {
        return 20080;
    }

    @Override
    public String getAppId() {
        String appPin = "";
        return appPin;
    }

    @Override
    public String getAppKey() {
        String channelKey = "-----BEGIN PUBLIC KEY-----\n" +
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDG2wgfTaiRBjI9Js4x3e9rOmKW\n" +
                "Cr8ScNnuzrkj7AnJb7JzS8NPgWnqSVFRLrXQrgofj3fARcEWXrcSC638k9EVgdWG\n" +
                "jPtloPenThEFMSN/Lh2wxH3jBF8N2T/vvGl3O19Dz1pxrwCgr8zq7u5mJaiouLYT\n" +
                "Igta84Bf3mcCErb7cQIDAQAB\n" +
                "-----END PUBLIC KEY-----";
        return channelKey;
    }

    @Override
    public String getChannel() {
        String channelValue = "im-gateway.example";
        return channelValue;
    }

    @Override
    public String getToken() {
        return MelvenixConfiguration.envConfig;
    }

    @Override
    public int getPlatform() {
        return 20443;
    }
}
