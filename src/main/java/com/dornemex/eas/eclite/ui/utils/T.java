/*
 * Shows text as a short toast through ToastUtils, using the given context.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;

import com.melvenix.android.util.ToastUtils;

public class T {
    public static void showToast(Context context, CharSequence text) {
        ToastUtils.showShortToastText(context, text);
    }
}
