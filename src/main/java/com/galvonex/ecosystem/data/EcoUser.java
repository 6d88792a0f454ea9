/*
 * Holds one person's ids and profile fields. getId returns userId, which EcoUserSelectHelper uses
 * as the selection key, and getEcoTagData builds the person's tag from the whole object through
 * EcoTagData.ofUser. When the selection is handed on, EcoUserSelectHelper copies these fields into
 * a PersonDetail.
 */
package com.galvonex.ecosystem.data;

import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.main.EcoTagData;

/**
 * A person of a space, league or partner, filled by Gson or field by field by the requests.
 */
public class EcoUser extends AbsSpaceItemView {
    /**
     * Key in EcoUserSelectHelper's map: a second selected user with the same userId replaces the
     * first, and every user whose userId is null shares the same single null key.
     */
    private String userId;
    private String oid;
    private String name;
    private String photoUrl;
    private String department;
    private String jobTitle;
    private String eid;
    private String openId;
    /**
     * Copied into PersonDetail.id, while userId goes to PersonDetail.userId; the two ids are
     * distinct fields.
     */
    private String personId;
    private String jobNo;
    private int userType;

    @Override
    public String getId() {
        return userId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public EcoTagData getEcoTagData() {
        return EcoTagData.ofUser(this);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getJobNo() {
        return jobNo;
    }

    public void setJobNo(String jobNo) {
        this.jobNo = jobNo;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
