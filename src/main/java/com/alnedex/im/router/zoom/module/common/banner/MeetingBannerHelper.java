/*
 * Builds the meeting banner from the tips that MeetingCommonHelper supplies and posts it on the
 * event bus. refresh() feeds a throttled main-thread stream, which calls realRefresh() to merge
 * tip items off the main thread. tipMap keeps the last good tip of each type as a fallback, and
 * lastCount and lastYzjRoomId let setRoomEnd() clear a banner that shows a single room.
 */
package com.alnedex.im.router.zoom.module.common.banner;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.BusProvider;
import com.alnedex.im.router.zoom.BizMeetingRouterManager;
import com.alnedex.im.router.zoom.module.common.init.MeetingCommonHelper;
import com.alnedex.im.router.zoom.module.common.init.biz.ITip;
import com.galvonex.concurrent.RxTask;
import com.galvonex.logsdk.YZJLog;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MeetingBannerHelper {

    private static final String TAG = "MeetingBannerHelper";

    private static MeetingBannerHelper instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static MeetingBannerHelper getInstance() {
        if (instance == null) {
            instance = new MeetingBannerHelper();
        }
        return instance;
    }

    /**
     * Item count and room id from the latest realRefresh(). They are written under this object's
     * lock and read by setRoomEnd().
     */
    private int lastCount = 0;
    private String lastYzjRoomId;

    private Emitter<Boolean> mPageEmitter;
    private boolean refreshAfterInit = false;

    private Map<Integer, ITip.Tip> tipMap = Collections.synchronizedMap(new HashMap<>());

    @SuppressLint("CheckResult")
    private MeetingBannerHelper() {
        // The subscription runs on the main thread, so mPageEmitter can be set after the
        // constructor returns. A refresh requested before then is replayed here once.
        Observable.<Boolean>create(emitter -> {
            mPageEmitter = emitter;
            if (refreshAfterInit) {
                mPageEmitter.onNext(true);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(1 * 1000, TimeUnit.MILLISECONDS)
                .subscribe(aBoolean -> {
                    // Only the first request in each one-second window gets through. Requests at 0
                    // ms, 400 ms and 1200 ms run realRefresh() twice, at 0 and 1200 ms.
                    realRefresh();
                });
    }

    public void clear() {
        // After this, a failed fetch has no cached tip, so that type adds no items.
        tipMap.clear();
    }

    @SuppressLint("CheckResult")
    public void refresh() {
        // Without saved credentials the request is dropped, not deferred.
        if (RuntimeConfig.hasSavedCredentials()) {
            if (mPageEmitter != null) {
                mPageEmitter.onNext(true);
            } else {
                refreshAfterInit = true;
            }
        }
    }

    public synchronized void setRoomEnd(String yzjRoomId) {
        // Acts only when the latest result had exactly one item for this same room.
        // TextUtils.equals treats two nulls as equal.
        if (lastCount == 1 && TextUtils.equals(lastYzjRoomId, yzjRoomId)) {
            lastCount = 0;
            lastYzjRoomId = null;
            BusProvider.getBus().post(new EmptyMeetingBanner());
        }
    }

    @SuppressLint("CheckResult")
    private void realRefresh() {
        RxTask.ofIo()
                .fromObservable(emitter -> {
                    List items = new ArrayList<>();
                    AbsBanner yzjBanner = null;
                    String roomId = null;
                    for (ITip iTip : MeetingCommonHelper.getInstance().getTips()) {
                        ITip.Tip tip = iTip.getTip();
                        if (tip == null || tip.isError()) {
                            // fall back to the last successful tip of this type
                            if (tipMap.containsKey(iTip.getType())) {
                                tip = tipMap.get(iTip.getType());
                                YZJLog.error(TAG, "realRefresh: " + iTip.getType() + " 接口访问失败，恢复为上次成功的数据");
                            } else {
                                YZJLog.error(TAG, "realRefresh: " + iTip.getType() + " 接口访问失败，上一次的也是失败");
                            }
                        } else {
                            tipMap.put(iTip.getType(), tip);
                            YZJLog.error(TAG, "realRefresh: " + iTip.getType() + " 接口访问成功");

                        }
                        // A tip that is still null after the fallback, or is empty, adds no items
                        // and supplies no banner.
                        if (tip == null || tip.isEmpty()) {
                            continue;
                        }
                        if (yzjBanner == null) {
                            yzjBanner = tip.getMeetingBanner();
                            roomId = tip.getMeetingBanner().getRoomId();
                        }
                        items.addAll(tip.getAbsMeetingItems());
                    }

                    // For example, tips with one and two items give a count of 3, which takes the
                    // combined-banner path.
                    int count = items.size();
                    // State is recorded before anything is emitted, so setRoomEnd() matches this
                    // result even if no banner gets posted.
                    synchronized (MeetingBannerHelper.this) {
                        lastCount = count;
                        lastYzjRoomId = roomId;
                    }
                    if (count == 0) {
                        emitter.onNext(new EmptyMeetingBanner());
                        emitter.onComplete();
                        return;
                    }
                    if (count == 1) {
                        // a single item is shown with the first tip's own banner
                        if (yzjBanner == null) {
                            emitter.onNext(new EmptyMeetingBanner());
                            emitter.onComplete();
                            return;
                        }
                        emitter.onNext(yzjBanner);
                        emitter.onComplete();
                        return;
                    }
                    AbsBanner absBanner = BizMeetingRouterManager.Companion.getMeetingHelperRouterService().newMultiMeetingBanner(items);
                    // When the router returns null, nothing is emitted or posted for this refresh.
                    if (absBanner != null) {
                        emitter.onNext(absBanner);
                    }
                    emitter.onComplete();
                })
                .setOnNext(absBanner -> BusProvider.getBus().post(absBanner))
                .subscribe();
    }
}
