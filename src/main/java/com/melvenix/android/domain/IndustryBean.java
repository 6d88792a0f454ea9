package com.melvenix.android.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An entry of a pick list when a company is created: an industry, a kind of business or a
 * company size.
 */
public class IndustryBean implements Serializable {
    public String name;

    /**
     * The entries of the array: objects with a "name", or plain names. An absent array gives an
     * empty list.
     */
    public static List<IndustryBean> getIndustryBeanList(JSONArray array) {
        List<IndustryBean> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            IndustryBean bean = new IndustryBean();
            if (item instanceof JSONObject) {
                bean.name = ((JSONObject) item).optString("name");
            } else if (item != null && item != JSONObject.NULL) {
                bean.name = item.toString();
            } else {
                continue;
            }
            list.add(bean);
        }
        return list;
    }
}
