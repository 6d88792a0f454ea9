package com.melvenix.android.data.prefs;

/**
 * The key-value store of the current user (open id); GlobalPrefs names the file.
 */
public class UserFeature extends BaseKVFeature {

    public UserFeature(String name) {
        super(name);
    }
}
