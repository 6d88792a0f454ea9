/*
 * Requests a page of announcements for a group and turns the returned JSON array into
 * AnnouncementEntity objects. Callers set the group, notice id, page and optionally the count
 * through one of the setParam overloads before sending. getPureJSON then writes those fields
 * together with the fixed version value. parse maps each element's keys onto entity setters and,
 * when present, converts param.content into mark blocks through MarkBlockHelper.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.ui.activity.announcement.AnnouncementEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAnnouncementListRequest extends PureJSONRequest<GetAnnouncementListRequest.Response> {

    private String groupId;
    private String noticeId;
    /**
     * count stays 10 unless the four-argument setParam changes it. page is 1 only until either
     * setParam runs.
     */
    private int count = 10;
    private int page = 1;
    private String version = "new";

    public void setParam(String groupId, String noticeId, int page, int count) {
        this.groupId = groupId;
        this.noticeId = noticeId;
        this.page = page;
        this.count = count;
    }

    /**
     * This is a non-static inner class, so each instance keeps a reference to its request. It also
     * shadows the network Response type, which is why the constructor writes that type out in
     * full.
     */
    public class Response {
        public List<AnnouncementEntity> announcements;
    }

    @Override
    protected Response parse(String s) throws ParseException {
        Response response = new Response();
        try {
            List<AnnouncementEntity> announcements = new ArrayList<>();
            // The body must be a top-level JSON array. An object or malformed text makes this
            // constructor throw, and the catch below rethrows it as ParseException.
            JSONArray jsonArray = new JSONArray(s);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                AnnouncementEntity a = new AnnouncementEntity();
                // The opt getters give an empty string, false or 0 for missing keys, so an element
                // lacking all of these keys still produces an entity.
                a.setId(object.optString("noticeId"));
                a.setPublisher(object.optString("creator"));
                a.setTop(object.optBoolean("toped"));
                a.setTitle(object.optString("title"));
                a.setContent(object.optString("content"));
                a.setPublishTime(object.optLong("createTime"));
                a.setModifier(object.optString("modifier"));
                a.setUpdateTime(object.optLong("updateTime"));

                // A missing param object or param.content array leaves the entity's mark block
                // list as it was.
                JSONObject optJSONObject = object.optJSONObject("param");
                if (null != optJSONObject) {
                    JSONArray contentObj = optJSONObject.optJSONArray("content");
                    if (null != contentObj) {
                        a.setContentMarkBlockList(MarkBlockHelper.parseMarkBlocksFromJson(contentObj.toString()));
                    }
                }

                announcements.add(a);
            }
            response.announcements = announcements;
            return response;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public void setParam(String groupId, String noticeId, int page) {
        this.groupId = groupId;
        this.noticeId = noticeId;
        this.page = page;
    }

    public GetAnnouncementListRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(UrlUtils.getDefaultServerUrl("groupassist/notice/list"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // JSONObject.put with a null value removes the key, so an unset groupId or noticeId is
        // simply absent from the body.
        object.put("groupId", groupId);
        object.put("noticeId", noticeId);
        object.put("count", count);
        object.put("page", page);
        object.put("version", version);
        return object.toString();
    }
}
