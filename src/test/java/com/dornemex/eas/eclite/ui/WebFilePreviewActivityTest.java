/*
 * Drives a group chat's file row tap in Robolectric against a local backend stub and checks one of
 * two outcomes: the preview screen opening, or the refusal toast. Each test first builds its
 * backend answers. It then calls tapAStoredFile, which signs the user in with the given
 * permissions, stores a group and one received file message, opens the chat through its route and
 * taps the row. Finally the test waits for the outcome. The backend and screen fields are set per
 * test and released in endProcess, which tears down in a fixed order: the screen, background work,
 * the main looper, the backend, and then the singletons and databases.
 */
package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.ocrm.im.ShownTexts.await;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.search.router.SearchModuleRouter;
import com.galvonex.upm.UpmPersonPerms;
import com.galvonex.web.ui.WebFileFragment;
import com.galvonex.web.ui.WebFileNestedHeaderLayout;
import com.galvonex.web.ui.WebFragment;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.client.databinding.FagXtchatNewBinding;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * A file received in a group chat, tapped: the file's details are asked of the backend (on this
 * machine), which gives its online preview page; the web preview screen opens on that page, titled
 * with the file's name. When the backend refuses the preview, the user, who may not download
 * files, gets the backend's reason as a toast and no screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class WebFilePreviewActivityTest {

    /**
     * The body sent to this path is read back through backend.request to check which file, message
     * and group the chat asked about.
     */
    private static final String DETAIL_PATH = "/docrest/doc/user/finddetailinfo";
    /** Asked when a screen starts, a day after the last refresh: the user's session is valid. */
    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";
    /**
     * Both stubs answer the refresh path with this body, so the session refresh a starting screen
     * makes succeeds instead of getting null.
     */
    private static final String SESSION_VALID = "{\"responseBody\":{\"success\":true}}";

    /**
     * Null until a test builds it, which is why endProcess checks it before closing.
     */
    private LocalBackend backend;
    /**
     * Only the preview test sets this; the refusal test leaves it null, so endProcess skips the
     * lifecycle teardown.
     */
    private ActivityController<WebFilePreviewActivity> screen;

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The preview screen is taken to destroyed before its background work is awaited and the
        // backend closes.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // The file's detail request ends before the databases close.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.",
                "com.galvonex.utils.FilePreviewDelegate", "com.galvonex.im.chat.present.FilePresent");
        // Runs whatever the finished background work posted to the main thread while the backend
        // is still open.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (backend != null) {
            backend.close();
        }
        // Unregistered before the store is reset and the databases close, so the next test's
        // Application can register the IM client again.
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The first view with an OnClickListener from the view up. */
    private static View clickable(View view) {
        // Climbs parent by parent; returns null when the start view is null or the chain ends
        // without a listener.
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Signed in as the user (with the given file permissions), a group chat holding a received
     * file opened through its route, and the file tapped. Returns the chat.
     */
    private ChatActivity tapAStoredFile(String userId, List<String> permissions) throws Exception {
        // Registers a data-directory file system of 4000 blocks, 2000 free and 2000 available,
        // plus an external dir, for storage queries made under Robolectric.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 2000, 2000);
        ShadowEnvironment.addExternalDir("sdcard");
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Ids derive from userId: "wp1" gives openId "owp1" and open_eid "e-wp1", the same "e-"
        // eid the file's param carries.
        Me.get().id = userId;
        Me.get().openId = "o" + userId;
        Me.get().open_eid = "e-" + userId;
        AppPrefs.setLoggedIn(true);
        UserPrefs.saveToken("token-" + userId, "secret-" + userId);
        // The permissions are stored under "upm_person_perms" for this person; the preview test
        // passes MOBILE_FILE_DOWNLOAD, the refusal test only MOBILE_FILE.
        UpmPersonPerms perms = new UpmPersonPerms();
        perms.setPersonId(userId);
        perms.setPermissions(permissions);
        GlobalPrefs.getPersonFeature().putParcelable("upm_person_perms", perms);

        Group stored = new Group();
        // "files-" + userId is the group id the detail request must carry as threadId, for example
        // "files-wp1".
        stored.groupId = "files-" + userId;
        stored.groupName = "Planning team";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
        // 365 days in milliseconds is 31,536,000,000, beyond int range, hence the 365L that makes
        // the product long.
        long nextYear = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
        // msgId "m-" + userId and file_id "file-" + userId are the values the detail request is
        // later checked against.
        RecMessageItem file = RecMessageItem.parse(new JSONObject()
                .put("msgId", "m-" + userId)
                .put("fromUserId", "u2")
                .put("nickname", "Ann")
                .put("sendTime", "2026-12-01 09:01:00")
                .put("content", "Roadmap 2027.docx")
                .put("msgLen", 0)
                .put("msgType", 8)
                .put("direction", 0)
                .put("param", new JSONObject().put("file_id", "file-" + userId).put("name", "Roadmap 2027.docx")
                        .put("ext", "docx").put("size", "52224").put("ftype", 0)
                        .put("eid", "e-" + userId).put("expireDate", nextYear)));
        // Put in the group's message cache so the chat shows the file when it opens.
        MsgCacheItem.insertOrUpdate(null, stored.groupId, file, true);

        // A plain activity stands as the launcher; the intent the route starts is read from its
        // shadow and used to build the chat.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupChat(from, Cache.loadGroupById(stored.groupId));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        // Lets the chat's posted loads finish before the list is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FagXtchatNewBinding binding = DataBindingUtil.getBinding(chat.getChatFg().getView());
        RecyclerView list = binding.chatRecyclerView;
        // RecyclerView creates its row views during measure and layout, so without these two calls
        // findViewById would find no fileName row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3840, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3840);

        // One tap; the row opens the file when no second tap follows within its interval.
        TextView name = list.findViewById(R.id.fileName);
        assertEquals("Roadmap 2027.docx", name.getText().toString());
        clickable(name).performClick();
        // Advancing the main looper one second passes the row's single-tap interval, so the open
        // runs.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return chat;
    }

    @Test
    public void aTappedFileOpensItsOnlinePreviewTitledWithItsName() throws Exception {
        // A one-element array lets the lambda read a URL that is assigned only after the backend
        // is built; it is read at request time.
        String[] page = new String[1];
        backend = new LocalBackend((path, body) -> {
            try {
                // Paths other than detail and refresh get null.
                return DETAIL_PATH.equals(path) ? new JSONObject().put("success", true).put("data", new JSONObject()
                        .put("fileId", "file-wp1").put("fileName", "Roadmap 2027.docx").put("fileExt", "docx")
                        .put("fileLength", 52224).put("previewURL", page[0])).toString()
                        : REFRESH_KEY_PATH.equals(path) ? SESSION_VALID : null;
            } catch (Exception e) {
                // put throws the checked JSONException, which the lambda cannot declare, so it is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
        page[0] = ShellContextParamsModule.getInstance().getOpenEndpoint() + "/preview/view.html?fileId=file-wp1";

        ChatActivity chat = tapAStoredFile("wp1", List.of("MOBILE_FILE", "MOBILE_FILE_DOWNLOAD"));
        Intent open = null;
        // The detail request runs off the main thread, so this polls up to 100 times at 50 ms
        // (about five seconds) and stops at the first started intent.
        for (int i = 0; i < 100 && open == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            open = Shadows.shadowOf(chat).getNextStartedActivity();
        }
        assertNotNull("a screen opened for the tapped file", open);
        assertEquals(WebFilePreviewActivity.class.getName(), open.getComponent().getClassName());
        // The recorded request body must name the stored message's file, message and group ids.
        JSONObject asked = new JSONObject(backend.request(DETAIL_PATH));
        assertEquals("file-wp1", asked.getString("fileId"));
        assertEquals("m-wp1", asked.getString("messageId"));
        assertEquals("files-wp1", asked.getString("threadId"));

        // Kept in the field so endProcess destroys it.
        screen = Robolectric.buildActivity(WebFilePreviewActivity.class, open).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        WebFragment fragment = null;
        // The last WebFileFragment found is kept; it is cast to WebFragment for its title bar.
        for (androidx.fragment.app.Fragment shown : screen.get().getSupportFragmentManager().getFragments()) {
            if (shown instanceof WebFileFragment) {
                fragment = (WebFragment) shown;
            }
        }
        assertNotNull("the file's web page", fragment);
        assertEquals("Roadmap 2027.docx", fragment.getTitleBar().getTopTitle());
        WebView webView = (WebView) screen.get().getWebControl().getWebView();
        // The web view must load exactly the previewURL the backend returned.
        assertEquals(page[0], Shadows.shadowOf(webView).getLastLoadedUrl());
        // The document scrolls under the title bar: the page's web view (the WebView in its
        // wrapper) is held by the file screen's sliding header.
        assertEquals(WebFileNestedHeaderLayout.class, webView.getParent().getParent().getClass());
    }

    @Test
    public void aRefusedPreviewShowsTheBackendsReason() throws Exception {
        // success false with an error text; this error string is what the toast must show.
        backend = new LocalBackend((path, body) -> DETAIL_PATH.equals(path)
                ? "{\"success\":false,\"errorCode\":1001,\"error\":\"This file cannot be previewed online\"}"
                : REFRESH_KEY_PATH.equals(path) ? SESSION_VALID : null);

        ChatActivity chat = tapAStoredFile("wp2", List.of("MOBILE_FILE"));
        // Polls until the latest toast carries the backend's text, since the refusal arrives
        // asynchronously.
        await(() -> "This file cannot be previewed online".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("file-wp2", new JSONObject(backend.request(DETAIL_PATH)).getString("fileId"));
        assertEquals("This file cannot be previewed online", ShadowToast.getTextOfLatestToast());
        // After the refusal the chat started no screen.
        assertNull(Shadows.shadowOf(chat).getNextStartedActivity());
    }
}
