package com.melvenix.android.flutter.eventbus;

import com.galvonex.portal.js.PortalBean;

/**
 * Posted on the EventBus when the workbench switched to another portal.
 */
public class PortalChangeEvent {

    private final PortalBean data;

    public PortalChangeEvent(PortalBean data) {
        this.data = data;
    }

    public PortalBean getData() {
        return data;
    }
}
