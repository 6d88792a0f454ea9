/*
 * Button listener that opens the emotion editing screen from the fragment's activity. The fragment
 * field must be set before a click, because it is read without a null check.
 */
package com.galvonex.im.chat.ui;

import android.view.View;

import com.melvenix.android.ui.activity.EmotionEditActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.utils.dialog.MyDialogBase;

class ChatFragment$104 implements MyDialogBase.onBtnClickListener{

    ChatFragment fragment;

    @Override
    public void onBtnClick(View view) {
        ActivityIntentTools.startActivitySimple(fragment.getActivity(), EmotionEditActivity.class);
    }
}
