/*
 * Saves the battery optimization dialog timestamp when the checkbox changes: -2 when checked, the
 * current time when unchecked.
 */
package com.melvenix.android.ui.homemain;

import android.widget.CompoundButton;

import com.melvenix.android.data.prefs.AppPrefs;

class BatOptimize$2 implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            long ts = isChecked ? -2 : System.currentTimeMillis();
            AppPrefs.setBatteryOptimizeDialogShowTs(ts);
        }
    }
