package com.melvenix.android.unlockgesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.SignedInHome;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * A new gesture password after a lost one: the unlock screen's reset (or its fifth wrong pattern) marks
 * the lock lost and sends the user to sign in again; the home's next start opens the gesture creation,
 * where a second pattern that differs is refused and the same pattern drawn twice is stored as the lock
 * that the unlock screen checks.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGesturePasswordActivityTest {

    /** A Z over the grid. */
    private static final List<LockPatternView.Cell> ZED = List.of(LockPatternView.Cell.of(0, 0),
            LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 1),
            LockPatternView.Cell.of(2, 0), LockPatternView.Cell.of(2, 1), LockPatternView.Cell.of(2, 2));
    /** An L. */
    private static final List<LockPatternView.Cell> ELL = List.of(LockPatternView.Cell.of(0, 0),
            LockPatternView.Cell.of(1, 0), LockPatternView.Cell.of(2, 0), LockPatternView.Cell.of(2, 1));

    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        LockPatternUtils.clearLock();
        UserPrefs.setGestureStatusEnabled(false);
        signedIn.close();
    }

    @Test
    public void homeAfterALostLockHasTheNewPatternDrawnTwiceAndStored() throws Exception {
        signedIn = new SignedInHome("1002", Map.of());
        // As the unlock screen's reset leaves it before the user signs in again.
        AppPrefs.setNeedRelogin(true);

        Intent started = null;
        var home = Shadows.shadowOf(signedIn.start());
        for (Intent next = home.getNextStartedActivity(); next != null && started == null; next = home.getNextStartedActivity()) {
            if (next.getComponent() != null && CreateGesturePasswordActivity.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull("the gesture creation opens", started);
        assertEquals("HomeMain", started.getStringExtra("from"));
        assertFalse("asked once", AppPrefs.isLostlock());

        CreateGesturePasswordActivity create = Robolectric.buildActivity(CreateGesturePasswordActivity.class, started)
                .setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The screen's hint above its pattern view.
        ViewGroup screen = (ViewGroup) ((ViewGroup) create.findViewById(android.R.id.content)).getChildAt(0);
        LockPatternView pattern = (LockPatternView) screen.getChildAt(1);

        // A Z, then an L: not the same, back to the first drawing.
        UnlockGesturePasswordActivityTest.draw(pattern, ZED);
        UnlockGesturePasswordActivityTest.draw(pattern, ELL);
        assertTrue(ShownTexts.screenTexts(create).contains(create.getString(R.string.working_gesture_pwd_no_match)));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(LockPatternUtils.savedPatternExists());

        UnlockGesturePasswordActivityTest.draw(pattern, ZED);
        UnlockGesturePasswordActivityTest.draw(pattern, ZED);
        assertTrue(create.isFinishing());
        assertEquals(create.getString(R.string.working_gesture_setting_success), ShadowToast.getTextOfLatestToast());
        assertTrue(UserPrefs.isGestureStatusEnabled());
        // Stored where the unlock screen reads it.
        assertTrue(LockPatternUtils.getInstance(RuntimeEnvironment.getApplication()).checkPattern(ZED));
        assertFalse(LockPatternUtils.getInstance(RuntimeEnvironment.getApplication()).checkPattern(ELL));
    }
}
