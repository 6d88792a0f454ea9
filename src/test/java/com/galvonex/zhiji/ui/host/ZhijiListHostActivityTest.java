package com.galvonex.zhiji.ui.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.awaitText;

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
import com.galvonex.zhiji.ui.list.ZhijiListFragment;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.TapGuard;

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
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The knowledge materials: a light app whose URL is the materials path opens the materials list
 * instead of a web page; its folders and materials come from the backend (a socket on this
 * machine), and a tapped folder opens with its own materials.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhijiListHostActivityTest {

    private static final String STATUS_PATH = "/im-assistant/api/v1/knowledge/init-status";
    private static final String FOLDERS_PATH = "/im-assistant/api/v1/knowledge/folders";
    private static final String DOCUMENTS_PATH = "/im-assistant/api/v2/knowledge/documents";
    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";

    private LocalBackend backend;

    private static String page(JSONArray records) throws Exception {
        return new JSONObject().put("success", true).put("data", new JSONObject().put("records", records)
                .put("total", records.length()).put("pageNum", 1).put("pageSize", 20).put("pages", 1)).toString();
    }

    private static JSONObject material(String id, String title) throws Exception {
        return new JSONObject().put("id", id).put("title", title).put("status", "SUCCEEDED")
                .put("createTime", "2026-12-01 10:00:00");
    }

    /** The root holds one folder and one material; folder 701 holds one material of its own. */
    private static String answer(String path, String query) {
        try {
            if (STATUS_PATH.equals(path)) {
                return new JSONObject().put("success", true).put("data", new JSONObject()
                        .put("completedCount", 0).put("totalCount", 0)).toString();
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
        backend = new LocalBackend(ZhijiListHostActivityTest::answer);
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

    @Test
    public void theMaterialsUrlOpensTheListAndAFolderShowsItsMaterials() throws Exception {
        Me.get().id = "u83";
        Me.get().openId = "o83";

        // A device's shared storage, where the app's network layer reads the device id.
        ShadowEnvironment.addExternalDir("sdcard");

        // A light app whose URL is the materials path.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LightAppUIHelper.startWebByUrl(page, "/personal-assistant-web/materials");
        Intent open = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(ZhijiListHostActivity.class.getName(), open.getComponent().getClassName());

        ZhijiListHostActivity host = Robolectric.buildActivity(ZhijiListHostActivity.class, open).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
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
}
