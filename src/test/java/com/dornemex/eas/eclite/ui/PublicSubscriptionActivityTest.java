package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.laidOutTexts;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.util.ActivityIntentTools;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The user's public accounts as the contacts tab opens them: the list synced from the backend (a
 * socket on this machine) and stored, the accounts the user follows under "i_subscript" with the
 * add entry, the company's under "company_subscript"; a followed account opens its chat; the add
 * screen lists an account not yet followed, and following it is sent, stored and shown in the list;
 * its row opens the account's info page, where it is followed too.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicSubscriptionActivityTest {

    private static final String INFO_PATH = "/xuntong/ecLite/convers/pubacct/publicAccountsInfo.action";
    private static final String SUBSCRIBE_PATH = "ecLite/convers/pubacct/subscribe.action";

    private LocalBackend backend;
    /** Where the follow request was sent (the HTTP remoter puts its own prefix before the action path). */
    private final AtomicReference<String> subscribeAt = new AtomicReference<>();

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            if (INFO_PATH.equals(path)) {
                return accountsAnswer(body);
            }
            if (path.endsWith(SUBSCRIBE_PATH)) {
                subscribeAt.set(path);
                return "{\"success\":true,\"data\":{}}";
            }
            return null;
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.im.manager.", "com.galvonex.networksdk.",
                "com.dornemex.eas.eclite.", "com.melvenix.android.network.", "com.bumptech.glide.load.engine.DecodeJob");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private static JSONObject account(String id, String name, boolean subscribed, boolean canUnsubscribe)
            throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("status", 3)
                .put("subscribe", subscribed).put("canUnsubscribe", canUnsubscribe).put("note", name + " news");
    }

    /**
     * The user's public accounts as the server lists them (one followed, one of the company, one
     * not followed): those of the asked ids, or all when none are asked.
     */
    private static String accountsAnswer(String body) {
        try {
            String asked = new JSONObject(body).getJSONArray("ids").toString();
            JSONArray list = new JSONArray();
            for (JSONObject account : List.of(account("XT-ps-1", "Travel desk", true, true),
                    account("XT-ps-2", "Company news", true, false), account("XT-ps-3", "Lunch menu", false, true))) {
                if ("[]".equals(asked) || asked.contains("\"" + account.getString("id") + "\"")) {
                    list.put(account);
                }
            }
            return new JSONObject().put("success", true).put("data", new JSONObject().put("list", list)).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The list as the contacts tab's public-account entry opens it; returns it once the synced accounts show. */
    private PublicSubscriptionActivity openList(String userId) throws Exception {
        Me.get().id = userId;
        Me.get().openId = userId + "-o";
        // A device has its shared storage (the network layer's user agent reads the device id kept there).
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.startActivitySimple(tab, PublicSubscriptionActivity.class);
        Intent open = Shadows.shadowOf(tab).getNextStartedActivity();
        assertEquals(PublicSubscriptionActivity.class.getName(), open.getComponent().getClassName());

        PublicSubscriptionActivity screen = Robolectric.buildActivity(PublicSubscriptionActivity.class, open).setup().get();
        awaitText(screen.findViewById(R.id.recyclerview), "Travel desk");
        return screen;
    }

    /** The item (avatar and name) of the list that shows the name. */
    private static View item(RecyclerView list, String name) {
        laidOutTexts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text_view);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    /** The add screen as the list's add entry opens it, once it lists the account not followed. */
    private static ActivityController<AddPublicSubscriptionActivity> openAdd(PublicSubscriptionActivity screen)
            throws Exception {
        item(screen.findViewById(R.id.recyclerview), "Add").findViewById(R.id.image_view).performClick();
        ShadowActivity.IntentForResult add = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddPublicSubscriptionActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(PublicSubscriptionActivity.REQ_SUBSCRI_ADD, add.requestCode);
        ActivityController<AddPublicSubscriptionActivity> addController =
                Robolectric.buildActivity(AddPublicSubscriptionActivity.class, add.intent).setup();
        awaitText(addController.get().findViewById(R.id.recyclerview), "Lunch menu");
        return addController;
    }

    /** Lets the main thread run, at most 10 s, until the backend got a follow request and its answer was handled. */
    private void awaitSubscribeRequest() throws Exception {
        for (int i = 0; i < 200 && subscribeAt.get() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        BackgroundWork.awaitEnd(10000, "com.dornemex.eas.eclite.support.net.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean storedAsFollowed(String id) {
        for (PersonDetail followed : Cache.searchSubscriptionPersons(0, null)) {
            if (id.equals(followed.id) && followed.subscribe == 0) {
                return true;
            }
        }
        return false;
    }

    private static Intent awaitStarted(ShadowActivity from) throws InterruptedException {
        Intent started = from.getNextStartedActivity();
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            started = from.getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void theUsersAccountsShowAndAFollowedOneOpensItsChat() throws Exception {
        PublicSubscriptionActivity screen = openList("ps-u1");
        RecyclerView list = screen.findViewById(R.id.recyclerview);

        assertEquals(List.of(screen.getString(R.string.i_subscript), "Travel desk", "Add", screen.getString(R.string.company_subscript), "Company news"),
                laidOutTexts(list));
        assertEquals(0, new JSONObject(backend.request(INFO_PATH)).getJSONArray("ids").length());

        item(list, "Travel desk").findViewById(R.id.image_view).performClick();
        Intent chat = awaitStarted(Shadows.shadowOf(screen));
        assertNotNull(chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("XT-ps-1", chat.getStringExtra("userId"));
        assertEquals("Travel desk", chat.getStringExtra("title"));
    }

    @Test
    public void anAccountFollowedFromTheAddScreenIsSentStoredAndListed() throws Exception {
        PublicSubscriptionActivity screen = openList("ps-u2");
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        assertFalse(laidOutTexts(list).contains("Lunch menu"));

        ActivityController<AddPublicSubscriptionActivity> addController = openAdd(screen);
        RecyclerView addList = addController.get().findViewById(R.id.recyclerview);
        List<String> offered = laidOutTexts(addList);
        assertTrue(offered.toString(), offered.containsAll(List.of("Lunch menu", "Lunch menu news",
                addController.get().getString(R.string.ext_text_to_subscribe))));
        assertFalse(offered.toString(), offered.contains("Travel desk"));

        addList.getChildAt(0).findViewById(R.id.right_btn).performClick();
        awaitSubscribeRequest();
        JSONObject sent = new JSONObject(backend.request(subscribeAt.get()));
        assertEquals("XT-ps-3", sent.getString("publicId"));
        assertEquals(1, sent.getInt("subscribe"));
        assertTrue(laidOutTexts(addList).contains(addController.get().getString(R.string.has_subscription)));
        assertTrue(storedAsFollowed("XT-ps-3"));

        // Back on the list, the add screen's result reloads it.
        addController.get().finish();
        Shadows.shadowOf(screen).receiveResult(addController.getIntent(), Activity.RESULT_OK, null);
        List<String> shown = awaitText(list, "Lunch menu");
        assertEquals(List.of(screen.getString(R.string.i_subscript), "Travel desk", "Lunch menu", "Add", screen.getString(R.string.company_subscript), "Company news"), shown);
    }

    /** The add screen's row opens the account's info page, which asks the backend for it; following it there is sent and stored. */
    @Test
    public void anAccountOpenedFromTheAddScreenShowsItsInfoAndIsFollowedThere() throws Exception {
        PublicSubscriptionActivity screen = openList("ps-u3");
        AddPublicSubscriptionActivity add = openAdd(screen).get();

        RecyclerView addList = add.findViewById(R.id.recyclerview);
        addList.getChildAt(0).findViewById(R.id.common_list_item).performClick();
        ShadowActivity.IntentForResult open = Shadows.shadowOf(add).getNextStartedActivityForResult();
        assertEquals(PublicInfoActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals("XT-ps-3", open.intent.getStringExtra("userId"));

        ActivityController<PublicInfoActivity> infoController =
                Robolectric.buildActivity(PublicInfoActivity.class, open.intent).setup();
        PublicInfoActivity info = infoController.get();
        List<String> shown = awaitText(info.findViewById(R.id.ly_publicinfo), "Lunch menu news");
        assertEquals(List.of("Lunch menu", "Lunch menu news", info.getString(R.string.ext_subscription_now)), shown);
        assertEquals("[\"XT-ps-3\"]", new JSONObject(backend.request(INFO_PATH)).getJSONArray("ids").toString());

        info.findViewById(R.id.public_attention_unfollow_btn).performClick();
        awaitSubscribeRequest();
        JSONObject sent = new JSONObject(backend.request(subscribeAt.get()));
        assertEquals("XT-ps-3", sent.getString("publicId"));
        assertEquals(1, sent.getInt("subscribe"));
        assertEquals(info.getString(R.string.ext_cancel_subscription),
                ((TextView) info.findViewById(R.id.public_attention_unfollow_btn)).getText().toString());
        assertTrue(storedAsFollowed("XT-ps-3"));

        // The page is left (its fragment leaves the event bus it joined).
        infoController.pause().stop().destroy();
    }
}
