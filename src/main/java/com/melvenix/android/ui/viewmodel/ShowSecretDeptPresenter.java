/*
 * Shows the members of a secret department and keeps that list in step with searches, deletions
 * and member picks. start reads the member ids from the launching intent, then a background task
 * loads those persons, sorts them by initial letter and pinyin, and shows them. filterMembers
 * matches against name, pinyin or phone. onMemberDeleted removes one person, and onActivityResult
 * replaces the whole list with members picked elsewhere. personList and searchResults are created
 * by start, so start must run before the other callbacks, which read them.
 */
package com.melvenix.android.ui.viewmodel;

import android.content.Context;
import android.content.Intent;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.event.DeleteManagerEvent;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.abstractview.ISecretDeptView;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShowSecretDeptPresenter implements ISecretDeptPresenter {
    private Context           context;
    private List<PersonDetail> personList;
    private List<String>        memberIds;
    private List<PersonDetail> searchResults;
    private ISecretDeptView       view;
    private Intent            intent;

    public ShowSecretDeptPresenter(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    /**
     * Case-sensitive substring match on name, pinyin or defaultPhone; for example, the query "13"
     * matches a phone containing "13". Returns an empty list when personList is null or empty.
     */
    private List<PersonDetail> searchPersons(String query) {
        List<PersonDetail> results = new ArrayList();
        if ((this.personList != null) && (this.personList.size() > 0)) {
            for (PersonDetail temp : this.personList) {
                if (((temp.name != null) && (temp.name.indexOf(query) >= 0))
                        || ((temp.pinyin != null) && (temp.pinyin.indexOf(query) >= 0))
                        || ((temp.defaultPhone != null) && (temp.defaultPhone.indexOf(query) >= 0))) {

                    results.add(temp);
                }
            }
        }
        return results;
    }

    /**
     * Must run before loadMembers, whose task adds into personList.
     */
    private void initFromIntent() {
        if (this.intent != null) {
            this.memberIds = this.intent.getStringArrayListExtra("intent_secretdept_members_ids");
        }
        this.personList = new ArrayList();
        this.searchResults = new ArrayList();
    }

    /**
     * Sets each person's sortLetter and sorts the given list in place, returning that same list,
     * or null for null or empty input. For example, pinyin "zhang" gives "Z". A person without
     * pinyin gets the letter of their name's pinyin, and anything outside A to Z, or no name at
     * all, gives "#".
     */
    private List<PersonDetail> sortPersons(List<PersonDetail> persons) {
        if ((persons != null) && (persons.size() > 0)) {
            List<PersonDetail> tempList = new ArrayList();
            tempList.addAll(persons);
            // The persons are copied out and added back so the caller's own list object ends up
            // holding the sorted result.
            persons.clear();
            for (PersonDetail person : tempList) {
                if ((person.pinyin != null) && (person.pinyin.length() > 0)) {
                    String firstChar = person.pinyin.substring(0, 1)
                                                  .toUpperCase();
                    if (firstChar.matches("[A-Z]"))
                        person.sortLetter = firstChar;
                    else {
                        person.sortLetter = "#";
                    }
                } else if (!StringUtils.isEmpty(person.name)) {
                    String firstChar = PinyinUtils.getPinyin(person.name)
                                                  .substring(0, 1)
                                                  .toUpperCase();
                    if (firstChar.matches("[A-Z]"))
                        person.sortLetter = firstChar;
                    else
                        person.sortLetter = "#";
                } else {
                    person.sortLetter = "#";
                }

                persons.add(person);
            }

            Collections.sort(persons, new Comparator<PersonDetail>() {
                @Override
                public int compare(PersonDetail lhs, PersonDetail rhs) {
                    // Entries with "#" sort after all lettered ones, and two "#" entries compare
                    // equal, so Collections.sort, which is stable, keeps their input order.
                    // Lettered entries compare by lowercased pinyin.
                    if (rhs.sortLetter.equals("#"))
                        return lhs.sortLetter.equals("#") ? 0 : -1;
                    if (lhs.sortLetter.equals("#"))
                        return 1;
                    // A missing pinyin is filled in from the name and written back onto the
                    // person, so later searches by pinyin can match it.
                    if (StringUtils.isEmpty(lhs.pinyin)) {
                        lhs.pinyin = PinyinUtils.getPinyin(lhs.name);
                    }
                    if (StringUtils.isEmpty(rhs.pinyin)) {
                        rhs.pinyin = PinyinUtils.getPinyin(rhs.name);
                    }
                    return lhs.pinyin.toLowerCase()
                                     .compareTo(rhs.pinyin.toLowerCase());
                }
            });
            return persons;
        }
        return null;
    }

    private void loadMembers(final List<String> ids) {
        // With no ids, nothing is loaded and personList stays empty.
        if ((ids == null) || (ids.size() <= 0))
            return;
        TaskManager.runTask(this.context,
                                                       new TaskManager.TaskRunnable<Object>() {
            List<PersonDetail> loadedPersons;

            @Override
            public void onSuccess(Object data) {
                // run loaded and sorted the members in the background. onSuccess adds them to
                // personList, shows it and copies it into searchResults, the list restored by an
                // empty filter.
                if (ShowSecretDeptPresenter.this.personList != null) {
                    if (this.loadedPersons != null)
                        ShowSecretDeptPresenter.this.personList.addAll(this.loadedPersons);
                    ShowSecretDeptPresenter.this.view.refreshListView(ShowSecretDeptPresenter.this.personList);
                    ShowSecretDeptPresenter.this.searchResults.addAll(ShowSecretDeptPresenter.this.personList);
                }
            }

            @Override
            public void run(Object data) throws AbsException {
                this.loadedPersons = XTPersonDataHelper.getInstance()
                                                                      .queryByPersonIds(
                                                                                          ids, false);
                if (this.loadedPersons != null) {
                    // Sorting happens on the background thread, so onSuccess only appends and
                    // shows the result.
                    this.loadedPersons = ShowSecretDeptPresenter.this.sortPersons(this.loadedPersons);
                }
            }

            @Override
            public void onFail(Object data, AbsException exception) {
                ToastUtils.showShortToastText(ShowSecretDeptPresenter.this.context,
                                               exception.getMessage());
            }
        });
    }

    @Override
    public void onMemberDeleted(DeleteManagerEvent event) {
        if ((event == null) || (StringUtils.isEmpty(event.userId))) {
            return;
        }

        // Removes only the first person whose id equals the event's userId; personList must
        // already exist, which start ensures.
        for (int i = 0; i < this.personList.size(); i++) {
            if (this.personList.get(i).id.equals(event.userId)) {
                this.personList.remove(i);
                break;
            }
        }

        this.view.refreshListView(this.personList);
    }

    @Override
    public void filterMembers(String keyword) {
        // An empty keyword shows the searchResults snapshot instead of running a search.
        if (keyword.length() <= 0) {
            this.view.refreshListView(this.searchResults);
        } else
            this.view.refreshListView(searchPersons(keyword));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11 is handled; other results are ignored.
        if (requestCode == 11) {
            // The chosen members are handed over through IntentExtraData, not the intent
            List<PersonDetail> newMembers = (List) IntentExtraData.getInstance()
                                                                      .getData();
            if (newMembers != null) {
                if (this.personList != null) {
                    this.personList.clear();
                } else {
                    this.personList = new ArrayList();
                }

                // sortPersons returns null for an empty pick, leaving personList cleared, so an
                // empty list is shown.
                List<PersonDetail> sorted = sortPersons(newMembers);
                if (sorted != null) {
                    this.personList.addAll(sorted);
                }
                this.view.refreshListView(this.personList);
            }
            // The shared hand-over data is cleared even when it was null, so a later result cannot
            // pick up a stale selection.
            IntentExtraData.getInstance()
                                .setData(null);
        }
    }

    @Override
    public void start() {
        initFromIntent();
        loadMembers(this.memberIds);
    }

    @Override
    public void setView(ISecretDeptView view) {
        this.view = view;
    }
}
