package com.galvonex.ui.activity.departmentGroup;

import com.galvonex.domain.BaseDeptBean;

/**
 * 已建群的部门（groupId 不为空）
 */
public class DeptGroupBean extends BaseDeptBean {
}
