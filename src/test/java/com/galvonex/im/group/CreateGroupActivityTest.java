package com.galvonex.im.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.personselected.iselected.ISystemIntentModel;
import com.galvonex.contact.personselected.models.ShareFileModel;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.utils.PersonContactSelectUtil;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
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
 * A group chat created from the "+" menu: the person selector's intent as the menu builds it, two
 * stored colleagues chosen and confirmed through the selector's model, the creation screen started
 * as that model starts it,
 * the new group asked of the backend (a socket on this machine), stored with its members, and its
 * chat opened.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupActivityTest {

    private static final String CREATE_PATH = "/xuntong/ecLite/convers/v3/createGroup.action";

    private LocalBackend backend;

    /** The backend: answers the group creation as the server does, anything else with a failure. */
    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> CREATE_PATH.equals(path) ? createAnswer() : null);
    }

    private static String createAnswer() {
        try {
            return new JSONObject().put("success", true).put("data", new JSONObject()
                    .put("groupId", "new-17").put("groupType", 2).put("groupName", "Ada Stone、Ben Cole")
                    .put("status", 3).put("participantIds", new JSONArray().put("u17").put("p171").put("p172")))
                    .toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The screens' requests and database work end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.contact.", "com.galvonex.im.", "com.galvonex.networksdk.",
                "com.galvonex.request.", "com.melvenix.android.dao.", "com.dornemex.eas.eclite.cache.",
                "com.bumptech.glide.load.engine.DecodeJob");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private static PersonDetail colleague(String id, String name) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.name = name;
        person.status = 3;
        person.hasOpened = 1;
        return person;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Waits, idling the main thread, until the activity has started another one. */
    private static Intent nextStarted(ShadowActivity activity) throws InterruptedException {
        Intent started = activity.getNextStartedActivity();
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            started = activity.getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void twoChosenColleaguesMakeAGroupWhoseChatOpens() throws Exception {
        Me.get().id = "u17";
        Me.get().openId = "o17";
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        List<PersonDetail> fetched = new ArrayList<>();
        fetched.add(colleague("p171", "Ada Stone"));
        fetched.add(colleague("p172", "Ben Cole"));
        XTPersonDataHelper.getInstance().insertOrUpdateList(fetched, false);

        // The "+" menu's "create group chat" opens the person selector. Its screen (searched and confirmed in
        // PersonContactsSelectActivityTest) is stood in for by a plain activity holding the selector's intent,
        // with the selector's own model (PersonContactSelectPresenter.initShareFileModel).
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PersonContactSelectUtil.startCreateGroupSelect(home, true, false, true, true, true);
        Intent selectIntent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(PersonContactsSelectActivity.class.getName(), selectIntent.getComponent().getClassName());
        Activity selector = Robolectric.buildActivity(Activity.class, selectIntent).setup().get();
        List<Boolean> closed = new ArrayList<>();
        ShareFileModel model = new ShareFileModel(selectIntent, selector);
        model.setListener(new ISystemIntentModel() {
            @Override
            public void onAllowMultiSelect(boolean allowSelect) {
            }

            @Override
            public void onSingleSelect(boolean allowSelect) {
                closed.add(allowSelect);
            }
        });
        model.process();
        model.handleSelectedTarget();
        model.setNewChatConfirm(selectIntent.getBooleanExtra("is_new_msg_fragment_to_select", false));

        // Two stored colleagues chosen and confirmed: the selector's confirm for "create"
        // (PersonContactSelectPresenter.confirmShareSelection) hands them to its model.
        List<ComUserIds> chosenIds = new ArrayList<>();
        List<PersonDetail> chosen = new ArrayList<>();
        for (String id : new String[]{"p171", "p172"}) {
            PersonDetail person = XTPersonDataHelper.getInstance().findByIdOrExt(id);
            assertNotNull(id, person);
            chosenIds.add(person.getComUserIds());
            chosen.add(person);
        }
        model.setGroupClassifyId(selectIntent.getStringExtra("intent_operation_from_value"));
        model.setGroupName(null);
        model.dispatchShareResult(false, chosenIds, chosen, new ArrayList<>(), new ArrayList<>());

        // The model starts the creation screen for its result (request 6), which finds no such group yet.
        ShadowActivity selectorShadow = Shadows.shadowOf(selector);
        ShadowActivity.IntentForResult started = selectorShadow.getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(6, started.requestCode);
        Intent createIntent = started.intent;
        assertEquals(createIntent, selectorShadow.getNextStartedActivity());
        assertEquals(CreateGroupActivity.class.getName(), createIntent.getComponent().getClassName());
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class, createIntent).setup().get();
        ShadowActivity createShadow = Shadows.shadowOf(create);
        for (int i = 0; i < 200 && !create.isFinishing(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, createShadow.getResultCode());
        // The selector passes request 6's result to its model (PersonContactSelectPresenter.handleActivityResult).
        model.handleActivityResult(createShadow.getResultCode(), createShadow.getResultIntent(), 0);

        // The group is asked of the backend, stored, and its chat opens.
        Intent chat = nextStarted(selectorShadow);
        assertNotNull(chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("new-17", chat.getStringExtra("groupId"));
        assertEquals(List.of(true), closed);
        ChatActivity chatScreen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        collectTexts(chatScreen.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("Ada Stone、Ben Cole"));

        JSONObject asked = new JSONObject(backend.request(CREATE_PATH));
        JSONArray userIds = asked.getJSONArray("userIds");
        assertEquals(2, userIds.length());
        assertEquals("p171", userIds.getString(0));
        assertEquals("p172", userIds.getString(1));

        Group stored = Cache.loadGroupById("new-17");
        assertNotNull(stored);
        assertEquals("Ada Stone、Ben Cole", stored.groupName);
        List<String> members = new ArrayList<>();
        for (ComUserIds ids : stored.newParticipantIds) {
            members.add(ids.getPersonId());
        }
        assertTrue(members.toString(), members.contains("p171") && members.contains("p172"));
    }
}
