package com.melvenix.android.ui.entity;

import com.dornemex.eas.eclite.model.PortalModel;

/**
 * A row of the list where the company orders its light apps: the app and the kind of row.
 */
public class EnterpriseSortItemWrapper {
    /**
     * The kind of row; 1 an app.
     */
    private int viewType;
    private PortalModel portalModel;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public PortalModel getPortalModel() {
        return portalModel;
    }

    public void setPortalModel(PortalModel portalModel) {
        this.portalModel = portalModel;
    }
}
