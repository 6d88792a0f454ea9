/*
 * Fetches the persons of one org by id through NetInterface and turns each entry into a
 * PersonDetail, preferring the locally stored record. When editMode is on, persons whose id is in
 * managerIds are placed ahead of all others. The ordered result is cached in persons, and the view
 * gets a copy of it plus its sort letters. search then filters that cache without any request.
 * setView, setManagerIds and setEditMode are read when the response arrives, not when the request
 * is sent, so calling them before loadPersons is what makes them count.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.message.openserver.OrgPersonsRequest;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.ui.contract.IDeptGroupCommonPersonsPresenter;
import com.galvonex.ui.iview.IDeptGroupCommonPersonsView;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.PersonUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the persons of the department by its org id; in edit mode (choosing managers) the
 * department's managers come first.
 */
public class DeptGroupCommonPersonsPresenter implements IDeptGroupCommonPersonsPresenter {
    /**
     * Must be an Activity: loadPersons casts it both to send the request and to check isFinishing.
     */
    private final Context context;
    private IDeptGroupCommonPersonsView view;
    /**
     * May be null, in which case no one counts as a manager.
     */
    private List<String> managerIds;
    private boolean editMode;
    /**
     * The cache from the last successful load: cleared and refilled on each one, and read by
     * search.
     */
    private final List<PersonDetail> persons = new ArrayList<>();

    public DeptGroupCommonPersonsPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setView(IDeptGroupCommonPersonsView view) {
        this.view = view;
    }

    @Override
    public void setManagerIds(List<String> managerIds) {
        this.managerIds = managerIds;
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void loadPersons(String orgId) {
        OrgPersonsRequest request = new OrgPersonsRequest();
        request.orgId = orgId;
        NetInterface.sendRequest((Activity) context, request, new OrgPeronsResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response result) {
                // A response that arrives after the view is gone or the activity is finishing is
                // dropped, so the closing page is not refreshed.
                if (view == null || ((Activity) context).isFinishing()) return;
                if (!result.isOk()) {
                    // On failure the error is only shown; the previous cache and list stay as they
                    // were.
                    ToastUtils.showShortToastText(context, result.getError());
                    return;
                }
                List<PersonDetail> managers = new ArrayList<>();
                List<PersonDetail> others = new ArrayList<>();
                for (OrgInfo info : ((OrgPeronsResponse) result).allPersons) {
                    // A locally stored record is used when one exists for the id. Otherwise a
                    // minimal person is built from the response's id, name, photo and job only, so
                    // defaultPhone stays unset and search cannot match it by phone.
                    PersonDetail p = XTPersonDataHelper.getInstance().findByIdOrExt(info.personId);
                    if (p == null) {
                        p = new PersonDetail();
                        p.id = info.personId;
                        p.name = info.name;
                        p.photoUrl = info.photoUrl;
                        p.jobTitle = info.job;
                    }
                    // Example: managerIds ["a"], response order b, a, c. With editMode true the
                    // list becomes a, b, c; with editMode false it stays b, a, c.
                    boolean manager = managerIds != null && managerIds.contains(p.id);
                    (editMode && manager ? managers : others).add(p);
                }
                persons.clear();
                persons.addAll(managers);
                persons.addAll(others);
                // The view gets a copy, so it never holds the cache that search reads.
                view.refreshListView(new ArrayList<>(persons));
                // The letters are computed from the whole ordered list, managers included.
                view.refreshListScroller(PersonUtils.getSortLetters(persons));
            }
        });
    }

    @Override
    public void search(String keyword) {
        // No view, nothing to update; the cache is left as it is.
        if (view == null) return;
        // A blank keyword restores the full cached list.
        if (StringUtils.isBlank(keyword)) {
            view.refreshListView(new ArrayList<>(persons));
            return;
        }
        List<PersonDetail> result = new ArrayList<>();
        for (PersonDetail p : persons) {
            // Matches a case-sensitive substring of the name or the default phone; a person with
            // neither set never matches.
            if ((p.name != null && p.name.contains(keyword))
                    || (p.defaultPhone != null && p.defaultPhone.contains(keyword))) {
                result.add(p);
            }
        }
        view.refreshListView(result);
    }
}
