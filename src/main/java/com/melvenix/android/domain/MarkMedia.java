/*
 * Holds the body of a marked message read from a JSON object, with text, image, voice, meeting and
 * third-party kinds sharing one flat set of fields whose meaning depends on type. The constructor
 * reads plain fields with opt getters. It then parses the "desc" string into rich-text blocks and
 * styles, and the "param" string into a MergeMsg and entries, ignoring any parse failure.
 * initPersonDetail later resolves extUserId to a stored PersonDetail, or builds one from the icon
 * when the lookup finds nothing.
 */
package com.melvenix.android.domain;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.dornemex.eas.eclite.model.ParseRecMessageItemUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.util.FormatUtils;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.utils.CoreMarkBlockHelper;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.MarkTextStyle;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 标签media
 */

public class MarkMedia implements Serializable{
    public String appName;//应用名称

    public int    type;//消息类型 1个人 2单张图片 3多图片
    public String text;//类型1的时候表示：文本
    public String voiceText;
    /**
     * type = 2,图片url
     * type = 3,header 的域名后面的路径
     */
    public String imgUrl;

    /**
     * type = 3 , 多图片，表示：一系列图片
     */
    public String icon;//多图片第一张图片的url ,如果是表情，则表示表情的icon url路径

    /**
     * type = 3究竟是图片 还是语音，规则是：header为“image”为图片，否则为语音
     */
    public String header;
    public String size;//单位是kb  type=3目前都是语音对应这个值
    public String meetType;//类型5的时候表示：沟通类型（语音 or 视频）
    public String startTime;//类型5的时候表示：开始时间（若为语音，使用MM/dd HH:mm格式;若为视频，使用HH:mm格式）
    public int customStyle;//类型5的时候表示：样式类型（0 默认投屏邀请 1 自定义投屏邀请）
    public long expireDate;//类型5的时候表示：过期时间（接口返回的时间戳（毫秒），加入会议按钮的截止时间）;类型21的时候，表示红包过期时间
    public int    length;//时长（s）
    public String description;//类型3、5的时候表示：描述

    public String        uri;//消息跳转uri
    public String        sendTime;//消息发布时间
    public List<MarkBlock> markBlocks;
    public List<MarkTextStyle> markTextStyles;
    public String           msgId;//type＝1 代表消息id
    public long            curPositionTime;
    public long            durationTime;
    public String          eid;
    /**
     * 第三方样式(消息类型21)数据  具体字段类型
     */
    public String          entries;
    /**
     * 创建群通知解析使用
     */
    public int              mergeLevel;
    public MergeMsg         mergeMsg;
    /**
     * 表情包,仅当type为3  类型是表情的时候，可用来判断表情url，默认封装为“system".不同type的含义
     * 类型21表示：应用id
     * 取值：
     * 1 接入返回的appId
     * 2 system 系统表情
     * sys.im.emoji 空间表情全路径
     * sys.im.book ipad相关
     * 3针对msgtype = 1 聊天详情，标记负责人时，值是host,非空表示标记负责人可见 否则可见
     * 4 msgType = 15 用于标识会话中不同消息类型的名片
     */

    public String emojiType;
    public int    picWidth;
    public int    picHeight;
    @Nullable
    private PersonDetail personDetail;

    public MarkMedia() {
    }

    public MarkMedia(JSONObject json) {
        if (json != null) {
            appName = json.optString("appName");
            type = json.optInt("type");
            text = json.optString("text");
            imgUrl = json.optString("imgUrl");
            icon = json.optString("icon");
            header = json.optString("header");
            uri = json.optString("uri");
            sendTime = json.optString("sendTime");
            msgId = json.optString("msgId");
            length = json.optInt("length");
            size = json.optString("size");
            // Width and height arrive as strings and are parsed through FormatUtils, with "0" used
            // when the key is missing.
            picWidth = FormatUtils.parseInt(json.optString("picWidth", "0"));
            picHeight = FormatUtils.parseInt(json.optString("picHeight", "0"));
            description = json.optString("description");
            meetType = json.optString("meetType");
            startTime = json.optString("startTime");
            customStyle = json.optInt("customStyle");
            // extUserId is a private field declared near the end of the class; it is set only here
            // and by setExtUserId.
            extUserId = json.optString("extUserId");
            voiceText = json.optString("voiceText");
            expireDate = json.optLong("expireDate");
            eid = json.optString("eid");
            emojiType = json.optString("emojiType");

            // "desc" holds JSON text rather than an object, so it is parsed again. Its inner
            // "desc" array becomes markBlocks, and for type 5 an inner expireDate overrides the
            // top-level value read above.
            if (json.has("desc")) {
                if (markBlocks == null) {
                    // Any failure, such as "desc" not being valid JSON, is ignored; markBlocks
                    // stays null and expireDate keeps its earlier value.
                    try {
                        String descStr = json.optString("desc");
                        JSONObject jsonDescription = new JSONObject(descStr);
                        markBlocks = CoreMarkBlockHelper.parseMarkBlocks(jsonDescription.optJSONArray("desc"));
                        if (type == 5 && jsonDescription.has("expireDate")) {
                            expireDate = jsonDescription.optLong("expireDate");
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else {
                // Without "desc" the list is set to null, not to an empty list.
                markBlocks = null;
            }

            // The same "desc" text is parsed a second time to read its "style" array into
            // markTextStyles, with the same quiet fallback to null.
            if (json.has("desc")) {
                if (markTextStyles == null) {
                    try {
                        String descStr = json.optString("desc");
                        JSONObject jsonDescription = new JSONObject(descStr);
                        markTextStyles = CoreMarkBlockHelper.parseMarkTextStyles(jsonDescription.optJSONArray("style"));
                    } catch (Exception ignored) {
                    }
                }
            } else {
                markTextStyles = null;
            }


            // mergeLevel is 2 when the key is absent or is not an integer.
            mergeLevel = json.optInt("mergeLevel",2);

            // "param" is also JSON text. It feeds MergeMsg first and the entries text second; a
            // failure at any step stops the rest and leaves the later fields null.
            if (json.has("param")) {
                try {
                    String params = json.optString("param");
                    JSONObject jsonparms = new JSONObject(params);
                    mergeMsg = new MergeMsg(jsonparms);
                    entries = ParseRecMessageItemUtils.parseParamEntries(params);
                } catch (Exception ignored) {
                }
            }
        }
    }

    public String getExtUserId() {
        return extUserId;
    }

    @Nullable
    public PersonDetail getPersonDetail() {
        // Returns only what initPersonDetail has stored, so it is null until that method has run.
        return personDetail;
    }

    @Nullable
    public PersonDetail initPersonDetail() {
        // The first result is cached, and later calls return the same object without another
        // lookup.
        if (personDetail != null) {
            return personDetail;
        }

        if (!TextUtils.isEmpty(extUserId)) {
            XTPersonDataHelper xtPersonDataHelper = XTPersonDataHelper.getInstance();
            // The ext suffix is stripped from the id before the lookup through XTPersonDataHelper.
            ComUserIds ids = new ComUserIds(EcoUtils.stripExtSuffix(extUserId), null, "");
            personDetail = xtPersonDataHelper.findByComUserIds(ids);
        }

        // With no extUserId, or when the lookup finds nobody, a blank PersonDetail carrying only
        // the icon as its photo is stored, so a non-null object is always returned.
        if (personDetail == null) {
            personDetail = new PersonDetail();
            personDetail.photoUrl = icon;
        }
        return personDetail;
    }

    /**
     * A new id does not clear a PersonDetail that initPersonDetail has already cached.
     */
    public void setExtUserId(String extUserId) {
        this.extUserId = extUserId;
    }

    private String extUserId;

    public List<MarkBlock> translationMarkBlocks;
    /**
     * Translation state starts as empty text with status 0; the JSON constructor does not fill
     * these fields.
     */
    public String translationText = "";
    public int translationStatus = 0;
    public int status;

}
