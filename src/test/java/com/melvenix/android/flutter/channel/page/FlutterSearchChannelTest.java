package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.flutter.activity.FlutterSearchMainActivity;
import com.melvenix.android.flutter.activity.FlutterUserInfoActivity;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.SignedInHome;
import com.ocrm.im.StoredPeople;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The global search page drawn by Flutter, as its Dart page calls the Search group: the local search of
 * colleagues, the stored people by their ids, and a found colleague's card, which opens the user info page.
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

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterSearchMainActivity.Companion.start(home, "all");
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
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
}
