/*
 * Robolectric test that stores a group locally, opens the Flutter conversation page through a
 * native route push, and then queries and opens that group over the data and ui channels. The
 * group is upserted before the page opens, so the info lookup can be answered from the stored row.
 * Opening the chat is not immediate, so the test waits for a started intent before reading it. A
 * lookup for an id that was never stored ends the test and is expected to return an empty map.
 */
package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.chat.ui.ChatActivity;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.flutter.activity.FlutterIMConversationActivity;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.SignedInHome;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The conversation page drawn by Flutter (the "later processed" list), as its Dart page calls the IM group:
 * a stored group's information, its chat opened from the list, and a group nobody has (the server has none).
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterIMChannelTest {

    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        signedIn.close();
    }

    @Test
    public void theConversationPageShowsAGroupAndOpensItsChat() throws Exception {
        signedIn = new SignedInHome("1560", Map.of());
        Group group = new Group();
        group.groupId = "crew-1560";
        group.groupName = "Site crew";
        group.groupType = Group.MULTI_GROUP;
        group.status = 1;
        // The group is written straight through the data helper with the application context, so
        // it exists before any channel call is made.
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(group);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterPages.pushNativeRoute("magicWindow_laterProcessedList", new HashMap<>());
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(FlutterIMConversationActivity.class.getName(), open.getComponent().getClassName());
        // The route pushed as "magicWindow_laterProcessedList" is expected to reach the page as
        // the url "laterProcessedList".
        assertEquals("laterProcessedList", open.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        FlutterIMConversationActivity page = Robolectric.buildActivity(FlutterIMConversationActivity.class, open)
                .setup().get();

        Map<?, ?> info = (Map<?, ?>) FlutterPages.data("biz_im.groupInfo", Map.of("groupId", "crew-1560"));
        assertEquals("Site crew", info.get("groupName"));
        assertEquals(0, info.get("groupTagType"));
        // A stored group with no messages is expected to report an empty last-message text rather
        // than a missing one.
        assertEquals("", info.get("groupLastMessage"));

        // The group's row opens its chat.
        FlutterPages.send(FlutterPages.UI, "openChatSession", Map.of("groupId", "crew-1560"));
        // The test waits until a started intent is present; peek leaves it queued so the next line
        // can take it.
        ShownTexts.await(() -> Shadows.shadowOf(page).peekNextStartedActivity() != null);
        Intent chat = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Only the string form of the extras is searched for the group id, so the check does not
        // depend on which key holds it.
        assertTrue(chat.getExtras().toString(), chat.getExtras().toString().contains("crew-1560"));

        // A group neither stored nor known to the server: an empty answer.
        assertTrue(((Map<?, ?>) FlutterPages.data("biz_im.groupInfo", Map.of("groupId", "gone-1560"))).isEmpty());
    }
}
