/*
 * Holds the HTTP DNS settings and app details as one snapshot. The fields are package-private so
 * HttpDnsDictionary in the same package can fill them, and code elsewhere sees only the getters.
 */
package com.valdetec.flutter_inappwebview_android.utils;

public class HttpDnsData {

    String dnsIp;
    String dnsIpVersionAppId;
    String dnsIpVersionJobNo;
    int dnsVersion;
    String domain;
    int versionCode;
    String userAccount;

    public String getDnsIp() {
        return dnsIp;
    }

    public String getDnsIpVersionAppId() {
        return dnsIpVersionAppId;
    }

    public String getDnsIpVersionJobNo() {
        return dnsIpVersionJobNo;
    }

    public int getDnsVersion() {
        return dnsVersion;
    }

    public String getDomain() {
        return domain;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
