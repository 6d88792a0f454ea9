/*
 * Runs the message tab's classify filter on a signed-in home: a classify is stored for "3720" once
 * the home is idle, a pull-down is sent as raw touch events to the tab's refresh layout, and the
 * popup that shows is searched for that classify and its row tapped. The test then polls TeamPrefs
 * and the screen texts rather than asserting at once.
 */
package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.filter.cache.ClassifyTypeDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.SignedInHome;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The message tab's list pulled down and released: the classify filter opens under the title with the
 * stored classifies, and the one chosen becomes the tab's classify.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMsgClassifyFilterTest {

    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        // Waits up to 10000 ms for background threads in these packages to end before the
        // signed-in state is closed.
        BackgroundWork.awaitEnd(10000, "com.galvonex.im.", "com.galvonex.concurrent.", "com.melvenix.android.dao.");
        signedIn.close();
    }

    @Test
    public void pullDownShowsTheClassifiesAndTheChosenOneIsKept() throws Exception {
        signedIn = new SignedInHome("3720", new HashMap<>());
        HomeMainFragmentActivity home = signedIn.start();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Stored after the home has started and idled, so the filter must read it when it opens
        // rather than at start-up.
        ClassifyTypeDataHelper.getInstance().insert(
                new GroupClassifyEntity("3720", "Projects", true, "custom"));
        NewMsgFragment messages = (NewMsgFragment) FoldUtils.getSelectedFragment(home).get();

        // The list pulled down from its top past the header, and released.
        View pulled = messages.getView().findViewById(R.id.refresh_layout);
        // Every event uses the view's horizontal centre. Down at y=50, moves to 100 then 900, up
        // at 900, 10 ms apart: an 850-pixel pull from the top.
        float x = pulled.getWidth() / 2f;
        long at = SystemClock.uptimeMillis();
        pulled.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, 50, 0));
        pulled.dispatchTouchEvent(MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_MOVE, x, 100, 0));
        pulled.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_MOVE, x, 900, 0));
        pulled.dispatchTouchEvent(MotionEvent.obtain(at, at + 30, MotionEvent.ACTION_UP, x, 900, 0));
        // The popup appears only after the release is handled, so the test polls until one exists
        // before fetching it.
        ShownTexts.await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow filter = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(filter.isShowing());
        RecyclerView classifies = filter.getContentView().findViewById(R.id.recyclerView);
        List<String> shown = ShownTexts.laidOutTexts(classifies);
        assertTrue(shown.toString(), shown.contains("Projects"));

        // The click goes to the row's group_filter_layout, not to the row view itself.
        ShownTexts.rowShowing(classifies, "Projects").findViewById(R.id.group_filter_layout).performClick();
        // The choice is stored off the test thread; polled until the pref holds "3720".
        ShownTexts.await(() -> "3720".equals(TeamPrefs.getShellConfigOne()));
        assertEquals("3720", TeamPrefs.getShellConfigOne());
        // Filtered by a classify, the tab's title names the chats in words.
        String chats = home.getString(R.string.im_ort_chat);
        // The title changes only after the choice is applied, so the texts are polled before the
        // assertion.
        ShownTexts.await(() -> ShownTexts.screenTexts(home).contains(chats));
        assertTrue(ShownTexts.screenTexts(home).toString(), ShownTexts.screenTexts(home).contains(chats));
    }
}
