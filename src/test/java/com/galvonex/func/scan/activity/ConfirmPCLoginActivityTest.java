package com.galvonex.func.scan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.func.scan.utils.ScanHelperUtils;
import com.galvonex.im.client.IMClient;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.oppo.im.CommUtilsEnv;
import com.oppo.im.IMSecurity;
import com.oppo.im.config.UrlConstant;

import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A desktop login confirmed on the phone after its code was scanned: the screen the scan result
 * opens (ScanHelperUtils), its confirm button posting to the QR-code auth endpoint of a backend
 * on this machine, and a code the backend reports expired.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConfirmPCLoginActivityTest.NoNativeSecurity.class)
public class ConfirmPCLoginActivityTest {

    /**
     * The scan-login token is encrypted by the app's native library (libimsecurity), which is not
     * on this machine: its loading is left out, and its native methods answer null as Robolectric
     * makes them, so the token the screen sends is empty.
     */
    @Implements(IMSecurity.class)
    public static class NoNativeSecurity {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    private static final String AUTH_PATH = "/c/api/qrcode/auth_key";

    private LocalBackend backend;
    /** The code the backend answers the auth request with, and how often it answered. */
    private volatile int code;
    private final AtomicInteger answered = new AtomicInteger();

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            if (AUTH_PATH.equals(path)) {
                answered.incrementAndGet();
                return "{\"code\":" + code + ",\"msg\":\"done\"}";
            }
            return null;
        });
        // The scan-login environment as the app's start sets it, its address pointed at the backend.
        CommUtilsEnv.init(RuntimeEnvironment.getApplication(), true, "100174");
        UrlConstant.TTAPT_MYOAS = ShellContextParamsModule.getInstance().getOpenEndpoint();
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.oppo.im.net.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        UrlConstant.setUrl();
        EventBus.getDefault().unregister(IMClient.getInstance());
        // The security singleton, made here with this test's stand-in for its library, ends with the process.
        ReflectionHelpers.setStaticField(IMSecurity.class, "mInstance", null);
    }

    /** The screen as the scan result opens it for a scanned desktop login code. */
    private static ConfirmPCLoginActivity open(String appId, String key) {
        Activity scan = Robolectric.buildActivity(Activity.class).setup().get();
        ScanHelperUtils.loginConfirmPCLoginActivity(scan, appId, key);
        Intent open = Shadows.shadowOf(scan).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(ConfirmPCLoginActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(ConfirmPCLoginActivity.class, open).setup().get();
    }

    @Test
    public void confirmingLogsTheDesktopInAndCloses() throws Exception {
        Me.get().id = "u-pclogin-1";
        Me.get().openId = "o-pclogin-1";
        ShadowEnvironment.addExternalDir("sdcard");
        code = 0;
        ConfirmPCLoginActivity screen = open("pc-app", "key-1");
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.confirm_login_tv).performClick();
        BackgroundWork.awaitAnswer(screen::isFinishing);
        assertEquals(1, answered.get());
        assertNotNull(backend.request(AUTH_PATH));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anExpiredCodeIsToldAndTheScreenStays() throws Exception {
        Me.get().id = "u-pclogin-2";
        Me.get().openId = "o-pclogin-2";
        ShadowEnvironment.addExternalDir("sdcard");
        code = 60021;
        ConfirmPCLoginActivity screen = open("pc-app", "key-2");

        screen.findViewById(R.id.confirm_login_tv).performClick();
        BackgroundWork.awaitAnswer(() -> answered.get() == 1 && ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.scan_manager_login_faild_recode_time_out),
                ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
