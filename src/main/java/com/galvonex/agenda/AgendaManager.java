/*
 * A singleton that builds agenda data from the system calendar. getAccountList returns the
 * calendars, and getUploadBean filters them by id, asks the reader for their events in a time
 * range and packs the events with AgendaUtils. Each call makes a fresh reader over the
 * application's ContentResolver, so the manager keeps no state beyond its instance.
 */
package com.galvonex.agenda;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.agenda.model.AccountListBean;
import com.galvonex.agenda.model.AgendaEventBean;
import com.galvonex.agenda.model.AgendaUploadBean;
import com.galvonex.agenda.model.CalendarBean;
import com.galvonex.agenda.unity.DefaultAgendaReadOutImpl;
import com.galvonex.agenda.unity.IAgendaReadOut;
import com.galvonex.agenda.util.AgendaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the system calendar for the agenda bridge operations. Read errors are recorded by the
 * reader (AppPrefsCompat.setParseAgendaErrorType), not thrown.
 */
public class AgendaManager {
    private static volatile AgendaManager instance;

    private AgendaManager() {
    }

    /**
     * This is double-checked locking; the volatile field lets other threads see the instance fully
     * built once it is set.
     */
    public static AgendaManager getInstance() {
        if (instance == null) {
            synchronized (AgendaManager.class) {
                if (instance == null) {
                    instance = new AgendaManager();
                }
            }
        }
        return instance;
    }

    private IAgendaReadOut readOut() {
        return new DefaultAgendaReadOutImpl(AndroidUtils.getAppContext().getContentResolver());
    }

    public AccountListBean getAccountList() {
        AccountListBean bean = new AccountListBean();
        bean.setList(readOut().queryCalendars());
        return bean;
    }

    /**
     * The events of the given calendars that start within [start, end]; an empty id list means
     * every calendar.
     */
    public AgendaUploadBean getUploadBean(List<String> calendarIds, long start, long end) {
        IAgendaReadOut readOut = readOut();
        List<CalendarBean> calendars = readOut.queryCalendars();
        List<CalendarBean> chosen = new ArrayList<>();
        // When the reader returns null, chosen stays empty and the event query still runs with no
        // calendars.
        if (calendars != null) {
            for (CalendarBean calendar : calendars) {
                // A null id list acts like an empty one. Other ids must equal a calendar's id text
                // exactly.
                if (calendarIds == null || calendarIds.isEmpty() || calendarIds.contains(calendar.getCalendarId())) {
                    chosen.add(calendar);
                }
            }
        }
        List<AgendaEventBean> events = readOut.queryAgendaEventsByCalendars(chosen, start, end);
        return AgendaUtils.buildUploadBean(events);
    }
}
