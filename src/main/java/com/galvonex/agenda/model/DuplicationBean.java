/*
 * A setter-only holder for one occurrence, kept in an AgendaEventBean's repeatList; its eventId
 * refers back to the repeating event.
 */
package com.galvonex.agenda.model;

import com.galvonex.request.IProguardKeeper;

/**
 * One occurrence of a repeating event; dates are epoch milliseconds as text.
 */
public class DuplicationBean implements IProguardKeeper {
    private String eventId;
    /**
     * This is the only numeric field; it stays 0 until setRepeatId is called.
     */
    private int repeatId;
    private String title;
    private String description;
    private String startDate;
    private String endDate;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setRepeatId(int repeatId) {
        this.repeatId = repeatId;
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

    @Override
    public String toString() {
        // Every text field is quoted but repeatId is not, and a null text prints as 'null'.
        return "DuplicationBean{eventId='" + eventId + "', repeatId=" + repeatId + ", title='" + title
                + "', description='" + description + "', startDate='" + startDate + "', endDate='" + endDate + "'}";
    }
}
