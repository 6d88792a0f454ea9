/*
 * Holds one synchronized contact as read from JSON and turns it into ContentValues for local
 * storage. fromJson builds an instance from JSON text through GsonUtils. toCotentValues then maps
 * the fields to column keys, renaming some, trimming the pinyin and leaving out optional values
 * that are empty. getOpenId supplies a derived value when no openId was set, and toCotentValues
 * stores it under the openId key.
 */
package com.melvenix.android.domain;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.data.BaseType;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.json.GsonUtils;
import com.galvonex.request.IProguardKeeper;

/**
 * 每一个同步联系人的对象
 */
public class SynPerson extends BaseType implements IProguardKeeper {

    /**
     * 职员Id
     */
    public String id;

    /**
     * Source of the derived openId when openId itself is empty.
     */
    public String wbUserId;

    public String wbNetworkId;

    /**
     * 姓名
     */
    public String name;
    /**
     * 头像文件路径
     */
    public String photoUrl;
    /**
     * 部门
     */
    public String department;
    /**
     * 公司
     */
    public String company;

    public String companyName;
    /**
     * 用户身份,如果为管理员,则为1,<br />
     * 不是管理员为0, 默认为0
     */
    public int isAdmin = 0;

    /**
     * 默认手机号
     */
    public String defaultPhone;

    /**
     * 简拼
     */
    public String sortLetter;

    /**
     * 拼音排序
     */
    public String sortLetterSort;

    public String fullPinyin;

    /**
     * 性别
     */
    public int gender;

    public String email;

    /**
     * 手机是否隐藏
     */
    public String isHidePhone;

    public String showMobilePhone;

    public String updateTime;

    /**
     * 电话 座机
     */
    public String phone;


    public String userName;

    public String orgId;

    public String orgInfoId;

    public String identityId;

    public String codePath;

    public String active;

    /**
     * 生日
     */
    public String birthday;

    /**
     * 城市
     */
    public String city;

    public int count;

    /** 添加时间 */
    public String activeTime;

    /**
     * 入职时间
     */
    public String hireDate;

    /**
     * 注册时间
     */
    public String registerDate;

    /**
     * 省份
     */
    public String provice;

    /**职员工号*/
    public String jobNo;

    public int status; 
    /**
     * 扩展好友状态
     */
    public int extStatus;

    public String tid;

    public String uid;

    public String orgFlagId;

    public String orgFlagName;

    public String weights;

    public String oId;


    public String empType;
    public String instructor;
    /**
     * 部门路径ID	
     */
    public String orgIdPath;
    /**
     * 根部门
     */
    public String rootOrgId;

    /**职称*/
    public String jobTitle;

    /**签名*/
    public String signature;

    public String positiveDate;

    /**
     * 机构标记
     */
    public String oid;
    /**
     * 若此用户是被扩展好友，则eid为扩展方公司id
     */
    public String eid;

    public String userType;

    /**
     * 是否设置默认登录密码
     */
    public String isResetPwd;

    public String isHide;

    /** 备注名 */
    public String remark_name;

    /** 备注公司名 */
    public String remark_companyname;

    /**
     * 去除首尾空白字符
     * 
     * @param sourceStr
     * @return
     */
    private String trim(String sourceStr) {
        // Null stays null instead of throwing, so a missing fullPinyin is stored as null.
        if (sourceStr == null) {
            return null;
        }
        return sourceStr.trim();
    }

    /**
     * 转化为ContentValues格式
     * 
     * @return ContentValues
     */
    public ContentValues toCotentValues(boolean isSaveComment) {
        ContentValues values = new ContentValues();
        // Several keys differ from the field names: id goes to personId, extStatus to extstatus,
        // trimmed fullPinyin to pinyin and isAdmin to manager.
        values.put("personId", this.id);
        values.put("wbUserId", this.wbUserId);
        values.put("name", this.name);
        values.put("department", this.department);
        values.put("photoUrl", this.photoUrl);
        values.put("status", this.status);
        values.put("extstatus", this.extStatus);
        values.put("defaultPhone", this.defaultPhone);
        values.put("pinyin", this.trim(fullPinyin));
        values.put("manager", this.isAdmin);
        values.put("activeTime", this.activeTime);
        values.put("eid",this.eid);
        values.put("oid",this.oid);
        values.put("jobTitle", jobTitle);
        values.put("gender",gender);
        values.put("company", company);
        // Remark keys are written only when isSaveComment is true; with false the map has no
        // remark keys at all, rather than null values.
        if(isSaveComment){
            values.put("remark_name", this.remark_name);
            values.put("remark_companyname", this.remark_companyname);
        }
        values.put("sortLetter", sortLetter);
        values.put("sortLetterSort", sortLetterSort);
        // From here on each value is added only when non-empty, so a null or empty value produces
        // no key in the map instead of an empty column value.
        if (!TextUtils.isEmpty(orgFlagId)) {
            values.put("orgFlagId", orgFlagId);
        }
        if (!TextUtils.isEmpty(orgFlagName)) {
            values.put("orgFlagName", orgFlagName);
        }
        // getOpenId is evaluated twice here and may return a value derived from wbUserId.
        if(!TextUtils.isEmpty(getOpenId())) {
            values.put("openId", getOpenId());
        }
        if(!TextUtils.isEmpty(jobNo)){
            values.put("jobNo",jobNo);
        }
        if(!TextUtils.isEmpty(rootOrgId)){
            values.put("rootOrgId",rootOrgId);
        }
        if(!TextUtils.isEmpty(signature)){
            values.put("signature",signature);
        }
        if(!TextUtils.isEmpty(orgIdPath)){
            values.put("orgIdPath",orgIdPath);
        }
        if(!TextUtils.isEmpty(empType)){
            values.put("empType",empType);
        }

        if(!TextUtils.isEmpty(instructor)){
            values.put("instructor",instructor);
        }
        return values;
    }

    public static SynPerson fromJson(String data) {
        return GsonUtils.fromJson(data, SynPerson.class);
    }

    /**
     * Set only through setOpenId; getOpenId falls back to wbUserId when this is empty.
     */
    @Deprecated
    private String openId;

    /**
     * openId为空时由wbUserId得出
     */
    @Deprecated
    public String getOpenId() {
        // A non-empty explicit openId wins. Otherwise a non-null wbUserId is passed through
        // EcoUtils.stripExtSuffix, and with both absent the stored openId, null or "", is
        // returned.
        if(!TextUtils.isEmpty(openId)){
            return openId;
        }
        if(null != wbUserId){
            return EcoUtils.stripExtSuffix(wbUserId);
        }

        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getEmpType() {
        return empType;
    }

    public String getInstructor() {
        return instructor;
    }

    public void setEmpType(String empType) {
        this.empType = empType;
    }

    public void setInstructor(String instructor) {
        this.instructor = instructor;
    }

    public void setOrgIdPath(String orgIdPath) {
        this.orgIdPath = orgIdPath;
    }

    public void setRootOrgId(String rootOrgId) {
        this.rootOrgId = rootOrgId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }
}
