/*
 * Drives the colleague tab. loadPersons builds either the main-scene contact list (type "A") or
 * the recent contacts (type "B") on a background task. The org section is toggled through
 * onArrowClick or setExpanded, both of which call loadOrgs. loadOrgs first shows any cached org
 * list, restored from secure prefs in the constructor, and goes to the network only when
 * shouldRefreshOrgs allows it. In DRP or mixed mode it requests several orgs, otherwise a single
 * org. Every loadOrgs path ends by flipping expanded, so the flag holds the action the next toggle
 * performs. setView must be called before any load, because the callbacks use view without checks.
 */
package com.galvonex.contact.contactTab.presenters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.security.SensitivePrefs;
import com.melvenix.android.flutter.channel.handler.biz.LoadMixedConfigChannelMethod;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.PersonUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.RecentContactCacheItem;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.domain.PersonOrgInfos;
import com.ocrm.im.R;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.ecosystem.data.EcoEntryController;
import com.galvonex.ecosystem.request.IsShowEcoGroupChatRequest;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.contact.GetPersonRealOrgRequest;
import com.galvonex.request.GetOrgsForDrpRequest;
import com.galvonex.utils.AppPackageNameUtils;
import com.melvenix.android.util.AppUiDiffConfigUtils;
import com.galvonex.utils.PersonDetailUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class XTColleagueFragmentPresenter implements IXTColleagueFragmentPresenter {
    private IXTColleagueFragmentView view;
    private Context context;
    List<RecommendPartnerInfo> recommendPartners;
    /**
     * 刷新最小间隔
     */
    private final long MIN_FRESH_DELTA = 20 * 1000L;
    /**
     * Starts true, so the first toggle loads orgs; loadOrgs then sets it false, and the next
     * toggle hides the list and sets it true again.
     */
    private boolean expanded = true;
    private List<PersonOrgInfos> orgs = null;
    /**
     * Guards loadPersons against overlapping runs; if the context is finishing, both callbacks
     * return before clearing it, and later calls are then ignored.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    private List<PersonOrgInfos> cachedOrgs = null;
    /**
     * Static, so it is shared by every instance; a successful load in one presenter delays network
     * refreshes in others that already hold a cache.
     */
    public static long lastRefreshTime = 0l;


    /**
     * Restoring the cache here lets the first loadOrgs show orgs without waiting for the network.
     */
    public XTColleagueFragmentPresenter(Context context) {
        this.context = context;
        recommendPartners = new ArrayList<>();
        //恢复从本地获取的缓存
        restoreOrgCache();
    }


    /**
     * Wraps a group as a PersonDetail so it can sit in the person list; the id is the same one
     * loadRecentPersons uses to look the group up.
     */
    private PersonDetail buildGroupPerson(Group group) {
        PersonDetail person = new PersonDetail();
        person.id = "XT-10000";
        person.photoUrl = group.headerUrl;
        person.name = group.groupName;
        person.status = 11;
        return person;
    }

    /**
     * 加载组织
     */
    private void loadOrgs() {
        // Cleared on every call and set again only from the cache, so orgs stays null when nothing
        // was cached; refresh relies on this.
        orgs = null;
        if (!expanded) {
            view.showOrgs(null, false);
            expanded = !expanded;
            return;
        }
        //直接从缓存地填充
        if (cachedOrgs != null) {
            orgs = cachedOrgs;
            view.showLoadingState(false, false, "");
            view.showOrgs(orgs, true);
        }
        // A cached list shown above can still be followed by a network request, which replaces the
        // cache but redraws only if no cache existed when the response arrives.
        boolean toRefresh = shouldRefreshOrgs();
        if (!toRefresh) {
            expanded = !expanded;
            return;
        }
        // The spinner appears only when there is nothing cached to show.
        if (cachedOrgs == null) {
            view.showLoadingState(true, true, AndroidUtils.getStringRes(R.string.contact_myorgs_list_loading_title));
        }
        // restoreOrgCache uses the same condition to decide whether the saved text is a JSON array
        // or a single object.
        if (AppUiDiffConfigUtils.isDrpEnvEnabled()
                || LoadMixedConfigChannelMethod.isMixedMode) {
            GetOrgsForDrpRequest drpRequest = new GetOrgsForDrpRequest(
                    new Response.Listener<OrgPeronsResponse>() {
                        @Override
                        protected void onSuccess(OrgPeronsResponse organResult) {
                            // A null children list yields an empty org list through toOrgInfos,
                            // not null.
                            ArrayList<OrgInfo> children = organResult.children;
                            final List<PersonOrgInfos> personOrgs = toOrgInfos(children);
                            if (cachedOrgs == null) {
                                view.showLoadingState(false, false, "");
                                view.showOrgs(personOrgs, true);
                            }
                            expanded = !expanded;
                            // The timestamp is set only on success, so after a failure the next
                            // toggle requests again at once.
                            lastRefreshTime = System.currentTimeMillis();
                            cachedOrgs = personOrgs;
                        }

                        @Override
                        protected void onFail(NetworkException e) {
                            // A failure shows the error state but leaves cachedOrgs untouched.
                            view.showLoadingState(true, false, context.getString(R.string
                                    .contact_myorglist_loading_error_text));
                            expanded = !expanded;
                        }
                    });
            NetManager.getInstance().enqueue(drpRequest);
        } else {
            GetPersonRealOrgRequest compRequest = new GetPersonRealOrgRequest(
                    new Response.Listener<PersonOrgInfos>() {
                        @Override
                        protected void onSuccess(PersonOrgInfos response) {
                            // The single-org response is wrapped in a one-element list so both
                            // branches hand the view the same shape.
                            final List<PersonOrgInfos> personOrgs = new ArrayList<PersonOrgInfos>();
                            personOrgs.add(response);
                            if (cachedOrgs == null) {
                                view.showLoadingState(false, false, "");
                                view.showOrgs(personOrgs, true);
                            }
                            expanded = !expanded;
                            lastRefreshTime = System.currentTimeMillis();
                            cachedOrgs = personOrgs;
                        }

                        @Override
                        protected void onFail(NetworkException e) {
                            view.showLoadingState(true, false, context.getString(R.string
                                    .contact_myorglist_loading_error_text));
                            expanded = !expanded;
                        }
                    });
            NetManager.getInstance().enqueue(compRequest);
        }
    }

    /**
     * 将OrgInfo转换为PersonOrgInfos
     */
    private List<PersonOrgInfos> toOrgInfos(ArrayList<OrgInfo> orgInfos) {
        // Copies only id and name; the result is never null, and null input gives an empty list.
        List<PersonOrgInfos> personOrgInfos = new ArrayList<>();
        if (orgInfos == null) {
            return personOrgInfos;
        }
        if (!orgInfos.isEmpty()) {
            for (OrgInfo oinfo : orgInfos) {
                PersonOrgInfos poinfo = new PersonOrgInfos();
                poinfo.setId(oinfo.id);
                poinfo.setName(oinfo.name);
                personOrgInfos.add(poinfo);
            }
        }
        return personOrgInfos;
    }

    /**
     * 获取最近联系人缓存数据
     */
    private List<PersonDetail> loadRecentPersons() {
        List<PersonDetail> ret = null;
        // With the new table, the group entry, when found, is put at index 0 so it heads the list.
        if (UserPrefs.isUseNewRecentContactTable()) {
            ret = RecentContactCacheItem.getAllRecentContactPersons(true);
            if (ret == null) {
                ret = new ArrayList<>();
            }
            Group group = Cache.loadGroupById("XT-10000");
            if (group != null) {
                ret.add(0, buildGroupPerson(group));
            }
        } else {
            // Copies the old recent details, deduplicated, into the new table before reading it;
            // setting the pref afterwards sends later calls into the first branch, which is also
            // the only one that adds the group entry.
            RecentContactCacheItem.insertOrUpdateByPersons(PersonDetailUtil.distinctPersonDetails(Cache.getRecentPersonDetails
                    (true)));
            ret = RecentContactCacheItem.getAllRecentContactPersons(true);
            UserPrefs.setUseNewRecentContactTable(true);
        }
        return ret;
    }

    @Override
    public void loadPersons(final String type) {
        // Ignores calls while a load is running. The flag is set here on entry and cleared in
        // onSuccess or onFail.
        if (!loading.compareAndSet(false, true)) {
            return;
        }
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            // These fields carry results from run on the worker to onSuccess.
            List<PersonDetail> persons;
            List<PersonDetail> recentPersons;
            List<PersonDetail> mainPersons;

            @Override
            public void onFail(Object o, AbsException e) {
                if (ActivityUtils.isContextFinishing(context)) {
                    return;
                }
                loading.set(false);
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void run(Object o) throws AbsException {
                persons = new ArrayList<>();
                List<PersonDetail> tempPersons = new ArrayList<>();
                // A type other than "A" or "B" leaves persons as an empty list, which onSuccess
                // still passes to the view.
                if ("A".equals(type)) {
                    mainPersons = Cache.getContactPersonsByScene("contact_main");
                    mainPersons = PersonDetailUtil.distinctPersonDetails(mainPersons);
                    // A null result leaves persons as the empty list created above.
                    if (mainPersons != null) {
                        persons = mainPersons;
                    }
                } else if ("B".equals(type)) {
                    recentPersons = loadRecentPersons();

                    if (recentPersons != null && recentPersons.size() > 0) {
                        tempPersons.addAll(recentPersons);
                        // Recent contacts are copied before sorting, so the sort gets its own
                        // list.
                        persons = PersonUtils.sortPersons(tempPersons, type);
                    } else {
                        // With no recent contacts, a single placeholder entry is shown under the
                        // recent-contact section instead of an empty list.
                        PersonDetail emptyPerson = new PersonDetail();
                        emptyPerson.name = AndroidUtils.getStringRes(R.string.colleague_fragment_empty_colleague);
                        emptyPerson.identity_postion = "5";
                        emptyPerson.stort = AndroidUtils.getStringRes(R.string.colleague_fragment_recent_contact);
                        emptyPerson.sortLetter = AndroidUtils.getStringRes(R.string.contact_general_contact);
                        persons.add(emptyPerson);
                    }


                }
            }

            @Override
            public void onSuccess(Object o) {
                if (ActivityUtils.isContextFinishing(context)) {
                    return;
                }
                loading.set(false);
                view.refreshListView(persons);
            }
        });
    }

    /**
     * 从缓存中恢复刷新数据
     */
    private void restoreOrgCache() {
        // A blank or missing value leaves cachedOrgs null, which later makes shouldRefreshOrgs
        // return true.
        String savedOrgs = SensitivePrefs.getStore().decodeString("saveMyOrgListCache");
        if (StringUtils.isBlank(savedOrgs)) {
            return;
        }
        try {
            // The list is created before parsing; a parse failure resets cachedOrgs to null.
            cachedOrgs = new ArrayList<PersonOrgInfos>();
            if (AppUiDiffConfigUtils.isDrpEnvEnabled()
                    || LoadMixedConfigChannelMethod.isMixedMode) {
                JSONArray jsonArray = new JSONArray(savedOrgs);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    if (item != null) {
                        PersonOrgInfos personOrgInfos = new PersonOrgInfos();
                        // optString gives "" for a missing key, so an entry without id or name is
                        // still added.
                        personOrgInfos.setId(item.optString("id"));
                        personOrgInfos.setName(item.optString("name"));
                        cachedOrgs.add(personOrgInfos);
                    }
                }
            } else {
                // Text that is not valid JSON for the expected shape throws, and the catch below
                // resets cachedOrgs to null.
                JSONObject jsonObject = new JSONObject(savedOrgs);
                PersonOrgInfos personOrgInfos = new PersonOrgInfos();
                personOrgInfos.setId(jsonObject.optString("id"));
                personOrgInfos.setName(jsonObject.optString("name"));
                cachedOrgs.add(personOrgInfos);
            }
        } catch (Exception e) {
            //容错
            cachedOrgs = null;
        }
    }

    @Override
    public void refresh() {
        //是否需要重新拉取组织
        if (!expanded && orgs == null) {
            // Reloads only when the section is collapsed and no orgs were taken from the cache;
            // setExpanded triggers loadOrgs.
            setExpanded(true);
        }
    }

    /**
     * 是否需要刷新组织
     */
    private boolean shouldRefreshOrgs() {
        // Refreshes on the first load, when nothing is cached, or after more than 20 seconds; a
        // call 15000 ms after the last refresh skips the network, and one at 25000 ms goes to it.
        if (lastRefreshTime <= 0) {
            return true;
        }
        if (cachedOrgs == null) {
            return true;
        }
        return System.currentTimeMillis() - lastRefreshTime > MIN_FRESH_DELTA;
    }

    @Override
    public void setExpanded(boolean expanded) {
        // loadOrgs flips this flag again when it finishes, so the stored value does not stay as
        // passed.
        this.expanded = expanded;
        loadOrgs();
    }

    @Override
    public void checkEcoGroupChat() {
        IsShowEcoGroupChatRequest request = new IsShowEcoGroupChatRequest(new Response
                .Listener<EcoEntryController>() {
            @Override
            protected void onSuccess(EcoEntryController ret) {
                // A null result and a failed request both hide the group-chat entry.
                if (null != ret) {
                    view.setGroupChatVisible(ret.isShowGroupChatByH5());
                } else {
                    view.setGroupChatVisible(false);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                view.setGroupChatVisible(false);
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 进入组织架构
     */
    @Override
    public void gotoOrgActivity(String orgId) {
        // An empty id opens nothing.
        if (TextUtils.isEmpty(orgId)) {
            return;
        }
        // Logs the caller's stack trace to show which path opened the org screen.
        YZJLog.debugDefault("gotoOrgActivity:" + Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("orgId", orgId);
        bundle.putBoolean("isFromNormalOrg", false);
        // This flag is set directly on the intent, and the bundle values are merged into the same
        // extras on the next line.
        intent.putExtra("intent_is_org_hidden_mode", true);
        intent.putExtras(bundle);
        intent.setClass(context, OrganStructureActivity.class);
        // The transition call right after this casts context to Activity, so this method needs an
        // Activity context.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    @Override
    public void onArrowClick() {
        // The arrow uses expanded before loadOrgs flips it, so it reflects the action being taken.
        view.setArrowRotation(expanded, 180);
        loadOrgs();
    }

    @Override
    public void setView(IXTColleagueFragmentView view) {
        this.view = view;
    }
}
