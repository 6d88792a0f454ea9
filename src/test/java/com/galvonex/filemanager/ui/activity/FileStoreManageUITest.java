/*
 * These Robolectric tests sign a user in before each test and put the sign-in back afterwards.
 * Each test writes real files and download records, opens the storage screen through the settings
 * row, and waits with ShownTexts.await until the expected size text shows before asserting it.
 * endProcess lets background work from the listed packages end and drains the main looper. Only
 * then does it restore the logged-in flag, clear the token and unregister the IM client, so
 * nothing still running reads the reset state.
 */
package com.galvonex.filemanager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.helper.FileStoreHelper;
import com.galvonex.filemanager.util.DocumentUtils;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.YZJFileUtils;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.ui.activity.GeneralSettingActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The storage management screen as the general settings' clear-cache row opens it: the size of the
 * downloaded files the app recorded, their list (a record whose file is gone left out and dropped),
 * one picked and cleared, and the other cache cleared after its confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class FileStoreManageUITest {

    /**
     * The logged-in flag as found before the test, which endProcess writes back so the next test
     * class sees it unchanged.
     */
    private boolean loggedInBefore;

    @Before
    public void signIn() {
        // Gives Robolectric's environment an external storage directory for the file paths the
        // tests write under.
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "u1601";
        Me.get().openId = "o1601";
        // Read before it is overwritten just below, otherwise the original value would be lost.
        loggedInBefore = AppPrefs.isLoggedIn();
        // The download store is the signed-in user's (FileStoreHelper.isLoggedIn).
        AppPrefs.setLoggedIn(true);
        // Saved with both values, and cleared in endProcess by saving null for both.
        UserPrefs.saveToken("t1601", "s1601");
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // Background work from the file manager and RxJava packages must end first, or it could
        // run after the sign-in is reset.
        BackgroundWork.awaitEnd(5000, "com.galvonex.filemanager.", "io.reactivex.");
        // Runs the main looper's queued tasks so callbacks posted by that work finish before the
        // prefs change.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AppPrefs.setLoggedIn(loggedInBefore);
        UserPrefs.saveToken(null, null);
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /**
     * Builds the settings screen and clicks its clear-cache row, then asserts that the started
     * intent targets FileStoreManageUI. It builds that screen from the same intent, so whatever
     * extras the settings screen added reach it.
     */
    private static FileStoreManageUI openStorage() {
        GeneralSettingActivity settings = Robolectric.buildActivity(GeneralSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeneralSettingActivity.class)).setup().get();
        settings.findViewById(R.id.layout_clear_cache).performClick();
        Intent open = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(FileStoreManageUI.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(FileStoreManageUI.class, open).setup().get();
    }

    /**
     * Creates any missing parent directories, then writes size zero bytes, replacing any existing
     * file at that path.
     */
    private static File write(String path, int size) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** A downloaded file as the file preview records it. */
    private static YzjStorageData record(String key, String name, long size) {
        YzjStorageData data = new YzjStorageData();
        data.fileKey = key;
        data.fileName = name;
        // The key and name joined by an underscore, for example "k1601_plan.pdf"; the tests use it
        // as the file's name under the download path.
        data.displayName = key + "_" + name;
        data.fileExt = "pdf";
        data.fileSize = size;
        data.downloadTime = System.currentTimeMillis();
        data.sourceName = "Team 1601";
        // Persists the record before the screen opens, so the screen finds it when it loads.
        FileStoreHelper.saveStorageData(data);
        return data;
    }

    private static String shown(FileStoreManageUI storage, int id) {
        // Casts the view to TextView, so the id must belong to a TextView.
        return ((TextView) storage.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadedFilesListedPickedAndCleared() throws Exception {
        YzjStorageData plan = record("k1601", "plan.pdf", 2048);
        // The file's length matches the recorded 2048 bytes, so either source gives the same
        // expected size.
        File planFile = write(YZJFileUtils.getFileDownloadPath() + plan.displayName, 2048);
        // Its file was deleted outside the app.
        record("k1601gone", "gone.pdf", 100);

        FileStoreManageUI storage = openStorage();
        // Only the plan counts, because the other record's file was never written, so the expected
        // text is the formatted 2048 bytes.
        String planSize = DocumentUtils.formatFileSize(2048);
        ShownTexts.await(() -> planSize.equals(shown(storage, R.id.tvFileCacheSize)));
        assertEquals(planSize, shown(storage, R.id.tvFileCacheSize));
        // Enabled while recorded downloads exist; it turns disabled once they are cleared at the
        // end of the test.
        assertTrue(storage.findViewById(R.id.tvFileCacheManage).isEnabled());

        storage.findViewById(R.id.tvFileCacheManage).performClick();
        Intent open = Shadows.shadowOf(storage).getNextStartedActivity();
        assertEquals(StorageSectionUI.class.getName(), open.getComponent().getClassName());
        StorageSectionUI files = Robolectric.buildActivity(StorageSectionUI.class, open).setup().get();
        RecyclerView list = files.findViewById(R.id.rvDownloadFileList);
        // Waits until a row shows "plan.pdf" and returns the rows' texts, which also carry each
        // record's source name.
        List<String> rows = ShownTexts.awaitText(list, "plan.pdf");
        assertTrue(rows.toString(), rows.contains("Team 1601"));
        assertFalse(rows.toString(), rows.contains("gone.pdf"));
        // After the list loads, the store holds only k1601, so the record whose file was missing
        // was removed, not just hidden.
        List<YzjStorageData> stored = FileStoreHelper.getStoredFiles();
        assertEquals(1, stored.size());
        assertEquals("k1601", stored.get(0).fileKey);

        // Picked: the bottom bar counts it.
        View bottomBar = files.findViewById(R.id.rl_bottom_bar);
        // The bar stays hidden until a row is picked.
        assertEquals(View.GONE, bottomBar.getVisibility());
        ShownTexts.rowShowing(list, "plan.pdf").performClick();
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        String count = ((TextView) files.findViewById(R.id.tv_bottom_title)).getText().toString();
        // The count uses StringUtils.formatFileSize on the size given as a string, a different
        // formatter from the DocumentUtils one used for the screen's size.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fm_select_file_format, "1",
                StringUtils.formatFileSize("2048")), count);

        // Cleared: with nothing left the downloads go, the page closes and the storage shows none.
        files.findViewById(R.id.tv_clear).performClick();
        // Closing may come after the clear finishes, so the test waits for it before checking
        // files and the store.
        ShownTexts.await(files::isFinishing);
        assertTrue(files.isFinishing());
        assertFalse(planFile.exists());
        assertTrue(FileStoreHelper.getStoredFiles().isEmpty());
        String none = DocumentUtils.formatFileSize(0);
        ShownTexts.await(() -> none.equals(shown(storage, R.id.tvFileCacheSize)));
        assertEquals(none, shown(storage, R.id.tvFileCacheSize));
        // With zero bytes recorded, the manage entry is disabled again.
        assertFalse(storage.findViewById(R.id.tvFileCacheManage).isEnabled());
    }

    @Test
    public void otherCacheClearedAfterItsConfirm() throws Exception {
        // Written under the auto-download path and never recorded, so only the other-cache size
        // counts its 4096 bytes.
        File received = write(YZJFileUtils.getAutoDownloadPath() + "photo1602.jpg", 4096);
        YzjStorageData plan = record("k1602", "plan.pdf", 512);
        File planFile = write(YZJFileUtils.getFileDownloadPath() + plan.displayName, 512);

        FileStoreManageUI storage = openStorage();
        View clear = storage.findViewById(R.id.tvOtherCacheClear);
        String size = DocumentUtils.formatFileSize(4096);
        // Waits for both conditions, since the button's enablement and the size text may update at
        // different moments.
        ShownTexts.await(() -> clear.isEnabled() && size.equals(shown(storage, R.id.tvOtherCacheSize)));
        assertTrue(clear.isEnabled());
        assertEquals(size, shown(storage, R.id.tvOtherCacheSize));

        clear.performClick();
        // Nothing is deleted until the confirm dialog's right button is pressed.
        ShadowDialog.getLatestDialog().findViewById(com.galvonex.core.foundation.R.id.mydialog_btn_right).performClick();
        String none = DocumentUtils.formatFileSize(0);
        ShownTexts.await(() -> !received.exists() && none.equals(shown(storage, R.id.tvOtherCacheSize)));
        assertFalse(received.exists());
        assertEquals(none, shown(storage, R.id.tvOtherCacheSize));
        assertFalse(clear.isEnabled());
        // The downloaded files stay.
        assertTrue(planFile.exists());
        assertEquals(DocumentUtils.formatFileSize(512), shown(storage, R.id.tvFileCacheSize));
    }
}
