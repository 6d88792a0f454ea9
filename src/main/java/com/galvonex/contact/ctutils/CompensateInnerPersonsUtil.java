/*
 * Fetches person records from the server and saves them to the local person store through
 * XTPersonDataHelper. compensateAsync runs the batched fetch through an RxTask HTTP pipeline and
 * then posts a CompensatePersonsEvent on the bus. compensateInBatches splits the IDs into chunks
 * of 50 and sends each chunk to fetchAndSavePersons, which picks one of two blocking requests by
 * type. Type 0 looks people up by person ID; any other type uses openIds.
 */
package com.galvonex.contact.ctutils;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.event.CompensatePersonsEvent;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsRequest;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.galvonex.concurrent.RxTask;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.contact.GetUsersDetailByEidAndOpenId;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 内部人员信息补偿方法
 */
public class CompensateInnerPersonsUtil {

    /**
     * volatile pairs with the double-checked locking in getInstance so another thread never sees a
     * partly constructed instance.
     */
    private static volatile CompensateInnerPersonsUtil instance;

    private CompensateInnerPersonsUtil() {
    }

    public static CompensateInnerPersonsUtil getInstance() {
        if (instance == null) {
            synchronized (CompensateInnerPersonsUtil.class) {
                if (instance == null) {
                    instance = new CompensateInnerPersonsUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Each batch makes a blocking network request, so this must run off the main thread. subList
     * slices the input: for 120 IDs the calls get [0,50), [50,100) and [100,120), with the last
     * end clamped to the size. allSucc is overwritten on each pass, so the returned value is the
     * result of the last batch.
     */
    public static boolean compensateInBatches(final List<String> ids, int type) {
        boolean allSucc = true;
        if (ids.size() <= 50) {
            allSucc = fetchAndSavePersons(ids, type);
        } else {
            int took = 0;
            int max = 50;
            while (took < ids.size()) {
                allSucc = fetchAndSavePersons(ids.subList(took, (took + max) > ids.size() ? ids.size() : (took + max)), type);
                took += max;
            }
        }
        return allSucc;
    }

    /**
     * 拉取并保存数据
     *
     * @param ids  需要补偿的人员ID列表
     * @param type 类型
     * @return 是否保存了人员数据
     */
    private static boolean fetchAndSavePersons(final List<String> ids, int type) {
        // do { } while (false) makes a block that break can leave; a null or empty list jumps
        // straight to return false.
        do {
            if (ids == null || ids.isEmpty()) {
                break;
            }

            if (type == 0) {
                JSONArray array = new JSONArray(ids);
                if (array.length() > 0) {
                    PersonsByIdsRequest request = new PersonsByIdsRequest();
                    PersonsByIdsResponse response = new PersonsByIdsResponse();
                    request.ids = array.toString();
                    // The response object is filled by this call and read right after it, so the
                    // request has completed before the next line runs.
                    HttpRemoter.request(request, response);

                    if (response.isOk() && response.personInfos != null) {
                        if (!response.personInfos.isEmpty()) {
                            List<PersonDetail> people = new ArrayList<>();
                            for (PersonInfo p : response.personInfos) {
                                if (p != null) {
                                    // Status 1 is rewritten to 3 only for batches with more than
                                    // one ID; a single-ID lookup keeps its status. The openId path
                                    // below rewrites it regardless of count.
                                    if (ids.size() != 1 && p.status == 1) {
                                        p.status = 3;
                                    }
                                    people.add(p.parserToPerson(null));
                                }
                            }
                            XTPersonDataHelper.getInstance().insertOrUpdateList(people, false);
                            return true;
                        }
                    }
                }
            } else {
                GetUsersDetailByEidAndOpenId request = new GetUsersDetailByEidAndOpenId(null);
                request.setOpenIdsParams(ids);
                Response response = NetManager.getInstance().executeSync(request);
                if (response.isSuccess()) {
                    // The result is cast to JSONObject and read from its data array; if the array
                    // is absent, len stays 0 and the method returns false.
                    JSONObject json = (JSONObject) response.getResult();

                    JSONArray array = json.optJSONArray("data");

                    int len = 0;
                    if (array != null) {
                        len = array.length();
                    }

                    if (len > 0) {
                        List<PersonInfo> ps = new ArrayList<>();

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject tempJson = array.optJSONObject(i);
                            if (tempJson != null) {
                                ps.add(new PersonInfo(tempJson));
                            }
                        }

                        List<PersonDetail> people = new ArrayList<>();
                        for (PersonInfo p : ps) {
                            if (p != null) {
                                if (p.status == 1) {
                                    p.status = 3;
                                }
                                people.add(p.parserToPerson(null));
                            }
                        }

                        XTPersonDataHelper.getInstance().insertOrUpdateList(people, false);
                        return true;
                    }
                }
            }
        } while (false);

        return false;
    }

    public void compensate(List<String> ids) {
        compensateAsync(ids, 0);
    }

    /**
     * 异步调用补偿
     *
     * @param ids
     * @param type :  0 按人员ID查询，其他按openId查询
     */
    public void compensateAsync(final List<String> ids, final int type) {
        // Null or empty input returns before any task is created, so no event is posted.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        RxTask.<Boolean>ofHttp().fromObservable(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                compensateInBatches(ids, type);
                // TRUE is emitted whatever compensateInBatches returned, so the event below is
                // posted after every run that does not throw.
                emitter.onNext(Boolean.TRUE);
                emitter.onComplete();
            }
        }).setOnNext(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean compensateResult) throws Exception {
                if (compensateResult) {
                    BusProvider.post(new CompensatePersonsEvent());
                }
            }
        }).subscribe();
    }

}
