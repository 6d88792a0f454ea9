package com.melvenix.android.unlockgesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app lock: a signed-in user with a gesture password leaves the app; when the lock timer has
 * run out, the next screen that comes back starts the unlock screen (the activity lifecycle
 * callbacks), where a wrong pattern is refused and counted and the right one unlocks.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockGesturePasswordActivityTest {

    /** The password: a Z over the grid. */
    private static final List<LockPatternView.Cell> RIGHT = List.of(LockPatternView.Cell.of(0, 0),
            LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 1),
            LockPatternView.Cell.of(2, 0), LockPatternView.Cell.of(2, 1), LockPatternView.Cell.of(2, 2));
    /** An L: four dots, not the password. */
    private static final List<LockPatternView.Cell> WRONG = List.of(LockPatternView.Cell.of(0, 0),
            LockPatternView.Cell.of(1, 0), LockPatternView.Cell.of(2, 0), LockPatternView.Cell.of(2, 1));

    @Before
    public void signedInWithLock() {
        Me.get().id = "u-gesture-1";
        Me.get().openId = "o-gesture-1";
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in leaves: the flag, the token pair and the time of the sign-in.
        AppPrefs.setLoggedIn(true);
        UserPrefs.saveToken("token-gesture-1", "secret-gesture-1");
        AppPrefs.getInstance().putLong("lastLoginSuccess", System.currentTimeMillis());
        // As the gesture password setting stores it.
        LockPatternUtils.initialize(RuntimeEnvironment.getApplication());
        LockPatternUtils.saveLockPattern(RIGHT);
        AppPrefs.setLocked(true);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        LockPatternUtils.clearLock();
        AppPrefs.setLocked(false);
        AppPrefs.setNeedRelogin(false);
        AppPrefs.setLoggedIn(false);
        RuntimeConfig.screenLocked = false;
        RuntimeConfig.canLockFlag = false;
        RuntimeConfig.lockTimerStartTime = -1L;
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /** A screen of the app is left for five minutes and comes back: the lock screen it starts. */
    private static UnlockGesturePasswordActivity lockAfterFiveMinutesAway() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(Shadows.shadowOf(screen.get()).getNextStartedActivity() == null);
        screen.pause().stop();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(2));
        screen.restart().resume();
        Intent started = Shadows.shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull("the unlock screen is started", started);
        assertEquals(UnlockGesturePasswordActivity.class.getName(), started.getComponent().getClassName());
        UnlockGesturePasswordActivity lock = Robolectric.buildActivity(UnlockGesturePasswordActivity.class, started)
                .setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return lock;
    }

    /** Drags a finger over the dots in order, as a user draws the pattern. */
    static void draw(LockPatternView view, List<LockPatternView.Cell> cells) {
        assertTrue("the pattern view is laid out", view.getWidth() > 0);
        float cellWidth = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float cellHeight = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.size(); i++) {
            float x = view.getPaddingLeft() + (cells.get(i).getColumn() + 0.5f) * cellWidth;
            float y = view.getPaddingTop() + (cells.get(i).getRow() + 0.5f) * cellHeight;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50L, action, x, y, 0));
            if (i == cells.size() - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50L + 20, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wrongPatternRefusedRightOneUnlocks() {
        UnlockGesturePasswordActivity lock = lockAfterFiveMinutesAway();
        LockPatternView patternView = lock.findViewById(R.id.gesturepwd_unlock_lockview);

        draw(patternView, WRONG);
        TextView wrongTv = lock.findViewById(R.id.gesturepwd_wrongpwd_tv);
        assertEquals(lock.getString(R.string.incorrect_password), wrongTv.getText().toString());
        assertEquals(LockPatternView.DisplayMode.Wrong, patternView.getDisplayMode());
        assertFalse(lock.isFinishing());

        draw(patternView, RIGHT);
        assertTrue(lock.isFinishing());
        assertFalse(RuntimeConfig.screenLocked);
        assertTrue(AppPrefs.isLocked());
    }

    @Test
    public void fifthWrongPatternTurnsTheLockOffForSignIn() {
        UnlockGesturePasswordActivity lock = lockAfterFiveMinutesAway();
        LockPatternView patternView = lock.findViewById(R.id.gesturepwd_unlock_lockview);

        for (int i = 0; i < 4; i++) {
            draw(patternView, WRONG);
        }
        assertTrue(AppPrefs.isLocked());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        draw(patternView, WRONG);
        assertFalse(AppPrefs.isLocked());
        assertTrue(AppPrefs.isLostlock());
        List<String> texts = new ArrayList<>();
        ShownTexts.collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains(lock.getString(R.string.re_login_with_password)));
        assertFalse(lock.isFinishing());
    }
}
