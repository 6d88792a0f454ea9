/*
 * Opens a stored group chat over a local backend and runs the banner view model's update, checking
 * the toolbar title before and after. The backend's handler answers only paths ending in
 * groupDynamics, with one notice marked deleted, and gives null for every other path. The test
 * waits until the group's banner row is stored, then drains the main looper so any title change
 * posted from that work has run before the last assertion. The after-step waits for background
 * work, closes the backend and then resets the store and closes both databases, so the next test
 * opens a fresh store.
 */
package com.galvonex.im.chat.model;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import androidx.databinding.DataBindingUtil;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.database.repo.GroupDynamicRepo;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.ChatActivityTest;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.client.databinding.FagXtchatNewBinding;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.ShownTexts;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A group chat brings its group dynamics up to date from the backend: a dynamic the backend marks
 * deleted is stored, and the chat keeps the group's name as its title.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBannerViewModelTest {

    /**
     * One dynamic, a notice marked deleted with an empty person id, wrapped in the success and
     * data.list envelope that the dynamics request gets back.
     */
    private static final String DYNAMICS = "{\"success\":true,\"data\":{\"list\":[{\"dynamicType\":\"NOTICE\","
            + "\"deleted\":true,\"personId\":\"\",\"sourceId\":\"n-1\",\"updateTime\":\"1700\","
            + "\"params\":{\"title\":\"Office move\"}}]}}";

    private LocalBackend backend;

    @Before
    public void startBackend() throws Exception {
        // Matching on the suffix means whatever path prefix the request carries still gets the
        // canned list.
        backend = new LocalBackend((path, body) -> path.endsWith("groupDynamics") ? DYNAMICS : null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // Waits, with a limit of 10000, for background work from these package prefixes, so no
        // network, database or IM work is still running when the backend and databases are closed
        // below.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.galvonex.concurrent.",
                "com.melvenix.android.dao.", "com.galvonex.im.", "com.galvonex.database.");
        // Runs the main-looper tasks those threads posted before teardown goes on.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        // The store is reset before the two databases close, in the same order as the chat tests.
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    @Test
    public void aDeletedDynamicLeavesTheGroupNameAsTheChatTitle() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "u1188";
        Me.get().openId = "o1188";
        // The title shown here comes from the stored group name, because openStoredGroup writes
        // the group and opens the chat through the search route.
        ChatActivity chat = ChatActivityTest.openStoredGroup("g1188", "Move team");
        ChatFragment fragment = (ChatFragment) chat.getChatFg();
        FagXtchatNewBinding binding = DataBindingUtil.getBinding(fragment.getView());
        assertEquals("Move team", String.valueOf(binding.toolbar.getTitle()));

        // The update's request goes to the local backend, and its result is saved off the main
        // thread.
        new ChatViewModels(fragment).getChatBannerViewModel().checkAndUpdate(null);
        // A non-null entry at index 1 of the stored banners means the dynamics response has been
        // saved, so the wait polls until it is there.
        ShownTexts.await(() -> GroupDynamicRepo.getGroupBannersFromDb("g1188")[1] != null);
        // Runs anything the save posted back to the main thread, such as a title change, before
        // the title is read again.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Move team", String.valueOf(binding.toolbar.getTitle()));
    }
}
