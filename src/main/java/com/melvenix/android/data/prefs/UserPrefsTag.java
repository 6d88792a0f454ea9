/*
 * Pairs each user preference constant with the short string key it is stored under, exposed as
 * tag.
 */
package com.melvenix.android.data.prefs;

public enum UserPrefsTag {

    KEY_VERIFY_WHITELIST("u_verify"),
    KEY_AND_NET_CHECK("net_check"),
    ;

    public final String tag;

    UserPrefsTag(String tag) {
        this.tag = tag;
    }
}
