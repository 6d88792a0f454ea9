/*
 * Fetches the current user's external-friend tags, sending {"userId": ...} from Me.get() with only
 * the base headers. GsonUtils converts the reply, a JSON array, into ExtFriendTagInfo objects. Any
 * exception during conversion is rethrown as ParseException.
 */
package com.galvonex.request;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The current user's external-friend tags, each with the ids of the tagged persons.
 */
public class GetexttagsRequest extends PureJSONRequest<List<ExtFriendTagInfo>> {

    public GetexttagsRequest(Response.Listener<List<ExtFriendTagInfo>> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/extcontact/getexttags"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", Me.get().getUserId());
        return json.toString();
    }

    @Override
    protected List<ExtFriendTagInfo> parse(String result) throws ParseException {
        try {
            // The TypeToken subclass keeps the element type ExtFriendTagInfo, so each array entry
            // is mapped onto that class by field name, not into generic maps.
            return GsonUtils.fromJsonWithType(result, new TypeToken<List<ExtFriendTagInfo>>() {
            });
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
