/* Stand-in for the ORTC media engine SDK (no RTC media engine here): plain data and a plain engine. */
package com.oplus.ortc.engine.def;

public class AuthInfo {
    public final String mAppId;
    public final String mAppSecret;

    public AuthInfo(String appId, String appSecret) {
        mAppId = appId;
        mAppSecret = appSecret;
    }
}
