/*
 * Carries a chat group's banner record. Its display fields come from a JSON params string.
 * parseParam must run after setParams to fill content, title, the links, device and the mark-block
 * list; until then those fields keep whatever was set directly or their defaults. afterUpdateTime
 * orders two banners by numeric updateTime, and a time that does not parse as a long counts as 0.
 */
package com.galvonex.domain;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.utils.MarkBlock;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatBannerBean implements Serializable {
    private static final long serialVersionUID = 9103318155226652092L;
    private long closeTime;
    private boolean deleted;
    private String extendUpdateTime;
    private String groupId;
    private PersonDetail modifierDetail;
    private PersonDetail personDetail;
    private String dynamicType;
    private String personId;
    private String createTime;
    private String sourceId;
    private String params;
    private String content;
    private List<MarkBlock> contentMarkBlockList;
    private String title;
    private String lightAppId;
    private String thumbUrl;
    private String webpageUrl;
    private String primaryContent;
    private String contentUrl;
    private String modifierId;
    private String updateTime;
    private String localParams;
    /**
     * -1 is the value before parseParam runs, and also the value used when params has no usable
     * device key.
     */
    private int device = -1;
    private String urlMb;
    private String urlPC;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Reads the array at param.content inside the parsed params and passes its JSON text to
     * MarkBlockHelper. If the object, param or content is missing, the existing list is left as it
     * was.
     */
    private void parsContentMarkBlock(JSONObject jsonObject) {
        JSONArray optJSONArray;
        if (jsonObject == null) {
            return;
        }
        JSONObject optJSONObject = jsonObject.optJSONObject("param");
        if (optJSONObject == null || (optJSONArray = optJSONObject.optJSONArray("content")) == null) {
            return;
        }
        this.contentMarkBlockList = MarkBlockHelper.parseMarkBlocksFromJson(optJSONArray.toString());
    }

    /**
     * Long.parseLong throws NumberFormatException for null, empty or non-numeric text. Each of
     * those cases returns 0 here instead.
     */
    private long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Returns true only when this banner's time is strictly greater. For example, "1700" against
     * "1600" gives true and equal times give false. A null argument counts as time 0, so any
     * positive time wins.
     */
    public boolean afterUpdateTime(ChatBannerBean chatBannerBean) {
        return parseLong(this.updateTime) > (chatBannerBean == null ? 0L : parseLong(chatBannerBean.updateTime));
    }

    public long getCloseTime() {
        return this.closeTime;
    }

    public String getContent() {
        return this.content;
    }

    public List<MarkBlock> getContentMarkBlockList() {
        return this.contentMarkBlockList;
    }

    public String getContentUrl() {
        return this.contentUrl;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public int getDevice() {
        return this.device;
    }

    public String getDynamicType() {
        return this.dynamicType;
    }

    public String getExtendUpdateTime() {
        return this.extendUpdateTime;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getLightAppId() {
        return this.lightAppId;
    }

    public String getLocalParams() {
        return this.localParams;
    }

    public PersonDetail getModifierDetail() {
        return this.modifierDetail;
    }

    public String getModifierId() {
        return this.modifierId;
    }

    public String getParams() {
        return this.params;
    }

    public PersonDetail getPersonDetail() {
        return this.personDetail;
    }

    public String getPersonId() {
        return this.personId;
    }

    public String getPrimaryContent() {
        return this.primaryContent;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public String getUrlMb() {
        return this.urlMb;
    }

    public String getUrlPC() {
        return this.urlPC;
    }

    public String getWebpageUrl() {
        return this.webpageUrl;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public void parseParam() {
        // A null or empty params leaves every parsed field unchanged.
        if (TextUtils.isEmpty(this.params)) {
            return;
        }
        try {
            // If params is not a JSON object, this constructor throws before any field is
            // assigned, so nothing changes.
            JSONObject jsonObject = new JSONObject(this.params);
            // optString gives an empty string for a missing key. A params object without, say,
            // title still overwrites title with an empty string.
            this.content = jsonObject.optString("content");
            // This receives the whole params object. The mark blocks come from its nested
            // param.content array, not from the content string read just above.
            parsContentMarkBlock(jsonObject);
            this.title = jsonObject.optString("title");
            this.lightAppId = jsonObject.optString("lightAppId");
            this.thumbUrl = jsonObject.optString("thumbUrl");
            this.webpageUrl = jsonObject.optString("webpageUrl");
            this.primaryContent = jsonObject.optString("primaryContent");
            this.contentUrl = jsonObject.optString("contentUrl");
            // A missing or non-numeric device falls back to -1.
            this.device = jsonObject.optInt("device", -1);
            this.urlMb = jsonObject.optString("urlMb");
            this.urlPC = jsonObject.optString("urlPC");
        } catch (JSONException e) {
        }
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentMarkBlockList(List<MarkBlock> list) {
        this.contentMarkBlockList = list;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public void setDynamicType(String dynamicType) {
        this.dynamicType = dynamicType;
    }

    public void setExtendUpdateTime(String extendUpdateTime) {
        this.extendUpdateTime = extendUpdateTime;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setLightAppId(String lightAppId) {
        this.lightAppId = lightAppId;
    }

    public void setLocalParams(String localParams) {
        this.localParams = localParams;
    }

    public void setModifierDetail(PersonDetail personDetail) {
        this.modifierDetail = personDetail;
    }

    public void setModifierId(String modifierId) {
        this.modifierId = modifierId;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setPrimaryContent(String primaryContent) {
        this.primaryContent = primaryContent;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrlMb(String urlMb) {
        this.urlMb = urlMb;
    }

    public void setUrlPC(String urlPC) {
        this.urlPC = urlPC;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    /**
     * Prints the raw params along with the parsed fields. It leaves out personDetail,
     * modifierDetail and localParams.
     */
    public String toString() {
        return "ChatBannerBean{groupId='" + this.groupId + "', extendUpdateTime='" + this.extendUpdateTime + "', dynamicType='" + this.dynamicType + "', personId='" + this.personId + "', createTime='" + this.createTime + "', deleted=" + this.deleted + ", sourceId='" + this.sourceId + "', params='" + this.params + "', content='" + this.content + "', contentMarkBlockList=" + this.contentMarkBlockList + ", title='" + this.title + "', lightAppId='" + this.lightAppId + "', thumbUrl='" + this.thumbUrl + "', webpageUrl='" + this.webpageUrl + "', primaryContent='" + this.primaryContent + "', contentUrl='" + this.contentUrl + "', modifierId='" + this.modifierId + "', updateTime='" + this.updateTime + "', closeTime=" + this.closeTime + ", device=" + this.device + ", urlMb='" + this.urlMb + "', urlPC='" + this.urlPC + "'}";
    }
}
