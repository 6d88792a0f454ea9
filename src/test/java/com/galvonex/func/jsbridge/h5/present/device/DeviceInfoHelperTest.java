package com.galvonex.func.jsbridge.h5.present.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel;
import com.galvonex.im.client.IMClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Device info asked for by a page while the phone-state permission is not yet granted: the
 * system's answer, which the web screen hands to AndroidPermissionModel, yields the info.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoHelperTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void deniedPermissionStillAnswersWithDeviceInfo() {
        // A shared storage volume, where the device id is kept.
        ShadowEnvironment.addExternalDir("sdcard");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();

        DeviceInfoHelper.checkAndGetDeviceInfo(activity, results::add);
        AndroidPermissionModel.getInstance().onRequestPermissionsResult(1001,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(1, results.size());
        assertNotNull(results.get(0));
    }
}
