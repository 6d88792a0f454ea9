/*
 * Runs the create-group flow end to end under Robolectric, starting from two stored colleagues who
 * already share a stored group. chooserOfExistingGroups passes control from a plain activity to
 * the person selector, whose ShareFileModel is driven by hand. The selector starts
 * CreateGroupActivity, and that screen starts ChooseExistGroupActivity for a result. The selector,
 * model, creation screen and chooser start are kept in fields so that chatOpenedAfter can carry
 * each result back up the chain and wait for the chat to start. The local backend answers only
 * group creation, and teardown waits for background threads before it closes the backend and the
 * databases.
 */
package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.iselected.ISystemIntentModel;
import com.galvonex.contact.personselected.models.ShareFileModel;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.group.CreateGroupActivity;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.utils.PersonContactSelectUtil;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.StoredPeople;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A group created from the "+" menu's selector with two colleagues who already share a stored group: the
 * creation screen opens the chooser of existing groups, which lists that group; picking it opens its chat,
 * and "create a new group" has the group made by the backend (a socket on this machine) instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseExistGroupActivityTest {

    /**
     * The only path the backend answers; one test asserts no body was recorded for it, and the
     * other reads back the body posted to it.
     */
    private static final String CREATE_PATH = "/xuntong/ecLite/convers/v3/createGroup.action";

    private LocalBackend backend;
    /**
     * The selector screen, whose recorded starts chatOpenedAfter drains and then searches for the
     * chat.
     */
    private Activity selector;
    /**
     * The selector's model, which receives the creation screen's result in chatOpenedAfter.
     */
    private ShareFileModel model;
    /**
     * Receives the chooser's result first, then finishes with its own result for the model.
     */
    private CreateGroupActivity create;
    /**
     * The chooser's recorded start; its intent identifies the request that receiveResult answers.
     */
    private ShadowActivity.IntentForResult chooserStart;

    /** The backend: answers the group creation as the server does, anything else with a failure. */
    @Before
    public void startBackend() throws Exception {
        // The handler gets each request's path and body; it returns null for every path except
        // CREATE_PATH.
        backend = new LocalBackend((path, body) -> CREATE_PATH.equals(path) ? createAnswer() : null);
    }

    private static String createAnswer() {
        try {
            // The new group new-19 lists the signed-in user u19 and both chosen colleagues as
            // participants; the second test expects this id in the opened chat.
            return new JSONObject().put("success", true).put("data", new JSONObject()
                    .put("groupId", "new-19").put("groupType", 2).put("groupName", "Cora Lane、Dan West")
                    .put("status", 3).put("participantIds", new JSONArray().put("u19").put("p191").put("p192")))
                    .toString();
        } catch (Exception e) {
            // JSONObject.put declares the checked JSONException, so it is wrapped to let the
            // answer be built inside the backend's lambda.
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
        // Runs what the finished work posted to the main thread before the backend and databases
        // close.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        // EventBus rejects a second registration of the same subscriber, so it is removed for the
        // next test's Application.
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /**
     * Two stored colleagues who share the stored group "Cora, Dan and me" are chosen in the selector (its own
     * model, as CreateGroupActivityTest drives it); the creation screen it starts opens the chooser.
     */
    private ChooseExistGroupActivity chooserOfExistingGroups() throws Exception {
        // u19 matches the first participant id in createAnswer.
        Me.get().id = "u19";
        Me.get().openId = "o19";
        ShadowEnvironment.addExternalDir("sdcard");
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        List<PersonDetail> fetched = new ArrayList<>();
        fetched.add(StoredPeople.person("p191", "Cora Lane"));
        fetched.add(StoredPeople.person("p192", "Dan West"));
        XTPersonDataHelper.getInstance().insertOrUpdateList(fetched, false);
        // The stored group is multi-person with status 3, as in createAnswer, and its two
        // participants are listed in the reverse order of the selection below.
        Group existing = new Group();
        existing.groupId = "team-19";
        existing.groupName = "Cora, Dan and me";
        existing.groupType = Group.MULTI_GROUP;
        existing.status = 3;
        existing.newParticipantIds.add(new ComUserIds("p192", null, null));
        existing.newParticipantIds.add(new ComUserIds("p191", null, null));
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(existing);

        // A plain activity starts the selector; its shadow records the intent instead of opening a
        // screen.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PersonContactSelectUtil.startCreateGroupSelect(home, true, false, true, true, true);
        Intent selectIntent = Shadows.shadowOf(home).getNextStartedActivity();
        selector = Robolectric.buildActivity(Activity.class, selectIntent).setup().get();
        model = new ShareFileModel(selectIntent, selector);
        // Both callbacks are empty because the test checks started screens, not the select-mode
        // changes they report.
        model.setListener(new ISystemIntentModel() {
            @Override
            public void onAllowMultiSelect(boolean allowSelect) {
            }

            @Override
            public void onSingleSelect(boolean allowSelect) {
            }
        });
        model.process();
        model.handleSelectedTarget();
        model.setNewChatConfirm(selectIntent.getBooleanExtra("is_new_msg_fragment_to_select", false));
        List<ComUserIds> chosenIds = new ArrayList<>();
        List<PersonDetail> chosen = new ArrayList<>();
        // Each colleague is read back from the store so the model gets the stored person together
        // with its ComUserIds.
        for (String id : new String[]{"p191", "p192"}) {
            PersonDetail person = XTPersonDataHelper.getInstance().findByIdOrExt(id);
            chosenIds.add(person.getComUserIds());
            chosen.add(person);
        }
        model.setGroupClassifyId(selectIntent.getStringExtra("intent_operation_from_value"));
        model.setGroupName(null);
        // With both chosen lists filled, the selector starts the creation screen for a result,
        // which is read on the next line.
        model.dispatchShareResult(false, chosenIds, chosen, new ArrayList<>(), new ArrayList<>());

        Intent createIntent = Shadows.shadowOf(selector).getNextStartedActivityForResult().intent;
        create = Robolectric.buildActivity(CreateGroupActivity.class, createIntent).setup().get();
        ShadowActivity createShadow = Shadows.shadowOf(create);
        // The creation screen starts the chooser only after its own work ends, so the test waits
        // for a recorded start; the assignment inside the condition keeps that start in
        // chooserStart.
        ShownTexts.await(() -> (chooserStart = createShadow.getNextStartedActivityForResult()) != null);
        assertNotNull(chooserStart);
        assertEquals(CreateGroupActivity.RESULT_CHOOSED_EXIST_GROUP, chooserStart.requestCode);
        assertEquals(ChooseExistGroupActivity.class.getName(), chooserStart.intent.getComponent().getClassName());
        ChooseExistGroupActivity chooser = Robolectric.buildActivity(ChooseExistGroupActivity.class, chooserStart.intent).setup().get();
        // Runs the chooser's posted work so its group list can fill.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return chooser;
    }

    /** The chooser's answer goes back to the creation screen, whose answer the selector hands to its model. */
    private Intent chatOpenedAfter(ChooseExistGroupActivity chooser) throws Exception {
        // Each tested action, picking a group or creating anew, must finish the chooser with a
        // result.
        assertTrue(chooser.isFinishing());
        ShadowActivity chooserShadow = Shadows.shadowOf(chooser);
        // Delivers the chooser's code and intent to the creation screen's onActivityResult,
        // matched by the request recorded in chooserStart.
        Shadows.shadowOf(create).receiveResult(chooserStart.intent, chooserShadow.getResultCode(), chooserShadow.getResultIntent());
        assertTrue(create.isFinishing());
        ShadowActivity createShadow = Shadows.shadowOf(create);
        ShadowActivity selectorShadow = Shadows.shadowOf(selector);
        // The starts checked above (the creation screen, the chooser) leave the list of started screens.
        List<String> startedBefore = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so after this loop any start
        // found below was made after the model got the result.
        for (Intent started; (started = selectorShadow.getNextStartedActivity()) != null; ) {
            startedBefore.add(started.getComponent().getClassName());
        }
        // The chat must not open before the model has the creation screen's result.
        assertTrue(startedBefore.toString(), !startedBefore.contains(ChatActivity.class.getName()));
        model.handleActivityResult(createShadow.getResultCode(), createShadow.getResultIntent(), 0);
        // A one-element array lets the lambda store the intent it finds.
        Intent[] chat = new Intent[1];
        ShownTexts.await(() -> (chat[0] = selectorShadow.getNextStartedActivity()) != null);
        assertNotNull(chat[0]);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        return chat[0];
    }

    @Test
    public void theGroupOfTheSamePeopleIsOfferedAndPickingItOpensItsChat() throws Exception {
        ChooseExistGroupActivity chooser = chooserOfExistingGroups();
        ListView groups = chooser.findViewById(R.id.lv_group_list);
        // The list fills after work off the main thread, so the test waits until the group's name
        // is shown.
        List<String> rows = ShownTexts.awaitText(groups, "Cora, Dan and me");
        assertTrue(rows.toString(), rows.contains("Cora, Dan and me"));
        List<String> shown = ShownTexts.screenTexts(chooser);
        assertTrue(shown.toString(), shown.contains("Groups with these members exist"));
        assertTrue(shown.toString(), shown.contains("Create a new group"));

        // Clicks row 0 through the list's item-click listener; the stored group is the row that
        // was awaited above.
        groups.performItemClick(groups.getChildAt(0), 0, groups.getItemIdAtPosition(0));

        Intent chat = chatOpenedAfter(chooser);
        assertEquals("team-19", chat.getStringExtra("groupId"));
        // Picking an existing group makes no create request.
        assertNull(backend.request(CREATE_PATH));
    }

    @Test
    public void creatingAnewHasTheBackendMakeANewGroupWhoseChatOpens() throws Exception {
        ChooseExistGroupActivity chooser = chooserOfExistingGroups();

        // Taking this path sends the create request, and the backend's answer supplies the chat's
        // group.
        chooser.findViewById(R.id.ll_create_group).performClick();

        Intent chat = chatOpenedAfter(chooser);
        assertEquals("new-19", chat.getStringExtra("groupId"));
        // The posted body is JSON, and its userIds count matches the two chosen colleagues.
        JSONArray userIds = new JSONObject(backend.request(CREATE_PATH)).getJSONArray("userIds");
        assertEquals(2, userIds.length());
    }
}
