package com.galvonex.func.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.awaitText;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.search.ingroup.SearchInGroupActivity;
import com.galvonex.search.ingroup.chatrecord.SearchInGroupChatFragment;
import com.galvonex.search.router.SearchModuleRouter;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.haibin.calendarview.BaseMonthView;
import com.haibin.calendarview.CalendarView;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A group's chat records searched within a date range: the time filter of the in-group search's
 * chat-record tab opens the range calendar, a start and an end day of last month are tapped and
 * confirmed, the range comes back to the tab, which shows it on the filter and asks the backend
 * (on this machine) for the group's records of those days; the reset button clears the range.
 */
@RunWith(RobolectricTestRunner.class)
public class RangeCalendarActivityTest {

    private static final String SEARCH_PATH = "/xuntong/ecLite/convers/v2/text/searchInGroup";
    private static final String GROUP_ID = "team-31";
    /** Last month: a whole month inside the calendar's range (five years up to today). */
    private static final LocalDate MONTH = LocalDate.now().minusMonths(1).withDayOfMonth(1);

    /** The group's messages as the backend keeps them: id, send time, text. */
    private static final String[][] KEPT = {
            {"m311", MONTH.withDayOfMonth(2) + " 17:00:00", "Draft agenda"},
            {"m312", MONTH.withDayOfMonth(5) + " 10:00:00", "Budget signed"},
            {"m313", MONTH.withDayOfMonth(12) + " 18:30:00", "Slides sent"},
            {"m314", MONTH.withDayOfMonth(20) + " 09:00:00", "Venue booked"},
    };

    private LocalBackend backend;
    private ActivityController<SearchInGroupActivity> screen;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> SEARCH_PATH.equals(path) ? searchAnswer(body) : null);
    }

    /** The kept messages sent between the asked start and end, newest first (the word here asks for all). */
    private static String searchAnswer(String body) {
        try {
            JSONObject asked = new JSONObject(body);
            JSONArray list = new JSONArray();
            for (int i = KEPT.length - 1; i >= 0; i--) {
                String sendTime = KEPT[i][1];
                if (sendTime.compareTo(asked.getString("startDate")) >= 0
                        && sendTime.compareTo(asked.getString("endDate")) <= 0) {
                    list.put(new JSONObject()
                            .put("message", new JSONObject().put("msgId", KEPT[i][0]).put("sendTime", sendTime)
                                    .put("content", KEPT[i][2]).put("fromUserId", "p311").put("msgType", 2))
                            .put("group", new JSONObject().put("groupId", GROUP_ID).put("groupName", "Offsite")));
                }
            }
            JSONObject data = new JSONObject().put("count", list.length()).put("hasMore", false).put("list", list);
            return new JSONObject().put("success", true).put("data", data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        backend.close();
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.galvonex.search.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The month view the calendar's pager shows, drawn as a frame draws it (a month view takes its
     * column width as it draws): the pager holds it between the months either side of it.
     */
    private static BaseMonthView shownMonth(CalendarView calendar) throws InterruptedException {
        idle(700);
        ViewPager pager = (ViewPager) calendar.getChildAt(1);
        List<View> months = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            months.add(pager.getChildAt(i));
        }
        assertEquals(3, months.size());
        months.sort(Comparator.comparingInt(View::getLeft));
        BaseMonthView shown = (BaseMonthView) months.get(1);
        assertTrue("the month is laid out", shown.getWidth() > 0 && shown.getHeight() > 0);
        shown.draw(new Canvas(Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888)));
        return shown;
    }

    /** A finger's tap on the day of last month, in the week rows the month view draws (Sunday first). */
    private static void tapDay(BaseMonthView month, int day) throws InterruptedException {
        int before = MONTH.getDayOfWeek().getValue() % 7;
        int rows = (before + MONTH.lengthOfMonth() + 6) / 7;
        int cell = before + day - 1;
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7f;
        float y = (cell / 7 + 0.5f) * month.getHeight() / rows;
        long now = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    @Test
    public void aRangePickedInTheCalendarSearchesTheGroupsRecordsOfThoseDays() throws Exception {
        Me.get().id = "u31";
        Me.get().openId = "o31";
        ShadowEnvironment.addExternalDir("sdcard");
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        Group stored = new Group();
        stored.groupId = GROUP_ID;
        stored.groupName = "Offsite";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);

        // The group's search opens through its route; its chat-record tab's time filter is tapped.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupMemberSearch(from, GROUP_ID, null, null, false, false);
        screen = Robolectric.buildActivity(SearchInGroupActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup();
        SearchInGroupActivity search = screen.get();
        idle(400);
        SearchInGroupChatFragment records = null;
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchInGroupChatFragment) {
                records = (SearchInGroupChatFragment) fragment;
            }
        }
        assertNotNull("the chat-records tab", records);
        TextView timeFilter = records.getView().findViewById(com.galvonex.biz.search.R.id.search_filter_condition_tag3);
        timeFilter.performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(search).getNextStartedActivityForResult();
        assertEquals(RangeCalendarActivity.class.getName(), started.intent.getComponent().getClassName());

        // The calendar opens on this month with today chosen; its previous-month arrow shows last month.
        RangeCalendarActivity calendarScreen = Robolectric.buildActivity(RangeCalendarActivity.class, started.intent).setup().get();
        calendarScreen.findViewById(R.id_2.iv_prev).performClick();
        assertEquals(calendarScreen.getString(R.string.im_calendar_title, MONTH.getYear(), MONTH.getMonthValue()),
                ((TextView) calendarScreen.findViewById(R.id_2.tv_month)).getText().toString());
        // The first tap ends the range opened at today; the same day tapped again starts a new one,
        // the 12th ends it.
        CalendarView calendar = calendarScreen.findViewById(R.id_2.calendarView);
        BaseMonthView month = shownMonth(calendar);
        tapDay(month, 3);
        tapDay(month, 3);
        tapDay(month, 12);
        calendarScreen.findViewById(R.id_2.tv_ok).performClick();
        assertTrue(calendarScreen.isFinishing());
        ShadowActivity calendarShadow = Shadows.shadowOf(calendarScreen);
        assertEquals(Activity.RESULT_OK, calendarShadow.getResultCode());
        Shadows.shadowOf(search).receiveResult(started.intent, calendarShadow.getResultCode(), calendarShadow.getResultIntent());

        // The tab shows the range on its filter and asks the backend for the records of those days.
        int m = MONTH.getMonthValue();
        assertEquals(m + "/3-" + m + "/12", timeFilter.getText().toString());
        ListView list = records.getView().findViewById(com.galvonex.biz.search.R.id.search_listview);
        List<String> shown = awaitText(list, "Budget signed");
        JSONObject sent = new JSONObject(backend.request(SEARCH_PATH));
        assertEquals(MONTH.withDayOfMonth(3) + " 00:00:00", sent.getString("startDate"));
        assertEquals(MONTH.withDayOfMonth(12) + " 23:59:59", sent.getString("endDate"));
        assertEquals(GROUP_ID, sent.getString("groupId"));
        assertEquals("ALL#TEG#BY#SENDER", sent.getString("word"));
        assertTrue(shown.toString(), shown.contains("Slides sent"));
        assertFalse(shown.toString(), shown.contains("Draft agenda"));
        assertFalse(shown.toString(), shown.contains("Venue booked"));

        // Reset clears the range: the filter reads as before and the records are cleared.
        View reset = records.getView().findViewById(com.galvonex.biz.search.R.id.search_filter_condition_reset);
        assertTrue(reset.isEnabled());
        reset.performClick();
        assertEquals(FlutterMultiLangModel.getFormattedText("search_type_group_time", null), timeFilter.getText().toString());
        assertFalse(list.isShown());
        assertFalse(reset.isEnabled());
    }
}
