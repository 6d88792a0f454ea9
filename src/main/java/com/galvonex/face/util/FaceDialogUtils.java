package com.galvonex.face.util;

import android.app.Activity;

import com.galvonex.face.listener.OnDialogBtnListener;
import com.galvonex.face.widget.dialog.FaceOpTimeoutDialog;
import com.galvonex.face.widget.dialog.FaceUploadAlertDialog;
import com.galvonex.utils.dialog.DialogFactory;

/**
 * The dialogs of the face screens.
 */
public class FaceDialogUtils {

    /**
     * Shows the photo just taken for enrolment; the listener hears 103 (enrol it) or 104 (take
     * another).
     */
    public static void showEnrollPhotoDialog(Activity activity, String photoPath, OnDialogBtnListener listener) {
        if (DialogFactory.isActivityUnavailable(activity)) {
            return;
        }
        FaceUploadAlertDialog dialog = new FaceUploadAlertDialog(activity);
        dialog.setAvatarUrl(photoPath);
        dialog.setListener(listener);
        dialog.show();
    }

    /** Tells that the recognition time ran out; the listener hears 100 when it is acknowledged. */
    public static void showExpiredDialog(Activity activity, OnDialogBtnListener listener) {
        if (DialogFactory.isActivityUnavailable(activity)) {
            return;
        }
        FaceOpTimeoutDialog dialog = new FaceOpTimeoutDialog(activity);
        dialog.setListener(listener);
        dialog.show();
    }
}
