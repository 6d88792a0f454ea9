/*
 * Shows the birthday-setting guide tip at most once: the preference flag is cleared before the
 * popup is built, so the tip is not shown again even if showing it fails afterwards.
 */
package com.galvonex.utils;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

public class ShowGuideTipsUtils {

    public static void showBirthdayTip(int offsetX, int offsetY, View view) {
        if (view == null) {
            return;
        }
        if (AppPrefs.isShowSetBirthdayTip()) {
            AppPrefs.setShowSetBirthdayTip(false);
            StatusPopUpWindow pop = new StatusPopUpWindow(
                    MelvenixApplication.getContext(),
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    R.style.adminlocation_popupwindow_anim,
                    offsetX, offsetY);
            // The popup is anchored below view with fixed 300 and -10 pixel offsets, separate from
            // the offsets passed to the constructor, and gets a transparent background.
            if (!pop.isShowing()) {
                pop.getTipTextView().setText(FlutterMultiLangModel.getFormattedText("tips_birthday", null));
                pop.setBackgroundDrawable(new ColorDrawable(0));
                pop.showAsDropDown(view, 300, -10);
            }
        }
    }
}
