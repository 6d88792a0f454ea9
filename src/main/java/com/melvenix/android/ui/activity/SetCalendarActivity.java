/*
 * Turns a picked date and time into a calendar event with an alert at its start, and records that
 * event as the mark's ring. onCreate reads the mark from the intent and finishes at once when it
 * is missing. The save button runs save, which builds the time and calls addEvent to write the
 * event and its reminder through the calendar content provider. save then stores the returned
 * event id with the mark's tagId and the time, and any failure along that path shows a toast and
 * keeps the screen open.
 */
package com.melvenix.android.ui.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dornemex.eas.eclite.cache.TagRingCacheItem;
import com.melvenix.android.domain.CalendarModel;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.ocrm.im.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Sets a reminder on the mark passed under "bundle_key_markinfo": an event at the picked time in
 * the device's first calendar, alerting at its start, kept as the mark's ring (TagRingCacheItem).
 */
public class SetCalendarActivity extends SwipeBackActivity {

    /**
     * Set in onCreate before the save button gets its listener, so save can read it without a null
     * check.
     */
    private MarkInfo markInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_calendar);
        initActionBar(this);
        markInfo = (MarkInfo) getIntent().getSerializableExtra(MarkInfo.BUNDLE_KEY_MARKINFO);
        if (markInfo == null) {
            finish();
            return;
        }
        findViewById(R.id.set_calendar_save).setOnClickListener(v -> save());
    }

    private void save() {
        DatePicker date = findViewById(R.id.set_calendar_date);
        TimePicker time = findViewById(R.id.set_calendar_time);
        // Starts from the current time so that only the fields set on the next line change. The
        // picker's month is zero-based like Calendar's, so it is passed as is, and seconds are set
        // to 0.
        Calendar at = Calendar.getInstance();
        at.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getHour(), time.getMinute(), 0);
        // Any exception from the calendar lookup, the inserts or the ring store ends here: the
        // toast shows and the activity stays open, so the user can try again. The ring is stored
        // only after the event exists.
        try {
            String eventId = addEvent(markInfo.changeToCalendarModel(), at.getTimeInMillis());
            TagRingCacheItem.insert(markInfo.tagId, eventId, at.getTimeInMillis());
            finish();
        } catch (Exception e) {
            ToastUtils.showShortToastById(this, R.string.ext_337);
        }
    }

    /**
     * Writes the event into the first calendar the provider returns, then a reminder row for it.
     * Returns the new event's id as text taken from the provider's URI, and throws
     * IllegalStateException when there is no calendar.
     */
    private String addEvent(CalendarModel model, long start) {
        ContentResolver resolver = getContentResolver();
        long calendar;
        // Only the id column is asked for, with no sort order, so the calendar used is whichever
        // row the provider lists first. try-with-resources closes the cursor before the inserts.
        try (Cursor c = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                null, null, null)) {
            if (c == null || !c.moveToFirst()) {
                throw new IllegalStateException("no calendar");
            }
            calendar = c.getLong(0);
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendar);
        event.put(CalendarContract.Events.TITLE, model.title);
        event.put(CalendarContract.Events.DESCRIPTION, model.description);
        event.put(CalendarContract.Events.DTSTART, start);
        // End equals start, so the event has zero length and only marks the moment of the
        // reminder.
        event.put(CalendarContract.Events.DTEND, start);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        // The event id is the last segment of the inserted row's URI, so a URI ending in 42 gives
        // "42". It is parsed to a long for the reminder row and returned as text for the ring.
        String eventId = uri.getLastPathSegment();
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventId));
        // Zero minutes before the start, so the alert fires at the event's own time.
        reminder.put(CalendarContract.Reminders.MINUTES, 0);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        return eventId;
    }
}
