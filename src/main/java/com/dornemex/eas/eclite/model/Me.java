/*
 * Holds the signed-in user's profile as one shared instance that get() fills from
 * AppSPConfigModule and SensitivePrefs whenever its id is empty, while put, putOpenInfo and the
 * setters write values back under the same keys. Because get() reloads only when id is empty, a
 * put after the first load does not refresh the shared instance; the setters update it directly.
 * Identity checks compare a given id with id, the resolved userId or the extId built by appending
 * EXT_ID_SUFFIX. Many instance methods read or change get()'s instance rather than this, so
 * calling them on another Me still affects the shared profile.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.security.SensitivePrefs;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.org.OrgFlagManager;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.core.YzjFoundationConstants;

import java.util.Map;

public class Me extends HeaderController.Header {
    /**
     * Created once and never replaced; get() returns it, so every caller shares the same mutable
     * fields without synchronization.
     */
    private static Me ref = new Me();
    public String allEmail;
    public String birthday;
    public String codePath;

    public String defaultPhone;// 默认电话
    public String department;// 当前所属部门
    public String email;// 邮箱地址
    public String erpId;//erp用户id
    public String erpName;//erp用户名称
    public String erpRoleId;//erp权限id
    public String erpRoleName;//erp权限名称
    public String fullDepartment;// 全称部门
    public String gNo; // 工号
    public int gender;
    public String id;// 用户的Id
    /**
     * isAdmin() treats only the value 1 as admin; 0 and any other number mean not admin.
     */
    public int isAdmin;// 1为管理员

    public boolean isOPPOInternalOrgan; // 是否是内部机构
    public String jobLevelName;// 职级名称
    public String jobNo;// 公司员工的工号
    public String jobTitle;// 职位
    public String name; //用户名
    public String oId;

    public String openId;// openid

    public String open_bizId;
    public String open_companyName;// 当前登陆E号的公司名称
    /**
     * The only volatile field, so a write from one thread is seen by others reading open_eid; the
     * other fields get no such guarantee.
     */
    public volatile String open_eid;// 当前登陆E号
    public String open_gender;// 当前登陆E号的用户性别
    public String open_photoUrl;// 当前登陆E号的头像
    public String orgFlagId;// 当前正在使用的组织
    public String orgFlagName;//组织名称

    public String orgId;// 公司ID

    public String orgIdPath;
    public String orgInfoId;
    public String realOrgId;
    public String rootOrgId;
    public String subType;
    public String userId;

    public String userName;// 用户真实姓名
    public String workStatus;
    public String workStatusJson;

    /**
     * @return 属于当前用户公司的扩展ID，extId
     */
    public String getExtId() {
        // Returns null when getUserId() resolves to an empty value; see the static overload.
        return getExtId(getUserId());
    }

    /**
     * @return id 是否属于当前用户（id、userId 或 extId）
     */
    public boolean isCurrentMe(final String id) {
        if (id == null) {
            return false;
        }
        // An id ending in the suffix is compared only with the extId; e.g. with userId u1, the id
        // u1 plus the suffix matches here, while u1 alone falls through to the id and userId check
        // below.
        if (id.endsWith(YzjFoundationConstants.EXT_ID_SUFFIX)) {//判断是否是extId
            return id.equals(Me.get().getExtId());
        }
        // getUserId() may fill the shared userId from UserPrefs or openId as a side effect of this
        // check.
        return id.equals(Me.get().id) || id.equals(Me.get().getUserId());
    }

    /**
     * @return 即extId
     */
    public static String getExtId(String userId) {
        // Empty or null userId yields null, so comparisons against the extId then fail rather than
        // matching a bare suffix.
        if (!StringUtils.isEmpty(userId)) {
            return userId + YzjFoundationConstants.EXT_ID_SUFFIX;
        }
        return null;
    }

    /**
     * 按 openId 或 extId 或 userId 判断是否是当前用户
     */
    public boolean isCurrentMe(ComUserIds comUserIds) {
        if (comUserIds == null) {
            return false;
        }
        // In openId mode both the openId and the eid must match the shared profile; the person id
        // is not consulted.
        if (comUserIds.isUseOpenId()) {
            return (comUserIds.getOpenId().equals(Me.get().openId) && comUserIds.getEid().equals(Me.get().open_eid));
        }
        // Outside openId mode the person id is used as in isCurrentMe(String), so it must be
        // non-null here.
        if (comUserIds.getPersonId().endsWith(YzjFoundationConstants.EXT_ID_SUFFIX))//判断是否是extId
        {
            return comUserIds.getPersonId().equals(Me.get().getExtId());
        }
        return comUserIds.getPersonId().equals(Me.get().id) || comUserIds.getPersonId().equals(Me.get().getUserId());
    }

    /**
     * 获取当前me 用户的信息
     * 
     */
    public static Me get() {

        // Lazy load keyed on id alone: if the stored xt_me_id is also empty, every call rereads
        // all keys.
        if (StringUtils.isEmpty(ref.id)) {
            ref.id = AppSPConfigModule.getInstance().getString2("xt_me_id");
            ref.userId = AppSPConfigModule.getInstance().getString2("xt_me_userId");

            // Name, user name, job number, title and full department come from the SensitivePrefs
            // store with an empty-string default; the rest use AppSPConfigModule.
            ref.name = SensitivePrefs.getStore().decodeString("xt_me_name", "");
            ref.userName = SensitivePrefs.getStore().decodeString("xt_me_user_name", "");

            ref.photoId = AppSPConfigModule.getInstance().getString2("xt_me_photoId");
            ref.photoUrl = AppSPConfigModule.getInstance().getString2("xt_me_photoUrl");
            ref.department = AppSPConfigModule.getInstance().getString2("xt_me_department");
            // Phone and email come from the UserPrefs bound values, not from keys written by put.
            ref.defaultPhone = UserPrefs.getBindPhone();
            ref.jobNo = SensitivePrefs.getStore().decodeString("xt_me_jobNo", "");
            ref.jobTitle = SensitivePrefs.getStore().decodeString("xt_me_jobTitle", "");
            ref.fullDepartment = SensitivePrefs.getStore().decodeString("xt_me_full_department", "");

            ref.email = UserPrefs.getBindEmail();
            ref.allEmail = AppSPConfigModule.getInstance().getString2("xt_me_allEmail");

            ref.orgFlagId = AppSPConfigModule.getInstance().getString2("xt_me_orgFlagId");
            ref.orgFlagName = AppSPConfigModule.getInstance().getString2("xt_me_orgFlagName");

            ref.realOrgId = AppSPConfigModule.getInstance().getString2("xt_me_realOrgId");

            ref.jobLevelName = AppSPConfigModule.getInstance().getString2("xt_me_jobLevelName");

            ref.isOPPOInternalOrgan = AppSPConfigModule.getInstance().getBoolean2("xt_me_isInternalPerson");

            ref.isAdmin = AppSPConfigModule.getInstance().getInt2("xt_me_isAdmin");
            ref.gender = AppSPConfigModule.getInstance().getInt2("xt_me_gender");

            ref.openId = AppSPConfigModule.getInstance().getString2("xt_openId");

            ref.orgId = AppSPConfigModule.getInstance().getString2("open_orgId");
            ref.oId = AppSPConfigModule.getInstance().getString2("open_oId");
            // oId falls back to openId when open_oId is empty; the fallback is not written back.
            if (StringUtils.isEmpty(ref.oId))
                ref.oId = ref.openId;

            ref.open_eid = AppSPConfigModule.getInstance().getString2("open_eid");
            ref.open_bizId = AppSPConfigModule.getInstance().getString2("open_bizId");
            ref.open_photoUrl = AppSPConfigModule.getInstance().getString2("open_photoUrl");
            ref.open_gender = AppSPConfigModule.getInstance().getString2("open_gender");
            ref.open_companyName = AppSPConfigModule.getInstance().getString2("open_companyname");
            ref.workStatus = AppSPConfigModule.getInstance().getString2("CurrentWorkStatus");
            ref.workStatusJson = AppSPConfigModule.getInstance().getString2("CurrentWorkStatusJson");

            ref.erpId = AppSPConfigModule.getInstance().getString2("erpId");
            ref.erpName = AppSPConfigModule.getInstance().getString2("erpName");
            ref.erpRoleId = AppSPConfigModule.getInstance().getString2("erpRoleId");
            ref.erpRoleName = AppSPConfigModule.getInstance().getString2("erpRoleName");

            ref.rootOrgId = AppSPConfigModule.getInstance().getString2("rootOrgId");

            ref.orgIdPath = AppSPConfigModule.getInstance().getString2("orgIdPath");

            ref.codePath = AppSPConfigModule.getInstance().getString2("codePath");
        }

        return ref;
    }

    public static boolean isFreeCallEnable() {
        // True only when the shell flag is exactly "1" and the shared profile has a non-empty
        // default phone.
        return ("1".equals(ShellContextParamsModule.getInstance().getFreeCallEnable())) && (!TextUtils.isEmpty(get().defaultPhone));
    }

    /**
     * Persists me's fields without touching the shared instance, so get() keeps its old values
     * until they are set directly or id is empty.
     */
    public static void put(Me me) {
        AppSPConfigModule.getInstance().putString2("xt_me_id", me.id);
        AppSPConfigModule.getInstance().putString2("xt_me_userId", me.userId);

        SensitivePrefs.getStore().encode("xt_me_name", me.name);
        SensitivePrefs.getStore().encode("xt_me_user_name", me.userName);

        AppSPConfigModule.getInstance().putString2("xt_me_photoId", me.photoId);
        AppSPConfigModule.getInstance().putString2("xt_me_photoUrl", me.photoUrl);
        AppSPConfigModule.getInstance().putString2("xt_me_department", me.department);
        // An empty fullDepartment, like a null birthday below, leaves the stored value unchanged
        // instead of clearing it.
        if (!TextUtils.isEmpty(me.fullDepartment)) {
            SensitivePrefs.getStore().encode("xt_me_full_department", me.fullDepartment);
        }
        SensitivePrefs.getStore().encode("xt_me_jobTitle", me.jobTitle);
        SensitivePrefs.getStore().encode("xt_me_jobNo", me.jobNo);

        AppSPConfigModule.getInstance().putInt2("xt_me_isAdmin", me.isAdmin);
        AppSPConfigModule.getInstance().putInt2("xt_me_gender", me.gender);

        AppSPConfigModule.getInstance().putString2("xt_me_orgFlagId", me.orgFlagId);
        AppSPConfigModule.getInstance().putString2("xt_me_orgFlagName", me.orgFlagName);
        AppSPConfigModule.getInstance().putString2("xt_me_realOrgId", me.realOrgId);
        AppSPConfigModule.getInstance().putString2("xt_me_jobLevelName", me.jobLevelName);
        AppSPConfigModule.getInstance().putBoolean2("xt_me_isInternalPerson", me.isOPPOInternalOrgan);

        AppSPConfigModule.getInstance().putString2("rootOrgId", me.rootOrgId);

        AppSPConfigModule.getInstance().putString2("orgInfoId", me.orgInfoId);

        AppSPConfigModule.getInstance().putString2("orgIdPath", me.orgIdPath);

        AppSPConfigModule.getInstance().putString2("codePath", me.codePath);
        if (me.birthday != null) {
            AppSPConfigModule.getInstance().putString2("xt_me_birthday", me.birthday);
        }
    }

    public static void putGender(int gender) {
        AppSPConfigModule.getInstance().putInt2("xt_me_gender", gender);
    }

    /**
     * Writes the open-platform fields plus user name, department, root org, org path and code
     * path; these keys overlap with put, so whichever runs later wins for them.
     */
    public static void putOpenInfo(Me me) {
        AppSPConfigModule.getInstance().putString2("open_orgId", me.orgId);
        AppSPConfigModule.getInstance().putString2("open_eid", me.open_eid);
        AppSPConfigModule.getInstance().putString2("open_bizId", me.open_bizId);
        AppSPConfigModule.getInstance().putString2("open_photoUrl", me.open_photoUrl);
        AppSPConfigModule.getInstance().putString2("open_gender", me.open_gender);
        AppSPConfigModule.getInstance().putString2("xt_openId", me.openId);
        AppSPConfigModule.getInstance().putString2("open_oId", me.oId);
        AppSPConfigModule.getInstance().putString2("open_companyname", me.open_companyName);
        SensitivePrefs.getStore().encode("xt_me_user_name", me.userName);
        AppSPConfigModule.getInstance().putString2("xt_me_department", me.department);
        AppSPConfigModule.getInstance().putString2("rootOrgId", me.rootOrgId);
        AppSPConfigModule.getInstance().putString2("orgIdPath", me.orgIdPath);
        AppSPConfigModule.getInstance().putString2("codePath", me.codePath);
    }

    public static void putPhotoUrl(String photoUrl) {
        AppSPConfigModule.getInstance().putString2("xt_me_photoUrl", photoUrl);
    }

    public void adjustOrgId() {
        // Checks this object's rootOrgId but writes the shared one, using this object's orgFlagId
        // as the fallback root; it runs first so the lookup below sees that fallback.
        if (TextUtils.isEmpty(rootOrgId)) {
            get().setRootOrgId(orgFlagId);
        }
        Map flags = OrgFlagManager.getOrgFlags();
        // With a non-empty flag map the org flag becomes the root id when the map has it as a key,
        // else null; a null or empty map leaves the flag as is. For example, root A with keys {A,
        // B} sets the flag to A, while root C sets it to null.
        if (flags != null && !flags.isEmpty()) {
            if (flags.containsKey(get().rootOrgId)) {
                get().setOrgFlagId(get().rootOrgId);
            }
            else{
                get().setOrgFlagId(null);
            }
        }
    }

    public String getCurrentCompanyName() {
        return open_companyName;
    }

    /**
     * Builds a new PersonDetail snapshot from the shared profile; photo and logo values come from
     * the inherited Header fields, and hasOpened and status are fixed to 1 and 3 regardless of
     * stored state.
     */
    public PersonDetail getMe() {
        Me me = get();

        PersonDetail personDetail = new PersonDetail();
        personDetail.id = me.id;
        personDetail.userId = me.userId;
        personDetail.name = me.name;
        personDetail.userName = me.userName;

        personDetail.photoId = me.photoId;
        personDetail.photoUrl = me.photoUrl;

        personDetail.hasOpened = 1;

        personDetail.logoBitmap = me.logoBitmap;

        personDetail.status = 3;
        personDetail.gender = me.gender;

        personDetail.defaultPhone = me.defaultPhone;

        personDetail.oid = me.oId;
        personDetail.department = me.department;
        personDetail.jobTitle = me.jobTitle;

        personDetail.orgFlagId = me.orgFlagId;
        personDetail.orgFlagName = me.orgFlagName;

        personDetail.jobNo = me.jobNo;

        personDetail.rootOrgId = me.rootOrgId;
        personDetail.realOrgId = me.realOrgId;

        personDetail.orgIdPath = me.orgIdPath;

        return personDetail;
    }

    public String getMeName(boolean isUserName) {
        return isUserName ? userName : name;
    }

    public OrgFlagGenerateBasis getOrgFlagInfo() {
        Me me = get();
        // Arguments are passed in the order eid, root org id, org flag id, all read from the
        // shared profile.
        OrgFlagGenerateBasis info = new OrgFlagGenerateBasis(me.open_eid, me.rootOrgId, me.orgFlagId);

        return info;
    }

    public String getPersonIdOrExtId(boolean useExt) {
        return useExt ? getExtId() : id;
    }

    public String getUserId() {
        // Caches into this object's userId: first the UserPrefs value, then openId, which may
        // itself be empty or null.
        if (StringUtils.isEmpty(userId)) {
            userId = UserPrefs.getWbUserId();
            if (StringUtils.isEmpty(userId)) {
                return userId = openId;
            }
        }

        return userId;
    }

    public boolean isAdmin() {
        return this.isAdmin == 1;
    }

    public boolean isSameDepartment(PersonDetail personInfo) {
        // False when either side is missing; a null department on personInfo also gives false
        // through equals.
        if (personInfo == null || get().department == null) {
            return false;
        }
        return get().department.equals(personInfo.department);
    }

    public void setCurrentCompanyName(String name) {
        AppSPConfigModule.getInstance().putString2("open_companyname", name);
        // Updates this object and the open_companyname key that get() and putOpenInfo also use.
        open_companyName = name;
    }

    public void setDepartment(String department) {
        this.department = department;
        AppSPConfigModule.getInstance().putString2("xt_me_department", department);
    }

    public void setOrgFlagId(String orgFlagId) {
        // TextUtils.equals treats two nulls as equal, so an unchanged value, null included, skips
        // the write to storage.
        if (TextUtils.equals(ref.orgFlagId, orgFlagId)) {
            return;
        }
        ref.orgFlagId = orgFlagId;
        AppSPConfigModule.getInstance().putString2("xt_me_orgFlagId", orgFlagId);

    }

    public void setOrgId(String orgId) {
        // Empty input is ignored and the value is kept in memory only, unlike setRootOrgId which
        // also persists.
        if (StringUtils.isNotEmpty(orgId)) {
            ref.orgId = orgId;
        }
    }

    public void setRootOrgId(String rootOrgId) {
        // Writes the shared instance, not this, and persists under the same rootOrgId key that
        // get() reads.
        ref.rootOrgId = rootOrgId;
        AppSPConfigModule.getInstance().putString2("rootOrgId", rootOrgId);
    }

    @Deprecated
    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
        AppSPConfigModule.getInstance().putString2("CurrentWorkStatus", workStatus);
    }

    public void setWorkStatusJson(String workStatusJson) {
        this.workStatusJson = workStatusJson;
        AppSPConfigModule.getInstance().putString2("CurrentWorkStatusJson", workStatusJson);
    }

    @Override
    public String toString() {
        // Reads fields of this object directly, so it has no loading side effect, and it prints
        // name, phone and email values as stored.
        return "Me{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", userName='" + userName + '\'' +
                ", department='" + department + '\'' +
                ", fullDepartment='" + fullDepartment + '\'' +
                ", defaultPhone='" + defaultPhone + '\'' +
                ", orgFlagId='" + orgFlagId + '\'' +
                ", orgFlagName='" + orgFlagName + '\'' +
                ", isOPPOInternalOrgan=" + isOPPOInternalOrgan +
                ", realOrgId='" + realOrgId + '\'' +
                ", jobLevelName='" + jobLevelName + '\'' +
                ", gNo='" + gNo + '\'' +
                ", email='" + email + '\'' +
                ", allEmail='" + allEmail + '\'' +
                ", jobNo='" + jobNo + '\'' +
                ", jobTitle='" + jobTitle + '\'' +
                ", birthday='" + birthday + '\'' +
                ", workStatus='" + workStatus + '\'' +
                ", workStatusJson='" + workStatusJson + '\'' +
                ", gender=" + gender +
                ", isAdmin=" + isAdmin +
                ", orgId='" + orgId + '\'' +
                ", openId='" + openId + '\'' +
                ", oId='" + oId + '\'' +
                ", open_eid='" + open_eid + '\'' +
                ", open_bizId='" + open_bizId + '\'' +
                ", open_photoUrl='" + open_photoUrl + '\'' +
                ", open_gender='" + open_gender + '\'' +
                ", open_companyName='" + open_companyName + '\'' +
                ", subType='" + subType + '\'' +
                ", erpId='" + erpId + '\'' +
                ", erpName='" + erpName + '\'' +
                ", erpRoleId='" + erpRoleId + '\'' +
                ", erpRoleName='" + erpRoleName + '\'' +
                '}';
    }
}
