/*
 * Loads ecosystem selection data over the network and publishes each result to its own LiveData
 * for observers: leagues, league enterprises, league and space organisations, spaces, and
 * second-level space partners and role groups. Most loaders queue a callback request through
 * NetManager. On failure they show a toast and post null. Space names cached by loadSpaces label
 * the wrappers built by loadSecondSpaces and loadNoGroupPartners, so those names are empty unless
 * loadSpaces has succeeded first. Selection state lives in SelectMainHelper, whose listener
 * forwards tag additions and removals into tagAddedData and tagRemovedData. removeTag sends a
 * removal to the sub-helper that matches the tag type.
 */
package com.galvonex.ecosystem.model;

import android.app.Application;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.util.ListHelper;
import com.galvonex.ecosystem.data.EcoApiDataContainer;
import com.galvonex.ecosystem.data.EcoOrgWrapper;
import com.galvonex.ecosystem.data.LeagueBean;
import com.galvonex.ecosystem.data.LeagueEnterpriseBean;
import com.galvonex.ecosystem.data.LeagueEnterpriseWrapper;
import com.galvonex.ecosystem.data.PartnerBean;
import com.galvonex.ecosystem.data.RoleGroupsBean;
import com.galvonex.ecosystem.data.SecondSpaceWrapper;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.helper.EcoAncestorsSelectHelper;
import com.galvonex.ecosystem.helper.ISelectMainHelper;
import com.galvonex.ecosystem.helper.SelectIdsHelper;
import com.galvonex.ecosystem.helper.SelectMainHelper;
import com.galvonex.ecosystem.request.GetLeagueUserAndOrgRequest;
import com.galvonex.ecosystem.request.GetSpaceUserAndOrgRequest;
import com.galvonex.ecosystem.request.ListChildRoleGroupRequest;
import com.galvonex.ecosystem.request.ListLeagueEnterpriseRequest;
import com.galvonex.ecosystem.request.ListLeagueRequest;
import com.galvonex.ecosystem.request.ListNoGroupPartnerRequest;
import com.galvonex.ecosystem.request.ListPartnerRequest;
import com.galvonex.ecosystem.request.ListSpaceRequest;
import com.galvonex.ecosystem.ui.main.EcoTagData;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Get instances through of(), so that every caller in one activity shares the same LiveData and
 * selection state.
 */
public class EcoSysViewModel extends AndroidViewModel {
    private static final String TAG = EcoSysViewModel.class.getSimpleName();
    /**
     * Holds only the zipped subscriptions from loadSecondSpaces, and onCleared disposes of them.
     * The callback-based requests from the other loaders are not tracked here.
     */
    private final CompositeDisposable secondSpaceDisposables = new CompositeDisposable();
    /**
     * Written only by MyEcoTagChangedListener.onAdd, when the selection helper reports a newly
     * selected tag.
     */
    private MutableLiveData<EcoTagData> tagAddedData = new MutableLiveData<>();
    /**
     * Written only by MyEcoTagChangedListener.onRemove, the counterpart of tagAddedData.
     */
    private MutableLiveData<EcoTagData> tagRemovedData = new MutableLiveData<>();
    private MutableLiveData<List<LeagueBean>> leagueListData = new MutableLiveData<>();
    private MutableLiveData<List<SpaceBean>> spaceListData = new MutableLiveData<>();
    private MutableLiveData<LeagueEnterpriseWrapper> leagueEnterpriseData = new MutableLiveData<>();
    private MutableLiveData<EcoOrgWrapper> leagueOrgData = new MutableLiveData<>();
    private MutableLiveData<EcoOrgWrapper> spaceOrgData = new MutableLiveData<>();
    private MutableLiveData<SpaceBean> selectedSpaceData = new MutableLiveData<>();
    private MutableLiveData<SecondSpaceWrapper> groupedSecondSpaceData = new MutableLiveData<>();
    private MutableLiveData<SecondSpaceWrapper> noGroupSecondSpaceData = new MutableLiveData<>();
    /**
     * Within this class the only write is clearPersonDetails, which posts an empty list.
     */
    private MutableLiveData<List<PersonDetail>> personDetailsData = new MutableLiveData<>();
    /**
     * The listener is an inner class, so its callbacks can write straight into this view model's
     * tag LiveData.
     */
    private SelectMainHelper selectMainHelper = new SelectMainHelper(new EcoAncestorsSelectHelper(), new MyEcoTagChangedListener());
    /**
     * Maps space id to space name. loadSpaces adds or overwrites entries and nothing here removes
     * them, so names from earlier queries stay available.
     */
    private Map<String, String> spaceNames = new HashMap<>();

    public EcoSysViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns "" when the id is unknown, for example when loadSpaces has not run or returned a
     * different set of spaces. If the stored name itself is null, null is returned.
     */
    private String lookupSpaceName(String spaceId) {
        if (spaceNames.containsKey(spaceId)) {
            return spaceNames.get(spaceId);
        }
        return "";
    }

    public MutableLiveData<EcoOrgWrapper> getSpaceOrgData() {
        return spaceOrgData;
    }

    /**
     * Turns a failed response, a null response or a null result into an empty list instead of an
     * error. Because of this, the zip in loadSecondSpaces still emits when only the partner call
     * fails. Errors raised by the observe stream itself are not caught here and reach the error
     * consumer in loadSecondSpaces.
     */
    private Observable<List<PartnerBean>> requestPartners(@NonNull final String spaceId,
                                                          @NonNull final String roleGroupId) {
        final ListPartnerRequest partnerRequest = new ListPartnerRequest();
        partnerRequest.setSpaceId(spaceId);
        partnerRequest.setRoleGroupId(roleGroupId);
        return NetManager.getInstance()
                .observe(partnerRequest)
                .flatMap(new Function<Response<List<PartnerBean>>, ObservableSource<List<PartnerBean>>>() {
                    @Override
                    public ObservableSource<List<PartnerBean>> apply(Response<List<PartnerBean>> listResponse) {
                        // Starts as null and is always replaced by an empty list or the result
                        // before anything is emitted.
                        List<PartnerBean> partnerBeans = null;
                        if (listResponse == null || !listResponse.isSuccess()
                                || listResponse.getResult() == null) {
                            partnerBeans = new ArrayList<>();
                            return Observable.just(partnerBeans);
                        } else {
                            return Observable.just(listResponse.getResult());
                        }
                    }
                });
    }

    /**
     * Uses the same failure-to-empty-list mapping as requestPartners, so the two sides of the zip
     * behave the same way.
     */
    private Observable<List<RoleGroupsBean>> requestRoleGroups(@NonNull final String spaceId,
                                                               @NonNull final String roleGroupId) {
        ListChildRoleGroupRequest groupRequest = new ListChildRoleGroupRequest();
        groupRequest.setSpaceId(spaceId);
        groupRequest.setRoleGroupId(roleGroupId);
        return NetManager.getInstance()
                .observe(groupRequest)
                .flatMap(new Function<Response<List<RoleGroupsBean>>, ObservableSource<List<RoleGroupsBean>>>() {
                    @Override
                    public ObservableSource<List<RoleGroupsBean>> apply(Response<List<RoleGroupsBean>> listResponse) {
                        List<RoleGroupsBean> roleGroupsBeanList;
                        if (listResponse == null || !listResponse.isSuccess()
                                || listResponse.getResult() == null) {
                            roleGroupsBeanList = new ArrayList<>();
                            return Observable.just(roleGroupsBeanList);
                        } else {
                            return Observable.just(listResponse.getResult());
                        }
                    }
                });
    }

    /**
     * Scopes the view model to the activity, so fragments of that activity receive the same
     * instance.
     */
    public static EcoSysViewModel of(FragmentActivity fragmentActivity) {
        return ViewModelProviders.of(fragmentActivity).get(EcoSysViewModel.class);
    }

    /**
     * Posts the league list on success. On failure it shows the error message and posts null.
     */
    @Deprecated
    public void loadLeagues(final String groupId) {
        ListLeagueRequest request = new ListLeagueRequest(new Response.Listener<List<LeagueBean>>() {
            @Override
            protected void onSuccess(List<LeagueBean> result) {
                leagueListData.setValue(result);
            }

            @Override
            protected void onFail(@NonNull NetworkException e) {
                Toast.makeText(getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                leagueListData.setValue(null);
            }
        });
        request.setGroupId(groupId);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Pairs the returned enterprises with the league that was requested, so observers know which
     * league the list belongs to. The league id comes from bean.getId().
     */
    public void loadLeagueEnterprises(@NonNull final LeagueBean bean) {
        ListLeagueEnterpriseRequest request = new ListLeagueEnterpriseRequest(new Response.Listener<List<LeagueEnterpriseBean>>() {
            @Override
            protected void onSuccess(List<LeagueEnterpriseBean> result) {
                LeagueEnterpriseWrapper wrapper = new LeagueEnterpriseWrapper(bean, result);
                leagueEnterpriseData.setValue(wrapper);
            }

            @Override
            protected void onFail(@NonNull NetworkException e) {
                Toast.makeText(getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                leagueEnterpriseData.setValue(null);
            }
        });
        request.setLeagueId(bean.getId());
        NetManager.getInstance().enqueue(request);
    }

    /**
     * @param ancestralId         祖化id
     * @param enterpriseId        企业id。
     * @param orgId               组织id
     * @param title               标题
     * @param selected            是否选中
     * @param isLoadNoDepartment 是否加載組織下的無部門人員
     */
    public void loadLeagueOrgs(final String ancestralId, final String enterpriseId, String orgId, final String title, final boolean selected, final boolean isLoadNoDepartment) {
        // On success, copies the caller's title, ancestor, enterprise and flags onto the returned
        // wrapper before posting it. orgId is only sent with the request and is not copied.
        GetLeagueUserAndOrgRequest request = new GetLeagueUserAndOrgRequest(new Response.Listener<EcoOrgWrapper>() {
            @Override
            protected void onSuccess(EcoOrgWrapper result) {
                result.title = title;
                result.ancestralId = ancestralId;
                result.enterpriseId = enterpriseId;
                result.selected = selected;
                result.isLoadNoDepartment = isLoadNoDepartment;
                leagueOrgData.setValue(result);
            }

            @Override
            protected void onFail(@NonNull NetworkException e) {
                Toast.makeText(getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                leagueOrgData.setValue(null);
            }
        });
        request.setEnterpriseId(enterpriseId);
        request.setOrgId(orgId);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Builds a wrapper with partners only, leaving roleGroups and roleGroupId unset. It is posted
     * to noGroupSecondSpaceData, which is separate from the grouped data filled by
     * loadSecondSpaces.
     */
    public void loadNoGroupPartners(final boolean selected, final String ancestralId, @NonNull final String spaceId) {
        ListNoGroupPartnerRequest request = new ListNoGroupPartnerRequest(new Response.Listener<List<PartnerBean>>() {
            @Override
            protected void onSuccess(List<PartnerBean> result) {
                SecondSpaceWrapper wrapper = new SecondSpaceWrapper();
                wrapper.selected = selected;
                wrapper.spaceName = lookupSpaceName(spaceId);
                wrapper.ancestralId = ancestralId;
                wrapper.spaceId = spaceId;
                wrapper.partners = result;
                noGroupSecondSpaceData.setValue(wrapper);
            }

            @Override
            protected void onFail(@NonNull NetworkException e) {
                // Here null is posted before the toast is shown, which is the reverse of the other
                // loaders.
                noGroupSecondSpaceData.setValue(null);
                Toast.makeText(getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        request.setSpaceId(spaceId);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 組合roleGroups 跟 partners的請求結果
     *
     * @param selected    勾选状态
     * @param ancestralId 祖先id
     * @param spaceId     空间id
     * @param roleGroupId 职能組id
     */
    public void loadSecondSpaces(final boolean selected, final String ancestralId, @NonNull final String spaceId, @NonNull final String roleGroupId) {
        // zip waits for both requests and combines their first emissions into one wrapper. Since
        // each side maps a failed response to an empty list, one failed call still yields a
        // wrapper. For example, if role groups fail and three partners return, the wrapper holds
        // an empty roleGroups list and three partners.
        secondSpaceDisposables.add(Observable.zip(requestRoleGroups(spaceId, roleGroupId), requestPartners(spaceId, roleGroupId), new BiFunction<List<RoleGroupsBean>, List<PartnerBean>, SecondSpaceWrapper>() {
            @Override
            public SecondSpaceWrapper apply(List<RoleGroupsBean> roleGroupsBeans, List<PartnerBean> partnerBeans) throws Exception {
                SecondSpaceWrapper wrapper = new SecondSpaceWrapper();
                wrapper.selected = selected;
                wrapper.spaceName = lookupSpaceName(spaceId);
                wrapper.ancestralId = ancestralId;
                wrapper.spaceId = spaceId;
                wrapper.roleGroupId = roleGroupId;
                wrapper.roleGroups = roleGroupsBeans;
                wrapper.partners = partnerBeans;
                return wrapper;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SecondSpaceWrapper>() {
            @Override
            public void accept(SecondSpaceWrapper secondSpaceWrapper) {
                // When both lists are empty, the code posts null, the same value used for errors.
                // Observers therefore cannot tell an empty space from a failure. For example, 0
                // role groups and 0 partners gives null, while 0 role groups and 1 partner posts
                // the wrapper.
                if (ListHelper.isEmpty(secondSpaceWrapper.roleGroups) && ListHelper.isEmpty(secondSpaceWrapper.partners)) {
                    groupedSecondSpaceData.setValue(null);
                } else {
                    groupedSecondSpaceData.setValue(secondSpaceWrapper);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Prefers the network error text when there is one and otherwise falls back to the
                // plain exception message. That message may be null.
                String message = throwable instanceof NetworkException
                        ? ((NetworkException) throwable).getErrorMessage() : throwable.getMessage();
                Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                groupedSecondSpaceData.setValue(null);
            }
        }));

    }

    /**
     * Fills the space-name cache before posting the list, so observers that react to spaceListData
     * can already look up names. The query is sent as the request's group id.
     */
    public void loadSpaces(final String query) {
        ListSpaceRequest request = new ListSpaceRequest(new Response.Listener<List<SpaceBean>>() {
            @Override
            protected void onSuccess(List<SpaceBean> result) {
                for (SpaceBean spaceBean : result) {
                    spaceNames.put(spaceBean.getId(), spaceBean.getName());
                }
                spaceListData.setValue(result);
            }

            @Override
            protected void onFail(@NonNull NetworkException e) {
                Toast.makeText(getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                spaceListData.setValue(null);
            }
        });
        request.setGroupId(query);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Records spaceId as the wrapper's ancestralId and spaceName as its title. spaceType is sent
     * as text, so 2 becomes "2", and it is also stored as userType on the result.
     */
    public void loadSpaceOrgs(final String spaceId, final String spaceName, final int spaceType, final String enterpriseId, String orgId, final boolean selected, final boolean isLoadNoDepartment) {
        GetSpaceUserAndOrgRequest request = new GetSpaceUserAndOrgRequest(new Response.Listener<EcoOrgWrapper>() {
            @Override
            protected void onSuccess(EcoOrgWrapper result) {
                result.title = spaceName;
                result.ancestralId = spaceId;
                result.userType = spaceType;
                result.enterpriseId = enterpriseId;
                result.selected = selected;
                result.isLoadNoDepartment = isLoadNoDepartment;
                spaceOrgData.setValue(result);
            }

            @Override
            protected void onFail(@NonNull NetworkException e) {
                Toast.makeText(getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                spaceOrgData.setValue(null);
            }
        });
        request.setEnterpriseId(enterpriseId);
        request.setUserType(String.valueOf(spaceType));
        request.setOrgId(orgId);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * SPACE and LEAGUE tags are removed from the ancestors helper by their own id. All other
     * listed types find a per-ancestor helper through tagData.getAncestralId(). NO_PARTNER clears
     * its helper without passing the tag. Any type not listed here is ignored.
     */
    public void removeTag(EcoTagData tagData) {
        switch (tagData.getType()) {
            case SPACE:
                selectMainHelper.getAncestorsSelectHelper().removeSpace(tagData.getId());
                break;
            case LEAGUE:
                selectMainHelper.getAncestorsSelectHelper().removeLeague(tagData.getId());
                break;
            case USER:
                selectMainHelper.getUserSelectHelper().removeTag(tagData);
                break;
            case PARTNER:
                selectMainHelper.getPartnerSelectHelper(tagData.getAncestralId()).removeTag(tagData);
                break;
            case ROLE_GROUP:
                selectMainHelper.getRoleGroupSelectHelper(tagData.getAncestralId()).removeTag(tagData);
                break;
            case NO_PARTNER:
                selectMainHelper.getNoPartnerSelectHelper(tagData.getAncestralId()).remove();
                break;
            case LEAGUE_ENTERPRISE:
                selectMainHelper.getLeagueEnterpriseSelectHelper(tagData.getAncestralId()).removeTag(tagData);
                break;
            case LEAGUE_ORG:
                selectMainHelper.getLeagueOrgSelectHelper(tagData.getAncestralId()).removeTag(tagData);
                break;
            case SPACE_ORG:
                selectMainHelper.getSpaceOrgSelectHelper(tagData.getAncestralId()).removeTag(tagData);
                break;
        }
    }

    /**
     * Posts an empty list rather than null, so observers can treat the result as a list without a
     * null check.
     */
    public void clearPersonDetails() {
        List<PersonDetail> list = new ArrayList<>();
        personDetailsData.setValue(list);
    }

    /**
     * Delegates to the selection helper, which owns the container.
     */
    public EcoApiDataContainer getDataContainer() {
        return selectMainHelper.getDataContainer();
    }

    public MutableLiveData<EcoTagData> getTagAddedData() {
        return tagAddedData;
    }

    /**
     * Disposing stops pending second-space results from being delivered after the view model is
     * cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        secondSpaceDisposables.dispose();
    }

    public MutableLiveData<SpaceBean> getSelectedSpaceData() {
        return selectedSpaceData;
    }

    public MutableLiveData<LeagueEnterpriseWrapper> getLeagueEnterpriseData() {
        return leagueEnterpriseData;
    }

    public MutableLiveData<List<LeagueBean>> getLeagueListData() {
        return leagueListData;
    }

    public MutableLiveData<SecondSpaceWrapper> getNoGroupSecondSpaceData() {
        return noGroupSecondSpaceData;
    }

    public MutableLiveData<EcoTagData> getTagRemovedData() {
        return tagRemovedData;
    }

    public MutableLiveData<EcoOrgWrapper> getLeagueOrgData() {
        return leagueOrgData;
    }

    public MutableLiveData<SecondSpaceWrapper> getGroupedSecondSpaceData() {
        return groupedSecondSpaceData;
    }

    /**
     * Exposes the helper through its interface type rather than the concrete SelectMainHelper.
     */
    public ISelectMainHelper getSelectMainHelper() {
        return selectMainHelper;
    }

    public MutableLiveData<List<PersonDetail>> getPersonDetailsData() {
        return personDetailsData;
    }

    public MutableLiveData<List<SpaceBean>> getSpaceListData() {
        return spaceListData;
    }

    /**
     * Turns selection-helper callbacks into LiveData updates. It uses setValue, so the callbacks
     * must arrive on the main thread.
     */
    private class MyEcoTagChangedListener implements SelectIdsHelper.OnEcoTagDataChangedListener {
        @Override
        public void onAdd(EcoTagData tagData) {
            YZJLog.debug(TAG, "onAdd: begin");
            // Logs the tag's id and name joined by "|" to trace which selection was added.
            YZJLog.debug(TAG, "onAdd: " + tagData.getId() + "|" + tagData.getName());
            tagAddedData.setValue(tagData);
            YZJLog.debug(TAG, "onAdd: end");
        }

        @Override
        public void onRemove(EcoTagData tagData) {
            YZJLog.debug(TAG, "onRemove: begin");
            // Logs the same id|name form as onAdd, so add and remove traces can be matched.
            YZJLog.debug(TAG, "onRemove: " + tagData.getId() + "|" + tagData.getName());
            tagRemovedData.setValue(tagData);
            YZJLog.debug(TAG, "onRemove: end");
        }
    }

}
