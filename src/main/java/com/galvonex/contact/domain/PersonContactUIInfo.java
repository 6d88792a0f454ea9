/*
 * A plain bean of picker options that a starter fills through setters and passes in an intent, and
 * that the picker reads back through getters. Unless set, every flag is false, maxSelect is 0 and
 * every string and list is null. Because it is serialized into the intent, each list put here must
 * itself be serializable, such as an ArrayList.
 */
package com.galvonex.contact.domain;

import java.io.Serializable;
import java.util.List;

/**
 * What the person picker shows and allows: which sources it offers (organization, groups,
 * external friends, phone contacts...), the title and bottom button, how many may be chosen,
 * and the people it may (white lists) or may not (black list) offer. It travels in intents.
 */
public class PersonContactUIInfo implements Serializable {

    /**
     * A fixed id keeps an earlier serialized form readable after fields change; fields absent from
     * the stream come back with their defaults.
     */
    private static final long serialVersionUID = 1L;

    private boolean showOrganizationView;
    private boolean showGroupView;
    private boolean showExtraFriendView;
    private boolean showHeaderCompanyRoleTags;
    /**
     * Null when unset; callers reading it must allow for that.
     */
    private String bottomBtnText;
    private boolean showMobileContactSelector;
    private boolean showMe;
    private boolean showLinkSpace;
    private boolean showSelectAll;
    /**
     * Stored as given; no range is enforced here, and it is 0 when unset.
     */
    private int maxSelect;
    private boolean showGroupSelectAllBigger100;
    private boolean showBottomBtnEmptySelected;
    private String title;
    /**
     * The setter stores the caller's list itself, so changes to it made before the object is
     * serialized show up here.
     */
    private List<String> whitePersonIds;
    private boolean showNavOrgActivityRoleTags;
    private List<String> whiteWbUserId;
    private boolean filterEmptyHeaderView;
    private boolean showFileHelperView;
    private List<String> blackPersonIds;
    private String commonDialogContent;
    private boolean showCommonDialog;

    public boolean isShowOrganizationView() {
        return showOrganizationView;
    }

    public void setShowOrganizationView(boolean showOrganizationView) {
        this.showOrganizationView = showOrganizationView;
    }

    public boolean isShowGroupView() {
        return showGroupView;
    }

    public void setShowGroupView(boolean showGroupView) {
        this.showGroupView = showGroupView;
    }

    public boolean isShowExtraFriendView() {
        return showExtraFriendView;
    }

    public void setShowExtraFriendView(boolean showExtraFriendView) {
        this.showExtraFriendView = showExtraFriendView;
    }

    public void setShowHeaderCompanyRoleTags(boolean showHeaderCompanyRoleTags) {
        this.showHeaderCompanyRoleTags = showHeaderCompanyRoleTags;
    }

    public String getBottomBtnText() {
        return bottomBtnText;
    }

    public void setBottomBtnText(String bottomBtnText) {
        this.bottomBtnText = bottomBtnText;
    }

    public boolean isShowMobileContactSelector() {
        return showMobileContactSelector;
    }

    public void setShowMobileContactSelector(boolean showMobileContactSelector) {
        this.showMobileContactSelector = showMobileContactSelector;
    }

    public boolean isShowMe() {
        return showMe;
    }

    public void setShowMe(boolean showMe) {
        this.showMe = showMe;
    }

    public void setShowLinkSpace(boolean showLinkSpace) {
        this.showLinkSpace = showLinkSpace;
    }

    public boolean isShowSelectAll() {
        return showSelectAll;
    }

    public void setShowSelectAll(boolean showSelectAll) {
        this.showSelectAll = showSelectAll;
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public boolean isShowGroupSelectAllBigger100() {
        return showGroupSelectAllBigger100;
    }

    public void setShowGroupSelectAllBigger100(boolean showGroupSelectAllBigger100) {
        this.showGroupSelectAllBigger100 = showGroupSelectAllBigger100;
    }

    public boolean isShowBottomBtnEmptySelected() {
        return showBottomBtnEmptySelected;
    }

    public void setShowBottomBtnEmptySelected(boolean showBottomBtnEmptySelected) {
        this.showBottomBtnEmptySelected = showBottomBtnEmptySelected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getWhitePersonIds() {
        return whitePersonIds;
    }

    /**
     * Keeps the reference, no copy; passing null clears the white list.
     */
    public void setWhitePersonIds(List<String> whitePersonIds) {
        this.whitePersonIds = whitePersonIds;
    }

    public boolean isShowNavOrgActivityRoleTags() {
        return showNavOrgActivityRoleTags;
    }

    public void setShowNavOrgActivityRoleTags(boolean showNavOrgActivityRoleTags) {
        this.showNavOrgActivityRoleTags = showNavOrgActivityRoleTags;
    }

    /**
     * Returns the stored list or null; nothing here sets it.
     */
    public List<String> getWhiteWbUserId() {
        return whiteWbUserId;
    }

    public boolean isFilterEmptyHeaderView() {
        return filterEmptyHeaderView;
    }

    public void setFilterEmptyHeaderView(boolean filterEmptyHeaderView) {
        this.filterEmptyHeaderView = filterEmptyHeaderView;
    }

    public boolean isShowFileHelperView() {
        return showFileHelperView;
    }

    public void setShowFileHelperView(boolean showFileHelperView) {
        this.showFileHelperView = showFileHelperView;
    }

    /**
     * Returns the stored list itself, possibly null, so callers must check before iterating.
     */
    public List<String> getBlackPersonIds() {
        return blackPersonIds;
    }

    /**
     * May be null; no default text is applied here.
     */
    public String getCommonDialogContent() {
        return commonDialogContent;
    }

    public boolean isShowCommonDialog() {
        return showCommonDialog;
    }
}
