package com.ocrm.im;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** What a screen shows: the texts of the visible text views under a view, in layout order. */
public final class ShownTexts {

    private ShownTexts() {
    }

    /** Adds the text of each visible text view under the view (a hidden group hides all it holds). */
    public static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
