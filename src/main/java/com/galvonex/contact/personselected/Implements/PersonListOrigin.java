package com.galvonex.contact.personselected.Implements;

import android.text.TextUtils;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the person picker takes its list from. The picker chooses the origin from its intent:
 * 1 adding people to a department, 2 adding a manager (or a list showing the user), 3 the default
 * list, 4 a light app's range of open ids (param: the JSON array), 5 recent contacts mixed with
 * external friends (param "true" for the B list), 6 multi-forward, 7 the personal space (external
 * friends only), 8 recent external contacts without the user (param: whether external friends
 * are wanted), 9 finding an app admin.
 * The provider gives the list for a sort key: "A" the recent chat partners, "B" the contacts.
 */
public class PersonListOrigin {

    public interface PersonListProvider {
        List<PersonDetail> getPersonList(String sortKey);
    }

    private final int type;
    private final String param;

    public PersonListOrigin(int type) {
        this(type, null);
    }

    public PersonListOrigin(int type, String param) {
        this.type = type;
        this.param = param;
    }

    public PersonListProvider getProvider() {
        return new PersonListProvider() {
            @Override
            public List<PersonDetail> getPersonList(String sortKey) {
                return loadPersons(sortKey);
            }
        };
    }

    private List<PersonDetail> loadPersons(String sortKey) {
        boolean includeMe = type == 1 || type == 2;
        boolean listB = "B".equals(sortKey);
        List<PersonDetail> persons;
        switch (type) {
            case 4:
                persons = loadRange(includeMe);
                break;
            case 5:
                persons = listB && "true".equals(param) ? mixWithExtFriends(Cache.queryContactPersons("contact_select", false))
                        : Cache.getRecentPersonDetailList(true, false);
                break;
            case 6:
                persons = listB ? Cache.queryContactPersons("contact_select", false)
                        : Cache.getRecentPersonDetailList(true, false);
                break;
            case 7:
                persons = listB ? XTPersonDataHelper.getInstance().getExtPersonsSorted()
                        : XTPersonDataHelper.getInstance().loadRecentExtFriends(50);
                break;
            case 8:
                if (listB) {
                    persons = "true".equals(param) ? mixWithExtFriends(Cache.queryContactPersons("contact_select", false))
                            : Cache.queryContactPersons("contact_select", false);
                } else {
                    persons = Cache.getRecentPersonDetailList(true, false);
                }
                break;
            default:
                persons = listB ? Cache.queryContactPersons("contact_select", includeMe)
                        : Cache.getRecentPersonDetailList(false, includeMe);
                break;
        }
        return persons == null ? new ArrayList<PersonDetail>() : persons;
    }

    /**
     * The contacts followed by the external friends.
     */
    private List<PersonDetail> mixWithExtFriends(List<PersonDetail> contacts) {
        List<PersonDetail> persons = new ArrayList<>();
        if (contacts != null) {
            persons.addAll(contacts);
        }
        List<PersonDetail> extPersons = XTPersonDataHelper.getInstance().getExtPersonsSorted();
        if (extPersons != null) {
            persons.addAll(extPersons);
        }
        return persons;
    }

    /**
     * The active persons whose open ids the light app passed.
     */
    private List<PersonDetail> loadRange(boolean includeMe) {
        List<String> openIds = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(param);
            for (int i = 0; i < array.length(); i++) {
                String openId = array.optString(i);
                if (!TextUtils.isEmpty(openId)) {
                    openIds.add(openId);
                }
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
        List<PersonDetail> persons = XTPersonDataHelper.getInstance().getPersonsByOpenIds(openIds, false, true);
        if (persons != null && !includeMe) {
            for (int i = persons.size() - 1; i >= 0; i--) {
                if (Me.get().isCurrentMe(persons.get(i).id)) {
                    persons.remove(i);
                }
            }
        }
        return persons;
    }
}
