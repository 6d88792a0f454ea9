package com.melvenix.android.data.prefs;

/**
 * The key-value store of the current person (person id); GlobalPrefs names the file.
 */
public class PersonFeature extends BaseKVFeature {

    public PersonFeature(String name) {
        super(name);
    }
}
