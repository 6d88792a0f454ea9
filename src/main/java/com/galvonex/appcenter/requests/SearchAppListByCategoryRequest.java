/*
 * Loads apps grouped by category. It posts an empty JSON body with the fixed appkey and signature
 * headers and expects a top-level array of category objects. It builds one AppCategoryEntity per
 * object, holding its tag name, tag id, brand id, key and parsed app list. Any failure while
 * parsing discards the whole result as a ParseException.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.ui.entity.app.AppCategoryEntity;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分组返回应用(categories)
 *
 */

public class SearchAppListByCategoryRequest extends PureJSONRequest<List<AppCategoryEntity>> {

    @Override
    protected List<AppCategoryEntity> parse(String response) throws ParseException {
        try {
            JSONArray allArray = new JSONArray(response);
            List<AppCategoryEntity> data = new ArrayList<>();
            for (int i = 0; i < allArray.length(); i++) {
                // getJSONObject throws for an item that is not an object, so such an item fails
                // the whole parse instead of being skipped.
                JSONObject obj = allArray.getJSONObject(i);
                if (obj != null) {
                    String tagName = obj.optString("tagName");
                    // A missing tagId reads as 0, and missing string fields read as "".
                    int tagId = obj.optInt("tagId");
                    String brandId = obj.optString("brandId");
                    String key = obj.optString("key");
                    // Starts empty, so a category without "appList" still gets a non-null, empty
                    // list.
                    List<PortalModel> portal = new ArrayList();
                    JSONArray array = obj.optJSONArray("appList");
                    if (array != null) {
                        for (int j = 0; j < array.length(); j++) {
                            // Non-object items in appList are skipped; for example, [{...}, 5]
                            // yields one PortalModel.
                            if (array.optJSONObject(j) != null) {
                                portal.add(PortalModel.parse(array.optJSONObject(j)));
                            }
                        }
                    }
                    AppCategoryEntity entity = new AppCategoryEntity();
                    entity.setTagName(tagName);
                    entity.setTagId(tagId);
                    entity.setBrandId(brandId);
                    entity.setKey(key);
                    entity.setAppList(portal);
                    data.add(entity);
                }
            }
            return data;
        } catch (Exception e) {
            throw new com.galvonex.networksdk.exception.ParseException(e);
        }
    }

    public SearchAppListByCategoryRequest(Response.Listener<List<AppCategoryEntity>> listener) {
        super(UrlUtils.getDefaultServerUrl("/openaccess/lightapp/queryAppListWithCategory"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String,String> headers = super.getHeaders();
        headers.put("appkey","eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The body is always the empty object {}.
        JSONObject object = new JSONObject();
        return object.toString();
    }
}
