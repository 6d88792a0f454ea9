/*
 * Loads a list of people for a selection screen and keeps it in step with the view.
 * loadCommonPersons fetches the people on a background task from the source chosen in
 * initDataOrigin. It then clears the bottom-bar flag on anyone already among the cached group
 * participants for cacheKey, and hands the list to the view. filterPersons narrows the loaded list
 * by name, phone or pinyin, and onPersonDeleted removes a person and unselects them. setView,
 * setContext and initDataOrigin must run before loading, because the task and its callbacks use
 * those fields without checks.
 */
package com.galvonex.contact.commperson;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.event.DeleteManagerEvent;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.commperson.persondatas.PersonDataListOrigin;
import com.galvonex.contact.navorg.selectedOrgs.OrgNodeSelectedUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonPersonPresenter implements ICommonPersonList.ICommonPersonPresenter {
    private List<PersonDetail> persons;
    private List<PersonDetail> cachedPersons;
    private ICommonPersonList.ICommonPersonView view;
    private PersonDataListOrigin dataOrigin;
    private String cacheKey;
    private Context context;

    /**
     * 隐藏已选择的项
     */
    private void hideSelectedInBottom(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        if (persons == null || persons.isEmpty()) {
            return;
        }
        List<PersonDetail> selecteds = Cache.getGroupParticipants(cacheKey);
        if (selecteds == null || selecteds.isEmpty()) {
            return;
        }
        // Membership is tested with List.contains, so it relies on PersonDetail's equals; matched
        // people stay in the list but get isShowInSelectViewBottm cleared.
        for (int index = 0; index < persons.size(); index++) {
            PersonDetail person = persons.get(index);
            if (selecteds.contains(person)) {
                person.isShowInSelectViewBottm = false;
            }
        }
    }

    @Override
    public void loadCommonPersons(Object... args) {
        view.showLoadingDialog(true);
        // The loading dialog is hidden on both outcomes; a null result from the data source still
        // hides it but leaves the list view untouched.
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void onFail(Object o, AbsException e) {
                view.showLoadingDialog(false);
                ToastUtils.showShortToastText(context, e.getMessage());
            }

            @Override
            public void run(Object o) throws AbsException {
                // The varargs are passed to the data source unchanged.
                persons = dataOrigin.getDataSource().loadPersons(args);
                hideSelectedInBottom(cacheKey);
                // cachedPersons holds the same list object, not a copy, so removals made in
                // onPersonDeleted also appear in what an empty filter restores.
                cachedPersons = persons;
            }

            @Override
            public void onSuccess(Object o) {
                view.showLoadingDialog(false);
                if (persons != null) {
                    view.refreshListView(persons, false);
                }
            }
        });
    }

    @Override
    public void onPersonDeleted(DeleteManagerEvent event) {
        if (event == null) {
            return;
        }
        PersonDetail person = event.person;
        if (person == null) {
            return;
        }
        if (persons != null && !persons.isEmpty()) {
            // The view is redrawn only if a matching entry was removed, but the person is
            // unselected in the org selection regardless.
            if (persons.remove(person)) {
                //从前端展示的数据中删除对应项
                view.refreshListView(persons, false);
            }
        }
        OrgNodeSelectedUtils.unselectPerson(person);
    }

    @Override
    public void filterPersons(String filter) {
        if (persons == null || persons.isEmpty()) {
            // With nothing loaded, the view gets a null list flagged as a filter result.
            view.refreshListView(null, true);
            return;
        }
        if (TextUtils.isEmpty(filter)) {
            view.refreshListView(cachedPersons, false);
        } else {
            List<PersonDetail> matches = new ArrayList<PersonDetail>();
            for (int index = 0; index < persons.size(); index++) {
                PersonDetail person = persons.get(index);
                String phone = person.defaultPhone;
                String name = person.name;
                String pinyin = person.pinyin;
                // The else-if chain adds each person at most once, and matching is a
                // case-sensitive substring test; filter "13" against name "Li13" and phone
                // "138..." adds that person once, through the name branch.
                if (!TextUtils.isEmpty(name) && name.contains(filter)) {
                    matches.add(person);
                } else if (!TextUtils.isEmpty(phone) && phone.contains(filter)) {
                    matches.add(person);
                } else if (!TextUtils.isEmpty(pinyin) && pinyin.contains(filter)) {
                    matches.add(person);
                }
            }
            view.refreshListView(matches, true);
        }
    }

    @Override
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public void initDataOrigin(int dataOrigin) {
        this.dataOrigin = new PersonDataListOrigin(dataOrigin);
    }

    @Override
    public void setView(ICommonPersonList.ICommonPersonView view) {
        this.view = view;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }
}
