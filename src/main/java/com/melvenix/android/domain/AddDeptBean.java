package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * One department level entered while picking a department: its id and name, for the breadcrumb.
 */
public class AddDeptBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String orgId;
    public String deptName;
}
