/*
 * Sets or clears a like on one wiki entry by posting the entry id and a boolean like flag as JSON,
 * then logs the raw reply and returns it. Resp holds a likes count. The nested entry class is a
 * flatter form of the wiki entry in which links, contacts and contributors are plain string lists.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WikiLikeChangeRequest extends PureJSONRequest<String> {
    private String entryId;
    private boolean like;

    @Override
    protected String parse(String s) throws ParseException {
        YZJLog.debugDefault("result = " + s);
        return s;
    }

    public WikiLikeChangeRequest(String entryId, boolean like, Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("/pedia/like/change"), listener);
        this.entryId = entryId;
        this.like = like;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("entryId", entryId);
        // The flag goes out as a JSON boolean. For example, entryId "42" with like false gives
        // {"entryId":"42","like":false}.
        json.put("like", like);
        return json.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    public static class Resp implements IProguardKeeper {
        public int likes;
    }
    public static class entry implements IProguardKeeper {
        public String id;
        public String name;
        public List<String> aliases;
        public String content;
        public String category;
        public List<String> links;
        public int likes;
        public List<String> contacts;
        public List<String> docs;
        public String contentEn;
        public List<String> contributors;
    }
}
