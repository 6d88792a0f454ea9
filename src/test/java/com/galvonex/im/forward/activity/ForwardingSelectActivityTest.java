/*
 * Drives a forward from end to end on the main looper. It stores two group chats and a text in one
 * of them, then starts the picker with the intent the chat's forward helper builds. It waits for
 * the picker's list to show the other chat's row, clicks that row and then the confirm dialog's
 * send view. Finally it polls the target chat's message cache until the forwarded copy appears.
 * Both polling helpers idle the main looper and then sleep, because the list loads and the send
 * runs off the main thread.
 */
package com.galvonex.im.forward.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.imsdk.core.YunIM;
import com.galvonex.networksdk.network.NetManager;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/**
 * A stored text forwarded from a chat: the picker lists the recent chats, one is picked and
 * confirmed, and the text goes into that chat as the chat sends a typed text.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardingSelectActivityTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws InterruptedException {
        // EventBus rejects a second register of the same subscriber, so the IM client is
        // unregistered here and the next test's Application can register it again.
        EventBus.getDefault().unregister(IMClient.getInstance());
        // The send and the header's request end before the databases close under them.
        BackgroundWork.awaitEnd(5000, "com.galvonex.im.msg.", "com.galvonex.im.forward.",
                "com.galvonex.networksdk.", "com.dornemex.eas.eclite.cache.");
        // The store singleton is reset after the background work has ended, so no pending task
        // still reaches it, and the next test builds a fresh one.
        StoreManager.resetInstance();
        // Both databases close last, once nothing still reads or writes them.
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /**
     * Only the id, name, type and status are set; every other field keeps the model's default.
     */
    private static Group group(String groupId, String groupName) {
        Group group = new Group();
        group.groupId = groupId;
        group.groupName = groupName;
        group.groupType = Group.MULTI_GROUP;
        group.status = 1;
        return group;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given string, or null
     * if none in the subtree matches; a search for "Design" would not find "Design team".
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's row showing the text, once the recent chats have loaded (read on the db thread). */
    private static View rowShowing(RecyclerView list, String text) throws InterruptedException {
        // Gives up with null after 100 rounds of at least 50 ms, about five seconds or more.
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Measuring and laying out at a fixed 1080 by 1920 on each round makes the
            // RecyclerView bind rows for whatever data its adapter has received since the last
            // pass.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // Only the list's direct children are searched, and the row itself is returned rather
            // than the matching TextView, so a click reaches the row's own listener.
            for (int c = 0; c < list.getChildCount(); c++) {
                if (findText(list.getChildAt(c), text) != null) {
                    return list.getChildAt(c);
                }
            }
            // The sleep gives the database thread time to deliver the recent chats before the next
            // round.
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Searches the 10 newest cached messages of the chat and returns the first whose content
     * equals the text, or null after about five seconds.
     */
    private static RecMessageItem sentInto(String groupId, String content) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // The cache is read again on each round, so a message stored after the previous round
            // is found.
            List<RecMessageItem> kept = MsgCacheItem.loadGroupLatestMsgs(groupId, 10);
            for (RecMessageItem item : kept) {
                if (content.equals(item.content)) {
                    return item;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void aStoredTextForwardedFromAChatIsSentIntoThePickedRecentChat() throws Exception {
        // Earlier tests' signed-in screens connected the IM client (its HTTP address) and signed the HTTP
        // stacks; this process starts as a new one does, with neither, so the send waits for the link.
        ShadowEnvironment.addExternalDir("sdcard");
        YunIM.HTTP_URL = null;
        HttpRemoter.setOAuthToken(null, null);
        NetManager.getInstance().setToken(null, null);
        // The forwarded copy must carry this id as its sender; the last checks compare fromUserId
        // with it.
        Me.get().id = "u12";
        Me.get().openId = "o12";
        XTMessageDataHelper groups = new XTMessageDataHelper(RuntimeEnvironment.getApplication());
        // Two chats are stored so the picker lists a target that differs from the source chat.
        groups.upsertGroup(group("fwd-design", "Design team"));
        groups.upsertGroup(group("fwd-sales", "Sales team"));
        RecMessageItem text = new RecMessageItem();
        text.msgId = "f1";
        text.sendTime = "2026-12-01 10:00:00";
        text.content = "The plan is ready";
        text.fromUserId = "u2";
        // Type 2 is checked again on the forwarded copy, so the forward must keep the type.
        text.msgType = 2;
        // The text is stored only in the design chat, so any match later found in the sales chat
        // can only come from the forward.
        MsgCacheItem.insertOrUpdate(null, "fwd-design", text, true);

        // As the chat's long-press "forward" starts it (ShareChatMsgUtil.forwardMessage).
        Group source = Cache.loadGroupById("fwd-design");
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // The message is read back from the cache, so the picker receives it as stored; the last
        // flag passed is the inverse of isExtGroup.
        ActivityIntentTools.forwardRecMessageToSelect(chat, MsgCacheItem.loadMsg("fwd-design", "f1"), 0, source,
                !source.isExtGroup(), ForwardingSelectActivity.OPERATION_FROM_MESSAGE);
        // The helper only starts an intent from the plain activity; the test takes that intent and
        // builds the picker with it.
        Intent open = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), open.getComponent().getClassName());

        ForwardingSelectActivity forward = Robolectric.buildActivity(ForwardingSelectActivity.class, open).setup().get();
        RecyclerView list = forward.findViewById(R.id.act_forward_rv);
        // The source chat still appears in the list; the sales row is then looked up separately so
        // that it can be clicked.
        assertNotNull("the recent chats list the design team", rowShowing(list, "Design team"));
        View sales = rowShowing(list, "Sales team");
        assertNotNull("the recent chats list the sales team", sales);
        sales.performClick();

        // A null dialog also fails the instanceof check, and the message prints whatever was
        // found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ForwardDialog && dialog.isShowing());
        ((ForwardDialog) dialog).getSendView().performClick();

        // The send ends off the main thread, so the copy is polled for rather than read once.
        RecMessageItem sent = sentInto("fwd-sales", "The plan is ready");
        assertNotNull("the text is kept in the sales team's chat", sent);
        assertEquals(2, sent.msgType);
        assertEquals("u12", sent.fromUserId);
        // Sending (3) while the IM link is down, sent (1) once the server took it.
        assertTrue("status " + sent.status, sent.status == 3 || sent.status == 1);
        // isFinishing is true once the picker has called finish.
        assertTrue("the picker closes after the send", forward.isFinishing());
    }
}
