package com.galvonex.search.email.bean;

import com.galvonex.android.service.base.IProguard;

import java.io.Serializable;

/**
 * One mail of the mail search: sender and from, subject, a preview of the body, when it was sent
 * and the address that opens it on the phone.
 */
public class EmailItemInfo implements Serializable, IProguard {

    private String id;
    private EmailContact from = new EmailContact();
    private EmailContact sender = new EmailContact();
    private String subject;
    private String bodyPreView;
    private String sentDateTime;
    private String mobileUrl;
    // The send time as shown, kept once formatted.
    private String localTransTimeFormatData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public EmailContact getFrom() {
        return from;
    }

    public void setFrom(EmailContact from) {
        this.from = from;
    }

    public EmailContact getSender() {
        return sender;
    }

    public void setSender(EmailContact sender) {
        this.sender = sender;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBodyPreView() {
        return bodyPreView;
    }

    public void setBodyPreView(String bodyPreView) {
        this.bodyPreView = bodyPreView;
    }

    public String getSentDateTime() {
        return sentDateTime;
    }

    public void setSentDateTime(String sentDateTime) {
        this.sentDateTime = sentDateTime;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public String getLocalTransTimeFormatData() {
        return localTransTimeFormatData;
    }

    public void setLocalTransTimeFormatData(String localTransTimeFormatData) {
        this.localTransTimeFormatData = localTransTimeFormatData;
    }

    /**
     * A person named on a mail: name and photo address.
     */
    public static class EmailContact implements Serializable, IProguard {
        private String name;
        private String photo;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }
}
