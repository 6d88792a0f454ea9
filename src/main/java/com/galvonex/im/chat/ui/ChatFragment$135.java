/*
 * Dialog button listener that opens the emotion edit screen from the fragment's activity, so
 * fragment must be set before the button is clicked.
 */
package com.galvonex.im.chat.ui;

import android.view.View;

import com.melvenix.android.ui.activity.EmotionEditActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.utils.dialog.MyDialogBase;

class ChatFragment$135 implements MyDialogBase.onBtnClickListener {
    ChatFragment fragment;

    @Override
    public void onBtnClick(View view) {
        ActivityIntentTools.startActivitySimple(fragment.getActivity(), EmotionEditActivity.class);
    }
}
