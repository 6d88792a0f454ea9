/*
 * Gathers static holder classes, most of them empty, with mutable static fields for a contacts
 * refresh flag and two request codes, plus a helper that reports a tracking event.
 */
package com.galvonex.utils;

import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.Me;

import java.util.HashMap;

public class KdConstantUtil {


    public static class ConstantKeyStr {

    }

    public static class WebStr {

    }

    public static class JsonInfoStr {

    }


    public static class EXTRAS {


    }

    public static class CONTACT_ERRORCODE {

    }

    public static class CONTACT_VARIABLE {
        /**
         * Set once a new team has been entered, so the contacts are loaded again.
         */
        public static boolean needRefresh;
    }

    public static class CONTACT_TRACK_EVENT {

    }

    public static class REQUEST_CODES {
        public static int requestCodeOne;
        public static int requestCodeTwo;
    }

    public static void trackEvent(String event) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // Both values are read from Me.get() at call time, so the event carries the eid and user
        // id of whoever is current when it fires.
        paramMap.put("eid", Me.get().open_eid);
        paramMap.put("userid", Me.get().getUserId());
        TrackUtil.reportEventMap(event, paramMap);
    }
}
