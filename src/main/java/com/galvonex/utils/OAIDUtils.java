/*
 * Requests the device OAID by running fetchOaid as an RxTask action built with ofIo and
 * subscribing to it. fetchOaid passes the caller's listener, a shared handler and the IO scheduler
 * to OaidDeviceIdManager, which then reports the result.
 */
package com.galvonex.utils;

import android.content.Context;

import com.galvonex.common.util.HandlerUtil;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.concurrent.RxTask;
import com.galvonex.library.oaid.manager.OaidDeviceIdManager;
import com.galvonex.library.oaid.present.MSAHelper;

/**
 * description ：获取安卓中OAID
 */
public class OAIDUtils {

    static void requestOaidAsync(Context context, MSAHelper.OAIDUpdateListener oaidUpdateListener) {
        RxTask.ofIo()
                .fromAction(() -> fetchOaid(context, oaidUpdateListener))
                .subscribe();
    }

    private static void fetchOaid(Context context, MSAHelper.OAIDUpdateListener oaidUpdateListener) throws Exception {
        try {
            new OaidDeviceIdManager(context).getDeviceId(oaidUpdateListener,
                    HandlerUtil.getHandler(),
                    OCDSchedulers.getIoScheduler());
        } catch (Exception e) {
            // If building the manager or calling getDeviceId throws, the exception is turned into
            // one onOaidUpdate(false, null) call. With a null listener the failure is dropped
            // silently.
            if (oaidUpdateListener != null) {
                oaidUpdateListener.onOaidUpdate(false, null);
            }
        }
    }

}
