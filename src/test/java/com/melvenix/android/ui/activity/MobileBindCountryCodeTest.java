package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.account.login.activity.CountryCodeActivity;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

/**
 * A country chosen for the phone to bind: the bind screen's country row opens the country list,
 * a country found by its search box and tapped is handed back, and the bind screen shows its code.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileBindCountryCodeTest {

    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";

    private LocalBackend backend;

    @Test
    public void countryFoundBySearchGivesTheBindScreenItsCode() throws Exception {
        TapGuard.forgetLastTap();
        Me.get().id = "cc-u1";
        Me.get().openId = "cc-o1";
        Me.get().isAdmin = 1;
        backend = new LocalBackend((path, body) ->
                REFRESH_KEY_PATH.equals(path) ? "{\"responseBody\":{\"success\":true}}" : null);
        MobileBindInputActivity bindScreen = InviteWebImportActivityTest.openBindScreen();

        // The country row opens the country screen for request 118.
        bindScreen.findViewById(R.id.tv_country).performClick();
        ShadowActivity.IntentForResult open = Shadows.shadowOf(bindScreen).getNextStartedActivityForResult();
        // The started-for-result list is the app's: the invite screen's start of the bind screen comes first.
        if (MobileBindInputActivity.class.getName().equals(open.intent.getComponent().getClassName())) {
            open = Shadows.shadowOf(bindScreen).getNextStartedActivityForResult();
        }
        assertEquals(CountryCodeActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(118, open.requestCode);

        CountryCodeActivity countryScreen = Robolectric.buildActivity(CountryCodeActivity.class, open.intent)
                .setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView list = countryScreen.findViewById(R.id.invite_local_contact_listview);
        List<String> listed = ShownTexts.awaitText(list, "China");
        assertTrue(listed.toString(), listed.contains("China") && listed.contains("86")
                && listed.contains("Australia"));

        // The search, once typing pauses, leaves the countries that match.
        ((EditText) countryScreen.findViewById(R.id.txtSearchedit)).setText("kong");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        listed = ShownTexts.laidOutTexts(list);
        assertTrue(listed.toString(), listed.contains("Hong Kong") && listed.contains("852"));
        assertFalse(listed.toString(), listed.contains("China"));

        // Tapped, the country is handed back and the bind screen shows it with its code.
        int row = list.indexOfChild(ShownTexts.rowShowing(list, "Hong Kong"));
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        assertTrue(countryScreen.isFinishing());
        ShadowActivity countryShadow = Shadows.shadowOf(countryScreen);
        assertEquals(Activity.RESULT_OK, countryShadow.getResultCode());
        Shadows.shadowOf(bindScreen).receiveResult(open.intent, Activity.RESULT_OK, countryShadow.getResultIntent());
        assertEquals("+852", ((TextView) bindScreen.findViewById(R.id.tv_code)).getText().toString());
        assertEquals("Hong Kong", ((TextView) bindScreen.findViewById(R.id.tv_country)).getText().toString());
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        TapGuard.forgetLastTap();
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.melvenix.android.network.");
        backend.close();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }
}
