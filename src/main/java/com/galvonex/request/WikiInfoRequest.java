/*
 * Fetches the details of one wiki entry by GET, sending the entry key as a parameter, and logs the
 * response body before returning it unchanged. getPureJSON builds an empty JSON object, so the
 * entry key is the only input. The nested Resp, Data, entry, Link and Contact classes mirror the
 * reply. A code and a message wrap data, which holds a list of entries and a list of like entry
 * ids. Each entry carries its name, aliases, content, category, links, likes, contacts, docs and
 * contributors.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WikiInfoRequest extends PureJSONRequest<String> {
    private String entry;

    @Override
    protected String parse(String s) throws ParseException {
        YZJLog.debugDefault("result = " + s);
        return s;
    }

    public WikiInfoRequest(String entry, Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("/pedia/entry/details"), listener);
        // The JSON-request base is built with the URL alone, so the method is switched to GET
        // after super returns.
        setMethod(Method.GET);
        this.entry = entry;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        return json.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> insideMap = new HashMap<String, String>();
        insideMap.put("entry", entry);
        return insideMap;
    }

    public static class Resp implements IProguardKeeper {
        public int code;
        public String msg;
        public Data data;
    }

    public static class Data implements IProguardKeeper {
        public List<entry> entries;
        public List<String> likeEntryIds;
    }

    /**
     * The lower-case class name is used as it stands, and Data.entries is typed by it, so a rename
     * must change both.
     */
    public static class entry implements IProguardKeeper {
        public String id;
        public String name;
        public List<String> aliases;
        public String content;
        public String category;
        public List<Link> links;
        public int likes;
        public List<Contact> contacts;
        public List<String> docs;
        public String contentEn;
        public List<Contact> contributors;
    }


    private static class Link implements IProguardKeeper {
        public String title;
        public String url;
    }

    /**
     * A person is identified by person id, eid, open id and job number. The entry class uses this
     * type for both contacts and contributors.
     */
    private static class Contact implements IProguardKeeper {
        public String personId;
        public String eid;
        public String openId;
        public String jobNo;
    }


}
