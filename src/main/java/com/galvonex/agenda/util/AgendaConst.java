package com.galvonex.agenda.util;

import android.net.Uri;
import android.provider.CalendarContract;

/**
 * The system calendar tables that DefaultAgendaReadOutImpl queries, with the columns it reads.
 */
public class AgendaConst {
    public static final Uri CALENDARS_URI = CalendarContract.Calendars.CONTENT_URI;
    public static final String[] CALENDARS_PROJECTION = {"_id", "account_name", "calendar_displayName", "ownerAccount", "account_type"};

    public static final Uri EVENTS_URI = CalendarContract.Events.CONTENT_URI;
    public static final String[] EVENTS_PROJECTION = {"_id", "title", "description", "dtstart", "dtend", "eventTimezone", "allDay"};

    public static final Uri REMINDERS_URI = CalendarContract.Reminders.CONTENT_URI;
    public static final String[] REMINDERS_PROJECTION = {"minutes"};

    /**
     * Takes a begin and an end time appended as path segments.
     */
    public static final Uri INSTANCES_URI = CalendarContract.Instances.CONTENT_URI;
    public static final String[] INSTANCES_PROJECTION = {"_id", "event_id", "begin", "end", "title", "description"};
}
