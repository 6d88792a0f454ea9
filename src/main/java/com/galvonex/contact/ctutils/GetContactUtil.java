/*
 * Loads one page of an organization's persons and the full list of its child organizations in
 * parallel, then hands the combined result to a callback on the main thread. fetchAllOrgs blocks
 * while it walks the paged org request, so loadOrgPersons wraps it in an Observable on the HTTP
 * scheduler and zips it with the person request. The returned Disposable unsubscribes from both
 * sources and stops the callback.
 */
package com.galvonex.contact.ctutils;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.contact.domain.ContactOrgInfo;
import com.galvonex.contact.request.ContactOrgsRequest;
import com.galvonex.contact.request.ContactUsersRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class GetContactUtil {


    static ArrayList getAllOrgs(String networkId) {
        return fetchAllOrgs(networkId);
    }

    /**
     * Pages from 1 upward and appends each page's orgInfos until a request fails, returns no
     * result, or the pages cover the total. Example: a total of 120 stops after page 3, since 120
     * <= 150. A failure on page 2 returns page 1's rows and raises no error.
     */
    private static ArrayList<OrgInfo> fetchAllOrgs(String networkId) {
        ArrayList<OrgInfo> result = new ArrayList<>();
        int page = 1;

        while (true) {
            ContactOrgsRequest request = new ContactOrgsRequest(networkId, null);
            request.pageNumber = page;

            Response<ContactOrgInfo> response = NetManager.getInstance().executeSync(request);
            if (!(response != null && response.isSuccess())) break;

            ContactOrgInfo info = response.getResult();
            if (info == null) break;

            // 收集当前页
            ArrayList<OrgInfo> oneRoot;
            if ((oneRoot = info.orgInfos) != null && oneRoot.size() > 0) {
                result.addAll(info.orgInfos);
            }
            // 每页 50 条，已全部取完则结束
            if (info.total <= page * 50) {
                break;
            }
            page++;
        }
        return result;
    }

    public interface Contacts {
        void onSuccess(OrgPeronsResponse per);

        void onError(Throwable throwable);
    }

    /**
     * The page number goes to the person request only; the org list is always fetched in full. If
     * either source errors, onError is called once and onSuccess is not.
     */
    public static Disposable loadOrgPersons(String networkId, int page,
                                            Contacts contacts) {
        final Observable<Response<ContactOrgInfo>> netReq = NetManager.getInstance()
                .observe(new ContactUsersRequest(networkId, page, null));
        // The emitter never calls onComplete, but each source emits once, so zip still gets its
        // single pair. An exception thrown by getAllOrgs is passed to onError.
        final Observable<ArrayList<OrgInfo>> obshttp = Observable.create(new ObservableOnSubscribe<ArrayList<OrgInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<OrgInfo>> emitter) throws Exception {
                ArrayList<OrgInfo> orgInfos = GetContactUtil.getAllOrgs(networkId);
                emitter.onNext(orgInfos);
            }
        }).subscribeOn(OCDSchedulers.getHttpScheduler());

        // zip pairs the first emission of each source, so the combiner runs only after both
        // requests have answered.
        return Observable.zip(netReq, obshttp, new BiFunction<Response<ContactOrgInfo>, ArrayList<OrgInfo>, OrgPeronsResponse>() {
            @Override
            public OrgPeronsResponse apply(Response<ContactOrgInfo> response, ArrayList<OrgInfo> arrayList) throws Exception {
                OrgPeronsResponse orgPeronsResponse = new OrgPeronsResponse();
                // memberPersons and allPersons get the same list. A null result from the person
                // request throws here, and that exception reaches contacts.onError.
                orgPeronsResponse.memberPersons = response.getResult().orgInfos;
                orgPeronsResponse.allPersons = response.getResult().orgInfos;

                orgPeronsResponse.children = arrayList;
                orgPeronsResponse.personPageNum = response.getResult().pageNum;
                orgPeronsResponse.hasMorePerson = response.getResult().hasMore;
                return orgPeronsResponse;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<OrgPeronsResponse>() {
            @Override
            public void accept(OrgPeronsResponse orgPeronsResponse) throws Exception {
                contacts.onSuccess(orgPeronsResponse);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                contacts.onError(throwable);
            }
        });
    }
}
