/*
 * Parcelable value carrying one person's permission codes. UPMDataHelper keeps it in memory and
 * stores it in preferences under "upm_person_perms". writeToParcel and the private Parcel
 * constructor must match field for field: userCode, personId, then the list.
 */
package com.galvonex.upm;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

public class UpmPersonPerms implements Parcelable, IProguardKeeper {
    private String userCode;
    /**
     * getPerms compares this with the current person id to decide whether the cached copy belongs
     * to the logged-in user.
     */
    private String personId;
    /**
     * Null when the server's data array is missing or empty; permission checks treat null as
     * holding no permission.
     */
    private List<String> permissions;

    private UpmPersonPerms(Parcel in) {
        this.userCode = in.readString();
        this.personId = in.readString();
        this.permissions = in.createStringArrayList();
    }

    public UpmPersonPerms() {

    }

    /**
     * Parcelable's required factory; it rebuilds instances through the private constructor.
     */
    public static final Creator<UpmPersonPerms> CREATOR = new Creator<UpmPersonPerms>() {
        @Override
        public UpmPersonPerms createFromParcel(Parcel in) {
            return new UpmPersonPerms(in);
        }

        @Override
        public UpmPersonPerms[] newArray(int size) {
            return new UpmPersonPerms[size];
        }
    };

    public List<String> getPermissions() {
        return permissions;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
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
        dest.writeString(this.personId);
        dest.writeStringList(this.permissions);
    }
}
