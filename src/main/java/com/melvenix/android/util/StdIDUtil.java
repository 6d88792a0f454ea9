package com.melvenix.android.util;

import android.app.Activity;

import com.alnedex.im.router.RouterManager;
import com.alnedex.im.router.stdid.IStdIDService;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.utils.RxUtils;
import com.melvenix.android.request.ReportDeviceInfoRequest;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's standard ids (DUID, OUID) from the StdID service, reported to the server after
 * login (thirdparty/sfa/ortLoginInfo).
 */
public class StdIDUtil {

    /** Runs in the background; nothing is sent when the service is missing or unsupported. */
    public static Disposable reportStdIds(final Activity activity) {
        return RxUtils.subscribeNoResult(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                IStdIDService service = RouterManager.StdID.getStdIdService();
                if (service == null || !service.isSupported()) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("device_duid", service.getDUID());
                params.put("device_ouid", service.getOUID());
                NetManager.getInstance().executeSync(new ReportDeviceInfoRequest(params, null));
                YZJLog.debug("StdIDUtil", "std ids reported");
            }
        });
    }
}
