package com.galvonex.contact.xtuserinfo.userinfoitem;

import com.galvonex.response.MedalInfo;

import java.util.List;

/**
 * Medal row: the medals, their count text and the medal page url for the person's job number.
 */
public class XTUserInfoMedalViewItem {
    private List<MedalInfo> medals;
    private String medalCount;
    private String medalUrl;
    private String jobNo;

    public List<MedalInfo> getMedals() {
        return medals;
    }

    public String getMedalCount() {
        return medalCount;
    }

    public void setMedalCount(String medalCount) {
        this.medalCount = medalCount;
    }

    public String getMedalUrl() {
        return medalUrl;
    }

    public void setMedalUrl(String medalUrl) {
        this.medalUrl = medalUrl;
    }

    public String getJobNo() {
        return jobNo;
    }

    public void setJobNo(String jobNo) {
        this.jobNo = jobNo;
    }
}
