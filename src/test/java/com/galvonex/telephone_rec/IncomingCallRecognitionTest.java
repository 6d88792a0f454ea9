package com.galvonex.telephone_rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.SynPerson;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.ShownTexts;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Caller ID: with the setting on and the overlay permission granted, a ringing call from a synced
 * colleague's number shows the floating window with the colleague's name, department and job; the
 * window goes when the call ends.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallRecognitionTest {

    /** The texts the app's floating windows show. */
    private static List<String> overlayTexts() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        List<String> texts = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            ShownTexts.collectTexts(view, texts);
        }
        return texts;
    }

    /**
     * The app's start registers the call-state listener once per process (a static); the test
     * processes share one JVM, so the one an earlier process registered is cleared before the
     * next process starts.
     */
    @BeforeClass
    public static void clearStateListener() throws Exception {
        Field field = TelephoneRecognitionHelper.class.getDeclaredField("stateListener");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void ringingColleagueIsShownUntilTheCallEnds() throws Exception {
        // Signed in, the caller-ID switch on (as the settings screen saves it once permitted), and
        // drawing over other apps allowed.
        AppPrefs.setLoggedIn(true);
        AppSPConfigModule.getInstance().setOpenToken("open-token-callerid");
        Me.get().id = "u-callerid";
        Me.get().openId = "o-callerid";
        UserPrefs.setEnablePhoneReceiver(true);
        ShadowSettings.setCanDrawOverlays(true);
        storeColleague();

        Shadows.shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000001");
        ShownTexts.await(() -> overlayTexts().contains("Zhang Wei"));
        List<String> shown = overlayTexts();
        assertTrue(shown.toString(), shown.contains("Zhang Wei"));
        assertTrue(shown.toString(), shown.contains("Finance"));
        assertTrue(shown.toString(), shown.contains("Accountant"));

        Shadows.shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        ShownTexts.await(() -> overlayTexts().isEmpty());
        assertEquals(List.of(), overlayTexts());
    }

    /** With the caller-ID switch off, a ringing colleague shows no window. */
    @Test
    public void switchedOffShowsNothing() throws Exception {
        AppPrefs.setLoggedIn(true);
        AppSPConfigModule.getInstance().setOpenToken("open-token-callerid");
        Me.get().id = "u-callerid";
        Me.get().openId = "o-callerid";
        UserPrefs.setEnablePhoneReceiver(false);
        ShadowSettings.setCanDrawOverlays(true);
        storeColleague();

        Shadows.shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000001");
        ShownTexts.await(() -> !overlayTexts().isEmpty());
        assertEquals(List.of(), overlayTexts());
    }

    /** A colleague stored as the organisation sync stores persons. */
    private static void storeColleague() {
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        SynPerson colleague = new SynPerson();
        colleague.id = "p-callerid-1";
        colleague.name = "Zhang Wei";
        colleague.department = "Finance";
        colleague.jobTitle = "Accountant";
        colleague.defaultPhone = "13800000001";
        colleague.status = 3;
        XTPersonDataHelper.getInstance().bulkUpdatePersons(List.of(colleague.toCotentValues(true)), true, false, true);
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        EventBus.getDefault().unregister(IMClient.getInstance());
        BackgroundWork.awaitEnd(5000, "com.galvonex.telephone_rec.");
        clearStateListener();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }
}
