package com.galvonex.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Show-or-hide helpers for list rows: a view is shown with its content, or set GONE.
 */
public class ViewUtil {

    /**
     * Shows text in the view, or hides the view when text is empty.
     */
    public static void showText(String text, TextView view) {
        showTextIf(!TextUtils.isEmpty(text), text, view);
    }

    /**
     * Shows text in the view when show is true; otherwise hides the view.
     */
    public static void showTextIf(boolean show, String text, TextView view) {
        if (view == null) {
            return;
        }
        if (show) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the image resource in the view when show is true; otherwise hides the view.
     */
    public static void showImageIf(boolean show, int resId, ImageView view) {
        if (view == null) {
            return;
        }
        if (show) {
            view.setImageResource(resId);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
