/*
 * Response listener for a CsPubAppModel. It may fill in a service account's person detail before
 * handing the model to the subclass through onAppReady. The lookup runs only when fUseService is 1
 * and both the service id and the event data are non-empty. It first tries the local person store
 * and falls back to a network request, caching any person it finds. onAppReady then runs from the
 * task's onNext. In every other case onAppReady is called straight away.
 */
package com.galvonex.web.request;

import android.text.TextUtils;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.dornemex.eas.eclite.message.PersonIsManagerDetailResponse;
import com.dornemex.eas.eclite.message.PublicAccountRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.alnedex.im.router.zoom.module.common.request.DefaultListener;
import com.galvonex.concurrent.RxTask;
import com.galvonex.web.request.model.CsPubAppModel;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

public abstract class NormalCsPubAppListener extends DefaultListener<CsPubAppModel> {

    @Override
    protected void onSuccess(CsPubAppModel model) {
        super.onSuccess(model);
        String serPubId = model.getfSerPubID();
        if (model.getfUseService() == 1 && !TextUtils.isEmpty(serPubId)
                && !TextUtils.isEmpty(model.getfEventData())) {
            // The lookup runs inside an RxTask built with ofHttp, so in this branch onAppReady is
            // called from the onNext consumer rather than directly.
            RxTask.<String>ofHttp().fromObservable(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    PersonDetail person = XTPersonDataHelper.getInstance().findByIdOrExt(serPubId);
                    // A local store miss triggers a network request; the person stays null if the
                    // response is not ok.
                    if (person == null) {
                        PublicAccountRequest parr = new PublicAccountRequest(serPubId);
                        PersonIsManagerDetailResponse response = new PersonIsManagerDetailResponse();
                        HttpRemoter.request(parr, response);
                        if (response.isOk()) {
                            person = response.getPersonDetail();
                        }
                        // Only a person actually returned by the server is written to the local
                        // store.
                        if (person != null) {
                            XTPersonDataHelper.getInstance().insertOrUpdate(person);
                        }
                    }
                    // Set even when null, so onAppReady still runs with no person detail when the
                    // lookup fails.
                    model.setfSerPubPersonDetail(person);
                    // The emitted empty string is only a signal; the consumer ignores its value.
                    emitter.onNext("");

                    emitter.onComplete();
                }
            }).setOnNext(new Consumer<String>() {
                @Override
                public void accept(String response) throws Exception {
                    onAppReady(model);
                }
            }).subscribe();
        } else {
            onAppReady(model);
        }
    }

    protected abstract void onAppReady(CsPubAppModel appModel);

}
