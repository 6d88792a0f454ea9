package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatShortcutAppListRequest extends PureJSONRequest<JSONObject> {

    /**
     * 集团：0，群组：1
     */
    private int mType;

    /**
     * 集团：公司id，群组：群id
     */
    private String mGroupId;

    /**
     * A body that is not valid JSON yields a null result instead of a failure, so listeners must
     * handle null.
     */
    @Override
    protected JSONObject parse(String json) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }

    public ChatShortcutAppListRequest(Response.Listener<JSONObject> listener){
        super(UrlUtils.getDefaultServerUrl("/oppo-robot/plugin/getQuickPlugInData"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // type 0 pairs with a company id and type 1 with a group id. Without setParams the body is
        // type 0 with "id" omitted.
        JSONObject object = new JSONObject();
        object.put("type", mType);
        object.put("id", mGroupId);
        return object.toString();
    }

    /**
     * Returns true here, while CheckShortcutAppAddressRequest returns false for the same hook.
     */
    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    public void setParams(int type, String id) {
        this.mType = type;
        this.mGroupId = id;
    }
}
