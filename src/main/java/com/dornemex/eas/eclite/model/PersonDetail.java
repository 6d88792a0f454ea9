/*
 * Holds one contact person's profile as a mutable record with public fields, and derives identity,
 * display and organisation facts from them. Three identifiers interact: id, wbUserId and openId
 * are converted by adding or stripping the external-id suffix, and getOpenId, getComUserIds,
 * equals and hashCode all read them, so changing one changes identity results. The status int
 * packs flags that are read bit by bit, while the company JSON string is parsed on demand for vip
 * and auth values. Organisation labels combine the person's orgFlagId with the current user from
 * Me and with string sets kept in the user feature preferences.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.org.OrgFlagManager;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.core.YzjFoundationConstants;
import com.galvonex.core.foundation.R;
import com.galvonex.im.forward.IForwardData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通讯人员实体
 *
 */
public class PersonDetail extends HeaderController.Header implements IProguard, IForwardData {
    private static final long serialVersionUID = 1L;

    /**
     * 数字用户身份
     */
    public static final int DIGITAL_USER_PERSON_TYPE = 1;
    /**
     * 参与人角色
     */
    public List<String> roleInfo;
    public String roleInfoStr;

    public String identity_postion;

    public String department;//兼职或主部门的部门ID
    public String fullDepartment;//所有部门的部门ID，逗号连接
    public int fold = 0;
    public String id;
    /**
     * Holds the bare form without the external-id suffix when set through setOpenId; getOpenId may
     * fill it lazily from id.
     */
    private String openId; // 第三方用户无规律id
    public String clientId;// 个推id
    public int gender;
    public String jobTitle;
    public String contactUserStatus;
    public String mobile;
    public String recommend;//uid
    public String station;
    public String stationUrl;
    public String name;
    public String pinyin;
    public String company;//企业信息（JSON，含 vipType、isAuth 等）
    public String orgFlagId;
    public String rootOrgId; //企业ID
    public String company_name;
    public String userId;
    public String userName;
    public String realOrgId; // 部门真实id
    public String orgIdPath;//aaa/bbb/ccc
    public String longOrgIdsStr;
    public int subscribe;//1 未订阅 0 已订阅
    public int canUnsubscribe;//1 可以取消订阅

    public String spaceId; //工作圈id
    public int sychFlag;
    /**
     * Read only for public accounts: isCanShare and isPubSafeMode check it together with status
     * bit 3.
     */
    public int share = 1;// 1分享 /0 安全模式

    public int hasOpened; // 是否已经开通应用
    public String shortPhone; // 员工分机号
    public boolean pcOnline; // 员工当前pc是否在线

    public String wbUserId;//从第三方登陆，wbUserId和id不为同一值

    public String contactName; //第三方用户名称
    public String contactNamePY;
    public String remark; // 备注名
    public String remark_name;
    public String remark_companyname;
    public String jobNo; // 工号
    public String oid;

    public String eid;//企业ID
    public String eName;//企业名称

    public String i18nNames;//统一名称

    /**
     * Starts as an empty list so callers can add items without a null check.
     */
    public List<XtMenu> menu = new ArrayList<XtMenu>();//考勤的动态菜单

    public String defaultPhone;//我对全员显示的联系电话

    public int isHidePhone;//是否隐藏手机号
    public String hideType;

    public int isAdminRight;// 1:管理员；0：非管理员
    public int manager = 0;//是否是管理员
    public String signature;//签名

    public String picId;
    public String medalCount;
    public String medalUrl;
    public String reminderUuid;
    public String remindRegisterTime;
    public String lastUseTime;
    public boolean reminder;//是否免扰
    public String activeTime;
    public String orgFlagName;//主部门名称
    public String menuStr;
    public String workStatus;
    public String workStatusJson;//日程会议状态

    public boolean call;
    public boolean reject;
    public boolean canRejectMsg;

    public String i18nNotes;//冒泡冲突名字。格式 1xxx2xxx

    public String pinyins[];

    /**
     * Makes orgFlagId agree with the known org flags. rootOrgId falls back to orgFlagId when
     * empty; then, if the org flag map is non-empty, orgFlagId becomes rootOrgId when that id is a
     * key and is cleared otherwise. With a null or empty map orgFlagId is left as it was.
     */
    public void adjustOrgName() {
        if (TextUtils.isEmpty(rootOrgId)) {
            setRootOrgId(orgFlagId);
        }
        Map<?, ?> orgFlags = OrgFlagManager.getOrgFlags();
        if (orgFlags != null && !orgFlags.isEmpty()) {
            if (orgFlags.containsKey(rootOrgId)) {
                orgFlagId = rootOrgId;
            } else {
                orgFlagId = null;
            }
        }
    }

    public boolean isAdminRight() {
        return isAdminRight == 1;
    }

    public String getOrgIdPath() {
        return orgIdPath;
    }

    public void setOrgIdPath(String orgIdPath) {
        this.orgIdPath = orgIdPath;
    }

    @Deprecated
    public boolean isDigitalUser() {
        // Compares personType with DIGITAL_USER_PERSON_TYPE, so only the value 1 counts as a
        // digital user.
        return personType == DIGITAL_USER_PERSON_TYPE;
    }

    public boolean isCanShare(String str) {
        // Public accounts (status bit 3) may share only when share is 1; every other person can
        // always share.
        if (isPublicAccount()) {
            int v = share;
            return v == 1;
        }
        return true;
    }

    public boolean isAiEmp() {
        // True only when empType is exactly "A1", the AI employee type.
        return !StringUtils.isBlank(empType) && "A1".equals(empType);
    }

    /**
     * Resolution order is a non-empty stored openId, then wbUserId with the suffix stripped, then
     * id with the suffix stripped. Only the id branch stores its result in openId; the wbUserId
     * branch returns without caching, so a later change to wbUserId is still seen. If nothing
     * applies, the stored openId is returned, which may be null or empty.
     */
    public String getOpenId() {
        if (!TextUtils.isEmpty(openId)) {
            return openId;
        } else if (wbUserId != null) {
            return EcoUtils.stripExtSuffix(wbUserId);
        } else if (!TextUtils.isEmpty(id)
                && id.endsWith(YzjFoundationConstants.EXT_ID_SUFFIX)) {
            openId = EcoUtils.stripExtSuffix(id);
        }

        return openId;
    }

    public void setOpenId(String openId) {
        // Strips one trailing external-id suffix so openId keeps the bare form; null is stored as
        // null.
        if (openId != null && openId.endsWith(YzjFoundationConstants.EXT_ID_SUFFIX)) {
            this.openId = openId.substring(0, openId.length() - YzjFoundationConstants.EXT_ID_SUFFIX.length());
        } else {
            this.openId = openId;
        }
    }

    public int getPersonType() {
        return personType;
    }

    public void setPersonType(int personType) {
        this.personType = personType;
    }

    public String getEmpType() {
        return empType;
    }

    public void setEmpType(String empType) {
        this.empType = empType;
    }

    public String getInstructor() {
        return instructor;
    }

    public void setInstructor(String instructor) {
        this.instructor = instructor;
    }

    /**
     * The position and sorting fields below are list UI state; equals and hashCode do not read
     * them.
     */
    public int groupPosition;
    public int childPosition;
    public String sortLetter;
    public String stort = "";
    public String note;
    public boolean isFirstAlphabet = false;
    public String friendRemarks;
    public int greeted = 0; //判断是否已经自我介绍过了

    /**
     * 以下字段为选人时使用的临时值，请勿在其它地方用
     */
    public boolean isShowInSelectViewBottm = true;
    public boolean isFake = false;
    public boolean isNotShowJob = false;

    public int ctFlag = 0;
    public boolean isContactFriend = false;
    public boolean isExpired() {
        // Because && binds tighter than ||, this is true when bit 2 is set, or when the person is
        // an exact external person and bit 1 is set. Example: status 2 (binary 10) is expired only
        // for an exact external person, while status 4 is expired for anyone. Bit 2 is the same
        // bit isFavorited reads.
        return getComUserIds().isExactExtPerson() && ((status >> 1) & 1) == 1 || ((status >> 2) & 1) == 1;
    }

    public boolean isFavorited() {
        return ((status >> 2) & 1) == 1;
    }

    public boolean isAcitived() {
        return (status & 1) == 1;
    }

    public boolean isPublicAccount() {
        return ((status >> 3) & 1) == 1;
    }

    /**
     * Bit 0 is active, bit 1 feeds isExpired, bit 2 favorited, bit 3 public account. Example:
     * status 9 (binary 1001) means active and public account, not favorited.
     */
    public int status; // 按位存放状态，见 isAcitived、isFavorited、isPublicAccount

    public int extstatus;

    public int pubAttribute = 0; //属性

    public int reply;
    public boolean isForwardBanned;//是否禁止转发

    private int personType;//个人类型，1为数字用户

    public String empType;//数字员工的类型，"A1" 为 AI 员工

    public String instructor;//数字人员的指令！

    public boolean isPubAccSubscribed() {
        // True when subscribed (subscribe 0) or when unsubscribing is not allowed (canUnsubscribe
        // 0); for example subscribe 1 with canUnsubscribe 0 gives true.
        return subscribe == 0 || canUnsubscribe == 0;
    }

    public boolean isPubSafeMode() {
        return isPublicAccount() && share == 0;
    }

    @Override
    public boolean isFake() {
        return isFake;
    }

    public boolean isExtFriend() {
        return extstatus == 1;
    }

    public String getPersonIdByEidForOldVersion() {
        // 与当前用户同一企业时直接返回 id
        if (Me.get().open_eid.equals(eid)) {
            return id;
        } else {
            //非本企业的，返开放id拼合格式就行
            return EcoUtils.toExtId(getOpenId());
        }
    }

    /**
     * Builds an organisation label. Digital users, ids with the XT prefix and one fixed id get an
     * empty string. A flag in the internal org list yields orgFlagName, or an empty string when
     * that is null, unless the flag is also in the relevant list or equals the current user's
     * flag. An id with the external suffix from another enterprise yields the cooperation label
     * when isCooperationUser holds. Otherwise the external group label appears only when the
     * current user is marked as an internal organisation.
     */
    public String getOrgFlagForOPPO() {
        if (!isDigitalUser() && !MessageConstantCopy.isXtPrefixed(id)
                && !"XT-0060b6fb-b5e9-4764-a36d-e3be66276586".equals(id)) {
            if (GlobalPrefs.getUserFeature().getStringSet("InternalOrgFlagIdListForOPPO", new HashSet<>()).contains(orgFlagId)) {
                // 内网机构中，非关联机构且非“我”的机构时显示机构名
                if (!GlobalPrefs.getUserFeature().getStringSet("RelevantOrgFlagIdListForOPPO", new HashSet<>()).contains(orgFlagId)
                        && !TextUtils.equals(Me.get().orgFlagId, orgFlagId)) {
                    return orgFlagName != null ? orgFlagName : "";
                }
            } else if (!TextUtils.isEmpty(id) && id.endsWith(YzjFoundationConstants.EXT_ID_SUFFIX)) {
                if (!TextUtils.isEmpty(eid) && !Me.get().open_eid.equals(eid)) {
                    if (isCooperationUser()) {
                        return AndroidUtils.getStringRes(R.string.cooperation_group);
                    }
                    return "";
                }
                if (Me.get().isOPPOInternalOrgan) {
                    return AndroidUtils.getStringRes(R.string.ext_group);
                }
                return "";
            } else if (Me.get().isOPPOInternalOrgan) {
                return AndroidUtils.getStringRes(R.string.ext_group);
            }
        }
        return "";
    }

    public String getRootOrgId() {
        return rootOrgId;
    }

    public void setRootOrgId(String rootOrgId) {
        this.rootOrgId = rootOrgId;
    }


    public boolean isCooperationUser() {
        // Returns true first when eid is set and differs from the current user's enterprise, then
        // when id ends with the external suffix. A flag found in the internal org list returns
        // false whatever the id looks like.
        if (!TextUtils.isEmpty(eid)
                && !Me.get().open_eid.equals(eid)) {//如果eid存在，并且不是“我”的网络
            return true;
        } else if (GlobalPrefs.getUserFeature().getStringSet("InternalOrgFlagIdListForOPPO", new HashSet<String>()).contains(orgFlagId)) {//在内网机构id列表中的不视为协作用户
            if (!GlobalPrefs.getUserFeature().getStringSet("RelevantOrgFlagIdListForOPPO", new HashSet<>()).contains(orgFlagId)) {
                TextUtils.equals(Me.get().orgFlagId, orgFlagId);
            }
        } else if (!TextUtils.isEmpty(id) && id.endsWith(YzjFoundationConstants.EXT_ID_SUFFIX)) {
            return true;
        }

        return false;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public String getTargetId() {
        return id;
    }

    @Override
    public int hashCode() {
        // Hashes by id first, then wbUserId, and falls back to the object identity hash when both
        // are empty.
        if (!TextUtils.isEmpty(id)) {
            return id.hashCode();
        } else if (!TextUtils.isEmpty(wbUserId)) {
            return wbUserId.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {

        // Two persons are equal when they share the same non-null id. Failing that, a shared
        // wbUserId counts only if it is not blank; a shared blank wbUserId returns false instead
        // of falling back to identity.
        if (o instanceof PersonDetail) {
            PersonDetail pp = (PersonDetail) o;
            if (id != null && id.equals(pp.id)) {
                return true;
            } else if (wbUserId != null && wbUserId.equals(pp.wbUserId)) {
                return !StringUtils.isBlank(wbUserId);
            }
        }
        return super.equals(o);

    }

    private ComUserIds comUserIds;

    public ComUserIds getComUserIds() {
        // The cached ComUserIds is refreshed from id, getOpenId and eid on every call, so it
        // reflects current field values; callers still holding the returned object also see later
        // refreshes.
        if (comUserIds == null) {
            comUserIds = new ComUserIds(id, getOpenId(), eid);
        } else {
            comUserIds.setPersonId(id);
            comUserIds.setOpenId(getOpenId());
            comUserIds.setEid(eid);
        }
        return comUserIds;
    }

    /**
     * 是否有开启应用
     */
    public boolean hasOpened() {
        return true;
    }

    @Override
    public String toString() {
        // Includes only id and name.
        return "PersonDetail{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    //添加获取名字的方法:这个优先级是：备注名、姓名。
    public String getDisplayName(){
        // Example: remark "A" and name "B" give "A"; an empty remark gives name, which may be
        // null.
        if(!StringUtils.isEmpty(remark)){
            return remark;
        }else {
            return name;
        }
    }

    //搜索中使用的名字，它的优先级是：备注名【姓名】
    public String getSearchName(){
        if(StringUtils.isEmpty(remark)){
            return name;
        }else {
            // Example: remark "A" and name "B" give "A【B】".
            return remark+"【"+name+"】";
        }
    }

    /**
     *获取用户所在企业的加V类型。
     *
     * @param person
     * @return 返回0是代表没有加V，否则就是加V的类型。
     */
    public  int getExtPersonCompanyVipType(PersonDetail person){
        // Reads the argument, not this instance. optInt yields 0 when vipType is missing, and a
        // JSON parse failure also leaves 0.
        if(person == null){
            return  0;
        }
        String company = person.company;

        if(StringUtils.isEmpty(company)){
            return  0;
        }

        int vipType = 0;
        try {
            JSONObject object = new JSONObject(company);

            vipType = object.optInt("vipType");
        } catch (Exception e) {
            // 解析失败时按未加V处理
        }

        return  vipType;
    }

    /**
     * 是否加V的企业
     * @param person
     * @return
     */
    public boolean isExtFriendCompanyVip(PersonDetail person){
        // Any positive vip type counts; 0 from a missing, empty or unparsable company string means
        // no vip.
        return getExtPersonCompanyVipType(person)>0;
    }

    /**
     * 判断是否关联企业是否已经认证。
     * @param person
     * @return
     */
    public boolean isExtPersonCompanyAuth(PersonDetail person){
        // Reads the argument's company JSON; optBoolean gives false when isAuth is missing, and a
        // parse failure keeps false.
        if(person == null){
            return  false;
        }
        String company = person.company;

        if(StringUtils.isEmpty(company)){
            return  false;
        }

        boolean auth = false;
        try {
            JSONObject object = new JSONObject(company);

            auth = object.optBoolean("isAuth");
        } catch (Exception e) {
            // 解析失败时按未认证处理
        }

        return  auth;
    }

    /**
     *获取扩展ID
     *
     * @param person
     * @return
     */
    public String getPersonExtId(PersonDetail person) {
        // Returns wbUserId with the external suffix appended, the reverse of what setOpenId
        // strips, and an empty string for a null person or an empty wbUserId.
        if (person == null) {
            return "";
        }
        if (StringUtils.isEmpty(person.wbUserId)) {
            return "";
        }

        return person.wbUserId + YzjFoundationConstants.EXT_ID_SUFFIX;
    }

    /**
     * 外部人员返回wbUserId，为空时从id中截取
     *
     * @return
     */
    public String getExtPersonWbUserId() {
        // Persons that are not external get the raw wbUserId, even when it is null.
        if (!getComUserIds().isExtPerson()) {
            return this.wbUserId;
        }

        String wbUserId = this.wbUserId;
        if (VerifyTools.isBlank(wbUserId)) {
            if (id != null && id.contains(YzjFoundationConstants.EXT_ID_SUFFIX)){
                // Cuts at the last occurrence of the suffix, so an id made of "abc" plus the
                // suffix yields "abc"; an id without the suffix leaves the blank wbUserId to be
                // returned.
                wbUserId = id.substring(0, id.lastIndexOf(YzjFoundationConstants.EXT_ID_SUFFIX));

            }
        }
        return wbUserId;
    }

}
