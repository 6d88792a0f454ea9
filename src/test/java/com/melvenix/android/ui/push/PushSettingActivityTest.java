package com.melvenix.android.ui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.ui.activity.NewMsgNotifyActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The push settings opened from the new-message notices' push row (shown for the company it is
 * meant for): the stored push type shown, a channel picked in its dialog, saved where the push
 * manager reads it, read back and shown, and push started again on it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingActivityTest {

    /** The one company whose users see the push row. */
    private static final String PUSH_ROW_EID = "12001905";

    private LocalBackend backend;

    /** The notices screen asks the backend for its switches; no answer is needed here. */
    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.galvonex.request.",
                "com.dornemex.eas.eclite.support.net.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        MelvenixPushManager.getRegisterTimeoutHandler().removeMessages(0);
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void pickedChannelIsShownStoredAndPushStartedOnIt() throws Exception {
        Me.get().id = "u-ps1";
        Me.get().openId = "o-ps1";
        Me.get().open_eid = PUSH_ROW_EID;
        ShadowEnvironment.addExternalDir("sdcard");
        NewMsgNotifyActivity notify = Robolectric.buildActivity(NewMsgNotifyActivity.class).setup().get();
        View pushRow = notify.findViewById(R.id.layout_pushsetting);
        assertEquals(View.VISIBLE, pushRow.getVisibility());
        pushRow.performClick();
        Intent opened = Shadows.shadowOf(notify).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(PushSettingActivity.class.getName(), opened.getComponent().getClassName());
        PushSettingActivity screen = Robolectric.buildActivity(PushSettingActivity.class, opened).setup().get();

        // Nothing stored yet: the default shown, and the default checked in the channel dialog.
        TextView selected = screen.findViewById(R.id.tv_pushselect);
        TextView design = screen.findViewById(R.id.tv_push_belowdesign);
        assertTrue(selected.getText().toString().startsWith("默认"));
        // The notices screen started push (its retry armed); cleared, so that a new retry shows a new start.
        MelvenixPushManager.getRegisterTimeoutHandler().removeMessages(0);
        screen.findViewById(R.id.layout_pushdesign).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView channels = dialog.getListView();
        assertEquals(6, channels.getCount());
        assertEquals(0, channels.getCheckedItemPosition());

        // Xiaomi picked: stored where the push manager reads it, read back and shown, and push
        // registration started again (its retry armed).
        channels.performItemClick(channels.getChildAt(1), 1, 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("XiaoMi", MelvenixPushManager.loadPushType());
        assertTrue(selected.getText().toString().startsWith("XiaoMi"));
        assertTrue(design.getText().toString().endsWith(selected.getText().toString()));
        assertFalse(MelvenixPushManager.pushRegistered);
        assertTrue(MelvenixPushManager.getRegisterTimeoutHandler().hasMessages(0));

        // Opened again, the screen and its dialog show the stored channel.
        PushSettingActivity again = Robolectric.buildActivity(PushSettingActivity.class, opened).setup().get();
        assertEquals(selected.getText().toString(),
                ((TextView) again.findViewById(R.id.tv_pushselect)).getText().toString());
        again.findViewById(R.id.layout_pushdesign).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
    }
}
