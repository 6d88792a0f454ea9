package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

/**
 * Supplied by the page host: what it knows of the light app shown. A host that does not know a
 * value returns null.
 */
public interface IActivityOperation {
    String getAppId();

    default String getAppKey() {
        return null;
    }

    default String getAppName() {
        return null;
    }

    /**
     * The id of the entry (layer) the page was opened from.
     */
    default String getEntryId() {
        return null;
    }

    /**
     * The version of the offline (hybrid) package the page was loaded from.
     */
    default String getHybridCodeVer() {
        return null;
    }
}
