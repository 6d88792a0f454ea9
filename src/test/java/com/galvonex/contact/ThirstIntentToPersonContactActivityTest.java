/*
 * Drives another app's text share through the app by hand: shareFromAnotherApp stores a recent
 * group chat for a signed-in user, checks that the share resolves to the app's single share
 * target, runs that target, then builds each activity it finds in the last screen's
 * started-activity record, from start screen to home to forward picker, so every hop is checked.
 * One test taps the stored group in the picker and sends, then polls the group's message cache for
 * the shared text; the other shares no text and expects the refusal toast and the picker closing.
 * The signedIn field holds the signed-in state from the helper until endProcess closes it.
 */
package com.galvonex.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.SignedInHome;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Another app's share into this one: the share target relaunches the signed-in app through its
 * start screen, the home hands the share to the forward picker, and the shared text goes into the
 * recent chat picked there; a share with nothing in it is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirstIntentToPersonContactActivityTest {

    /**
     * Set only inside shareFromAnotherApp and closed in endProcess, so each test reaches the
     * helper before the after-method runs.
     */
    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        // Waits on the message, forward and cache work that sending may leave running, so none of
        // it is still busy when the signed-in state is closed below.
        BackgroundWork.awaitEnd(10000, "com.galvonex.im.msg.", "com.galvonex.im.forward.", "com.dornemex.eas.eclite.cache.");
        // Idles the main looper to deliver what that work posted back before the close.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        signedIn.close();
    }

    /** Signed in, with a recent group chat; another app's share started as the system starts the app's share target. */
    private ForwardingSelectActivity shareFromAnotherApp(Intent share) throws Exception {
        // The same number recurs in the checks below: the group is "g1656" and the kept message's
        // sender is expected to be "u1656".
        signedIn = new SignedInHome("1656", new HashMap<>());
        Group group = new Group();
        group.groupId = "g1656";
        group.groupName = "Design team";
        group.groupType = Group.MULTI_GROUP;
        group.status = 1;
        // A last send time gives the group a place among the recent chats the picker lists, where
        // the test later finds "Design team".
        group.lastMsgSendTime = "2026-12-01 10:00:00";
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(group);

        // Resolving through the package manager checks that exactly one declared activity accepts
        // this action and type, and that it is the share target.
        List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(share, 0);
        assertEquals(1, targets.size());
        assertEquals(ThirstIntentToPersonContactActivity.class.getName(), targets.get(0).activityInfo.name);
        // A copy of the share is handed over, so the test's own intent stays as built.
        ThirstIntentToPersonContactActivity target = Robolectric.buildActivity(ThirstIntentToPersonContactActivity.class,
                new Intent(share)).setup().get();
        // The app is not running: it starts over, carrying the share.
        Intent restart = Shadows.shadowOf(target).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("FROM_THIRD_APP", false));
        // The target only relays the share: it starts the start screen and finishes itself.
        assertTrue(target.isFinishing());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, restart).setup().get();
        // Advances the clock five seconds so the start screen's timed steps run before its next
        // start is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent home = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(HomeMainFragmentActivity.class.getName(), home.getComponent().getClassName());
        HomeMainFragmentActivity homeScreen = Robolectric.buildActivity(HomeMainFragmentActivity.class, home).setup().get();
        // A one-slot array lets the polling lambda below keep the intent it finds.
        Intent[] picker = new Intent[1];
        // Each pass idles the looper for 500 ms and takes the home's next started intent;
        // getNextStartedActivity removes it, so any other screens the home starts first are
        // skipped until the picker's intent appears.
        ShownTexts.await(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = Shadows.shadowOf(homeScreen).getNextStartedActivity();
            if (next != null && ForwardingSelectActivity.class.getName().equals(next.getComponent().getClassName())) {
                picker[0] = next;
            }
            return picker[0] != null;
        });
        assertNotNull("the home hands the share to the forward picker", picker[0]);
        // The picker is built from that intent, which carries the share onward.
        return Robolectric.buildActivity(ForwardingSelectActivity.class, picker[0]).setup().get();
    }

    @Test
    public void aTextSharedFromAnotherAppGoesIntoThePickedChat() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Minutes of Monday");
        ForwardingSelectActivity forward = shareFromAnotherApp(share);
        RecyclerView list = forward.findViewById(R.id.act_forward_rv);
        ShownTexts.awaitText(list, "Design team");
        ShownTexts.rowShowing(list, "Design team").performClick();
        // Tapping a chat row is expected to show the forward confirmation dialog; its send view
        // commits the forward.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ForwardDialog && dialog.isShowing());
        ((ForwardDialog) dialog).getSendView().performClick();

        RecMessageItem[] sent = new RecMessageItem[1];
        ShownTexts.await(() -> {
            // Reads the group's latest 10 cached messages on each poll until one holds the shared
            // text.
            for (RecMessageItem item : MsgCacheItem.loadGroupLatestMsgs("g1656", 10)) {
                if ("Minutes of Monday".equals(item.content)) {
                    sent[0] = item;
                }
            }
            return sent[0] != null;
        });
        assertNotNull("the shared text is kept in the chat", sent[0]);
        assertEquals(2, sent[0].msgType);
        assertEquals("u1656", sent[0].fromUserId);
    }

    @Test
    public void aShareWithNothingInItIsRefused() throws Exception {
        // No EXTRA_TEXT is put, so the share carries nothing to forward.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ForwardingSelectActivity forward = shareFromAnotherApp(share);
        String refused = RuntimeEnvironment.getApplication().getString(R.string.personcontact_select_unsupport_file_format);
        // The refusal arrives as a toast; its text is polled until it matches the resource string.
        ShownTexts.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // The picker closes shortly after.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Only after those extra 100 ms is the picker expected to be finishing.
        assertTrue(forward.isFinishing());
    }
}
