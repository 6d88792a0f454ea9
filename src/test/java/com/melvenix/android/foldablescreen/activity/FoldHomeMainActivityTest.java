package com.melvenix.android.foldablescreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.chat.ui.ChatFragment;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.fragment.FoldNewMsgFragmentContainer;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.SignedInHome;
import com.oppo.im.autosize.device.PadAndFoldUtils;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * A signed-in start on a pad (a large landscape screen): the launcher opens the two-pane home, the
 * stored chats on the left and the right pane empty; a chat tapped opens beside the list, and the folded
 * subscriptions' row opens their list in the home's left pane.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class FoldHomeMainActivityTest {

    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        signedIn.close();
    }

    private static Group chat(String groupId, String name, int groupType, String lastMsg, String time) {
        Group group = new Group();
        group.groupId = groupId;
        group.groupName = name;
        group.groupType = groupType;
        group.lastMsgId = groupId + "-m1";
        group.lastMsgContent = lastMsg;
        group.lastMsgSendTime = time;
        return group;
    }

    /** A subscription folded out of the main list. */
    private static Group folded(String groupId, String name, String lastMsg, String time) {
        Group group = chat(groupId, name, Group.PUBLIC_GROUP, lastMsg, time);
        group.fold = 1;
        group.pubAttribute = 1;
        return group;
    }

    /** Signed in on a pad with a chat and a folded subscription stored; the launcher's home, shown. */
    private FoldHomeMainActivity startOnAPad(String number) throws Exception {
        signedIn = new SignedInHome(number, Map.of());
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).bulkUpsertGroups(List.of(
                chat("g-fold-" + number, "Design team", Group.MULTI_GROUP, "Review at ten", "2026-12-01 08:00:00"),
                folded("XT-fold-news-" + number, "Weekly news", "Issue 12 is out", "2026-12-01 09:00:00"),
                folded("XT-fold-hr-" + number, "HR notices", "Holiday plan", "2026-12-01 10:00:00")), false);
        // The device's pad check, made once for the process (its screen is large enough).
        PadAndFoldUtils.isPad = true;

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(FoldHomeMainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FoldHomeMainActivity.class, next).setup().get();
    }

    private static void tap(ListView list, String groupId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Group && groupId.equals(((Group) item).groupId)) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + groupId);
    }

    @Test
    public void aChatTappedOpensBesideTheList() throws Exception {
        FoldHomeMainActivity home = startOnAPad("2030");
        View root = home.getWindow().getDecorView();
        ShownTexts.awaitText(root, "Review at ten");
        // The folded subscriptions stand in one row, with the latest of their messages.
        List<String> texts = ShownTexts.awaitText(root, "HR notices: Holiday plan");
        assertTrue(texts.toString(), texts.contains("Design team"));
        assertTrue(texts.toString(), !texts.contains("Weekly news"));
        assertNull(home.getRightFragment());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fold_child_empty_layout).getVisibility());

        tap(root.findViewById(R.id.list_group), "g-fold-2030");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // No screen of its own: the chat stands in the right pane, the list stays.
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
        assertTrue(String.valueOf(home.getRightFragment()), home.getRightFragment() instanceof ChatFragment);
        assertEquals("g-fold-2030", home.getRightFragment().getArguments().getString("groupId"));
        assertTrue(home.getLeftFragment().isVisible());
    }

    @Test
    public void theSubscriptionsRowOpensTheirListInTheHome() throws Exception {
        FoldHomeMainActivity home = startOnAPad("2031");
        View root = home.getWindow().getDecorView();
        ShownTexts.awaitText(root, "HR notices: Holiday plan");

        tap(root.findViewById(R.id.list_group), Group.INVENTED_GROUP_ID);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Without a multi-window service on the device the home counts as able to split itself, and a
        // page opened from it goes into its own left pane, not onto a screen of its own.
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
        assertTrue(String.valueOf(home.getLeftFragment()), home.getLeftFragment() instanceof FoldNewMsgFragmentContainer);
        List<String> texts = ShownTexts.awaitText(home.getLeftFragment().requireView(), "Weekly news");
        assertTrue(texts.toString(), texts.containsAll(List.of("Weekly news", "Issue 12 is out", "HR notices")));
        assertTrue(texts.toString(), !texts.contains("Design team"));
    }
}
