/*
 * Loads a person record for the ids carried by fallbackDetail and emits exactly one value followed
 * by completion: the stored record when the lookup finds one, otherwise fallbackDetail itself.
 */
package com.galvonex.search.all.history;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.router.app.AppRouterManager;
import com.galvonex.cooperation.present.ComUserIds;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.jetbrains.annotations.NotNull;

class NewSearchHistoryAvatar$1 implements ObservableOnSubscribe<PersonDetail> {
    /**
     * Must be assigned before subscription; if it is null, the resulting NullPointerException is
     * caught below and delivered through onError.
     */
    PersonDetail fallbackDetail;

    @Override
    public void subscribe(@NotNull ObservableEmitter<PersonDetail> emitter) throws Exception {
        try {
            ComUserIds comUserIds = fallbackDetail.getComUserIds();
            PersonDetail personDetail;
            personDetail = AppRouterManager.Db.getAppDbService().getPersonDetail(comUserIds);

            if (personDetail != null) {
                emitter.onNext(personDetail);
            } else {
                emitter.onNext(fallbackDetail);
            }
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
