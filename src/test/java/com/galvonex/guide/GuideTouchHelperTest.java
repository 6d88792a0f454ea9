/*
 * Checks that dragging right by more than the view's width while on the first of five pages leaves
 * the guide on page 0. The test lays out a bare view and attaches the helper to it with a size
 * callback that does nothing. It collects every selected page and feeds down, move and up events
 * straight to onTouch. It then runs the main looper for a second and expects page 0 to have been
 * the only selection.
 */
package com.galvonex.guide;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The guide's pages turned by dragging across the touch view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideTouchHelperTest {

    @Test
    public void longRightDragOnFirstPageStaysOnFirstPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        // Runs the pending layout so the view has a real width before the drag is measured from
        // it; unlaid, getWidth() is 0 and the drag would be 0 too.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        GuideTouchHelper helper = new GuideTouchHelper(view, (width, height) -> { });
        List<Integer> selected = new ArrayList<>();
        helper.setPageCount(5).addSelectedListener(selected::add);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Nine eighths of the width, so a 320 px wide view gives a 360 px drag, past the view's
        // right edge.
        float drag = view.getWidth() * 9 / 8f;
        long down = SystemClock.uptimeMillis();
        helper.onTouch(view, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 500, 0));
        helper.onTouch(view, MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, drag, 500, 0));
        helper.onTouch(view, MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, drag, 500, 0));
        // Gives anything the up event posted on the main looper a second to run before the
        // selections are read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Exactly one entry, page 0: the drag never moves to a page before the first.
        assertEquals(List.of(0), selected);
    }
}
