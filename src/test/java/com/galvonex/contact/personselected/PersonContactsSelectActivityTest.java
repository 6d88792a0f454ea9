package com.galvonex.contact.personselected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.group.CreateGroupActivity;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.utils.PersonContactSelectUtil;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The person selector as the "+" menu's "create group chat" opens it: two stored colleagues found
 * through its search and chosen, then confirm starts the group creation screen with them.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonContactsSelectActivityTest {

    private LocalBackend backend;

    /** The screen's requests go to a socket on this machine, which answers none of them. */
    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        endProcess(backend);
    }

    /** Ends the selector's process state: its background work, the backend, the IM client and the databases. */
    public static void endProcess(LocalBackend backend) throws Exception {
        // The screen's searches and database work end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.contact.", "com.galvonex.im.", "com.galvonex.search.",
                "com.galvonex.networksdk.", "com.galvonex.request.", "com.melvenix.android.dao.",
                "com.dornemex.eas.eclite.cache.", "com.bumptech.glide.load.engine.DecodeJob");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    public static PersonDetail colleague(String id, String name) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.name = name;
        person.status = 3;
        person.hasOpened = 1;
        return person;
    }

    /** Lets the main thread's clock run, as the screen's debounced search waits on it. */
    public static void idleFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Types the name into the screen's search, as a user does, and taps the colleague it finds. */
    private static void searchAndPick(Activity selector, String name) throws InterruptedException {
        if (selector.findViewById(R.id.search_bar).getVisibility() != View.VISIBLE) {
            selector.findViewById(R.id.search_header).performClick();
            idleFor(800);
        }
        EditText search = selector.findViewById(R.id.txtSearchedit);
        search.setText(name);
        ListView results = selector.findViewById(R.id.person_select_list_view);
        for (int i = 0; i < 60; i++) {
            idleFor(100);
            for (int row = 0; row < results.getChildCount(); row++) {
                View item = results.getChildAt(row).findViewById(R.id.common_list_item);
                TextView shownName = item.findViewById(R.id.first_line_text);
                if (name.equals(shownName.getText().toString())) {
                    item.performClick();
                    idleFor(200);
                    return;
                }
            }
        }
        throw new AssertionError("not found by the search: " + name);
    }

    /** Stores the colleagues in the signed-in user's person tables, as a sign-in leaves them. */
    public static void store(PersonDetail... colleagues) {
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdateList(new ArrayList<>(List.of(colleagues)), false);
    }

    /**
     * The selector opened as the "+" menu's "create group chat" opens it for the signed-in user,
     * with the stored colleagues found through its search and picked.
     */
    public static PersonContactsSelectActivity openAndPick(String userId, String openId, PersonDetail... colleagues)
            throws Exception {
        Me.get().id = userId;
        Me.get().openId = openId;
        store(colleagues);

        // The "+" menu's "create group chat" opens the selector.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PersonContactSelectUtil.startCreateGroupSelect(home, true, false, true, true, true);
        return openAndPick(Shadows.shadowOf(home).getNextStartedActivity(), colleagues);
    }

    /** The selector opened on the intent it was started with, with the stored colleagues searched and picked. */
    public static PersonContactsSelectActivity openAndPick(Intent selectIntent, PersonDetail... colleagues)
            throws Exception {
        PersonContactsSelectActivity selector =
                Robolectric.buildActivity(PersonContactsSelectActivity.class, selectIntent).setup().visible().get();
        idleFor(500);
        for (PersonDetail colleague : colleagues) {
            searchAndPick(selector, colleague.name);
        }
        return selector;
    }

    @Test
    public void twoColleaguesFoundAndConfirmedStartTheGroupCreation() throws Exception {
        PersonContactsSelectActivity selector =
                openAndPick("u21", "o21", colleague("p211", "Ada Stone"), colleague("p212", "Ben Cole"));
        View confirm = selector.findViewById(R.id.confirm_btn);
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        // The selector hands the two chosen colleagues to the group creation screen, for its result.
        ShadowActivity selectorShadow = Shadows.shadowOf(selector);
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            idleFor(50);
            started = selectorShadow.getNextStartedActivityForResult();
        }
        assertNotNull(started);
        assertEquals(6, started.requestCode);
        assertEquals(CreateGroupActivity.class.getName(), started.intent.getComponent().getClassName());
        List<String> chosen = new ArrayList<>();
        for (Object ids : (List<?>) started.intent.getSerializableExtra("personIds")) {
            chosen.add(((ComUserIds) ids).getPersonId());
        }
        assertEquals(List.of("p211", "p212"), chosen);
    }

    @Test
    public void starredColleagueSyncedIsShownInTheOpenedList() throws Exception {
        Me.get().id = "u22";
        Me.get().openId = "o22";
        store();
        // A colleague as the contact sync stores one, starred by the user.
        SynPerson starred = new SynPerson();
        starred.id = "p221";
        starred.name = "Cora Hale";
        starred.status = 7;
        XTPersonDataHelper.getInstance().bulkUpdatePersons(List.of(starred.toCotentValues(true)), true, false, true);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PersonContactSelectUtil.startCreateGroupSelect(home, true, false, true, true, true);
        PersonContactsSelectActivity selector = openAndPick(Shadows.shadowOf(home).getNextStartedActivity());

        ListView list = selector.findViewById(R.id.person_list_view);
        List<String> shown = new ArrayList<>();
        for (int row = 0; row < list.getChildCount(); row++) {
            TextView shownName = list.getChildAt(row).findViewById(R.id.first_line_text);
            if (shownName != null) {
                shown.add(shownName.getText().toString());
            }
        }
        assertTrue(shown.toString(), shown.contains("Cora Hale"));
    }
}
