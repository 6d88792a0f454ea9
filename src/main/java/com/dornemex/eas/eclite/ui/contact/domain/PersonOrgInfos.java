/*
 * Holds one organization entry built by the person-orgs parser. All four fields are set through
 * setters, but only id, read back through getOrgId, and name have getters.
 */
package com.dornemex.eas.eclite.ui.contact.domain;

/**
 * 解析"我的公司列表" 数据模型
 */

public class PersonOrgInfos {
    /**
     * Fields are filled by the parser through setters.
     */
    private String id;

    private String longName;

    private String name;

    private int weights;


    public void setId(String id) {
        this.id = id;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWeights(int weights) {
        this.weights = weights;
    }

    public String getOrgId() {
        return id;
    }

    public String getName() {
        return name;
    }


}
