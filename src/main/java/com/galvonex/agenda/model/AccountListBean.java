package com.galvonex.agenda.model;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * The calendars (accounts) of the system calendar.
 */
public class AccountListBean implements IProguardKeeper {
    private List<CalendarBean> list;

    public void setList(List<CalendarBean> list) {
        this.list = list;
    }
}
