package com.galvonex.group.abs;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.ExtFlagBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One filter result of the group member list: the sorted members, the first position of each index
 * letter, the letters for the side bar and the external flags of the members.
 */
public class FilterPerson {
    private final List<PersonDetail> personDetails;
    private final Map<String, Integer> sectionIndexMap;
    private final String[] dataResource;
    private final HashMap<String, ExtFlagBean> extFlagMap;

    public FilterPerson(List<PersonDetail> personDetails, Map<String, Integer> sectionIndexMap,
                        String[] dataResource, HashMap<String, ExtFlagBean> extFlagMap) {
        this.personDetails = personDetails;
        this.sectionIndexMap = sectionIndexMap;
        this.dataResource = dataResource;
        this.extFlagMap = extFlagMap;
    }

    public List<PersonDetail> getPersonDetails() {
        return personDetails;
    }

    public Map<String, Integer> getSectionIndexMap() {
        return sectionIndexMap;
    }

    public String[] getDataResource() {
        return dataResource;
    }

    public HashMap<String, ExtFlagBean> getExtFlagMap() {
        return extFlagMap;
    }
}
