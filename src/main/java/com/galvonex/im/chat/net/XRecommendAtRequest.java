/*
 * Builds a JSON request that asks the server for recommended users in a group. The constructor
 * resolves the endpoint path against the default server URL and creates an empty body. setData
 * fills in the group id, getPureJSON serializes that body with the shared Gson instance, and parse
 * turns the reply into a list of RecommendUserModel.
 */
package com.galvonex.im.chat.net;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;

public class XRecommendAtRequest extends PureJSONRequest<List<RecommendUserModel>> {

    @Override
    protected List<RecommendUserModel> parse(String str) throws ParseException {
        // The anonymous TypeToken keeps the generic element type, so Gson builds
        // RecommendUserModel items rather than generic maps.
        return GsonHelper.getGson().fromJson(str, new TypeToken<List<RecommendUserModel>>(){}.getType());
    }

    private static final String RECOMMEND = "/groupassist/recommend/at/user";
    private RecommendUserBean recommendUserBean;

    public XRecommendAtRequest(Response.Listener<List<RecommendUserModel>> listener) {
        super(UrlUtils.getDefaultServerUrl(RECOMMEND), listener);
        recommendUserBean = new RecommendUserBean();
    }

    @Override
    public String getPureJSON() throws JSONException {
        return GsonHelper.getGson().toJson(recommendUserBean);
    }

    /**
     * Returns this so the call can be chained right after the constructor. Call it before the
     * request is sent, because getPureJSON reads the body when it runs.
     */
    public XRecommendAtRequest setData(String groupId) {
        recommendUserBean.groupId = groupId;
        return this;
    }

    private class RecommendUserBean {
        @SerializedName("groupId")
        String groupId;

    }
}
