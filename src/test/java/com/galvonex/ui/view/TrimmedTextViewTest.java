/*
 * Puts a TrimmedTextView into a FrameLayout inside a plain Activity at a width of 40 px and sets
 * it a list of names about seventy characters long. After the main looper is idled so layout can
 * run, it checks that the shown text is shorter than the text that was set.
 */
package com.galvonex.ui.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * A trimmed text view given no tail, whose text is wider than the view, ellipsizes its text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrimmedTextViewTest {

    @Test
    public void textWiderThanTheViewWithoutATailIsEllipsized() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout row = new FrameLayout(activity);
        TrimmedTextView view = new TrimmedTextView(activity);
        String names = "Lena Ward, Omar Reyes, Ines Moreau, Karl Jensen, Mia Novak, Tomas Berg";
        view.setText(names);
        // 40 px is far narrower than the names string, so the text must be cut.
        row.addView(view, new FrameLayout.LayoutParams(40, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(row);
        // Runs the pending layout and posted work on the main looper, where the trimming takes
        // place.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The failure message is the text actually shown.
        assertTrue(view.getText().toString(), view.getText().length() < names.length());
    }
}
