/*
 * A holder filled through setters only, with no getters, so its fields are not read by ordinary
 * calls from outside. One instance stands for one event together with its reminders and repeats.
 */
package com.galvonex.agenda.model;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * An event of the system calendar, with its reminders and the occurrences of a repeating event;
 * dates are epoch milliseconds as text.
 */
public class AgendaEventBean implements IProguardKeeper {
    private String eventId;
    private String calendarId;
    private String title;
    private String description;
    private String startDate;
    private String endDate;
    private String eventTimeZone;
    /**
     * This is kept apart from eventTimeZone; nothing here derives one value from the other.
     */
    private String utcTimeZoneOffset;
    private boolean allDay;
    /**
     * These are minutes before the start, as queryReminderMinutes returns them; an event may have
     * several.
     */
    private List<Integer> reminderTimes;
    /**
     * Each entry is one occurrence of a repeating event, and each carries its own eventId.
     */
    private List<DuplicationBean> repeatList;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEventTimeZone(String eventTimeZone) {
        this.eventTimeZone = eventTimeZone;
    }

    public void setUtcTimeZoneOffset(String utcTimeZoneOffset) {
        this.utcTimeZoneOffset = utcTimeZoneOffset;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setReminderTimes(List<Integer> reminderTimes) {
        this.reminderTimes = reminderTimes;
    }

    public void setRepeatList(List<DuplicationBean> repeatList) {
        this.repeatList = repeatList;
    }
}
