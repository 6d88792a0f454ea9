package com.galvonex.ui.activity.departmentGroup;

import com.galvonex.domain.BaseDeptBean;

/**
 * 还未建群的部门（groupId 为空）
 */
public class DeptBean extends BaseDeptBean {
}
