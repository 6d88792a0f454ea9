/*
 * Builds PersonDetail objects from contact JSON and derives values from them. json2PersonDetail
 * returns a cached person when the object carries an id but no name. Otherwise it fills a new
 * PersonDetail field by field. json2PersonDetailOfPublicAccount runs that parse first and then
 * lays digital-user data over the result. getPersonExtIdById resolves an account through Cache,
 * and getPersonAvatar chooses between the raw photo URL and a 180-spec variant based on the
 * hasOpened bits.
 */
package com.dornemex.eas.eclite.model.helper;

import android.text.TextUtils;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.model.tools.JsonGetter;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.core.YzjFoundationConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于处理联系人中JSON数据和{@link PersonDetail}转换的工具类
 */
public final class PersonDetailTransformer {

    /**
     * 将一个存放联系人的JsonObject转换成PersonDetail对象
     */
    public static PersonDetail json2PersonDetail(JSONObject jsonObject) throws Exception {
        // An object with "id" and no "name" is treated as a bare reference to a person who may
        // already be in the cache.
        boolean isOnlyId = jsonObject.has("id") && !jsonObject.has("name");
        if (isOnlyId) {
            PersonDetail detail = Cache.getPersonDetailByPersonId(JsonGetter.getString(jsonObject,
                    "id"));
            // A cached person is returned with an empty pinyin. One not in the cache is parsed
            // from the object below, so it keeps at least its id.
            if (detail != null) {
                detail.pinyin = "";
                return detail;
            }
        }
        PersonDetail detail = new PersonDetail();
        detail.eName = JsonGetter.getString(jsonObject, "eName");
        // "safeShare" takes precedence over "share" whenever it is present. In both cases a
        // missing or non-boolean value defaults to true, which stores 1.
        if (jsonObject.has("safeShare")) {
            detail.share = jsonObject.optBoolean("safeShare", true) ? 1 : 0;
        } else {
            detail.share = jsonObject.optBoolean("share", true) ? 1 : 0;
        }
        detail.id = JsonGetter.getString(jsonObject, "id");
        detail.name = JsonGetter.getString(jsonObject, "name");
        detail.userName = JsonGetter.getString(jsonObject, "userName");
        detail.pinyin = JsonGetter.getString(jsonObject, "fullPinyin");
        detail.defaultPhone = JsonGetter.getString(jsonObject, "defaultPhone");
        detail.department = JsonGetter.getString(jsonObject, "department");
        detail.jobTitle = JsonGetter.getString(jsonObject, "jobTitle");
        detail.photoUrl = JsonGetter.getString(jsonObject, "photoUrl");
        detail.photoId = JsonGetter.getString(jsonObject, "photoId");
        // photoId is derived by encrypting photoUrl, or set to "" when there is no photoUrl, so
        // the value read on the line above is replaced.
        detail.photoId = StringUtils.isEmpty(detail.photoUrl) ? "" : EncryptUtils.encrypt(detail.photoUrl);
        detail.hasOpened = JsonGetter.getBoolean(jsonObject, "hasOpened") ? 1 : 0;
        detail.isHidePhone = JsonGetter.getInt(jsonObject, "isHidePhone");
        if (jsonObject.has("status")) {
            // 如果有status字段就覆盖掉hasOpened
            int status = JsonGetter.getInt(jsonObject, "status");
            // Status 0 maps hasOpened to -1. Any other status drops its low bit: for example,
            // status 5 (binary 101) gives hasOpened 2.
            if (status == 0) {
                detail.hasOpened = -1;
            } else {
                detail.hasOpened = status >> 1;
            }
        }
        // The raw status is stored as read, separately from the hasOpened mapping above.
        detail.status = JsonGetter.getInt(jsonObject, "status");
        if (jsonObject.has("activeTime")) {
            detail.activeTime = JsonGetter.getString(jsonObject, "activeTime");
        }
        detail.greeted = JsonGetter.getInt(jsonObject, "greeted");
        detail.clientId = JsonGetter.getString(jsonObject, "clientId");
        // menuStr keeps the raw "menu" text, while the loop below parses each array element into
        // an XtMenu and appends it to detail.menu. A JSON null menu leaves the list as it is. A
        // non-array menu makes getJSONArray throw, and the exception leaves this method.
        detail.menuStr = JsonGetter.getString(jsonObject, "menu");
        if (jsonObject.has("menu")) {
            if (!jsonObject.isNull("menu")) {
                JSONArray ja = jsonObject.getJSONArray("menu");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject menujo = ja.getJSONObject(i);
                    XtMenu xtMenu = XtMenu.parse(menujo);
                    detail.menu.add(xtMenu);
                }
            }
        }
        if (jsonObject.has("subscribe")) {
            // subscribe is stored inverted: true becomes 0 and false becomes 1.
            detail.subscribe = JsonGetter.getBoolean(jsonObject, "subscribe") ? 0 : 1;
        }
        if (jsonObject.has("fold")) {
            detail.fold = JsonGetter.getBoolean(jsonObject, "fold") ? 1 : 0;
        }
        if (jsonObject.has("manager")) {
            detail.manager = JsonGetter.getBoolean(jsonObject, "manager") ? 1 : 0;
        }
        // "isAdmin" replaces the manager value only when isPublicAccount() returns false for the
        // fields set so far. A non-numeric value reads as 0.
        if (jsonObject.has("isAdmin")) {
            if (!detail.isPublicAccount()) {
                detail.manager = jsonObject.optInt("isAdmin", 0);
            }
        }
        detail.reply = (JsonGetter.getBoolean(jsonObject, "reply") ? 1 : 0);
        detail.canUnsubscribe = (JsonGetter.getBoolean(jsonObject, "canUnsubscribe") ? 1 : 0);
        detail.note = JsonGetter.getString(jsonObject, "note");
        detail.wbUserId = JsonGetter.getString(jsonObject, "wbUserId");
        // These opt* reads give "" or 0 (false for canRejectMsg) when the key is missing.
        detail.eid = jsonObject.optString("eid");
        detail.oid = jsonObject.optString("oid");
        detail.gender = jsonObject.optInt("gender");
        detail.friendRemarks = jsonObject.optString("remark");
        detail.extstatus = jsonObject.optInt("extStatus");
        detail.orgFlagId = jsonObject.optString("orgFlagId");
        detail.orgFlagName = jsonObject.optString("orgFlagName");
        detail.empType = jsonObject.optString("empType");
        detail.canRejectMsg = jsonObject.optBoolean("canRejectMsg", false);
        detail.reject = JsonGetter.getBoolean(jsonObject, "reject");
        detail.pubAttribute = jsonObject.optInt("pubAttribute");
        detail.i18nNames = jsonObject.optString("i18nNames");
        detail.i18nNotes = jsonObject.optString("i18nNotes");
        return detail;
    }

    /**
     * 将人员ID转换为人员帐号
     *
     * @param personId 人员ID
     * @return 帐号
     */
    public static String getPersonExtIdById(String personId) {
        // Null or empty ids come back unchanged, and so do ids that already end with
        // EXT_PERSON_ID_SUFFIX.
        if (TextUtils.isEmpty(personId)) {
            return personId;
        }
        if (personId.endsWith(YzjFoundationConstants.EXT_PERSON_ID_SUFFIX)) {
            return personId;
        }
        // Any other id is resolved through the cached person's getPersonExtId. A person not in the
        // cache yields null.
        PersonDetail detail = Cache.getPersonDetailByPersonId(personId);
        return detail != null ? detail.getPersonExtId(detail) : null;
    }

    /**
     * 取得人员在客户端的用户头像，根据是否开通来判断用户头像是否要横切，person为null则返回null
     *
     * @param person 人员model
     * @return 用户头像
     */
    public static String getPersonAvatar(PersonDetail person) {
        if (person == null)
            return null;

        String photoUrl = person.photoUrl;
        int hasOpened = person.hasOpened;
        /* 1: 开通本地账号或关注  */
        boolean isHasOpen = hasOpened >= 0 && (hasOpened >> 2 & 1) == 1;

        String specImgUrl = ImageLoaderUtils.addSpecToUrl(photoUrl, 180);
        return isHasOpen ? photoUrl : specImgUrl;
    }

    /**
     * 将服务范围的JSONObject转换成PersonDetail
     */
    public static PersonDetail json2PersonDetailOfPublicAccount(JSONObject jsonObject) throws
            Exception {
        // The parse goes through json2PersonDetail first, so an id-only object can be returned
        // from the cache before the overlay below is applied.
        PersonDetail person = json2PersonDetail(jsonObject);
        // 判断是否为数字化员工
        boolean isDigitalPerson = JsonGetter.getBoolean(jsonObject, "digitalUser");
        if (isDigitalPerson) {
            // 1: 数字化员工
            person.setPersonType(1);
            // 数字化员工signature以及emoji需要解析解析digitalUserDesc
            try {
                // digitalUserDesc is itself a JSON string. If it is missing or malformed, new
                // JSONObject throws and the catch leaves the person with the fields from
                // json2PersonDetail, though personType stays 1.
                final String digitalUserDesc = jsonObject.optString("digitalUserDesc");
                final JSONObject jsonDes = new JSONObject(digitalUserDesc);
                final StatusInfo statusInfo = new StatusInfo();
                statusInfo.setEmoji(jsonDes.optString("emoji"));
                statusInfo.setStatus(jsonDes.optString("signature"));
                // Emoji and signature are packed into a StatusInfo and stored as Gson JSON. The
                // description's department, jobTitle and i18n values then replace the outer ones,
                // with "" for any missing key.
                final String workStatustJson = GsonHelper.getGson().toJson(statusInfo);
                person.workStatusJson = workStatustJson;
                person.department = jsonDes.optString("department");
                person.jobTitle = jsonDes.optString("jobTitle");
                person.i18nNames = jsonDes.optString("i18nNames");
                person.i18nNotes = jsonDes.optString("i18nNotes");
            } catch (JSONException e) {
            }

        }
        return person;
    }

}
