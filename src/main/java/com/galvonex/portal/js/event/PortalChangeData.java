package com.galvonex.portal.js.event;

import com.galvonex.portal.js.PortalBean;
import com.galvonex.request.IProguardKeeper;

/**
 * The portal the workbench switched to, for the page's portal-change event.
 */
public class PortalChangeData implements IProguardKeeper {

    private final PortalBean portal;

    public PortalChangeData(PortalBean portal) {
        this.portal = portal;
    }

    public PortalBean getPortal() {
        return portal;
    }
}
