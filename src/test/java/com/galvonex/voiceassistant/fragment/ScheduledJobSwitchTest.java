package com.galvonex.voiceassistant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.assistant.schema.AssistantSchemeHandler;
import com.galvonex.voiceassistant.activity.AssistantDelegateActivity;
import com.ocrm.im.AssistantTab;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The delegate's to-do home, opened from the assistant link {@code todoList}: a scheduled job switched off and on
 * with the backend's operate request, and a switch the backend refuses put back.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledJobSwitchTest {

    private static final String LIST = "/im-assistant/api/v1/scheduled-job/list";
    private static final String OPERATE = "/im-assistant/api/v1/scheduled-job/operate";
    private static final String GROUPS = "/im-assistant/api/v1/scheduled-job/groups/list";

    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private AssistantTab tab;
    private ActivityController<AssistantDelegateActivity> screen;

    /**
     * A list answer holding the single job j1250, "Morning digest"; status sets whether the row
     * shows it active.
     */
    private static String jobs(String status) {
        return "{\"success\":true,\"errorCode\":0,\"data\":{\"page\":1,\"total\":1,\"items\":[{\"jobId\":\"j1250\",\"name\":\"Morning digest\","
                + "\"message\":\"Sums up my chats\",\"status\":\"" + status + "\",\"bizType\":\"smart_job\"}]}}";
    }

    @After
    public void endProcess() throws Exception {
        // screen stays null if a test fails before the activity is built; the tab is closed either
        // way.
        if (screen != null) {
            // Runs the lifecycle back down in order: pause, stop, then destroy.
            screen.pause().stop().destroy();
        }
        tab.close();
    }

    private CompoundButton tapSwitch(RecyclerView list) throws InterruptedException {
        // Lays the list out so the row and its switch are the ones shown now.
        ShownTexts.laidOutTexts(list);
        CompoundButton toggle = row(list).findViewById(R.id.switch_toggle);
        // The switch is marked pressed just for the click and released after, as a finger tap
        // would leave it.
        toggle.setPressed(true);
        toggle.performClick();
        toggle.setPressed(false);
        return toggle;
    }

    /** The operate request sent after the one before (each switch asks the other way than the last). */
    private String awaitOperate(String before) throws InterruptedException {
        // before is the previous operate body. Each switch sends the opposite action, so a
        // different body means a new request, and null before the first switch lets any request
        // count.
        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(OPERATE) != null
                && !tab.signedIn.backend.request(OPERATE).equals(before));
        return tab.signedIn.backend.request(OPERATE);
    }

    /** The job's row as the list shows it now. */
    private static View row(RecyclerView list) {
        // Rows can be rebound after each refresh, so the row is looked up again every time rather
        // than kept.
        ShownTexts.laidOutTexts(list);
        return ShownTexts.rowShowing(list, "Morning digest");
    }

    @Test
    public void aJobIsSwitchedOffAndOnAndARefusedSwitchGoesBack() throws Exception {
        tab = new AssistantTab("1250", answers);
        answers.put(LIST, jobs("active"));
        answers.put(OPERATE, "{\"success\":true,\"errorCode\":0}");
        tab.open();
        AssistantSchemeHandler.handleAssistantUriString(tab.home, "cloudhub://assistant?page=todoList");
        Intent started = Shadows.shadowOf(tab.home).getNextStartedActivity();
        assertEquals(AssistantDelegateActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, using the link's
        // intent.
        screen = Robolectric.buildActivity(AssistantDelegateActivity.class, started).setup();
        RecyclerView list = screen.get().findViewById(R.id.rv_scheduled_jobs);
        // The failure message reports the list request, the row count and whether the list is
        // shown, to tell which step stalled.
        assertTrue("list asked: " + tab.signedIn.backend.request(LIST) + ", rows: " + list.getAdapter().getItemCount()
                + ", shown: " + list.isShown(), ShownTexts.awaitText(list, "Morning digest").contains("Morning digest"));
        CompoundButton toggle = tapSwitch(list);
        // Right after the tap the switch is disabled while its operate request is outstanding.
        assertFalse(toggle.isEnabled());

        // The list answer flips to inactive before the wait, so the refresh after the operate
        // shows the job as off.
        answers.put(LIST, jobs("inactive"));
        String offSent = awaitOperate(null);
        JSONObject off = new JSONObject(offSent);
        assertEquals("j1250", off.getString("jobId"));
        assertEquals("inactive", off.getString("action"));
        // An inactive row is dimmed below full alpha; the switch is then read again from the
        // rebound row.
        ShownTexts.await(() -> row(list).getAlpha() < 1f);
        toggle = row(list).findViewById(R.id.switch_toggle);
        assertFalse(toggle.isChecked());
        assertTrue(toggle.isEnabled());

        answers.put(LIST, jobs("active"));
        tapSwitch(list);
        String onSent = awaitOperate(offSent);
        assertEquals("active", new JSONObject(onSent).getString("action"));
        ShownTexts.await(() -> row(list).getAlpha() == 1f);
        assertTrue(((CompoundButton) row(list).findViewById(R.id.switch_toggle)).isChecked());

        // The operate endpoint now refuses, with a message.
        answers.put(OPERATE, "{\"success\":false,\"error\":\"Not allowed now\"}");
        toggle = tapSwitch(list);
        // The refused request still asks for inactive, the opposite of the last state.
        assertEquals("inactive", new JSONObject(awaitOperate(onSent)).getString("action"));
        CompoundButton refused = toggle;
        // Waits for the switch to be enabled again, then expects it back on and the backend's
        // error as the toast.
        ShownTexts.await(refused::isEnabled);
        assertTrue(refused.isChecked());
        assertEquals("Not allowed now", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allsJobIsShownWhenAGroupIsTappedAndAllAgainBeforeTheFirstListAnswers() throws Exception {
        // The backend holds its answer to the first list request (All's) until the taps are done.
        CountDownLatch tapped = new CountDownLatch(1);
        // A map whose first get of LIST blocks until the latch opens or ten seconds pass; the held
        // flag lets every later LIST get answer at once.
        Map<String, String> holdingFirstList = new ConcurrentHashMap<String, String>() {
            private boolean held;

            @Override
            public String get(Object path) {
                if (LIST.equals(path) && !held) {
                    held = true;
                    try {
                        tapped.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and answers anyway.
                        Thread.currentThread().interrupt();
                    }
                }
                return super.get(path);
            }
        };
        tab = new AssistantTab("2704", holdingFirstList);
        holdingFirstList.put(LIST, jobs("active"));
        holdingFirstList.put(GROUPS, "{\"success\":true,\"data\":{\"groups\":[{\"groupId\":\"g2704\",\"name\":\"Work\"}]}}");
        tab.open();
        AssistantSchemeHandler.handleAssistantUriString(tab.home, "cloudhub://assistant?page=todoList");
        // Driven through resume but not yet made visible, so only the groups request goes out at
        // first.
        screen = Robolectric.buildActivity(AssistantDelegateActivity.class, Shadows.shadowOf(tab.home).getNextStartedActivity())
                .create().start().postCreate(null).resume();
        // The group chip comes first; All's list is asked once the screen is shown.
        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(GROUPS) != null);
        screen.visible();
        // This wait passes while the list answer is still held, so the taps below land between
        // All's request and its answer.
        ShownTexts.await(() -> tab.signedIn.backend.request(LIST) != null);
        ViewGroup chips = screen.get().findViewById(R.id.layout_tab_chips);
        // Child 1 is the Work group's chip.
        assertEquals("Work", ((TextView) chips.getChildAt(1)).getText().toString());
        chips.getChildAt(1).performClick();
        screen.get().findViewById(R.id.tv_tab_all).performClick();
        // Releases the held answer only after both taps.
        tapped.countDown();

        RecyclerView list = screen.get().findViewById(R.id.rv_scheduled_jobs);
        List<String> shown = ShownTexts.awaitText(list, "Morning digest");
        // After returning to All, the job from All's list must be what the list shows.
        assertTrue("All shows: " + shown, shown.contains("Morning digest"));
    }
}
