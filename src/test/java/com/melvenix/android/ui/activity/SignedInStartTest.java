package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.common.util.ConvertUtils;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.homemain.menu.source.HomeMenuRepository;
import com.ocrm.im.R;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start of a signed-in user: the launcher under the manifest's Application hands on to the
 * home screen, which builds with its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedInStartTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void signedInStartOpensHome() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 2000, 2000);
        ShadowEnvironment.addExternalDir("sdcard");
        // Signed in on this device before: the first start is past, the login left its token and user.
        AppPrefs.setAppFirstCreate(false);
        AppPrefs.setLoggedIn(true);
        AppSPConfigModule.getInstance().setOpenToken("open-token-1");
        Me.get().id = "u1";
        Me.get().openId = "o1";
        Me.get().open_eid = "e1";
        // The tab list the server sent at an earlier start, kept where the menu request stores it.
        String menu = ConvertUtils.streamToString(
                HomeMenuRepository.newInstance().getLocalDataSource().openDefaultMenuAsset(), "utf-8");
        AppPrefs.getInstance().putString("menu_from_server_o1_e1", menu);

        // A chat the user has, kept in the user's database as the message sync stores it.
        Group group = new Group();
        group.groupId = "g1";
        group.groupName = "Release team";
        group.groupType = Group.MULTI_GROUP;
        group.lastMsgSendTime = "2026-12-01 10:00:00";
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).bulkUpsertGroups(List.of(group), false);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent next = Shadows.shadowOf(start).getNextStartedActivity();
        System.out.println("start -> " + next.getComponent().getClassName());
        assertEquals(HomeMainFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, next).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!home.isFinishing());

        // The message tab lists the stored chat.
        ListAdapter groups = ((ListView) home.findViewById(R.id.list_group)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < groups.getCount(); i++) {
            if (groups.getItem(i) instanceof Group) {
                names.add(((Group) groups.getItem(i)).groupName);
            }
        }
        assertEquals(List.of("Release team"), names);
    }
}
