/*
 * Shows a confirm dialog inside its own activity. startDialogAct packs the title, content and
 * button text into extras and starts the activity with a fade; onCreate reads them back under the
 * same keys and shows the dialog, whose button finishes the activity.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.KDBaseActivity;
import com.ocrm.im.R;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

public class LiveDialogctivity extends KDBaseActivity {

    public static void startDialogAct(Activity activity, String title, String content, String clickBtnString) {
        Intent intent = new Intent(activity, LiveDialogctivity.class);
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("KEY_CONTENT", content);
        intent.putExtra("KEY_CLICKBTNSTRING", clickBtnString);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dialog);
        // The extra keys must match the ones written in startDialogAct; a missing extra reads as
        // null.
        DialogFactory.createActivityConfirmDialog(this, getIntent().getStringExtra("KEY_TITLE"), getIntent().getStringExtra("KEY_CONTENT"), getIntent().getStringExtra("KEY_CLICKBTNSTRING"), new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {
                finish();
            }
        });
    }

}
