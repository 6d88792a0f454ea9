package com.galvonex.agenda.model;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * The events of the chosen calendars, with the device they were read on.
 */
public class AgendaUploadBean implements IProguardKeeper {
    private DeviceBean device;
    private List<AgendaEventBean> list;

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public void setList(List<AgendaEventBean> list) {
        this.list = list;
    }
}
