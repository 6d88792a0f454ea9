package com.galvonex.contact.navorg.items;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Row model for the managers of an organisation, drawn as one horizontal list.
 */
public class OrganStructManagersViewItem {
    private List<PersonDetail> managers = new ArrayList<>();

    public List<PersonDetail> getManagers() {
        return managers;
    }

    public void setManagers(List<PersonDetail> managers) {
        this.managers = managers;
    }
}
