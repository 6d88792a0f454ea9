/*
 * Dialog button listener: on click it passes its stored context, text, callback and flag to
 * ActivityIntentTools.notifyPersonInfoUpdated, with true as the last argument.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.view.View;

import com.galvonex.utils.dialog.MyDialogBase;

class ActivityIntentTools$1 implements MyDialogBase.onBtnClickListener {

    String text;

    boolean flag;

    Context context;

    /** 修改用户信息的回调事件 */
    SchemeUtil.UpdatePersonInfoListener callback;

    @Override
    public void onBtnClick(View v) {
        ActivityIntentTools.notifyPersonInfoUpdated(context, text, callback, flag, true);
    }
}
