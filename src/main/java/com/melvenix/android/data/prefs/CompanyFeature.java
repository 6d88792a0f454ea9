package com.melvenix.android.data.prefs;

/**
 * The key-value store of the current company (open eid); GlobalPrefs names the file.
 */
public class CompanyFeature extends BaseKVFeature {

    public CompanyFeature(String name) {
        super(name);
    }
}
