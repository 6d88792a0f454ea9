/*
 * Posts the fileId, msgId and groupId set through the setters as a JSON body to the default
 * server's /thirdparty/voice/convert endpoint, then hands the listener what parse returns, which
 * is an empty string whatever the response holds. The setters must be called before getPureJSON
 * builds the body.
 */
package com.galvonex.voice.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceToTextRequest extends PureJSONRequest<String> {

    private static final long serialVersionUID = 6707967713003490299L;
    private String fileId;
    private String msgId;
    private String groupId;

    public VoiceToTextRequest(Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("/thirdparty/voice/convert"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
      //fileId, msgId,groupId
        JSONObject json = new JSONObject();
        // org.json drops a key when it is given a null value, so an id that was never set is left
        // out of the body rather than sent as null.
        json.put("fileId", fileId);
        json.put("msgId", msgId);
        json.put("groupId", groupId);
        return json.toString();
    }

    @Override
    protected String parse(String json) throws ParseException {
        return "";
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
