/*
 * Backs the screen that edits a group's manager list: it loads the group from Cache and its
 * manager ids on a background task, looks up their PersonDetail records and publishes them through
 * LiveData. Add and remove requests go to the server through GroupRequestUtils, and only in their
 * success callbacks does the in-memory managerIds list change, get written back as JSON through
 * XTMessageDataHelper, and get announced to observers. loadManagersAsync has to have set group
 * before removeManager, addManagers or selectPersons run, because all three read group directly.
 * selectPersons opens a picker whose result flows into addManagers.
 */
package com.galvonex.group.edit_manager;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.alnedex.im.router.zoom.module.common.request.EmptyListener;
import com.galvonex.concurrent.RxTask;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.framework.router.CommonRouteCallback;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.group.request.GroupRequestUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EditManagerViewModel extends AndroidViewModel {

    /**
     * Set by loadManagers from Cache; stays null until that finishes, or for good if the cache has
     * no group with that id.
     */
    private Group group;
    /**
     * Starts empty and is replaced on load; afterwards it changes only inside the server success
     * callbacks, so it follows what the server accepted.
     */
    private List<String> managerIds;
    private XTMessageDataHelper messageDataHelper;
    private MutableLiveData<List<PersonDetail>> managerPersons = new MutableLiveData<>();
    /**
     * Receives true when the removed manager is the current user; other removals go to
     * removedPersonId instead.
     */
    private MutableLiveData<Boolean> currentMeFlag = new MutableLiveData<>();
    private MutableLiveData<String> removedPersonId = new MutableLiveData<>();
    private MutableLiveData<List<PersonDetail>> addedPersons = new MutableLiveData<>();

    public EditManagerViewModel(@NonNull Application application) {
        super(application);
        managerIds = new ArrayList<>();
        messageDataHelper = new XTMessageDataHelper(application);
    }

    /**
     * Runs on the background thread started by loadManagersAsync, which is why results are
     * published with postValue; a missing group returns early and leaves managerPersons unchanged.
     */
    private void loadManagers(String groupId) throws Exception {
        group = Cache.loadGroupById(groupId);
        if (group == null) {
            return;
        }
        // managerIds is stored either as a JSON array or as a single id
        String managerIdsStr = group.managerIds;
        // Example: the stored text ["a","b"] parses to a two-id list, while a plain a becomes a
        // one-element list; the ArrayList wrapper keeps that list mutable for the later remove and
        // addAll calls.
        if (managerIdsStr.contains("[")) {
            managerIds = GsonHelper.getGson().fromJson(managerIdsStr, new TypeToken<List<String>>() {
            }.getType());
        } else {
            managerIds = new ArrayList<>(Collections.singletonList(managerIdsStr));
        }
        // The lookup may return null or contain null entries; null entries are skipped below, and
        // a null list is posted as it is.
        List<PersonDetail> personList = XTPersonDataHelper.getInstance().getGroupPersons(group, managerIds);
        if (personList != null && personList.size() > 0) {
            for (int i = 0; i < personList.size(); i++) {
                PersonDetail personDetail = personList.get(i);
                if (personDetail == null) {
                    continue;
                }

                // Fills a missing eid from the group's own user-id mapping so every listed manager
                // carries one when the group knows it.
                if (TextUtils.isEmpty(personDetail.eid) && group != null) {
                    personDetail.eid = group.getEidByUserId(personDetail.id);
                }
            }
        }
        managerPersons.postValue(personList);
    }

    /**
     * Always writes the whole list as a JSON array, so after any save the stored value takes the
     * bracket branch in loadManagers.
     */
    private void saveManagers(List<String> managerIds) {
        group.managerIds = GsonHelper.getGson().toJson(managerIds);
        messageDataHelper.updateGroup(group);
    }

    /**
     * Scoped to the activity, so every fragment of that activity gets the same instance and state.
     */
    public static EditManagerViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(EditManagerViewModel.class);
    }

    public MutableLiveData<List<PersonDetail>> getManagerPersons() {
        return managerPersons;
    }

    public Group getGroup() {
        return group;
    }

    public MutableLiveData<String> getRemovedPersonId() {
        return removedPersonId;
    }

    public MutableLiveData<List<PersonDetail>> getAddedPersons() {
        return addedPersons;
    }

    public MutableLiveData<Boolean> getCurrentMeFlag() {
        return currentMeFlag;
    }

    /**
     * Fire-and-forget: nothing is returned, and results reach the UI only through managerPersons.
     */
    public void loadManagersAsync(String groupId) {
        RxTask.ofDefault().fromAction(() -> loadManagers(groupId)).subscribe();
    }

    public void removeManager(String userId) {
        // In an external group the current user is addressed by their ext id, so both the request
        // and the later local removal use that id instead of the one passed in.
        if (Me.get().isCurrentMe(userId) && group.isExtGroup()) {
            userId = Me.get().getExtId();
        }
        // Copy into an effectively final local so the anonymous listener can capture it.
        String finalUserId = userId;
        GroupRequestUtils.deleteManager(group.groupId, finalUserId, new EmptyListener() {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                // remove returns false when the id is not in the list, which skips the write;
                // observers are still notified below.
                if (managerIds.remove(finalUserId)) {
                    saveManagers(managerIds);
                }
                if (Me.get().isCurrentMe(finalUserId)) {
                    currentMeFlag.setValue(true);
                } else {
                    removedPersonId.setValue(finalUserId);
                }
            }
        });
    }

    /**
     * External groups identify people by an ext id built from their open id, other groups by their
     * plain id; the HashSet drops duplicates within one selection.
     */
    public void addManagers(List<PersonDetail> personDetails) {
        Set<String> personIds = new HashSet<>();
        for (PersonDetail personDetail : personDetails) {
            if (group.isExtGroup()) {
                personIds.add(EcoUtils.toExtId(personDetail.getOpenId()));
            } else {
                personIds.add(personDetail.id);
            }
        }
        GroupRequestUtils.addManagers(group.groupId, personIds, new EmptyListener() {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                // ArrayList.addAll reports a change whenever personIds is non-empty, so an empty
                // selection skips the save but still posts personDetails.
                if (managerIds.addAll(personIds)) {
                    saveManagers(managerIds);
                }
                // Observers get the original PersonDetail objects, not the converted ids.
                addedPersons.setValue(personDetails);
            }
        });
    }

    /**
     * Passes the group id and the current manager count to the picker route; a returned value is
     * sent to addManagers, and route errors are ignored.
     */
    public void selectPersons() {
        Bundle b = new Bundle();
        b.putString("groupId", group.groupId);
        b.putInt("managerSize", managerIds.size());
        CommonRouter.route(getApplication(), "gardavex://group_person_manager/select/data/back")
                .withExtras(b)
                .navigate(new CommonRouteCallback<List<PersonDetail>>() {
                    @Override
                    public void onError(Object err) {

                    }

                    @Override
                    public void onRouteResult(boolean hasValue, List<PersonDetail> data) {
                        if (hasValue) {
                            addManagers(data);
                        }
                    }
                });
    }
}
