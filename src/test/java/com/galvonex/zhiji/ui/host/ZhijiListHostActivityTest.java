package com.galvonex.zhiji.ui.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.awaitText;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.zhiji.ui.importer.ZhijiImportActivity;
import com.galvonex.zhiji.ui.list.ZhijiListFragment;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;

import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The knowledge materials: a light app whose URL is the materials path opens the materials list
 * instead of a web page; its folders and materials come from the backend (a socket on this
 * machine), and a tapped folder opens with its own materials. An empty list's import action opens
 * the import screen; the import it sends refreshes the list with the imported material, and a refused
 * import keeps the screen open with the backend's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhijiListHostActivityTest {

    private static final String STATUS_PATH = "/im-assistant/api/v1/knowledge/init-status";
    private static final String FOLDERS_PATH = "/im-assistant/api/v1/knowledge/folders";
    private static final String DOCUMENTS_PATH = "/im-assistant/api/v2/knowledge/documents";
    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";
    private static final String IMPORT_PATH = "/im-assistant/api/v1/knowledge/init";

    private LocalBackend backend;
    /** The import test's user: no folders and no materials until an import is sent. */
    private volatile boolean emptyUntilImport;
    /** The backend's reason for refusing an import, or null: the import is taken. */
    private volatile String importRefusal;
    /** How many status asks after the import the backend still reports no task for (it has not started it yet). */
    private volatile int statusesBeforeImportShows;

    private static String page(JSONArray records) throws Exception {
        return new JSONObject().put("success", true).put("data", new JSONObject().put("records", records)
                .put("total", records.length()).put("pageNum", 1).put("pageSize", 20).put("pages", 1)).toString();
    }

    private static JSONObject material(String id, String title) throws Exception {
        return new JSONObject().put("id", id).put("title", title).put("status", "SUCCEEDED")
                .put("createTime", "2026-12-01 10:00:00");
    }

    /**
     * The root holds one folder and one material; folder 701 holds one material of its own. For the
     * import test's user the root is empty until an import is sent; its one favorite is then learned.
     */
    private String answer(String path, String query) {
        try {
            boolean imported = backend.request(IMPORT_PATH) != null && importRefusal == null;
            if (STATUS_PATH.equals(path)) {
                if (imported && statusesBeforeImportShows > 0) {
                    statusesBeforeImportShows--;
                    imported = false;
                }
                return new JSONObject().put("success", true).put("data", new JSONObject()
                        .put("completedCount", imported ? 1 : 0).put("totalCount", imported ? 1 : 0)).toString();
            }
            if (IMPORT_PATH.equals(path)) {
                return importRefusal == null ? new JSONObject().put("success", true).put("data", true).toString()
                        : new JSONObject().put("success", false).put("error", importRefusal).toString();
            }
            if (emptyUntilImport && FOLDERS_PATH.equals(path)) {
                return page(new JSONArray());
            }
            if (emptyUntilImport && DOCUMENTS_PATH.equals(path)) {
                return page(imported ? new JSONArray().put(material("d721", "Saved reply drafts")) : new JSONArray());
            }
            if (FOLDERS_PATH.equals(path)) {
                return page(new JSONArray().put(new JSONObject().put("id", 701).put("title", "Contracts")));
            }
            if (DOCUMENTS_PATH.equals(path)) {
                return query.contains("parentId=701")
                        ? page(new JSONArray().put(material("d712", "Lease 2027")))
                        : page(new JSONArray().put(material("d711", "Staff handbook")));
            }
            if (REFRESH_KEY_PATH.equals(path)) {
                return "{\"responseBody\":{\"success\":true}}";
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void startBackend() throws Exception {
        TapGuard.forgetLastTap();
        backend = new LocalBackend(this::answer);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.galvonex.zhiji.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
        TapGuard.forgetLastTap();
    }

    /** The list page of the host that the user sees (the root, or the folder opened over it). */
    private static RecyclerView shownList(ZhijiListHostActivity host) {
        for (Fragment hostFragment : host.getSupportFragmentManager().getFragments()) {
            for (Fragment list : hostFragment.getChildFragmentManager().getFragments()) {
                if (list instanceof ZhijiListFragment && list.isVisible()) {
                    return list.requireView().findViewById(R.id.recyclerView);
                }
            }
        }
        return null;
    }

    /** The materials list as a light app whose URL is the materials path opens it. */
    private static ZhijiListHostActivity openMaterials() {
        Me.get().id = "u83";
        Me.get().openId = "o83";

        // A device's shared storage, where the app's network layer reads the device id.
        ShadowEnvironment.addExternalDir("sdcard");

        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LightAppUIHelper.startWebByUrl(page, "/personal-assistant-web/materials");
        Intent open = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(ZhijiListHostActivity.class.getName(), open.getComponent().getClassName());

        ZhijiListHostActivity host = Robolectric.buildActivity(ZhijiListHostActivity.class, open).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void theMaterialsUrlOpensTheListAndAFolderShowsItsMaterials() throws Exception {
        ZhijiListHostActivity host = openMaterials();
        RecyclerView root = shownList(host);
        assertNotNull(root);
        List<String> texts = awaitText(root, "Staff handbook");
        assertTrue(texts.toString(), texts.contains("Contracts"));
        assertTrue(texts.toString(), texts.contains("Staff handbook"));
        assertFalse(backend.request(DOCUMENTS_PATH).contains("parentId"));

        // The user taps the folder: its page lists the materials it holds.
        View folderRow = root.findViewById(R.id.container);
        assertNotNull(folderRow);
        folderRow.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView folder = shownList(host);
        assertNotNull(folder);
        texts = awaitText(folder, "Lease 2027");
        assertTrue(texts.toString(), texts.contains("Lease 2027"));
        assertFalse(texts.toString(), texts.contains("Staff handbook"));
        assertTrue(backend.request(DOCUMENTS_PATH), backend.request(DOCUMENTS_PATH).contains("parentId=701"));
        assertEquals("Contracts", ((TextView) host.findViewById(R.id.tvTitle)).getText().toString());
    }

    /**
     * From the empty list's import action, the import screen (opened for its result) with favorites
     * of the last three months chosen and sent.
     */
    private ZhijiImportActivity importSent(ZhijiListHostActivity host) throws Exception {
        View emptyState = host.findViewById(R.id.emptyStateView);
        BackgroundWork.awaitAnswer(() -> emptyState.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, emptyState.getVisibility());

        host.findViewById(R.id.btnAction).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent importIntent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ZhijiImportActivity.class.getName(), importIntent.getComponent().getClassName());
        ZhijiImportActivity importScreen = Robolectric.buildActivity(ZhijiImportActivity.class, importIntent)
                .setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Done stays off until a source is chosen.
        View done = importScreen.findViewById(R.id.tvDone);
        assertFalse(done.isEnabled());
        importScreen.findViewById(R.id.cbFavorites).performClick();
        importScreen.findViewById(R.id.rowFavoritesThreeMonths).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.isEnabled());
        done.performClick();
        BackgroundWork.awaitAnswer(() -> backend.request(IMPORT_PATH) != null);
        JSONObject sent = new JSONObject(backend.request(IMPORT_PATH));
        assertEquals("LAST_THREE_MONTH", sent.getString("favoritesTimeRange"));
        assertFalse(sent.has("fileTransferAssistantTimeRange"));
        assertFalse(sent.getBoolean("signatureDocsEnabled"));
        return importScreen;
    }

    @Test
    public void anEmptyListsImportSendsTheChosenSourceAndTheListShowsTheImportedMaterial() throws Exception {
        emptyUntilImport = true;
        ZhijiListHostActivity host = openMaterials();
        ZhijiImportActivity importScreen = importSent(host);

        // The screen hands the import's progress back as it closes (after its half-second wait, which
        // starts only once the import's answer is in).
        for (int i = 0; i < 100 && !importScreen.isFinishing(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        ShadowActivity closed = Shadows.shadowOf(importScreen);
        assertEquals(Activity.RESULT_OK, closed.getResultCode());
        Shadows.shadowOf(host).receiveResult(importScreen.getIntent(), closed.getResultCode(), closed.getResultIntent());

        // The list asks how the import goes; it is done, and after the progress bar's two seconds the list reloads.
        for (int i = 0; i < 100 && !ShownTexts.laidOutTexts(shownList(host)).contains("Saved reply drafts"); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<String> texts = ShownTexts.laidOutTexts(shownList(host));
        assertTrue(texts.toString(), texts.contains("Saved reply drafts"));
        assertEquals(View.GONE, host.findViewById(R.id.emptyStateView).getVisibility());
    }

    @Test
    public void anImportTheBackendReportsOnlyAfterAWhileStillShowsTheImportedMaterial() throws Exception {
        emptyUntilImport = true;
        // The import screen's status ask and the list's first one both get no task.
        statusesBeforeImportShows = 2;
        ZhijiListHostActivity host = openMaterials();
        ZhijiImportActivity importScreen = importSent(host);
        for (int i = 0; i < 100 && !importScreen.isFinishing(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        ShadowActivity closed = Shadows.shadowOf(importScreen);
        Shadows.shadowOf(host).receiveResult(importScreen.getIntent(), closed.getResultCode(), closed.getResultIntent());

        for (int i = 0; i < 100 && !ShownTexts.laidOutTexts(shownList(host)).contains("Saved reply drafts"); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<String> texts = ShownTexts.laidOutTexts(shownList(host));
        assertTrue(texts.toString(), texts.contains("Saved reply drafts"));
        assertEquals(0, statusesBeforeImportShows);
        assertFalse("the user is told the import failed", ShadowToast.showedToast("Import failed"));
    }

    @Test
    public void aRefusedImportStaysOnTheImportScreenWithTheBackendsReason() throws Exception {
        emptyUntilImport = true;
        importRefusal = "An import is already running";
        ZhijiImportActivity importScreen = importSent(openMaterials());

        ShownTexts.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("An import is already running", ShadowToast.getTextOfLatestToast());
        assertFalse(importScreen.isFinishing());
        assertTrue(importScreen.findViewById(R.id.tvDone).isEnabled());
    }
}
