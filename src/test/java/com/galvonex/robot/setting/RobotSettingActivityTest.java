package com.galvonex.robot.setting;

import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.rowShowing;
import static com.ocrm.im.ShownTexts.screenTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.robot.edit.EditNameActivity;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.search.router.SearchModuleRouter;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.databinding.FagXtchatNewBinding;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowToast;

/**
 * A group robot's details opened from its message in a group chat: the robot's avatar tapped
 * opens its details, filled from the stored robot and then from the backend's copy (a socket on
 * this machine); its name row opens the name editor, whose new name is sent, stored and shown on
 * the details; a name the backend refuses keeps the editor open with the backend's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotSettingActivityTest {

    public static final String INFO_PATH = "/xuntong/ecLite/convers/getGroupRobotInfo";
    public static final String UPDATE_PATH = "/xuntong/ecLite/convers/updateGroupRobot";
    public static final String GROUP_ID = "bots-31";
    /** The backend's copy of the robot. */
    public static final String INFO_ANSWER = "{\"success\":true,\"data\":[{\"robotId\":\"BOT-7\",\"robotName\":\"Build bot\","
            + "\"robotDesc\":\"Posts the nightly build results\",\"status\":1,"
            + "\"fullWebhook\":\"https://hooks.example/robot/BOT-7\"}]}";

    private LocalBackend backend;
    private volatile boolean refuse;
    /** The intent the details started the name editor with. */
    private Intent editorStarted;

    /** The backend: the robot's copy, and a change granted or refused. */
    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            if (INFO_PATH.equals(path)) {
                return INFO_ANSWER;
            }
            if (UPDATE_PATH.equals(path)) {
                return refuse ? "{\"success\":false,\"errorCode\":1001,\"error\":\"This name is not allowed\"}"
                        : "{\"success\":true}";
            }
            return null;
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The screens' requests and database writes end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.galvonex.concurrent.",
                "com.melvenix.android.dao.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /**
     * Signed in, a group holding a stored robot and its message opened through the chat route, the
     * robot's avatar tapped; returns the details it opens once the backend's copy is shown (also
     * the start of the robot's description editor's test).
     */
    public static RobotSettingActivity openRobotFromChat(LocalBackend backend) throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "u31";
        Me.get().openId = "o31";
        Me.get().open_eid = "e-31";
        AppPrefs.setLoggedIn(true);
        UserPrefs.saveToken("token-31", "secret-31");
        Group stored = new Group();
        stored.groupId = GROUP_ID;
        stored.groupName = "Release crew";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
        RobotCtoModel robot = new RobotCtoModel();
        robot.robotId = "BOT-7";
        robot.robotName = "Build bot";
        robot.status = 1;
        XTGroupRobotDataHelper.saveRobots(GROUP_ID, Collections.singletonList(robot));
        MsgCacheItem.insertOrUpdate(null, GROUP_ID, RecMessageItem.parse(new JSONObject()
                .put("msgId", "m31").put("fromUserId", "BOT-7").put("nickname", "Build bot")
                .put("sendTime", "2026-12-01 09:00:00").put("content", "Build 512 passed")
                .put("msgType", 2).put("direction", 0)), true);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupChat(from, Cache.loadGroupById(GROUP_ID));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((FagXtchatNewBinding) DataBindingUtil.getBinding(chat.getChatFg().getView())).chatRecyclerView;
        List<String> texts = awaitText(list, "Build 512 passed");
        assertTrue(texts.toString(), texts.contains("Build bot"));
        rowShowing(list, "Build 512 passed").findViewById(R.ViewId.person_chat_avatar).performClick();
        Intent open = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(RobotSettingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(GROUP_ID, open.getStringExtra(RobotSettingActivity.GROUP_ID));

        RobotSettingActivity setting = Robolectric.buildActivity(RobotSettingActivity.class, open).setup().get();
        TextView desc = setting.findViewById(R.id.ly_group_robot_basis_tv_desc);
        BackgroundWork.awaitAnswer(() -> "Posts the nightly build results".equals(desc.getText().toString()));
        assertEquals("BOT-7", new JSONObject(backend.request(INFO_PATH)).getJSONArray("robotIds").getString(0));
        return setting;
    }

    /** The details' name row tapped: the name editor, opened for its result, with the new name typed and Done tapped. */
    private EditNameActivity rename(RobotSettingActivity setting, String name) throws Exception {
        setting.findViewById(R.id.ly_group_robot_basis_cli_name).performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(EditNameActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(EditNameActivity.PREVIOUS_REQUEST_CODE, started.requestCode);
        editorStarted = started.intent;
        EditNameActivity edit = Robolectric.buildActivity(EditNameActivity.class, started.intent).setup().get();
        EditText field = edit.findViewById(R.id.act_group_robot_edit_name_et);
        assertEquals("Build bot", field.getText().toString());
        field.setText(name);
        ((TitleBar) edit.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        return edit;
    }

    @Test
    public void aRobotsAvatarOpensItsDetailsAndANewNameIsSentStoredAndShown() throws Exception {
        RobotSettingActivity setting = openRobotFromChat(backend);
        assertTrue(screenTexts(setting).toString(), screenTexts(setting).contains("Build bot"));
        assertTrue(screenTexts(setting).contains("https://hooks.example/robot/BOT-7"));
        assertTrue(((SwitchCompat) setting.findViewById(R.id.act_group_robot_setting_sc_status)).isChecked());

        EditNameActivity edit = rename(setting, "Release bot");
        BackgroundWork.awaitAnswer(edit::isFinishing);
        JSONObject asked = new JSONObject(backend.request(UPDATE_PATH));
        assertEquals("BOT-7", asked.getString("robotId"));
        assertEquals("Release bot", asked.getString("robotName"));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(edit).getResultCode());
        assertEquals("Release bot", XTGroupRobotDataHelper.queryRobot(GROUP_ID, "BOT-7").robotName);

        // The editor's result handed back to the details, as the platform does when it closes.
        Shadows.shadowOf(setting).receiveResult(editorStarted, Activity.RESULT_OK, Shadows.shadowOf(edit).getResultIntent());
        CommonListItem nameRow = setting.findViewById(R.id.ly_group_robot_basis_cli_name);
        assertEquals("Release bot", nameRow.getSingleHolder().getRightTextValue());
    }

    @Test
    public void aNameTheBackendRefusesKeepsTheEditorOpenWithItsReason() throws Exception {
        refuse = true;
        RobotSettingActivity setting = openRobotFromChat(backend);

        EditNameActivity edit = rename(setting, "Release bot");
        BackgroundWork.awaitAnswer(() -> "This name is not allowed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Release bot", new JSONObject(backend.request(UPDATE_PATH)).getString("robotName"));
        assertFalse(edit.isFinishing());
        assertEquals("Build bot", XTGroupRobotDataHelper.queryRobot(GROUP_ID, "BOT-7").robotName);
    }
}
