/*
 * Searches knowledge-base attachments by keyword, file type, sender and an optional creation-time
 * window, with results sorted by update date ascending. parse stores the server's esPageIndex in
 * the shared SearchAllModel so the next page request can send it back. It then turns each
 * KnowledgeFileBean into a SearchInfo through transformToSearchInfo, which attaches a KdFileInfo,
 * a creator person and a file message with a parameter JSON. getHeaders adds the open token to the
 * inherited headers.
 */
package com.galvonex.search.file.model.remote;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.common.util.GsonTools;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.all.model.SearchAllModel;
import com.galvonex.search.entity.KnowledgeFileBean;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索知识库文件请求
 */

public class SearchKnowledgeFileRequest extends PureJSONRequest<SearchResultWrapper> {

    /** 关键字 **/
    public String keyword;
    /** 每一页预期得到的数量 **/
    public int pageRows;
    /** esPageIndex **/
    public int esPageIndex;
    /** pageIndex **/
    public int pageIndex;
    /** 查询文件的类型 **/
    public String fileType;
    /** 查询文件发送者的Id **/
    public String sendPersonId;
    /** 查询时间的范围标准与结束标准 **/
    public long lt;
    /**
     * gt is sent only together with lt, and only when lt is non-zero, so a gt set on its own is
     * dropped.
     */
    public long gt;

    public SearchKnowledgeFileRequest(Response.Listener<SearchResultWrapper> listener){
        super(UrlUtils.getDefaultServerUrl("yzj-info/search/attachments"),listener);
    }

    @Override
    protected SearchResultWrapper parse(String json) throws ParseException {
        // The wrapper always carries a non-null list, which is empty when the reply is empty or
        // fails to parse.
        SearchResultWrapper searchResultWrapper = new SearchResultWrapper();
        List<SearchInfo> searchInfoList = new ArrayList<>();
        searchResultWrapper.infoList = searchInfoList;
        if (StringUtils.isEmpty(json)) {
            return searchResultWrapper;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                boolean hasMore = jsonObject.optBoolean("hasMore", false);
                int count = jsonObject.optInt("count");
                // esPageIndex defaults to 1 when absent. It is saved before the list is read, so
                // it is stored even if the list later fails to parse.
                int esPageIndex = jsonObject.optInt("esPageIndex",1);
                //保存数据以便下一次拉取时使用
                SearchAllModel.getInstance().setEsPageIndex(esPageIndex);
                // getJSONArray throws when list is missing. The catch then returns the empty
                // wrapper with hasMore and count left at the wrapper's defaults.
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                if (jsonArray == null) {
                    return searchResultWrapper;
                }
                String fileStr = jsonArray.toString();
                List<KnowledgeFileBean> fileInfos = GsonTools.fromJsonList(fileStr, KnowledgeFileBean.class);
                if (fileInfos != null && fileInfos.size() > 0) {
                    for (KnowledgeFileBean file : fileInfos) {
                        SearchInfo searchInfo = transformToSearchInfo(file);
                        if (searchInfo != null) {
                            searchInfoList.add(searchInfo);
                        }
                    }
                }
                searchResultWrapper.hasMore = hasMore;
                searchResultWrapper.count = count;
                return searchResultWrapper;
            } catch (Exception e) {

            }
        }
        return searchResultWrapper;
    }

    private KdFileInfo transformToKdFileInfo(KnowledgeFileBean kFile) {
        KdFileInfo kdFileInfo = new KdFileInfo();
        kdFileInfo.setTpFileId(kFile.fileId);
        kdFileInfo.setFileName(kFile.fileName);
        kdFileInfo.setFileExt(kFile.fileExt);
        // The owner is set to the current user, while the bean's creator goes to the result's
        // person instead.
        kdFileInfo.setOwnerId(Me.get().getUserId());
        kdFileInfo.setUploadDate(kFile.updateDate);
        // A file reporting read-only yields null, which leaves the result's kdFile null while the
        // entry itself is still kept.
        if (kdFileInfo.isReadOnly()) {
            return null;
        }

        return kdFileInfo;
    }
    private SearchInfo transformToSearchInfo(KnowledgeFileBean knowledge) {
        SearchInfo info = new SearchInfo();
        info.searchType = 330;
        // The extension is recomputed from the text after the last dot and overwrites the bean's
        // fileExt. For example, report.v2.pdf gives pdf, and a name without a dot keeps the
        // server's value.
        if (!TextUtils.isEmpty(knowledge.fileName) && knowledge.fileName.lastIndexOf(".") != -1) {
            knowledge.fileExt = knowledge.fileName.substring(knowledge.fileName.lastIndexOf(".") + 1);
        }

        // This runs after the extension is derived, so the KdFileInfo gets the derived extension.
        info.kdFile = transformToKdFileInfo(knowledge);
        PersonDetail person = new PersonDetail();
        person.id = knowledge.creatorPersonId;
        person.name = knowledge.creatorName;
        info.person = person;

        RecMessageItem message = new RecMessageItem();
        message.content = knowledge.fileName;
        message.sendTime = knowledge.updateDate;
        // The message gets fixed type values, and the same ftype is also written into paramJson.
        message.msgType = 8;
        message.ftype = 9527;

        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("name", knowledge.fileName);
            paramJson.put("ext", knowledge.fileExt);
            paramJson.put("file_id", knowledge.fileId);
            paramJson.put("isEncrypted", false);
            paramJson.put("ftype", 9527);
            paramJson.put("uploadDate", knowledge.updateDate);
        } catch (JSONException e) {
        }
        // paramJson is assigned before parseParam is called on the message.
        message.paramJson = paramJson.toString();
        message.parseParam();

        info.message = message;

        return info;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // The open token is read at the moment headers are built and added to the inherited ones.
        headers.put("openToken", AppSPConfigModule.getInstance().getOpenToken());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.putOpt("keyword", keyword);
        // Integer fields are always sent, even when 0, because putOpt drops only null values.
        object.putOpt("pageRows", pageRows);
        object.putOpt("esPageIndex", esPageIndex);
        object.putOpt("pageIndex", pageIndex);
        object.putOpt("fileType", fileType);
        object.putOpt("sendPersonId", sendPersonId);

        // A zero lt means no time filter. The range on createTimeStamp is sent only when lt is
        // set, carrying lt and gt as given.
        if (lt != 0){
            JSONArray rangeParams = new JSONArray();
            JSONObject rangeItem = new JSONObject();
            rangeItem.putOpt("field", "createTimeStamp");
            rangeItem.putOpt("lt", lt);
            rangeItem.putOpt("gt", gt);
            rangeParams.put(rangeItem);
            object.putOpt("rangeParams", rangeParams);
        }


        // Sorting is always by updateDate ascending, and no field lets the caller change it.
        JSONArray sortItems = new JSONArray();
        JSONObject sortItem = new JSONObject();
        sortItem.putOpt("ascending", true);
        sortItem.putOpt("item", "updateDate");
        sortItems.put(sortItem);
        object.putOpt("sortItems", sortItems);
        return object.toString();
    }
}
