package com.galvonex.domain;

/**
 * What the person list shows next to an external contact: the contact's company (team) and
 * department and whether they are at work, as the local person table keeps them.
 */
public class ExtFlagBean {

    public String wbUserId;
    public String personId;
    public String workStatus;
    public String teamName;
    public String department;
}
