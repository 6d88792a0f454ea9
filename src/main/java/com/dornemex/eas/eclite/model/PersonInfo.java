/*
 * Holds one person's directory record as public fields and turns it into a PersonDetail. One of
 * two constructors fills it from a server JSON object, and each reads a different key layout. The
 * first reads the full payload, including contacts, part-time jobs, org info, leader lists, roles,
 * custom remarks and tags. The second reads a smaller layout where gender is text, openId comes
 * from "wbUserId" and the id can fall back to a caller-supplied value. parserToPerson then copies
 * the fields onto a cached or new PersonDetail. Contacts read by either constructor feed
 * getAllContacts.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.domain.AssignLeaderBean;
import com.melvenix.android.domain.DefaultLeaderBean;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.galvonex.account.login.LoginContact;
import com.galvonex.common.util.EncryptUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a field changes it and breaks reading instances serialized before the change.
 */
public class PersonInfo implements Serializable {

    /**
     * The first constructor reads "oId" and falls back to "oid"; the second tries them in the
     * opposite order.
     */
    public String oId; //人员id
    /**
     * The second constructor fills this from the "wbUserId" key, not "openId".
     */
    public String openId; //人员通用id
    public String id;
    public String name;
    public String userName;
    public String jobTitle;
    public String jobNo;
    public String department;

    /**
     * 完整部门，可能为null
     */
    public String fulldepartment;

    public String photoId;
    public String photoUrl;   //头像图片

    public String picId;
    public String defaultPhone;
    public String fullPinyin;
    public String fullPinyinCode;
    public String firstPinyin;
    public String email;
    public String emails;
    /**
     * parserToPerson copies this into PersonDetail.manager.
     */
    public int isAdmin;  //人员角色
    /**
     * Both constructors overwrite this with the value of the last non-empty "P" contact, even when
     * a "phone" key was present.
     */
    public String phone;
    public String phones;  //人员电话列表
    public String officePhone1;
    public String officePhone2;
    public String mobile;
    /**
     * The first constructor reads it as an int; the second maps text, so "male" gives 1, "female"
     * gives 2, other non-empty text gives 0, and a missing key leaves the default 0.
     */
    public int gender;  //性别

    public String birthday;
    public boolean isLunar;
    /**
     * 与好友的备注，可能为null
     */
    public String friendRemarks;

    public int status = 0;
    public int extStatus = 0;
    public String eid;
    /**
     * Falls back to "companyName" when "eName" is empty.
     */
    public String eName;
    public String wbNetworkId;
    public int orgUserType;
    public String orgId;
    public String orgInfoId;
    public String shortPhone;

    /**
     * 不必显示电话
     */
    public int isHidePhone;

    public String identityId;
    public String hireDate;
    public String positiveDate;
    public String hideType;
    public String lastUpdateTime;

    public String orgIdPath;

    public String weights;

    public int isAdminRight;

    /**
     * Holds the raw JSON text of the "company" object, while company_name holds only its "name"
     * member.
     */
    public String company;

    /**
     * 所在公司名称
     */
    public String company_name;

    /**
     * 企业、组织的ID
     */
    public String realOrgId;

    /**
     * 人员完整标签名称
     */
    public String orgFlagName;

    /**
     * 人员标签名称id
     */
    public String orgFlagId;

    /**
     * 人员直接上级名
     */
    public String instructor;

    /**
     * 人员职工类型
     */
    public String empType;

    public String activeTime;

    public List<ParttimeJob> mParttimeJobs;

    public String wbUserId;

    /**
     * 人员职务级别
     */
    public String jobLevelName;

    /**
     * A JSON null arrives as the text "null" from optString and is stored as ""; a JSON object is
     * stored as its JSON text and also parsed into remarkBean.
     */
    public String remark;
    public RemarkBean remarkBean;

    public List<PersonOrgInfo> mPersonOrgInfo;

    /**
     * 人员接口中绑定的联系人信息
     */
    public List<LoginContact> mLoginContacts;
    /**
     * 人员接口中绑定的其余联系人信息
     */
    public List<LoginContact> mOtherContacts;

    /**
     * Neither constructor fills these four; parserToPerson copies whatever values they hold.
     */
    public String medalCount;
    public String medalUrl;
    public String station;
    public String stationUrl;

    /**
     * Stays null unless "defaultParentList" is a non-empty array; once created it can still be
     * empty if parsing yields nothing.
     */
    public List<DefaultLeaderBean> defaultLeaderList;//多个的情况下，都在这个list里返回
    public List<AssignLeaderBean> assignLeaderList;//多个的情况下，都在这个list里返回

    /**
     * roleInfoStr is roleInfo joined with "、", e.g. ["A","B"] becomes "A、B".
     */
    public List<String> roleInfo;
    public String roleInfoStr;
    public String customRemarkStr;
    public List<LoginContact> customRemarks;
    public List<String> extTags;

    /**
     * 显示crm关联
     */
    public String crmCompany;

    /**
     * crm客户相关
     */
    public String customerId, contactName;
    public String crmType;

    /**
     * move is read only by the first constructor and call only by the second.
     */
    public boolean move;
    public boolean call;

    public boolean isContactFriend = false;

    public int permission = 0;
    public boolean verified = false;

    public String selectEid;

    public int pubAttribute;

    public String signature; // 个性签名

    public PersonInfo() {
    }

    /**
     * Missing keys come back from optString as "" and from optInt as 0, so absent fields are empty
     * rather than null. List fields stay null unless their key is present, or for most of them
     * non-empty.
     */
    public PersonInfo(JSONObject json) {
        birthday = json.optString("birthday");
        isLunar = json.optBoolean("isLunar", false);
        phone = json.optString("phone");
        fullPinyinCode = json.optString("fullPinyinCode");
        lastUpdateTime = json.optString("lastUpdateTime");
        eid = json.optString("eid");
        phones = json.optString("phones");
        gender = json.optInt("gender");

        friendRemarks = json.optString("description");
        firstPinyin = json.optString("firstPinyin");
        officePhone2 = json.optString("officePhone2");
        officePhone1 = json.optString("officePhone1");
        orgInfoId = json.optString("orgInfoId");

        emails = json.optString("emails");
        weights = json.optString("weights");
        email = json.optString("email");
        activeTime = json.optString("activeTime");
        isAdmin = json.optInt("isAdmin");
        wbNetworkId = json.optString("wbNetworkId");
        oId = json.optString("oId");
        if (TextUtils.isEmpty(oId)) {
            oId = json.optString("oid");
        }
        orgUserType = json.optInt("orgUserType");
        openId = json.optString("openId");
        id = json.optString("id");
        name = json.optString("name");
        userName = json.optString("userName");
        jobTitle = json.optString("jobTitle");
        jobNo = json.optString("jobNo");
        department = json.optString("department");
        fulldepartment = json.optString("fulldepartment");
        photoId = json.optString("photoId");
        photoUrl = json.optString("photoUrl");
        picId = json.optString("picId");
        defaultPhone = json.optString("defaultPhone");
        fullPinyin = json.optString("fullPinyin");
        status = json.optInt("status");
        extStatus = json.optInt("extStatus");
        orgId = json.optString("orgId");
        eName = json.optString("eName");
        if (TextUtils.isEmpty(eName)) {
            eName = json.optString("companyName");
        }
        shortPhone = json.optString("shortPhone");
        isHidePhone = json.optInt("isHidePhone");
        isAdminRight = json.optInt("isAdminRight");
        identityId = json.optString("identityId");
        hireDate = json.optString("hireDate");
        positiveDate = json.optString("positiveDate");

        hideType = json.optString("hideType");
        realOrgId = json.optString("realOrgId");
        orgInfoId = json.optString("orgInfoId");
        instructor = json.optString("instructor");

        empType = json.optString("empType");
        jobLevelName = json.optString("jobLevelName");
        shortPhone = json.optString("shortPhone");
        //加载个人联系方式
        JSONArray jsonArray = json.optJSONArray("contact");
        // Both contact lists are created only when "contact" is an array, so they remain null
        // otherwise and getAllContacts has to cope with that.
        if (jsonArray != null) {
            mLoginContacts = new ArrayList<LoginContact>();
            mOtherContacts = new ArrayList<LoginContact>();
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject object = jsonArray.optJSONObject(j);
                if (object == null) {
                    continue;
                }
                LoginContact contact = LoginContact.parse(object);
                if (contact == null) {
                    continue;
                }
                // A later non-empty "P" contact replaces an earlier one, so phone and defaultPhone
                // end up holding the last one in array order.
                if ("P".equals(contact.type) && !TextUtils.isEmpty(contact.value)) {
                    phone = contact.value;
                    defaultPhone = phone;
                }

                // "O" contacts go to mOtherContacts and every other type, including "P", goes to
                // mLoginContacts.
                if ("O".equals(contact.type)) {
                    mOtherContacts.add(contact);
                } else {
                    mLoginContacts.add(contact);
                }

            }
        }

        JSONArray parttimejobs = json.optJSONArray("parttimejob");
        if (parttimejobs != null) {
            mParttimeJobs = ParttimeJob.getParttimejobFromJson(parttimejobs);
        }

        // The string read comes first, then an object value replaces it. For
        // {"remark":{"name":"A"}}, remark becomes the text {"name":"A"} and remarkBean is parsed
        // from the object.
        if ("null".equals(json.optString("remark"))) {
            remark = "";
        } else {
            remark = json.optString("remark");
        }
        JSONObject remarkObject = json.optJSONObject("remark");
        if (remarkObject != null) {
            remark = remarkObject.toString();
            remarkBean = RemarkBean.parse(remarkObject);
        }
        orgFlagName = json.optString("orgFlagName");
        orgFlagId = json.optString("orgFlagId");
        JSONObject companyJsonObject = json.optJSONObject("company");
        if (companyJsonObject != null) {
            company = companyJsonObject.toString();
            company_name = companyJsonObject.optString("name");
        }

        JSONArray array = json.optJSONArray("orgInfo");
        if (array != null && array.length() > 0) {
            int size = array.length();
            mPersonOrgInfo = new ArrayList<PersonOrgInfo>(size);
            for (int i = 0; i < size; i++) {
                try {
                    // getJSONObject throws rather than returning null for a non-object element, so
                    // such elements are skipped by the catch and the list only holds parsed
                    // entries.
                    if (array.getJSONObject(i) != null) {
                        PersonOrgInfo personOrgInfo = PersonOrgInfo.parseFromJson(array.getJSONObject(i));
                        mPersonOrgInfo.add(personOrgInfo);
                    }
                } catch (JSONException e) {
                    continue;
                }
            }
        }

        wbUserId = json.optString("wbUserId");

        JSONArray defaultParentList = json.optJSONArray("defaultParentList");
        if (defaultParentList != null && defaultParentList.length() > 0) {
            //解析默认上级
            defaultLeaderList = new ArrayList<>();
            List<DefaultLeaderBean> tmpList = DefaultLeaderBean.getDefaultLeaderList(defaultParentList);
            if (tmpList != null && tmpList.size() > 0) {
                defaultLeaderList.addAll(tmpList);
            }
        }

        JSONArray assignParentList = json.optJSONArray("assignParentList");
        if (assignParentList != null && assignParentList.length() > 0) {
            //解析指定上级
            assignLeaderList = new ArrayList<>();
            List<AssignLeaderBean> tmpList = AssignLeaderBean.getAssignLeaderList(assignParentList);
            if (tmpList != null && tmpList.size() > 0) {
                assignLeaderList.addAll(tmpList);
            }
        }

        // Elements are read with optString, so a number 5 becomes "5" in roleInfo.
        JSONArray roleInfoList = json.optJSONArray("roleInfo");
        if (roleInfoList != null && roleInfoList.length() > 0) {
            roleInfo = new ArrayList<>();
            for (int i = 0; i < roleInfoList.length(); ++i) {
                roleInfo.add(roleInfoList.optString(i));
            }
            roleInfoStr = changeRoleInfoToStr(roleInfo);
        }
        // The raw array text is kept in customRemarkStr, while customRemarks gets only the entries
        // LoginContact.parse accepts.
        JSONArray customRemarkList = json.optJSONArray("customRemark");
        if (customRemarkList != null && customRemarkList.length() > 0) {
            customRemarkStr = customRemarkList.toString();
            customRemarks = new ArrayList<>();
            for (int i = 0; i < customRemarkList.length(); i++) {
                LoginContact contact = LoginContact.parse(customRemarkList.optJSONObject(i));
                if (contact != null) {
                    customRemarks.add(contact);
                }
            }
        }

        // Each tag is stored through toString, so non-string elements such as numbers become their
        // text form.
        JSONArray tags = json.optJSONArray("tags");
        if (tags != null && tags.length() > 0) {
            extTags = new ArrayList<>();
            for (int i = 0; i < tags.length(); i++) {
                Object object = tags.opt(i);
                extTags.add(object.toString());
            }
        }

        crmCompany = json.optString("crmCompany");
        crmType = json.optString("crmType");
        move = json.optBoolean("move", false);
        customerId = json.optString("customerId");
        // Only the value 1 counts as a friend; 0, 2 or a missing key give false.
        isContactFriend = (json.optInt("isContactFriend", 0) == 1);
        contactName = json.optString("contactName");

        permission = json.optInt("permission", 0);
        verified = json.optBoolean("verified", false);

        selectEid = json.optString("selectEid", "");

        pubAttribute = json.optInt("pubAttribute");

        signature = json.optString("signature");
    }

    /**
     * id is used only when the JSON has no non-empty "id" of its own.
     */
    public PersonInfo(JSONObject json, String id) {
        eid = json.optString("eid");
        String temp = json.optString("gender");
        // Matching ignores case by upper-casing first, and an empty or missing "gender" leaves the
        // field at 0.
        if (!TextUtils.isEmpty(temp)) {
            if ("MALE".equals(temp.toUpperCase()))
                gender = 1;
            else if ("FEMALE".equals(temp.toUpperCase()))
                gender = 2;
            else
                gender = 0;
        }
        email = json.optString("email");
        isAdmin = json.optInt("isAdmin");
        isHidePhone = json.optInt("isHidePhone");

        oId = json.optString("oid");
        if (TextUtils.isEmpty(oId)) {
            oId = json.optString("oId");
        }
        openId = json.optString("wbUserId");
        this.id = json.optString("id");
        if (TextUtils.isEmpty(this.id)) {
            this.id = id;
        }

        name = json.optString("name");

        // userName and name both come from "name"; this layout has no separate "userName" key.
        userName = json.optString("name");
        jobTitle = json.optString("jobTitle");
        jobNo = json.optString("jobNo");
        department = json.optString("department");
        fulldepartment = json.optString("fulldepartment");
        photoUrl = json.optString("photoUrl");
        fullPinyin = json.optString("fullPinyin");
        status = json.optInt("status");
        orgId = json.optString("orgId");

        shortPhone = json.optString("shortPhone");

        mobile = json.optString("mobile");
        call = json.optBoolean("call");
        isHidePhone = json.optInt("isHidePhone");
        isAdminRight = json.optInt("isAdminRight");

        // 加载个人联系方式
        JSONArray jsonArray = json.optJSONArray("contact");
        if (jsonArray != null) {
            mLoginContacts = new ArrayList<LoginContact>();
            mOtherContacts = new ArrayList<LoginContact>();
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject object = jsonArray.optJSONObject(j);
                if (object == null) {
                    continue;
                }
                // Contacts are built here from "name", "type" and "value" directly instead of
                // through LoginContact.parse.
                LoginContact contact = new LoginContact();
                contact.name = object.optString("name");
                contact.type = object.optString("type");
                contact.value = object.optString("value");
                if ("P".equals(contact.type) && !TextUtils.isEmpty(contact.value)) {
                    phone = contact.value;
                    defaultPhone = phone;
                }
                // A non-empty "E" contact overrides the "email" key read earlier, with the last
                // one winning.
                if ("E".equals(contact.type) && !TextUtils.isEmpty(contact.value)) {
                    email = contact.value;
                }
                if ("O".equals(contact.type)) {
                    mOtherContacts.add(contact);
                } else {
                    mLoginContacts.add(contact);
                }
            }
        }

        if ("null".equals(json.optString("remark"))) {
            remark = "";
        } else {
            remark = json.optString("remark");
        }

        JSONObject remarkObject = json.optJSONObject("remark");
        if (remarkObject != null) {
            remark = remarkObject.toString();
            remarkBean = RemarkBean.parse(remarkObject);
        }
        // This layout names the key "orgFlag" rather than "orgFlagName".
        orgFlagName = json.optString("orgFlag");
        wbUserId = json.optString("wbUserId");

        /**
         * 指定上级
         */
        JSONObject obj = json.optJSONObject("assignParent");
        if (null != obj) {
            assignLeaderList = new ArrayList<>();
            AssignLeaderBean bean = new AssignLeaderBean();
            bean.personName = obj.optString("personName");
            bean.photoUrl = obj.optString("photoUrl");
            assignLeaderList.add(bean);
        }

        signature = json.optString("signature");
        orgIdPath = json.optString("orgIdPath");

        instructor = json.optString("instructor");
        empType = json.optString("empType");
    }

    /**
     * The separator "、" goes between items only, so one item yields just that item and no trailing
     * separator is added.
     */
    private String changeRoleInfoToStr(List<String> roleInfo) {
        StringBuilder sBuilder = new StringBuilder();
        if (roleInfo == null && roleInfo.size() <= 0) {
            return "";
        }
        for (int i = 0; i < roleInfo.size(); i++) {
            sBuilder.append(roleInfo.get(i));
            if (i != (roleInfo.size() - 1)) {
                sBuilder.append("、");
            }
        }
        return sBuilder.toString();
    }

    /**
     * Records are equal when ids match. When ids differ but the wbUserIds are equal, the result is
     * decided there and is true only if that wbUserId is not blank. Every other case falls back to
     * Object identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PersonInfo) {
            PersonInfo personInfo = (PersonInfo) obj;
            if (id != null && id.equals(personInfo.id)) {
                return true;
            }
            if (wbUserId != null && wbUserId.equals(personInfo.wbUserId)) {
                return !StringUtils.isBlank(wbUserId);
            }
        }
        return super.equals(obj);
    }

    /**
     * Appends the other contacts into mLoginContacts itself, so the field is changed and returned.
     * If the login list is null or empty, mOtherContacts is returned as-is and may be null. With
     * login [A] and other [B], the first call gives [A,B]; a later call finds B already present
     * through containsAll on the same objects and does not append again.
     */
    public List<LoginContact> getAllContacts() {
        if (mLoginContacts == null || mLoginContacts.isEmpty())
            return mOtherContacts;
        if (mOtherContacts != null && !mOtherContacts.isEmpty() && !mLoginContacts.containsAll(mOtherContacts))
            mLoginContacts.addAll(mOtherContacts);
        return mLoginContacts;
    }

    /**
     * Checks the eid argument, not this record's field. A null or empty eid gives false; otherwise
     * it is true when the eid ends with the configured external suffix.
     */
    public boolean isExtPerson(String eid) {
        if (StringUtils.isEmpty(eid)) {
            return false;
        }
        return eid.endsWith(MelvenixConfiguration.extSuffix);
    }

    /**
     * 人员标签是否在内部组织标签列表中
     */
    public boolean isInternalOrgForOPPO() {
        Set<String> ignoreOrgRoleList = GlobalPrefs.getUserFeature().getStringSet("InternalOrgFlagIdListForOPPO", new HashSet<>());
        boolean isIgnore = ignoreOrgRoleList.contains(orgFlagId);
        if (isIgnore) {
            return true;
        }
        return false;
    }

    /**
     * Starts from the cached PersonDetail matching id, openId and eid when one exists, otherwise a
     * new one, then overwrites its fields. Fields this method does not assign, or assigns only
     * conditionally, keep the cached values.
     */
    public PersonDetail parserToPerson(PersonDetail person) {

        PersonDetail personDetail = Cache.getPersonDetailByKeys(id, openId, eid);
        if (personDetail == null) {
            personDetail = new PersonDetail();
        }
        personDetail.id = id;
        // name, department, fullDepartment and jobTitle are trimmed, and null becomes "".
        personDetail.name = this.name != null ? this.name.trim() : "";
        personDetail.pinyin = fullPinyin;

        //当接口返回有手机号码，则使用接口数据
        if (!TextUtils.isEmpty(this.phone)) {
            personDetail.defaultPhone = this.phone.trim();
        } else {
            personDetail.defaultPhone = defaultPhone;
        }

        //手机号码
        personDetail.mobile = this.mobile;

        personDetail.department = this.department != null ? this.department.trim() : "";
        personDetail.fullDepartment = this.fulldepartment != null ? this.fulldepartment.trim() : "";

        personDetail.jobTitle = this.jobTitle != null ? this.jobTitle.trim() : "";

        personDetail.photoUrl = photoUrl;
        personDetail.shortPhone = this.shortPhone;
        personDetail.manager = this.isAdmin;
        personDetail.gender = this.gender;

        personDetail.jobNo = this.jobNo;
        personDetail.friendRemarks = this.friendRemarks;

        personDetail.wbUserId = this.wbUserId;

        // photoId is derived as a digest of photoUrl only when photoUrl is non-null; otherwise the
        // cached or default photoId stays.
        if (photoUrl != null) {
            personDetail.photoId = EncryptUtils.digest(photoUrl);
        }
        personDetail.oid = this.oId;

        // Without a parsed remark object, remark_name and remark_companyname are left as the
        // cached values, while remark itself is always copied.
        if (remarkBean != null) {
            personDetail.remark_name = remarkBean.name;
            personDetail.remark_companyname = remarkBean.companyName;
        }

        personDetail.remark = remark;

        personDetail.extstatus = extStatus;
        personDetail.status = status;

        personDetail.isHidePhone = this.isHidePhone;

        personDetail.isAdminRight = this.isAdminRight;
        // A supplied person takes precedence for eid and also supplies remindRegisterTime; without
        // it, this record's own eid is used.
        if (person != null) {
            personDetail.eid = person.eid;
            personDetail.remindRegisterTime = person.remindRegisterTime;
        } else {
            personDetail.eid = eid;
        }

        // company and company_name are copied only when a "company" object was parsed, so a cached
        // company survives otherwise.
        if (company_name != null) {
            personDetail.company_name = company_name;
            personDetail.company = company;
        }
        personDetail.roleInfo = this.roleInfo;
        personDetail.roleInfoStr = this.roleInfoStr;

        personDetail.picId = this.picId;
        personDetail.isContactFriend = this.isContactFriend;
        personDetail.contactName = this.contactName;
        personDetail.hideType = this.hideType;
        personDetail.orgFlagName = this.orgFlagName;
        personDetail.orgFlagId = this.orgFlagId;
        personDetail.medalCount = this.medalCount;
        personDetail.medalUrl = this.medalUrl;
        personDetail.station = this.station;
        personDetail.stationUrl = this.stationUrl;
        personDetail.realOrgId = this.realOrgId;
        personDetail.status = this.status;
        personDetail.pubAttribute = this.pubAttribute;
        personDetail.signature = this.signature;
        // These go through setters rather than plain field assignment.
        personDetail.setInstructor(this.instructor);
        personDetail.setEmpType(this.empType);

        personDetail.setOpenId(this.openId);
        personDetail.setOrgIdPath(this.orgIdPath);

        return personDetail;
    }

}
