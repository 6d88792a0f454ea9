package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckShortcutAppAddressRequest extends PureJSONRequest<JSONObject> {

    private String mPlugInId;
    private String mGroupId;

    @Override
    protected JSONObject parse(String json) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }

    public CheckShortcutAppAddressRequest(Response.Listener<JSONObject> listener){
        super(UrlUtils.getDefaultServerUrl("/oppo-robot/plugin/sendInteractEvent"), listener);
    }

    /**
     * Sends the current user's jobNo, so Me must be loaded before this request runs.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> hashMap = super.getHeaders();
        hashMap.put("X-Requested-jobNo", Me.get().jobNo);
        return hashMap;
    }

    /**
     * A serialization failure is logged and an empty body is sent instead of throwing.
     */
    @Override
    public String getPureJSON() {
        try {
            JSONObject pureJson = new JSONObject();
            pureJson.put("groupId", mGroupId);
            pureJson.put("plugInId", mPlugInId);
            return pureJson.toString();
        } catch (Throwable e) {
            YZJLog.errorDefault("===pureJson" + e);
            return "";
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return false;
    }

    /**
     * The first argument is the plugin id, the second the group id.
     */
    public void setParams(String id, String groupId) {
        this.mPlugInId = id;
        this.mGroupId = groupId;
    }

    /**
     * Opts in to custom error-code handling, so parseErrorCode below is used.
     */
    @Override
    protected boolean handlerErrorCode() {
        return true;
    }

    /**
     * Maps server error codes to messages under the plugin send-interact module, passing this
     * request's URL and the server's params.
     */
    @Override
    protected String parseErrorCode(int errorCode, List<String> params) {
        return HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.im_plugin_sendInteractEvent, null, errorCode, getUrl(), params);
    }
}
