package com.galvonex.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.galvonex.ui.activity.ColorEggsActivity;
import com.galvonex.ui.activity.ColorEggsActivityTest;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The capture screen the developer settings' "HTTP DNS type" row opens. No device camera is bound
 * here, so it shows its controls, asks for the camera and answers taps that need no camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private LocalBackend backend;

    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.alnedex.upgrade.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void theDnsRowOpensTheVideoCaptureWhichAsksForTheCameraAndCloses() throws Exception {
        Me.get().id = "u1690";
        Me.get().openId = "o1690";
        Me.get().open_eid = "e1690";
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        backend = new LocalBackend((path, body) -> null);
        ColorEggsActivity eggs = ColorEggsActivityTest.openByFiveTaps();
        Intent open = ColorEggsActivityTest.tapRow(eggs, "HTTP DNS type");
        assertEquals(CameraActivity.class.getName(), open.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, open).setup().get();

        // Opened with no type it records video: the record button and its ring shown and
        // answering, the shutter hidden and off.
        View record = camera.findViewById(R.id.act_make_video_iv_record);
        View shutter = camera.findViewById(R.id.shootIV);
        assertEquals(View.VISIBLE, record.getVisibility());
        assertTrue(record.isEnabled());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.act_make_video_cpv).getVisibility());
        assertEquals(View.GONE, shutter.getVisibility());
        assertFalse(shutter.isEnabled());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.iv_change_camera).getVisibility());
        // Video needs the camera and the microphone; both are asked for.
        List<String> asked = Arrays.asList(Shadows.shadowOf(camera).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.toString(), asked.contains(Manifest.permission.CAMERA)
                && asked.contains(Manifest.permission.RECORD_AUDIO));

        // With no camera bound, a tap on record is refused with a toast and records nothing.
        record.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("相机未初始化，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(camera.isFinishing());

        // Not recording, the close button closes it.
        camera.findViewById(R.id.iv_back_cancel).performClick();
        assertTrue(camera.isFinishing());
    }
}
