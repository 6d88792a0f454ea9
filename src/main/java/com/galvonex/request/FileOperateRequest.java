/*
 * Reports that a user previewed or downloaded a file in a message thread, passing an O_TYPE
 * constant as operateType. It is built with no listener and parse returns null, so the reply is
 * not used.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FileOperateRequest extends PureJSONRequest<Void> {

    public static final int O_TYPE_PREVIEW = 0; // 预览

    public static final int O_TYPE_DOWNLOAD = 1; // 下载

    public final static String InterfaceUrl = "docrest/doc/user/markdocmessgae";
    private JSONObject mJsonObject = new JSONObject();

    public FileOperateRequest() {
        super(UrlUtils.getNormalServerUrl(InterfaceUrl), null);
    }

    /**
     * Fills the body; call it before the request is sent, since getPureJSON only serializes
     * mJsonObject. A JSONException is ignored, leaving only the fields set before it.
     */
    public void addParameter(String networkId, String userId, String toUserId, String messageId, String fileId, int operateType) {
        try {
            mJsonObject.put("networkId", networkId);
            mJsonObject.put("threadId", toUserId);
            mJsonObject.put("messageId", messageId);
            mJsonObject.put("fileId", fileId);
            mJsonObject.put("userId", userId);
            mJsonObject.put("operateType", operateType);
        } catch (JSONException e) {

        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        return mJsonObject.toString();
    }

    @Override
    protected Void parse(String jsonObject) throws ParseException {
        return null;
    }
}
