/*
 * Holds one page of search results and builds it from a JSON reply. The nested Gson deserializer
 * is created with the reply's search type and reads count, hasMore and the list. It deserializes
 * each item as SearchInfo through the context and attaches the sender's person record from the app
 * database to items with a message. It then stamps each kept item with that type, while
 * isValueNotNull guards every field read.
 */
package com.galvonex.search.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.alnedex.im.router.app.AppRouterManager;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.search.ResultBackParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果解析包装
 */
public class SearchResultWrapper implements IProguard {
    public int count;
    public boolean hasMore;
    /**
     * Named list for default Gson mapping; the custom deserializer reads the list key itself.
     */
    @SerializedName("list")
    public List<SearchInfo> infoList = new ArrayList<>();

    //一些特定的内部使用字段
    public ResultBackParams previousResultBackParams;//上一页分页标记
    public ResultBackParams nextResultBackParams;//下一页分页标记
    /**
     * The deserializer never sets this, so it stays false unless a caller changes it.
     */
    public boolean isFromLocal = false;//是否是来源于本地
    public int loadingPagingDirection = 0;//分页方向

    public static class SearchResultDeserializerFromJson implements JsonDeserializer<SearchResultWrapper> {
        private int searchType;//该json的搜索类型

        public SearchResultDeserializerFromJson(int searchType) {
            this.searchType = searchType;
        }

        @Override
        public SearchResultWrapper deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            SearchResultWrapper searchResultWrapper = new SearchResultWrapper();

            JsonElement response = json.getAsJsonObject();
            if (response.isJsonNull()) {
                return searchResultWrapper;
            }

            JsonObject jsonObject = response.getAsJsonObject();

            // A missing or null count leaves 0, and a missing or null hasMore leaves false.
            if (isValueNotNull(jsonObject, "count")) {
                searchResultWrapper.count = jsonObject.get("count").getAsInt();
            }

            if (isValueNotNull(jsonObject, "hasMore")) {
                searchResultWrapper.hasMore = jsonObject.get("hasMore").getAsBoolean();
            }

            searchResultWrapper.infoList = new ArrayList<>();
            // A missing or null list returns an empty infoList, never null.
            if (!isValueNotNull(jsonObject, "list") || jsonObject.get("list").isJsonNull()) {
                return searchResultWrapper;
            }
            // Gson's getAsJsonArray throws if list is present but is not an array.
            JsonArray jsonArray = jsonObject.get("list").getAsJsonArray();
            if (!jsonArray.isJsonNull()) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    SearchInfo searchInfo = context.deserialize(jsonArray.get(i), SearchInfo.class);
                    // Items that deserialize to null are dropped, so infoList can be shorter than
                    // the array and than count.
                    if (searchInfo == null) {
                        continue;
                    }
                    RecMessageItem message = searchInfo.message;
                    if (message != null) {
                        // 根据消息发送人查找人员信息
                        String fromUserId = message.fromUserId;
                        // A sender id ending in the external suffix is looked up by its stripped
                        // form in the second slot; any other id goes in the first slot, both with
                        // the current user's open_eid.
                        boolean isExtUserId = EcoUtils.endsWithExtSuffix(fromUserId);
                        ComUserIds comUserIds = new ComUserIds(
                                isExtUserId ? null : fromUserId,
                                isExtUserId ? EcoUtils.stripExtSuffix(fromUserId) : null, Me.get().open_eid);
                        searchInfo.person = AppRouterManager.Db.getAppDbService().getPersonDetail(comUserIds);
                    }

                    // Set after deserialization, so it overrides any type the item carried in its
                    // own JSON.
                    searchInfo.searchType = searchType;
                    searchResultWrapper.infoList.add(searchInfo);
                }
            }
            return searchResultWrapper;
        }
    }

    /**
     * 判断json数据含有某个字段值且不为null
     */
    public static boolean isValueNotNull(JsonObject jsonObject, String key) {
        // False for a null key or object, a missing key, or an explicit JSON null.
        return key != null && jsonObject != null && !jsonObject.isJsonNull() && jsonObject.has(key) && !jsonObject.get(key).isJsonNull();
    }

}
