/*
 * Requests device identifiers through MdidSdkHelper and reports a support flag and the OAID to one
 * OAIDUpdateListener. getDeviceIds clears the result flag and starts the SDK with this object as
 * its callback. It then reports "unsupported" at once for two return codes, or else arms a 3000 ms
 * main-thread timeout that reports "unsupported" if no callback has arrived. OnSupport cancels
 * that timeout, sets the flag and forwards the supplier's answer. The Handler and the volatile
 * resultReceived flag are the state shared by the SDK callback and the timeout.
 */
package com.galvonex.library.oaid.present;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.alnedex.im.router.log.LogRouteManager;

public class MSAHelper implements IIdentifierListener {

    private static final String logTag = MSAHelper.class.getSimpleName();

    /**
     * May be null, in which case notifyListener drops every result.
     */
    private OAIDUpdateListener listener;

    /**
     * Bound to the main looper, so the timeout Runnable runs on the main thread whichever thread
     * calls getDeviceIds.
     */
    private Handler handler;

    /**
     * Volatile so that a write made on whatever thread calls OnSupport is seen by the timeout
     * Runnable on the main thread.
     */
    private volatile boolean resultReceived;

    public interface OAIDUpdateListener {
        void onOaidUpdate(boolean support, String oaid);
    }

    public MSAHelper(OAIDUpdateListener listener) {
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Passes this object as the listener, so the SDK's answer arrives in OnSupport; the returned
     * code is only inspected by getDeviceIds.
     */
    private int initSdk(Context context) {
        // 调用获取OAID接口
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    private void notifyListener(boolean support, String oaid) {
        if (listener != null) {
            listener.onOaidUpdate(support, oaid);
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        // Cancels the pending timeout so it cannot add a second, "unsupported" report after a real
        // result.
        handler.removeCallbacksAndMessages(null);
        resultReceived = true;
        // A null supplier is reported as unsupported with a null OAID.
        if (idSupplier == null) {
            notifyListener(false, null);
            LogRouteManager.Companion.getLogService().debug(logTag, "不支持获取到设备相关标识！");
            return;
        }
        String oaid = idSupplier.getOAID();
        String vaid = idSupplier.getVAID();
        String aaid = idSupplier.getAAID();
        boolean supported = idSupplier.isSupported();

        String sb = "support: " + (supported ? "true" : "false") + "\n" +
                "OAID: " + oaid + "\n" +
                "VAID: " + vaid + "\n" +
                "AAID: " + aaid + "\n";
        LogRouteManager.Companion.getLogService().debug(logTag, "获取到设备相关标识：" + sb);
        // The support flag comes from the supplier, so the listener can receive false together
        // with whatever OAID string the supplier returned.
        notifyListener(supported, oaid);
    }

    public void getDeviceIds(Context context) {
        long beginTime = System.currentTimeMillis();
        // Reset before InitSdk, so a callback fired synchronously inside InitSdk sets it back to
        // true and the timeout posted afterwards stays silent.
        resultReceived = false;
        int errCode = initSdk(context);
        long timeDuration = System.currentTimeMillis() - beginTime;
        LogRouteManager.Companion.getLogService().debug(logTag, "getDeviceIdsReflect: " + errCode + ",duration =" + timeDuration);
        // Drops any timeout left from an earlier call before deciding whether to post a new one.
        handler.removeCallbacksAndMessages(null);
        // For either of these two codes, failure is reported immediately and no timeout is posted.
        if (errCode == 1008611
                || errCode == 1008612) {
            notifyListener(false, null);
            return;
        }
        // 超时未回调时按不支持处理
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 3000 ms after InitSdk returns unless OnSupport has removed it or already delivered a result.
                if (!resultReceived) {
                    notifyListener(false, null);
                }
            }
        }, 3000);
    }
}
