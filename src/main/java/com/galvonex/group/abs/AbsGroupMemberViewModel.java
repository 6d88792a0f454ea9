/*
 * Builds a sorted, letter-indexed member list for a group and publishes it through LiveData, with
 * a keyword search over the last published list. filter() picks a source: the fallback group, a
 * cached group looked up by groupId, or a one-person group made from personId. It then runs
 * doFilter on a background task. doFilter sorts robots from people whose names are missing, loads
 * those people through OrgPersonUpdateManager, and calls emitMembers once or twice. emitMembers
 * applies the OnFilterListener hooks, sorts by pinyin, and stores the result in persons, which
 * search() later reads as a locked snapshot. Subclasses shape the output through
 * createFilterListener, matchesExtra and onMembersFiltered.
 */
package com.galvonex.group.abs;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.ui.viewmodel.ChatRobotPresenter;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RelatedPerson;
import com.galvonex.common.util.OCDRxUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.cooperation.present.CooperationHelper;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.domain.ExtFlagBean;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.org.OrgPersonUpdateManager;
import com.galvonex.org.PersonUpdateFromWhere;
import com.galvonex.org.PersonUpdateImpl;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.utils.PatternUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Call init before filter, because filter chooses its source from the fields init sets, and does
 * nothing but report finished when none of them is set.
 */
public abstract class AbsGroupMemberViewModel extends AndroidViewModel {
    /**
     * 当前的群组，持有人员信息等
     */
    private Group currentGroup;
    /**
     * 入参的group，备选群组
     */
    private Group fallbackGroup;
    /**
     * Second choice of source in filter; read by the worker in filterByGroupId as the key for
     * Cache.loadGroupById.
     */
    private String groupId;
    /**
     * Last choice of source in filter; the worker builds a one-member group for this person, and
     * it also becomes that group's groupId.
     */
    private String personId;

    /**
     * filter后的数据
     */
    private MutableLiveData<FilterPerson> filterPersonData = new MutableLiveData<>();

    /**
     * Holds search results; search sets it to the full snapshot for a blank keyword, or to the
     * matches once the background scan finishes.
     */
    private MutableLiveData<SearchPeopleData> searchResultData = new MutableLiveData<>();

    /**
     * Members from the latest emission, already filtered and sorted. emitMembers replaces it and
     * personsSnapshot copies it, both while holding this list's own monitor, so search never sees
     * it half-replaced.
     */
    protected List<PersonDetail> persons = new ArrayList<>();

    /**
     * Filled by doFilter only when the current group is external. emitMembers drops the entry
     * keyed by a member's wbUserId once an eid is found for that member, and whatever remains is
     * sent along in FilterPerson.
     */
    private HashMap<String, ExtFlagBean> extFlagMap;

    /**
     * 是否请求结束
     */
    private MutableLiveData<Boolean> finishedState = new MutableLiveData<>();
    /**
     * 是否处于搜索中
     */
    private MutableLiveData<Boolean> searchingState = new MutableLiveData<>();

    public AbsGroupMemberViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 得到filter之后的人员信息
     */
    public MutableLiveData<FilterPerson> getFilterPersonData() {
        return filterPersonData;
    }

    public MutableLiveData<Boolean> getFinishedData() {
        return finishedState;
    }

    public Group getCurrentGroup() {
        return currentGroup;
    }

    /**
     * Prefers the group that was actually filtered, then the id given to init, and returns an
     * empty string rather than null when neither exists.
     */
    public String getSelectedGroupId() {
        if (this.currentGroup != null) {
            return currentGroup.groupId;
        } else if (!TextUtils.isEmpty(groupId)) {
            return groupId;
        }
        return "";
    }

    /**
     * Runs the shared filter path on a caller-given group, using the subclass's listener.
     */
    private void filterGroup(Group group, @NonNull ObservableEmitter<FilterPerson> emitter) throws Exception {
        doFilter(group, emitter, createFilterListener());
    }

    /**
     * Uses setValue, not postValue, so it relies on the RxTask onNext callback running on the main
     * thread.
     */
    private void postFilterResult(FilterPerson filterPerson) throws Exception {
        filterPersonData.setValue(filterPerson);

    }

    /**
     * Subclasses override this to exclude or reshape members. Each filter run asks for a new
     * listener.
     */
    protected OnFilterListener createFilterListener() {
        return new EmptyFilterListener();
    }

    public void setFallbackGroup(Group fallbackGroup) {
        this.fallbackGroup = fallbackGroup;
    }

    protected void setCurrentGroup(Group currentGroup) {
        this.currentGroup = currentGroup;
    }

    /**
     * 处理群成员按首字母排序，并归并索引
     */
    protected Pair<String[], Map<String, Integer>> buildSectionIndex(List<PersonDetail> persons) {
        // Expects persons to be sorted already, so that members with the same sortLetter sit next
        // to each other. For letters A, A, B, # this records A→0, B→2, #→3, and because the map is
        // a LinkedHashMap, the returned key array keeps display order: [A, B, #].
        String current;
        Map<String, Integer> sectionIndex = new LinkedHashMap<>();
        for (int x = 0; x < persons.size(); x++) {
            current = persons.get(x).sortLetter;
            if (!sectionIndex.containsKey(current)) {
                sectionIndex.put(current, x);
            }
        }
        return Pair.create(sectionIndex.keySet().toArray(new String[0]), sectionIndex);
    }

    /**
     * Loads the group from cache on a worker and applies each emitted FilterPerson on the consumer
     * side. Only this path calls the onMembersFiltered hook.
     */
    private void filterByGroupId(OnFilterListener listener) {
        OCDRxUtils.subscribeAsync(new ObservableOnSubscribe<FilterPerson>() {

            @Override
            public void subscribe(ObservableEmitter<FilterPerson> emitter) throws Exception {
                // 查询缓存的群组
                Group loadGroupById = Cache.loadGroupById(groupId);
                // When the cached group is missing, the finished flag is posted from the worker
                // and the stream completes without emitting, so observers of filterPersonData
                // receive nothing.
                if (loadGroupById == null) {
                    finishedState.postValue(true);
                    emitter.onComplete();
                    return;
                }
                doFilter(loadGroupById, emitter, listener);
            }
        }, new Consumer<FilterPerson>() {
            @Override
            public void accept(FilterPerson filterPerson) throws Exception {
                filterPersonData.setValue(filterPerson);
                onMembersFiltered();
            }
        });
    }

    /**
     * Hook called after each FilterPerson from a groupId lookup is published. It does nothing by
     * default.
     */
    protected void onMembersFiltered() {

    }

    /**
     * 过滤之前把Group里面的当前人员或者机器人的通讯录人员去掉或者保留
     */
    public interface OnFilterListener {

        /**
         * Called on the worker in this order for each emission: prepareMembers once on a copy of
         * the participants, then shouldExclude for each member, then onFiltered with the sorted
         * survivors before they are stored and emitted.
         */
        @WorkerThread
        void onFiltered(List<PersonDetail> filtered);

        /**
         * 是否要剔除某个人员的通讯录
         */
        @WorkerThread
        boolean shouldExclude(PersonDetail person);

        /**
         * 剔除
         */
        @WorkerThread
        void prepareMembers(Group group, List<PersonDetail> mMemberLists, Set<String> validateRobotIds);
    }

    /**
     * Default listener that keeps every member and ignores both callbacks. It is an inner class
     * with a protected constructor, so subclasses can extend it and override only the hooks they
     * need.
     */
    public class EmptyFilterListener implements OnFilterListener {

        protected EmptyFilterListener() {
        }

        @Override
        public void onFiltered(List<PersonDetail> filtered) {

        }

        @Override
        public boolean shouldExclude(PersonDetail person) {
            return false;
        }

        @Override
        public void prepareMembers(Group group, List<PersonDetail> mMemberLists, Set<String> validateRobotIds) {

        }
    }

    /**
     * Reads fallbackGroup when the task subscribes on the worker, not when this method is called.
     */
    private void filterFallbackGroup(OnFilterListener listener) {
        OCDRxUtils.subscribeAsync(new ObservableOnSubscribe<FilterPerson>() {

            @Override
            public void subscribe(ObservableEmitter<FilterPerson> emitter) throws Exception {
                // doFilter dereferences this group right away.
                Group group = fallbackGroup;
                doFilter(group, emitter, listener);
            }
        }, new Consumer<FilterPerson>() {
            @Override
            public void accept(FilterPerson filterPerson) throws Exception {
                filterPersonData.setValue(filterPerson);
            }
        });
    }

    private void filterByPersonId(OnFilterListener listener) {
        OCDRxUtils.subscribeAsync(new ObservableOnSubscribe<FilterPerson>() {

            @Override
            public void subscribe(ObservableEmitter<FilterPerson> emitter) throws Exception {
                // Looks the person up in the local cache only. A miss ends the run with the
                // finished flag and no emission, just like a missing group.
                PersonDetail person = Cache.getPersonDetailByPersonId(personId);
                // 找不到该人员时直接结束
                if (person == null) {
                    finishedState.postValue(true);
                    emitter.onComplete();
                } else {
                    // Wraps the single person in an in-memory group marked isFake with groupType
                    // 1, so the same doFilter and emitMembers path can handle one contact.
                    Group group = new Group();
                    group.groupType = 1;
                    group.isFake = true;
                    group.groupName = person.name;
                    group.paticipant = new ArrayList<>();
                    group.paticipant.add(person);
                    group.newParticipantIds = new ArrayList<>();
                    EcoUtils.addPerson(group.newParticipantIds, person);
                    // Uses the personId as the groupId, so getSelectedGroupId returns the person
                    // id for this source.
                    group.groupId = personId;
                    doFilter(group, emitter, listener);
                }
            }
        }, new Consumer<FilterPerson>() {
            @Override
            public void accept(FilterPerson filterPerson) throws Exception {
                filterPersonData.setValue(filterPerson);
            }
        });
    }

    /**
     * 执行filter操作，如果有需要在这里设置
     */
    private void doFilter(Group group, @NonNull ObservableEmitter<FilterPerson> emitter, OnFilterListener listener) {
        // Records the group being filtered before any loading starts, because emitMembers checks
        // currentGroup.isExtGroup() and getSelectedGroupId reads it.
        this.currentGroup = group;
        if (currentGroup.isExtGroup()) {
            // 外部群的人可能是互联的人，也可能是外部的人，需要区分出来
            extFlagMap = XTPersonDataHelper.getInstance().getExtFlagMap(group);
        }
        //机器人列表
        List<PersonDetail> mRobots = new ArrayList<PersonDetail>();
        // Collects the ids of robots that the group's stored robot list confirms, and passes them
        // to listener.prepareMembers.
        Set<String> validateRobotIds = new HashSet<String>();
        try {
            List<String> needLoadPersonIds = new ArrayList<String>();// 需要加载的组织内人员
            List<RelatedPerson> needLoadOutPersons = new ArrayList<RelatedPerson>();
            // An empty or null participant list returns without emitting or completing the
            // emitter.
            if (group.paticipant == null || group.paticipant.isEmpty()) {
                return;
            }
            for (PersonDetail p : group.paticipant) {
                // Ids starting with "BOT" are treated as robots and are never queued for person
                // loading. Other entries are queued only when they have an id but no name, which
                // marks their details as not yet loaded.
                if (p != null && p.id != null && p.id.startsWith("BOT")) {
                    mRobots.add(p);
                } else if (p != null && p.id != null && TextUtils.isEmpty(p.name)) {
                    // The member's com user ids decide which loader is used: external members go
                    // by eid and openId, internal members by id.
                    if (p.getComUserIds().isExtPerson()) {
                        // 外部人员
                        needLoadOutPersons.add(new RelatedPerson(p.eid, p.getOpenId()));
                    } else {// 组织内部人员
                        needLoadPersonIds.add(p.id);
                    }
                }
            }
            //加载机器人信息，记录群里有效的机器人
            if (mRobots.size() > 0) {
                // Matches each robot with the group's stored robot records by robotId. Each match
                // goes through ChatRobotPresenter.fillPersonDetail and is recorded in
                // validateRobotIds.
                List<RobotCtoModel> robotCtoModels = XTGroupRobotDataHelper.getRobotsByGroupId(group.groupId);
                if (robotCtoModels != null) {
                    for (PersonDetail each : mRobots) {
                        for (RobotCtoModel ctoModel : robotCtoModels) {
                            if (ctoModel != null && each.id.equals(ctoModel.robotId)) {
                                each = ChatRobotPresenter.fillPersonDetail(each, ctoModel);
                                validateRobotIds.add(ctoModel.robotId);
                            }
                        }
                    }
                }
            }
            YZJLog.logToChannel("yzj-select",
                    "AbsGroupMemberViewModel, doFilterWork, missing inner ids = " + needLoadPersonIds.size());
            YZJLog.logToChannel("yzj-select",
                    "AbsGroupMemberViewModel, doFilterWork, missing external ids = " + needLoadOutPersons.size());
            // Nothing needs loading, so the members are emitted once and the stream completes
            // right away.
            if (needLoadPersonIds.isEmpty() && needLoadOutPersons.isEmpty()) {// 都不需要加载
                emitMembers(group, emitter, listener, validateRobotIds, true);
                return;
            }
            // Emits right away without completing, so the list shows what is known now. The update
            // callback later replaces loaded entries, emits again and completes the stream. When
            // external members are also missing, the inner callback chains into
            // updateExternalPersons.
            if (!needLoadPersonIds.isEmpty()) {//内部人员加载完，回调刷新界面
                updateInnerPersons(group, emitter, listener, needLoadPersonIds, needLoadOutPersons, validateRobotIds);
                emitMembers(group, emitter, listener, validateRobotIds, false);
                return;
            }
            // Same two-step emission for groups that only lack external members.
            if (!needLoadOutPersons.isEmpty()) {//外部人员加载完，回调刷新界面
                updateExternalPersons(group, emitter, listener, needLoadOutPersons, validateRobotIds);
                emitMembers(group, emitter, listener, validateRobotIds, false);
            }

        } catch (Exception e) {
            //加载人员出错，则不刷新界面
            emitter.onComplete();
        }
    }

    /**
     * After the inner ids are synced, emits and completes when no external members are pending.
     * Otherwise it starts the external load, whose callback does the final emit and completion.
     */
    private void updateInnerPersons(Group group, ObservableEmitter<FilterPerson> emitter,
                                    OnFilterListener listener, List<String> needLoadPersonIds,
                                    List<RelatedPerson> needLoadOutPersons, Set<String> validateRobotIds) {
        // 加载组织内人员
        OrgPersonUpdateManager.getInstance().updatePersonIds(needLoadPersonIds, new PersonUpdateImpl() {

            @Override
            public void onPersonsUpdated(List<SynPerson> synList) {
                // 将组织内 更新的人员信息 刷到列表中
                replaceWithSynced(synList, group.paticipant);
                // 是否加载组织外人员
                if (needLoadOutPersons.isEmpty()) {
                    // 无需加载外部人员，直接刷新
                    emitMembers(group, emitter, listener, validateRobotIds, true);
                } else {
                    // 更新内部成员，再次更新外部人员信息
                    updateExternalPersons(group, emitter, listener, needLoadOutPersons, validateRobotIds);
                }
            }
        }, null, PersonUpdateFromWhere.GROUP_MEMBER, true);
    }

    /**
     * Last loading step. Its callback writes synced data into the group's participants, then emits
     * and completes.
     */
    private void updateExternalPersons(Group group, ObservableEmitter<FilterPerson> emitter,
                                       OnFilterListener listener, List<RelatedPerson> needLoadOutPersons,
                                       Set<String> validateRobotIds) {
        OrgPersonUpdateManager.getInstance().updateExtPersons(needLoadOutPersons, new PersonUpdateImpl() {

            @Override
            public void onPersonsUpdated(List<SynPerson> synList) {
                // 将组织外 更新的人员信息 刷到列表中
                replaceWithSynced(synList, group.paticipant);
                emitMembers(group, emitter, listener, validateRobotIds, true);
            }
        }, null, PersonUpdateFromWhere.GROUP_MEMBER);
    }

    /**
     * Works on a copy of the participant list, so listener.prepareMembers can add or remove
     * entries without changing the group. The PersonDetail objects themselves are shared, so the
     * id and eid changes below do reach group.paticipant.
     */
    private void emitMembers(Group group, ObservableEmitter<FilterPerson> emitter, OnFilterListener listener,
                             Set<String> validateRobotIds, boolean needComplete) {
        List<PersonDetail> filteredPersons = new ArrayList<>();
        List<PersonDetail> personDetails = new ArrayList<>(group.paticipant);
        listener.prepareMembers(group, personDetails, validateRobotIds);
        // filter
        for (PersonDetail detail : personDetails) {
            // In an external group, every member except the current user who has an openId gets an
            // id built from that openId by EcoUtils.toExtId. This id is then used for the eid
            // lookup below.
            if (currentGroup.isExtGroup()
                    && !Me.get().isCurrentMe(detail.id)
                    && !TextUtils.isEmpty(detail.getOpenId())) {
                detail.id = EcoUtils.toExtId(detail.getOpenId());
            }
            // 加载该用户的 eid
            String eid = CooperationHelper.getMapValue(group.getUserEidMap(), detail.id);
            // A member whose eid is found in the group's user-eid map gets that eid, and its
            // wbUserId entry leaves extFlagMap.
            if (!TextUtils.isEmpty(eid)) {
                detail.eid = eid;
                if (extFlagMap != null && extFlagMap.containsKey(detail.wbUserId)) {
                    extFlagMap.remove(detail.wbUserId);
                }
            }
            // Exclusion runs after the id and eid rewrites, so the listener sees the final
            // identifiers.
            if (listener.shouldExclude(detail)) {
                continue;
            }
            // Fills pinyin and sortLetter here so sortByPinyin and buildSectionIndex have keys for
            // every kept member.
            fillSortKeys(detail);
            filteredPersons.add(detail);
        }
        // Sorting must come before buildSectionIndex, which records the first position of each
        // letter.
        sortByPinyin(filteredPersons);
        Pair<String[], Map<String, Integer>> sectionIndex = buildSectionIndex(filteredPersons);
        listener.onFiltered(filteredPersons);
        // Replaces the stored list in place under its own monitor, so a concurrent personsSnapshot
        // sees either the old contents or the new ones.
        synchronized (persons) {
            persons.clear();
            persons.addAll(filteredPersons);
        }
        // FilterPerson carries the sorted members, the letter-to-position map, the ordered letter
        // array and extFlagMap.
        emitter.onNext(new FilterPerson(filteredPersons, sectionIndex.second, sectionIndex.first, extFlagMap));
        // False for the first emission of a two-step load, so the later update can still emit on
        // this emitter.
        if (needComplete) {
            emitter.onComplete();
        }
    }

    /**
     * Replaces each entry in persons whose com user ids equal those of a synced record. It copies
     * the SynPerson into a new PersonDetail rather than changing the old one.
     */
    private void replaceWithSynced(List<SynPerson> synList, List<PersonDetail> persons) {
        PersonDetail manageredPerson;
        // Checks every synced record against every position. The comparison uses the original
        // entry's ids, so if several records match one position, the last match is kept.
        for (int i = 0; i < persons.size(); i++) {
            PersonDetail person = persons.get(i);
            for (SynPerson synedPerson : synList) {
                manageredPerson = new PersonDetail();
                XTPersonDataHelper.copySynPerson(synedPerson, manageredPerson);
                if (manageredPerson.getComUserIds() != null && manageredPerson.getComUserIds()
                        .equalsComUserIds(person.getComUserIds())) {
                    persons.set(i, manageredPerson);
                }
            }
        }
    }

    /**
     * 开始进行filter
     */
    public final void filter() {
        // Source priority: the fallback group, then the groupId, then the personId. With none of
        // them, only the finished flag is set, on the calling thread.
        if (fallbackGroup != null) {
            //优先用group信息进行filter
            filterFallbackGroup(createFilterListener());
        } else if (!TextUtils.isEmpty(groupId)) {
            //用groupId进行filter
            filterByGroupId(createFilterListener());
        } else if (!TextUtils.isEmpty(personId)) {
            //用personId进行filter
            filterByPersonId(createFilterListener());
        } else {
            finishedState.setValue(true);
        }
    }

    /**
     * Filters a group handed in directly, with no lookup. A null group is ignored, and results go
     * to filterPersonData without calling onMembersFiltered.
     */
    protected void loadMembers(Group group) {
        if (group == null) {
            return;
        }
        RxTask.<FilterPerson>ofUserFast()
                .fromObservable(emitter -> filterGroup(group, emitter))
                .setOnNext(this::postFilterResult)
                .subscribe();
    }


    /** A copy of the members last emitted, taken under their lock, as a search reads them. */
    private List<PersonDetail> personsSnapshot() {
        // Copies the list while holding the same monitor emitMembers uses, so the background
        // search below can walk the copy freely.
        synchronized (persons) {
            return new ArrayList<>(persons);
        }
    }

    /**
     * A null keyword throws on trim. A keyword that is blank after trimming skips the background
     * scan: it publishes every stored member and sets the searching flag to true, while a finished
     * scan sets it to false.
     */
    public void search(final String keyword) {
        final String trim = keyword.trim();
        if (TextUtils.isEmpty(trim)) {
            searchResultData.setValue(new SearchPeopleData(personsSnapshot()));
            searchingState.setValue(true);
            return;
        }

        OCDRxUtils.subscribeAsync(new ObservableOnSubscribe<List<PersonDetail>>() {

            @Override
            public void subscribe(ObservableEmitter<List<PersonDetail>> emitter) throws Exception {
                List<PersonDetail> filterData = new ArrayList<>();
                for (PersonDetail p : personsSnapshot()) {
                    // Each member is tried against the rules in order and added at most once: name
                    // contains the keyword, remark contains it, jobNo equals it ignoring case,
                    // full pinyin, pinyin initials, and finally matchesExtra. The name and remark
                    // checks are case-sensitive.
                    if (!TextUtils.isEmpty(p.name) && p.name.contains(trim)) {
                        filterData.add(p);
                    } else if (!StringUtils.isEmpty(p.remark) && p.remark.contains(trim)) {
                        filterData.add(p);
                    } else if (trim.equalsIgnoreCase(p.jobNo)) {
                        filterData.add(p);
                    } else {
                        //进行拼音比较
                        String lowerCase = trim.toLowerCase();
                        if (!TextUtils.isEmpty(p.pinyin)) {// 拼音搜索全拼能检索到，例如 zhangsan搜索能检索到张三
                            // Full-pinyin match with spaces removed and both sides lowercased.
                            // Pinyin "zhang san" becomes "zhangsan", so the keywords "zhangs" and
                            // "ngsa" both match.
                            if (p.pinyin.toLowerCase().replace(" ", "").contains(lowerCase)) {
                                filterData.add(p);
                            } else {// 拼音搜索简拼也能检索到，例如z搜索也能检索到张三
                                // Splits the pinyin into syllables the first time and stores them
                                // on the member, so later searches reuse the array.
                                if (p.pinyins == null) {
                                    p.pinyins = p.pinyin.split(" ");
                                }
                                if (p.pinyins.length > 0) {
                                    // Joins the first letter of each non-empty syllable. "zhang
                                    // san" gives "zs", which matches the keywords "z", "s" and
                                    // "zs" but not "zsa".
                                    StringBuilder py = new StringBuilder();
                                    for (String py0 : p.pinyins) {
                                        if (py0.length() > 0) {
                                            py.append(py0.charAt(0));
                                        }
                                    }
                                    if (py.indexOf(lowerCase) >= 0) {
                                        filterData.add(p);
                                    } else if (matchesExtra(p, trim)) {
                                        filterData.add(p);
                                    }
                                } else if (matchesExtra(p, trim)) {
                                    filterData.add(p);
                                }
                            }
                        } else if (matchesExtra(p, trim)) {
                            filterData.add(p);
                        }
                    }
                }
                // Emits the matches in the order of the stored list, so results keep the pinyin
                // order.
                emitter.onNext(filterData);
                emitter.onComplete();
            }
        }, new Consumer<List<PersonDetail>>() {
            @Override
            public void accept(List<PersonDetail> personDetails) throws Exception {
                searchingState.setValue(false);
                searchResultData.setValue(new SearchPeopleData(personDetails));
            }
        });
    }

    /**
     * Last fallback for members that no earlier rule matched. Subclasses override it to match
     * extra fields, and by default it matches nothing.
     */
    protected boolean matchesExtra(PersonDetail person, String keyword) {
        return false;
    }


    public MutableLiveData<SearchPeopleData> getSearchResultData() {
        return searchResultData;
    }

    public MutableLiveData<Boolean> getSearchingData() {
        return searchingState;
    }

    /**
     * 按照首字母进行排序
     */
    protected void sortByPinyin(List<PersonDetail> personList) {
        // Members missing sortLetter or pinyin get them inside the comparator, so the comparison
        // never reads empty keys.
        Collections.sort(personList, new Comparator<PersonDetail>() {

            @Override
            public int compare(PersonDetail a, PersonDetail b) {
                if (TextUtils.isEmpty(a.sortLetter) || TextUtils.isEmpty(a.pinyin)) {
                    fillSortKeys(a);
                }
                if (TextUtils.isEmpty(b.sortLetter) || TextUtils.isEmpty(b.pinyin)) {
                    fillSortKeys(b);
                }

                if (a == b) {
                    return 0;
                }

                // Members filed under "#" sort after all lettered members, and are ordered among
                // themselves by lowercase pinyin. For example, "li" (L) sorts before "wang" (W),
                // and both sort before a member with no name (pinyin "", letter "#").
                if (TextUtils.equals(a.sortLetter, "#") && TextUtils.equals(b.sortLetter, "#")) {
                    return a.pinyin.toLowerCase().compareTo(b.pinyin.toLowerCase());
                } else if (TextUtils.equals(a.sortLetter, "#")) {
                    return 1;
                } else if (TextUtils.equals(b.sortLetter, "#")) {
                    return -1;
                } else {
                    // Lettered members are ordered by their full lowercase pinyin, not only their
                    // first letter, so "zhang" sorts before "zhao".
                    return a.pinyin.toLowerCase().compareTo(b.pinyin.toLowerCase());
                }
            }
        });
    }

    /**
     * 为人员添加sortLetter和pinyin
     */
    protected void fillSortKeys(PersonDetail person) {
        // Stays empty unless the name is blank, and then it is set to "#" directly.
        String sortLetter = "";
        // A pinyin that is already present is kept. Only an empty one is rebuilt from the name,
        // and a blank name gives pinyin "".
        if (TextUtils.isEmpty(person.pinyin)) {
            if (TextUtils.isEmpty(person.name)) {
                person.pinyin = "";
                sortLetter = "#";
            } else {
                person.pinyin = PinyinUtils.getPinyin(person.name);
            }
        }
        if (!TextUtils.isEmpty(person.pinyin) && TextUtils.isEmpty(sortLetter)) {
            // Takes the first character of the uppercased pinyin. "zhang san" gives "Z".
            sortLetter = person.pinyin.toUpperCase().substring(0, 1);
        }
        // Any first character that fails the [A-Z] pattern check, such as a digit or a symbol, is
        // filed under "#".
        person.sortLetter = PatternUtils.matches("[A-Z]", sortLetter) ? sortLetter : "#";
    }

    /**
     * groupId and personId are always overwritten, even with empty values. The fallback group is
     * only filled in when none is set yet, so one from setFallbackGroup or an earlier init call
     * stays, and passing null never clears it.
     */
    public void init(String groupId, String personId, Group fallbackGroup) {
        this.groupId = groupId;
        this.personId = personId;
        if (this.fallbackGroup == null && fallbackGroup != null) {
            this.fallbackGroup = fallbackGroup;
        }
    }
}
