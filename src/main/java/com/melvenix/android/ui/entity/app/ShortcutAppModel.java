package com.melvenix.android.ui.entity.app;

/**
 * A shortcut of a chat's input bar: a light app or robot function offered in the group, as the
 * server lists it. It is cached as JSON (by field name).
 */
public class ShortcutAppModel {
    private String id;
    private String appId;
    private String robotId;
    private Name name;
    /**
     * The name as the server sent it (JSON text).
     */
    private String nameStr;
    private Describe describe;
    private String describeStr;
    private String icon;
    /**
     * The address opened on a computer and on a phone.
     */
    private String urlPc;
    private String urlMb;
    private String functionType;
    private int order;
    private String type;
    private String publishDate;

    /**
     * A name in several languages; nameString is a fixed name shown as it is.
     */
    public static class Name {
        private String zh_cn;
        private String en_us;
        private String nameString;

        public String getZh_cn() {
            return zh_cn;
        }

        public String getEn_us() {
            return en_us;
        }

        public String getNameString() {
            return nameString;
        }

        public void setNameString(String nameString) {
            this.nameString = nameString;
        }
    }

    /**
     * A description in several languages.
     */
    public static class Describe {
        private String zh_cn;
        private String en_us;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRobotId() {
        return robotId;
    }

    public void setRobotId(String robotId) {
        this.robotId = robotId;
    }

    public Name getName() {
        return name;
    }

    public void setName(Name name) {
        this.name = name;
    }

    public void setNameStr(String nameStr) {
        this.nameStr = nameStr;
    }

    public void setDescribe(Describe describe) {
        this.describe = describe;
    }

    public void setDescribeStr(String describeStr) {
        this.describeStr = describeStr;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUrlPc(String urlPc) {
        this.urlPc = urlPc;
    }

    public String getUrlMb() {
        return urlMb;
    }

    public void setUrlMb(String urlMb) {
        this.urlMb = urlMb;
    }

    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }
}
