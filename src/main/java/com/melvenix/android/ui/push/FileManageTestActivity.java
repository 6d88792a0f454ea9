/*
 * Debug screen that opens MediaPicker in three configurations and shows what it returns. The
 * buttons test1, test2 and test3 each clear the result view and launch the picker with request
 * code 256. onActivityResult turns the returned media list into JSON and prints it together with
 * the openOrigin flag.
 */
package com.melvenix.android.ui.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.ocrm.im.R;
import com.galvonex.mediapicker.business.builder.MediaPicker;

import java.util.List;

public class FileManageTestActivity extends SwipeBackActivity implements View.OnClickListener {

    private TextView resultView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_debug_layout);
        initView();
    }

    private void initView() {
        findViewById(R.id.test1).setOnClickListener(this);
        findViewById(R.id.test2).setOnClickListener(this);
        findViewById(R.id.test3).setOnClickListener(this);
        resultView = findViewById(R.id.test4);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test1:
                launchVideoPicker();
                break;
            case R.id.test2:
                launchPhotoPicker();
                break;
            case R.id.test3:
                launchFilePicker();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and a missing intent are ignored; 256 must match
        // the code passed to launch.
        if (requestCode != 256 || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List mediaItems = AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
        boolean openOrigin = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);
        String source = GsonHelper.getGson().toJson(mediaItems);
        // For example, a result with openOrigin false prints the JSON list, a new line, and then
        // [openOrigin =[false].
        StringBuilder builder = new StringBuilder(source).append("\n[openOrigin =[");
        builder.append(openOrigin).append("]");
        resultView.setText(builder.toString());
    }

    private void launchVideoPicker() {
        // The previous result is cleared so it is not mistaken for the new one.
        resultView.setText("");
        // Allows up to 9 items with capture, using mode 1, setSingleType false, no origin option
        // and setFromJs true.
        MediaPicker.newInstance(this)
                .setMaxCount(9)
                .setEnableCapture(true)
                .setShowMode(1)
                .setSingleType(false)
                .setShowOrigin(false)
                .setFromJs(true)
                .launch(256);
    }

    private void launchPhotoPicker() {
        resultView.setText("");
        // Differs from launchVideoPicker in using mode 0, setSingleType true and the origin
        // option, with no setFromJs call.
        MediaPicker.newInstance(this)
                .setMaxCount(9)
                .setEnableCapture(true)
                .setShowMode(0)
                .setSingleType(true)
                .setShowOrigin(true)
                .launch(256);
    }

    private void launchFilePicker() {
        resultView.setText("");
        // No maximum count is set, so the picker's own default applies. Apart from mode 2 and the
        // missing count, the settings match launchPhotoPicker.
        MediaPicker.newInstance(this)
                .setEnableCapture(true)
                .setShowMode(2)
                .setSingleType(true)
                .setShowOrigin(true)
                .launch(256);
    }

}
