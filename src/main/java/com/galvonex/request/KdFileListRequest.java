/*
 * Fetches a file list from the document service and converts each entry to a KdFileInfo. Callers
 * add query fields with addKeyParam before the request is sent, and getParams adds a fixed
 * lappName entry to the same map. parse checks the reply's errCode, reads the "data" array through
 * Gson as FileInfo objects, and wraps each one.
 */
package com.galvonex.request;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.FileInfo;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//文件列表请求
public class KdFileListRequest extends Request<List<KdFileInfo>> {

    /**
     * addKeyParam and getParams share this map, and getParams returns the map itself rather than a
     * copy.
     */
    private HashMap<String, String> mParamMap = new HashMap<>();
    private static final String InterfaceUrl = "/docrest/tp/file/list";
    public KdFileListRequest(Response.Listener<List<KdFileInfo>> listener) {
        super(0, UrlUtils.getNormalServerUrl(InterfaceUrl), listener);
    }


    /**
     * These are type constants for callers; nothing in this class reads them.
     */
    public static final int TYPE_MY_FILE = 1;
    public static final int TYPE_SHARE_FILE = 2;
    public static final int TYPE_PUBLIC_FILE = 3;

    @Override
    protected List<KdFileInfo> parse(String json) throws ParseException {
        try {
            JSONObject root = new JSONObject(json);
            // A missing errCode reads as 0 and counts as success; any other value fails the parse.
            if (root.optInt("errCode") != 0) {
                throw new ParseException(new Exception("server error"));
            }

            List<KdFileInfo> list = new ArrayList<>();
            // If "data" is missing or is not an array, the method returns an empty list, not null.
            JSONArray fileArray = root.optJSONArray("data");

            if (fileArray == null) {
                return list;
            }

            List<FileInfo> tFiles = GsonUtils.fromJsonWithType(fileArray.toString(), new TypeToken<List<FileInfo>>(){});
            // The server's order is kept: data [a, b] gives [KdFileInfo(a), KdFileInfo(b)].
            for (FileInfo tFile : tFiles) {
                KdFileInfo fileInfo = new KdFileInfo(tFile);
                list.add(fileInfo);
            }

            return list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public void addKeyParam(String fildName, String value) {
        mParamMap.put(fildName, value);
    }

    @Override
    public Map<String, String> getParams() {
        // lappName is put on every call, so it overwrites any lappName a caller added through
        // addKeyParam.
        mParamMap.put("lappName", "document");
        return mParamMap;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

}
