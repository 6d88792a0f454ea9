/*
 * Tests the schedule page's calls. A multi group and one cached message are stored, and a chat's
 * "to schedule" action opens FlutterScheduleOrTaskActivity. The test then feeds the page's own
 * EXTRA_URL_PARAM back to getMessageContent. A subscription link makes a dialog appear, and
 * withText walks its view tree to click the copy button. A message id that was never stored is
 * answered with empty content.
 */
package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.flutter.activity.FlutterScheduleOrTaskActivity;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.R;
import com.ocrm.im.SignedInHome;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The schedule page drawn by Flutter, as a chat message's "to schedule" action opens it, calling the Calendar
 * group: the message's content read back with the page's own arguments, a subscription link copied from its
 * dialog, and a message that is not stored.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterScheduleChannelTest {

    /**
     * Set by the test and closed in endProcess.
     */
    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        // Closes the session after the test.
        signedIn.close();
    }

    /**
     * Depth-first, pre-order search for the first TextView whose text equals the given text.
     * contentEquals compares as a CharSequence, so styled text still matches. Returns null when no
     * view matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Only ViewGroups are walked into. A plain View that is not a TextView ends that branch.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // No match anywhere below this view.
        return null;
    }

    @Test
    public void theSchedulePageReadsItsMessageAndCopiesALink() throws Exception {
        // No canned server answers; everything is read from local storage.
        signedIn = new SignedInHome("1570", Map.of());
        Group group = new Group();
        group.groupId = "crew-1570";
        group.groupName = "Site crew";
        // Stored as a multi group with status 1, so the page's lookups find it as a group chat.
        group.groupType = Group.MULTI_GROUP;
        group.status = 1;
        // The data helper is built on the application context to upsert the group.
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(group);
        // The message is parsed from JSON in the server's field names. Its content is the text
        // expected back later.
        RecMessageItem message = RecMessageItem.parse(new JSONObject().put("msgId", "m1571").put("fromUserId", "u1571")
                .put("nickname", "Tove Lind").put("sendTime", "2026-12-01 09:00:00")
                .put("content", "Crane inspection Friday 10:00").put("msgLen", 0).put("msgType", 2).put("direction", 0));
        // The message is cached under the group id, so a lookup by that group and msgId finds it.
        MsgCacheItem.insertOrUpdate(null, "crew-1570", message, true);

        // The message's "to schedule" action opens the page with the message's ids.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // The group id is passed both as the first id and again after the msgId, with an empty
        // string between. The content, the sender and the message itself follow.
        FlutterScheduleOrTaskActivity.Companion.jumpFlutterCreateCalendarOrTaskMore(chat, group.groupId, message.msgId,
                group.groupId, "", message.content, message.fromUserId, message);
        Intent open = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(FlutterScheduleOrTaskActivity.class.getName(), open.getComponent().getClassName());
        FlutterScheduleOrTaskActivity page = Robolectric.buildActivity(FlutterScheduleOrTaskActivity.class, open)
                .setup().get();

        // The page asks for the message's content with the arguments it was opened with.
        HashMap<?, ?> arguments = (HashMap<?, ?>) open.getSerializableExtra(FlutterBoostActivity.EXTRA_URL_PARAM);
        // Handing back the page's own arguments must yield the stored content as msgContent.
        assertEquals("Crane inspection Friday 10:00",
                ((Map<?, ?>) FlutterPages.data("getMessageContent", arguments)).get("msgContent"));

        // A calendar subscription link: its dialog copies it.
        FlutterPages.send(FlutterPages.UI, "openSubscribeLocal", Map.of("callLink", "webcal://127.0.0.1/cal/1570.ics"));
        // Runs the posted UI work so the dialog exists before it is looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The most recent dialog shown is taken as the subscription dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The copy button is found by its label from the string resources. A button that is
        // missing fails on the next line.
        View copy = withText(dialog.getWindow().getDecorView(), page.getString(R.string.copy_schedule_dialog_btn));
        assertNotNull(copy);
        copy.performClick();
        // The link must land as the first item of the primary clip.
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("webcal://127.0.0.1/cal/1570.ics", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A message that is not stored: empty content.
        Map<String, Object> unknown = new HashMap<>();
        // These keys are the ones the request reads. m1599 was never cached under this group.
        unknown.put("session_id", "crew-1570");
        unknown.put("session_type", 3);
        unknown.put("message_id", "m1599");
        // A missing message gives an empty string, not null.
        assertEquals("", ((Map<?, ?>) FlutterPages.data("getMessageContent", unknown)).get("msgContent"));
    }
}
