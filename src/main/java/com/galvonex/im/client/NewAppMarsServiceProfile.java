package com.galvonex.im.client;

import com.melvenix.android.config.MelvenixConfiguration;
import com.galvonex.imsdk.mars.service.MarsServiceProfile;

/**
 * Standalone profile, not derived from ReleaseMarsServiceProfile. App id and channel return the
 * same value. The key is the same PEM public key that Release uses. The token is read from
 * MelvenixConfiguration.envConfig on each call.
 */
public class NewAppMarsServiceProfile implements MarsServiceProfile {

    @Override
    public int getVersionCode() {
        return 8093;
    }

    @Override
    public String getAppId() {
        return "im-gateway-next.example";
    }

    @Override
    public String getAppKey() {
        return "-----BEGIN PUBLIC KEY-----\n" +
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDG2wgfTaiRBjI9Js4x3e9rOmKW\n" +
                "Cr8ScNnuzrkj7AnJb7JzS8NPgWnqSVFRLrXQrgofj3fARcEWXrcSC638k9EVgdWG\n" +
                "jPtloPenThEFMSN/Lh2wxH3jBF8N2T/vvGl3O19Dz1pxrwCgr8zq7u5mJaiouLYT\n" +
                "Igta84Bf3mcCErb7cQIDAQAB\n" +
                "-----END PUBLIC KEY-----";
    }

    @Override
    public String getChannel() {
        return "im-gateway-next.example";
    }

    @Override
    public String getToken() {
        return MelvenixConfiguration.envConfig;
    }

    @Override
    public int getPlatform() {
        return 8094;
    }
}
