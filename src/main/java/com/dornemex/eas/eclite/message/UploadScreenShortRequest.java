/*
 * Posts a batch of screenshot events to the log service as a JSON body. The body is serialized
 * from the list given through setScreenEvents, and the raw reply text is handed back.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.ScreenEvent;
import com.galvonex.common.util.AppUtils;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class UploadScreenShortRequest extends PureJSONRequest<String> {

    public UploadScreenShortRequest(Response.Listener<String> listener) {
        super(UrlUtils.getNormalServerUrl("/log-service/api/v1/screenshot/batchUpload"), listener);
    }

    private List<ScreenEvent> screenEvents;

    @Override
    protected String parse(String response) throws ParseException {
        return response;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // A null list is serialized as an empty list, so a request built without setScreenEvents
        // still sends a list body.
        return GsonUtils.toJson(screenEvents == null ? Collections.emptyList() : screenEvents);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("Content-Type", "application/json");
        map.put("osType", "2");
        map.put("version", "" + AppUtils.getVersionCode());
        return map;
    }

    /**
     * The list is stored by reference, so changes made to it before the body is built are sent.
     */
    public void setScreenEvents(List<ScreenEvent> channels) {
        screenEvents = channels;
    }
}
