/*
 * Reports a group's member count to the meeting module asynchronously. The cached group is loaded
 * on the database scheduler, and the count reaches the callback on the main thread. For example, a
 * group with 12 participant ids reports 12.
 */
package com.galvonex.meeting.module.common;

import android.annotation.SuppressLint;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.alnedex.im.router.zoom.module.common.init.IGroupPersonSize;
import com.galvonex.concurrent.OCDSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class GroupPersonSizeImpl implements IGroupPersonSize {

    /**
     * The Disposable returned by subscribe is not kept; the lint warning for that is suppressed.
     */
    @SuppressLint("CheckResult")
    @Override
    public void get(String groupId, OnSizeCallback callback) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                Group group = Cache.loadGroupById(groupId);
                // A missing group or missing participant list yields Integer.MAX_VALUE rather than
                // zero, so a caller comparing against a limit treats an unknown size as too large.
                if (group != null
                        && group.newParticipantIds != null) {
                    emitter.onNext(group.newParticipantIds.size());
                } else {
                    emitter.onNext(Integer.MAX_VALUE);
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(OCDSchedulers.getDbScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer i) throws Exception {
                        callback.onSuccess(i);
                    }
                });
    }
}
