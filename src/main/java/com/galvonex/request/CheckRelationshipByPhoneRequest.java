package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonInfo;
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
 * 接口：通过手机号查询同事或外部联系人是否存在
 * 社区外部联系人相关接口
 */
public class CheckRelationshipByPhoneRequest extends PureJSONRequest<PersonInfo> {
    /** 类型(1:同事,2:外部联系人) */
    final int ColleagueType = 1;
    final int ExtFriendType = 2;

    /** 手机号 */
    private String phone;

    public CheckRelationshipByPhoneRequest(Response.Listener<PersonInfo> listener){
        super(UrlUtils.getDefaultServerUrl("openaccess/extcontact/checkRelationshipByPhone"), listener);
    }

    /**
     * Same appkey and signature headers as the other extcontact and newrest requests.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> hashMap = super.getHeaders();
        hashMap.put("appkey","eHVudG9uZw");
        hashMap.put("signature", EnvConfig.getHeaderSignature2());
        return hashMap;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("phone", phone);
        return object.toString();
    }

    /**
     * type 1 (colleague) yields a PersonInfo holding only the id, or null if personId is empty.
     * type 2 yields the first external contact. Any other type, including a missing one read as 0,
     * yields null. Malformed JSON is rethrown as ParseException, so it fails the request rather
     * than returning null.
     */
    @Override
    protected PersonInfo parse(String json) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int type = jsonObject.optInt("type");
            if (type == ColleagueType) {
                String personId = jsonObject.optString("personId");
                if (!TextUtils.isEmpty(personId)) {
                    PersonInfo person = new PersonInfo();
                    person.id = personId;
                    return person;
                }
            } else if (type == ExtFriendType) {
                return parsePersonInfo(jsonObject);
            }
            return null;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * Non-object entries in "extperson" are skipped. Returns null when the array is missing or
     * holds no objects; otherwise only the first entry is used.
     */
    private PersonInfo parsePersonInfo(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("extperson");
        if (jsonArray == null) {
            return null;
        }
        List<PersonInfo> personList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jo = jsonArray.optJSONObject(i);
            if (jo != null) {
                personList.add(new PersonInfo(jo));
            }
        }
        if (personList.isEmpty()) {
            return null;
        } else {
            return !personList.isEmpty() ? personList.get(0) : null;
        }
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
