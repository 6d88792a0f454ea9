package com.galvonex.robot.edit;

import static com.galvonex.robot.setting.RobotSettingActivityTest.GROUP_ID;
import static com.galvonex.robot.setting.RobotSettingActivityTest.INFO_ANSWER;
import static com.galvonex.robot.setting.RobotSettingActivityTest.INFO_PATH;
import static com.galvonex.robot.setting.RobotSettingActivityTest.UPDATE_PATH;
import static com.galvonex.robot.setting.RobotSettingActivityTest.openRobotFromChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.robot.setting.RobotSettingActivity;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.ui.view.TitleBar;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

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
import org.robolectric.shadows.ShadowToast;

/**
 * A group robot's description edited from its details (opened from the robot's avatar in a group
 * chat): the description row opens the editor with the current text, the typed text is sent to the
 * backend (a socket on this machine), stored with the robot and shown on the details; a text the
 * backend refuses keeps the editor open with the backend's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class EditDescActivityTest {

    private static final String NEW_DESC = "Posts each build's results and failed tests";

    private LocalBackend backend;
    private volatile boolean refuse;
    /** How the details started the editor. */
    private ShadowActivity.IntentForResult started;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            if (INFO_PATH.equals(path)) {
                return INFO_ANSWER;
            }
            if (UPDATE_PATH.equals(path)) {
                return refuse ? "{\"success\":false,\"errorCode\":1001,\"error\":\"This text is not allowed\"}"
                        : "{\"success\":true}";
            }
            return null;
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.galvonex.concurrent.",
                "com.melvenix.android.dao.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The details' description row tapped: the editor, opened for its result, with the new text typed and Done tapped. */
    private EditDescActivity editDesc(RobotSettingActivity setting) {
        setting.findViewById(R.id.ly_group_robot_basis_cli_desc).performClick();
        started = Shadows.shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(EditDescActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(EditDescActivity.PREVIOUS_REQUEST_CODE, started.requestCode);
        EditDescActivity edit = Robolectric.buildActivity(EditDescActivity.class, started.intent).setup().get();
        EditText field = edit.findViewById(R.id.act_group_robot_edit_desc_et);
        assertEquals("Posts the nightly build results", field.getText().toString());
        field.setText(NEW_DESC);
        assertEquals(String.valueOf(50 - NEW_DESC.length()),
                ((TextView) edit.findViewById(R.id.act_group_robot_edit_desc_count)).getText().toString());
        ((TitleBar) edit.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        return edit;
    }

    @Test
    public void aTypedDescriptionIsSentStoredAndShownOnTheDetails() throws Exception {
        RobotSettingActivity setting = openRobotFromChat(backend);

        EditDescActivity edit = editDesc(setting);
        BackgroundWork.awaitAnswer(edit::isFinishing);
        JSONObject asked = new JSONObject(backend.request(UPDATE_PATH));
        assertEquals("BOT-7", asked.getString("robotId"));
        assertEquals(NEW_DESC, asked.getString("robotDesc"));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(edit).getResultCode());
        assertEquals(NEW_DESC, XTGroupRobotDataHelper.queryRobot(GROUP_ID, "BOT-7").robotDesc);

        // The editor's result handed back to the details, as the platform does when it closes.
        Shadows.shadowOf(setting).receiveResult(started.intent, Activity.RESULT_OK,
                Shadows.shadowOf(edit).getResultIntent());
        TextView shown = setting.findViewById(R.id.ly_group_robot_basis_tv_desc);
        assertEquals(NEW_DESC, shown.getText().toString());
    }

    @Test
    public void aDescriptionTheBackendRefusesKeepsTheEditorOpenWithItsReason() throws Exception {
        refuse = true;
        RobotSettingActivity setting = openRobotFromChat(backend);

        EditDescActivity edit = editDesc(setting);
        BackgroundWork.awaitAnswer(() -> "This text is not allowed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(NEW_DESC, new JSONObject(backend.request(UPDATE_PATH)).getString("robotDesc"));
        assertFalse(edit.isFinishing());
        assertEquals("Posts the nightly build results", XTGroupRobotDataHelper.queryRobot(GROUP_ID, "BOT-7").robotDesc);
    }
}
