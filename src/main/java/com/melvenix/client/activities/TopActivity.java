/*
 * Starts an update check when launched with the intent extra "status" equal to 3 and otherwise
 * closes itself at once. It also closes when the update listener reports code 1000, and stays open
 * for any other code.
 */
package com.melvenix.client.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galvonex.logsdk.YZJLog;
import com.galvonex.update.mtp.UpdateVersionNewUtil;

public class TopActivity extends AppCompatActivity {

    private void onUpdateReturned(int retCode) {
        YZJLog.debugDefault("TopActivity.onUpdateReturned" + retCode);
        // Only result code 1000 closes the activity. Any other code leaves it on screen.
        if (1000 == retCode) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        YZJLog.debugDefault("TopActivity.onResume");
        // This runs on every resume, so each return to the activity with status 3 creates a new
        // UpdateVersionNewUtil and starts another check. A missing extra defaults to -1, which
        // finishes the activity.
        if (3 == getIntent().getIntExtra("status", -1)) {
            UpdateVersionNewUtil updateVersionNewUtil = new UpdateVersionNewUtil(this);
            updateVersionNewUtil.setUpdateListener(retCode -> onUpdateReturned(retCode));
            updateVersionNewUtil.checkUpdate();
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        YZJLog.debugDefault("TopActivity.onStop");
    }
}
