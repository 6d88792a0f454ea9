package com.galvonex.voiceassistant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.database.MtpDatabase;
import com.melvenix.android.dao.XTGroupListLoader;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;
import com.ocrm.im.SignedInHome;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The home's AI assistant tab (the server's menu with the assistant as its second tab): a question typed
 * and sent to the backend, and the assistant's answer shown in the chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantContainerFragmentTest {

    private static final String MENU_PATH = "/app-manager/app-navigation/client/tab-list";
    private static final String MENU = "[{\"id\":1,\"key\":\"message\",\"name\":\"Messages\",\"type\":\"system\",\"sort\":1},"
            + "{\"id\":2,\"key\":\"voice_assistant\",\"name\":\"Assistant\",\"type\":\"system\",\"sort\":2}]";
    private static final String SEND_PATH = "/assistant-buddy/ecLite/convers/send.action";
    private static final String LIST_PATH = "/assistant-buddy/ecLite/convers/msgList.action";

    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private SignedInHome signedIn;

    @Before
    public void signIn() throws Exception {
        TapGuard.forgetLastTap();
        // The assistant tab comes with the app's version 5.0 and later.
        PackageInfo app = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        app.versionCode = 50000;
        signedIn = new SignedInHome("921", answers);
        AppPrefs.getInstance().putString("menu_from_server_o921_e921", MENU);
        answers.put(MENU_PATH, "{\"success\":true,\"data\":" + MENU + "}");
    }

    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, XTGroupListLoader.class.getName());
        signedIn.close();
        MtpDatabase.closeDatabase();
        TapGuard.forgetLastTap();
    }

    @Test
    public void questionSentFromTheTabIsAnsweredInTheChat() throws Exception {
        answers.put(SEND_PATH, "{\"success\":true,\"data\":{\"msgId\":\"m921-q\",\"sendTime\":\"1796000000000\"}}");
        answers.put(LIST_PATH, "{\"success\":true,\"data\":{\"more\":false,\"list\":[]}}");
        HomeMainFragmentActivity home = signedIn.start();
        ShownTexts.await(() -> signedIn.backend.request(MENU_PATH) != null);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The user taps the assistant tab in the footer.
        RecyclerView footer = home.findViewById(R.id.footer_grid_menu);
        ShownTexts.laidOutTexts(footer);
        footer.getChildAt(1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment shown = FoldUtils.getSelectedFragment(home).get();
        assertTrue(String.valueOf(shown), shown instanceof AssistantContainerFragment);
        VoiceAssistantTaskFragment session = ((AssistantContainerFragment) shown).getActiveSessionFragment();

        // The user types a question and sends it.
        answers.put(LIST_PATH, "{\"success\":true,\"data\":{\"taskId\":\"assistant_default_session\",\"more\":false,\"list\":["
                + "{\"msgId\":\"m921-q\",\"direction\":1,\"msgType\":2,\"content\":\"When is the team lunch?\",\"sendTime\":\"1796000000000\"},"
                + "{\"msgId\":\"m921-a\",\"fromUserId\":\"BOT-13885\",\"direction\":0,\"msgType\":29,\"content\":\"The team lunch is on Friday at noon.\","
                + "\"sendTime\":\"1796000001000\",\"paramJson\":\"{\\\"streamStatus\\\":4}\"}]}}");
        EditText input = session.requireView().findViewById(R.id.etInput);
        input.setText("When is the team lunch?");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        session.requireView().findViewById(R.id.imv_edit_input_send).performClick();
        BackgroundWork.awaitAnswer(() -> signedIn.backend.request(SEND_PATH) != null);
        JSONObject sent = new JSONObject(signedIn.backend.request(SEND_PATH));
        assertEquals("When is the team lunch?", sent.getString("content"));
        RecyclerView chat = session.requireView().findViewById(R.id.recyclerView);
        List<String> shownChat = ShownTexts.awaitText(chat, "The team lunch is on Friday at noon.");
        assertTrue(shownChat.toString(), shownChat.contains("When is the team lunch?"));
        assertTrue(shownChat.toString(), shownChat.contains("The team lunch is on Friday at noon."));
    }
}
