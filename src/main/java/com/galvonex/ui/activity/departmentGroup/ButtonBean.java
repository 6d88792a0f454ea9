/*
 * Holds a row's label text, set once at construction and never changed.
 */
package com.galvonex.ui.activity.departmentGroup;

/**
 * 部门群列表中的确认按钮行
 */
public class ButtonBean {
    private final String text;

    public ButtonBean(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
