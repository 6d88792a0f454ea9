package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.flutter.activity.FlutterSearchMainActivity;
import com.melvenix.android.flutter.activity.FlutterUserInfoActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.SignedInHome;
import com.ocrm.im.StoredPeople;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.personselected.PersonContactsSelectActivityTest;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.ocrm.im.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The global search page drawn by Flutter, opened from the search entry of the message tab's list, as its Dart
 * page calls the Search group: the local search of colleagues, the stored people by their ids, and a found colleague's card, which opens the user info page.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterSearchChannelTest {

    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        signedIn.close();
    }

    private static PersonDetail colleague(String id, String name) {
        PersonDetail person = StoredPeople.person(id, name);
        person.setOpenId("o" + id.substring(1));
        person.eid = "e1530";
        return person;
    }

    @Test
    public void theSearchPageFindsStoredColleaguesAndOpensTheirCard() throws Exception {
        signedIn = new SignedInHome("1530", Map.of());
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdate(colleague("u1531", "Tove Lind"));
        XTPersonDataHelper.getInstance().insertOrUpdate(colleague("u1532", "Arne Berg"));

        // The home's message tab: the search entry at the head of its chat list, shown with its word and
        // tapped, opens the global search.
        HomeMainFragmentActivity home = signedIn.start();
        ShownTexts.await(() -> home.findViewById(R.id.list_group) != null);
        ListView chats = home.findViewById(R.id.list_group);
        String word = home.getString(R.string.search_all);
        ShownTexts.awaitText(chats, word);
        View entry = ShownTexts.rowShowing(chats, word);
        assertTrue(entry.getHeight() > 0);
        entry.performClick();
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(FlutterSearchMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("global_search", open.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        FlutterSearchMainActivity page = Robolectric.buildActivity(FlutterSearchMainActivity.class, open).setup().get();

        // The local search answers the stored colleague whose name holds the key, and not the other.
        String data = (String) ((Map<?, ?>) FlutterPages.data("searchLocalPerson", Map.of("key", "Tove"))).get("data");
        assertTrue(data, data.contains("Tove Lind"));
        assertFalse(data, data.contains("Arne Berg"));

        // The stored people by their ids: an id nobody has is left out.
        Map<?, ?> persons = (Map<?, ?>) FlutterPages.data("getPersonInfo", Map.of("personIds", "u1532,u1599"));
        String list = (String) persons.get("persons");
        assertTrue(list, list.contains("Arne Berg") && list.contains("u1532"));
        assertFalse(list, list.contains("u1599"));

        // A found colleague's card opens the user info page with the colleague.
        Map<String, Object> person = new HashMap<>();
        person.put("personId", "u1531");
        person.put("openId", "o1531");
        person.put("eid", "e1530");
        FlutterPages.send(FlutterPages.UI, "goToPersonDetail", Map.of("person", person));
        ShownTexts.await(() -> Shadows.shadowOf(page).peekNextStartedActivity() != null);
        Intent card = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull(card);
        assertEquals(FlutterUserInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("userInfo", card.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        Map<?, ?> cardParams = (Map<?, ?>) card.getSerializableExtra(FlutterBoostActivity.EXTRA_URL_PARAM);
        assertEquals("u1531", cardParams.get("personId"));
        assertEquals("Tove Lind", cardParams.get("name"));

        // No ids at all: an empty answer.
        assertTrue(((Map<?, ?>) FlutterPages.data("getPersonInfo", Map.of("personIds", ""))).isEmpty());
    }

    private static final String FILE_INFO_PATH = "/thirdparty/odoc/fileInfo";

    @Test
    public void theSearchPageFindsPublicAccountsPicksAColleagueAndForwardsADocument() throws Exception {
        Map<String, String> answers = new ConcurrentHashMap<>();
        answers.put(FILE_INFO_PATH, "{\"success\":true,\"data\":{\"passwordProtected\":true,\"password\":\"k7x9\"}}");
        signedIn = new SignedInHome("2070", answers);
        Me.get().jobNo = "j2070";
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        PersonDetail news = StoredPeople.person("XT-2071", "Harbour News");
        news.subscribe = 0;
        PersonDetail tide = StoredPeople.person("XT-2072", "Harbour Tide");
        tide.subscribe = 1;
        tide.canUnsubscribe = 1;
        XTPersonDataHelper.getInstance().insertOrUpdate(news);
        XTPersonDataHelper.getInstance().insertOrUpdate(tide);
        PersonDetail olaf = PersonContactsSelectActivityTest.colleague("u2073", "Olaf Kern");
        olaf.jobNo = "A2073";
        PersonContactsSelectActivityTest.store(olaf);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterSearchMainActivity.Companion.start(home, "all");
        FlutterSearchMainActivity page = Robolectric.buildActivity(FlutterSearchMainActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();

        // The public accounts followed whose name holds the key; one not followed is left out.
        String accounts = (String) ((Map<?, ?>) FlutterPages.data("searchPublicGroup", Map.of("key", "Harbour"))).get("data");
        assertTrue(accounts, accounts.contains("Harbour News") && accounts.contains("XT-2071"));
        assertFalse(accounts, accounts.contains("Harbour Tide"));

        // One colleague picked in the person selector the page opens.
        Map<String, Object> pick = new HashMap<>();
        pick.put("isMultChoose", false);
        pick.put("maxSelectCount", 1);
        pick.put("selectedPersonIds", List.of());
        FlutterPages.Reply picked = FlutterPages.send(FlutterPages.UI, "selectPerson", pick);
        Intent selectorIntent = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(PersonContactsSelectActivity.class.getName(), selectorIntent.getComponent().getClassName());
        PersonContactsSelectActivity selector = PersonContactsSelectActivityTest.openAndPick(selectorIntent, olaf);
        selector.findViewById(R.id.confirm_btn).performClick();
        BackgroundWork.awaitAnswer(() -> picked.came);
        JSONArray persons = new JSONArray((String) ((Map<?, ?>) picked.result).get("selectedPersons"));
        assertEquals(1, persons.length());
        assertEquals("u2073", persons.getJSONObject(0).getString("personId"));
        assertEquals("Olaf Kern", persons.getJSONObject(0).getString("personName"));
        assertEquals("A2073", persons.getJSONObject(0).getString("jobNo"));

        // A found document forwarded: its access password asked of the server, the link offered to forward with it.
        Map<String, Object> shimo = new HashMap<>();
        shimo.put("guid", "g2070");
        shimo.put("highlightName", "Dock plan");
        shimo.put("url", "https://docs.example/d/g2070");
        shimo.put("highlightContent", "plan");
        shimo.put("type", "doc");
        FlutterPages.send(FlutterPages.UI, "forwardShimoFile", Map.of("shimoInfo", shimo));
        ShownTexts.await(() -> Shadows.shadowOf(page).peekNextStartedActivity() != null);
        Intent forward = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals("https://docs.example/d/g2070 k7x9", ((SendMessageItem) forward.getSerializableExtra("ShareMsg")).content);
        JSONObject asked = new JSONObject(signedIn.backend.request(FILE_INFO_PATH));
        assertEquals("g2070", asked.getString("guid"));
        assertEquals("j2070", asked.getString("jobNo"));

        // A document the server does not serve: its message shown, nothing opened.
        answers.remove(FILE_INFO_PATH);
        shimo.put("guid", "g2079");
        signedIn.backend.forget(FILE_INFO_PATH);
        FlutterPages.send(FlutterPages.UI, "forwardShimoFile", Map.of("shimoInfo", shimo));
        BackgroundWork.awaitAnswer(() -> signedIn.backend.request(FILE_INFO_PATH) != null);
        assertEquals("not served", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
    }
}
