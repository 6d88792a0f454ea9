/*
 * Listener for a dialog button: when the button type is 101 it launches face enrollment, without
 * the guide, from activity with requestCode.
 */
package com.galvonex.face;

import android.app.Activity;

import com.galvonex.face.business.builder.FaceEnrollBuilder;
import com.galvonex.face.listener.OnDialogBtnListener;

class FaceRecognizePicker$1 implements OnDialogBtnListener {
    Activity activity;
    int requestCode;

    @Override
    public void onBtnClick(int btnType) {
        if (btnType == 101) {
            FaceEnrollBuilder.create(activity).setShowGuide(false).start(requestCode);
        }
    }
}
