package com.alnedex.im.router.zoom.module.call;

import org.json.JSONObject;

/**
 * Creating a meeting for a page (JS bridge).
 */
public interface ICreateMeeting {

    /**
     * Told when the meeting is being created.
     */
    interface OnJsCreateListener {
        void onSuccess(JSONObject result);
    }
}
