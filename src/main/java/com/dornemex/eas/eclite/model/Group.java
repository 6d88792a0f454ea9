/*
 * Holds the state of one chat conversation as a serializable record with public fields, and works
 * out behavior from those fields. Most feature switches are single bits of the int status, and a
 * few are bits of notifyType. Shift-and-mask getters read them, and setTop changes them. groupType
 * and groupId sort a group into single, multi, public-account, invented and external kinds.
 * Participant lookups use paticipant and newParticipantIds, plus caches (managerList, userEidMap,
 * participantMap) that are built on first use. Several checks read the current user from Me.get(),
 * so that must be ready before they are called.
 */
package com.dornemex.eas.eclite.model;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.util.ImageUtils;
import com.melvenix.android.util.StringUtils;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.core.YzjFoundationConstants;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.im.forward.IForwardData;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Group implements IProguardKeeper, Serializable, Cloneable, IForwardData {

    private static final long serialVersionUID = 1L;



    public int needRecalculateExtOrgFlag;
    public int isExtOrg;
    public String orgFlagName;
        public String publicId;
    public int unreadCount;
    public String lastMsgId;
    public String lastMsgContent;
    public String headerUrl;
    public String notifyDesc;
    public String oppoNotifyStatus;
    /**
     * Bit flags read by isHasMention (bit 0), isHasAnnouncement (bit 1) and hasQuickExprReply (bit
     * 3).
     */
    public int notifyType; // 提醒类型
    /**
     * Changed here only through setStickFlag, which writes STICK_LEVEL_SECOND or 0 for invented
     * groups when the top bit flips.
     */
    public int stickFlag = 0; // 置顶优先级
    public String lastMsgSendTime;
    public String tag; // 提醒信息标签;
    public String subTag; // 提醒信息子标签;
    public int fold = 0;
    public int manager = 0;
    public String menuStr;
    public int status = 3; // 状态位，默认值 3
    public List<XtMenu> menu = new ArrayList<XtMenu>();
    /**
     * Full participant records, searched by getPerDetailFromParticipants, isSafeMode, isSameEid
     * and isExtOrgGroupNew.
     */
    public List<PersonDetail> paticipant = new LinkedList<PersonDetail>();
  /**
   * Source of the participantMap cache; getGroupTypeZhValue also checks its first entry.
   */
  public List<ComUserIds> newParticipantIds = new LinkedList<ComUserIds>();
    public String lastMsgUserName;
    public int inputType = 0;

    public int delFlag = 0;

    public String groupClass;

    public String appUpdateTime; // 应用最后修改时间;
    public String extendUpdateTime; // 扩展属性更新时间;
    public int lastMsgType; // 最后一条消息type;

    public boolean isFake = false;

    /**
     * Holds either a plain id text, which isManager matches by substring, or JSON array text,
     * which isManager parses into managerList.
     */
    public String managerIds;

    public String updateFlag = null;

    /**
     * 语音通话状态
     */
    public int mCallStatus = 0;
    /**
     * 语音通话开始时间
     */
    public long mCallStartTime;
    /** 语音通话发起人 */
    public String mCallOrganizer;
    /** 语音通话channelId */
    public String channelId;


    /**
     * Suffix checked by isLinkSpaceGroup and isBusinessGroup, and appended to map keys in
     * parseUserEids.
     */
    public static String OUTER_ENDING="_ext";//外部 id 后缀

    public static int MAX_MANAGER_COUNT = 5;


    public String photoId;					    //头像
    public String photoUrl;					    //头像Url
    public String groupId;
    /**
     * JSON array of strings shaped like person_ext_eid, which parseUserEids splits into
     * userEidMap.
     */
    public String userEids;
    public String groupName; // 名字
    public int groupType;   // 1 单聊 2 群聊 3 订阅号


    //标签相关
    public String classifyId;

    public int preFetchStatus;
    public String personName;
    public String participantsMD5;

    /**
     * 群聊定制信息 json
     */
    public String params;


    public long robotUpdateTime;

    public boolean isVoiceSwitch;

    public long syncedRobotUpdateTime;


    public int pubAttribute;

    public String i18nNames;

    public String lastMsgFromUserId;

    //单聊对方的 eid
    public String firstUserEid;

    public int customFold;

    public String publicGroup;

    public boolean isAutoTranslateEnable;
    public long autoTranslateTime;
    public String localOriTransTime;
    public String localTransTimeFormatData;
    public String lastMsgParamJson;


    /**
     * 文件助手未读
     */
    public String fileAssistantUnread;
    //文件传输助手字符串
    public static final String DOCUMENT_HELPER_VALUE = "文件传输助手";


    public static final String PERSON_ID_MSG_TODO = "XT-10001";
    public static final String MULTI_GROUP_VALUE = "群聊";
    public static final String SINGLE_GROUP_VALUE = "单聊";
    public static final String PUBLIC_ACCOUNT_VALUE = "订阅号";

    public String bigInputDraft;
    public String smallDraftDescriptor;
    public String bigDraftDescriptor;
    public String lastReadMsgId;

    public String lastDraftTime;
    public String draftMsg;
    public long msgChgUpdateTime;
    public long cardMsgUpdateTime;
    public static final String GROUP_CLASS_CONSUMER = "customer";
    public static final String GROUP_CLASS_SALE_KEY = "sale";
    // 部门群组
    public static final String GROUP_CLASS_DEPT = "dept";
    public static final String GROUP_CLASS_ENTIRE = "entire";
    //业务群
    public static final String GROUP_CLASS_BUSINESS = "business";
    //链接空间
    public static final String GROUP_CLASS_LINKSPACE = "space";

    public PersonDetail mToPersonDetail;

    public int lastUnReadCount = 0;

    /**
     * Only multi chats qualify. Inside them, renaming is open when bit 9 is clear; otherwise only
     * the current user as manager may rename, checked through isManager.
     */
    public boolean isCanEditGroupName() {
        return isMultiChat()
                && (!isOnlyManagerCanEditGroupName() || isGroupManagerIsMe());
    }

    public String getGroupTypeZhValue() {
        return getGroupTypeZhValue("");
    }

    /**
     * Picks a display label in priority order. A first participant with the fixed helper id gives
     * the helper label before groupType is looked at. Then come single, multi and public-account
     * types, where a robot public group (type 3 with a BOT- id) is labeled as a single chat. Only
     * when no type matches is groupId compared with the same fixed id. Types outside 1 to 8, such
     * as FORCE_PUB 9, otherwise fall through to an empty string.
     */
    public String getGroupTypeZhValue(String groupId) {
        if (newParticipantIds != null && newParticipantIds.size() >= 1 &&
                "XT-0060b6fb-b5e9-4764-a36d-e3be66276586".equals(newParticipantIds.get(0).getPersonId())) {
            return DOCUMENT_HELPER_VALUE;
        } else if (isSingleChat()) {
            return SINGLE_GROUP_VALUE;
        } else if (isMultiChat()) {
            return MULTI_GROUP_VALUE; // isMultiChat
        } else if (isPublicAccount()) {
            if (isRobotPublicGroup()) {
                return SINGLE_GROUP_VALUE;
            } else {
                return PUBLIC_ACCOUNT_VALUE;
            }
        } else if (isFileTransferAssistant(groupId)) {
            return DOCUMENT_HELPER_VALUE;
        }
        return "";
    }

    /**
     * 是否为群管理员
     */
    public boolean isManager(String personId) {
        // Wraps the id so both entry points share the matching rules of the ComUserIds overload.
        if (isManager(new ComUserIds(personId))) {
            return true;
        }
        return false;
    }

    /**
     * 当前用户是否为群管理员
     */
    public boolean isGroupManagerIsMe() {
        // In external groups the ComUserIds overload swaps the current user's personId for their
        // openId before matching.
        return isManager(Me.get().id);
    }

    /**
     * 切换该群的置顶状态
     */
    public void setTop() {
        // Toggles bit 2 by adding or subtracting 4. The bit is tested first, so this never carries
        // into other bits. Example: status 3 becomes 7, and 7 goes back to 3.
        if (((this.status >> 2) & 1) == 1) {
            this.status = status - 4;
            setStickFlag(false);
        } else {
            this.status = status + 4;
            setStickFlag(true);
        }
    }

    /**
     * 根据群的managerIds判断是否为管理员，外部群使用openId
     */
    public boolean isManager(ComUserIds  userIds) {
        // A null or empty id, or an empty managerIds, returns false, so a group with no manager
        // text has no managers.
        if (  null==userIds || userIds.isNull() || StringUtils.isEmpty(managerIds)) {
            return false;
        }
        // External groups list managers by openId. The current user's personId is replaced with
        // their own openId, and other users use their openId only when their ids say to.
        String target;
        if (isExtGroup()) {
            if (Me.get().id.equals(userIds.getPersonId())) {
                target = Me.get().openId;
            } else {
                if (userIds.isUseOpenId()) {
                    target = userIds.getOpenId();
                } else {
                    target = userIds.getPersonId();
                }
            }
        } else {
            target = userIds.getPersonId();
        }

        // Non-array text is matched by substring, so target only has to appear somewhere inside
        // it.
        if (managerIds.indexOf("[") < 0) {
            if (managerIds.contains(target)) {
                return true;
            }
            return false;
        }

        // Parsed once and cached in managerList; later calls reuse the list without rereading
        // managerIds. If parsing throws, managerList stays null, this call returns false, and the
        // next call tries again.
        if (managerList == null) {
            try {
                JSONArray jsonArray = new JSONArray(managerIds);
                managerList = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    managerList.add(jsonArray.get(i).toString());
                }
            } catch (JSONException e) {
            }
        }

        if (managerList != null) {
            boolean flag = false;
            // Prefix match: an entry such as abc_ext matches the target abc.
            for (String row : managerList) {
                if (row.startsWith(target)) {
                    flag = true;
                    break;
                }
            }
            if (flag) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 是否只有管理员才能加人
     */
    public boolean isOnylManagerCanAddMember() {
        // Reads bit 6; isOnlyManagerCanAddMember is an alias that returns the same result.
        return ((status >> 6) & 1) == 1;
    }

    public boolean isOnlyManagerCanAddMember() {
       return isOnylManagerCanAddMember();
    }

    /**
     * 是否只有管理员才能改群名称
     */
    public boolean isOnlyManagerCanEditGroupName() {
        return ((status >> 9) & 1) == 1;
    }

    /**
     * 是否只有管理员才能@所有人
     */
    public boolean isOnlyManagerCanAtAll() {
        return ((status >> 11) & 1) == 1;
    }


    /**
     * 是否为免打扰消息
     */
    public boolean isUndisturbedMessage() {
        // True for the do-not-disturb placeholder id, for any group with push (bit 1) off, and for
        // the chat box placeholder.
        return "Android_DoNotDisturb".equals(groupId) || !isEnablePush() || isChatBoxInventGroup();
    }

    /**
     * 判断群是否是被封禁的群
     */
    public boolean isGroupBanned() {
        return (status >> 7 & 1) == 1;
    }

    /**
     * 是否不能在底部输入聊天
     */
    public boolean isUnableChatBottom() {
        // Bottom input is blocked when the group is disabled (bit 0 clear) or its type is 8
        // (to-do), 5 (file) or 7 (no interaction).
        if (!isEnable() || groupType == 8 || groupType == FILE_GROUP || groupType == NO_INTERACTION_GROUP) {
            return true;
        }
        return false;
    }

    public boolean isChatNormal() {
        // A normal chat is type 1 or 2, or a type 3 group whose id contains BOT-.
        if(groupType == SINGLE_GROUP || groupType == MULTI_GROUP
                || isRobotPublicGroup())
        {
            return true;
        }
        return false;
    }

    /**
     * 是否可以搜索到本群
     * true 可搜索
     */
    public boolean isEnableGroupSearch() {
        return (status >> 20 & 1) == 1;
    }

    /**
     * 是否开启快捷栏
     */
    public boolean isSwitchShortcut() {
        return (status >> 19 & 1) == 1;
    }

    /**
     * 是否只允许管理员剪切消息
     */
    public boolean isOnlyManagerCanClipMsg() {
        return (status >> 18 & 1) == 1;
    }

    /**
     * 是否可以添加机器人
     */
    public boolean isCanAddRobot() {
        return (status >> 17 & 1) == 1;
    }

    /**
     * 是否只允许管理员设置Pin
     */
    public boolean isOnlyManagerCanSetPin() {
        return (status >> 16 & 1) == 1;
    }

    public boolean isNewMemberCanViewHistory() {
        return (status >> 13 & 1) == 1;
    }

    public boolean isAddMemberNeedsManagerApprove() {
        return (status >> 12 & 1) == 1;
    }

    public boolean isExitGroupNotice() {
        return (status >> 10 & 1) == 1;
    }

    public boolean isAutoTranslate() {
        return isAutoTranslateEnable;
    }

    /**
     * 是否是文件传输助手
     */
    public static boolean isFileTransferAssistant(String fileAssistantParticipantId) {
        // Exact comparison with one fixed id; null gives false.
        return "XT-0060b6fb-b5e9-4764-a36d-e3be66276586".equals(fileAssistantParticipantId);
    }


    public static boolean isFileTransferAssistantByGroupId(String groupId) {
        // Looser than isFileTransferAssistant: the fixed id may appear anywhere inside groupId.
        return !TextUtils.isEmpty(groupId) && groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
    }

    /**
     * 判断图片是否为自定义头像
     */
    public static boolean isCustomAvatar(String bigImage) {
        // Reads the is_custom_avatar query parameter, and only the value 1 counts.
        // Uri.getQueryParameter throws on non-hierarchical URIs; that is caught and treated as not
        // custom, and so is a null input.
        boolean bool = false;
        String isCustomAvatar = null;
        if (bigImage != null) {
            Uri uri = Uri.parse(bigImage);
            try {
                isCustomAvatar = uri.getQueryParameter("is_custom_avatar");
            } catch (Exception e) {
            }
            if ("1".equals(isCustomAvatar)) {
                bool = true;
            }
        }

        return bool;
    }

    /**
     * Empty urls give null. Type 1 urls go through ImageUtils.getAvatarUrl. Type 2 urls get /2
     * appended unless they are custom avatars, so a url ending /abc becomes /abc/2. Other types
     * are returned unchanged.
     */
    public static String getAdjustedAvatarUrl(String url, int groupType, String tag) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (groupType == 1) {
            url = ImageUtils.getAvatarUrl(url);
        } else if (2 == groupType) {
            if (!isCustomAvatar(url))
                url += "/" + 2;
        }

        return url;
    }

    public String getAdjustedAvatarUrl() {
        String url = headerUrl;

        // Relative header paths get the base URL put in front; anything starting with http is kept
        // as is.
        if (!TextUtils.isEmpty(url) && !url.startsWith("http") ) {
            url = YzjFoundationEnv.getBaseUrl() + url;
        }

        return getAdjustedAvatarUrl(url, groupType, tag);
    }



    /**
     * Cache of parsed managerIds entries, filled on first use by isManager; it is public and
     * serialized with the object.
     */
    public ArrayList<String> managerList;

    // custom use
    public transient RecMessageItem lastMsg;

    /**
     * Parses like isManager but keeps no state. Empty input gives null, non-array text gives a
     * one-element list, and array text gives each element as a string. An array that fails to
     * parse gives an empty list.
     */
    public ArrayList<String> getGroupManagerIds(String eiditArray) {
        if (StringUtils.isEmpty(eiditArray)) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        if (eiditArray.indexOf("[") < 0) {
            list.add(eiditArray);
        } else {
            try {
                JSONArray jsonArray = new JSONArray(eiditArray);
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.get(i).toString());
                }
            } catch (JSONException e) {
            }
        }
        return list;
    }

    /**
     * 是否是网络群
     */
    public boolean isNetworkGroup() {
        if (TextUtils.equals(GROUP_CLASS_ENTIRE, groupClass)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是部门群
     */
    public boolean isDepartGroup() {
        if (TextUtils.equals(GROUP_CLASS_DEPT, groupClass)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是链接空间群
     */
    public boolean isLinkSpaceGroup() {
        // Matches when groupClass is space or when groupId ends with _ext.
        if (TextUtils.equals(GROUP_CLASS_LINKSPACE, groupClass) || (!TextUtils.isEmpty(groupId) && groupId.endsWith(OUTER_ENDING))) {
            return true;
        }
        return false;
    }

    /**
     * groupClass 是否为空
     */
    public boolean isGroupClassEmpty() {
        return TextUtils.isEmpty(groupClass);
    }

    private boolean isSameEid() {
        // Only a multi chat with exactly one participant is checked, by comparing that
        // participant's eid with the current user's open_eid.
        if (MULTI_GROUP == groupType && paticipant != null && paticipant.size() == 1 ) {
            final PersonDetail pd = paticipant.get(0);
            if(pd != null) {
                return TextUtils.equals(Me.get().open_eid, pd.eid);
            }
        }

        return false;
    }

    /**
     * 获取外部组织名
     * 同eid 返回null
     */
    public String getOrgFlagName() {
        // Two modes, chosen by an organization flag on Me. With the flag set, a name equal to the
        // user's own orgFlagName is hidden. Without it, the name is hidden when isExtOrg is 1 or
        // isSameEid holds. A null orgFlagName gives null in both modes.
        if (Me.get().isOPPOInternalOrgan) {
            if (orgFlagName == null) {
                return null;
            } else if (orgFlagName.equals(Me.get().orgFlagName)) {
                return null;
            } else {
                return orgFlagName;
            }
        } else {
            if (orgFlagName == null) {
                return null;
            } else if (isExtOrg == 1) {
                //同组织的人
                return null;
            } else if (isSameEid()) {
                //同eid
                return null;
            } else{
                return orgFlagName;
            }
        }
    }

    public boolean isExtOrgGroup() {
        // Needs the same Me flag, isExtOrg equal to 1, and a single or multi chat type.
        if (Me.get().isOPPOInternalOrgan && isExtOrg == 1
                && (groupType == 1 || groupType == 2)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isExtOrgGroupNew() {
        // Returns false when the current user has no orgFlagId. Otherwise it may fill in
        // participant org data through adjustOrgName, and returns true at the first participant
        // that still lacks an orgFlagId.
        if (TextUtils.isEmpty(Me.get().orgFlagId)) {
            return false;
        }
        for (PersonDetail person : paticipant) {
            if (TextUtils.isEmpty(person.getRootOrgId())) {
                person.adjustOrgName();
            }
            if (TextUtils.isEmpty(person.orgFlagId)) {

                return true;
            }
        }
        return false;
    }


    /**
     * Small serializable holder for a space id and a group class.
     */
    public static class GroupParam implements Serializable {
        public String spaceId;//网络ID
        public String groupClass;//群类型

    }

  public GroupParam param;
    public HashMap<String, String> nicknames;

    /**
     * True only for ids that both start with XT- and end with XT-10000; a null or empty id gives
     * false.
     */
    public static boolean isFromCLoundGroup(String id) {
        if (StringUtils.isEmpty(id)) {
            return false;
        }
        if (id.startsWith("XT-") && id.endsWith("XT-10000")) {
            return true;
        }
        return false;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();

        } catch (CloneNotSupportedException e) {
        }
        return o;
    }


    public long getAutoTranslateTime() {
        // Stored times of zero or below are reported as -1.
        return autoTranslateTime > 0 ? autoTranslateTime : -1;
    }

    @Override
    public boolean isFake() {
        return false;
    }

    @Override
    public String getTargetId() {
        return groupId;
    }

    @Override
    public String getPhotoUrl() {
        return headerUrl;
    }

    /**
     * 是否开启本群消息提醒
     */
    public boolean isEnablePush() {
        return ((status >> 1) & 1) == 1;
    }

    public boolean isTop() {
        return ((status >> 2) & 1) == 1;
    }

    public boolean isCollected() {
        return ((status >> 3) & 1) == 1;
    }

    public boolean isExtGroup() {
        // True when bit 4 is set or groupId ends with the EXT_SUFFIX constant. isGroupEndWithExt
        // checks only the suffix.
        return ((status >> 4) & 1) == 1 || (!TextUtils.isEmpty(groupId) && groupId.endsWith(YzjFoundationConstants.EXT_SUFFIX));
    }

    public boolean isCanAddExt() {
        // Inverted: a set bit 8 forbids adding external members.
        return ((status >> 8) & 1) != 1;
    }

    public boolean isEnable() {
        return (status & 1) == 1;
    }

    public boolean isEnableChatBox() {
        return (status >> 14 & 1) == 1;
    }


    /**
     * 展开 默认为0， 1为折叠 fold
     */
    public boolean isFold() {
        return 1 == fold;
    }

    public boolean hasQuickExprReply() {
        return (notifyType >> 3 & 1) == 1;
    }

    public boolean isHasMention() {
        return (notifyType & 1) == 1;
    }

    public boolean isHasAnnouncement() {
        return (notifyType >> 1 & 1) == 1;
    }

    public static boolean isHasAnnouncement(int notifyType) {
        return (notifyType >> 1 & 1) == 1;
    }


    public static final int SINGLE_GROUP = 1; // 单聊
    public static final int MULTI_GROUP = 2; //	群聊
    public static final int PUBLIC_GROUP = 3; //	订阅号
    public static final int PUBLIC_MULTI_GROUP = 4; //	公共多人会话
    public static final int FILE_GROUP = 5; //	文件会话
    public static final int MESSAGE_NOTICE_GROUP = 6; //	消息通知
    public static final int NO_INTERACTION_GROUP = 7; //	禁止互动的群聊
    public static final int TODO_MSG_GROUP_TYPE = 8; //待办消息
    public static final int FORCE_PUB = 9;
    public static final int STICK_LEVEL_SECOND = 5; //第二等级置顶
    public static final int STICK_LEVEL_FIRST= 10; //第一等级置顶
    public static final int STICK_LEVEL_FINALLY = 1; //最后等级置顶

    public boolean isSingleChat() {
        return groupType == SINGLE_GROUP;
    }

    public boolean isMultiChat() {
        return groupType == MULTI_GROUP;
    }

    public static boolean isPublicAccount(int groupType) {
        // Covers types 3 through 8 inclusive; types 1, 2 and FORCE_PUB 9 are excluded.
        return groupType >= PUBLIC_GROUP && groupType <= TODO_MSG_GROUP_TYPE;
    }

    public boolean isPublicAccount() {
        return isPublicAccount(groupType);
    }

    /**
     * A chat in safe mode: one of its participants is a public account whose sharing is off.
     */
    public boolean isSafeMode() {
        // Null entries are skipped, and one matching participant is enough.
        for (PersonDetail person : paticipant) {
            if (person != null && person.isPubSafeMode()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 公共账号群聊
     * groupId 不为空
     * 是机器人公开群
     */
    public boolean isRobotPublicGroup() {
        // groupId is checked for null first, so contains is never called on null.
        return groupId != null && groupType == PUBLIC_GROUP && groupId.contains("BOT-");
    }

    /**
     * 是否为群成员
     */
    public boolean isGroupMember(String personId) {
        return getPerDetailFromParticipants(personId) != null;
    }

    /**
     * 从群成员列表里 取出 群成员
     */
    public PersonDetail getPerDetailFromParticipants(String personId) {
        // A null or empty participant list, or a null id, returns null.
        if (paticipant == null || paticipant.size() == 0 || null == personId) {
            return null;
        }
        try {
            // An id ending with the external suffix matches a participant whose openId it starts
            // with; any other id needs an exact personId match. Any exception during the scan ends
            // it with null.
            boolean useOpenId = EcoUtils.endsWithExtSuffix(personId);
            for (PersonDetail p : paticipant) {
                if (useOpenId && (p.getOpenId() != null) && personId.startsWith(p.getOpenId())) {
                    return p;
                }
                if (personId.equals(p.id)) {
                    return p;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static final String INVENTED_GROUP_ID = "Android_PublicAccount";// 公共帐号
    public static final String INVENTED_EXTERNAL_GROUP_ID = "Android_ExternalGroups";// 外部群组
    public static final String INVENTED_CHAT_BOX_GROUP_ID = "Android_ChatBox";
    public static final String RELATION_GROUP_ID = "Relation_Group";//邀请关联群组
    public static final String INVENTED_DO_NOT_DISTURB_GROUP_ID="Android_DoNotDisturb";//消息免打扰
    public static final String INVENTED_PUBLIC_APP_GROUP_ID="Android_PublicAppAccount";// 公共应用消息 订阅号大类

    public boolean isInventGroup() {
        // Four placeholder ids count here; the do-not-disturb and relation ids do not.
        return (INVENTED_GROUP_ID.equals(groupId))
                ||(INVENTED_PUBLIC_APP_GROUP_ID.equals(groupId))
                ||(INVENTED_CHAT_BOX_GROUP_ID.equals(groupId))
                ||(INVENTED_EXTERNAL_GROUP_ID.equals(groupId));
    }

    public boolean isStickSecond() {
        return isInventGroup();
    }

    public boolean isStickFirst() {
        // Only to-do groups (type 8) with a non-null id rank as first-level stick.
        if (groupId == null) {
            return false;
        }
        if (groupType == TODO_MSG_GROUP_TYPE) {
            return true;
        }
        return false;
    }

    public boolean isStickFinally() {
        return false;
    }
    /**
     * 聊天框
     */
    public boolean isChatBoxInventGroup() {
        return INVENTED_CHAT_BOX_GROUP_ID.equals(groupId);
    }

    /**
     * 邀请关联群组
     */
    public boolean isRelationGroup() {
        return RELATION_GROUP_ID.equals(groupId);
    }

    public boolean isBusinessGroup() {
        return !TextUtils.isEmpty(groupId) && groupId.endsWith(OUTER_ENDING) && groupType == MULTI_GROUP;
    }

    public boolean isGroupEndWithExt() {
        return !TextUtils.isEmpty(groupId) && groupId.endsWith(YzjFoundationConstants.EXT_SUFFIX);
    }

    private void setStickFlag(boolean isTop) {
        // Only invented groups change stickFlag; other groups keep whatever value it already had.
        if (isInventGroup()) {
            if (isTop) {
                stickFlag = STICK_LEVEL_SECOND;
            } else {
                stickFlag = 0;
            }

        }
    }
    public void setTop(boolean isTop) {
        // Idempotent form of setTop(): status changes only when bit 2 differs from the request, so
        // repeated calls never add or subtract 4 twice.
        if (isTop && (((this.status >> 2) & 1) == 0)) {
            this.status = status + 4;
            setStickFlag(true);
        } else if (!isTop && (((this.status >> 2) & 1) == 1)) {
            this.status = status - 4;
            setStickFlag(false);
        }
    }


    public String[] getParamFields() {
        // Returns a two-element array holding the last quick-reply message id and its formatted
        // send time, read from the params JSON. Null or invalid params leave both slots null. A
        // valid object missing the keys gives an empty id and the formatting of time 0.
        JSONObject jsonObject = null;
        if (params != null) {
            try {
                jsonObject = new JSONObject(params);
            } catch (JSONException e) {
            }
        }
        String[] tempArray = new String[2];
        if (null != jsonObject) {
            tempArray[0] = jsonObject.optString("lastQuickReplyMsgId");
            tempArray[1] = TimeUtil.formatTime(jsonObject.optLong("lastQuickReplyMsgSendTime"));
        }
        return tempArray;
    }

    /**
     * Filled on first use from userEids by parseUserEids; it stays null until then, or when
     * userEids is empty.
     */
    private HashMap<String, String> userEidMap;


    /**
     * Builds a new map on each call. Each array string is split on _ext_, and only a two-part
     * result is used; entries whose first part appears in the current user's openId are skipped.
     * Example: u1_ext_e9 maps the key u1_ext to e9. In a single chat, firstUserEid takes the value
     * from the last entry kept. Any error is logged and leaves the map as built up to that point.
     */
    public void parseUserEids() {
        try {
            if (!TextUtils.isEmpty(userEids)) {
                userEidMap = new HashMap<>();
                JSONArray jsonArray = new JSONArray(userEids);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The cast expects every element to be a string; any other element throws, and
                    // the catch below ends parsing.
                    String eidStr = (String) jsonArray.get(i);
                    String[] splitArray = eidStr.split("_ext_");
                    if (splitArray != null && splitArray.length == 2) {
                        YZJLog.debug("im-cooperation", "0 = " + splitArray[0] + ", 1 = " + splitArray[1]);
                        if (!Me.get().openId.contains(splitArray[0])) {
                            userEidMap.put(splitArray[0] + OUTER_ENDING, splitArray[1]);
                            if (isSingleChat()) {
                                firstUserEid = splitArray[1];
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            YZJLog.errorException(exception);
        }
    }

    public Map<String, String> getUserEidMap() {
        // Parses only when the map is null and there is source text, so an empty userEids returns
        // null.
        if (null == userEidMap && !TextUtils.isEmpty(userEids)) {
            parseUserEids();
        }
        return userEidMap;
    }

    public String getEidByUserId(String userId) {
        // Unlike getUserEidMap, this parses whenever the map is null; with an empty userEids the
        // map stays null and the result is null.
        if (null == userEidMap) {
            parseUserEids();
        }
        if (null != userEidMap) {
            return userEidMap.get(userId);
        } else {
            return null;
        }
    }

    /**
     * Multi-line debug dump of most fields, plus the current user's open_eid from Me.get().
     */
    public String toString2() {
        return "Group{\n" +
                "photoId='" + photoId + '\'' + ", \n" +
                "photoUrl='" + photoUrl + '\'' + ", \n" +
                "groupId='" + groupId + '\'' + ", \n" +
                "userEids='" + userEids + '\'' + ", \n" +
                "Me.get().open_eid='" + Me.get().open_eid + '\'' + ", \n" +
                "publicId='" + publicId + '\'' + ", \n" +
                "groupName='" + groupName + '\'' + ", \n" +
                "groupType=" + groupType + ", \n" +
                "unreadCount=" + unreadCount + ", \n" +
                "lastMsgId='" + lastMsgId + '\'' + ", \n" +
                "lastMsgContent='" + lastMsgContent + '\'' + ", \n" +
                "headerUrl='" + headerUrl + '\'' + ", \n" +
                "notifyDesc='" + notifyDesc + '\'' + ", \n" +
                "oppoNotifyStatus='" + oppoNotifyStatus + '\'' + ", \n" +
                "notifyType=" + notifyType + ", \n" +
                "stickFlag=" + stickFlag + ", \n" +
                "lastMsgSendTime='" + lastMsgSendTime + '\'' + ", \n" +
                "tag='" + tag + '\'' + ", \n" +
                "subTag='" + subTag + '\'' + ", \n" +
                "fold=" + fold + ", \n" +
                "manager=" + manager + ", \n" +
                "menuStr='" + menuStr + '\'' + ", \n" +
                "status=" + status + ", \n" +
                "menu=" + menu + ", \n" +
                "lastMsgUserName='" + lastMsgUserName + '\'' + ", \n" +
                "inputType=" + inputType + ", \n" +
                "delFlag=" + delFlag + ", \n" +
                "groupClass='" + groupClass + '\'' + ", \n" +
                "appUpdateTime='" + appUpdateTime + '\'' + ", \n" +
                "extendUpdateTime='" + extendUpdateTime + '\'' + ", \n" +
                "lastMsgType=" + lastMsgType + ", \n" +
                "isFake=" + isFake + ", \n" +
                "updateFlag='" + updateFlag + '\'' + ", \n" +
                "mCallStatus=" + mCallStatus + ", \n" +
                "mCallStartTime=" + mCallStartTime + ", \n" +
                "mCallOrganizer='" + mCallOrganizer + '\'' + ", \n" +
                "channelId='" + channelId + '\'' + ", \n" +
                "managerIds='" + managerIds + '\'' + ", \n" +
                "managerList=" + managerList + ", \n" +
                "lastUnReadCount=" + lastUnReadCount + ", \n" +
                "classifyId='" + classifyId + '\'' + ", \n" +
                "preFetchStatus=" + preFetchStatus + ", \n" +
                "personName='" + personName + '\'' + ", \n" +
                "participantsMD5='" + participantsMD5 + '\'' + ", \n" +
                "params='" + params + '\'' + ", \n" +
                "robotUpdateTime=" + robotUpdateTime + ", \n" +
                "syncedRobotUpdateTime=" + syncedRobotUpdateTime + ", \n" +
                "lastMsgFromUserId='" + lastMsgFromUserId + '\'' + ", \n" +
                "bigInputDraft='" + bigInputDraft + '\'' + ", \n" +
                "smallDraftDescriptor='" + smallDraftDescriptor + '\'' + ", \n" +
                "bigDraftDescriptor='" + bigDraftDescriptor + '\'' + ", \n" +
                "lastReadMsgId='" + lastReadMsgId + '\'' + ", \n" +
                "lastDraftTime='" + lastDraftTime + '\'' + ", \n" +
                "draftMsg='" + draftMsg + '\'' + ", \n" +
                "msgChgUpdateTime='" + msgChgUpdateTime + '\'' + ", \n" +
                "cardMsgUpdateTime='" + cardMsgUpdateTime + '\'' + ", \n" +
                "pubAttribute='" + pubAttribute + '\'' + ", \n" +
                "customFold='" + customFold + '\'' + ", \n" +
                "needRecalculateExtOrgFlag='" + needRecalculateExtOrgFlag + '\'' + ", \n" +
                "isExtOrg='" + isExtOrg + '\'' + ", \n" +
                "orgFlagName='" + orgFlagName + '\'' + ", \n" +
                "lastMsgJson='" + lastMsgJson + '\'' + '\n' +
                '}';
    }

    public String lastMsgJson;

    private Map<String, ComUserIds> participantMap = new HashMap<String, ComUserIds>();  //参与人 id 到 ComUserIds 的缓存
    /**
     * Transient, so it is null after deserialization. It then differs from newParticipantIds and
     * forces a rebuild, even though participantMap itself was serialized.
     */
    private transient List<ComUserIds> participantMapSource;
    private transient int participantMapSize;

    /**
     * Returns the cached entry for the id. For an unknown id it returns a new ComUserIds built
     * from the id alone, which is not added to the cache.
     */
    public ComUserIds getComUserIdsByParticipantId(String personId) {
        if (TextUtils.isEmpty(personId) || this.newParticipantIds == null) {
            return null;
        }
        // The cache is rebuilt when empty or when newParticipantIds is replaced or changes size,
        // and an empty list causes a refill attempt on every call.
        if (participantMap.size() == 0 || participantMapSource != newParticipantIds
                || participantMapSize != newParticipantIds.size()) {
            setParticipantMap();
        }
        if (participantMap.containsKey(personId)) {
            return participantMap.get(personId);
        }
        return new ComUserIds(personId);
    }

    private void setParticipantMap() {
        // A fresh map, not clear(): a shallow clone shares the old one with the original.
        Map<String, ComUserIds> map = new HashMap<String, ComUserIds>();
        participantMapSource = newParticipantIds;
        participantMapSize = newParticipantIds.size();
        for (ComUserIds pd : newParticipantIds) {
            // External participants are keyed by their openId passed through EcoUtils.toExtId, and
            // others by personId. A later entry with the same key replaces an earlier one.
            if (pd.isUseOpenId()) {
              map.put(EcoUtils.toExtId(pd.getOpenId()), pd);
            } else {
                map.put(pd.getPersonId(), pd);
            }

        }
        participantMap = map;
    }

}
