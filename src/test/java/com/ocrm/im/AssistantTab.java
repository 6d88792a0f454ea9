package com.ocrm.im;

import android.content.pm.PackageInfo;

import androidx.fragment.app.Fragment;

import com.alnedex.assistant.AssistantCoreManager;
import com.alnedex.assistant.schema.AssistantSchemeLaunchHelper;
import com.galvonex.database.MtpDatabase;
import com.galvonex.voiceassistant.expert.entry.ExpertChatBridge;
import com.galvonex.voiceassistant.fragment.AssistantContainerFragment;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore;
import com.galvonex.voiceassistant.skill.entry.SkillChatBridge;
import com.melvenix.android.dao.XTGroupListLoader;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import java.util.Collections;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The signed-in home whose server menu has the AI assistant as its second tab (the app at version 5.0, which
 * brings the tab), opened on that tab as the user taps it in the footer; closed with the assistant's database.
 */
public final class AssistantTab {

    /** The session's question sent, and its messages listed. */
    public static final String SEND_PATH = "/assistant-buddy/ecLite/convers/send.action";
    public static final String LIST_PATH = "/assistant-buddy/ecLite/convers/msgList.action";
    private static final String MENU = "[{\"id\":1,\"key\":\"message\",\"name\":\"Messages\",\"type\":\"system\",\"sort\":1},"
            + "{\"id\":2,\"key\":\"voice_assistant\",\"name\":\"Assistant\",\"type\":\"system\",\"sort\":2}]";

    public final SignedInHome signedIn;
    public HomeMainFragmentActivity home;
    public AssistantContainerFragment shownTab;

    public AssistantTab(String number, Map<String, String> answers) throws Exception {
        PackageInfo app = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        app.versionCode = 50000;
        signedIn = new SignedInHome(number, answers);
        AppPrefs.getInstance().putString("menu_from_server_o" + number + "_e" + number, MENU);
        answers.put(SignedInHome.MENU_PATH, "{\"success\":true,\"data\":" + MENU + "}");
    }

    /** Starts the home, taps the assistant tab in the footer and gives the session it shows. */
    public VoiceAssistantTaskFragment open() throws Exception {
        Fragment shown = signedIn.openSecondTab();
        home = signedIn.home.get();
        if (!(shown instanceof AssistantContainerFragment)) {
            throw new AssertionError("the assistant tab is not shown: " + shown);
        }
        shownTab = (AssistantContainerFragment) shown;
        return shownTab.getActiveSessionFragment();
    }

    /**
     * Closes the home and the assistant's database. As in a new process, the assistant's core has no open task and
     * no work left running (its logout), and the process's session list holds only its default session, current,
     * with nothing pending (nor the first message an expert, a skill or a link queued): the tasks of this test (kept in
     * the list, which falls back on its oldest task) and its pending navigation would otherwise be opened in the next
     * test, also when closing the home fails.
     */
    public void close() throws Exception {
        try {
            BackgroundWork.awaitEnd(10000, XTGroupListLoader.class.getName());
            signedIn.close();
        } finally {
            AssistantCoreManager.INSTANCE.logout();
            MtpDatabase.closeDatabase();
            AssistantTaskSessionStore sessions = AssistantTaskSessionStore.INSTANCE;
            sessions.replaceAllTasks(Collections.emptyList());
            while (sessions.isDraftTaskId(sessions.getCurrentTaskId())) {
                sessions.removeTask(sessions.getCurrentTaskId());
            }
            sessions.switchToTask(sessions.ensureDefaultTask().getTaskId());
            AssistantTaskSessionStore.clearPendingNavigation();
            AssistantTaskSessionStore.consumePendingOpen();
            AssistantTaskSessionStore.takePendingCreateViaChat();
            AssistantTaskSessionStore.setPendingInputFill(null, null);
            ExpertChatBridge.takePending();
            SkillChatBridge.takePending();
            AssistantSchemeLaunchHelper.takePending();
        }
    }
}
