/*
 * Builds a thinking controller on a bare frame that holds only a header view and binds a reply
 * that is still being created. It then taps the header twice while a listener registered through
 * ThinkingProcessOpener records each call. The record must read expand then collapse, both for the
 * reply's message id. The listener is registered with a static method, so the after-step removes
 * it before waiting for background work; otherwise a later test would still reach this test's
 * list.
 */
package com.galvonex.im.chat.thinking;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.helper.AIStreamStatus;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.im.client.IMClient;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * An AI reply that is still streaming shows its thinking panel folded under a header; tapping the
 * header opens the panel and tapping it again folds it, and the chat room is told each change as it
 * happens.
 */
@RunWith(RobolectricTestRunner.class)
public class ThinkingInlineControllerTest {

    /**
     * Calls are kept in the order they arrive, and the assertion compares the whole list, so both
     * order and count matter.
     */
    private final List<String> told = new ArrayList<>();
    private final ThinkingProcessOpener.InlineExpandListener room = new ThinkingProcessOpener.InlineExpandListener() {
        @Override
        public void onExpand(String msgId) {
            // Each entry is the event name and the message id, so a call for another message would
            // not match.
            told.add("expand " + msgId);
        }

        @Override
        public void onCollapse(String msgId) {
            told.add("collapse " + msgId);
        }
    };

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // Removed first so no event from the work that finishes below reaches this test's list.
        ThinkingProcessOpener.removeInlineExpandListener(room);
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void tappingTheHeaderTellsTheRoomThePanelOpensThenFolds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout panel = new FrameLayout(activity);
        TextView header = new TextView(activity);
        // The header gets the id the thinking layout uses for it; the test relies on the
        // controller handling clicks on the view with this id.
        header.setId(R.id.thinking_inline_header);
        panel.addView(header);
        ThinkingProcessViewModel cache = new ThinkingProcessViewModel();
        // Every supplier returns null except the view-model supplier, which returns the same cache
        // each time, so the panel state carries over from the first tap to the second.
        ThinkingInlineController controller = new ThinkingInlineController(panel, () -> null, () -> cache, () -> null, null);
        ThinkingProcessOpener.addInlineExpandListener(room);

        AIStreamMsgEntity reply = new AIStreamMsgEntity();
        reply.msgId = "m-think-1";
        reply.groupId = "g1";
        // Bound with the creating status, which is a streaming reply, so the panel starts folded
        // and the first tap must open it.
        controller.bind(reply, true, AIStreamStatus.creating.getValue(), false);
        header.performClick();
        header.performClick();

        List<String> expected = new ArrayList<>();
        expected.add("expand m-think-1");
        expected.add("collapse m-think-1");
        // Two taps give exactly two events: opening first, then folding.
        assertEquals(expected, told);
    }
}
