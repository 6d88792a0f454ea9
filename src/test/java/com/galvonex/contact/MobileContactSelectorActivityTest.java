package com.galvonex.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTContactExtPersonDataHelper;
import com.melvenix.android.util.IntentExtraData;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.StoredPeople;
import com.ocrm.im.TapGuard;

import org.greenrobot.eventbus.EventBus;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The phone-contact selector as the company creation opens it to pick the new company's members:
 * it offers the invite-by-number row over the stored phone contacts; contacts tapped are picked
 * (a second tap takes one back), the confirm button counts them, and confirming hands the picked
 * persons, with their phone-book names and numbers, back to the company creation.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileContactSelectorActivityTest {

    /** Asked when a screen starts, a day after the last refresh: the user's session is valid. */
    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";

    private LocalBackend backend;

    @Before
    public void startFresh() throws Exception {
        TapGuard.forgetLastTap();
    }

    /** Taps the list's row showing the text (the list laid out again first, as after a redraw). */
    private static void tapRow(ListView list, String text) {
        ShownTexts.laidOutTexts(list);
        View row = ShownTexts.rowShowing(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pickedContactsHandedBackToTheCompanyCreation() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "ms-u1";
        Me.get().openId = "ms-o1";
        Me.get().userId = "ms-w1";
        XTContactExtPersonDataHelper store = XTContactExtPersonDataHelper.getInstance();
        store.savePerson(StoredPeople.phoneContact("ms-p1", "Li Ming", "L", "Ming (school)", "13600000001", "ACTIVE"));
        store.savePerson(StoredPeople.phoneContact("ms-p2", "Wang Fang", "W", "Aunt Fang", "13600000002", "ACTIVE"));
        store.savePerson(StoredPeople.phoneContact("ms-p3", "Zhou Yi", "Z", "Yi (work)", "13600000003", "ACTIVE"));
        backend = new LocalBackend((path, body) -> REFRESH_KEY_PATH.equals(path) ? "{\"responseBody\":{\"success\":true}}" : null);

        // As CreateEnterpriseActivity opens it (its members, less the user, handed over first).
        IntentExtraData.getInstance().setData(new ArrayList<PersonDetail>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileContactSelectorActivity.class);
        intent.putExtra("intent_isfrom_create_company", true);
        intent.putExtra("intent_isfrom_personcontactselect", true);
        MobileContactSelectorActivity selector = Robolectric.buildActivity(MobileContactSelectorActivity.class, intent).setup().get();
        ListView list = selector.findViewById(R.id.lv_gardavex_all);
        List<String> texts = ShownTexts.awaitText(list, "Yi (work)");
        assertTrue(texts.toString(), texts.containsAll(List.of(selector.getString(R.string.invite_way_phone),
                "Ming (school)", "Aunt Fang", "Yi (work)")));
        assertTrue(texts.toString(), !texts.contains(selector.getString(R.string.invite_item_wechat)));

        // Three tapped, the first tapped again: two picked.
        tapRow(list, "Ming (school)");
        tapRow(list, "Yi (work)");
        tapRow(list, "Aunt Fang");
        tapRow(list, "Ming (school)");
        View confirm = selector.findViewById(R.id.confirm_btn);
        assertTrue(confirm.isEnabled());
        assertEquals(selector.getString(R.string.personcontactselect_btn_text_with_size, 2),
                ((TextView) confirm).getText().toString());

        confirm.performClick();
        ShadowActivity shadow = Shadows.shadowOf(selector);
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("intent_is_confirm_to_end", false));
        List<PersonDetail> picked = (List<PersonDetail>) IntentExtraData.getInstance().getData();
        assertEquals(2, picked.size());
        assertEquals("Yi (work)", picked.get(0).name);
        assertEquals("13600000003", picked.get(0).defaultPhone);
        assertEquals("Aunt Fang", picked.get(1).name);
        assertEquals("13600000002", picked.get(1).defaultPhone);
    }

    @Test
    public void aContactSortedUnderHashIsListedAfterTheZContacts() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "ms-u1";
        Me.get().openId = "ms-o1";
        Me.get().userId = "ms-w1";
        XTContactExtPersonDataHelper store = XTContactExtPersonDataHelper.getInstance();
        store.savePerson(StoredPeople.phoneContact("ms-p1", "Li Ming", "L", "Ming (school)", "13600000001", "ACTIVE"));
        store.savePerson(StoredPeople.phoneContact("ms-p3", "Zhou Yi", "Z", "Yi (work)", "13600000003", "ACTIVE"));
        store.savePerson(StoredPeople.phoneContact("ms-p4", "Taxi", "#", "24h Taxi", "13600000004", "ACTIVE"));
        backend = new LocalBackend((path, body) -> REFRESH_KEY_PATH.equals(path) ? "{\"responseBody\":{\"success\":true}}" : null);

        IntentExtraData.getInstance().setData(new ArrayList<PersonDetail>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileContactSelectorActivity.class);
        intent.putExtra("intent_isfrom_create_company", true);
        intent.putExtra("intent_isfrom_personcontactselect", true);
        MobileContactSelectorActivity selector = Robolectric.buildActivity(MobileContactSelectorActivity.class, intent).setup().get();
        ListView list = selector.findViewById(R.id.lv_gardavex_all);
        List<String> texts = ShownTexts.awaitText(list, "24h Taxi");

        // As the section index orders them: L, Z, then #.
        assertTrue(texts.toString(), texts.indexOf("Ming (school)") < texts.indexOf("Yi (work)")
                && texts.indexOf("Yi (work)") < texts.indexOf("24h Taxi"));
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // What the company creation does with the handed-back list once read.
        IntentExtraData.getInstance().setData(null);
        TapGuard.forgetLastTap();
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.melvenix.android.network.");
        if (backend != null) {
            backend.close();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }
}
