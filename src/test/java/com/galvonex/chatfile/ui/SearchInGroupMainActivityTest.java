package com.galvonex.chatfile.ui;

import static com.ocrm.im.ShownTexts.await;
import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.laidOutTexts;
import static com.ocrm.im.ShownTexts.rowShowing;
import static com.ocrm.im.ShownTexts.screenTexts;
import static com.ocrm.im.StoredPeople.person;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.search.ingroup.link.SearchInGroupLinkFragment;
import com.galvonex.upm.UpmPersonPerms;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.ocrm.im.GroupSettings;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.TapGuard;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * A group's content opened from its settings: the content grid's pictures entry opens the group's
 * content screen on its pictures tab, which lists the group's pictures and videos as the backend
 * (a socket on this machine) finds them, under a title for each month; a picture tapped opens the
 * gallery on it among the group's pictures. A failed answer leaves the tab's hint. The links entry
 * opens the links tab, which lists the links shared in the group as the backend finds them; a link
 * tapped opens in the web screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchInGroupMainActivityTest {

    private static final String MEDIA_PATH = "/xuntong/ecLite/convers/imageAndVideo/search.action";
    private static final String LINKS_PATH = "/xuntong/ecLite/convers/v2/link/searchInGroup";
    /** Asked when a screen starts, a day after the last refresh: the user's session is valid. */
    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";
    private static final String GROUP_ID = "gc-51";

    private LocalBackend backend;
    private ActivityController<SearchInGroupMainActivity> screen;

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // The screens' requests and database reads end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.im.group.setting.", "com.galvonex.networksdk.", "okhttp3.",
                "com.galvonex.chatfile.", "com.galvonex.search.", "com.dornemex.eas.eclite.cache.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (backend != null) {
            backend.close();
        }
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
        TapGuard.forgetLastTap();
    }

    /** One picture or video of the group as the backend lists it. */
    private static JSONObject media(String fileId, String name, String ext, String uploaded, int seconds)
            throws Exception {
        return new JSONObject().put("fileId", fileId).put("fileName", name).put("fileExt", ext)
                .put("length", 204800).put("uploadTime", uploaded).put("timeLen", seconds)
                .put("previewId", "pv-" + fileId).put("messageId", "m-" + fileId).put("ownerId", "p511");
    }

    /**
     * Signed in with the picture permission (as a user of its own: the permissions' memory cache keeps an
     * earlier test's user's), the group and its members stored; the group's
     * settings opened from its chat, and their content grid's entry tapped. Returns the tab (of the
     * given page class and position) of the content screen that entry starts, the backend giving the
     * answer at the tab's path.
     */
    private <T extends Fragment> T openFromSettings(String userId, String entry, Class<T> tab, int position,
            String tabPath, String tabAnswer) throws Exception {
        backend = new LocalBackend((path, body) -> tabPath.equals(path) ? tabAnswer
                : REFRESH_KEY_PATH.equals(path) ? "{\"responseBody\":{\"success\":true}}" : null);
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = userId;
        Me.get().openId = "o" + userId;
        Me.get().open_eid = "e51";
        AppPrefs.setLoggedIn(true);
        UserPrefs.saveToken("token-" + userId, "secret-" + userId);
        UpmPersonPerms perms = new UpmPersonPerms();
        perms.setPersonId(userId);
        perms.setPermissions(List.of("MOBILE_PICTURE", "MOBILE_FILE"));
        GlobalPrefs.getPersonFeature().putParcelable("upm_person_perms", perms);
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p511", "Mira Holt"));
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p512", "Jon Ferris"));
        Group stored = new Group();
        stored.groupId = GROUP_ID;
        stored.groupName = "Photo crew";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        stored.newParticipantIds.add(new ComUserIds("p511", "o511", ""));
        stored.newParticipantIds.add(new ComUserIds("p512", "o512", ""));
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);

        // The group's settings, opened from its chat as a chat-detail link opens them (SchemeUtil).
        GroupSettingActivity setting = GroupSettings.openFromChat(GROUP_ID, "m51").get();
        await(() -> screenTexts(setting).contains("Photo crew"));

        ViewGroup grid = setting.findViewById(R.id.chat_setting_recycler_view);
        laidOutTexts(grid);
        rowShowing(grid, entry).findViewById(R.id.chat_setting_search_item_layout).performClick();
        ShadowActivity.IntentForResult open = Shadows.shadowOf(setting).getNextStartedActivityForResult();
        assertNotNull(open);
        assertEquals(SearchInGroupMainActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(6, open.requestCode);

        screen = Robolectric.buildActivity(SearchInGroupMainActivity.class, open.intent).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        T page = null;
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                page = tab.cast(fragment);
            }
        }
        assertNotNull(entry, page);
        // The tab bar shows the entry's tab, as the entry asked.
        assertEquals(position, screen.get().binding.viewPager.getCurrentItem());
        return page;
    }

    /** The pictures entry's tab. */
    private View openPicturesFromSettings(String userId, String mediaAnswer) throws Exception {
        return openFromSettings(userId, "Pictures", TabMediaFilePage.class, 2, MEDIA_PATH, mediaAnswer).getView();
    }

    @Test
    public void thePicturesEntryShowsTheGroupsPicturesAndOneOpensInTheGallery() throws Exception {
        JSONArray files = new JSONArray()
                .put(media("f511", "Whiteboard.jpg", "jpg", "2026-12-10T09:00:00.000+0000", 0))
                .put(media("f512", "Demo.mp4", "mp4", "2026-12-08T10:00:00.000+0000", 95))
                .put(media("f513", "Offsite.png", "png", "2026-11-14T12:00:00.000+0000", 0));
        String answer = new JSONObject().put("success", true).put("data", new JSONObject()
                .put("groupFolderAndFilesVO", new JSONObject().put("myGroupFileVOList", files))
                .put("fileOffset", 3).put("folderOffset", 0)).toString();
        RecyclerView list = openPicturesFromSettings("u513", answer).findViewById(R.id.fileListRv);
        List<String> texts = awaitText(list, "2026-11");

        JSONObject asked = new JSONObject(backend.request(MEDIA_PATH));
        assertEquals(GROUP_ID, asked.getString("groupId"));
        assertEquals("imageAndVideo", asked.getString("type"));
        // A month's title before its pictures and videos, the video with its length.
        assertTrue(texts.toString(), texts.contains("2026-12"));
        assertTrue(texts.toString(), texts.contains("01:35"));
        assertEquals(5, list.getChildCount());
        assertTrue(list.isShown());

        // The November picture tapped: the gallery opens on it, the second of the group's two pictures.
        list.getChildAt(4).findViewById(R.id.item_gf_root).performClick();
        Intent gallery = Shadows.shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull(gallery);
        assertEquals(MultiImagesFrameActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<?> pictures = (ArrayList<?>) gallery.getSerializableExtra("extra_imageinfo_list");
        assertEquals(2, pictures.size());
        int at = gallery.getIntExtra(MultiImagesFrameActivity.CLICK_POSITION, -1);
        assertEquals("Offsite.png", ((ImageInfo) pictures.get(at)).fileName);
        assertEquals(GROUP_ID, gallery.getStringExtra(MultiImagesFrameActivity.INTENT_GROUPID));
    }

    /** The backend refusing the list: the tab shows its hint and no pictures. */
    @Test
    public void aFailedAnswerLeavesTheHint() throws Exception {
        View tab = openPicturesFromSettings("u514", "{\"success\":false,\"errorCode\":500,\"error\":\"list failed\"}");
        RecyclerView list = tab.findViewById(R.id.fileListRv);
        View hint = tab.findViewById(R.id.tvEmptyMsg);
        BackgroundWork.awaitAnswer(() -> backend.request(MEDIA_PATH) != null);
        await(() -> hint.isShown());

        assertTrue(laidOutTexts(hint).contains("No pictures or videos yet"));
        assertEquals(0, list.getChildCount());
        assertFalse(list.isShown());
    }

    /** The links entry: the tab lists the links shared in the group as the backend finds them; one tapped opens in the web screen. */
    @Test
    public void theLinksEntryShowsTheGroupsLinksAndOneOpensInTheWebScreen() throws Exception {
        TapGuard.forgetLastTap();
        JSONObject link = new JSONObject().put("linktype", "1").put("esmessage", "https://maps.example.org/offsite")
                .put("group", new JSONObject().put("groupId", GROUP_ID).put("groupName", "Photo crew"))
                .put("message", new JSONObject().put("msgId", "m521").put("fromUserId", "p512").put("msgType", 2)
                        .put("sendTime", "2026-12-09 15:30:00").put("content", "Route: https://maps.example.org/offsite"));
        String answer = new JSONObject().put("success", true).put("data", new JSONObject()
                .put("count", 1).put("hasMore", false).put("list", new JSONArray().put(link))).toString();
        View tab = openFromSettings("u515", "Links", SearchInGroupLinkFragment.class, 3, LINKS_PATH, answer).getView();
        ListView list = tab.findViewById(R.id.search_listview);
        List<String> texts = awaitText(list, "https://maps.example.org/offsite");

        JSONObject asked = new JSONObject(backend.request(LINKS_PATH));
        assertEquals(GROUP_ID, asked.getString("groupId"));
        assertEquals("1", asked.getString("page"));
        // The row: the group's name and the link.
        assertTrue(texts.toString(), texts.contains("Photo crew"));
        assertTrue(texts.toString(), texts.contains("https://maps.example.org/offsite"));
        assertEquals(1, list.getChildCount());
        assertTrue(list.isShown());

        // The link tapped (a device has been up longer than the double-tap guard's half second).
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getChildAt(0).findViewById(R.id.tv_link_info).performClick();
        // The started screens: this content screen (as the settings started it), then the web screen.
        Intent[] web = new Intent[1];
        await(() -> (web[0] = Shadows.shadowOf(screen.get()).getNextStartedActivity()) != null
                && WebActivity.class.getName().equals(web[0].getComponent().getClassName()));
        assertNotNull(web[0]);
        assertEquals(WebActivity.class.getName(), web[0].getComponent().getClassName());
        WebParams params = (WebParams) web[0].getSerializableExtra("WebParams");
        assertEquals("https://maps.example.org/offsite", params.getUrlParams());
    }
}
