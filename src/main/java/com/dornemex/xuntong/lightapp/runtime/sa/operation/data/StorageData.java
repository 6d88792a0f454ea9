package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * The parameters of a light app's local storage call: the item's key and value, and whether it is
 * shared by all apps instead of kept per app.
 */
public class StorageData implements IProguardKeeper {
    public String key;
    public String value;
    public boolean shared;
}
