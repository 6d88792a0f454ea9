/*
 * Fetches a group's recent files with request parameters and an openToken header. It reads the
 * reply's "content" array as SearchFileInfo records through Gson. Each record is converted with
 * transformToSearchInfo and directories are dropped, so the listener receives a plain list rather
 * than a wrapper.
 */
package com.galvonex.search.ingroup.model.remote;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.ingroup.model.entity.SearchFileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取群内最近文件列表。
 */
public class SearchGroupLastedFileRequest extends Request<List<SearchInfo>> {
    /**
     * getParams returns this live map, so only puts made before sending are included. A HashMap
     * accepts null keys and values.
     */
    private HashMap<String, String> paramObj = new HashMap<>();

    @Override
    protected List<SearchInfo> parse(String json) throws ParseException {
        try {
            // Only an empty reply yields null; every other successful parse returns a list.
            if (StringUtils.isEmpty(json)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(json);
            // A missing or non-array "content" leaves fileInfoList null, and the result is an
            // empty list. For example, a reply without "content" gives an empty list, and so does
            // "content":[].
            JSONArray contentArray = jsonObject.optJSONArray("content");

            ArrayList<SearchFileInfo> fileInfoList = null;
            if (contentArray != null) {
                fileInfoList = GsonUtils.fromJsonWithType(contentArray.toString(),
                        new TypeToken<ArrayList<SearchFileInfo>>() {
                        });
            }
            List<SearchInfo> result = new ArrayList<>();
            if (fileInfoList != null && fileInfoList.size() > 0) {
                for (SearchFileInfo fileInfo : fileInfoList) {
                    SearchInfo searchInfo = fileInfo.transformToSearchInfo();
                    if (searchInfo != null) {
                        result.add(searchInfo);
                    }
                }

            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public SearchGroupLastedFileRequest(Response.Listener<List<SearchInfo>> resultListener) {
        super(0, UrlUtils.getDefaultServerUrl("docrest/v1/group/file/list/type"), resultListener);
    }


    @Override
    public Map<String, String> getHeaders() {
        // Adds openToken to whatever map the superclass returns, replacing any earlier value under
        // that key.
        Map<String, String> headers = super.getHeaders();
        headers.put("openToken", AppSPConfigModule.getInstance().getOpenToken());
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        return paramObj;
    }


    public void put(@Nullable String key, @Nullable String object) {
        paramObj.put(key, object);
    }
}
