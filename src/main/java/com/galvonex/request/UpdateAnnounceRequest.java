/*
 * Edits an existing group notice. The title, plain content and notice id go at the top level, and
 * MarkBlockHelper converts the content's mark blocks into a structured "param.content" array.
 * setParam holds all five values until the body is built, and the reply is ignored.
 */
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

public class UpdateAnnounceRequest extends PureJSONRequest<UpdateAnnounceRequest.Response> {
    private String groupId;
    private String title;
    private String content;
    private String noticeId;
    private List<MarkBlock> contentMarkBlockList;

    public class Response {

    }

    @Override
    protected Response parse(String s) throws ParseException {
        return new Response();
    }

    public UpdateAnnounceRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(UrlUtils.getDefaultServerUrl("groupassist/notice/update"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("groupId", groupId);
        jsonObject.put("title", title);
        jsonObject.put("content", content);
        jsonObject.put("noticeId", noticeId);

        // "param" is added only when the helper returns an array. A null result leaves it out,
        // giving just groupId, title, content and noticeId. The list is kept by reference, so
        // changes made to it before sending show up in the body.
        JSONArray contentAtArray = MarkBlockHelper.blocksToJsonArray(contentMarkBlockList);
        if (null != contentAtArray) {
            JSONObject paramJO = new JSONObject();
            paramJO.put("content", contentAtArray);
            jsonObject.put("param", paramJO);
        }

        return jsonObject.toString();
    }

    public void setParam(String groupId, String title, String content, String noticeId,List<MarkBlock> contentMarkBlockList) {
        this.groupId = groupId;
        this.title = title;
        this.content = content;
        this.noticeId = noticeId;
        this.contentMarkBlockList=contentMarkBlockList;
    }
}
