/*
 * Drives a received group-chat file message from the stored chat list to its preview screen under
 * Robolectric. The test signs a user in, stores a file-download permission, a group and one
 * message, then opens the chat through the search router and lays out its list. It taps the file
 * row and pumps the main looper until the preview screen is started. It then builds that screen
 * from the captured intent and checks its name, size, icon and button. The @After step waits for
 * the named background work before it closes the shared stores and databases.
 */
package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.search.router.SearchModuleRouter;
import com.galvonex.upm.UpmPersonPerms;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.client.databinding.FagXtchatNewBinding;
import com.ocrm.im.R;
import com.ocrm.im.BackgroundWork;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * A tap on a received file in a group chat opens the file preview screen: the file's details are
 * asked of the server for a web preview; none answers, so the user, who may download files, gets
 * the preview screen with the file's name, size and type icon and its download button.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSamplePreviewActivityTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws InterruptedException {
        // EventBus.getDefault() is a static singleton that outlives each test's Application, so
        // the client is taken off it here; otherwise the next test's Application would register
        // the same subscriber a second time.
        EventBus.getDefault().unregister(IMClient.getInstance());
        // The file's detail request ends before the databases close.
        BackgroundWork.awaitEnd(5000, "com.galvonex.utils.FilePreviewDelegate", "com.galvonex.im.chat.present.FilePresent");
        // Resets the store singleton so that the next test starts from a new instance rather than
        // one bound to databases that are about to close.
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The first view with an OnClickListener from the view up. */
    private static View clickable(View view) {
        // Climbs the parents until one has a listener, because the tap is handled by a row
        // container rather than the name TextView; the view itself is returned if it already has a
        // listener.
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void tapOnAFileMessageOpensItsPreview() throws Exception {
        // A device with shared storage, as in SignedInStartTest.
        ShadowEnvironment.addExternalDir("sdcard");
        // Signed in, with the team's file permissions as the permission request caches them.
        Me.get().id = "u8";
        // The user's ids are set on the Me singleton before any screen opens, because the chat and
        // the message cache read them when they load.
        Me.get().openId = "o8";
        Me.get().open_eid = "e8";
        AppPrefs.setLoggedIn(true);
        UserPrefs.saveToken("token-8", "secret-8");
        UpmPersonPerms perms = new UpmPersonPerms();
        perms.setPersonId("u8");
        perms.setPermissions(List.of("MOBILE_FILE", "MOBILE_FILE_DOWNLOAD"));
        // The permission holder is saved under the person's id "u8" and holds both file
        // permissions; the final assertions expect the download button to be visible and enabled.
        GlobalPrefs.getPersonFeature().putParcelable("upm_person_perms", perms);

        Group stored = new Group();
        stored.groupId = "files-8";
        stored.groupName = "Finance team";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        // The group must be stored before Cache.loadGroupById("files-8") below, or the router
        // would get nothing to open.
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
        // The L makes the product long: 365*24*3600*1000 = 31,536,000,000 ms, which would overflow
        // an int, so the file's expireDate lies one year ahead.
        long nextYear = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
        RecMessageItem file = RecMessageItem.parse(new JSONObject()
                .put("msgId", "f8")
                .put("fromUserId", "u2")
                .put("nickname", "Ann")
                .put("sendTime", "2026-12-01 09:01:00")
                .put("content", "Budget 2027.xlsx")
                .put("msgLen", 0)
                .put("msgType", 8)
                .put("direction", 0)
                .put("param", new JSONObject().put("file_id", "file-8").put("name", "Budget 2027.xlsx")
                        .put("ext", "xlsx").put("size", "2621440").put("ftype", 0)
                        .put("eid", "e8").put("expireDate", nextYear)));
        // The message is cached under the group id "files-8", so that the chat lists it when it
        // opens.
        MsgCacheItem.insertOrUpdate(null, "files-8", file, true);

        // A bare activity stands in as the caller, so that the router's startActivity is captured
        // by its shadow rather than run.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupChat(from, Cache.loadGroupById("files-8"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        // Runs the work that the chat's setup posted to the main looper, so that the cached
        // message is bound before the list is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FagXtchatNewBinding binding = DataBindingUtil.getBinding(chat.getChatFg().getView());
        RecyclerView list = binding.chatRecyclerView;
        // The RecyclerView creates its rows only during a layout pass, so it is given an exact
        // 1080x3840 size and laid out; without this, findViewById would find no file row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3840, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3840);

        // One tap; the row opens the file when no second tap follows within its interval.
        TextView name = list.findViewById(R.id.fileName);
        assertEquals("Budget 2027.xlsx", name.getText().toString());
        clickable(name).performClick();
        // Moves the main looper's clock on by one second, so that the single-tap callback, delayed
        // to wait for a second tap, runs.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent open = Shadows.shadowOf(chat).getNextStartedActivity();
        // The start can come from background work that posts back later, so the test polls up to
        // 100 times at 50 ms (about 5 s) and idles the looper between polls.
        for (int i = 0; i < 100 && open == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            open = Shadows.shadowOf(chat).getNextStartedActivity();
        }
        assertNotNull(open);
        assertEquals(FileSamplePreviewActivity.class.getName(), open.getComponent().getClassName());

        FileSamplePreviewActivity preview = Robolectric.buildActivity(FileSamplePreviewActivity.class, open).setup().get();
        assertEquals("Budget 2027.xlsx", ((TextView) preview.findViewById(R.id.fileName)).getText().toString());
        TextView size = preview.findViewById(R.id.fileSize);
        assertEquals(View.VISIBLE, size.getVisibility());
        // The size param is the string "2621440"; 2621440 / 1048576 = 2.5, hence "2.5MB".
        assertEquals("2.5MB", size.getText().toString());
        ImageView icon = preview.findViewById(R.id.fileIcon);
        // Drawables loaded from one resource share a ConstantState, so assertSame checks that the
        // xlsx file got this icon resource.
        assertSame(preview.getDrawable(R.drawable.float_icon_xls_big).getConstantState(),
                icon.getDrawable().getConstantState());
        TextView action = preview.findViewById(R.id.actionBtn);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertTrue(action.isEnabled());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_spec_file_download), action.getText().toString());
    }
}
