/*
 * Holds one phone-book contact and builds its upload JSON, with the numbers copied into an array
 * in list order.
 */
package com.melvenix.android.domain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录中的一个联系人：姓名和其全部号码
 */
public class ContactPerson implements Serializable {
    public String name;
    /**
     * Starts as an empty list, so toJson needs no null check; a contact with no numbers gives an
     * empty phones array.
     */
    public List<String> phones = new ArrayList<>();

    /**
     * The form in which contacts are uploaded: {"name": ..., "phones": [...]}.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name == null ? "" : name);
        JSONArray array = new JSONArray();
        for (String phone : phones) {
            array.put(phone);
        }
        json.put("phones", array);
        return json;
    }
}
