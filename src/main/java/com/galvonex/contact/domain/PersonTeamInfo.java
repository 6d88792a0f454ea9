package com.galvonex.contact.domain;

import java.io.Serializable;

/**
 * One company (team) the current person is active in: its name, the person's department there and
 * the company's eid. Parsed from the server's JSON by field name and handed back from the company
 * list as an intent extra.
 */
public class PersonTeamInfo implements Serializable {
    private String companyName;
    private String department;
    private String eId;

    public String getCompanyName() {
        return companyName;
    }

    public String getDepartment() {
        return department;
    }

    public String geteId() {
        return eId;
    }
}
