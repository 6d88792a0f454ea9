/*
 * Collects string constants, two enums that map share kinds and target scopes to string codes, and
 * three checks on whether a share platform's app key string is set. Several constants have equal
 * values, and some values differ in case or wording from the constant's name, so the value, not
 * the name, decides which entry is read or written.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

public class ShareConstants {
    /**
     * Several constants share one key string: title and MELVENIX_TITLE, content and
     * MELVENIX_CONTENT, webpageUrl and MELVENIX_WEBPAGEURL, imageData and MELVENIX_IMAGEDATA. Each
     * pair reads and writes the same entry.
     */
    public static final String MELVENIX_TYPE = "type";

    public static final String SELECTED_PERSON_KEY = "selected_person_key";
    //默认自定义分享显示
    public static final String IS_SHOW_MESSAGE = "isShowMessage";

    // shareType 要分享的格式，1：文本消息，2：图片消息，3：图文消息，4：轻应用，9小程序
    public static final String shareType = "shareType";

    public static final String title = "title";
    public static final String appId = "appId";
    public static final String thumbData = "thumbData";
    public static final String thumbUrl = "thumbUrl";
    public static final String webpageUrl = "webpageUrl";

    public static final String appName = "appName";
    public static final String text = "text";

    public static final String urlPc = "urlPc";
    public static final String urlMb = "urlMb";

    public static final String toChat = "toChat";

    public static final String MELVENIX_CONTENT = "content";
    public static final String MELVENIX_TITLE = "title";
    //second content with schema && webpage.
    public static final String MELVENIX_ATTACHMENTS = "attachments";
    public static final String MELVENIX_ATTACHMENTS_NAMES = "attachmentsNames";
    public static final String MELVENIX_PICTURES = "pictures";
    public static final String MELVENIX_FROM = "from";
    public static final String MELVENIX_SOURCE = "source";

    public static final String MELVENIX_WEBPAGEURL = "webpageUrl";
    public static final String MELVENIX_IMAGEDATA = "imageData";

    public static final String imageData = "imageData";
    // shareType 2 格式专用
    public static final String cellContent = "cellContent";
    public static final String cmdFinish = "cmdFinish";

    // status分享链接分享参数
    public static final String callbackUrl = "callbackUrl";
    public static final String primaryContent = "primaryContent";
    public static final String imageDataFile = "imageDataFile";

    //pubaccid 公共账号id
    public static final String pubAccId = "pubAccId";

    // 第三方浏览器分享消息
    public static final String contentUrl = "contentUrl";
    public static final String content = "content";

    // 分享钉钉选人需要的部分参数
    public static final String customStyle = "customStyle";
    /**
     * The key string is "users", not the constant's name, so the entry is stored and read under
     * "users".
     */
    public static final String exclusivePerson = "users";
    public static final String unreadMonitor = "unreadMonitor";
    public static final String theme = "theme";
    public static final String groupClass = "groupClass";
    public static final String sensitiveFlag = "sensitiveFlag";
    public static final String navBarFlag = "navBarFlag";


    // PRIVE SHARED_PREFERENCES
    public static final String OLD_TT_SHARE = "old_tt_share";

    //客户端设备名称
    public static final String device = "device";

    //机器人单聊
    public static final String ROBOT_CHAT = "robotChat";

    // 微信请求后台接口时参数，device：系统名称（andorid， ios），displayNameEn:设备名（如手机型号名称），displayNameCn：集团id（机型名称）
    public static final String displayNameEn = "displayNameEn";
    public static final String displayNameCn = "displayNameCn";

    public static final String sharedObject = "sharedObject";

    //卡券
    public static final String redpkgTemplateId = "redpkgTemplateId";

    /**
     * 埋点专用，0：默认量子活动 1：抽奖活动 2：摇一摇开启
     */
    public static final String redpkgExtType = "redpkgExtType";

    public static final String personal = "personal";

    //悬浮登录参数
    public static final String SHARE_GROUP_ID = "groupId";
    /**
     * The constant name is all lower case, but the key is "clientTime" with a capital T, and
     * string keys match case-sensitively.
     */
    public static final String clienttime = "clientTime";
    public static final String verifyInterval = "verifyInterval";

    public static final String lightAppId = "lightAppId";

    //新的分享引导
    public static final String selectedPersonId = "selectedPersonId";
    public static final String selectedGroupId = "selectedGroupId";

    public static final String EffectiveDuration = "effectiveDuration";

    /**
     * Each constant carries the string code returned by value(). The codes are not consecutive
     * (TEXT is "1", MINIPROGRAM is "9", MEET is "102"), so compare by value() and not by
     * ordinal().
     */
    public static enum ShareTypes {
        //分享结果返回到微信是1，FREE_TEXT_TYPE_NORMAL
        TEXT("1"),
        //分享结果返回到微信是2，MEDIA_TYPE_IMAGE
        IMAGE("2"),
        //分享结果返回到微信是3，MEDIA_TYPE_MUSIC
        NEWS("3"),
        LIGHT_APP("4"),
        REDPACKET("5"),
        MINIPROGRAM("9"),
        CARD("10"),
        //视频会议分享
        MEET("102");

        private String _value;

        ShareTypes(String value) {
            _value = value;
        }

        public String value() {
            return _value;
        }
    }

    /**
     * Each scope maps to its lower-case string code through value().
     */
    public static enum SharedObject {
        ALL("all"),
        GROUP("group"),
        PERSON("person");

        private String _value;

        SharedObject(String value) {
            _value = value;
        }

        public String value() {
            return _value;
        }
    }

    /**
     * Returns false only when the checked key string is empty. The literal passed here is
     * non-empty, so the method returns true as written.
     */
    public static boolean isWXShareConfig() {
        if (TextUtils.isEmpty("YOUR_WX_APP_ID")) {
            return false;
        }
        return true;
    }


    /**
     * Same test as isWXShareConfig, applied to the key string for this platform; with a non-empty
     * literal it returns true.
     */
    public static boolean isWeiboShareConfig() {
        if (TextUtils.isEmpty("YOUR_WEIBO_APP_KEY")) {
            return false;
        }
        return true;
    }


    /**
     * Same test again for this platform's app id string; a non-empty literal gives true.
     */
    public static boolean isQQShareConfig() {
        if (TextUtils.isEmpty("YOUR_QQ_APP_ID")) {
            return false;
        }
        return true;
    }
}
