/*
 * Represents one person's work status as sent by the server. Both parsing constructors read the
 * same JSON keys, keep the JSON text in jsonObject for storage, and turn a literal "null" emoji
 * into an empty string. When the app language is not Chinese, they replace status with status_en
 * if that holds a real value. equals treats two statuses of the same non-empty type as equal
 * unless both carry differing status text, and valid checks that endDate lies after the current
 * time.
 */
package com.galvonex.contact.status.domain;

import android.text.TextUtils;

import com.galvonex.language.AppLanguageManager;
import com.galvonex.utils.TimeValidUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class StatusInfo implements Serializable{
    private String eid;
    private String personId;
    private String status;
    private String status_en;
    private String emoji;
    private String endDate;
    private String type;
    /**
     * JSON text of the whole entry; this is what gets written to workStatusJson in the person
     * cache.
     */
    private String jsonObject;

    public static final String SYSTEM ="system";
    public static final String CUSTOMER ="custom";
    public static final String THIRD ="third";
    private String fromType;

    public String getEid() {
        return eid;
    }

    public String getEmoji() {
        return emoji;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getJsonObject() {
        return jsonObject;
    }

    public String getPersonId() {
        return personId;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_en() {
        return status_en;
    }

    public String getType() {
        return type;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setJsonObject(String jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus_en(String status_en) {
        this.status_en = status_en;
    }

    public void setType(String type) {
        this.type = type;
    }

    public StatusInfo() {
    }

    public StatusInfo(JSONObject json) {
        if (null!=json){
            eid = json.optString("eid");
            personId = json.optString("personId");
            status = json.optString("status");
            emoji = json.optString("emoji");
            type = json.optString("type");
            status_en = json.optString("status_en");
            endDate = json.optString("endDate");
            // toString re-serializes the parsed object, so key order and spacing may differ from
            // the text received.
            jsonObject = json.toString();

            if(!TextUtils.isEmpty(emoji)){
                // optString returns the text "null" for a JSON null, so that text is cleared here.
                if(TextUtils.equals(emoji,"null")){
                    emoji = "";
                }
            }
            // Example: with a non-Chinese language, status "A" and status_en "B" leave status "B";
            // a status_en of "" or "null" keeps "A".
            if(!AppLanguageManager.isChinese()){
                if(!TextUtils.isEmpty(status_en)){
                    if(status_en.equals("null")){

                    }else{
                        status = status_en;
                    }
                }
            }
        }
    }

    /**
     * Unlike the JSONObject constructor, jsonObject keeps the given text unchanged, and text that
     * is not valid JSON is swallowed, leaving every field null.
     */
    public StatusInfo(String info) {
        try {
            JSONObject json = new JSONObject(info);
            eid = json.optString("eid");
            personId = json.optString("personId");
            status = json.optString("status");
            emoji = json.optString("emoji");
            type = json.optString("type");
            status_en = json.optString("status_en");
            endDate = json.optString("endDate");
            jsonObject = info;

            if(!TextUtils.isEmpty(emoji)){
                if(TextUtils.equals(emoji,"null")){
                    emoji = "";
                }
            }
            if(!AppLanguageManager.isChinese()){
                if(!TextUtils.isEmpty(status_en)){
                    if(status_en.equals("null")){

                    }else{
                        status = status_en;
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof StatusInfo){
            StatusInfo info = (StatusInfo) o;
            // Example: two entries of type "system" with statuses "X" and "Y" are unequal, while
            // if either status is empty they are equal; when a type is empty or the types differ,
            // identity comparison decides.
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(info.type) && type.equals(info.type)) {
                if (!TextUtils.isEmpty(status) && !TextUtils.isEmpty(info.status)) {
                    return status.equals(info.status);
                } else {
                    return true;
                }
            }
        }
        return super.equals(o);
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public boolean valid() {
        String endDate = this.getEndDate();
        // The status counts as valid only while TimeValidUtils reports endDate as later than now.
        return TimeValidUtils.instance.isAfterNow(endDate);
    }
}
