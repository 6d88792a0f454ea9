package com.melvenix.android.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * A short toast with a title line and a message line; an empty title or message is left out.
 */
public class ToastFeature {

    public static void show(Context context, String title, String message) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title);
        }
        if (!TextUtils.isEmpty(message)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(message);
        }
        ToastUtils.showShortToastText(context, text.toString());
    }
}
