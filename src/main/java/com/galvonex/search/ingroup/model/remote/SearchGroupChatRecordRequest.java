/*
 * Sends a JSON body to the in-group text search endpoint and parses the reply into a
 * SearchResultWrapper. Each result's person is then replaced by a local database lookup of the
 * message sender. The body is either built empty and filled through put, or taken from the caller.
 * getPureJSON serialises it when the request is sent, so puts must come before dispatch.
 */
package com.galvonex.search.ingroup.model.remote;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.melvenix.android.util.UrlUtils;
import com.alnedex.im.router.app.AppRouterManager;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索群聊天记录。
 */
public class SearchGroupChatRecordRequest extends PureJSONRequest<SearchResultWrapper> {
    /**
     * The request body, kept as a live object rather than a string, so its contents at send time
     * are what goes out.
     */
    private JSONObject paramObj;

    public SearchGroupChatRecordRequest(Response.Listener<SearchResultWrapper> resultListener) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/v2/text/searchInGroup"), resultListener);
        paramObj = new JSONObject();
    }

    @Override
    protected SearchResultWrapper parse(String json) throws ParseException {
        try {
            // An empty reply gives null, which the listener in GroupSearchPresenterImpl shows as
            // an empty result.
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            SearchResultWrapper wrapper = GsonUtils.fromJson(json, SearchResultWrapper.class);
            List<SearchInfo> infoList = wrapper.infoList;
            if (infoList != null) {
                for (SearchInfo info : infoList) {
                    // Entries without a message are kept but get no person. For the others, any
                    // person parsed from the JSON is overwritten by the lookup on
                    // message.fromUserId.
                    if (info != null && info.message != null) {
                        info.person = AppRouterManager.Db.getAppDbService().getPersonDetail(new ComUserIds(info.message.fromUserId));
                    }
                }
            }
            return wrapper;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public SearchGroupChatRecordRequest(Response.Listener<SearchResultWrapper> resultListener, JSONObject paramObj) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/v2/text/searchInGroup"), resultListener);
        // Stores the caller's object itself, so later put calls also change that object.
        this.paramObj = paramObj;
    }


    @Override
    public String getPureJSON() throws JSONException {
        YZJLog.error("asos", "SearchGroupChatRecordRequest getPureJSON: " + paramObj.toString());
        return paramObj.toString();
    }


    /**
     * With Android's org.json, a null value removes the key. Exceptions are swallowed, so put
     * never throws to the caller.
     */
    public void put(@Nullable String key, @Nullable String object) {
        try {
            paramObj.put(key, object);
        } catch (JSONException e) {
        }
    }
}
