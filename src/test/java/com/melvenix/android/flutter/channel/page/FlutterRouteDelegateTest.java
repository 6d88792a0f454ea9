/*
 * Checks where FlutterBoost route pushes lead. The first test pushes native and Flutter routes
 * while the global search page is on top, and reads each launch from that page's shadow. Launches
 * are read in the order they were pushed. Only after all intents are collected is each screen
 * built, to check that it shows its route. The boolean given with a Flutter route picks the opaque
 * or the see-through container. The second test pushes the call page from a plain screen and
 * checks it is started for a result in that screen's task.
 */
package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvonex.im.chat.ui.ChatActivity;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.flutter.FlutterBoostFixedActivity;
import com.melvenix.android.flutter.activity.FlutterIMConversationActivity;
import com.melvenix.android.flutter.activity.FlutterSearchMainActivity;
import com.melvenix.android.flutter.activity.FlutterSingleChatActivity;
import com.melvenix.android.flutter.activity.FlutterTransparentWebActivity;
import com.melvenix.android.flutter.activity.FlutterWebActivity;
import com.melvenix.android.flutter.activity.FlutterWorkbenchAllAgentActivity;
import com.melvenix.android.flutter.activity.FlutterWorkbenchAllAppActivity;
import com.melvenix.android.flutter.activity.TransparencyPageActivity;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * FlutterBoost's route delegate as a Flutter page pushes routes: on the global search page, each native route
 * name FlutterOpenNativePageHandler maps opens its screen, and Flutter routes opened through
 * FlutterOpenFlutterPageHandler open their own containers (or the plain one), each showing its route.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterRouteDelegateTest {

    /**
     * The session each test opens; endProcess closes it.
     */
    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        // Closing after each test keeps one test's session from carrying into the next.
        signedIn.close();
    }

    /** The next screen the page started, of the class, with the route it was asked for. */
    private static Intent opened(Activity page, Class<?> screen, String route) {
        // getNextStartedActivity removes the oldest unread launch. Calls to this helper must
        // therefore follow the push order, and a missing launch fails with the screen's simple
        // name.
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " opened", next);
        // The screen is matched by its full class name in the intent's component.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // A null route skips the EXTRA_URL check. It is used for ChatActivity, which is not given
        // a route.
        if (route != null) {
            assertEquals(route, next.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        }
        return next;
    }

    /** The screen built from its intent shows its route. */
    private static void showsRoute(Class<? extends Activity> screen, Intent intent, String route) {
        // setup runs the whole start-up. Idling the main looper then lets posted work finish
        // before the screen's texts are read.
        Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // On failure, the message lists every text the screen shows.
        assertTrue(ShownTexts.screenTexts(shown).toString(), ShownTexts.screenTexts(shown).contains(route));
    }

    @Test
    public void eachRouteOpensItsScreen() throws Exception {
        // No canned server answers are needed for routing.
        signedIn = new SignedInHome("1511", Map.of());
        // The message tab's search header opens the global search.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting with "all" gives the intent the global_search route.
        FlutterSearchMainActivity.Companion.start(home, "all");
        Intent searchIntent = opened(home, FlutterSearchMainActivity.class, "global_search");
        FlutterSearchMainActivity search = Robolectric.buildActivity(FlutterSearchMainActivity.class, searchIntent)
                .setup().get();

        // Native routes.
        FlutterPages.pushNativeRoute("magicWindow_laterProcessedList", new HashMap<>());
        // The magicWindow names do not keep their suffix as the route. laterProcessedList keeps
        // its spelling, while atMeProcessedList becomes at_me_processed.
        Intent later = opened(search, FlutterIMConversationActivity.class, "laterProcessedList");
        FlutterPages.pushNativeRoute("magicWindow_atMeProcessedList", new HashMap<>());
        Intent atMe = opened(search, FlutterIMConversationActivity.class, "at_me_processed");

        Map<String, Object> call = new HashMap<>();
        call.put("userName", "Tove Lind");
        call.put("roomId", "room-1511");
        FlutterPages.pushNativeRoute("callKit_single_chat_page", call);
        // The call route opens the single chat container on its voice route. The call map travels
        // as EXTRA_URL_PARAM.
        Intent single = opened(search, FlutterSingleChatActivity.class, FlutterSingleChatActivity.SINGLE_CHAT_VOICE);
        Map<?, ?> singleParams = (Map<?, ?>) single.getSerializableExtra(FlutterBoostActivity.EXTRA_URL_PARAM);
        assertEquals("Tove Lind", singleParams.get("userName"));
        assertEquals("room-1511", singleParams.get("roomId"));
        // photoUrl was not pushed, so it arrives as an empty string rather than missing.
        assertEquals("", singleParams.get("photoUrl"));

        // A colleague found by the search: its chat opens.
        Map<String, Object> found = new HashMap<>();
        found.put("searchType", "contact");
        found.put("personId", "u1512");
        found.put("openId", "o1512");
        found.put("eid", "e1511");
        found.put("name", "Tove Lind");
        FlutterPages.pushNativeRoute("search_result", found);
        // A contact result opens ChatActivity. Its userId comes from personId and its title from
        // name.
        Intent chat = opened(search, ChatActivity.class, null);
        assertEquals("u1512", chat.getStringExtra("userId"));
        assertEquals("Tove Lind", chat.getStringExtra("title"));

        // Flutter routes.
        FlutterPages.pushFlutterRoute("workbench_all_app", new HashMap<>(), true);
        Intent allApps = opened(search, FlutterWorkbenchAllAppActivity.class, "workbench_all_app");
        FlutterPages.pushFlutterRoute("workbench_all_agent", new HashMap<>(), true);
        Intent allAgents = opened(search, FlutterWorkbenchAllAgentActivity.class, "workbench_all_agent");
        FlutterPages.pushFlutterRoute("web_view", new HashMap<>(Map.of("url", "http://127.0.0.1/page")), true);
        // The same web_view route goes to FlutterWebActivity when pushed with true and to
        // FlutterTransparentWebActivity with false.
        Intent web = opened(search, FlutterWebActivity.class, "web_view");
        FlutterPages.pushFlutterRoute("web_view", new HashMap<>(Map.of("url", "http://127.0.0.1/card")), false);
        Intent seeThroughWeb = opened(search, FlutterTransparentWebActivity.class, "web_view");
        // The url pushed with the route is found unchanged in the see-through container's
        // parameters.
        assertEquals("http://127.0.0.1/card",
                ((Map<?, ?>) seeThroughWeb.getSerializableExtra(FlutterBoostActivity.EXTRA_URL_PARAM)).get("url"));
        FlutterPages.pushFlutterRoute("group_classify", new HashMap<>(), true);
        // A route without a container of its own falls to FlutterBoostFixedActivity when pushed
        // with true, and to TransparencyPageActivity with false.
        Intent plain = opened(search, FlutterBoostFixedActivity.class, "group_classify");
        FlutterPages.pushFlutterRoute("dialog_show", new HashMap<>(), false);
        Intent seeThrough = opened(search, TransparencyPageActivity.class, "dialog_show");

        // Each screen is built from the intent saved for it and must show its route.
        showsRoute(FlutterIMConversationActivity.class, later, "laterProcessedList");
        showsRoute(FlutterIMConversationActivity.class, atMe, "at_me_processed");
        showsRoute(FlutterSingleChatActivity.class, single, FlutterSingleChatActivity.SINGLE_CHAT_VOICE);
        showsRoute(FlutterWorkbenchAllAppActivity.class, allApps, "workbench_all_app");
        showsRoute(FlutterWorkbenchAllAgentActivity.class, allAgents, "workbench_all_agent");
        showsRoute(FlutterWebActivity.class, web, "web_view");
        showsRoute(FlutterTransparentWebActivity.class, seeThroughWeb, "web_view");
        showsRoute(FlutterBoostFixedActivity.class, plain, "group_classify");
        showsRoute(TransparencyPageActivity.class, seeThrough, "dialog_show");
    }

    @Test
    public void theCallPageStartedFromAScreenKeepsItsResultForThatScreen() throws Exception {
        // This test opens no search page. The plain Activity below is the only screen.
        signedIn = new SignedInHome("1513", Map.of());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> call = new HashMap<>();
        call.put("userName", "Tove Lind");
        call.put("roomId", "room-1513");
        // Pushed with no search page open, the launch is recorded on the plain Activity's shadow.
        FlutterPages.pushNativeRoute("callKit_single_chat_page", call);

        // Started for its result in the screen's own task: a new task would answer the screen at once with a cancel.
        ShadowActivity.IntentForResult single = Shadows.shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(single);
        assertEquals(FlutterSingleChatActivity.class.getName(), single.intent.getComponent().getClassName());
        // The request code is 0.
        assertEquals(0, single.requestCode);
        // On failure, the flags are shown in hex. FLAG_ACTIVITY_NEW_TASK must be clear.
        assertFalse(Integer.toHexString(single.intent.getFlags()),
                (single.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
