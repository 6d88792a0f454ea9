package com.oppo.im.ttverify.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvonex.im.client.IMClient;
import com.oppo.im.sp.SystemConfigSp;
import com.oppo.im.ttverify.R;
import com.oppo.im.ui.widget.gesture.GestureLock;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Setting the workbench gesture password, on the screen the workbench opens when a sensitive app
 * finds none set: the pattern is drawn on the first step, drawn again on the second, and stored
 * when both agree; a second drawing that differs sends the user back to the first step.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureSettingActivityTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /** Drags a finger over the lock's points in the given order, as a user draws the pattern. */
    private static void draw(GestureLock lock, int... points) {
        assertTrue("the lock is laid out", lock.getWidth() > 0);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            View point = lock.getChildAt(points[i]);
            float x = (point.getLeft() + point.getRight()) / 2f;
            float y = (point.getTop() + point.getBottom()) / 2f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50L, action, x, y, 0));
            if (i == points.length - 1) {
                lock.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50L + 20, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static GestureLock lockOfStep(GestureSettingActivity activity, int step) {
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.content_vp);
        assertEquals(step, pager.getCurrentItem());
        androidx.fragment.app.Fragment page = activity.getSupportFragmentManager().getFragments().get(step);
        return page.requireView().findViewById(R.id.gesture_lv);
    }

    @Test
    public void patternDrawnTwiceIsStored() {
        // A shared storage volume, which the resume's key refresh reads if an earlier test left a
        // user signed in.
        ShadowEnvironment.addExternalDir("sdcard");
        // The store outlives a test (a static holder): no password set yet.
        SystemConfigSp.getInstance().edit().remove("ver_ges").remove("last_ver_mode").commit();
        // As IMWorkbenchManager.verifyWorkApp starts it.
        GestureSettingActivity activity = Robolectric.buildActivity(GestureSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GestureSettingActivity.class)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // An L, then a different pattern on the second step: not stored, back to the first step.
        draw(lockOfStep(activity, 0), 0, 3, 6, 7);
        GestureLock second = lockOfStep(activity, 1);
        draw(second, 0, 1, 2, 5);
        TextView secondTip = ((View) second.getParent()).findViewById(R.id.tip_tv);
        assertEquals(activity.getString(R.string.working_gesture_pwd_no_match), secondTip.getText().toString());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(SystemConfigSp.getInstance().getString("ver_ges"));
        assertFalse(activity.isFinishing());

        // The same pattern twice: stored as the points joined, the unused rest as -1.
        draw(lockOfStep(activity, 0), 0, 1, 2, 5);
        draw(lockOfStep(activity, 1), 0, 1, 2, 5);
        assertEquals("0,1,2,5,-1,-1,-1,-1,-1,", SystemConfigSp.getInstance().getString("ver_ges"));
        assertEquals(1, SystemConfigSp.getInstance().getInt("last_ver_mode"));
        assertEquals(activity.getString(R.string.working_gesture_setting_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
