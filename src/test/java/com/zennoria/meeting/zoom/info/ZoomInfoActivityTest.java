/*
 * openDetails drives the real chat path: it stores a signed-in user, a group and a message whose
 * link is SCHEME, opens the group chat, long-presses the message card, picks the details item from
 * whichever window shows the menu, and builds ZoomInfoActivity from the intent that item started.
 * The two lookup tests install a LocalBackend first, whose function answers by path, then check
 * the screen's texts, the clipboard and the recorded request bodies. endProcess waits for
 * background work and then closes the backend, the EventBus registration and the stores.
 */
package com.zennoria.meeting.zoom.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.ChatMessageMenuTest;
import com.galvonex.im.client.IMClient;
import com.galvonex.search.router.SearchModuleRouter;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.client.databinding.FagXtchatNewBinding;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.zennoria.meeting.zoom.join.EditJoinMeetingActivity;
import com.zennoria.meeting.zoom.join.OppZoomTipActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/**
 * A Zoom meeting shared into a group chat: its long-press menu's meeting details showing the
 * number and password of its link and the host and host key the backend gives, the copy-link
 * button copying the backend's invitation, and join opening the meeting's join link; a refused
 * lookup leaving the link's number and password and nothing to copy. And the join form's tip
 * button opening the tip page.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomInfoActivityTest {

    /**
     * INFO_PATH is asked when the screen opens; BY_MEETING_PATH is asked on join, with the same
     * meeting id.
     */
    private static final String INFO_PATH = "/oppomeeting/zoom/info";
    private static final String BY_MEETING_PATH = "/oppomeeting/zoom/infoByMeetingId";
    private static final String JOIN_URL = "https://meeting.example/j/1602160216";
    /**
     * The link the message carries: its zoomMeetingId and pwd are what the screen still shows when
     * the lookup fails, and meetingId mt1602 is what is sent to the backend.
     */
    private static final String SCHEME = "gardavex://zoomMeeting?zoomMeetingId=1602160216&pwd=2468&meetingId=mt1602";

    /**
     * Set per test, so endProcess closes it only when one was made; the tip test makes none.
     */
    private LocalBackend backend;

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // Background work from these packages is awaited first, so nothing still running touches
        // the backend or the databases closed below.
        BackgroundWork.awaitEnd(5000, "com.galvonex.im.chat.", "com.dornemex.eas.eclite.cache.", "com.galvonex.networksdk.");
        // Then any main-thread work that work posted is run before teardown.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (backend != null) {
            backend.close();
        }
        EventBus.getDefault().unregister(IMClient.getInstance());
        // The store and both databases are reset so the next test's user, group and message start
        // from empty storage.
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /**
     * One success answer serves both paths: the number and password match SCHEME's, while host
     * name, hostKey and copyContent come only from here, which lets the tests tell backend details
     * from the link's.
     */
    private static String meeting() throws Exception {
        return new JSONObject().put("success", true).put("data", new JSONObject()
                .put("meetingNo", "1602160216").put("password", "2468").put("hostName", "Ada Stone")
                .put("joinUrl", JOIN_URL).put("startUrl", JOIN_URL + "?host").put("hostKey", "135790")
                .put("copyContent", "Ada Stone invites you: " + JOIN_URL)).toString();
    }

    /** The stored group's chat with the shared meeting, long-pressed; its meeting details opened. */
    private static ZoomInfoActivity openDetails(String user, String groupId) throws Exception {
        // user differs per test, so the message id z+user, the openId and the group stay distinct
        // between tests.
        Me.get().id = user;
        Me.get().openId = "o" + user;
        // The storage the device id is kept in, before NetManager first reads it.
        ShadowEnvironment.addExternalDir("sdcard");
        Group stored = new Group();
        stored.groupId = groupId;
        stored.groupName = "Planning team";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        // Written to the database so that Cache.loadGroupById(groupId) below can load the group
        // for openGroupChat.
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
        // The message's param carries the title the card shows and SCHEME as its webpageUrl, the
        // link the details screen later receives as an extra.
        MsgCacheItem.insertOrUpdate(null, groupId, RecMessageItem.parse(new JSONObject()
                .put("msgId", "z" + user).put("fromUserId", "u2").put("nickname", "Ann")
                .put("sendTime", "2026-12-01 09:00:00").put("content", "Weekly planning")
                .put("msgLen", 0).put("msgType", 7).put("direction", 0)
                .put("param", new JSONObject().put("title", "Weekly planning").put("content", "Zoom meeting")
                        .put("appName", "Meeting").put("webpageUrl", SCHEME))), true);

        // A bare activity only to launch from; the chat's intent is then taken from this
        // activity's shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupChat(from, Cache.loadGroupById(groupId));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        // Idling lets the chat fragment load the cached message into its list before the list is
        // searched.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FagXtchatNewBinding binding = DataBindingUtil.getBinding(chat.getChatFg().getView());
        RecyclerView list = binding.chatRecyclerView;
        ChatMessageMenuTest.layout(list);

        View card = ChatMessageMenuTest.find(list, "Weekly planning");
        assertNotNull("the shared meeting is shown", card);
        // Screen coordinates of the card; the DOWN event lands 5 px inside its top-left corner, as
        // a finger would before the long click.
        int[] at = new int[2];
        card.getLocationOnScreen(at);
        long downTime = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        View pressed = card;
        // The titled view may not hold the long-click listener itself, so this walks up to the
        // first ancestor that does.
        while (!pressed.hasOnLongClickListeners()) {
            pressed = (View) pressed.getParent();
        }
        pressed.performLongClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The menu item is found by its string resource's text, not by an id.
        String detailsName = RuntimeEnvironment.getApplication().getString(R.string.longclick_menu_meeting_detail);
        View details = null;
        // The menu is a popup in its own window, so every window's root is searched and the first
        // match kept.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (details == null) {
                details = ChatMessageMenuTest.find(window, detailsName);
            }
        }
        assertNotNull("the menu offers the meeting's details", details);
        // As with the long click, the click listener may sit on an ancestor of the text.
        while (!details.hasOnClickListeners()) {
            details = (View) details.getParent();
        }
        details.performClick();
        // The details item starts the screen from the chat; its SCHEME and GROUP_ID extras carry
        // the message link and group.
        Intent open = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(ZoomInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(SCHEME, open.getStringExtra("SCHEME"));
        assertEquals(groupId, open.getStringExtra("GROUP_ID"));
        return Robolectric.buildActivity(ZoomInfoActivity.class, open).setup().get();
    }

    private static String copied() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Gives the first clip item as text, or null when nothing has been copied.
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    @Test
    public void detailsFromTheBackendCopiedAndJoined() throws Exception {
        String answer = meeting();
        // Only the two meeting paths are answered; any other path gets null.
        backend = new LocalBackend((path, body) -> INFO_PATH.equals(path) || BY_MEETING_PATH.equals(path) ? answer : null);
        ZoomInfoActivity info = openDetails("u1611", "zoom-1611");

        View hostKey = info.findViewById(R.id.layout_host_key);
        // The host-key row becomes visible once the backend's details are applied (it stays GONE
        // in the refused test), so it marks the end of the lookup.
        BackgroundWork.awaitAnswer(() -> hostKey.getVisibility() == View.VISIBLE);
        List<String> shown = ShownTexts.screenTexts(info);
        assertTrue(shown.toString(), shown.contains("Meeting details"));
        assertTrue(shown.toString(), shown.contains("1602160216"));
        assertTrue(shown.toString(), shown.contains("2468"));
        assertTrue(shown.toString(), shown.contains("Ada Stone"));
        assertTrue(shown.toString(), shown.contains(JOIN_URL));
        assertTrue(shown.toString(), shown.contains("135790"));
        // The info lookup is keyed by the link's meetingId, mt1602, sent under the name id.
        assertEquals("mt1602", new JSONObject(backend.request(INFO_PATH)).getString("id"));

        info.findViewById(R.id.btn_copy_link).performClick();
        // The clipboard gets copyContent exactly as the backend gave it, not a text built from the
        // shown fields.
        assertEquals("Ada Stone invites you: " + JOIN_URL, copied());

        // Join looks the meeting up by its id and opens its join link, for the meeting app.
        info.findViewById(R.id.btn_join).performClick();
        ShadowActivity screen = Shadows.shadowOf(info);
        Intent[] opened = new Intent[1];
        // The array lets the lambda keep the intent it takes, since getNextStartedActivity removes
        // it from the queue.
        BackgroundWork.awaitAnswer(() -> (opened[0] = screen.getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        // joinUrl is opened, not startUrl, which is JOIN_URL with ?host appended.
        assertEquals(JOIN_URL, opened[0].getDataString());
        assertEquals("mt1602", new JSONObject(backend.request(BY_MEETING_PATH)).getString("meetingId"));
    }

    @Test
    public void aRefusedLookupLeavesTheLinksNumberAndNothingToCopy() throws Exception {
        // Every path answers null, which the screen takes as a refused lookup.
        backend = new LocalBackend((path, body) -> null);
        ZoomInfoActivity info = openDetails("u1612", "zoom-1612");
        // No view change marks a failed lookup, so the test waits until the info request has been
        // sent.
        BackgroundWork.awaitAnswer(() -> backend.request(INFO_PATH) != null);

        List<String> shown = ShownTexts.screenTexts(info);
        assertTrue(shown.toString(), shown.contains("1602160216"));
        assertTrue(shown.toString(), shown.contains("2468"));
        // The host name comes only from the backend, so it is absent here.
        assertFalse(shown.toString(), shown.contains("Ada Stone"));
        assertEquals(View.GONE, info.findViewById(R.id.layout_host_key).getVisibility());
        info.findViewById(R.id.btn_copy_link).performClick();
        // Without copyContent the button copies nothing, leaving the clipboard empty.
        assertNull(copied());
    }

    @Test
    public void theJoinFormsTipButtonOpensTheTip() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The Kotlin companion's start launches the join form from the bare activity; its intent
        // builds the form.
        EditJoinMeetingActivity.Companion.start(from);
        EditJoinMeetingActivity join = Robolectric.buildActivity(EditJoinMeetingActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        join.findViewById(R.id.zoom_tip_button).performClick();
        Intent open = Shadows.shadowOf(join).getNextStartedActivity();
        assertEquals(OppZoomTipActivity.class.getName(), open.getComponent().getClassName());
        OppZoomTipActivity tip = Robolectric.buildActivity(OppZoomTipActivity.class, open).setup().get();
        // The tip text is compared with the string resource, so the check holds in any locale.
        assertTrue(ShownTexts.screenTexts(tip).contains(tip.getString(R.string.zoom_meeting_tip_text)));
    }
}
