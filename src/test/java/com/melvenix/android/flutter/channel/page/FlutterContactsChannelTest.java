/*
 * Opens the Flutter colleagues page through its start helper for a signed-in home. It then calls
 * the recent-contacts data method twice. The first call, made before any colleague is stored, must
 * give an empty persons list. The second, made after a colleague is written to the person store
 * and then to the recent-contact cache, must give exactly that colleague with the id, name and job
 * title stored.
 */
package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.cache.RecentContactCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.flutter.activity.FlutterPersonalSettingActivity;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.SignedInHome;
import com.ocrm.im.StoredPeople;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The colleagues page drawn by Flutter, as its link opens it, calling the GetRecentContactList group: no
 * recent contacts at first, then the colleague the user was last in touch with.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterContactsChannelTest {

    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        // Called without a null check, so the test creates signedIn first.
        signedIn.close();
    }

    @Test
    public void theColleaguesPageListsTheRecentContacts() throws Exception {
        // The signed-in home is given no canned backend answers.
        signedIn = new SignedInHome("1553", Map.of());
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric does not launch started activities by itself. The test takes the intent off
        // the starting activity's shadow and builds the page from it.
        FlutterPersonalSettingActivity.Companion.start(new HashMap<>(), 0, "colleague", from);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals("colleague", open.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        Robolectric.buildActivity(FlutterPersonalSettingActivity.class, open).setup();

        // No one yet: only the empty list's placeholder, which has no id and is left out.
        assertTrue(((List<?>) ((Map<?, ?>) FlutterPages.data("getRecentContactLists", Map.of("type", "b")))
                .get("persons")).isEmpty());

        PersonDetail colleague = StoredPeople.person("u1554", "Tove Lind");
        colleague.setOpenId("o1554");
        colleague.eid = "e1553";
        colleague.jobTitle = "Buyer";
        colleague.lastUseTime = "2026-12-01 09:00:00";
        // The person is stored first and the recent-contact cache is then filled from the same
        // object. The list below is read only after both writes.
        XTPersonDataHelper.getInstance().insertOrUpdate(colleague);
        RecentContactCacheItem.insertOrUpdateByPersons(List.of(colleague));

        List<?> persons = (List<?>) ((Map<?, ?>) FlutterPages.data("getRecentContactLists", Map.of("type", "B")))
                .get("persons");
        // Exactly one entry. Its map keys personId, name and jobTitle carry the stored person's
        // id, name and job title.
        assertEquals(1, persons.size());
        Map<?, ?> recent = (Map<?, ?>) persons.get(0);
        assertEquals("u1554", recent.get("personId"));
        assertEquals("Tove Lind", recent.get("name"));
        assertEquals("Buyer", recent.get("jobTitle"));
    }
}
