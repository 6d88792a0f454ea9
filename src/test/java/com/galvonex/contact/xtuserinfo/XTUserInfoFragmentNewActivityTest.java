package com.galvonex.contact.xtuserinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.search.router.SearchModuleRouter;
import com.galvonex.userdetail.EditColleagueInfoActivity;
import com.galvonex.userdetail.ui.UserCallDialog;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.ui.view.TitleBar;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.OwnProfile;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.StoredPeople;
import com.ocrm.im.WebPages;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A colleague's card: a colleague kept in the user's database, found by name as the search screen
 * finds it and opened through the person route, shows the stored name; the backend on this machine
 * does not answer, and the card keeps what the store gave it; reloaded from a backend once the edit
 * screen hands back a change, its phone row calls the colleague's number.
 */
@RunWith(RobolectricTestRunner.class)
public class XTUserInfoFragmentNewActivityTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws InterruptedException {
        // The card's server requests end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static List<String> shownTexts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
        return texts;
    }

    /** Stores the colleague and opens the card as a tap on the colleague's search result does. */
    static XTUserInfoFragmentNewActivity openStoredColleague() {
        Me.get().id = "u11";
        Me.get().openId = "o11";
        PersonDetail colleague = new PersonDetail();
        colleague.id = "p11";
        colleague.name = "Zhou Lan";
        colleague.gender = 2;
        colleague.status = 3;
        return openStoredColleague(colleague);
    }

    /** Stores the colleague for the signed-in user and opens the card as a tap on its search result does. */
    public static XTUserInfoFragmentNewActivity openStoredColleague(PersonDetail colleague) {
        // A shared storage volume, as on a device (the network client reads the device id from it).
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdateList(List.of(colleague), false);

        // Found by the first word of the name (the search takes the spaces out of what is typed).
        List<PersonDetail> found = XTPersonDataHelper.getInstance().searchByName(colleague.name.split(" ")[0]);
        assertEquals(1, found.size());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openPersonDetail(from, found.get(0));
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(XTUserInfoFragmentNewActivity.class.getName(), open.getComponent().getClassName());

        XTUserInfoFragmentNewActivity card = Robolectric.buildActivity(XTUserInfoFragmentNewActivity.class, open)
                .setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return card;
    }

    @Test
    public void aStoredColleagueOpensWithTheStoredName() throws InterruptedException {
        XTUserInfoFragmentNewActivity card = openStoredColleague();
        RecyclerView list = card.findViewById(R.id.user_info_listview);
        List<String> texts = shownTexts(list);
        assertTrue(texts.toString(), texts.contains("Zhou Lan"));

        // The card's requests (PC online, time zone) find no backend on this machine: once they
        // have failed, the card still shows what the store gave it.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        texts = shownTexts(list);
        assertTrue(texts.toString(), texts.contains("Zhou Lan"));
    }

    @Test
    public void theSendMessageButtonOpensTheChatWithTheColleague() {
        XTUserInfoFragmentNewActivity card = openStoredColleague();
        card.findViewById(R.id.move_btn).performClick();
        Intent chat = Shadows.shadowOf(card).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("p11", chat.getStringExtra("userId"));
        assertEquals("Zhou Lan", ((PersonDetail) chat.getSerializableExtra("header")).name);
    }

    /**
     * The card reloads the colleague from the backend once the edit screen hands back a change (the
     * card's admin button, which the card keeps hidden, opens that screen; the test taps it): the
     * phone row shows the backend's number, a tap on it offers the number in the call sheet, and
     * choosing it opens the dialler with it.
     */
    @Test
    public void theReloadedColleaguesPhoneRowCallsTheNumber() throws Exception {
        LocalBackend backend = new LocalBackend((path, body) -> {
            try {
                if (!"/contact-service/contact/person-info-by-id".equals(path)) {
                    return null;
                }
                JSONObject phone = new JSONObject().put("type", "P").put("name", "Mobile").put("value", "13800138000");
                JSONObject person = new JSONObject().put("id", "p3501").put("name", "Lena Park")
                        .put("realOrgId", "r3500").put("contact", new JSONArray().put(phone));
                return new JSONObject().put("success", true).put("data", new JSONArray().put(person)).toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        try {
            OwnProfile.signInAsAdmin("u3500", "Ava Grant");
            Me.get().realOrgId = "r3500";
            PersonDetail colleague = StoredPeople.person("p3501", "Lena Park");
            XTUserInfoFragmentNewActivity card = openStoredColleague(colleague);
            ((TitleBar) card.findViewById(R.id.titlebar)).getRightAdminLayout().performClick();
            ShadowActivity.IntentForResult edit = WebPages.startedForResult(card, EditColleagueInfoActivity.class);
            Intent changed = new Intent().putExtra(EditColleagueInfoActivity.INTENT_PERSONDETAIL_CHANGE, true)
                    .putExtra(EditColleagueInfoActivity.INTENT_PERSONDETAIL_RESULT, colleague);
            Shadows.shadowOf(card).receiveResult(edit.intent, Activity.RESULT_OK, changed);

            RecyclerView list = card.findViewById(R.id.user_info_listview);
            List<String> texts = ShownTexts.awaitText(list, "13800138000");
            assertTrue(texts.toString(), texts.contains("13800138000"));
            ShownTexts.rowShowing(list, "13800138000").findViewById(R.id.rl_common_item_root).performClick();

            // The call sheet the tap shows, found by its class (it is not found by its tag here).
            DialogFragment[] shown = new DialogFragment[1];
            ShownTexts.await(() -> (shown[0] = (DialogFragment) card.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof UserCallDialog).findFirst().orElse(null)) != null);
            DialogFragment sheet = shown[0];
            RecyclerView actions = sheet.requireView().findViewById(R.id.gf_dialog_action_rv);
            ShownTexts.laidOutTexts(actions);
            String offered = RuntimeEnvironment.getApplication().getString(R.string.app_expired_call) + " 13800138000";
            ShownTexts.rowShowing(actions, offered).performClick();
            Intent dial = Shadows.shadowOf(card).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:13800138000", dial.getDataString());
        } finally {
            BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.");
            backend.close();
            Me.get().isAdmin = 0;
        }
    }
}
