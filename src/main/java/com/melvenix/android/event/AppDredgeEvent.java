package com.melvenix.android.event;

import com.dornemex.eas.eclite.model.PortalModel;

/**
 * A light app was opened for (dredged), taken off or reordered, or a light app page closed; the
 * app lists reload.
 */
public class AppDredgeEvent {
    /**
     * 0 opened for the company, 1 opened for the user, 2 the list changed (taken off, reordered),
     * 3 a light app page that asked for it closed.
     */
    private int type;
    private PortalModel portalModel;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The app the change is about; null when it is not about one app.
     */
    public PortalModel getPortalModel() {
        return portalModel;
    }

    public void setPortalModel(PortalModel portalModel) {
        this.portalModel = portalModel;
    }
}
