/*
 * Posts a keyword search to the thirdparty/odoc/search path, with the filters from a
 * SearchShimoParamBean, and turns the reply into a SearchResultWrapper of SearchInfo items.
 * getPureJSON builds the body from the public fields, so they must be set before it runs. parse
 * reads "next", "baseUrl" and "results" from the reply. Each result becomes one SearchInfo tagged
 * with the current user's id, and the "next" value sets both the wrapper's paging parameter and
 * each item's load-more flag.
 */
package com.galvonex.search.shimo.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.ResultBackParams;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;
import com.galvonex.search.entity.SearchShimoResultBean;
import com.galvonex.search.shimo.bean.SearchShimoParamBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchShimoFileRequest extends PureJSONRequest<SearchResultWrapper> {

    public String word;
    public int page = 0;
    public int size = 6;
    public String params = "";
    public SearchShimoParamBean shimoParamBean;

    @Override
    protected SearchResultWrapper parse(String json) throws ParseException {
        try {

            SearchResultWrapper wrapper = new SearchResultWrapper();

            // An empty body is not an error; it yields a wrapper with no items and no next
            // parameter.
            if (TextUtils.isEmpty(json)) {

                return wrapper;
            }

            JSONObject jobj = new JSONObject(json);

            // A non-empty "next" token is kept so a later request can continue from it; when it is
            // absent, nextResultBackParams stays unset.
            if (!TextUtils.isEmpty(jobj.optString("next"))) {
                wrapper.nextResultBackParams = new ResultBackParams();
                wrapper.nextResultBackParams.setNextParam(jobj.optString("next"));
            }

            JSONArray jarr = jobj.optJSONArray("results");
            if (jarr == null) {
                return wrapper;
            }

            for (int i = 0; i < jarr.length(); i++) {

                SearchShimoResultBean searchShimoResultBean = GsonUtils.fromJson(jarr.get(i).toString(), SearchShimoResultBean.class);
                // optString gives an empty string when "baseUrl" is missing, so the relative url
                // is then kept as is; for example, a baseUrl of "/docs/" and a url of "a1" give
                // "/docs/a1".
                searchShimoResultBean.source.url = jobj.optString("baseUrl") + searchShimoResultBean.source.url;
                SearchInfo info = new SearchInfo();
                info.shiMoFileBean = searchShimoResultBean;
                info.highlight = new ArrayList<>();
                // Only the highlighted name is carried over, as a one-element highlight list.
                info.highlight.add(searchShimoResultBean.highlight.name);
                info.searchType = 350;
                info.person = new PersonDetail();
                info.person.id = Me.get().userId;

                // Every item in one page gets the same flag, which is true exactly when the reply
                // has a non-empty "next" token.
                if(TextUtils.isEmpty(jobj.optString("next"))){
                    info.isShowLoadMore = false;
                }else {
                    info.isShowLoadMore = true;
                }

                wrapper.infoList.add(info);

            }
            return wrapper;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public SearchShimoFileRequest(Response.Listener<SearchResultWrapper> listener) {
        super(UrlUtils.getDefaultServerUrl("/thirdparty/odoc/search"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        final JSONObject jsonObject = new JSONObject();

        // putOpt skips null values, so a null keyword or filter value is omitted rather than sent
        // as JSON null.
        jsonObject.putOpt("jobNo", Me.get().jobNo);
        jsonObject.putOpt("keyword", word);
        // The requested page size comes from the size field.
        jsonObject.putOpt("size", size);

        //细化筛选
        jsonObject.putOpt("fileType",shimoParamBean.getFileType());
        // shimoParamBean is dereferenced for every filter, so it must be assigned before the body
        // is built; each getter's value goes under the key of the same name.
        jsonObject.putOpt("category",shimoParamBean.getCategory());
        jsonObject.putOpt("createdBy",shimoParamBean.getCreatedBy());
        jsonObject.putOpt("createdAtBegin",shimoParamBean.getCreatedAtBegin());
        jsonObject.putOpt("createdAtEnd",shimoParamBean.getCreatedAtEnd());
        jsonObject.putOpt("searchFields",shimoParamBean.getSearchFields());

        jsonObject.putOpt("params", params);
        YZJLog.debug("asos","SearchShimoFileRequest getPureJSON: " + jsonObject.toString());
        return jsonObject.toString();
    }
}
