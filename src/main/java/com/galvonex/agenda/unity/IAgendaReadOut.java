package com.galvonex.agenda.unity;

import com.galvonex.agenda.model.AgendaEventBean;
import com.galvonex.agenda.model.CalendarBean;
import com.galvonex.agenda.model.DuplicationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the calendars and events of the system calendar.
 */
public interface IAgendaReadOut {

    /**
     * The occurrences of a repeating event that begin within [start, end].
     */
    List<DuplicationBean> queryDuplications(String calendarId, long start, long end, boolean isAllDayEvent);

    /**
     * The reminder times of an event, in minutes before it.
     */
    List<Integer> queryReminderMinutes(String eventId);

    List<AgendaEventBean> queryAgendaEventsByCalendars(List<CalendarBean> calendarList, long start, long end);

    List<AgendaEventBean> queryAgendaEventsByCalendar(CalendarBean calendarBean, long start, long end);

    ArrayList<CalendarBean> queryCalendars();
}
