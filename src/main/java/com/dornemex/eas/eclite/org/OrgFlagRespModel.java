package com.dornemex.eas.eclite.org;

import java.util.HashMap;
import java.util.Map;

/**
 * The organisation flags answer (read with Gson): the flag of each organisation and the group each
 * flag belongs to. Missing maps read as empty.
 */
public class OrgFlagRespModel {

    private Map<String, String> orgFlags;
    private Map<String, String> orgGroups;

    public Map<String, String> getOrgFlags() {
        return orgFlags != null ? orgFlags : new HashMap<>();
    }

    public Map<String, String> getOrgGroups() {
        return orgGroups != null ? orgGroups : new HashMap<>();
    }
}
