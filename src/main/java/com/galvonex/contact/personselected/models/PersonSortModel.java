/*
 * Loads a person list in the background from origin's provider according to sortKey. It merges
 * cached group participants and extra persons into selectedPersons and clears
 * isShowInSelectViewBottm on people who are already selected or excluded by wb user id. The result
 * goes to the PersonSorts callback. Set origin, cacheKey, callback and exclusions before start().
 * queryPersons fills fields such as selectedPersons and matchedPersons, which onPersonsLoaded then
 * reads. context is cast to Activity for the loading dialog, so it must be one.
 */
package com.galvonex.contact.personselected.models;

import android.app.Activity;
import android.content.Context;

import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.PersonUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.concurrent.RxTask;
import com.galvonex.contact.personselected.Implements.PersonListOrigin;
import com.galvonex.contact.personselected.iselected.PersonSorts;
import com.galvonex.utils.PersonDetailUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class PersonSortModel {
    //人员源
    private PersonListOrigin origin;
    //本地人员列表的排序结果回调
    private PersonSorts sortCallback;
    //已选人员缓存key
    private String cacheKey;
    private List<PersonDetail> selectedPersons = null;
    private Context context;
    //排序结果
    private List<PersonDetail> accumulatedPersons;
    private List<PersonDetail> cachedPersons;
    private List<PersonDetail> sortBPersons;
    private List<PersonDetail> sortAPersons;
    private TreeMap<String, List<PersonDetail>> sectionMap;
    /**
     * "A" and "B" select the load branch in queryPersons. Any other value yields no list unless
     * useAllLetters is set.
     */
    private String sortKey = "A";
    /**
     * People whose oid is in this list are gathered into matchedPersons.
     */
    private List<String> excludeOids;
    private List<String> excludeWbUserIds;
    /**
     * When true, matched people are merged into selectedPersons. When false, they are handed to
     * the callback through appendPersons after the load.
     */
    private boolean keepSelectedSeparate;
    /**
     * When true and selectedPersons is non-empty, filterSelected flags members of selectedPersons
     * and ignores selectedIds. It is also set to true when keepSelectedSeparate finds matches.
     */
    private boolean preselectedApplied = false;
    //是否按selectedIds标记已选人员
    private boolean useSelectedIds = false;
    private boolean useAllLetters = false;
    //oid在excludeOids中的人员
    private final List<PersonDetail> matchedPersons = new ArrayList<>();
    /**
     * Ids checked in filterSelected only when useSelectedIds is set and preselectedApplied did not
     * apply.
     */
    private ArrayList<String> selectedIds;

    public PersonSortModel() {
    }

    /**
     * context must be an Activity, because loadPersons casts it.
     */
    public PersonSortModel(Context context, String sortKey, boolean preselectedApplied, boolean useSelectedIds, ArrayList<String> selectedIds) {
        this.context = context;
        this.sortKey = sortKey;
        this.preselectedApplied = preselectedApplied;
        this.useSelectedIds = useSelectedIds;
        this.selectedIds = selectedIds;
    }

    /**
     * initLists must run first: queryPersons adds into sectionMap's "*" bucket without a null
     * check.
     */
    public void start() {
        //初始化容器
        initLists();
        //加载人员
        loadPersons();
    }

    private void loadPersons() {
        LoadingDialog.getInstance().showLoading((Activity) context, "", true, true);
        // queryPersons runs on the db scheduler. Its list goes to onPersonsLoaded, and any
        // exception goes to onLoadError.
        RxTask.<List>ofDb()
                .fromCallable(() -> queryPersons())
                .setOnNext(list -> onPersonsLoaded(list))
                .setOnError(e -> onLoadError(e))
                .subscribe();
    }

    private void initLists() {
        accumulatedPersons = new ArrayList<>();
        cachedPersons = new ArrayList<>();
        sortBPersons = new ArrayList<>();
        sortAPersons = new ArrayList<>();
        selectedPersons = new ArrayList<>();
        sectionMap = new TreeMap<>();
        // The "*" bucket is created here because queryPersons fills it with star persons
        // unconditionally.
        sectionMap.put("*", new ArrayList<PersonDetail>());
        matchedPersons.clear();
    }

    /**
     * 过滤选中人员
     */
    private List<PersonDetail> filterSelected(List<PersonDetail> allPersons) {
        // Copies the list, so its length is never changed, but the PersonDetail objects are shared
        // and their flags are set in place. Flags are only ever set to false, never reset. Null or
        // empty input returns null. Example: with useSelectedIds and selectedIds ["p1"], a list of
        // p1 and p2 gets p1 flagged and p2 untouched.
        List<PersonDetail> personDeails = null;
        if (null != allPersons && allPersons.size() > 0) {
            if (allPersons.size() > 0) {
                personDeails = new ArrayList<>();
                personDeails.addAll(allPersons);

                // Preselected persons take precedence over selectedIds. Matching uses contains, so
                // PersonDetail equality decides what counts as selected.
                if (preselectedApplied && null != selectedPersons && selectedPersons.size() > 0) {
                    for (int i = 0; i < personDeails.size(); i++) {
                        if (selectedPersons.contains(personDeails.get(i))) {
                            personDeails.get(i).isShowInSelectViewBottm = false;
                        }
                    }
                } else if (useSelectedIds) {
                    if (null != selectedIds && selectedIds.size() > 0) {
                        for (int i = 0; i < personDeails.size(); i++) {
                            if (selectedIds.contains(personDeails.get(i).id)) {
                                personDeails.get(i).isShowInSelectViewBottm = false;
                            }
                        }
                    }
                }

                // Exclusion by wb user id applies whichever selection rule ran above.
                if (null != excludeWbUserIds && excludeWbUserIds.size() > 0) {
                    for (int i = 0; i < personDeails.size(); i++) {
                        if (excludeWbUserIds.contains(personDeails.get(i).getExtPersonWbUserId())) {
                            personDeails.get(i).isShowInSelectViewBottm = false;
                        }
                    }
                }
            }
        }
        return personDeails;
    }

    private List queryPersons() throws Exception {
        // Replaces selectedPersons with the cached participants for cacheKey, which may be null.
        // Extra persons are then appended, creating the list if needed.
        selectedPersons = Cache.getGroupParticipants(cacheKey);
        if (null != extraPersons && extraPersons.size() > 0) {
            if (selectedPersons == null) {
                selectedPersons = new ArrayList<>();
            }
            selectedPersons.addAll(extraPersons);
        }
        cachedPersons = Cache.getStarPersons();
        if (null != cachedPersons && cachedPersons.size() > 0) {
            // Star persons go into the "*" section ahead of the letter sections.
            sectionMap.get("*").addAll(cachedPersons);
        }
        //人员数据
        List<PersonDetail> personContactsLists = null;
        // The all-letters path returns the provider list as is, without de-duplication or sorting.
        if (useAllLetters) {
            sortAPersons = origin.getProvider().getPersonList(sortKey);
            personContactsLists = sortAPersons;
        } else if ("A".equals(sortKey)) {
            //加载
            sortAPersons = origin.getProvider().getPersonList(sortKey);
            // Duplicates are removed before sorting. A null list leaves personContactsLists null.
            sortAPersons = PersonDetailUtil.distinctPersonDetails(sortAPersons);

            if (sortAPersons != null) {
                //排序
                personContactsLists = PersonUtils.sortPersons(sortAPersons, sortKey);
            }
        } else if ("B".equals(sortKey)) {

            sortBPersons = origin.getProvider().getPersonList(sortKey);

            sortBPersons = PersonDetailUtil.distinctPersonDetails(sortBPersons);
            // Only the "B" path drops inactive persons. If nothing remains, personContactsLists
            // stays null.
            PersonDetailUtil.removeInactivePersons(sortBPersons);

            if (null != sortBPersons && sortBPersons.size() > 0) {
                //List数据排序
                personContactsLists = PersonUtils.sortPersons(sortBPersons, sortKey);
                if (personContactsLists == null) {
                    personContactsLists = new ArrayList<PersonDetail>();
                }
            }
        }

        // Matches are taken from the sorted list, before filterSelected flags anyone.
        if (null != personContactsLists && null != excludeOids && !excludeOids.isEmpty()) {
            for (PersonDetail detail : personContactsLists) {
                if (excludeOids.contains(detail.oid)) {
                    matchedPersons.add(detail);
                }
            }
        }

        if (keepSelectedSeparate) {
            if (!matchedPersons.isEmpty()) {
                preselectedApplied = true;
                if (selectedPersons == null) {
                    selectedPersons = new ArrayList<>();
                }
                selectedPersons.addAll(matchedPersons);
            }
        }
        // Runs after the matched merge, so with keepSelectedSeparate the matched people are
        // flagged as selected too.
        personContactsLists = filterSelected(personContactsLists);
        return personContactsLists;
    }

    /**
     * Returns early if the context is finishing, and then the loading dialog is not dismissed
     * here. Callback order: sorted list, then selected persons, then matched persons when they are
     * not kept separate.
     */
    private void onPersonsLoaded(List personsLists) throws Exception {
        if (ActivityUtils.isContextFinishing(context)) {
            return;
        }
        if (null != sortCallback && null != personsLists) {
            // The shared accumulatedPersons is passed. Because initLists recreates it, each
            // start() delivers only its own load.
            accumulatedPersons.addAll(personsLists);
            sortCallback.onSortedPersons(accumulatedPersons);
        } else if (null != sortCallback) {
            sortCallback.onSortedPersons(personsLists);
        }
        sortCallback.setSelectedPersons(selectedPersons);

        if (!keepSelectedSeparate && !matchedPersons.isEmpty()) {
            sortCallback.appendPersons(matchedPersons, false);
        }
        LoadingDialog.getInstance().dismissLoading();
    }

    /**
     * Errors only dismiss the loading dialog. The callback gets no result.
     */
    private void onLoadError(Throwable e) throws Exception {
        if (ActivityUtils.isContextFinishing(context)) {
            return;
        }
        LoadingDialog.getInstance().dismissLoading();
    }

    public List<PersonDetail> getSelectedList() {
        return selectedPersons;
    }

    /**
     * Builds a new list of ids in selection order. It is empty when nothing is selected.
     */
    public ArrayList<String> getSelectedIds() {

        ArrayList<String> selectedIds = new ArrayList<>();
        if (selectedPersons != null && !selectedPersons.isEmpty()) {
            for (int i = 0; i < selectedPersons.size(); i++) {
                selectedIds.add(selectedPersons.get(i).id);
            }
        }
        return selectedIds;
    }

    /**
     * Appended to selectedPersons in queryPersons when non-empty.
     */
    private List<PersonDetail> extraPersons;

    /**
     * Stores a copy, so later changes to the caller's list have no effect. Null becomes an empty
     * list.
     */
    public void setExcludeOids(List<String> excludeOids) {
        this.excludeOids = new ArrayList<>();
        if (excludeOids != null) {
            this.excludeOids.addAll(excludeOids);
        }
    }

    public void setExcludeWbUserIds(List<String> excludeWbUserIds) {
        this.excludeWbUserIds = new ArrayList<>();
        if (excludeWbUserIds != null) {
            this.excludeWbUserIds.addAll(excludeWbUserIds);
        }
    }

    public void setOrigin(PersonListOrigin origin) {
        this.origin = origin;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setAllLetters(boolean allLetters) {
        useAllLetters = allLetters;
    }

    public void setSortCallback(PersonSorts sortCallback) {
        this.sortCallback = sortCallback;
    }

    public void setKeepSelectedSeparate(boolean keepSelectedSeparate) {
        this.keepSelectedSeparate = keepSelectedSeparate;
    }
}
