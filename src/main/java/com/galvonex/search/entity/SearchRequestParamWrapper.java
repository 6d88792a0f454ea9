/*
 * Carries the keyword, organization id, paging values and an optional JSON object of extra
 * parameters for one search call.
 */
package com.galvonex.search.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvonex.android.service.base.IProguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于搜索api执行时所需要的参数
 */
public class SearchRequestParamWrapper implements IProguard {
    public String keyword;//搜索关键字
    public String orgId;
    public int page;//分页时的页码

    public JSONObject extParam;//拓展参数包装

    public int pageSize;//分页时的每页的条数

    /**
     * 向拓展参数JSONObject中添加键值对值，不存在的话则创建
     */
    public JSONObject extPut(@NonNull String key, @Nullable Object value) {
        if (this.extParam == null) {
            this.extParam = new JSONObject();
        }
        try {
            // putOpt skips a null key or value, so a null value leaves any earlier entry in place;
            // a value org.json rejects, such as NaN, is dropped silently.
            this.extParam = this.extParam.putOpt(key, value);
        } catch (JSONException e) {
        }
        return this.extParam;
    }

}
