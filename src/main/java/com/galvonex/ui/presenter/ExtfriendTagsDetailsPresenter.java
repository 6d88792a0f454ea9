/*
 * Holds the person list shown for a tag or role and keeps it in `persons`. loadTagUsers fills it
 * from the local person store by the tag's ids, and loadRoleAdmins fetches admin ids from the
 * server and passes them to loadPersons. Each load queries in a TaskManager task, then sorts the
 * result, pushes it and its section letters to the view, and applies the preselected list handed
 * over through IntentExtraData. search filters `persons`, and editTagUsers updates it after the
 * server accepts an add or remove. setView must be called before any load, search or edit, because
 * every callback uses `view` directly.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.PersonUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.ctutils.CompensateInnerPersonsUtil;
import com.galvonex.contact.role.activitys.PersonContactRolesActivity;
import com.galvonex.contact.role.activitys.RoleGroupsMainActivity;
import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DeleteexttagRequest;
import com.galvonex.request.EditexttaguserRequest;
import com.galvonex.request.GetAllSignAdminRequest;
import com.galvonex.ui.contract.IExtfriendTagsDetailsPresenter;
import com.galvonex.ui.iview.IExtfriendTagsDetailsView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class ExtfriendTagsDetailsPresenter implements IExtfriendTagsDetailsPresenter {

    private IExtfriendTagsDetailsView view;

    private Context context;
    /**
     * False by default, so loadPersons drops the current user unless setIncludeSelf(true) is
     * called before loading; loadTagUsers does not apply this filter at all.
     */
    private boolean includeSelf;
    private List<PersonDetail> persons;
    /**
     * Null until loadRoleAdmins gets an answer, then the admin ids, or an empty list on an empty
     * or failed response. onSyncPersonEvent reloads from whatever is stored here.
     */
    private List<String> pendingUserIds;

    public ExtfriendTagsDetailsPresenter(Context context) {
        this.persons = new ArrayList<>();
        this.includeSelf = false;
        this.context = context;
    }

    /**
     * 判断两个list中的person是否全部相同
     *
     * @param sPersons 搜索列表
     * @param dPersons 源列表
     * @return true:sPersons在dPersons中全部存在,false:otherwise
     */
    @Override
    public boolean containsAllPersons(List<PersonDetail> sPersons, List<PersonDetail> dPersons) {
        // Any null or empty list gives false, so an empty search list never counts as contained.
        if (sPersons == null || sPersons.isEmpty() || dPersons == null || dPersons.isEmpty())
            return false;
        int size = sPersons.size();
        int count = 0;
        // Short-circuit on size: 3 search entries against 2 source entries return false without
        // scanning.
        if (dPersons.size() < size) {
            return false;
        }
        // Each entry is looked up by id with a linear scan in containsPerson, so the cost grows
        // with the product of both list sizes.
        for (int i = 0; i < size; i++) {
            PersonDetail person = sPersons.get(i);
            boolean result = containsPerson(person, dPersons);
            if (result)
                count++;
        }
        // 如果count的个数和size相等，说明所有的sPerson都已经存在
        return count == size;
    }


    private void removeIgnoredPersons(List<PersonDetail> list) {
        if (list == null || list.isEmpty())
            return;
        List<String> ignoreStr = null;

        // Uses RoleGroupsMainActivity's static ignore list when it is non-empty, otherwise
        // PersonContactRolesActivity's; the two lists are never merged.
        if (RoleGroupsMainActivity.ignoreList != null && !RoleGroupsMainActivity.ignoreList.isEmpty()) {
            ignoreStr = RoleGroupsMainActivity.ignoreList;
        } else {
            if (PersonContactRolesActivity.ignoreList != null && !PersonContactRolesActivity.ignoreList.isEmpty())
                ignoreStr = PersonContactRolesActivity.ignoreList;
        }

        if (ignoreStr != null && !ignoreStr.isEmpty()) {
            // Walks from the end so that removing index i does not shift entries still to be
            // visited. Matching is on oid, not id, and persons with an empty oid are always kept.
            for (int i = list.size() - 1; i >= 0; i--) {
                PersonDetail detail = list.get(i);
                if (!TextUtils.isEmpty(detail.oid) && ignoreStr.contains(detail.oid)) {
                    list.remove(i);
                }
            }
        }
    }

    private void removeCurrentMe(List<PersonDetail> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        PersonDetail person = null;
        // Removes only the first entry whose id is the current user's; returning right after the
        // removal avoids reading past the shifted index.
        for (int i = 0; i < list.size(); i++) {
            person = list.get(i);
            if (Me.get().isCurrentMe(person.id)) {
                list.remove(i);
                return;
            }
        }
    }

    /**
     * Case-sensitive substring match on name, then defaultPhone, then pinyin. The continue
     * statements keep a person from being added twice when several fields match; for example,
     * "138" matches a phone number starting with 138 even if the name does not. If persons is
     * empty, the view is not touched and keeps its previous list.
     */
    private void filterPersons(String trim) {
        if (null != persons && persons.size() > 0) {
            List<PersonDetail> list = new ArrayList<>();
            for (int i = 0; i < persons.size(); i++) {
                PersonDetail person = persons.get(i);

                if (!StringUtils.isBlank(person.name)) {
                    if (person.name.contains(trim)) {
                        list.add(person);
                        continue;
                    }
                }

                if (!StringUtils.isBlank(person.defaultPhone)) {
                    if (person.defaultPhone.contains(trim)) {
                        list.add(person);
                        continue;
                    }
                }

                if (!StringUtils.isBlank(person.pinyin)) {
                    if (person.pinyin.contains(trim)) {
                        list.add(person);
                    }
                }

            }
            view.refreshListView(list);
            view.refreshListScroller(PersonUtils.getSortLetters(list));
        }
    }

    private void loadIntentExtras() {
        List<PersonDetail> ls = new ArrayList<PersonDetail>();
        // Unchecked cast of the shared holder's data. The data is copied into a fresh list before
        // it goes to the bottom view.
        List<PersonDetail> li = (List<PersonDetail>) IntentExtraData.getInstance().getData();
        if (li != null) {
            ls.addAll(li);
            view.refreshBottomView(ls);
        }
        // Cleared even when nothing was stored, so a preselection is applied by one load only and
        // later loads leave the bottom view unchanged.
        IntentExtraData.getInstance().clear();
    }

    @Override
    public void search(String s) {
        // A blank query restores the full unfiltered list and its letters.
        if (!StringUtils.isBlank(s)) {
            filterPersons(s);
        } else {
            view.refreshListView(persons);
            view.refreshListScroller(PersonUtils.getSortLetters(persons));
        }
    }

    @Override
    public boolean containsPerson(PersonDetail p, List<PersonDetail> dPersons) {
        if (p == null || dPersons == null)
            return false;
        boolean result = false;
        for (int i = 0; i < dPersons.size(); i++) {
            PersonDetail tmp = dPersons.get(i);
            // Matches on id alone, so p.id must not be null.
            if (p.id.equals(tmp.id)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void loadRoleAdmins(String roleId) {
        if (StringUtils.isBlank(roleId))
            return;

        GetAllSignAdminRequest getAllSignAdminRequest = new GetAllSignAdminRequest(new Response.Listener<List<String>>() {
            @Override
            protected void onSuccess(List<String> strings) {
                // Non-empty ids are remembered for onSyncPersonEvent and loaded with compensation
                // for ids missing locally. An empty answer only applies the preselection and
                // leaves `persons` as it was.
                if (null != strings && strings.size() > 0) {
                    pendingUserIds = strings;
                    loadPersons(strings, true);

                } else {
                    pendingUserIds = new ArrayList<>();
                    loadIntentExtras();
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // On failure only a toast is shown; the preselection is not applied.
                pendingUserIds = new ArrayList<>();
                ToastUtils.showShortToastText(context, e.getErrorMessage());
            }
        });
        getAllSignAdminRequest.setRoleId(roleId);
        NetManager.getInstance().enqueue(getAllSignAdminRequest);

    }

    @Override
    public void loadTagUsers(final ExtFriendTagInfo tagInfo) {
        // A tag without ext users does nothing, and the view keeps its current content.
        if (tagInfo != null && tagInfo.getExtUsers() != null && !tagInfo.getExtUsers().isEmpty()) {

            TaskManager.TaskRunnable<Object> mRunnable = new TaskManager.TaskRunnable<Object>() {
                List<PersonDetail> fetchedPersons;

                @Override
                public void run(Object o) throws AbsException {
                    XTPersonDataHelper helper = XTPersonDataHelper.getInstance();
                    List<String> uids = tagInfo.getExtUsers();
                    // Queried with the flag true. Unlike loadPersons, there is no self removal, no
                    // ignore-list filtering and no compensation for missing ids.
                    fetchedPersons = helper.queryByPersonIds(uids, true);
                }

                @Override
                public void onSuccess(Object o) {
                    // An empty result leaves `persons` untouched and also skips loadIntentExtras,
                    // so the preselection stays in the holder.
                    if (fetchedPersons != null && !fetchedPersons.isEmpty()) {
                        if (persons == null) {
                            persons = new ArrayList<>();
                        }
                        persons.clear();
                        persons.addAll(PersonUtils.sortPersons(fetchedPersons, "A"));
                        view.refreshListView(persons);
                        view.refreshListScroller(PersonUtils.getSortLetters(persons));

                        // 加载预先选中列表
                        loadIntentExtras();
                    }
                }

                // Failures are dropped without feedback.
                @Override
                public void onFail(Object o, AbsException e) {
                }
            };
            TaskManager.runTask(null, mRunnable);
        }
    }

    @Override
    public void deleteTag(String tagName) {
        DeleteexttagRequest request = new DeleteexttagRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                ((Activity) context).finish();
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastText(context, e.getErrorMessage());
            }
        });
        request.setTagName(tagName);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void editTagUsers(final String tagName, final List<PersonDetail> persons, final boolean remove) {
        // A null or empty list sends no request.
        if (null != persons && !persons.isEmpty()) {
            EditexttaguserRequest request = new EditexttaguserRequest(new Response.Listener<Void>() {
                @Override
                protected void onSuccess(Void aVoid) {
                    // On removal, the local list drops only the entry whose id matches the first
                    // passed person, then stops.
                    if (remove) {
                        for (int i = 0; i < ExtfriendTagsDetailsPresenter.this.persons.size(); i++) {
                            if (ExtfriendTagsDetailsPresenter.this.persons.get(i).id.equals(persons.get(0).id)) {
                                ExtfriendTagsDetailsPresenter.this.persons.remove(i);
                                break;
                            }
                        }
                    } else {
                        // After an add, the local list holds exactly the passed persons, replacing
                        // earlier members.
                        ExtfriendTagsDetailsPresenter.this.persons.clear();
                        ExtfriendTagsDetailsPresenter.this.persons.addAll(persons);
                    }
                    // The list is sorted with the "A" argument before it is shown; the letters are
                    // taken from the `persons` field.
                    view.refreshListView(PersonUtils.sortPersons(ExtfriendTagsDetailsPresenter.this.persons, "A"));
                    view.refreshListScroller(PersonUtils.getSortLetters(ExtfriendTagsDetailsPresenter.this.persons));
                }

                @Override
                protected void onFail(NetworkException e) {
                    ToastUtils.showShortToastText(context, e.getErrorMessage());
                }
            });
            request.setTagName(tagName);
            JSONArray array = new JSONArray();
            for (int i = 0; i < persons.size(); i++) {
                // Blank ids are skipped, so the array can be shorter than `persons`; if every id
                // is blank, the request is still sent with an empty array.
                if (StringUtils.isBlank(persons.get(i).id)) {
                    continue;
                }
                array.put(persons.get(i).id);
            }
            // Only one of the add and delete arrays is filled; the other is set to null
            // explicitly.
            if (remove) {
                request.setAddPersonIds(null);
                request.setDelPersonIds(array);
            } else {
                request.setAddPersonIds(array);
                request.setDelPersonIds(null);
            }

            NetManager.getInstance().enqueue(request);
        }
    }

    @Override
    public void onSyncPersonEvent() {
        if (pendingUserIds != null) {
            // Reloads the stored admin ids without compensation, so the background fetch is not
            // triggered again. It does nothing if loadRoleAdmins has not answered yet.
            loadPersons(pendingUserIds, false);
        }
    }

    /**
     * 加载用户信息
     *
     * @param userIds 需要加载的用户ID
     * @param compensate 是否需要后台补偿抓取
     */
    private void loadPersons(final List<String> userIds, final boolean compensate) {
        TaskManager.TaskRunnable<Object> mRunnable = new TaskManager.TaskRunnable<Object>() {

            List<PersonDetail> fetchedPersons;

            @Override
            public void run(Object o) throws AbsException {
                XTPersonDataHelper helper = XTPersonDataHelper.getInstance();
                fetchedPersons = helper.queryByPersonIds(userIds, false);
                // 如果抓取人数与入参人数不符合,调用后台抓取
                if (userIds != null && compensate) {
                    // For example, ids [a, b, c] with local results a and c give diff {b}, which
                    // goes to compensate. The HashSet also collapses duplicate ids, though the
                    // size check counts them.
                    if (null == fetchedPersons || fetchedPersons.size() < userIds.size()) {
                        Set<String> diff = new HashSet<String>(userIds);
                        if (fetchedPersons != null) {
                            for(int i=0;i<fetchedPersons.size();i++){
                                diff.remove(fetchedPersons.get(i).id);
                            }
                        }
                        CompensateInnerPersonsUtil.getInstance().compensate(new ArrayList<>(diff));
                    }
                }
                //去掉本人
                if (!includeSelf)
                    removeCurrentMe(fetchedPersons);
                //去掉不合法的人
                removeIgnoredPersons(fetchedPersons);
            }

            @Override
            public void onSuccess(Object o) {
                // Unlike loadTagUsers, the preselection is applied even when no person was found.
                if (fetchedPersons != null && !fetchedPersons.isEmpty()) {
                    if (persons == null) {
                        persons = new ArrayList<>();
                    }
                    persons.clear();
                    persons.addAll(PersonUtils.sortPersons(fetchedPersons, "A"));
                    view.refreshListView(persons);
                    view.refreshListScroller(PersonUtils.getSortLetters(persons));
                    // 加载预先选中列表
                    loadIntentExtras();

                } else {
                    // 加载预先选中列表
                    loadIntentExtras();
                }
            }

            // Failures are ignored, and `persons` and the view stay as they were.
            @Override
            public void onFail(Object o, AbsException e) {
            }
        };
        TaskManager.runTask(null, mRunnable);
    }

    @Override
    public void setIncludeSelf(boolean includeSelf) {
        this.includeSelf = includeSelf;
    }

    @Override
    public void setView(IExtfriendTagsDetailsView v) {
        this.view = v;
    }
}
