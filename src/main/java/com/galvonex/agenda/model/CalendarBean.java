/*
 * A record of one calendar, set only through its constructor; only calendarId can be read back,
 * and AgendaManager uses it to choose calendars.
 */
package com.galvonex.agenda.model;

import com.galvonex.request.IProguardKeeper;

/**
 * A calendar (account) of the system calendar.
 */
public class CalendarBean implements IProguardKeeper {
    private String calendarId;
    private String accountName;
    private String displayName;
    private String ownerAccount;
    private String accountType;

    public CalendarBean(String calendarId, String accountName, String displayName, String ownerAccount, String accountType) {
        this.calendarId = calendarId;
        this.accountName = accountName;
        this.displayName = displayName;
        this.ownerAccount = ownerAccount;
        this.accountType = accountType;
    }

    public String getCalendarId() {
        return calendarId;
    }

    @Override
    public String toString() {
        // Every field is printed inside single quotes, so a null field prints as 'null'.
        return "CalendarBean{calendarId='" + calendarId + "', accountName='" + accountName + "', displayName='"
                + displayName + "', ownerAccount='" + ownerAccount + "', accountType='" + accountType + "'}";
    }
}
