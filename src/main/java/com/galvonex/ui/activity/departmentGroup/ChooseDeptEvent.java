/*
 * Carries the chosen DeptBean in a final field set at construction.
 */
package com.galvonex.ui.activity.departmentGroup;

/**
 * 部门群列表中点选了一个部门
 */
public class ChooseDeptEvent {
    public final DeptBean deptBean;

    public ChooseDeptEvent(DeptBean deptBean) {
        this.deptBean = deptBean;
    }
}
