/*
 * Tests that a pinned text whose param names a wiki entry shows a tappable span in the group's pin
 * list. Tapping the span starts FlutterWikiTransparentActivity with the route im_wiki_page and the
 * group id as session_id. The tests then call the page's entryInfo and entryFeedback data calls
 * through FlutterPages and check what the LocalBackend received. openEntry signs in a user, starts
 * the backend, stores the group and walks from the pin list to the page. Each test calls
 * openEntry, which sets the backend field that endProcess closes.
 */
package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.pin.ui.PinListActivity;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A wiki entry of a pinned message: tapped in the group's pin list, its Flutter page opens over the list
 * with the entry and the chat's session, and the Dart page's calls ask the backend for the entry.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterWikiTransparentActivityTest {

    /**
     * Path the pin list screen requests; the backend answers it with pinListAnswer.
     */
    private static final String PIN_LIST_PATH = "/xuntong/ecLite/convers/chg/v2/pinList.action";
    /**
     * Entry details path: answered with ENTRY, and its received body is checked through
     * backend.request.
     */
    private static final String ENTRY_PATH = "/pedia/entry/details";
    /**
     * Fixed reply for the entry; entryInfo must hand this exact string back to the page as its
     * param.
     */
    private static final String ENTRY = "{\"code\":0,\"data\":{\"entries\":[{\"name\":\"roadmap\"}]}}";

    /**
     * Set by openEntry and closed by endProcess.
     */
    private LocalBackend backend;

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The backend is closed only after this background work ends and the looper is idled, so
        // requests still in flight finish against an open backend.
        BackgroundWork.awaitEnd(10000, "com.galvonex.pin.", "com.galvonex.networksdk.", "okhttp3.",
                "com.galvonex.im.MessageChangeDataHelper", "com.dornemex.eas.eclite.cache.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The group's one pin: a text whose param names the wiki entry "roadmap". */
    private static String pinListAnswer() {
        try {
            // A pinned text (msgType 2) whose param is a JSON string, not an object, listing the
            // entry roadmap; the test expects the span to cover "Roadmap" in the content.
            JSONObject text = new JSONObject()
                    .put("msgId", "m1610").put("fromUserId", "p1610").put("sendTime", "2026-12-01 09:00:00")
                    .put("content", "The Roadmap is out").put("msgLen", 0).put("msgType", 2)
                    .put("direction", 0).put("pin", true)
                    .put("param", new JSONObject().put("entries", new JSONArray().put("roadmap")).toString());
            // Reply shape read by the pin list: success, then data.list holding the one message.
            return new JSONObject().put("success", true)
                    .put("data", new JSONObject().put("list", new JSONArray().put(text))).toString();
        } catch (Exception e) {
            // JSONObject.put throws the checked JSONException, wrapped here so the backend lambda
            // can call this method without declaring it.
            throw new IllegalStateException(e);
        }
    }

    /** The stored group's pin list, its entry tapped: the wiki page opened from it. */
    private FlutterWikiTransparentActivity openEntry() throws Exception {
        Me.get().id = "u1610";
        Me.get().openId = "o1610";
        ShadowEnvironment.addExternalDir("sdcard");
        // Answers by exact path: the pin list path gets pinListAnswer(), the entry path gets
        // ENTRY, and any other path gets null.
        backend = new LocalBackend((path, body) -> PIN_LIST_PATH.equals(path) ? pinListAnswer()
                : ENTRY_PATH.equals(path) ? ENTRY : null);
        Group stored = new Group();
        stored.groupId = "wiki-1610";
        stored.groupName = "Planning";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        // The group is stored first because the pin list is started with the group loaded back
        // through Cache.loadGroupById.
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PinListActivity.startActivity(from, Cache.loadGroupById("wiki-1610"));
        PinListActivity pins = Robolectric.buildActivity(PinListActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView list = pins.findViewById(R.id.pin_recyclerView);
        // Waits until the pin list shows the message from the backend's reply.
        ShownTexts.awaitText(list, "The Roadmap is out");

        TextView text = findText(list, "The Roadmap is out");
        // Exactly one HightLightTaskClickSpan is expected, and its range must cover "Roadmap".
        ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), HightLightTaskClickSpan.class);
        assertEquals(1, spans.length);
        assertEquals("Roadmap", text.getText().subSequence(((Spanned) text.getText()).getSpanStart(spans[0]),
                ((Spanned) text.getText()).getSpanEnd(spans[0])).toString());
        // Calls the span's onClick directly, as a tap on its text would.
        spans[0].onClick(text);
        Intent open = Shadows.shadowOf(pins).getNextStartedActivity();
        assertEquals(FlutterWikiTransparentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("im_wiki_page", open.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        // session_id carries the stored group's id, wiki-1610.
        Map<?, ?> session = (Map<?, ?>) open.getSerializableExtra("map");
        assertEquals("wiki-1610", session.get("session_id"));
        return Robolectric.buildActivity(FlutterWikiTransparentActivity.class, open).setup().get();
    }

    private static TextView findText(View view, String shown) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, shown, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches text containing the string, ignoring case; the first match is
        // taken, and get(0) throws when nothing matches.
        return (TextView) found.get(0);
    }

    @Test
    public void aPinnedMessagesEntryOpensItsWikiPageWhichAsksTheBackendForIt() throws Exception {
        FlutterWikiTransparentActivity wiki = openEntry();
        assertFalse(wiki.isFinishing());

        // Asking for entry roadmap must return ENTRY as param, with the body entry=roadmap
        // recorded at ENTRY_PATH.
        Map<?, ?> reply = (Map<?, ?>) FlutterPages.data("entryInfo", Map.of("entry", "roadmap"));
        assertEquals(Boolean.TRUE, reply.get("success"));
        assertEquals(ENTRY, reply.get("param"));
        assertEquals("entry=roadmap", backend.request(ENTRY_PATH));
    }

    @Test
    public void feedbackWithOptionsThatAreNoListIsRefusedUnsent() throws Exception {
        openEntry();
        Map<String, Object> feedback = new HashMap<>();
        feedback.put("entryId", "e1610");
        feedback.put("content", "Out of date");
        // options is a plain string rather than a list; the reply must then carry success false,
        // error code "1" and a param key.
        feedback.put("options", "outdated");
        Map<?, ?> reply = (Map<?, ?>) FlutterPages.data("entryFeedback", feedback);
        assertEquals(Boolean.FALSE, reply.get("success"));
        assertEquals("1", reply.get("errorCode"));
        // A null request means the backend recorded no body for the feedback path, so nothing was
        // sent.
        assertNull(backend.request("/pedia/feedback"));
        assertTrue(reply.containsKey("param"));
    }
}
