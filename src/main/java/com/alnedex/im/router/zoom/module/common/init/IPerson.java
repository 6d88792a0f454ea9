package com.alnedex.im.router.zoom.module.common.init;

import java.util.List;

/**
 * Person ids between the host app and the meeting module.
 */
public interface IPerson {

    /** The wbUserIds of the persons with these open ids (comma separated). */
    void getWbUserIds(String oids, OnWbUserIdsCallback callback);

    void syncExtIds(List<String> wbUserIds);

    interface OnWbUserIdsCallback {
        void onSuccess(List<String> wbUserIds);
    }
}
