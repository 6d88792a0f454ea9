package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alnedex.assistant.schema.AssistantSchemeHandler;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.voiceassistant.fragment.AssistantContainerFragment;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.ocrm.im.AssistantTab;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.SignedInHome;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The home's tabs as its menu reaches it: the stored menu, then the server's changed one. */
@RunWith(RobolectricTestRunner.class)
public class HomeMainFragmentChildFragmentTest {

    private static final String MENU = "[{\"id\":1,\"key\":\"message\",\"name\":\"Messages\",\"type\":\"system\",\"sort\":1},"
            + "{\"id\":2,\"key\":\"contacts\",\"name\":\"Contacts\",\"type\":\"system\",\"sort\":2}]";

    private static final String MAIL_MENU = "[{\"id\":1,\"key\":\"message\",\"name\":\"Messages\",\"type\":\"system\",\"sort\":1},"
            + "{\"id\":3,\"key\":\"mail\",\"name\":\"Mail\",\"type\":\"system\",\"sort\":2}]";

    private SignedInHome signedIn;
    private AssistantTab tab;

    @After
    public void endProcess() throws Exception {
        if (tab != null) {
            tab.close();
        } else {
            signedIn.close();
        }
    }

    /**
     * Both menus reach the home before the tabs the first one added are in place (the server's answer waits
     * on the main thread beside the stored menu as the home starts): the message list stands once.
     */
    @Test
    public void aChangedServerMenuAnsweredAsTheHomeStartsLeavesOneMessageList() throws Exception {
        signedIn = new SignedInHome("2700", Map.of(SignedInHome.MENU_PATH, "{\"success\":true,\"data\":" + MENU + "}"));
        Group group = new Group();
        group.groupId = "g-home-2700";
        group.groupName = "Design team";
        group.groupType = Group.MULTI_GROUP;
        group.lastMsgSendTime = "2026-12-01 10:00:00";
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).bulkUpsertGroups(List.of(group), false);

        signedIn.home = Robolectric.buildActivity(HomeMainFragmentActivity.class).create().start();
        // The main thread does not run while the server answers.
        for (int i = 0; i < 200 && signedIn.backend.request(SignedInHome.MENU_PATH) == null; i++) {
            Thread.sleep(50);
        }
        BackgroundWork.awaitEnd(5000, "com.galvonex.networksdk.", "okhttp3.");
        signedIn.home.resume().visible();
        HomeMainFragmentActivity home = signedIn.home.get();
        ShownTexts.awaitText(home.getWindow().getDecorView(), "Design team");
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        long lists = home.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof NewMsgFragment).count();
        assertEquals(1, lists);
        List<String> texts = ShownTexts.laidOutTexts(home.getWindow().getDecorView());
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "Design team"));
    }

    /**
     * A preFilled assistant link opened on a screen while no home is up (the settings screen): the home it starts
     * adds its assistant tab as the menu has it, then opens that tab for the link: the tab stands once.
     */
    @Test
    public void anAssistantLinkOpenedBeforeTheHomeLeavesOneAssistantTab() throws Exception {
        tab = new AssistantTab("2703", new ConcurrentHashMap<>());
        FeatureSettingFragment screen = Robolectric.buildActivity(FeatureSettingFragment.class).setup().get();
        AssistantSchemeHandler.handleAssistantUriString(screen, "cloudhub://assistant?type=preFilled&query=Plan%20my%20week");
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeMainFragmentActivity.class.getName(), next.getComponent().getClassName());
        tab.signedIn.home = Robolectric.buildActivity(HomeMainFragmentActivity.class, next).setup();
        ShownTexts.await(() -> tab.signedIn.backend.request(SignedInHome.MENU_PATH) != null);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, tab.signedIn.home.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof AssistantContainerFragment).count());
    }

    /**
     * On the phone home, a tap on the mail chat in the message list jumps to the menu's mail tab:
     * the mail page becomes the shown tab.
     */
    @Test
    public void theMailChatTappedOnThePhoneHomeOpensTheMailTab() throws Exception {
        signedIn = new SignedInHome("2704", Map.of(SignedInHome.MENU_PATH, "{\"success\":true,\"data\":" + MAIL_MENU + "}"));
        Group mail = new Group();
        // The mail chat of the test servers.
        mail.groupId = "1bd6c876-fdc8-49a4-be67-5a36399336db";
        mail.groupName = "Mail";
        mail.groupType = Group.MULTI_GROUP;
        mail.lastMsgSendTime = "2026-12-01 10:00:00";
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).bulkUpsertGroups(List.of(mail), false);
        HomeMainFragmentActivity home = signedIn.start();
        ShownTexts.await(() -> signedIn.backend.request(SignedInHome.MENU_PATH) != null);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ListView list = home.findViewById(R.id.list_group);
        ShownTexts.awaitText(list, "Mail");
        View row = ShownTexts.rowShowing(list, "Mail");
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("mail", FoldUtils.getCurrentFragmentTag(home));
    }
}
