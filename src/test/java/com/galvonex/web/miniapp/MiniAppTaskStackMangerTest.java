package com.galvonex.web.miniapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Mini apps: opening a mini app that is already running brings its task forward, unless its
 * screen is finishing or it was never opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiniAppTaskStackMangerTest {

    @Test
    public void runningMiniAppIsBroughtForward() {
        Application app = RuntimeEnvironment.getApplication();
        MiniAppTaskStackManger stack = new MiniAppTaskStackManger();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        stack.putActivity("app1", activity);

        assertTrue(stack.moveToFront(app, "app1"));
        assertFalse(stack.moveToFront(app, "app2"));
        activity.finish();
        assertFalse(stack.moveToFront(app, "app1"));
    }
}
