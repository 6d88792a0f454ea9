/*
 * A mutable holder whose fields are set one by one by whoever builds it, plus a map of extra
 * string values. Nothing here validates or links the fields, so each string may be null and state
 * stays 0 until set.
 */
package com.galvonex.module.sdk.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user as the modules are told of it
 * ({@link com.galvonex.module.sdk.YzjModuleManager#notifyUserStateChange}).
 */
public class UserWrapper {

    private String openId;
    private String oid;
    private String name;
    private String userName;
    private String email;
    private String photoUrl;
    /**
     * What changed: signed in, signed out...; the caller's code.
     */
    private int state;
    /**
     * Made with the object and never replaced; putExtInfo on an existing key overwrites it, and
     * getExtInfo returns null both for an unknown key and for a stored null.
     */
    private final Map<String, String> extInfo = new HashMap<>();

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void putExtInfo(String key, String value) {
        extInfo.put(key, value);
    }

    public String getExtInfo(String key) {
        return extInfo.get(key);
    }
}
