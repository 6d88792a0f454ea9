/*
 * Posts a JSON body with the current user's open eid, the search key, the page and the size to
 * linkspace/space/list, and parses the answer as a JSON array of SpaceInfo. The setters must be
 * called before the request runs, because getPureJSON reads the fields when it builds the body.
 */
package com.galvonex.contact.cooperativespace.request;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.contact.domain.SpaceInfo;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The cooperative spaces of the current user, page by page, filtered by key.
 */
public class LinkSpaceGetAllRequest extends PureJSONRequest<List<SpaceInfo>> {

    /**
     * Left null when unset; org.json's put with a null value removes the name, so the body then
     * carries no "key" at all.
     */
    private String key;
    /**
     * page and size are 0 when their setters are never called.
     */
    private int page;
    private int size;

    public LinkSpaceGetAllRequest(Response.Listener<List<SpaceInfo>> listener) {
        super(UrlUtils.getDefaultServerUrl("linkspace/space/list"), listener);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid", Me.get().open_eid);
        json.put("key", key);
        json.put("page", page);
        json.put("size", size);
        return json.toString();
    }

    @Override
    protected List<SpaceInfo> parse(String result) throws ParseException {
        try {
            // The anonymous TypeToken subclass keeps the generic List<SpaceInfo> type at run time;
            // any failure while parsing is wrapped in a ParseException.
            return GsonUtils.fromJsonWithType(result, new TypeToken<List<SpaceInfo>>() {
            });
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
