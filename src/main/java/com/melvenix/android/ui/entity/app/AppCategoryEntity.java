package com.melvenix.android.ui.entity.app;

import com.dornemex.eas.eclite.model.PortalModel;

import java.io.Serializable;
import java.util.List;

/**
 * A category of the app center (or the hand-picked group shown first): its name, id and kind
 * ("brand" for a vendor's apps, with the vendor id) and its apps.
 */
public class AppCategoryEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tagName;
    private int tagId;
    private String brandId;
    private String key;
    private List<PortalModel> appList;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    /** The kind of category; "brand" for a vendor's apps. */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<PortalModel> getAppList() {
        return appList;
    }

    public void setAppList(List<PortalModel> appList) {
        this.appList = appList;
    }
}
