/*
 * Parcelable holder for a user code and a permission list. writeToParcel and the private Parcel
 * constructor must keep the same order: userCode, then the string list.
 */
package com.galvonex.upm;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * 登录返回权限信息
 */

public class UpmLoginPerms implements Parcelable, IProguardKeeper {
    private String userCode;
    /**
     * Null unless set. writeStringList writes a null list as a marker that createStringArrayList
     * reads back as null.
     */
    private List<String> permissions;

    private UpmLoginPerms(Parcel in) {
        this.userCode = in.readString();
        this.permissions = in.createStringArrayList();
    }

    public UpmLoginPerms() {

    }

    /**
     * Parcelable's required factory; createFromParcel delegates to the private constructor, so it
     * reads fields in write order.
     */
    public static final Creator<UpmLoginPerms> CREATOR = new Creator<UpmLoginPerms>() {
        @Override
        public UpmLoginPerms createFromParcel(Parcel in) {
            return new UpmLoginPerms(in);
        }

        @Override
        public UpmLoginPerms[] newArray(int size) {
            return new UpmLoginPerms[size];
        }
    };

    public List<String> getPermissions() {
        return permissions;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userCode);
        dest.writeStringList(this.permissions);
    }
}
