/*
 * Opens the Flutter wiki page from a plain activity, builds that page from the started Intent,
 * then calls it through FlutterPages as its Dart side would, checking each reply and what the
 * local backend recorded. Each test creates a SignedInHome with canned answers keyed by request
 * path, and the @After method closes it. Channel calls come only after the page's activity is set
 * up.
 */
package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.ui.activity.FlutterWikiTransparentActivity;
import com.melvenix.android.ui.viewmodel.wiki.WikiDataHelper;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.SignedInHome;
import com.ocrm.im.StoredPeople;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The wiki entry page drawn by Flutter, as a chat's highlighted term opens it, calling the Wiki group: the
 * entry read from the server, a like sent, the entry's author from the stored people, and a like with no
 * value refused; a link in the entry opened.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterWikiChannelTest {

    /**
     * The same path keys both the canned answer and the request the backend records, read back
     * with request(path).
     */
    private static final String ENTRY_PATH = "/pedia/entry/details";
    private static final String LIKE_PATH = "/pedia/like/change";

    /**
     * Assigned by each test and closed in endProcess.
     */
    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        signedIn.close();
    }

    @Test
    public void theWikiPageReadsItsEntryAndSendsALike() throws Exception {
        signedIn = new SignedInHome("1565", Map.of(
                ENTRY_PATH, "{\"success\":true,\"data\":{\"entryId\":\"w1565\",\"title\":\"OKR\"}}",
                LIKE_PATH, "{\"success\":true,\"data\":true}"));
        // The person cache is reset only when the migration check reports one is due, and before
        // the author is stored.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        // These ids match the ones passed to userDetailInfo below, so that lookup finds this
        // person's name and photo.
        PersonDetail author = StoredPeople.person("u1566", "Tove Lind");
        author.setOpenId("o1566");
        author.eid = "e1565";
        author.photoUrl = "http://127.0.0.1/p/u1566.png";
        XTPersonDataHelper.getInstance().insertOrUpdate(author);

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        WikiDataHelper.openWikiPage(chat, null, "OKR");
        // Opening the page only starts an activity; the shadow returns that Intent, which is then
        // checked and used to build the page.
        Intent open = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(FlutterWikiTransparentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("im_wiki_page", open.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        Robolectric.buildActivity(FlutterWikiTransparentActivity.class, open).setup();

        // The reply's param holds the server's body as a JSON string, so the title is read by
        // parsing it again.
        Map<?, ?> entry = (Map<?, ?>) FlutterPages.data("entryInfo", Map.of("entry", "OKR"));
        assertEquals(Boolean.TRUE, entry.get("success"));
        assertEquals("OKR", new JSONObject((String) entry.get("param")).getJSONObject("data").getString("title"));
        // The recorded request doubles as the failure message, showing what was actually sent when
        // entry=OKR is missing.
        assertTrue(signedIn.backend.request(ENTRY_PATH), signedIn.backend.request(ENTRY_PATH).contains("entry=OKR"));

        Map<?, ?> liked = (Map<?, ?>) FlutterPages.data("entryLike", Map.of("entryId", "w1565", "like", true));
        assertEquals(Boolean.TRUE, liked.get("success"));
        // The like request's body is JSON, so its fields are read back from it.
        JSONObject sent = new JSONObject(signedIn.backend.request(LIKE_PATH));
        assertEquals("w1565", sent.getString("entryId"));
        assertTrue(sent.getBoolean("like"));

        Map<String, Object> ids = new HashMap<>();
        ids.put("personId", "u1566");
        ids.put("openId", "o1566");
        ids.put("eid", "e1565");
        // Unlike entryInfo, this reply's param is already a map, not a JSON string.
        Map<?, ?> person = (Map<?, ?>) ((Map<?, ?>) FlutterPages.data("userDetailInfo", ids)).get("param");
        assertEquals("Tove Lind", person.get("userName"));
        assertEquals("http://127.0.0.1/p/u1566.png", person.get("userAvatar"));

        // A like with no value is refused without a request.
        Map<?, ?> refused = (Map<?, ?>) FlutterPages.data("entryLike", Map.of("entryId", "w1565"));
        assertEquals(Boolean.FALSE, refused.get("success"));
        // The error code is compared as the string "1", not a number.
        assertEquals("1", refused.get("errorCode"));
    }

    /** A link in the entry, opened as a web page: the call is answered. */
    @Test
    public void aLinkInTheEntryIsAnswered() throws Exception {
        // No canned answers; this test checks only the reply to a UI call.
        signedIn = new SignedInHome("1567", Map.of());
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        WikiDataHelper.openWikiPage(chat, null, "OKR");
        Robolectric.buildActivity(FlutterWikiTransparentActivity.class, Shadows.shadowOf(chat).getNextStartedActivity()).setup();

        // The link goes through the UI group, not the data group that the other test calls.
        Map<?, ?> jumped = (Map<?, ?>) FlutterPages.ui("jumpUrl", Map.of("urlString", "http://127.0.0.1/okr/1567", "appId", "1"));
        assertEquals(Boolean.TRUE, jumped.get("success"));
    }
}
