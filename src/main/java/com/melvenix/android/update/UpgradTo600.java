package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;

/**
 * Run from the intro screens just before login opens.
 */
public class UpgradTo600 {

    public void upgrade() {
        // As UpgradTo608: this step only records the version.
        AppPrefs.markUpdatedTo("6_0_0");
    }
}
