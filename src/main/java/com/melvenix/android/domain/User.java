/*
 * Holds a user's profile, built either from a JSON object or from a ShellContextParamsModule
 * combined with RuntimeConfig and UserPrefs. Identity rests on id alone, since equals and hashCode
 * both use it. Most string fields start as "", so an instance from the no-argument constructor
 * still has a non-null id.
 */
package com.melvenix.android.domain;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 微博用户
 */
public class User implements Serializable, IProguardKeeper {

    /**
     * Fixed so serialized User objects stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -6345893237975349030L;
    /**
     * Starts as "" so equals and hashCode work on a User built with the no-argument constructor.
     */
    public String id="";// 个人ID
    public String name="";// 个人昵称
    public String screenName = "";
    public String userName = "";// 用户登入名
    public String location = "";// 地点
    public String description = "";// 描述
    public String profileImageUrl = "";// 头像URL
    public String userDomain = "";// 用户网络域名

    public String job_title= "";// 职位
    public String department= "";// 用户部门
    public String companyName= "";// 公司名称
    public String email= "";// 邮箱地址
    /**
     * Set only from JSON, by the module constructor (to "COMPANY") or through the setter;
     * otherwise null.
     */
    private String defaultNetworkType;// 默认网络类型
    public String networkId;
    private boolean publicUser;
    
    public User() {
    }
    
   
    /**
     * 通过JSONObject生成User
     *
     * @param value
     */
    public User(JSONObject value) {
        init(value);
    }

    public User(ShellContextParamsModule sharedContextParamsModule){
        // With a null module every field keeps its initializer value and networkId stays null.
        if(sharedContextParamsModule!=null){
            this.screenName=sharedContextParamsModule.getSessionCode();
            this.companyName=sharedContextParamsModule.getDeviceId();
            this.userDomain=RuntimeConfig.getPendingDomain();
            // networkId has no initializer, so it is still null here and always takes the domain
            // from RuntimeConfig.
            if (networkId == null){
                networkId = userDomain;
            }
            this.id=sharedContextParamsModule.publicFlag;
            this.profileImageUrl=sharedContextParamsModule.getTokenKey();
            this.email = UserPrefs.getBindEmail();
            this.department = sharedContextParamsModule.publicExtra;
            defaultNetworkType = "COMPANY";
        }

    }
    
    /**
     * 初始化User对象
     *
     * @param jsonObject
     */
    private void init(JSONObject jsonObject) {
        // A null object leaves the defaults. optString gives "" for absent keys, so afterwards
        // every string field, networkId and defaultNetworkType included, is non-null. Several JSON
        // keys differ from the field names, such as companyId for networkId and domain for
        // userDomain.
        if (jsonObject != null) {
            try {
                id = jsonObject.optString("id");
                name = jsonObject.optString("name");
                screenName = jsonObject.optString("screen_name");
                userName=jsonObject.optString("user_name");
                profileImageUrl = jsonObject.optString("profile_image_url");
                defaultNetworkType = jsonObject.optString("defaultNetworkType");
                networkId = jsonObject.optString("companyId");
                userDomain = jsonObject.optString("domain");
                job_title=jsonObject.optString("job_title");
                department=jsonObject.optString("department");
                companyName=jsonObject.optString("companyName");
                publicUser = jsonObject.optBoolean("publicUser");
                email=jsonObject.optString("email");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // Equal when the ids match, whatever the other fields hold; two Users with the same id but
        // different companies compare equal.
        if (obj instanceof User) {
            User user = (User) obj;
            return user.id.equals(this.id);
        }
        return false; 
    }

    @Override
    public int hashCode() {
       
        // Uses the same id as equals, so equal users produce equal hash codes.
        return this.id.hashCode();
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDefaultNetworkType() {
        return defaultNetworkType;
    }

    public String getDepartment() {
        return department;
    }

    public String getId() {
        return id;
    }

    public boolean getPublicUser() {
        return publicUser;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public String getUserName() {
        return userName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDefaultNetworkType(String defaultNetworkType) {
        this.defaultNetworkType = defaultNetworkType;
    }

    public void setPublicUser(boolean publicUser) {
        this.publicUser = publicUser;
    }
}
