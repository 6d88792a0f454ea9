package com.galvonex.extorg.select;

import static com.ocrm.im.ShownTexts.await;
import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.laidOutTexts;
import static com.ocrm.im.ShownTexts.rowShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.utils.PersonContactSelectUtil;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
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
 * The person selector's search finding an outside organisation (from the backend), the
 * organisation opened: its people listed from the backend, one picked into the screen's bottom bar
 * and handed back into the selector: confirmed, the selector goes on with her; backed out of, she
 * stays picked in the selector's bottom bar.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtOrgPersonSelectActivityTest {

    private static final String SHOW_ENTRY_PATH = "/linkspace/spaceUser/app/isShowGroupChat";
    private static final String SEARCH_ORGS_PATH = "/linkspace/spaceUser/inner/searchSpaceOrgBiz";
    private static final String ORG_PEOPLE_PATH = "/linkspace/spacePartner/v2/getUserOrgInfoByOrgId";

    private LocalBackend backend;

    private static String ok(Object data) throws Exception {
        return new JSONObject().put("success", true).put("data", data).toString();
    }

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            try {
                switch (path) {
                    case SEARCH_ORGS_PATH:
                        return ok(new JSONObject("{\"hasMore\":false,\"list\":[{\"id\":\"xo81\",\"orgInfoId\":\"oi81\","
                                + "\"spaceId\":\"sp81\",\"name\":\"Quayside Works\",\"longName\":\"Quayside Works Ltd\"}]}"));
                    case ORG_PEOPLE_PATH:
                        return ok(new JSONObject("{\"userInfo\":[{\"wbUserId\":\"xw811\",\"name\":\"Nora Vale\","
                                + "\"department\":\"Yard\",\"eid\":\"e81\",\"companyName\":\"Quayside Works\"},"
                                + "{\"wbUserId\":\"xw812\",\"name\":\"Owen Pike\",\"eid\":\"e81\"}],"
                                + "\"orgInfo\":[{\"id\":\"xo82\",\"name\":\"Dock Crew\",\"spaceId\":\"sp81\"}]}"));
                    default:
                        return null;
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.contact.", "com.galvonex.im.", "com.galvonex.search.",
                "com.galvonex.networksdk.", "com.galvonex.request.", "com.melvenix.android.dao.",
                "com.dornemex.eas.eclite.", "com.galvonex.extorg.", "okhttp3.",
                "com.bumptech.glide.load.engine.DecodeJob");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private PersonContactsSelectActivity selector;
    private ShadowActivity.IntentForResult toOrg;

    /**
     * As the "+" menu's "create group chat" opens the selector: a typed word finds the outside
     * organisation, whose row opens it; its people are listed and one is picked into its bottom bar.
     */
    private ExtOrgPersonSelectActivity openOrganisationAndPick(String userId, String name) throws Exception {
        Me.get().id = userId;
        Me.get().openId = "o-" + userId;
        ShadowEnvironment.addExternalDir("sdcard");
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PersonContactSelectUtil.startCreateGroupSelect(home, true, false, true, true, true);
        // Taken off the list of started activities that the selector's own starts are read from.
        Intent selectIntent = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        selector = Robolectric.buildActivity(PersonContactsSelectActivity.class, selectIntent).setup().visible().get();
        // The selector's search starts over once the backend has answered on its link-space entry.
        await(() -> backend.request(SHOW_ENTRY_PATH) != null);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The typed word finds the outside organisation, asked of the backend; its row is tapped.
        selector.findViewById(R.id.search_header).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditText search = selector.findViewById(R.id.txtSearchedit);
        search.setText("Quayside");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView results = selector.findViewById(R.id.person_select_list_view);
        List<String> shown = awaitText(results, "Quayside Works");
        assertTrue(shown.toString(), shown.contains("Quayside Works Ltd"));
        assertEquals("Quayside", new JSONObject(backend.request(SEARCH_ORGS_PATH)).getString("orgName"));
        rowShowing(results, "Quayside Works").findViewById(R.id.common_list_item).performClick();

        toOrg = Shadows.shadowOf(selector).getNextStartedActivityForResult();
        assertNotNull(toOrg);
        assertEquals(ExtOrgPersonSelectActivity.class.getName(), toOrg.intent.getComponent().getClassName());
        ExtOrgPersonSelectActivity org =
                Robolectric.buildActivity(ExtOrgPersonSelectActivity.class, toOrg.intent).setup().visible().get();

        // The organisation's people and its sub-organisation, asked of the backend for the organisation.
        ListView people = org.findViewById(R.id.ext_org_listview);
        shown = awaitText(people, name);
        assertTrue(shown.toString(), shown.contains("Owen Pike"));
        assertTrue(shown.toString(), shown.contains("Dock Crew"));
        assertEquals("orgId=xo81&orgInfoId=oi81&spaceId=sp81", backend.request(ORG_PEOPLE_PATH));

        // One person picked: the bottom bar counts one.
        View row = rowShowing(people, name);
        people.performItemClick(row, people.getPositionForView(row), 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View bottom = org.findViewById(R.id.layout_detail_bottom);
        assertEquals(List.of("1"), laidOutTexts(bottom.findViewById(R.id.contact_bottom_selected_tv_count)));
        return org;
    }

    /** The screen's result handed to the selector, which then goes on as it does. */
    private ShadowActivity.IntentForResult handBack(ExtOrgPersonSelectActivity org) throws InterruptedException {
        assertTrue(org.isFinishing());
        ShadowActivity orgShadow = Shadows.shadowOf(org);
        Shadows.shadowOf(selector).receiveResult(toOrg.intent, orgShadow.getResultCode(), orgShadow.getResultIntent());
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 40 && started == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            started = Shadows.shadowOf(selector).getNextStartedActivityForResult();
        }
        return started;
    }

    @Test
    public void aPersonPickedAndConfirmedOpensTheChatWithHer() throws Exception {
        ExtOrgPersonSelectActivity org = openOrganisationAndPick("u-extorg1", "Nora Vale");
        View confirm = org.findViewById(R.id.layout_detail_bottom).findViewById(R.id.confirm_btn);
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        // Confirmed there, the selection is confirmed in the selector too: one person picked for a
        // group chat opens the chat with her.
        ShadowActivity.IntentForResult started = handBack(org);
        assertNotNull(started);
        assertEquals(ChatActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("xw811_ext", started.intent.getStringExtra("userId"));
        assertEquals("Nora Vale", started.intent.getStringExtra("title"));
    }

    @Test
    public void aPersonPickedAndBackedOutOfStaysPickedInTheSelector() throws Exception {
        ExtOrgPersonSelectActivity org = openOrganisationAndPick("u-extorg2", "Owen Pike");
        org.onBackPressed();

        // Not confirmed: the selector takes the person into its bottom bar and stays open.
        assertNull(handBack(org));
        List<String> selected = laidOutTexts(selector.findViewById(R.id.hlv_selected_person));
        assertTrue(selected.toString(), selected.contains("Owen Pike"));
        assertTrue(selector.findViewById(R.id.confirm_btn).isEnabled());
        assertFalse(selector.isFinishing());
    }
}
