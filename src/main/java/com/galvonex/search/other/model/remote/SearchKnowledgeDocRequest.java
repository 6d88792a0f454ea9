/*
 * Searches files and knowledge-base documents by keyword, with optional file-type, sender and
 * creation-time filters. Callers fill the public fields, and getPureJSON turns them into the body
 * with a fixed sort. getHeaders adds the open token. parse converts the reply through Gson into
 * KnowledgeDocBean entries and copies esPageIndex (defaulting to 1), hasMore and count into the
 * result.
 */
package com.galvonex.search.other.model.remote;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.common.util.GsonTools;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.KnowledgeDocBean;
import com.galvonex.search.entity.SearchKnowledgeDocResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索文件, 知识库文档
 */
public class SearchKnowledgeDocRequest extends PureJSONRequest<SearchKnowledgeDocResult> {

    public String keyword;
    public int pageRows;
    public int esPageIndex;
    public int pageIndex;

    /**
     * Creation-timestamp bounds, sent as a range filter only when lt is nonzero.
     */
    public long gt;
    public long lt;

    public String fileType;
    public String sendPersonId;

    public SearchKnowledgeDocRequest(Response.Listener<SearchKnowledgeDocResult> listener) {
        super(UrlUtils.getDefaultServerUrl("yzj-info/search/docs"), listener);
    }

    @Override
    protected SearchKnowledgeDocResult parse(String resultStr) throws ParseException {
        try {
            JSONObject jsonObj = new JSONObject(resultStr);
            SearchKnowledgeDocResult result = new SearchKnowledgeDocResult();
            result.hasMore = jsonObj.optBoolean("hasMore");
            result.count = jsonObj.optInt("count");
            result.esPageIndex = jsonObj.optInt("esPageIndex", 1);
            JSONArray list = jsonObj.optJSONArray("list");
            result.list = new ArrayList<>();
            if (list != null) {
                // The array is serialised back to a string so that GsonTools can map every element
                // to KnowledgeDocBean in a single call.
                final List<KnowledgeDocBean> beans = GsonTools.jsonToList(list.toString(), KnowledgeDocBean.class);
                result.list.addAll(beans);
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("openToken", AppSPConfigModule.getInstance().getOpenToken());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.putOpt("keyword",keyword);
        object.putOpt("pageRows",pageRows);
        object.putOpt("esPageIndex",esPageIndex);
        object.putOpt("pageIndex",pageIndex);
        object.putOpt("fileType",fileType);
        object.putOpt("sendPersonId",sendPersonId);
        // A nonzero lt enables a single createTimeStamp range holding both bounds. For example,
        // gt=1000 with lt=2000 yields rangeParams
        // [{"field":"createTimeStamp","lt":2000,"gt":1000}]. A gt set on its own is never sent.
        if (lt != 0){
            JSONArray array = new JSONArray();
            JSONObject item = new JSONObject();
            item.putOpt("field","createTimeStamp");
            item.putOpt("lt",lt);
            item.putOpt("gt",gt);
            array.put(item);
            object.putOpt("rangeParams",array);
        }
        // Every request asks for ascending order by updateDate, whatever the caller's fields say.
        JSONArray array1 = new JSONArray();
        JSONObject item1 = new JSONObject();
        item1.putOpt("ascending",true);
        item1.putOpt("item","updateDate");
        array1.put(item1);
        object.putOpt("sortItems",array1);
        return object.toString();
    }
}
