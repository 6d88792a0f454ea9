package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.flutter.activity.FlutterWorkbenchAllAppActivity;
import com.melvenix.android.flutter.eventbus.CallWebViewEvent;
import com.melvenix.android.flutter.eventbus.PortalChangeEvent;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.SignedInHome;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The workbench's all-apps page drawn by Flutter, as its Dart page calls the WorkBench group: a portal
 * switched and an event for the card's web page, each sent to the workbench's card view on the bus, and an
 * event with no name refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterWorkbenchChannelTest {

    private SignedInHome signedIn;

    /** Stands where the workbench's card view listens. */
    public static final class CardView {
        final List<Object> heard = new ArrayList<>();

        @Subscribe
        public void onPortal(PortalChangeEvent event) {
            heard.add(event);
        }

        @Subscribe
        public void onJsEvent(CallWebViewEvent event) {
            heard.add(event);
        }
    }

    private final CardView cards = new CardView();

    @After
    public void endProcess() throws Exception {
        EventBus.getDefault().unregister(cards);
        signedIn.close();
    }

    @Test
    public void theAllAppsPageSwitchesThePortalAndTellsTheCards() throws Exception {
        signedIn = new SignedInHome("1583", Map.of());
        EventBus.getDefault().register(cards);
        Activity workbench = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterWorkbenchAllAppActivity.Companion.start(workbench);
        Intent open = Shadows.shadowOf(workbench).getNextStartedActivity();
        assertEquals(FlutterWorkbenchAllAppActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(FlutterWorkbenchAllAppActivity.class, open).setup();

        assertEquals("InvokeSuccess", FlutterPages.data("portalChange", Map.of("id", "portal-1583")));
        assertEquals("portal-1583", ((PortalChangeEvent) cards.heard.get(0)).getData().getId());

        FlutterPages.send(FlutterPages.DATA, "callWebViewJSEvent",
                Map.of("eventName", "refreshCard", "arg", Map.of("cardId", "c1583")));
        CallWebViewEvent jsEvent = (CallWebViewEvent) cards.heard.get(1);
        assertEquals("refreshCard", jsEvent.getEventName());
        assertEquals("c1583", jsEvent.getEventArg().get("cardId"));

        // An event with no name is refused and nothing is sent.
        FlutterPages.Reply refused = FlutterPages.send(FlutterPages.DATA, "callWebViewJSEvent", Map.of("eventName", ""));
        assertEquals("InvokeError", refused.error.code);
        assertEquals(2, cards.heard.size());
    }
}
