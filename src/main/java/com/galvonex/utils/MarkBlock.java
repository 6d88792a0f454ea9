/*
 * MarkBlock holds one marked span of a message text, given by start and length, together with the
 * data for link, cue, entry, expert and other kinds of marks. parseJson fills it from a JSON
 * object and toJSONObject writes it back. Cue, entry and expert types take their own branches in
 * both directions and pack extra keys into the data string as nested JSON text. The Parcel
 * constructor, readFromParcel and writeToParcel carry most fields across Android Parcels in one
 * fixed order. compareTo sorts blocks by start, and equals treats null and empty strings as the
 * same value.
 */
package com.galvonex.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.core.foundation.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要用于存放链接信息
 */
public class MarkBlock implements IProguard, Comparable<MarkBlock>, Parcelable ,Cloneable,Serializable {

    /**
     * Values compared against type. parseJson and toJSONObject give TYPE_CUE, TYPE_ENTRY and
     * TYPE_EXPERT their own branches, and isLinkIndentify tests TYPE_LINK_INDENTIFY; every other
     * value takes the flat link path.
     */
    public static final String TYPE_LINK = "link";
    public static final String TYPE_EXPERT = "expert";
    public static final String TYPE_ENTRY = "entry";
    public static final String TYPE_CUE = "cue";
    /**
     * Values for subtype. SUBTYPE_SKILL and SUBTYPE_AI_PRODUCT steer the cue branches. parseJson
     * compares against the literal "aiProduct", which is the same text as SUBTYPE_AI_PRODUCT.
     */
    public static final String SUBTYPE_USER = "user";
    public static final String SUBTYPE_ORGANIZATION = "org";
    public static final String SUBTYPE_GROUP = "group";
    public static final String SUBTYPE_QUICK_ENTRY = "quickEntry";
    public static final String SUBTYPE_SKILL = "skill";
    public static final String SUBTYPE_SUMMON_EXPERT = "summonExpert";
    public static final String SUBTYPE_AI_PRODUCT = "aiProduct";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_LOCAL_REPLY = "reply";
    public static final String TYPE_AT = "at";
    public static final String TYPE_ANDROID_LOCAL_REPLY = "__android_local_reply";
    public static final String TYPE_LOCAL_WEBLINK = "webLink";
    public static final String TYPE_LOCAL_SMILE = "smile";
    public static final String TYPE_LINK_INDENTIFY = "linkindentify";
    /**
     * 序列化为json时,originStart/originLength 不为 -1 则优先于 start/length
     */
    private int start;
    /**
     * Paired with start to mark the span. toJSONObject writes originLength in its place whenever
     * that is not -1.
     */
    private int length;
    /**
     * -1 means unset, in which case JSON output falls back to start and length. Both values are
     * carried in the Parcel.
     */
    private int originStart = -1;
    private int originLength = -1;
    /**
     * Compared in equals and hashCode, but not written to the Parcel or to JSON, so a parceled
     * copy starts at 0 again.
     */
    private int prefixLength = 0;
    /**
     * parseJson never sets this. hashCode calls its hashCode directly, so it must not become null.
     */
    private String originUrl = "";
    /**
     * setType has no null guard, unlike setSubtype. hashCode dereferences this field directly.
     */
    private String type = "";
    private String subtype = "";
    /**
     * Reached only through its getter and setter. It is not parceled, not compared in equals and
     * not written to JSON.
     */
    private String localType ="";
    /**
     * For cue aiProduct, entry and expert blocks, parseJson replaces the raw "data" value with a
     * JSON text that the write helpers parse again. Other types keep the raw string.
     */
    private String data = "";
    private String urlmb = "";
    private String urlpc = "";
    private String appid = "";
    private String title = "";
    private String contentText = "";
    private String source = "";
    private String contentImgUrl = "";
    private String guid = "";
    /**
     * Read from and written to the nested "params" object, not the top level of the JSON.
     */
    private String password = "";
    /**
     * -1 means unset. isWithTitleLen compares it against originLength.
     */
    private int withTitleLength =-1;
    private String uuid = "";
    private String uuidKeyword = "";
    private int reminder = 0;
    private String userId = "";
    private String jobNo = "";

    /**
     * Written to JSON only when both are positive, so a 0x0 or unset size is left out.
     */
    private int w,h;

    /***
     * 控制链接是否展示，"0",1
     */
    private int hideIcon;
    /**
     * Reached only through its accessors. It is not parceled, compared or serialized.
     */
    private int end ;

    public MarkBlock() {
    }

    public int getOriginStart() {
        return originStart;
    }

    public void setOriginStart(int originStart) {
        this.originStart = originStart;
    }

    public int getOriginLength() {
        return originLength;
    }

    public void setOriginLength(int originLength) {
        this.originLength = originLength;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getLocalType() {
        return localType;
    }

    public void setLocalType(String localType) {
        this.localType = localType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        // Maps null to "" so the TextUtils and equals checks on subtype never see null.
        this.subtype = subtype == null ? "" : subtype;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUrlmb() {
        return urlmb;
    }

    public void setUrlmb(String urlmb) {
        this.urlmb = urlmb;
    }

    public String getUrlpc() {
        return urlpc;
    }

    public void setUrlpc(String urlpc) {
        this.urlpc = urlpc;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getContentImgUrl() {
        return contentImgUrl;
    }

    public void setContentImgUrl(String contentImgUrl) {
        this.contentImgUrl = contentImgUrl;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getHideIcon() {
        return hideIcon;
    }

    public void setHideIcon(int hideIcon) {
        this.hideIcon = hideIcon;
    }

    public int getWithTitleLength() {
        return withTitleLength;
    }

    public void setWithTitleLength(int text) {
        this.withTitleLength = text;
    }

    public int getPrefixLength() {
        return prefixLength;
    }

    public void setPrefixLength(int prefixLength) {
        this.prefixLength = prefixLength;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String orginUrl) {
        this.originUrl = orginUrl;
    }
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuidKeyword() {
        return uuidKeyword;
    }

    public void setUuidKeyword(String uuidKeyword) {
        this.uuidKeyword = uuidKeyword;
    }

    public int getReminder() {
        return reminder;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getJobNo() {
        return jobNo;
    }

    public void setJobNo(String jobNo) {
        this.jobNo = jobNo;
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares the same personDetail reference.
        // The String fields are immutable, so sharing them is harmless.
        return super.clone();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. localType, prefixLength,
     * originUrl, end and personDetail are not in the Parcel and keep their field defaults.
     */
    protected MarkBlock(Parcel in) {
        start = in.readInt();
        length = in.readInt();
        originStart = in.readInt();
        originLength = in.readInt();
        type = in.readString();
        subtype = in.readString();
        data = in.readString();
        urlmb = in.readString();
        urlpc = in.readString();
        appid = in.readString();
        title = in.readString();
        contentText = in.readString();
        source = in.readString();
        contentImgUrl = in.readString();
        guid = in.readString();
        password = in.readString();
        withTitleLength = in.readInt();
        w = in.readInt();
        h = in.readInt();
        hideIcon = in.readInt();
        uuid = in.readString();
        uuidKeyword = in.readString();
        reminder = in.readInt();
        userId = in.readString();
        jobNo = in.readString();
    }

    /**
     * Lets Android rebuild a MarkBlock, or an array of them, from a Parcel through the protected
     * constructor.
     */
    public static final Creator<MarkBlock> CREATOR = new Creator<MarkBlock>() {
        @Override
        public MarkBlock createFromParcel(Parcel in) {
            return new MarkBlock(in);
        }

        @Override
        public MarkBlock[] newArray(int size) {
            return new MarkBlock[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor and readFromParcel exactly. A new field has
        // to go into all three at the same position, or every later read shifts onto the wrong
        // field.
        dest.writeInt(start);
        dest.writeInt(length);
        dest.writeInt(originStart);
        dest.writeInt(originLength);
        dest.writeString(type);
        dest.writeString(subtype);
        dest.writeString(data);
        dest.writeString(urlmb);
        dest.writeString(urlpc);
        dest.writeString(appid);
        dest.writeString(title);
        dest.writeString(contentText);
        dest.writeString(source);
        dest.writeString(contentImgUrl);
        dest.writeString(guid);
        dest.writeString(password);
        dest.writeInt(withTitleLength);
        dest.writeInt(w);
        dest.writeInt(h);
        dest.writeInt(hideIcon);
        dest.writeString(uuid);
        dest.writeString(uuidKeyword);
        dest.writeInt(reminder);
        dest.writeString(userId);
        dest.writeString(jobNo);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Refills an existing instance in the same order as the constructor. Fields that are not in
     * the Parcel keep whatever values this instance already had; they are not reset.
     */
    public void readFromParcel(Parcel in) {
        start = in.readInt();
        length = in.readInt();
        originStart = in.readInt();
        originLength = in.readInt();
        type = in.readString();
        subtype = in.readString();
        data = in.readString();
        urlmb = in.readString();
        urlpc = in.readString();
        appid = in.readString();
        title = in.readString();
        contentText = in.readString();
        source = in.readString();
        contentImgUrl = in.readString();
        guid = in.readString();
        password = in.readString();
        withTitleLength = in.readInt();
        w = in.readInt();
        h = in.readInt();
        hideIcon = in.readInt();
        uuid = in.readString();
        uuidKeyword = in.readString();
        reminder = in.readInt();
        userId = in.readString();
        jobNo = in.readString();
    }

    /**
     * 从json中填充属性
     */
    public void parseJson(JSONObject json) {
        // Type is set first because every branch below tests the field. optString gives "" and
        // optInt gives 0 for a missing key, so start, length and data are always overwritten, for
        // every type.
        setType(json.optString("type"));
        setData(json.optString("data"));
        setStart(json.optInt("start"));
        setLength(json.optInt("length"));

        // Cue blocks read only the cue keys and then return. Link fields such as urls, w and h
        // keep their previous values.
        if(TYPE_CUE.equals(type)){
            setSubtype(json.optString("subtype"));
            // For an AI product, fileName is preferred and name is the fallback. For example,
            // {"fileId":"f1","name":"a.txt"} gives title "a.txt" and data holding fileId "f1",
            // artifactId "", sourceTaskId "" and fileName "a.txt". writeCueJson spreads these keys
            // back out.
            if (TextUtils.equals(subtype, "aiProduct")) {
                String fileName = json.optString("fileName");
                if (TextUtils.isEmpty(fileName)) {
                    fileName = json.optString("name");
                }
                setTitle(fileName);
                // 组合 data JSON
                JSONObject dataJson = new JSONObject();
                // put declares JSONException, so the catch is needed. If it is hit, data keeps
                // whatever keys were added before the failure.
                try {
                    dataJson.put("fileId", json.optString("fileId"));
                    dataJson.put("artifactId", json.optString("artifactId"));
                    dataJson.put("sourceTaskId", json.optString("sourceTaskId"));
                    dataJson.put("fileName", fileName);
                } catch (JSONException ignore) {
                }
                setData(dataJson.toString());
                setJobNo(json.optString("jobNo"));

            }else{
                // Other cue subtypes keep data as the raw "data" string. Only skill cues also keep
                // source, which writeCueJson writes back trimmed.
                setTitle(json.optString("name"));
                setJobNo(json.optString("jobNo"));
                if (TextUtils.equals(subtype, SUBTYPE_SKILL)) {
                    setSource(json.optString("source"));
                }
            }
            return;
        }

        // Metadata comes from "dataJson" and falls back to "data". It may be an object or a JSON
        // string, and a string that does not parse leaves metaJson null. In that case data keeps
        // the raw "data" value set above.
        if (TYPE_ENTRY.equals(type)) {
            setSubtype(json.optString("subtype"));
            String entryName = json.optString("name");
            Object dataJsonValue = json.opt("dataJson");
            // json.opt returns null for an absent key, which triggers the fallback.
            if (dataJsonValue == null) {
                dataJsonValue = json.opt("data");
            }
            JSONObject metaJson = null;
            if (dataJsonValue instanceof JSONObject) {
                metaJson = (JSONObject) dataJsonValue;
            } else if (dataJsonValue instanceof String && !TextUtils.isEmpty((String) dataJsonValue)) {
                try {
                    metaJson = new JSONObject((String) dataJsonValue);
                } catch (JSONException ignore) {
                }
            }
            // title changes only when name is non-empty, so an existing title survives a block
            // without a name.
            if (!TextUtils.isEmpty(entryName)) {
                setTitle(entryName);
            }
            if (metaJson != null) {
                // Only entryKey and iconUrl are kept. Any other metadata key is dropped from data.
                JSONObject realData = new JSONObject();
                try {
                    if (metaJson.has("entryKey")) {
                        realData.put("entryKey", metaJson.optString("entryKey"));
                    }
                    if (metaJson.has("iconUrl")) {
                        realData.put("iconUrl", metaJson.optString("iconUrl"));
                    }
                } catch (JSONException ignore) {
                }
                setData(realData.toString());
            }
            return;
        }

        // The raw "data" value is the expert id. data is always replaced by a JSON text, which is
        // "{}" when there is no id and no metadata. For example, data "e9" with dataJson
        // {"expertType":"t"} gives data {"id":"e9","expertType":"t"}.
        if (TYPE_EXPERT.equals(type)) {
            setSubtype(json.optString("subtype"));
            String expertName = json.optString("name");
            if (!TextUtils.isEmpty(expertName)) {
                setTitle(expertName);
            }
            String expertId = json.optString("data");
            JSONObject metaJson = null;
            Object dataJsonValue = json.opt("dataJson");
            if (dataJsonValue instanceof JSONObject) {
                metaJson = (JSONObject) dataJsonValue;
            } else if (dataJsonValue instanceof String && !TextUtils.isEmpty((String) dataJsonValue)) {
                try {
                    metaJson = new JSONObject((String) dataJsonValue);
                } catch (JSONException ignore) {
                }
            }
            JSONObject dataObj = new JSONObject();
            try {
                if (!TextUtils.isEmpty(expertId)) {
                    dataObj.put("id", expertId);
                }
                if (metaJson != null) {
                    if (metaJson.has("expertType")) {
                        dataObj.put("expertType", metaJson.optString("expertType"));
                    }
                    if (metaJson.has("expertName")) {
                        dataObj.put("expertName", metaJson.optString("expertName"));
                    }
                }
            } catch (JSONException ignore) {
            }
            setData(dataObj.toString());
            return;
        }

        // Link and other non-branch types take the flat fields from here on.
        setW(json.optInt("w"));
        setH(json.optInt("h"));
        // The boolean becomes 1 or 0, and toJSONObject writes the int back.
        setHideIcon(json.optBoolean("hideIcon", false) ? 1 : 0);
        setUrlpc(json.optString("urlpc"));
        setUrlmb(json.optString("urlmb"));
        setAppid(json.optString("appid"));
        setTitle(json.optString("title"));
        setContentText(json.optString("contentText"));
        setSource(json.optString("source"));
        setContentImgUrl(json.optString("contentImgUrl"));
        JSONObject param = json.optJSONObject("params");
        if (null != param) {
            // isNull is also true for a missing key, so guid and password change only when params
            // carries a real value for them. Otherwise the current values stay.
            if (!param.isNull("guid"))
                setGuid(param.optString("guid"));
            if (!param.isNull("password"))
                setPassword(param.optString("password"));
        }
        setReminder(json.optInt("reminder"));
        setUserId(json.optString("userId"));
        setUuid(json.optString("uuid"));

    }

    /**
     * 转为json
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // The origin values win when set. For example, start 10 with originStart 4 writes
            // "start": 4, while originStart -1 writes 10.
            json.put("start", originStart == -1 ? start : originStart);
            json.put("length", originLength == -1 ? length : originLength);
            json.put("type", type);
            // data is written before the branch check. The entry and expert helpers, and the cue
            // helper for aiProduct, remove or replace this key.
            json.put("data", data);
            // Each helper returns straight away, so cue, entry and expert output never contains
            // urls, params, w or h.
            if (TYPE_CUE.equals(type)) {
                writeCueJson(json);
                return json;
            } else if (TYPE_ENTRY.equals(type)) {
                writeEntryJson(json);
                return json;
            } else if (TYPE_EXPERT.equals(type)) {
                writeExpertJson(json);
                return json;
            }
            json.put("urlmb", urlmb);
            json.put("urlpc", urlpc);
            json.put("appid", appid);
            json.put("title", title);
            json.put("contentText", contentText);
            json.put("source", source);
            json.put("contentImgUrl", contentImgUrl);
            json.put("hideIcon",hideIcon);

            //提醒设置参数
            json.put("reminder",reminder);
            json.put("userId",userId);
            json.put("uuid",uuid);

            // Person fields are added only when a personDetail is set and its emp type equals
            // "A1".
            if(personDetail != null && "A1".equals(personDetail.getEmpType())){
                json.put("personId",personDetail.id);
                json.put("jobNo",personDetail.jobNo);
                json.put("name",personDetail.name);
                json.put("eid",personDetail.eid);
                json.put("empType",personDetail.getEmpType());
            }

            JSONObject param=new JSONObject();
            // params is always written. Empty or null guid and password become "".
            param.put("guid", StringUtils.isEmpty(guid)?"":guid);
            param.put("password",StringUtils.isEmpty(password)?"":password);
            json.put("params",param);

            if (w > 0 && h > 0) {
                json.put("w", w);
                json.put("h", h);
            }
        } catch (JSONException e) {
        }
        return json;
    }

    private void writeCueJson(JSONObject json) throws JSONException {
        // subtype is always written for cue blocks, even when it is empty.
        json.put("subtype", subtype);

        if (TextUtils.equals(subtype, SUBTYPE_AI_PRODUCT)) {
            // For an AI product, the data text written to JSON is parsed back, and its keys become
            // top-level fields in place of "data". If data is not JSON, the whole string is taken
            // as fileId. For example, data "f1" and title "a.txt" write fileId "f1" and fileName
            // "a.txt".
            json.remove("data");
            JSONObject dataJson = null;
            if (!TextUtils.isEmpty(data)) {
                try {
                    dataJson = new JSONObject(data);
                } catch (JSONException ignore) {
                }
            }
            String fileId = dataJson != null ? dataJson.optString("fileId") : data;
            String artifactId = dataJson != null ? dataJson.optString("artifactId") : "";
            String sourceTaskId = dataJson != null ? dataJson.optString("sourceTaskId") : "";
            String fileName = dataJson != null ? dataJson.optString("fileName") : "";
            // fileName falls back to title, matching parseJson, which stored the chosen name in
            // both places.
            if (TextUtils.isEmpty(fileName)) {
                fileName = title;
            }
            if (!TextUtils.isEmpty(fileId)) {
                json.put("fileId", fileId);
            }
            if (!TextUtils.isEmpty(artifactId)) {
                json.put("artifactId", artifactId);
            }
            if (!TextUtils.isEmpty(sourceTaskId)) {
                json.put("sourceTaskId", sourceTaskId);
            }
            if (!TextUtils.isEmpty(fileName)) {
                json.put("fileName", fileName);
            }
            return;
        }
        // Empty values are left out rather than written as "". The skill source is trimmed.
        if (!TextUtils.isEmpty(title)) {
            json.put("name", title);
        }
        if (!TextUtils.isEmpty(jobNo)) {
            json.put("jobNo",jobNo);
        }
        if (TextUtils.equals(subtype, SUBTYPE_SKILL) && !TextUtils.isEmpty(source)) {
            json.put("source", source.trim());
        }
    }

    private void writeEntryJson(JSONObject json) throws JSONException {
        // The flat "data" key is replaced with a "dataJson" object that holds only entryKey and
        // iconUrl, mirroring parseJson. name comes from title, or from a "name" key inside data
        // when title is empty.
        json.remove("data");
        json.put("subtype", subtype);
        String entryName = title;
        JSONObject dataObj = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                dataObj = new JSONObject(data);
            } catch (JSONException ignore) {
            }
        }
        if (TextUtils.isEmpty(entryName) && dataObj != null) {
            entryName = dataObj.optString("name");
        }
        if (!TextUtils.isEmpty(entryName)) {
            json.put("name", entryName);
        }
        JSONObject realData = new JSONObject();
        if (dataObj != null) {
            if (dataObj.has("entryKey")) {
                realData.put("entryKey", dataObj.optString("entryKey"));
            }
            if (dataObj.has("iconUrl")) {
                realData.put("iconUrl", dataObj.optString("iconUrl"));
            }
        }
        // dataJson is left out entirely when data held neither key or was not JSON.
        if (realData.length() > 0) {
            json.put("dataJson", realData);
        }
    }

    private void writeExpertJson(JSONObject json) throws JSONException {
        // Reverses the expert branch of parseJson. The id moves from data back to the top-level
        // "data" key, and expertType and expertName go into "dataJson". When data is not JSON, the
        // whole string is used as the id.
        json.remove("data");
        json.put("subtype", subtype);
        if (!TextUtils.isEmpty(title)) {
            json.put("name", title);
        }
        JSONObject dataJson = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                dataJson = new JSONObject(data);
            } catch (JSONException ignore) {
            }
        }
        String expertId = dataJson != null ? dataJson.optString("id") : data;
        if (!TextUtils.isEmpty(expertId)) {
            json.put("data", expertId);
        }
        JSONObject realData = new JSONObject();
        if (dataJson != null) {
            if (dataJson.has("expertType")) {
                realData.put("expertType", dataJson.optString("expertType"));
            }
            if (dataJson.has("expertName")) {
                realData.put("expertName", dataJson.optString("expertName"));
            }
        }
        if (realData.length() > 0) {
            json.put("dataJson", realData);
        }
    }

    @Override
    public String toString() {
        // Covers the parceled fields plus originUrl. localType, prefixLength, end and personDetail
        // are not shown.
        return "MarkBlock{" +
                "start=" + start +
                ", length=" + length +
                ", originStart=" + originStart +
                ", originLength=" + originLength +
                ", originUrl=" + originUrl +
                ", type='" + type + '\'' +
                ", subtype='" + subtype + '\'' +
                ", data='" + data + '\'' +
                ", urlmb='" + urlmb + '\'' +
                ", urlpc='" + urlpc + '\'' +
                ", appid='" + appid + '\'' +
                ", title='" + title + '\'' +
                ", contentText='" + contentText + '\'' +
                ", source='" + source + '\'' +
                ", contentImgUrl='" + contentImgUrl + '\'' +
                ", guid='" + guid + '\'' +
                ", password='" + password + '\'' +
                ", withTitleLength='" + withTitleLength + '\'' +
                ", w=" + w +
                ", h=" + h +
                ", hideIcon=" + hideIcon+
                ", uuid=" + uuid+
                ", uuidKeyWord=" + uuidKeyword+
                ", reminder=" + reminder+
                ", userId=" + userId+
                ", jobNo=" + jobNo+
                '}';
    }

    @Override
    public int compareTo(MarkBlock another) {
        // Orders blocks by ascending start. For example, 3 against 8 gives -5. Blocks with the
        // same start compare as 0 even when equals is false.
        return start - another.start;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so a subclass instance never equals a MarkBlock.
        if (o == null || getClass() != o.getClass()) return false;

        MarkBlock that = (MarkBlock) o;

        if (start != that.start) return false;
        if (length != that.length) return false;
        if (withTitleLength != that.withTitleLength) return false;
        if (originStart != that.originStart) return false;
        if (originLength != that.originLength) return false;
        if (prefixLength != that.prefixLength) return false;
        if (w != that.w) return false;
        if (h != that.h) return false;
        // Strings go through sameText, so null and "" count as equal. localType, end and
        // personDetail are not compared.
        if (!sameText(originUrl, that.originUrl)) return false;
        if (!sameText(type, that.type)) return false;
        if (!sameText(subtype, that.subtype)) return false;
        if (!sameText(data, that.data)) return false;
        if (!sameText(urlmb, that.urlmb)) return false;
        if (!sameText(urlpc, that.urlpc)) return false;
        if (!sameText(appid, that.appid)) return false;
        if (!sameText(title, that.title)) return false;
        if (!sameText(contentText, that.contentText)) return false;
        if (!sameText(source, that.source)) return false;
        if (!sameText(guid, that.guid)) return false;
        if (!sameText(password, that.password)) return false;
        if (hideIcon != that.hideIcon) return false;

        if (!sameText(uuid, that.uuid)) return false;
        if (!sameText(uuidKeyword, that.uuidKeyword)) return false;
        if (reminder != that.reminder) return false;
        if (!sameText(userId, that.userId)) return false;
        if (!sameText(jobNo, that.jobNo)) return false;

        return sameText(contentImgUrl, that.contentImgUrl);
    }

    private static boolean sameText(String a, String b) {
        // An empty or null a matches only an empty or null b. Otherwise it uses plain
        // String.equals.
        return TextUtils.isEmpty(a) ? TextUtils.isEmpty(b) : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. A null string adds 0, and "".hashCode() is also 0, so
        // blocks that sameText treats as equal get the same hash. originUrl and type are hashed
        // without a null check.
        int result = start;
        result = 31 * result + length;
        result = 31 * result + withTitleLength;
        result = 31 * result + originStart;
        result = 31 * result + originLength;
        result = 31 * result + prefixLength;
        result = 31 * result + originUrl.hashCode();
        result = 31 * result + type.hashCode();
        result = 31 * result + (subtype != null ? subtype.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (urlmb != null ? urlmb.hashCode() : 0);
        result = 31 * result + (urlpc != null ? urlpc.hashCode() : 0);
        result = 31 * result + (appid != null ? appid.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (contentText != null ? contentText.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (guid != null ? guid.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + (contentImgUrl != null ? contentImgUrl.hashCode() : 0);
        result = 31 * result + w;
        result = 31 * result + h;
        result = 31 * result + hideIcon;
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        result = 31 * result + (uuidKeyword != null ? uuidKeyword.hashCode() : 0);
        result = 31 * result + reminder;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (jobNo != null ? jobNo.hashCode() : 0);
        return result;
    }

    /**
     * Copies display and link fields from newBlock. It leaves type, subtype, data, w, h,
     * withTitleLength, the origin values and prefixLength untouched. start and length are copied
     * only when isCopyLengthStart is true. A null newBlock changes nothing.
     */
    public void copyCache(MarkBlock newBlock, boolean isCopyLengthStart) {
        if (newBlock != null) {
            setUrlmb(newBlock.getUrlmb());
            setUrlpc(newBlock.getUrlpc());
            setAppid(newBlock.getAppid());
            setTitle(newBlock.getTitle());
            setContentImgUrl(newBlock.getContentImgUrl());
            setContentText(newBlock.getContentText());
            setSource(newBlock.getSource());
            setGuid(newBlock.getGuid());
            setPassword(newBlock.getPassword());
            setHideIcon(newBlock.getHideIcon());

            setUuid(newBlock.getUuid());
            setUuidKeyword(newBlock.getUuidKeyword());
            setReminder(newBlock.getReminder());
            setUserId(newBlock.getUserId());
            setJobNo(newBlock.getJobNo());
            if (isCopyLengthStart) {
                setStart(newBlock.getStart());
                setLength(newBlock.getLength());
            }
        }
    }

    public boolean titleNotEmpty() {
        return !TextUtils.isEmpty(title);
    }

    public boolean isWithTitleLen() {
        // True only when withTitleLength is set and larger than originLength. For example,
        // originLength 20 and withTitleLength 35 give true, and withTitleLength -1 gives false.
        return withTitleLength != -1 && withTitleLength > originLength;
    }

    public boolean isShimo() {
        // Matches source "shimo_v2" or "shimo". isDoc and isWithTitle both return this same
        // result.
        return "shimo_v2".equals(source) || isShimoOrigin();
    }
    public boolean isDoc() {
        return isShimo();
    }

    public boolean isShimoOrigin() {
        return "shimo".equals(source);
    }

    public boolean isWithTitle() {
        return  isShimo();
    }

    public int getResId() {
        // The doc check comes first, so a "robot" source picks the robot link text only when the
        // block is not a doc. All other blocks get the plain link string.
        return isDoc() ? R.string.core_doc_link :( isRobotLink()?R.string.core_robot_link: R.string.core_link);
    }
    public boolean isLinkIndentify() {
        return TYPE_LINK_INDENTIFY.equals(type);
    }

    public boolean isRobotLink() {
        return "robot".equals(source);
    }

    /**
     * Public and set only through setPersonDetail. It is read only by toJSONObject and is not
     * parceled or compared.
     */
    public PersonDetail personDetail;

    public void setPersonDetail(PersonDetail person) {
         personDetail = person;
    }
}
