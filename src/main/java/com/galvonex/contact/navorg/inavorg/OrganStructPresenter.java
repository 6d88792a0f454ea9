/*
 * Drives the org screen through IOrganStructView. search(id) requests an org, onOrgLoaded caches
 * the response and builds rows off the main thread, and the rows reach the view on the main
 * thread. Row state lives in items, which loadMembers, the selection methods and
 * updateSortPosition all share. shownMemberCount records how far into the member list the rows
 * reach. The selection is kept in selectedPersons, mirrored into BottomSelectedPersonData after
 * each change, and passed to and from other screens through IntentExtraData. attachView must run
 * before any load finishes, because the callbacks use view without a null check.
 */
package com.galvonex.contact.navorg.inavorg;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.dornemex.eas.eclite.message.openserver.OrderOrgRequest;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.message.openserver.OrgPersonsRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.utils.T;
import com.ocrm.im.R;
import com.galvonex.contact.ctutils.MaxSelectPersonWarningDialogManager;
import com.galvonex.contact.navorg.OrganSearchActivity;
import com.galvonex.contact.navorg.OrganStructBottomSettingView;
import com.galvonex.contact.navorg.items.OrganStructLoadMoreViewItem;
import com.galvonex.contact.navorg.items.OrganStructManagersViewItem;
import com.galvonex.contact.navorg.items.OrganStructMembersViewItem;
import com.galvonex.contact.navorg.items.OrganStructOrgsViewItem;
import com.galvonex.contact.navorg.items.OrganStructTypeDividerViewItem;
import com.galvonex.contact.navorg.selectedOrgs.BottomSelectedPersonData;
import com.galvonex.contact.navorg.selectedOrgs.OrgIdSelectedData;
import com.galvonex.contact.navorg.selectedOrgs.OrgPersonsResponseCacheData;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.SearchParam;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the org structure screen. It loads one organisation at a time (its sub-orgs,
 * managers and members), pages the members in, keeps the selection in select mode, sends the new
 * order after a drag sort, and walks back up to the parent org.
 */
public class OrganStructPresenter implements IOrganStructContract.IOrganStructPresenter {
    /**
     * Members become rows at most 50 at a time. With 120 members, the first build shows 0–49, and
     * loadMembers adds 50–99 and then 100–119.
     */
    private static final int MEMBER_PAGE_SIZE = 50;
    private static final int REQUEST_SEARCH = 1001;

    private final Activity activity;
    private IOrganStructContract.IOrganStructView view;
    private OrganStructBottomSettingView bottomSettingView;
    /**
     * Row builds and member pages are added here; addDisposable can swap in the screen's
     * container.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private final List<Object> items = new ArrayList<>();
    private final List<PersonDetail> selectedPersons = new ArrayList<>();
    /**
     * The last loaded org: refresh reads its parentId, and loadMembers pages through its member
     * list.
     */
    private OrgPeronsResponse currentResponse;
    /**
     * Starts empty, meaning the root, and is replaced by the id a response carries.
     */
    private String currentOrgId = "";
    /**
     * How many members of currentResponse are already rows; reset to 0 for each new org and
     * advanced only by buildMemberPage.
     */
    private int shownMemberCount = 0;
    /**
     * Set through selectTab; -1 unless the screen passes a limit.
     */
    private int maxSelectCount = -1;
    private boolean isSelectMode = false;
    private boolean isEditMode = false;
    private boolean isMultipleChoice = true;
    private boolean showMe = false;
    private boolean showSelectAll = true;

    public OrganStructPresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void attachView(IOrganStructContract.IOrganStructView view) {
        this.view = view;
    }

    /**
     * Starts afresh: org responses cached by an earlier screen are dropped.
     */
    @Override
    public void init() {
        // The cache is filled again by onOrgLoaded, one response per org id.
        OrgPersonsResponseCacheData.getInstance().clear();
    }

    @Override
    public void setIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        isSelectMode = intent.getBooleanExtra("intent_is_selectmodel", false);
        isEditMode = intent.getBooleanExtra("intent_is_editModel", false);
        isMultipleChoice = intent.getBooleanExtra("is_multiple_choice", true);
        showMe = intent.getBooleanExtra("intent_is_showMe", false);
        showSelectAll = intent.getBooleanExtra("intent_is_show_selectAll", true);
        // The person selector hands over its current selection through IntentExtraData.
        if (isSelectMode && IntentExtraData.getInstance().getData() instanceof List) {
            List<PersonDetail> persons = (List<PersonDetail>) IntentExtraData.getInstance().getData();
            selectedPersons.clear();
            selectedPersons.addAll(persons);
            IntentExtraData.getInstance().clear();
            BottomSelectedPersonData.getInstance().setSelectedData(selectedPersons);
            // setIntent may run before attachView; the bottom bar then catches up on the next
            // onSelectionChanged.
            if (view != null) {
                view.refreshBottomSelectView(new ArrayList<>(selectedPersons));
            }
        }
    }

    @Override
    public void setBottomSettingView(OrganStructBottomSettingView organStructBottomSettingView) {
        this.bottomSettingView = organStructBottomSettingView;
    }

    @Override
    public void addDisposable(CompositeDisposable disposable) {
        // A null argument keeps the current container; subscriptions already added stay in the old
        // one.
        if (disposable != null) {
            this.disposable = disposable;
        }
    }

    /**
     * The screen passes its maximum selection count (-1: no limit).
     */
    @Override
    public void selectTab(int tab) {
        this.maxSelectCount = tab;
    }

    /**
     * Loads the organisation with the given id (empty: the root) and shows its rows.
     */
    @Override
    public void search(String keyword) {
        currentOrgId = keyword == null ? "" : keyword;
        OrgPersonsRequest request = new OrgPersonsRequest();
        request.orgId = currentOrgId;
        NetInterface.sendRequest(activity, request, new OrgPeronsResponse(),
                new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                    @Override
                    public void callback(com.dornemex.eas.eclite.support.net.Response result) {
                        // Results that arrive after the screen has started finishing are dropped.
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (result.isOk()) {
                            onOrgLoaded((OrgPeronsResponse) result);
                        } else {
                            T.showToast(activity, result.getError());
                        }
                    }
                });
    }

    @Override
    public void refreshData() {
        // Reloads the current org, with currentOrgId already replaced by the id the server
        // returned.
        search(currentOrgId);
    }

    /**
     * Back: the parent org when there is one, else the screen closes (in select mode handing the
     * selection back without confirming).
     */
    @Override
    public void refresh() {
        // A parentId equal to currentOrgId would reload the same org, so that case falls through
        // to closing the screen.
        if (currentResponse != null && !TextUtils.isEmpty(currentResponse.parentId)
                && !TextUtils.equals(currentResponse.parentId, currentOrgId)) {
            search(currentResponse.parentId);
            return;
        }
        if (isSelectMode) {
            IntentExtraData.getInstance().setData(new ArrayList<>(selectedPersons));
            // The result carries no "intent_is_confirm_to_end" extra, so the caller reads it as
            // not confirmed.
            activity.setResult(Activity.RESULT_OK, new Intent());
        }
        activity.finish();
    }

    private void onOrgLoaded(final OrgPeronsResponse response) {
        currentResponse = response;
        // A root request sent with "" gets its real id here, so refresh can compare it with
        // parentId.
        if (!TextUtils.isEmpty(response.id)) {
            currentOrgId = response.id;
            OrgPersonsResponseCacheData.getInstance().putResponse(response.id, response);
        }
        // This must be reset before buildItems runs, because buildMemberPage starts from it.
        shownMemberCount = 0;
        disposable.add(Observable.fromCallable(new Callable<List<Object>>() {
            @Override
            public List<Object> call() {
                return buildItems(response);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Object>>() {
            @Override
            public void accept(List<Object> list) {
                items.clear();
                items.addAll(list);
                view.refreshOrgList(items);
                view.showEmptyOrgTips(items.isEmpty());
                // The bottom setting bar appears only in edit mode, and only for an admin.
                view.showBottomSettingView(isEditMode && Me.get().isAdmin());
                refreshSelectAll();
                view.refreshWaterMark();
            }
        }));
    }

    private List<Object> buildItems(OrgPeronsResponse response) {
        List<Object> list = new ArrayList<>();
        // Outside select mode the managers get their own row; in select mode they are listed
        // among the members so that they can be picked.
        if (!isSelectMode && !response.adminPersons.isEmpty()) {
            List<PersonDetail> managers = new ArrayList<>();
            for (OrgInfo orgInfo : response.adminPersons) {
                managers.add(toPersonDetail(orgInfo));
            }
            list.add(new OrganStructTypeDividerViewItem(AndroidUtils.getStringRes(R.string.navorg_manager)));
            OrganStructManagersViewItem managersItem = new OrganStructManagersViewItem();
            managersItem.setManagers(managers);
            list.add(managersItem);
        }
        if (!response.children.isEmpty()) {
            // A blank divider goes only between sections, so the first section never has one above
            // it.
            if (!list.isEmpty()) {
                list.add(new OrganStructTypeDividerViewItem(""));
            }
            for (OrgInfo orgInfo : response.children) {
                OrganStructOrgsViewItem orgItem = new OrganStructOrgsViewItem();
                orgItem.setOrgInfo(orgInfo);
                orgItem.setSelectable(isSelectMode);
                orgItem.setChecked(OrgIdSelectedData.getInstance().isSelected(orgInfo.getId()));
                list.add(orgItem);
            }
        }
        List<OrgInfo> members = memberSource(response);
        if (!members.isEmpty()) {
            if (!list.isEmpty()) {
                list.add(new OrganStructTypeDividerViewItem(""));
            }
            list.addAll(buildMemberPage(members));
            // The load-more row is added only when the first page did not cover all members, for
            // example 50 of 120.
            if (shownMemberCount < members.size()) {
                list.add(new OrganStructLoadMoreViewItem(FlutterMultiLangModel.getFormattedText("more", null)));
            }
        }
        return list;
    }

    private List<OrgInfo> memberSource(OrgPeronsResponse response) {
        return isSelectMode ? response.allPersons : response.memberPersons;
    }

    /**
     * The next page of member rows, from shownMemberCount on.
     */
    private List<Object> buildMemberPage(List<OrgInfo> members) {
        List<Object> page = new ArrayList<>();
        // Example: 120 members with shownMemberCount at 100 gives end = min(150, 120) = 120, so 20
        // rows are built.
        int end = Math.min(shownMemberCount + MEMBER_PAGE_SIZE, members.size());
        for (int i = shownMemberCount; i < end; i++) {
            OrgInfo orgInfo = members.get(i);
            OrganStructMembersViewItem item = new OrganStructMembersViewItem();
            item.setOrgInfo(orgInfo);
            item.setPersonDetail(toPersonDetail(orgInfo));
            item.setCheckStatus(checkStatusOf(item.getPersonDetail()));
            page.add(item);
        }
        // This moves the page start forward as a side effect; calling it twice for the same page
        // would skip members.
        shownMemberCount = end;
        return page;
    }

    /**
     * The locally known person when there is one, else a person built from the org row.
     */
    private PersonDetail toPersonDetail(OrgInfo orgInfo) {
        // The person is looked up by orgInfo.personId; the org row's name, photo and job are used
        // only when no local record exists.
        PersonDetail person = XTPersonDataHelper.getInstance().findByIdOrExt(orgInfo.personId);
        if (person == null) {
            person = new PersonDetail();
            person.id = orgInfo.personId;
            person.name = orgInfo.name;
            person.photoUrl = orgInfo.photoUrl;
            person.jobTitle = orgInfo.job;
        }
        // manager is set from this org row whether the person was found locally or built here.
        person.manager = orgInfo.isLeader() ? 1 : 0;
        return person;
    }

    private OrganStructMembersViewItem.CheckStatus checkStatusOf(PersonDetail person) {
        if (!isSelectMode || person == null) {
            return OrganStructMembersViewItem.CheckStatus.GONE;
        }
        // When showMe is false, the current user's row cannot be ticked. selectableShownPersons
        // also skips it, so select all never adds it.
        if (!showMe && Me.get().isCurrentMe(person.id)) {
            return OrganStructMembersViewItem.CheckStatus.DISABLE;
        }
        return indexOfSelected(person.id) >= 0 ? OrganStructMembersViewItem.CheckStatus.SELECT
                : OrganStructMembersViewItem.CheckStatus.UN_SELECT;
    }

    private int indexOfSelected(String personId) {
        for (int i = 0; i < selectedPersons.size(); i++) {
            // Matching is by id with TextUtils.equals, so two null ids count as equal.
            if (TextUtils.equals(selectedPersons.get(i).id, personId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void loadMembers() {
        // Nothing can be paged before the first org has loaded.
        if (currentResponse == null) {
            return;
        }
        final List<OrgInfo> members = memberSource(currentResponse);
        disposable.add(Observable.fromCallable(new Callable<List<Object>>() {
            @Override
            public List<Object> call() {
                return buildMemberPage(members);
            }
        }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Object>>() {
            @Override
            public void accept(List<Object> page) {
                // This is read after buildMemberPage has moved shownMemberCount to the page end.
                boolean hasMore = shownMemberCount < members.size();
                // Same placement as the screen: before the load-more row, which goes when all
                // members are shown.
                int loadMoreIndex = items.size();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof OrganStructLoadMoreViewItem) {
                        loadMoreIndex = i;
                        break;
                    }
                }
                items.addAll(loadMoreIndex, page);
                // After the insert, the load-more row sits right after the page; once every member
                // is shown it is removed. With no such row, loadMoreIndex is the list end and
                // nothing is removed.
                if (!hasMore && loadMoreIndex + page.size() < items.size()) {
                    items.remove(loadMoreIndex + page.size());
                }
                view.addMemberPersons(page, 0, hasMore);
                refreshSelectAll();
            }
        }));
    }

    @Override
    public void selectPerson(PersonDetail person) {
        if (person == null) {
            return;
        }
        int index = indexOfSelected(person.id);
        // Selecting a person who is already selected removes them, whatever the choice mode.
        if (index >= 0) {
            selectedPersons.remove(index);
        } else {
            // The limit is checked before a single-choice selection is cleared, with the old
            // selection passed in.
            if (MaxSelectPersonWarningDialogManager.getInstance().showMaxSelectWarning(activity, maxSelectCount, selectedPersons)) {
                return;
            }
            if (!isMultipleChoice) {
                selectedPersons.clear();
            }
            selectedPersons.add(person);
        }
        onSelectionChanged();
    }

    /**
     * Select all toggles the shown members of the current org: all selected ones are deselected,
     * otherwise the unselected ones are added (up to the maximum).
     */
    @Override
    public void setSelectAll(boolean isSelectAll) {
        List<PersonDetail> shown = selectableShownPersons();
        if (shown.isEmpty()) {
            return;
        }
        // Passing false always deselects. Passing true deselects when every shown member is
        // already selected, which makes a second tap undo the first.
        if (!isSelectAll || isAllSelected(shown)) {
            for (PersonDetail person : shown) {
                int index = indexOfSelected(person.id);
                if (index >= 0) {
                    selectedPersons.remove(index);
                }
            }
        } else {
            for (PersonDetail person : shown) {
                if (indexOfSelected(person.id) >= 0) {
                    continue;
                }
                // The warning is checked before each addition; once it shows, the rest of the
                // shown members are skipped.
                if (MaxSelectPersonWarningDialogManager.getInstance().showMaxSelectWarning(activity, maxSelectCount, selectedPersons)) {
                    break;
                }
                selectedPersons.add(person);
            }
        }
        onSelectionChanged();
    }

    private List<PersonDetail> selectableShownPersons() {
        List<PersonDetail> persons = new ArrayList<>();
        // Only member rows built so far count, so members behind load-more are not touched by
        // select all.
        for (Object item : items) {
            if (item instanceof OrganStructMembersViewItem) {
                OrganStructMembersViewItem member = (OrganStructMembersViewItem) item;
                if (member.getPersonDetail() != null
                        && member.getCheckStatus() != OrganStructMembersViewItem.CheckStatus.DISABLE) {
                    persons.add(member.getPersonDetail());
                }
            }
        }
        return persons;
    }

    private boolean isAllSelected(List<PersonDetail> persons) {
        if (persons.isEmpty()) {
            // An empty list counts as not all selected, so the select-all control is not shown as
            // checked with no rows.
            return false;
        }
        for (PersonDetail person : persons) {
            if (indexOfSelected(person.id) < 0) {
                return false;
            }
        }
        return true;
    }

    private void refreshSelectAll() {
        String deptName = currentResponse == null ? "" : currentResponse.name;
        // The control appears only in multi-choice select mode, when allowed by the intent and
        // when at least one tickable member is shown.
        boolean show = isSelectMode && isMultipleChoice && showSelectAll && !selectableShownPersons().isEmpty();
        view.selectedAllController(show, isAllSelected(selectableShownPersons()), deptName);
    }

    private void onSelectionChanged() {
        for (Object item : items) {
            if (item instanceof OrganStructMembersViewItem) {
                OrganStructMembersViewItem member = (OrganStructMembersViewItem) item;
                // Every member row's status is recomputed from selectedPersons, so rows from any
                // page stay in step.
                member.setCheckStatus(checkStatusOf(member.getPersonDetail()));
            }
        }
        BottomSelectedPersonData.getInstance().setSelectedData(selectedPersons);
        view.refreshOrgList(items);
        view.refreshBottomSelectView(new ArrayList<>(selectedPersons));
        refreshSelectAll();
    }

    @Override
    public void clearSelection() {
        selectedPersons.clear();
        // The selected org ids are cleared as well as the persons, so org rows lose their checks
        // on the next build.
        OrgIdSelectedData.getInstance().clear();
        onSelectionChanged();
    }

    /**
     * Hands the selection back to the person selector and asks it to finish too.
     */
    @Override
    public void confirmSelection() {
        IntentExtraData.getInstance().setData(new ArrayList<>(selectedPersons));
        Intent data = new Intent();
        data.putExtra("intent_is_confirm_to_end", true);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * The search header opens the org search, in choose mode when this screen selects.
     */
    @Override
    public void loadData() {
        SearchParam searchParam = new SearchParam();
        searchParam.setSearchAll(true);
        searchParam.setChooseMode(isSelectMode);
        // The org search is opened with a limit count of 10, set through
        // SearchParam.setLimitCount.
        searchParam.setLimitCount(10);
        Intent intent = new Intent(activity, OrganSearchActivity.class);
        intent.putExtra("search_param", searchParam);
        intent.putExtra("orgId", currentOrgId);
        if (isSelectMode) {
            // The current selection is handed over so that the search starts from it;
            // onActivityResult reads it back.
            IntentExtraData.getInstance().setData(new ArrayList<>(selectedPersons));
        }
        activity.startActivityForResult(intent, REQUEST_SEARCH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a return from the org search in select mode is handled; other request codes, and
        // any return outside select mode, are ignored.
        if (requestCode != REQUEST_SEARCH || !isSelectMode) {
            return;
        }
        // The search hands its selection back through IntentExtraData, whatever the result code.
        if (IntentExtraData.getInstance().getData() instanceof List) {
            List<PersonDetail> persons = (List<PersonDetail>) IntentExtraData.getInstance().getData();
            selectedPersons.clear();
            selectedPersons.addAll(persons);
            IntentExtraData.getInstance().clear();
            onSelectionChanged();
        }
        // A confirm inside the search also confirms here, so both screens close with the
        // selection.
        if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("intent_is_confirm_to_end", false)) {
            confirmSelection();
        }
    }

    /**
     * A drag sort dropped the org row at from onto to: the new order of the sub-orgs is sent.
     * A drop on a row that is not an org changes nothing.
     */
    @Override
    public void updateSortPosition(int updatePosition, int shouldDismissPosition) {
        // Both positions are indexes into items, which includes divider and manager rows.
        int from = updatePosition;
        int to = shouldDismissPosition;
        if (from == to || !isOrgRow(from) || !isOrgRow(to)) {
            return;
        }
        // Example: [divider, A, B, C] with from 1 and to 3 becomes [divider, B, C, A], and the ids
        // B, C, A are sent.
        Object moved = items.remove(from);
        items.add(to, moved);
        JSONArray orgIds = new JSONArray();
        for (Object item : items) {
            if (item instanceof OrganStructOrgsViewItem) {
                orgIds.put(((OrganStructOrgsViewItem) item).getOrgInfo().getId());
            }
        }
        OrderOrgRequest request = new OrderOrgRequest(new Response.Listener<Object>() {
            @Override
            protected void onSuccess(Object result) {
            }

            @Override
            protected void onFail(NetworkException e) {
                T.showToast(activity, e.getErrorMessage());
                refreshData();
            }
        });
        // The order is sent for the children of currentOrgId, under the current user's open_eid.
        request.eid = Me.get().open_eid;
        request.parentOrgId = currentOrgId;
        request.orgIds = orgIds;
        NetManager.getInstance().enqueue(request);
    }

    private boolean isOrgRow(int position) {
        // Out-of-range positions count as non-org rows, so the bounds check keeps items.get from
        // throwing.
        return position >= 0 && position < items.size() && items.get(position) instanceof OrganStructOrgsViewItem;
    }
}
