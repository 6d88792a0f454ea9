package com.galvonex.ui.activity.departmentGroup;

/**
 * 部门群列表中点了确认（去建部门群）
 */
public class GoToCreateDeptGroupEvent {
}
