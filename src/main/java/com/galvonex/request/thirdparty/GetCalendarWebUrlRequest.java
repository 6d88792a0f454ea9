/*
 * Asks the third-party calendar service for its web calendar data and hands the body back
 * unparsed. parse logs the response, stores it as rawBody and sets status to 0, leaving
 * interpretation to the listener; getParams sends no parameters.
 */
package com.galvonex.request.thirdparty;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class GetCalendarWebUrlRequest extends Request<GetCalendarWebUrlRequest.WebInfoResult> {

    @Override
    protected com.galvonex.request.thirdparty.GetCalendarWebUrlRequest.WebInfoResult parse(String response) throws ParseException {
        try {
            YZJLog.debug("im-webUrl", response);
            com.galvonex.request.thirdparty.GetCalendarWebUrlRequest.WebInfoResult webInfoResult = new com.galvonex.request.thirdparty.GetCalendarWebUrlRequest.WebInfoResult();
            webInfoResult.rawBody = response;
            // status is set to 0 whatever the body holds, so it does not tell success from
            // failure; only rawBody carries the reply.
            webInfoResult.status = 0;
            return webInfoResult;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public GetCalendarWebUrlRequest(Response.Listener<com.galvonex.request.thirdparty.GetCalendarWebUrlRequest.WebInfoResult> listener) {
        super(1, UrlUtils.getDefaultServerUrl("thirdparty/calendar/getWebcal"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();

        return params;
    }

    @Override
    protected boolean handleRawResultData() {
        return false;
    }


    /**
     * Non-static inner class, so each instance is tied to an enclosing request; parse creates it
     * through the request's own this.
     */
    public class WebInfoResult {
        public int status;
        public String rawBody;
    }
}
