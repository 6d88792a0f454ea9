package com.melvenix.android.data.prefs;

/**
 * The key-value store of login (one file for all); GlobalPrefs names the file.
 */
public class LoginFeature extends BaseKVFeature {

    public LoginFeature(String name) {
        super(name);
    }
}
