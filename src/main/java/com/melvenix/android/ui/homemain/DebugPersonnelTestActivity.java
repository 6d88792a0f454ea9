/*
 * Debug screen with a single button that clears all local database content through
 * MelvenixDbBuilder and then asks the IM client to fetch the group list again.
 */
package com.melvenix.android.ui.homemain;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melvenix.android.dao.MelvenixDbBuilder;
import com.ocrm.im.R;
import com.galvonex.im.client.IMClient;

public class DebugPersonnelTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_personnel_test);

        findViewById(R.id.btnUpdate1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fetch is started only after the clear, so it runs against the emptied store.
                MelvenixDbBuilder.clearAll();
                IMClient.getInstance().fetchGroupList(false, null);
            }
        });
    }
}
