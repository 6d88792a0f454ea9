/*
 * Picks, from the list type given at construction, the loader that turns a PersonInitData into the
 * persons to show. Type 1 asks the server synchronously for a space's users and maps each one to a
 * PersonDetail; every other type copies the handed-over list. The caller keeps the returned
 * DataSource and calls loadPersons with the PersonInitData as its first argument.
 */
package com.galvonex.contact.commperson.persondatas;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.domain.SpaceInfo;
import com.galvonex.ecosystem.data.EcoOrgWrapper;
import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.ecosystem.request.GetSpaceUserAndOrgRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.network.exception.AbsException;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the common person list takes its persons from, by the list type its starter passes: 1 the
 * members of a company in a link space (a PersonInitData holding the SpaceInfo: the company's eid
 * and user type), 2 the persons handed over (a PersonInitData holding them). Loads run off the
 * main thread.
 */
public class PersonDataListOrigin {

    /**
     * args[0] must be a PersonInitData whose object suits the type: a SpaceInfo for type 1, a List
     * of PersonDetail otherwise; a wrong kind fails with ClassCastException.
     */
    public interface DataSource {
        List<PersonDetail> loadPersons(Object... args) throws AbsException;
    }

    /**
     * Fixed at construction; only 1 selects the space members, any other value the handed persons.
     */
    private final int type;

    public PersonDataListOrigin(int type) {
        this.type = type;
    }

    public DataSource getDataSource() {
        // Both loaders are static and hold no state, so one DataSource can serve repeated loads.
        return type == 1 ? PersonDataListOrigin::loadSpaceMembers : PersonDataListOrigin::loadHandedPersons;
    }

    @SuppressWarnings("unchecked")
    private static List<PersonDetail> loadHandedPersons(Object... args) {
        List<PersonDetail> persons = (List<PersonDetail>) ((PersonInitData) args[0]).getObject();
        // A new list, so adding to or removing from the result leaves the handed list as it was;
        // the PersonDetail objects themselves are shared. A null handed list stays null.
        return persons == null ? null : new ArrayList<>(persons);
    }

    /**
     * An unsuccessful response throws AbsException carrying the server's error message; a
     * successful one with no result or no users gives an empty list, not null.
     */
    private static List<PersonDetail> loadSpaceMembers(Object... args) throws AbsException {
        SpaceInfo space = (SpaceInfo) ((PersonInitData) args[0]).getObject();
        GetSpaceUserAndOrgRequest request = new GetSpaceUserAndOrgRequest();
        request.setEnterpriseId(space.getEid());
        request.setUserType(space.getUserType());
        Response<EcoOrgWrapper> response = NetManager.getInstance().executeSync(request);
        if (!response.isSuccess()) {
            throw new AbsException(response.getError().getErrorMessage());
        }
        List<PersonDetail> persons = new ArrayList<>();
        if (response.getResult() != null && response.getResult().users != null) {
            for (EcoUser user : response.getResult().users) {
                // Only these seven fields are copied from each EcoUser; every other PersonDetail
                // field keeps its default.
                PersonDetail person = new PersonDetail();
                person.id = user.getPersonId();
                person.userId = user.getUserId();
                person.oid = user.getOid();
                person.eid = user.getEid();
                person.name = user.getName();
                person.photoUrl = user.getPhotoUrl();
                person.jobTitle = user.getJobTitle();
                persons.add(person);
            }
        }
        return persons;
    }
}
