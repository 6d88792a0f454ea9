/*
 * Posts a JSON body with the current user's open eid, the space id, the search key, the page and
 * the size to linkspace/space/partners, and parses the answer as a JSON array of SpacePartnerInfo.
 * The setters must be called before the request runs, since getPureJSON reads the fields only when
 * the body is built.
 */
package com.galvonex.contact.cooperativespace.request;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.contact.domain.SpacePartnerInfo;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The partners of one cooperative space, page by page, filtered by key.
 */
public class LinkSpaceGetPartnersRequest extends PureJSONRequest<List<SpacePartnerInfo>> {

    /**
     * spaceId and key stay null when unset; org.json's put drops a name whose value is null, so
     * such a field is absent from the body rather than sent as null.
     */
    private String spaceId;
    private String key;
    /**
     * page and size default to 0 when no setter is called.
     */
    private int page;
    private int size;

    public LinkSpaceGetPartnersRequest(Response.Listener<List<SpacePartnerInfo>> listener) {
        super(UrlUtils.getDefaultServerUrl("linkspace/space/partners"), listener);
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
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
        json.put("spaceId", spaceId);
        json.put("key", key);
        json.put("page", page);
        json.put("size", size);
        return json.toString();
    }

    @Override
    protected List<SpacePartnerInfo> parse(String result) throws ParseException {
        try {
            // The anonymous TypeToken subclass carries the element type List<SpacePartnerInfo> to
            // Gson; any exception during parsing comes out as ParseException.
            return GsonUtils.fromJsonWithType(result, new TypeToken<List<SpacePartnerInfo>>() {
            });
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
