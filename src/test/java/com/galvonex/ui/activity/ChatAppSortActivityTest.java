package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.AppListCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.im.client.IMClient;
import com.galvonex.ui.view.draglistview.BoardView;
import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * A page sorts its group's apps: its bridge call "groupAppSort" opens the sort screen for the group,
 * which lists the group's apps in the order the backend keeps (the apps themselves as the app stored
 * them); the user drags the first app below the last and taps done, the new order goes to the backend,
 * and leaving the screen answers the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAppSortActivityTest {

    private static final String QUERY_PATH = "/xuntong/ecLite/convers/queryAppConfigByGroupIdV2";
    private static final String SORT_PATH = "/openaccess/groupAppRest/sortPanel";
    private static final String DELETE_PATH = "/openaccess/groupAppRest/delFromPanel";
    /** Asked when a screen starts, a day after the last refresh: the user's session is valid. */
    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";

    private LocalBackend backend;

    /** The backend: the group's panel (three apps, in its order), a saved sort and a deletion. */
    @Before
    public void startBackend() throws Exception {
        // The page is opened through the app's double-tap guard (ClickCheckTool).
        TapGuard.forgetLastTap();
        String appList = new JSONObject().put("appList", new JSONArray()
                .put(new JSONObject().put("groupAppFID", "ga61").put("updateTimeStamp", "1"))
                .put(new JSONObject().put("groupAppFID", "ga62").put("updateTimeStamp", "1"))
                .put(new JSONObject().put("groupAppFID", "ga63").put("updateTimeStamp", "1"))).toString();
        String panel = new JSONObject().put("success", true).put("data", new JSONObject()
                .put("groupApp", new JSONObject().put("groupId", "g61").put("appList", appList))).toString();
        backend = new LocalBackend((path, body) -> {
            if (QUERY_PATH.equals(path)) {
                return panel;
            }
            if (SORT_PATH.equals(path) || DELETE_PATH.equals(path)) {
                return "{\"success\":true}";
            }
            if (REFRESH_KEY_PATH.equals(path)) {
                return "{\"responseBody\":{\"success\":true}}";
            }
            return null;
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The panel and sort requests end before the databases close.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.dornemex.eas.eclite.support.net.",
                "com.galvonex.ui.presenter.ChatAppSortPresenter", "com.dornemex.eas.eclite.cache.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        TapGuard.forgetLastTap();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private static ChatAppBean app(String fid, String name) {
        ChatAppBean app = new ChatAppBean();
        app.setGroupAppFID(fid);
        app.setAppName(name);
        app.setIconUrl("");
        app.setUpdateTimeStamp("1");
        app.setIsEnableDel(1);
        return app;
    }

    /** The apps' names as the board's first page shows them, top to bottom. */
    private static List<String> shownApps(BoardView board) {
        List<String> names = new ArrayList<>();
        RecyclerView page = board.getRecyclerView(0);
        for (int i = 0; i < page.getAdapter().getItemCount(); i++) {
            View row = page.getLayoutManager().findViewByPosition(i);
            names.add(((android.widget.TextView) row.findViewById(R.id.session_func_item_text)).getText().toString());
        }
        return names;
    }

    private static void touch(View board, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        board.dispatchTouchEvent(event);
        event.recycle();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Where the view's centre is in the board. */
    private static float[] centreIn(View board, View view) {
        int[] boardAt = new int[2];
        int[] viewAt = new int[2];
        board.getLocationInWindow(boardAt);
        view.getLocationInWindow(viewAt);
        return new float[]{viewAt[0] - boardAt[0] + view.getWidth() / 2f, viewAt[1] - boardAt[1] + view.getHeight() / 2f};
    }

    private ActivityController<WebActivity> webController;
    private ShadowActivity.IntentForResult openSort;

    /** The page calls "groupAppSort" for group g61; the sort screen it opens shows the group's apps. */
    private ActivityController<ChatAppSortActivity> openSortScreen() throws Exception {
        Me.get().id = "u61";
        Me.get().openId = "o61";
        Me.get().open_eid = "e61";
        // The apps as the app stores them when it loads the app list.
        AppListCacheItem.bulkInsertDB(Arrays.asList(app("ga61", "Approvals"), app("ga62", "Reports"), app("ga63", "Calendar")));

        // The page, opened as the app opens one, calls "groupAppSort" for the group.
        webController = WebPages.open("https://page.example/group/apps.html");
        WebActivity web = webController.get();
        String params = new JSONObject().put("groupId", "g61").put("groupType", "2").put("groupRange", "1").toString();
        WebPages.call(web, "groupAppSort", 8, params);
        openSort = Shadows.shadowOf(web).getNextStartedActivityForResult();
        assertNotNull(openSort);
        assertEquals(ChatAppSortActivity.class.getName(), openSort.intent.getComponent().getClassName());

        ActivityController<ChatAppSortActivity> sortController = Robolectric.buildActivity(ChatAppSortActivity.class, openSort.intent).setup();
        BoardView board = sortController.get().findViewById(R.id.board_view);
        ShownTexts.await(() -> board.getColumnCount() == 1 && board.getRecyclerView(0).getChildCount() == 3);
        assertEquals(Arrays.asList("Approvals", "Reports", "Calendar"), shownApps(board));
        assertEquals("g61", Uri.parse("?" + backend.request(QUERY_PATH)).getQueryParameter("eid"));
        return sortController;
    }

    @Test
    public void aPageSortsItsGroupsAppsAndTheOrderIsSavedAndHandedBack() throws Exception {
        ActivityController<ChatAppSortActivity> sortController = openSortScreen();
        ChatAppSortActivity sort = sortController.get();
        BoardView board = sort.findViewById(R.id.board_view);

        // A long press on "Approvals" picks it up; it is dragged below "Calendar" and let go.
        RecyclerView firstPage = board.getRecyclerView(0);
        View approvals = firstPage.getLayoutManager().findViewByPosition(0);
        View calendar = firstPage.getLayoutManager().findViewByPosition(2);
        float[] from0 = centreIn(board, approvals);
        float[] to = centreIn(board, calendar);
        touch(board, MotionEvent.ACTION_DOWN, from0[0], from0[1]);
        approvals.findViewById(R.id.item).performLongClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (int step = 1; step <= 10; step++) {
            touch(board, MotionEvent.ACTION_MOVE, from0[0], from0[1] + (to[1] + calendar.getHeight() / 2f - from0[1]) * step / 10f);
        }
        touch(board, MotionEvent.ACTION_UP, to[0], to[1] + calendar.getHeight() / 2f);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(board.isEditMode());
        assertEquals(Arrays.asList("Reports", "Calendar", "Approvals"), shownApps(board));

        // Done: the new order is saved.
        sort.getTitleBar().getTopRightBtn().performClick();
        ShownTexts.await(() -> backend.request(SORT_PATH) != null && !board.isEditMode());
        JSONObject saved = new JSONObject(backend.request(SORT_PATH));
        assertEquals("ga62,ga63,ga61", saved.getString("groupAppFIDs"));
        assertEquals("g61", saved.getString("groupId"));
        assertEquals("2", saved.getString("groupType"));
        assertEquals("1", saved.getString("groupRange"));
        assertEquals("e61", saved.getString("eid"));

        // Back closes the screen, and the page gets its answer.
        sort.onBackPressed();
        assertTrue(sort.isFinishing());
        ShadowActivity shadowSort = Shadows.shadowOf(sort);
        Shadows.shadowOf(webController.get()).receiveResult(openSort.intent, shadowSort.getResultCode(), shadowSort.getResultIntent());
        String answer = WebPages.answer(webController.get(), 8);
        assertTrue(answer, answer.startsWith("javascript:XuntongJSBridge.handleMessageFromXT(8,"));
        assertTrue(answer, answer.contains("\"success\":\"true\""));

        sortController.pause().stop().destroy();
        webController.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAppDeletedInEditModeIsTakenOffThePanelBeforeTheRestIsSaved() throws Exception {
        ActivityController<ChatAppSortActivity> sortController = openSortScreen();
        ChatAppSortActivity sort = sortController.get();
        BoardView board = sort.findViewById(R.id.board_view);

        // Edit, then the delete button of "Reports".
        sort.getTitleBar().getTopRightBtn().performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View reports = board.getRecyclerView(0).getLayoutManager().findViewByPosition(1);
        View delete = reports.findViewById(R.id.del_btn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("Approvals", "Calendar"), shownApps(board));

        // Done: the deletion goes first, then the order of what is left.
        sort.getTitleBar().getTopRightBtn().performClick();
        ShownTexts.await(() -> backend.request(SORT_PATH) != null && !board.isEditMode());
        JSONObject deleted = new JSONObject(backend.request(DELETE_PATH));
        assertEquals("ga62", deleted.getString("groupAppFIDs"));
        assertEquals("g61", deleted.getString("groupId"));
        assertEquals("ga61,ga63", new JSONObject(backend.request(SORT_PATH)).getString("groupAppFIDs"));

        sortController.pause().stop().destroy();
        webController.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
