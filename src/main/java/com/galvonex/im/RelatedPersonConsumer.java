/*
 * Refreshes person records from the server in batches and writes them to the local person and
 * related-person tables. Callers pass external persons (eid and openId) or internal person ids to
 * the update methods, which choose an HTTP executor and split the list into batches of 100 or 200.
 * startSync instead re-fetches, in pages of 100, every related person the helper returns for state
 * one. Each request marks its rows first; success stores the parsed persons and sets the rows to
 * 0/0, while failure or an empty reply sets them to 1/100. Per-batch results reach updateImpl, and
 * the accumulated list reaches fallbackUpdateImpl once every person is counted.
 */
package com.galvonex.im;

import android.content.ContentValues;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.dao.XTRelatedPersonDataHelper;
import com.melvenix.android.domain.ResultSynPerson;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.message.UpdatePersonInfoUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RelatedPerson;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.im.group.PersonLoader;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.org.ExtConsumer;
import com.galvonex.org.InnerConsumer;
import com.galvonex.org.PersonUpdateFromWhere;
import com.galvonex.org.PersonUpdateImpl;
import com.galvonex.request.GetChangePersonInfoRequest;
import com.galvonex.request.GetChangePersonInfoStringRequest;
import com.galvonex.request.contact.GetUsersDetailByEidAndOpenId;
import com.galvonex.utils.GsonBuilders;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedPersonConsumer {
    private static final String TAG = "RelatedPersonConsumer";
    /**
     * Published through double-checked locking in getInstance; volatile makes the fully
     * constructed instance visible to threads that skip the lock.
     */
    private static volatile RelatedPersonConsumer instance = null;

    /**
     * Number of external persons per request in takeExtBatches; 250 persons give two batches of
     * 100 and a remainder of 50.
     */
    int extBatchSize = 100;
    /**
     * Number of internal ids per request in takeInnerBatches; 450 ids give two batches of 200 and
     * a remainder of 50.
     */
    int innerBatchSize = 200;

    private RelatedPersonConsumer() {
    }

    public static RelatedPersonConsumer getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (RelatedPersonConsumer.class) {
                if (instance == null) {
                    instance = new RelatedPersonConsumer();
                }
            }
        }
        return instance;
    }

    /**
     * Splits the external persons into full batches of extBatchSize plus one remainder batch and
     * requests them; resultPersons collects every batch's parsed persons for the fallback
     * listener.
     */
    private void takeExtBatches(List<RelatedPerson> persons, ExtConsumer extConsumer) {
        final int count = persons.size() / extBatchSize;
        final int remainder = persons.size() % extBatchSize;
        final List<SynPerson> resultPersons = new ArrayList<>();

        YZJLog.infoWithTag(TAG, "doExtConsume count = " + count + ", remainder = " + remainder);

        // Fewer than extBatchSize persons means one request covers them all, so its callback
        // reports finished directly.
        if (count == 0) {
            doExtRequest(persons, resultPersons0 -> notifyExtFinished(extConsumer, resultPersons, resultPersons0));
            return;
        }

        try {
            // Counts persons whose batch has called back; it is compared with the consumer's list
            // size to decide when the run is finished.
            AtomicInteger affected = new AtomicInteger();
            // ExtRun executes synchronously and runs its callback before returning, so this call
            // walks through every full batch in order, with each batch starting the next from its
            // callback, before the remainder below is requested. A batch that fails or returns no
            // data never calls back, so the full batches after it are not requested.
            extRecursiveRequest(0, persons, count, extConsumer, resultPersons, affected);

            final List<RelatedPerson> remainderPersons;
            if (remainder != 0) {
                // The remainder slice starts right after the last full batch; with 250 persons it
                // covers indices 200 to 250.
                remainderPersons = persons.subList(count * extBatchSize, count * extBatchSize + remainder);
                doExtRequest(remainderPersons, resultPersons0 -> notifyExtProgress(affected, remainderPersons, extConsumer, resultPersons, resultPersons0));
            }

        } catch (Throwable e) {
            YZJLog.error(TAG, e.getMessage());
        }
    }

    /**
     * Used when one request covered the whole list, so the fallback listener is told the run is
     * finished.
     */
    private void notifyExtFinished(ExtConsumer extConsumer, List<SynPerson> resultPersons, List<SynPerson> resultPersons0) {
        dispatchExtResult(resultPersons0, extConsumer, resultPersons, true);
    }

    /**
     * Callback for the remainder batch: it adds the batch size to the shared count and reports
     * finished once the count reaches the consumer's list size, e.g. 200 + 50 = 250 of 250.
     */
    private void notifyExtProgress(AtomicInteger affected, List<RelatedPerson> remainderPersons, ExtConsumer extConsumer, List<SynPerson> resultPersons, List<SynPerson> resultPersons0) {
        dispatchExtResult(resultPersons0, extConsumer, resultPersons, affected.addAndGet(remainderPersons.size()) >= extConsumer.getPersons().size());
    }

    /**
     * Writes 2 and 0 to the given persons' related-person rows before anything else, even when the
     * list is empty, and then runs one synchronous request for them.
     */
    private void doExtRequest(List<RelatedPerson> needUpdateRelatedPersons, ExtRequestCallback callback) {
        XTRelatedPersonDataHelper.getInstance().insertOrUpdateByRelatedPersons(needUpdateRelatedPersons, 2, 0);

        if (!needUpdateRelatedPersons.isEmpty()) {
            YZJLog.debug(TAG, "doExtRequest");
            GetUsersDetailByEidAndOpenId request = new GetUsersDetailByEidAndOpenId(null);
            request.setPersonParams(needUpdateRelatedPersons);

            // setParams must run before execute so that ExtRun can mark these rows and reach the
            // callback.
            ExtRun extRun = new ExtRun(request);
            extRun.setParams(needUpdateRelatedPersons, callback);
            extRun.execute();
        }
    }

    /**
     * Requests full batch number start, covering indices start*extBatchSize up to
     * start*extBatchSize+extBatchSize; with start 1 and a size of 100 that is 100 to 200. The next
     * batch is started only from this batch's callback.
     */
    private void extRecursiveRequest(int start, List<RelatedPerson> persons, int count, ExtConsumer extConsumer, List<SynPerson> resultPersons, AtomicInteger affected) {
        YZJLog.infoWithTag(TAG, "extRecursiveRequest start = " + start + ", count = " + count);
        List<RelatedPerson> remainderPersons = persons.subList(start * extBatchSize, start * extBatchSize + extBatchSize);

        doExtRequest(remainderPersons, resultPersons0 -> extBatchDone(affected, remainderPersons, extConsumer, resultPersons, start, count, persons, resultPersons0));
    }

    /**
     * Forwards one full batch's result, e.g. 100 of 250 counted is not finished, then starts the
     * next full batch; start < count - 1 stops after the last one, so with count 2 only start 0
     * chains on to start 1.
     */
    private void extBatchDone(AtomicInteger affected, List<RelatedPerson> remainderPersons, ExtConsumer extConsumer, List<SynPerson> resultPersons, int start, int count, List<RelatedPerson> persons, List<SynPerson> resultPersons0) {
        dispatchExtResult(resultPersons0, extConsumer, resultPersons, affected.addAndGet(remainderPersons.size()) >= extConsumer.getPersons().size());
        if (start < count - 1) {
            extRecursiveRequest(start + 1, persons, count, extConsumer, resultPersons, affected);
        }
    }

    /**
     * Appends the batch result to the accumulated list first, so the result is kept even when no
     * listener is set. updateImpl receives each batch on its own; fallbackUpdateImpl receives the
     * whole accumulated list, and only on the call where finished is true.
     */
    private void dispatchExtResult(List<SynPerson> resultPersons0, ExtConsumer extConsumer, List<SynPerson> resultPersons, boolean finished) {
        if (extConsumer == null) {
            YZJLog.debugDefault("extConsumer is null");
            return;
        }

        if (resultPersons0 != null && resultPersons != null) {
            resultPersons.addAll(resultPersons0);
        }

        // Nothing is notified when neither listener is set, but the batch has already been added
        // above.
        if (extConsumer.getUpdateImpl() == null && extConsumer.getFallbackUpdateImpl() == null) {
            return;
        }

        if (extConsumer.getUpdateImpl() != null) {
            extConsumer.getUpdateImpl().onPersonsUpdated(resultPersons0);
        }
        if (resultPersons != null && finished) {
            if (extConsumer.getFallbackUpdateImpl() != null) {
                extConsumer.getFallbackUpdateImpl().onPersonsUpdated(resultPersons);
            }
        }
    }

    /**
     * Uses the same batching as takeExtBatches, but for internal ids with innerBatchSize. InnerRun
     * enqueues its request and calls back later, so the remainder batch is sent right after the
     * first full batch is queued and may finish before the later full batches.
     */
    private void takeInnerBatches(List<String> ids, InnerConsumer innerConsumer) {
        final int count = ids.size() / innerBatchSize;
        final int remainder = ids.size() % innerBatchSize;
        final List<SynPerson> resultPersons = new ArrayList<>();

        YZJLog.infoWithTag(TAG, "doInnerConsume count = " + count + ", remainder = " + remainder);

        // Fewer than innerBatchSize ids go out in one request whose callback reports finished.
        if (count == 0) {
            doInnerRequest(ids, resultPersons0 -> notifyInnerFinished(innerConsumer, resultPersons, resultPersons0));
            return;
        }

        try {
            // Shared across callbacks that arrive after this method returns, so the finished check
            // depends only on the total count and not on which batch arrives last.
            AtomicInteger affected = new AtomicInteger();
            innerRecursiveRequest(0, ids, count, innerConsumer, resultPersons, affected);

            final List<String> remainderIds;
            if (remainder != 0) {
                YZJLog.infoWithTag(TAG, "doInnerConsume begin =  " + (count * innerBatchSize) + ", end = " + (count * innerBatchSize + remainder));
                // With 450 ids and batches of 200, this slice covers indices 400 to 450.
                remainderIds = ids.subList(count * innerBatchSize, count * innerBatchSize + remainder);
                doInnerRequest(remainderIds, resultPersons0 -> notifyInnerProgress(affected, remainderIds, innerConsumer, resultPersons, resultPersons0));
            }

        } catch (Throwable e) {
            YZJLog.error(TAG, e.getMessage());
        }
    }

    private void notifyInnerFinished(InnerConsumer innerConsumer, List<SynPerson> resultPersons, List<SynPerson> resultPersons0) {
        dispatchInnerResult(resultPersons0, innerConsumer, resultPersons, true);
    }

    /**
     * Remainder callback: it counts its ids and reports finished when the total reaches the
     * consumer's id count, whether it arrives before or after the full batches.
     */
    private void notifyInnerProgress(AtomicInteger affected, List<String> remainderIds, InnerConsumer innerConsumer, List<SynPerson> resultPersons, List<SynPerson> resultPersons0) {
        dispatchInnerResult(resultPersons0, innerConsumer, resultPersons, affected.addAndGet(remainderIds.size()) >= innerConsumer.getIds().size());
    }

    /**
     * Writes 2 and 0 to the ids' related-person rows, even for an empty list, then queues one
     * request; the callback runs only if the response parses to a non-empty person list.
     */
    private void doInnerRequest(List<String> needUpdatePersonIds, InnerRequestCallback callback) {
        XTRelatedPersonDataHelper.getInstance().insertOrUpdateByPersonIds(needUpdatePersonIds, 2, 0);

        if (!needUpdatePersonIds.isEmpty()) {
            YZJLog.debug(TAG, "doInnerRequest");
            GetChangePersonInfoStringRequest request = new GetChangePersonInfoStringRequest(needUpdatePersonIds, null);

            InnerRun innerRun = new InnerRun(request);
            innerRun.setParams(needUpdatePersonIds, callback);
            innerRun.execute();
        }
    }

    /**
     * Queues full batch number start. The following batch is queued from this batch's callback, so
     * full batches run one after another while the remainder runs alongside them.
     */
    private void innerRecursiveRequest(int start, List<String> ids, int count, InnerConsumer innerConsumer, List<SynPerson> resultPersons, AtomicInteger affected) {
        YZJLog.infoWithTag(TAG, "innerRecursiveRequest start = " + start + ", count = " + count);

        List<String> remainderIds = ids.subList(
                start * innerBatchSize,
                start * innerBatchSize + innerBatchSize
        );

        doInnerRequest(remainderIds, resultPersons0 -> innerBatchDone(affected, remainderIds, innerConsumer, resultPersons, start, count, ids, resultPersons0));
    }

    /**
     * Forwards one full batch, then queues the next one until start reaches count - 1.
     */
    private void innerBatchDone(AtomicInteger affected, List<String> remainderIds, InnerConsumer innerConsumer, List<SynPerson> resultPersons, int start, int count, List<String> ids, List<SynPerson> resultPersons0) {
        dispatchInnerResult(resultPersons0, innerConsumer, resultPersons, affected.addAndGet(remainderIds.size()) >= innerConsumer.getIds().size());
        if (start < count - 1) {
            innerRecursiveRequest(start + 1, ids, count, innerConsumer, resultPersons, affected);
        }
    }

    /**
     * Mirrors dispatchExtResult: every batch is added to the accumulated list, updateImpl gets
     * each batch, and fallbackUpdateImpl gets the whole list when finished.
     */
    private void dispatchInnerResult(List<SynPerson> resultPersons0, InnerConsumer innerConsumer, List<SynPerson> resultPersons, boolean finished) {
        if (innerConsumer == null) {
            YZJLog.debugDefault("innerConsumer is null");
            return;
        }

        if (resultPersons != null && resultPersons0 != null) {
            resultPersons.addAll(resultPersons0);
        }
        if (innerConsumer.getUpdateImpl() == null && innerConsumer.getFallbackUpdateImpl() == null) {
            return;
        }
        if (innerConsumer.getUpdateImpl() != null) {
            innerConsumer.getUpdateImpl().onPersonsUpdated(resultPersons0);
        }
        if (resultPersons != null && finished) {
            if (innerConsumer.getFallbackUpdateImpl() != null) {
                innerConsumer.getFallbackUpdateImpl().onPersonsUpdated(resultPersons);
            }
        }
    }

    /**
     * Returns at once; the full sync runs on the slow database executor and submits its HTTP
     * requests from there.
     */
    public void startSync() {
        OCDThreadUtils.INSTANCE.getDbSlowExecutorService().submit(this::syncAllRelatedPersons);
    }

    /**
     * Reads the related persons the helper returns with state one and processes them in pages of
     * 100, sending up to three requests per page. dirty is set when a page runs past the end of
     * the list, and the loop stops after that page. For example, 250 persons give pages of 100,
     * 100 and 50, while exactly 200 give two full pages and then an empty page that ends the loop;
     * an empty list ends it on the first page.
     */
    private void syncAllRelatedPersons() {
        List<RelatedPerson> relatedPersons = XTRelatedPersonDataHelper.getInstance().getPersonsWithStateOne();
        boolean dirty = false;
        for (int s = 0; s < Integer.MAX_VALUE; s++) {
            List<RelatedPerson> selected = new ArrayList<>();
            for (int m = 0; m < 100; m++) {
                int index = s * 100 + m;
                if (index >= relatedPersons.size()) {
                    dirty = true;
                    break;
                }
                selected.add(relatedPersons.get(index));
            }
            if (selected.isEmpty()) {
                if (dirty) {
                    break;
                }
                continue;
            }
            // Writes 2 and 0 to the page's existing rows before its requests are sent.
            XTRelatedPersonDataHelper.getInstance().updateExistingByRelatedPersons(selected, 2, 0);
            List<RelatedPerson> selfExtPersons = new ArrayList<>();
            List<RelatedPerson> extPersons = new ArrayList<>();
            List<String> innerIds = new ArrayList<>();
            for (RelatedPerson selectedPerson : selected) {
                // Only personId, eid and openId are copied into the object that is handed to the
                // request builders and later marked by XRun.
                RelatedPerson relatedPerson = new RelatedPerson();
                relatedPerson.personId = selectedPerson.personId;
                relatedPerson.eid = selectedPerson.eid;
                relatedPerson.openId = selectedPerson.openId;
                // Persons with both openId and eid are fetched by eid and openId, split by whether
                // their eid matches the current user's open_eid; all other persons are fetched by
                // person id.
                if (relatedPerson.haveOpenIdAndEid()) {
                    if (Me.get().open_eid.equals(selectedPerson.eid)) {
                        selfExtPersons.add(relatedPerson);
                    } else {
                        extPersons.add(relatedPerson);
                    }
                } else {
                    innerIds.add(relatedPerson.personId);
                }
            }
            // Each non-empty group becomes one XRun on the HTTP executor; the notify flag is true
            // only for the group with other eids and is passed on to bulkUpdatePersons.
            ExecutorService executorService = OCDThreadUtils.INSTANCE.getHttpExecutorService();
            if (!selfExtPersons.isEmpty()) {
                YZJLog.debugDefault("doConsume openid eid");
                GetUsersDetailByEidAndOpenId request = new GetUsersDetailByEidAndOpenId(null);
                request.setPersonParams(selfExtPersons);
                XRun run = new XRun(request);
                run.setExtPersons(selfExtPersons, false);
                executorService.submit(run);
            }
            if (!extPersons.isEmpty()) {
                YZJLog.debugDefault("doConsume openid eid");
                GetUsersDetailByEidAndOpenId request = new GetUsersDetailByEidAndOpenId(null);
                request.setPersonParams(extPersons);
                XRun run = new XRun(request);
                run.setExtPersons(extPersons, true);
                executorService.submit(run);
            }
            if (!innerIds.isEmpty()) {
                YZJLog.debugDefault("doConsume personId");
                GetChangePersonInfoRequest request = new GetChangePersonInfoRequest(innerIds, null);
                XRun run = new XRun(request);
                run.setInnerIds(innerIds, false);
                executorService.submit(run);
            }
            // A page that reached the end of the list is the last one.
            if (dirty) {
                break;
            }
        }
    }

    /**
     * Ignores a null consumer or an empty list, then runs the batching on an HTTP executor.
     */
    private void doExtConsume(ExtConsumer extConsumer) {
        if (extConsumer == null) {
            YZJLog.infoWithTag(TAG, "doExtConsume extConsumer = null");
            return;
        }
        final List<RelatedPerson> persons = extConsumer.getPersons();
        if (persons == null || persons.isEmpty()) {
            return;
        }
        OCDThreadUtils threadUtils = OCDThreadUtils.INSTANCE;
        ExecutorService service = threadUtils.getHttpExecutorService();
        // The slow HTTP executor is used when fromWhere is set and reports slow, or when both
        // updateImpl and fallbackUpdateImpl are set; && binds tighter than ||, so the second part
        // acts as one condition.
        if ((extConsumer.getFromWhere() != null && extConsumer.getFromWhere().isSlow()) || extConsumer.getUpdateImpl() != null && extConsumer.getFallbackUpdateImpl() != null) {
            service = threadUtils.getHttpSlowExecutorService();
        }
        service.submit(() -> takeExtBatches(persons, extConsumer));
    }

    /**
     * Works like doExtConsume for internal ids. fromWhere must be non-null, since isSlow is called
     * on it directly, and the slow executor is chosen when it is slow or when neither listener is
     * set.
     */
    private void doInnerConsume(InnerConsumer innerConsumer) {
        if (innerConsumer == null) {
            YZJLog.infoWithTag(TAG, "doInnerConsume innerConsumer = null");
            return;
        }
        final List<String> ids = innerConsumer.getIds();
        if (ids == null || ids.isEmpty()) {
            return;
        }
        ExecutorService service = OCDThreadUtils.INSTANCE.getHttpExecutorService();
        final PersonUpdateFromWhere fromWhere = innerConsumer.getFromWhere();
        if (fromWhere.isSlow() || innerConsumer.getUpdateImpl() == null && innerConsumer.getFallbackUpdateImpl() == null) {
            service = OCDThreadUtils.INSTANCE.getHttpSlowExecutorService();
        }
        service.submit(() -> takeInnerBatches(ids, innerConsumer));
    }

    /**
     * Entry point for external persons; it returns after submitting, and the listeners are called
     * later from the executor thread.
     */
    public void updateExtPersons(List<RelatedPerson> needUpdateRelatedPersons, PersonUpdateImpl updateImpl, PersonUpdateImpl fallbackUpdateImpl, PersonUpdateFromWhere fromWhere) {
        doExtConsume(new ExtConsumer(needUpdateRelatedPersons, updateImpl, fallbackUpdateImpl, fromWhere));
    }

    /**
     * Entry point for internal ids; it returns after submitting, and the listeners are called from
     * the queued requests' callbacks.
     */
    public void updateInnerPersons(List<String> ids, PersonUpdateImpl updateImpl, PersonUpdateImpl fallbackUpdateImpl, PersonUpdateFromWhere fromWhere) {
        doInnerConsume(new InnerConsumer(ids, updateImpl, fallbackUpdateImpl, fromWhere));
    }

    /**
     * Lets the static nested runners log under the outer class's tag.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Called by ExtRun only after a successful response with a non-empty data array, with the
     * persons parsed from it.
     */
    interface ExtRequestCallback {
        void onResult(List<SynPerson> persons);
    }

    /**
     * Called by InnerRun only when the response parses to a non-empty person list.
     */
    interface InnerRequestCallback {
        void onResult(List<SynPerson> persons);
    }

    /**
     * Runs one external-person request synchronously on the caller's thread; setParams must be
     * called first so the rows can be marked and the callback reached.
     */
    static class ExtRun {
        private final Request<JSONObject> request;
        private ExtRequestCallback callback;
        private List<RelatedPerson> persons;

        ExtRun(Request<JSONObject> request) {
            this.request = request;
        }

        /**
         * Writes 1 and 100 to the batch's related-person rows after a failed or empty response.
         */
        private void markPending() {
            XTRelatedPersonDataHelper.getInstance().updateExistingByRelatedPersons(persons, 1, 100);
        }

        public void execute() {
            Response<JSONObject> response = NetManager.getInstance().executeSync(request);
            if (!response.isSuccess()) {
                markPending();
                return;
            }

            JSONObject result = response.getResult();
            JSONArray dataJson = null;
            try {
                // A missing or non-array data field leaves dataJson null, and it is then handled
                // as an empty reply.
                dataJson = result.getJSONArray("data");
            } catch (JSONException ignored) {
            }
            if (dataJson == null || dataJson.length() <= 0) {
                markPending();
                return;
            }
            List<SynPerson> extPersonList = new ArrayList<>();
            List<ContentValues> contentValuesList = new ArrayList<>();
            // Each element is parsed, put into PersonLoader and converted to ContentValues. An
            // element that fails is logged and skipped, so the callback list can be shorter than
            // the response.
            for (int i = 0; i < dataJson.length(); i++) {
                try {
                    String jsonStr = dataJson.getJSONObject(i).toString();
                    SynPerson syncPerson = GsonBuilders.getSyncPersonGson().fromJson(jsonStr, SynPerson.class);
                    extPersonList.add(syncPerson);
                    PersonLoader.INSTANCE.updatePerson(syncPerson);
                    contentValuesList.add(syncPerson.toCotentValues(true));
                } catch (Exception e) {
                    YZJLog.error(getTag(), e.getMessage());
                }
            }
            YZJLog.debug(getTag(), "extPersonList.size() = " + extPersonList.size());
            // All parsed persons are stored in one bulk update before the rows are set to 0 and 0
            // and the callback runs.
            XTPersonDataHelper.getInstance().bulkUpdatePersons(contentValuesList, true, true, true);
            if (persons != null) {
                XTRelatedPersonDataHelper.getInstance().updateExistingByRelatedPersons(persons, 0, 0);
            }
            OppoGroupExtOrgFlagConsumer.getInstance().scheduleConsume("related person updated");
            if (callback != null) {
                callback.onResult(extPersonList);
            }
        }

        public void setParams(List<RelatedPerson> needUpdateRelatedPersons, ExtRequestCallback callback) {
            this.persons = needUpdateRelatedPersons;
            this.callback = callback;
        }
    }

    /**
     * Runs one internal-person request asynchronously through NetManager.enqueue, with results
     * arriving in the listener; setParams must be called before execute.
     */
    static class InnerRun {
        private final GetChangePersonInfoStringRequest request;
        private List<String> ids;
        private InnerRequestCallback callback;

        InnerRun(GetChangePersonInfoStringRequest request) {
            this.request = request;
        }

        private void markPending() {
            XTRelatedPersonDataHelper.getInstance().updateByPersonIds(ids, 1, 100);
        }

        public void execute() {
            // The listener is attached before the request is queued, because the request is handed
            // off right after.
            request.setRequestListener(new GetChangePersonInfoStringRequest.RelatedPersonRequestListener() {
                @Override
                public void onFailure(String failMsg) {
                    markPending();
                }

                @Override
                public void onSuccess(String msg) {
                    try {
                        // The whole response string is parsed as one ResultSynPerson; a null
                        // result or an empty list is handled like a failure.
                        ResultSynPerson result = GsonBuilders.getSyncPersonGson().fromJson(msg, ResultSynPerson.class);
                        if (result == null || result.list == null || result.list.isEmpty()) {
                            markPending();
                            return;
                        }
                        List<SynPerson> innerPersonList = new ArrayList<>();
                        List<ContentValues> contentValuesList = new ArrayList<>();
                        for (int i = 0; i < result.list.size(); i++) {
                            SynPerson person = result.list.get(i);
                            innerPersonList.add(person);
                            // When the returned person is the current user, the user's own info is
                            // updated and an avatar change event is posted.
                            if (Me.get().id.equals(person.id)) {
                                //更新自己的个人信息
                                UpdatePersonInfoUtil.updateOwnInfo(person);
                                // 更新头像通知
                                BusProvider.post(new AvatarChangeEvent());
                            }
                            PersonLoader.INSTANCE.updatePerson(person);
                            contentValuesList.add(person.toCotentValues(true));
                        }
                        YZJLog.debug(getTag(), "innerPersonList.size() = " + innerPersonList.size());
                        XTPersonDataHelper.getInstance().bulkUpdatePersons(contentValuesList, true, false, true);
                        XTRelatedPersonDataHelper.getInstance().updateByPersonIds(ids, 0, 0);
                        OppoGroupExtOrgFlagConsumer.getInstance().scheduleConsume("related person updated");
                        if (callback != null) {
                            callback.onResult(innerPersonList);
                        }
                    } catch (Exception e) {
                        // Any exception in this block is logged and the ids are set back to 1 and
                        // 100; this includes one thrown by the callback after the rows were
                        // already set to 0 and 0.
                        YZJLog.error(getTag(), "IOException");
                        markPending();
                    }
                }
            });

            NetManager.getInstance().enqueue(request);
        }

        public void setParams(List<String> needUpdatePersonIds, InnerRequestCallback callback) {
            this.ids = needUpdatePersonIds;
            this.callback = callback;
        }
    }

    /**
     * Runnable used by syncAllRelatedPersons. It holds either external persons or internal ids,
     * and the setter that was called decides which response array is read and which rows are
     * marked.
     */
    static class XRun implements Runnable {
        private final Request<JSONObject> request;
        private List<String> ids;
        private List<RelatedPerson> persons;
        /**
         * Passed as the third argument of bulkUpdatePersons; it is set by whichever setter ran
         * last.
         */
        boolean notify;

        XRun(Request<JSONObject> request) {
            this.request = request;
        }

        private void markPending() {
            markState(1, 100);
        }

        /**
         * Updates whichever list was set, by person id or by related person; when neither list is
         * set, nothing is written.
         */
        private void markState(int state, int priority) {
            if (ids != null) {
                XTRelatedPersonDataHelper.getInstance().updateByPersonIds(ids, state, priority);
            }
            if (persons != null) {
                XTRelatedPersonDataHelper.getInstance().updateExistingByRelatedPersons(persons, state, priority);
            }
        }

        public void setInnerIds(List<String> ids, boolean notify) {
            this.ids = ids;
            this.notify = notify;
        }

        public void setExtPersons(List<RelatedPerson> persons, boolean notify) {
            this.persons = persons;
            this.notify = notify;
        }

        @Override
        public void run() {
            Response<JSONObject> response = NetManager.getInstance().executeSync(request);
            if (!response.isSuccess()) {
                markPending();
                return;
            }

            JSONObject result = response.getResult();
            JSONArray dataJson = null;
            try {
                // External requests answer under data and internal ones under list; a missing
                // field is treated as an empty reply.
                if (persons != null) {
                    dataJson = result.getJSONArray("data");
                } else if (ids != null) {
                    dataJson = result.getJSONArray("list");
                }
            } catch (JSONException ignored) {
            }
            if (dataJson == null || dataJson.length() <= 0) {
                markPending();
                return;
            }
            List<ContentValues> contentValuesList = new ArrayList<>();
            for (int i = 0; i < dataJson.length(); i++) {
                // Elements that fail to parse are skipped without logging.
                try {
                    String jsonStr = dataJson.getJSONObject(i).toString();
                    SynPerson person = GsonBuilders.getSyncPersonGson().fromJson(jsonStr, SynPerson.class);
                    if (Me.get().id.equals(person.id)) {
                        //更新自己的个人信息
                        UpdatePersonInfoUtil.updateOwnInfo(person);
                        // 更新头像通知
                        BusProvider.post(new AvatarChangeEvent());
                    }
                    PersonLoader.INSTANCE.updatePerson(person);
                    contentValuesList.add(person.toCotentValues(true));
                } catch (Exception ignored) {
                }
            }
            XTPersonDataHelper.getInstance().bulkUpdatePersons(contentValuesList, true, notify, true);
            // Rows are set to 0 and 0 even if every element was skipped, because only a non-empty
            // reply gets this far.
            markState(0, 0);
            OppoGroupExtOrgFlagConsumer.getInstance().scheduleConsume("related person updated");
        }
    }
}
