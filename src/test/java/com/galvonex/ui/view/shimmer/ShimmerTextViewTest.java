package com.galvonex.ui.view.shimmer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A shimmer configured to sweep a set number of times shows its sweep when started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShimmerTextViewTest {

    @Test
    public void aShimmerOfThreeSweepsIsShownWhenStarted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShimmerTextView view = new ShimmerTextView(activity);
        view.applyConfig(new ShimmerTextConfiguration("Thinking", 14f, null, Color.BLACK, Color.WHITE,
                Color.TRANSPARENT, 1000L, new ShimmerRepeat.Finite(3), 1));
        view.startShimmer();
        // The second child is the sweep drawn over the text.
        assertEquals(View.VISIBLE, view.getChildAt(1).getVisibility());
    }
}
