/*
 * Builds the system-notice form of a received message. The constructor copies the item's fields,
 * forces isMiddle to true and parses paramJson. Parsing fills the plain text fields, the keyword
 * and button lists, and the mark-block text and styles. It then applies language bundles that can
 * replace content, keyword and mark blocks for English or Chinese. All steps run in a fixed order
 * inside one try, so a JSON error partway through keeps whatever was assigned before it.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.systemMsg.SysButton;
import com.galvonex.im.chat.entity.systemMsg.SysKeywordEntity;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.utils.CoreMarkBlockHelper;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.MarkTextStyle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */
public class SystemMsgEntity extends RecMessageItem {
    public String logo;
    public String keyword;
    public String webpageUrl;
    public String appId;
    public String color;
    public String appName;
    public String sysType;
    public String originContent;
    public String body;
    public List<SysKeywordEntity> sysKeywords;
    public List<SysButton> sysButtons;
    public List<MarkBlock> markBlocks;
    public List<MarkTextStyle> markTextStyles;

    public SystemMsgEntity(RecMessageItem item) {
        super(item);
        this.content = item.content;
        this.direction = item.direction;
        this.fromClientId = item.fromClientId;
        this.fromUserId = item.fromUserId;
        this.msgId = item.msgId;
        this.msgLen = item.msgLen;
        this.msgType = item.msgType;
        this.nickname = item.nickname;
        this.sendTime = item.sendTime;
        this.sourceMsgId = item.sourceMsgId;
        this.status = item.status;
        this.paramJson = item.paramJson;
        this.ftype = item.ftype;
        this.notifyDesc = item.notifyDesc;
        this.notifyType = item.notifyType;
        this.notifyStatus = item.notifyStatus;
        this.important = item.important;
        this.unReadUserCount = item.unReadUserCount;
        this.clientMsgId = item.clientMsgId;
        this.groupId = item.groupId;
        this.isImg = item.isImg;
        this.isGif = item.isGif;
        this.syncFlag = item.syncFlag;
        // isMiddle is set to true regardless of the item's value.
        this.isMiddle = true;
        this.localPath = item.localPath;
        if (paramJson != null) {
            parseParam();
        }
    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(paramJson);
            logo = jsonObj.optString("logo");
            keyword = jsonObj.optString("keyword");
            webpageUrl = jsonObj.optString("webpageUrl");
            appId = jsonObj.optString("appId");
            color = jsonObj.optString("color");
            appName = jsonObj.optString("appName");
            sysType = jsonObj.optString("sysType");
            originContent = jsonObj.optString("originContent");
            body = jsonObj.optString("body");

            if (jsonObj.has("keywords")) {
                // When the key exists but holds null or a non-array, optJSONArray returns null and
                // the list ends up empty rather than null. Without the key, the list keeps its
                // previous value.
                JSONArray jsonArray = jsonObj.optJSONArray("keywords");
                int len = jsonArray == null ? 0 : jsonArray.length();
                sysKeywords = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    // getJSONObject throws for an element that is not an object. That exception
                    // ends parsing here, leaving the list partly filled and skipping every later
                    // step.
                    SysKeywordEntity item = new SysKeywordEntity(jsonArray.getJSONObject(i));
                    sysKeywords.add(item);
                }
            }
            if (jsonObj.has("buttons")) {
                JSONArray jsonArray = jsonObj.optJSONArray("buttons");
                int len = jsonArray == null ? 0 : jsonArray.length();
                sysButtons = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    SysButton item = new SysButton(jsonArray.getJSONObject(i));
                    sysButtons.add(item);
                }
            }
            if (jsonObj.has("desc")) {
                // Blocks are built only while markBlocks is null, so a second parseParam call on
                // the same entity keeps the first result even if desc changed.
                if (markBlocks == null) {
                    markBlocks = CoreMarkBlockHelper.parseMarkBlocks(jsonObj.optJSONArray("desc"));
                    if (markBlocks == null) markBlocks = new ArrayList<>(0);
                }
            } else {
                // Without desc the blocks are reset to null, which discards any earlier parse.
                markBlocks = null;
            }

            // Whether style is parsed depends on desc being present. style itself may be absent,
            // in which case the array passed is null and a null result becomes an empty list.
            if (jsonObj.has("desc")) {
                if (markTextStyles == null) {
                    markTextStyles = CoreMarkBlockHelper.parseMarkTextStyles(jsonObj.optJSONArray("style"));
                    if (markTextStyles == null) markTextStyles = new ArrayList<>(0);
                }
            } else {
                markTextStyles = null;
            }

            //解析多语言文本结构
            if (jsonObj.has("contentBundle")) {
                JSONObject contentBundle = jsonObj.optJSONObject("contentBundle");
                if (contentBundle != null) {
                    // The language is read from AppLanguageManager for each check, and for any
                    // language other than en or zh the bundle is ignored. For example, en with
                    // contentBundle {en: Hi} sets content to Hi, while an empty en entry keeps the
                    // original content.
                    if ("en".equals(AppLanguageManager.getEffectiveLanguage().language)) {
                        if (!TextUtils.isEmpty(contentBundle.optString("en"))) {
                            this.content = contentBundle.optString("en");
                        }
                    } else if ("zh".equals(AppLanguageManager.getEffectiveLanguage().language)) {
                        if (!TextUtils.isEmpty(contentBundle.optString("zh"))) {
                            this.content = contentBundle.optString("zh");
                        }
                    }
                }
            }
            if (jsonObj.has("paramsBundle")) {
                JSONObject paramsBundle = jsonObj.optJSONObject("paramsBundle");
                if (paramsBundle != null) {
                    JSONObject paramsBundleText = null;
                    if ("en".equals(AppLanguageManager.getEffectiveLanguage().language)) {
                        paramsBundleText = paramsBundle.optJSONObject("en");
                    } else if ("zh".equals(AppLanguageManager.getEffectiveLanguage().language)) {
                        paramsBundleText = paramsBundle.optJSONObject("zh");
                    }
                    // Unlike the desc handling above, this always replaces keyword and markBlocks,
                    // even when markBlocks was already set. A missing keyword key makes keyword an
                    // empty string, and markTextStyles is not touched here.
                    if (paramsBundleText != null) {
                        this.keyword = paramsBundleText.optString("keyword");
                        markBlocks = CoreMarkBlockHelper.parseMarkBlocks(paramsBundleText.optJSONArray("desc"));
                        if (markBlocks == null) markBlocks = new ArrayList<>(0);
                    }
                }
            }
        } catch (JSONException e) {

        }
    }
}
