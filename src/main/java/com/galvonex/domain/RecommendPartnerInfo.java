/*
 * Holds one entry of the recommendation list as plain fields with getters. status, read and add
 * are the only fields with setters, so they are the only ones a caller can change after the entry
 * is built. status is a raw int; the nested enum gives a name to just one of its codes.
 */
package com.galvonex.domain;

/**
 * A recommended partner (external friend) as the recommendation list returns it: the person, the
 * company and position shown on the card, who recommended or invited whom, and the state of the
 * request (1 waiting for confirmation, 2 confirmable, 6 added).
 */
public class RecommendPartnerInfo {

    /**
     * Names only code 6. Compare it through getValue against the int field, for example
     * getStatus() == Status.ALREADY_ACCEPT.getValue() for a partner already added.
     */
    public enum Status {
        ALREADY_ACCEPT(6);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private String userId;
    private String extId;
    private String invitedExtId;
    private String fromUserId;
    private String name;
    private String phone;
    private String photoUrl;
    private String gender;
    private String companyName;
    private String department;
    private String jobTitle;
    private String msg;
    /**
     * Holds the code exactly as set; codes other than 6 have no enum constant here.
     */
    private int status;
    private boolean auth;
    private boolean read;
    /**
     * add has a setter but no getter in this class.
     */
    private boolean add;
    private boolean recommendContact;

    public String getUserId() {
        return userId;
    }

    public String getExtId() {
        return extId;
    }

    public String getInvitedExtId() {
        return invitedExtId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getGender() {
        return gender;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDepartment() {
        return department;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Accepts any int; nothing checks it against Status or the documented codes.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isAuth() {
        return auth;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Lets a caller mark the entry as read in place, for example after it has been shown.
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public boolean isRecommendContact() {
        return recommendContact;
    }
}
