package com.ocrm.im;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galvonex.ui.common.CommonListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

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

    /** The texts a screen shows: those of its window's views, as they stand. */
    public static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The switch of a screen's switch row. */
    public static CompoundButton switchOf(Activity screen, int row) {
        CommonListItem item = screen.findViewById(row);
        return item.getSingleHolder().getSwitch();
    }

    /** Lets the main thread run, at most 10 s, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The row of the list that shows the text. */
    public static View rowShowing(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + laidOutTexts(list));
    }

    /** The texts of a list laid out on a tall screen (1080 × 3840 px), so that its rows are laid out and shown. */
    public static List<String> laidOutTexts(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3840, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3840);
        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
        return texts;
    }

    /** Lets the main thread run, at most 10 s, until the laid-out list shows the text; gives what it shows. */
    public static List<String> awaitText(View list, String text) throws InterruptedException {
        List<String> texts = laidOutTexts(list);
        for (int i = 0; i < 600 && !texts.contains(text); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            texts = laidOutTexts(list);
        }
        return texts;
    }
}
