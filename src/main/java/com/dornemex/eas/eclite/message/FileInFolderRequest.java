package com.dornemex.eas.eclite.message;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The folder that holds a file sent in a group (by the file and the message that sent it). The
 * result is the "data" object; its "fileId" is the folder's id.
 */
public class FileInFolderRequest extends PureJSONRequest<JSONObject> {

    private String groupId;
    private String fileId;
    private String messageId;

    public FileInFolderRequest(Response.Listener<JSONObject> listener) {
        super(UrlUtils.getDefaultServerUrl("/docrest/v1/group/file/folder"), listener);
    }

    public void setParams(String groupId, String fileId, String messageId) {
        this.groupId = groupId;
        this.fileId = fileId;
        this.messageId = messageId;
    }

    @Override
    protected JSONObject parse(String rawResultData) throws ParseException {
        try {
            return new JSONObject(rawResultData);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("groupId", groupId);
        obj.put("fileId", fileId);
        obj.put("messageId", messageId);
        return obj.toString();
    }
}
