/*
 * Prints through a USB printer for callers that reach this service by its route path. Each
 * printDocument call sets up the shared PrintManager when needed and warns with toasts about the
 * printer state. It then builds a DataBean from the arguments and any JSON lines, and runs a
 * PrintObservable through RxUtils. PrintManager must be initialized before the observable is
 * built, because the observable reads the static UsbDriver when it is constructed.
 */
package com.alnedex.print;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.alnedex.im.router.print.callback.MSPrintResultListener;
import com.alnedex.im.router.print.services.IMSPrintService;
import com.alnedex.print.bean.DataBean;
import com.alnedex.print.bean.LineBean;
import com.galvonex.common.util.GsonTools;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.RxUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 进行连接USB实现打印
 */
@Route(path = "/print/msPrintService")
public class MSPrintServiceImpl implements IMSPrintService {

    /**
     * Set on the first print call and never cleared. PrintManager is set up again with the
     * current activity and listener once the activity it was set up with has been destroyed.
     */
    private static WeakReference<Activity> initializedActivity = null;
    private static final String logTag = "MSPrintServiceImpl";

    static String getLogTag() {
        return logTag;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void printDocument(Activity activity, int funId, String strTakeANumber,
                              String strDataTime, String strCallType, int strWaitNum,
                              String strSiteName, String linesJson, MSPrintResultListener listener) {

        // With this check, a later call from the same live activity does not hand its listener to
        // PrintManager, so broadcast results keep going to the first listener. The print result
        // below still goes to this call's listener.
        if (isInitializedActivityGone()) {
            initializedActivity = new WeakReference<>(activity);
            PrintManager.getInstance().initialize(activity, listener);
        }

        // Status problems only produce logs and toasts, and printing goes ahead anyway; the
        // observable reports its own outcome.
        checkPrinterState(activity);

        DataBean dataBean = new DataBean(funId,strTakeANumber, strDataTime, strCallType, strWaitNum, strSiteName);

        // setLines is called only with a non-empty parsed list; otherwise the lines stay as the
        // DataBean constructor left them.
        if (!TextUtils.isEmpty(linesJson)) {
            List<LineBean> list = GsonTools.fromJsonList(linesJson, LineBean.class);
            if (list != null && list.size() > 0) {
                dataBean.setLines(list);
            }
        }
        PrintObservable pri = new PrintObservable(dataBean);
        Disposable disposable = RxUtils.execute(pri, new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject jsonObject) throws Exception {
                YZJLog.error(getLogTag(), jsonObject.toString());
                // A true "success" flag passes the whole object to onSuccess; anything else passes
                // its "msg" to onFailure.
                if (jsonObject.optBoolean("success")) {
                    listener.onSuccess(jsonObject);
                } else {
                    listener.onFailure(jsonObject.optString("msg"));
                }
            }
        });

        // The subscription is added to the activity's CompositeDisposable only when the activity
        // has one.
        if (activity instanceof BaseFragmentActivity) {
            if (((BaseFragmentActivity) activity).getCompositeDisposable() != null) {
                ((BaseFragmentActivity) activity).getCompositeDisposable().add(disposable);
            }
        }
    }

    /**
     * True when nothing was remembered, the activity was collected, or it is destroyed.
     */
    private static boolean isInitializedActivityGone() {
        Activity previous = initializedActivity == null ? null : initializedActivity.get();
        return previous == null || previous.isDestroyed();
    }

    /**
     * checkStatus returns -1 when no matching printer is found, 1 when one is found but not
     * connected, and 0 when ready. Only -1 and 1 raise a toast.
     */
    private void checkPrinterState(Activity activity) {
        int state = PrintManager.getInstance().checkStatus(activity);

        if (state == -1) {
            int res = R.string.print_tip_print_no_found;
            YZJLog.error(logTag, AndroidUtils.getStringRes(res));
            ToastUtils.showShortToastText(activity, AndroidUtils.getStringRes(res));
        }
        if (state == 1) {
            int res = R.string.print_tip_print_no_permission;
            YZJLog.error(logTag, AndroidUtils.getStringRes(res));
            ToastUtils.showShortToastText(activity, AndroidUtils.getStringRes(res));
        }

        try {
            String deviceList = PrintManager.getInstance().describeDevices(activity);
            // describeDevices lists every attached USB device, not only printers, so this toast
            // appears only when nothing at all is attached.
            if (TextUtils.isEmpty(deviceList)) {//表示USB没有连接
                int res = R.string.print_tip_usb_no_found;
                YZJLog.error(logTag, AndroidUtils.getStringRes(res));
                ToastUtils.showShortToastText(activity, AndroidUtils.getStringRes(res));
            }
        } catch (IOException e) {
        }
    }
}
