package com.melvenix.android.ui.fragment;

import android.view.View;

import com.melvenix.android.ui.activity.ChangeThemeActivity;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * Button handler that opens ChangeThemeActivity from the fragment's activity when the dialog
 * button is clicked.
 */
class NewMsgFragment$17 implements MyDialogBase.onBtnClickListener {
    NewMsgFragment fragment;

    @Override
    public void onBtnClick(View view) {
        ChangeThemeActivity.start(fragment.getActivity());
    }
}
