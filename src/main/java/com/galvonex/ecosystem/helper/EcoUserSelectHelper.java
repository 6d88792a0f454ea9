/*
 * Keeps the selected persons in a LinkedHashMap keyed by userId and reports each add and each real
 * removal to the shared listener. isSelected and removeTag look up by the tag's id, so they match
 * a user only when that id is the user's userId. getSelectedPersons turns the map into new
 * PersonDetail objects in selection order.
 */
package com.galvonex.ecosystem.helper;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.ecosystem.ui.main.EcoTagData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The single persons selected, by user id, in the order they were selected.
 */
public class EcoUserSelectHelper {

    private final Map<String, EcoUser> users = new LinkedHashMap<>();
    private final SelectIdsHelper.OnEcoTagDataChangedListener listener;

    public EcoUserSelectHelper(SelectIdsHelper.OnEcoTagDataChangedListener listener) {
        this.listener = listener;
    }

    public boolean isSelected(EcoTagData tagData) {
        return users.containsKey(tagData.getId());
    }

    public void addUser(EcoUser user) {
        // A user already present is replaced and onAdd still fires again.
        users.put(user.getUserId(), user);
        if (listener != null) {
            listener.onAdd(user.getEcoTagData());
        }
    }

    public void removeUser(EcoUser user) {
        // onRemove receives a tag freshly built from the user, not the one sent at add time.
        removeTag(user.getEcoTagData());
    }

    public void removeTag(EcoTagData tagData) {
        // Only a tag whose id was actually in the map is reported.
        if (users.remove(tagData.getId()) != null && listener != null) {
            listener.onRemove(tagData);
        }
    }

    /**
     * A new list on each call, so callers may add to it.
     */
    public List<PersonDetail> getSelectedPersons() {
        List<PersonDetail> persons = new ArrayList<>();
        for (EcoUser user : users.values()) {
            // Each PersonDetail is new, so changing it leaves the stored EcoUser untouched.
            PersonDetail person = new PersonDetail();
            person.id = user.getPersonId();
            person.userId = user.getUserId();
            person.name = user.getName();
            person.photoUrl = user.getPhotoUrl();
            person.department = user.getDepartment();
            person.jobTitle = user.getJobTitle();
            person.jobNo = user.getJobNo();
            person.oid = user.getOid();
            person.eid = user.getEid();
            person.setOpenId(user.getOpenId());
            persons.add(person);
        }
        return persons;
    }
}
