/*
 * Calls the same change-info endpoint with the same comma-joined body as the JSONObject variant,
 * but passes the reply through unchanged as a string. An extra RelatedPersonRequestListener, set
 * with setRequestListener, is told of success or failure. This is in addition to the listener
 * given to the constructor, which goes to the base class.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChangePersonInfoStringRequest extends PureJSONRequest<String> {
    /**
     * This listener is kept apart from the constructor's listener. It stays null unless
     * setRequestListener is called, and every use checks for null.
     */
    private RelatedPersonRequestListener listener;
    private List<String> personIds;

    @Override
    protected String parse(String rawResponse){
        // The extra listener is called from parse itself, on whatever thread runs parse, with the
        // raw text before any further handling by the base class.
        if (listener != null) {
            listener.onSuccess(rawResponse);
        }
        return rawResponse;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    public GetChangePersonInfoStringRequest(List<String> personIds, Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("/contact-service/client/contact/change/info"), listener);
        this.personIds = personIds;
    }

    @Override
    public void deliverError(NetworkException error) {
        // super runs first, so the base class's error path runs before the extra listener gets the
        // fixed message "网络错误" (network error). The error object itself is not passed on.
        super.deliverError(error);
        if (listener != null) {
            listener.onFailure("网络错误");
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Joins ids with commas, e.g. ["x","y"] becomes "x,y". A null or empty list sends "".
        StringBuilder builder = new StringBuilder();
        if (personIds != null && personIds.size() > 0) {
            builder.append(personIds.get(0));
            for (int i = 1; i < personIds.size(); i++) {
                builder.append(",");
                builder.append(personIds.get(i));
            }
        }

        JSONObject body = new JSONObject();
        body.put("personIds", builder.toString());
        return body.toString();
    }

    public void setRequestListener(RelatedPersonRequestListener listener) {
        this.listener = listener;
    }


    /**
     * Callback pair for the extra listener. onSuccess receives the raw response body, and
     * onFailure receives a fixed message.
     */
    public interface RelatedPersonRequestListener {

        void onSuccess(String response);

        void onFailure(String error);
    }
}
