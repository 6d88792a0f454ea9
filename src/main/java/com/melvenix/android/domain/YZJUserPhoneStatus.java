/*
 * Turns a response's data array into a list of status entries, one per object item.
 */
package com.melvenix.android.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按手机号查询的用户状态（GetYZJUsersByPhonesResponse 的 data 数组的每一项）
 */
public class YZJUserPhoneStatus implements Serializable {

    /**
     * data 为 null 时返回 null；数组中不是对象的项跳过。
     */
    public static List<YZJUserPhoneStatus> getAllPhonesStatus(JSONArray data) {
        if (data == null) {
            return null;
        }
        List<YZJUserPhoneStatus> statuses = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            // optJSONObject gives null for items that are not objects, such as strings or numbers,
            // which the check below skips; for example [{}, "x", {}] gives two entries.
            JSONObject item = data.optJSONObject(i);
            if (item != null) {
                statuses.add(new YZJUserPhoneStatus());
            }
        }
        return statuses;
    }
}
