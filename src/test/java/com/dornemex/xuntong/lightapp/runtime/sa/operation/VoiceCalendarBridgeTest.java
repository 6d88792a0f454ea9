/*
 * Drives the bridge's voice and calendar calls through a BridgePage. page.ask sends a call and
 * returns its JSON answer, page.answers holds canned backend answers by path, and
 * page.backend.request gives the body a path received. Playing needs ShadowMediaPlayer to know the
 * file's length, and the main looper is moved forward to reach the clip's end. Calendar calls read
 * a ContentProvider registered under CalendarContract's authority and backed by an in-memory
 * SQLite database. The add helper fills it through the app's content resolver, so the bridge
 * queries exactly the rows each test put there.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;

import com.ocrm.im.BridgePage;
import com.ocrm.im.WebPages;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A light-app page's voice and calendar calls through the bridge: a voice file on the phone played to
 * its end, played again, paused and stopped (playVoice, pauseVoice, stopVoice); a voice uploaded to the
 * file server and downloaded back (uploadVoice, downloadVoice); the phone calendar's accounts
 * (queryCalenderAccounts) and the events of a chosen calendar within a time range (getCalenderEvent).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCalendarBridgeTest {

    /**
     * The file-server paths for uploading and downloading voices. The tests check which bytes or
     * which query each one received.
     */
    private static final String UPLOAD_PATH = "/docrest/doc/file/uploadfile";
    private static final String DOWNLOAD_PATH = "/docrest/doc/user/downloadfile";

    private BridgePage page;

    @Before
    public void startBackend() throws Exception {
        // A fresh page for each test, closed in endProcess.
        page = new BridgePage("681", "https://page.example/app/voice.html");
    }

    @After
    public void endProcess() throws Exception {
        page.close();
    }

    /** A voice file kept on the phone. */
    private static File voiceFile() throws Exception {
        // The file holds short text, not real audio. Playing it relies on the shadow's media info
        // keyed by its path, and the upload test looks for this text in the body sent.
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hello.amr");
        Files.write(voice.toPath(), "#!AMR-WB hello".getBytes(StandardCharsets.UTF_8));
        return voice;
    }

    @Test
    public void aVoiceFileIsPlayedToItsEndPausedAndStopped() throws Exception {
        File voice = voiceFile();
        // The player knows the clip: two seconds long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        String localId = new JSONObject().put("localId", voice.getAbsolutePath()).toString();

        // The playVoice answer comes right away with playStatus 0, meaning playing.
        JSONObject answer = page.ask("playVoice", 3, localId);
        assertEquals(answer.toString(), "true", answer.getString("success"));
        assertEquals(0, answer.getJSONObject("data").getInt("playStatus"));
        // The clip's two seconds later the page hears its end, on the same call.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Moving the looper 3 s past the clip's 2000 ms delivers its end as JavaScript on callback
        // 3 again, now with playStatus 1.
        String end = WebPages.page(page.web.get()).getLastEvaluatedJavascript();
        assertTrue(end, end.startsWith("javascript:XuntongJSBridge.handleMessageFromXT(3,"));
        assertEquals(1, WebPages.result(end).getJSONObject("data").getInt("playStatus"));

        // Played again, paused and stopped.
        assertEquals(0, page.ask("playVoice", 4, localId).getJSONObject("data").getInt("playStatus"));
        // Pausing answers success, and stopping answers playStatus 1 like a finished clip.
        assertEquals("true", page.ask("pauseVoice", 5, localId).getString("success"));
        answer = page.ask("stopVoice", 6, localId);
        assertEquals("true", answer.getString("success"));
        assertEquals(1, answer.getJSONObject("data").getInt("playStatus"));

        // A voice that is not on the phone.
        answer = page.ask("playVoice", 7, "{\"localId\":\"" + voice.getAbsolutePath() + ".gone\"}");
        assertEquals("false", answer.getString("success"));
        assertEquals(1, answer.getInt("errorCode"));
    }

    @Test
    public void aVoiceIsUploadedAndDownloadedBack() throws Exception {
        // The upload answer's first data item gives its fileId to the page as serverId.
        page.answers.put(UPLOAD_PATH, "{\"success\":true,\"data\":[{\"fileId\":\"voice-681\",\"fileName\":\"hello.amr\",\"length\":14}]}");
        JSONObject answer = page.ask("uploadVoice", 3, new JSONObject().put("localId", voiceFile().getAbsolutePath()).toString());
        assertEquals(answer.toString(), "true", answer.getString("success"));
        assertEquals("voice-681", answer.getJSONObject("data").getString("serverId"));
        assertTrue(page.backend.request(UPLOAD_PATH).contains("#!AMR-WB hello"));

        // The download answer's raw text becomes the downloaded file's content.
        page.answers.put(DOWNLOAD_PATH, "#!AMR-WB from the server");
        answer = page.ask("downloadVoice", 4, "{\"serverId\":\"voice-681\"}");
        assertEquals(answer.toString(), "true", answer.getString("success"));
        // The download request carries the serverId as fileId in its query, and the answer's
        // localId is the path of the file written on the phone.
        assertTrue(page.backend.request(DOWNLOAD_PATH).contains("fileId=voice-681"));
        File downloaded = new File(answer.getJSONObject("data").getString("localId"));
        assertEquals("#!AMR-WB from the server", new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void thePhonesCalendarAccountsAndAChosenCalendarsEventsAreAnswered() throws Exception {
        // Reading the calendar is granted first so the bridge's calendar calls can proceed.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        // Registering SystemCalendar under CalendarContract's authority routes the bridge's
        // CalendarContract URIs to the table-backed provider below.
        Robolectric.setupContentProvider(SystemCalendar.class, CalendarContract.AUTHORITY);
        long work = add(CalendarContract.Calendars.CONTENT_URI, "account_name", "lin@work.example",
                "calendar_displayName", "Work", "ownerAccount", "lin@work.example", "account_type", "com.google");
        long home = add(CalendarContract.Calendars.CONTENT_URI, "account_name", "lin@home.example",
                "calendar_displayName", "Home", "ownerAccount", "lin@home.example", "account_type", "LOCAL");
        // The Work event starts at 1_800_000_000_000 ms and has a 15-minute reminder.
        long review = add(CalendarContract.Events.CONTENT_URI, "calendar_id", work, "title", "Design review",
                "description", "Room 5", "dtstart", 1_800_000_000_000L, "dtend", 1_800_003_600_000L, "eventTimezone", "Asia/Shanghai", "allDay", 0);
        add(CalendarContract.Reminders.CONTENT_URI, "event_id", review, "minutes", 15);
        // This event starts at 1_700_000_000_000, before startDate 1_799_000_000_000, so it falls
        // outside the window asked.
        add(CalendarContract.Events.CONTENT_URI, "calendar_id", work, "title", "Last year's review",
                "dtstart", 1_700_000_000_000L, "dtend", 1_700_003_600_000L, "eventTimezone", "Asia/Shanghai", "allDay", 0);
        // This one lies inside the window but belongs to the Home calendar, so the calendarIds
        // filter leaves it out.
        add(CalendarContract.Events.CONTENT_URI, "calendar_id", home, "title", "Dentist",
                "dtstart", 1_800_000_500_000L, "dtend", 1_800_002_000_000L, "eventTimezone", "Asia/Shanghai", "allDay", 0);

        JSONObject answer = page.ask("queryCalenderAccounts", 3, "{}");
        assertEquals(answer.toString(), "true", answer.getString("success"));
        JSONArray accounts = answer.getJSONObject("data").getJSONArray("list");
        // Both calendars are answered, in the order they were inserted.
        assertEquals(2, accounts.length());
        assertEquals("Work", accounts.getJSONObject(0).getString("displayName"));
        assertEquals("lin@home.example", accounts.getJSONObject(1).getString("accountName"));

        // The window runs from 1799000000000 to 1801000000000, which holds the Work event's start
        // at 1800000000000. Only the Work calendar's id is asked for.
        answer = page.ask("getCalenderEvent", 4, new JSONObject().put("startDate", "1799000000000").put("endDate", "1801000000000")
                .put("calendarIds", new JSONArray().put(String.valueOf(work))).toString());
        assertEquals(answer.toString(), "true", answer.getString("success"));
        JSONArray events = answer.getJSONObject("data").getJSONArray("list");
        assertEquals(events.toString(), 1, events.length());
        JSONObject event = events.getJSONObject(0);
        assertEquals("Design review", event.getString("title"));
        assertEquals(String.valueOf(work), event.getString("calendarId"));
        assertEquals("1800000000000", event.getString("startDate"));
        // 28800000 ms is eight hours, the UTC offset of the event's Asia/Shanghai zone.
        assertEquals("28800000", event.getString("utcTimeZoneOffset"));
        assertEquals(15, event.getJSONArray("reminderTimes").getInt(0));
    }

    /** A row put into the phone's calendar, as a calendar app puts one; its id. */
    private static long add(Uri table, Object... columns) {
        // The arguments come in pairs of column name and value, and every value is stored as a
        // string. The tables' INTEGER columns turn numeric strings such as "1800000000000" back
        // into numbers, so time comparisons stay numeric.
        ContentValues row = new ContentValues();
        for (int i = 0; i < columns.length; i += 2) {
            row.put((String) columns[i], String.valueOf(columns[i + 1]));
        }
        // The id is read from the end of the URI the provider's insert returns.
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(table, row));
    }

    /** The system's calendar (a provider of the phone): its tables, queried by the selection asked. */
    public static class SystemCalendar extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // Passing null to create gives an in-memory database, built anew each time the
            // provider is set up.
            db = SQLiteDatabase.create(null);
            // Each table is named after the first path segment of its CalendarContract URI
            // (calendars, events, reminders, instances), so query and insert pick the table from
            // the URI alone.
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name TEXT, calendar_displayName TEXT,"
                    + " ownerAccount TEXT, account_type TEXT)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id TEXT, title TEXT, description TEXT,"
                    + " dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, allDay INTEGER)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id TEXT, minutes INTEGER)");
            db.execSQL("CREATE TABLE instances (_id INTEGER PRIMARY KEY, event_id TEXT, begin INTEGER, end INTEGER,"
                    + " title TEXT, description TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The caller's projection, selection, arguments and sort order are used as given, with
            // no grouping.
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row's id is appended to the URI it was inserted at, which is what add parses
            // back.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public String getType(Uri uri) {
            // The tests only query and insert, so this provider gives no MIME types and deletes or
            // updates no rows, answering 0.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
