/*
 * Holds the text, org id, person and display flags of one organisation row. The drawing code reads
 * them through getters, and the class computes nothing itself.
 */
package com.galvonex.contact.xtuserinfo.userinfoitem;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoOrgInfoViewProvider.OrgItemType;

/**
 * Department, job title or role row of a person's organisation info.
 */
public class XTUserInfoOrgInfoViewItem {
    private String title;
    private String value;
    private String orgId;
    private PersonInfo personInfo;
    /**
     * itemType is an OrgItemType from XTUserInfoOrgInfoViewProvider and tells which kind of
     * organisation row this item is.
     */
    private OrgItemType itemType;
    private boolean showArrow;
    private boolean showManager;
    /**
     * showDivideLine and showDivider are separate flags with separate getters, so each must be
     * read on its own.
     */
    private boolean showDivideLine;
    private boolean showDivider;
    private boolean showLongName;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getOrgId() {
        return orgId;
    }

    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    public OrgItemType getItemType() {
        return itemType;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public boolean isShowManager() {
        return showManager;
    }

    public boolean isShowDivideLine() {
        return showDivideLine;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public boolean isShowLongName() {
        return showLongName;
    }
}
