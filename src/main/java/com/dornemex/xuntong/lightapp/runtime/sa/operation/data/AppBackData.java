package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * The app the user came back to, sent to the page with the "appBack" event.
 */
public class AppBackData implements IProguardKeeper {
    public String appId;
}
