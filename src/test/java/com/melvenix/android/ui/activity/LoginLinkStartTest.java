package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.data.prefs.AppPrefs;
import com.ocrm.im.OutsideLinks;
import com.ocrm.im.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The login link tapped outside the app, signed out: the system finds the start for it, and the start opens the
 * phone login with the link's account and password, and that login screen opens from the start's intent.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginLinkStartTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void theLoginLinkOpensThePhoneLoginWithItsAccount() throws Exception {
        // Signed out (a new install's settings, as in AppStartTest), with 8 MB free.
        AppPrefs.clearAll();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 2000, 2000);

        StartActivity start = OutsideLinks.open(Uri.parse("gardavex://login?account=13700004477&password=Lantern%234477"));

        Intent next = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PhoneLoginFragment.class.getSimpleName(), next.getStringExtra(LoginActivity.EXTRA_SHOW_FAGMENT));
        assertEquals("13700004477", next.getStringExtra("account"));
        assertEquals("Lantern#4477", next.getStringExtra("password"));
        assertTrue(start.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // This build shows the job-number login under the phone login's name; it fills in the stored job number.
        assertTrue(login.findViewById(R.id.et_username).isShown());
    }
}
