package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.utils.MarkBlock;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateAnnounceRequest extends PureJSONRequest<CreateAnnounceRequest.Response> {

    private String groupId;
    private String title;
    private String content;
    private List<MarkBlock> contentMarkBlockList;

    /**
     * The body is not read; every success yields an empty Response.
     */
    @Override
    protected Response parse(String json) throws ParseException {
        return new Response();
    }

    public CreateAnnounceRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(UrlUtils.getDefaultServerUrl("groupassist/notice/create"), listener);
    }

    /**
     * The plain title and content are always sent. "param.content" is added only when
     * blocksToJsonArray returns non-null, so an announcement without mark blocks has no "param"
     * key.
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("groupId", groupId);
        object.put("title", title);
        object.put("content", content);
        JSONArray contentBlockArray = MarkBlockHelper.blocksToJsonArray(contentMarkBlockList);
        if (contentBlockArray != null) {
            JSONObject paramJson = new JSONObject();
            paramJson.put("content", contentBlockArray);
            object.put("param", paramJson);
        }
        return object.toString();
    }

    /**
     * Must be called before sending; otherwise the body has no keys.
     */
    public void setParam(String groupId, String title, String content, List<MarkBlock> contentList) {
        this.groupId = groupId;
        this.title = title;
        this.content = content;
        this.contentMarkBlockList = contentList;
    }

    public class Response {

    }

}
