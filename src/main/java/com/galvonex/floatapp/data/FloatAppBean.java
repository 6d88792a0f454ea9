package com.galvonex.floatapp.data;

import com.galvonex.web.ui.WebParams;

/**
 * One entry of the float panel: the page kept as a float (its WebParams), its title and logo, and
 * when it was last updated. In Flutter mode also Flutter's id of the float and its raw WebParams.
 */
public class FloatAppBean {
    private boolean selected;
    private String logo;
    private String title;
    private WebParams webParams;
    private long updateTime;
    private String webParamsJson;
    private String floatingId;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public WebParams getWebParams() {
        return webParams;
    }

    public void setWebParams(WebParams webParams) {
        this.webParams = webParams;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getWebParamsJson() {
        return webParamsJson;
    }

    public void setWebParamsJson(String webParamsJson) {
        this.webParamsJson = webParamsJson;
    }

    public String getFloatingId() {
        return floatingId;
    }

    public void setFloatingId(String floatingId) {
        this.floatingId = floatingId;
    }
}
