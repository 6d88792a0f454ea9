/*
 * Debug screen that opens whatever URI is typed into its text field through an ACTION_VIEW intent,
 * so any app registered for that link can be launched from here.
 */
package com.melvenix.android.ui.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ocrm.im.R;

public class AwakeAppActivity extends SwipeBackActivity {

    private EditText urlEditText;

    private void initViews() {
        urlEditText = findViewById(R.id.awake_edit_url);
    }

    public void onClickToJump(View v) {
        String jumpAppUrl = urlEditText.getEditableText().toString();
        if (jumpAppUrl == null || !jumpAppUrl.contains("://")) {
            return;
        }
        // If no app handles the URI, the exception is swallowed and nothing happens.
        try {
            Uri uri = Uri.parse(jumpAppUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById searches the inflated
        // layout.
        setContentView(R.layout.awake_app);
        initActionBar(this);
        initViews();
    }
}
