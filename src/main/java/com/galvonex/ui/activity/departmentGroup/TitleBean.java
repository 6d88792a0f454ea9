/*
 * Holds a group title string, set once at construction and never changed.
 */
package com.galvonex.ui.activity.departmentGroup;

/**
 * 部门群列表的分组标题行
 */
public class TitleBean {
    private final String title;

    public TitleBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
