/*
 * Owns the single USB printer connection shared by the print module. initialize stores the
 * activity and listener, creates the static UsbDriver with a permission PendingIntent, registers a
 * receiver for detach and permission broadcasts, and ties cleanup to the activity's lifecycle.
 * checkStatus looks for a device matching one of the product/vendor ID pairs the code accepts,
 * connects when permission is held, and returns -1, 1 or 0. The receiver reports every outcome
 * through the listener's onSuccess with a result code, 0 for permission granted and -1 otherwise.
 * The receiver stays registered until the stored activity is destroyed.
 */
package com.alnedex.print;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.melvenix.android.util.AndroidUtils;
import com.alnedex.im.router.print.callback.MSPrintResultListener;
import com.alnedex.print.msprintsdk.UsbDriver;
import com.alnedex.print.util.JsonUtil;
import com.galvonex.logsdk.YZJLog;

import java.io.IOException;
import java.util.HashMap;

/**
 * @Description: 进行USB打印
 */
public class PrintManager implements LifecycleObserver {

    /**
     * Created on the first getInstance call and never cleared, so its fields carry state from one
     * print call to the next.
     */
    private static PrintManager instance = null;
    /**
     * Last matching device found by checkStatus; it is reused to reconnect when the driver reports
     * connected but not ready.
     */
    UsbDevice usbDevice = null;
    /**
     * Static so PrintObservable can read it at construction. Each initialize replaces it, and
     * observables built earlier keep the driver they captured.
     */
    public static UsbDriver usbDriver =null;
    private MSPrintResultListener resultListener;
    /**
     * Activity the receiver is registered on; it is set to null on that activity's destroy so the
     * cleanup runs once.
     */
    private Activity activity;
    public final String tag = PrintManager.class.getSimpleName();

    private PrintManager() {
    }

    public static PrintManager getInstance() {
        if (instance == null) {
            instance = new PrintManager();
        }
        return instance;
    }

    /**
     * On a detach of an accepted printer, the device is closed in the driver and code -1 is
     * reported; other detached devices are ignored. On the permission action, a grant for an
     * accepted printer reports code 0. Callers must read the code in the JSON, because failures
     * also arrive through onSuccess.
     */
    BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if ((usbDevice.getProductId() == 8211
                        && usbDevice.getVendorId() == 1305)
                        || (usbDevice.getProductId() == 8213
                        && usbDevice.getVendorId() == 1305)) {
                    usbDriver.closeDevice(usbDevice);
                    int res = R.string.print_tip_usb_close;
                    YZJLog.error(tag, AndroidUtils.getStringRes(res));
                    if (resultListener != null) {
                        resultListener.onSuccess(JsonUtil.result(AndroidUtils.getStringRes(res), -1));
                    }
                }
            } else if ("com.usb.sample.USB_PERMISSION".equals(action)) {
                synchronized (this) {
                    UsbDevice usbDevice = (UsbDevice) intent
                            .getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(
                            UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if ((usbDevice.getProductId() == 8211
                                && usbDevice.getVendorId() == 1305)
                                || (usbDevice.getProductId() == 8213
                                && usbDevice.getVendorId() == 1305)) {
                            int res = R.string.print_tip_usb_primission_get;
                            YZJLog.error(tag, AndroidUtils.getStringRes(res));
                            if (resultListener != null) {
                                resultListener.onSuccess(JsonUtil.result(AndroidUtils.getStringRes(res), 0));
                            }

                        }
                    } else {
                        // A denial is reported without checking the device IDs, unlike the granted
                        // branch.
                        int res = R.string.print_tip_usb_permission_denied;
                        YZJLog.error(tag, AndroidUtils.getStringRes(res));
                        if (resultListener != null) {
                            resultListener.onSuccess(JsonUtil.result(AndroidUtils.getStringRes(res), -1));
                        }
                    }
                }
            }
        }
    };


    /**
     * Builds one numbered, multi-line entry per attached USB device, each followed by a row of
     * asterisks. For example, two devices give entries starting "1 DeviceClass:" and "2
     * DeviceClass:". With no device attached the result is an empty string.
     */
    public String describeDevices(Context context) throws IOException {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

        String deviceListStr = "";
        int i = 0;
        for (UsbDevice usbDevice : deviceList.values()) {
            i++;
            deviceListStr += i + " DeviceClass:" + usbDevice.getDeviceClass() + "; DeviceId:" + usbDevice.getDeviceId() + "; "
                    + "DeviceName:" + usbDevice.getDeviceName() + "; " + "VendorId:" + usbDevice.getVendorId() + "; \r\n"
                    + "ProductId:" + usbDevice.getProductId() + "; " + "InterfaceCount:"
                    + usbDevice.getInterfaceCount() + "; " + "describeContents:" + usbDevice.describeContents() + ";\r\n"
                    + "DeviceProtocol:" + usbDevice.getDeviceProtocol() + ";" + "DeviceSubclass:"
                    + usbDevice.getDeviceSubclass() + ";\r\n";
            deviceListStr += "****************" + "\r\n";
        }
        return deviceListStr;
    }


    /**
     * Must run before checkStatus is used or a PrintObservable is built, since both rely on
     * usbDriver. A later call replaces the driver and listener and registers the receiver on the
     * new activity.
     */
    public void initialize(Activity activity, MSPrintResultListener resultListener) {
        this.resultListener = resultListener;
        this.activity = activity;
        addLifecycleObserver(activity);

        UsbManager manager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        usbDriver = new UsbDriver(manager, activity);
        int flag = 0;
        // From Android 12 on, a PendingIntent must declare its mutability, so FLAG_MUTABLE is
        // used there (the system adds the device and grant extras) and 0 below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //给PendingIntent指定FLAG_MUTABLE标志
            flag = PendingIntent.FLAG_MUTABLE;
        }
        // The intent is limited to this app's package and carries the same action the receiver
        // filters for, so the system's permission answer reaches usbReceiver.
        PendingIntent permissionIntent = PendingIntent.getBroadcast(activity, 0, new Intent(
                "com.usb.sample.USB_PERMISSION").setPackage(activity.getPackageName()), flag);
        usbDriver.setPermissionIntent(permissionIntent);

        registerUsbReceiver();
    }

    /**
     * Runs on the UI thread because AndroidX Lifecycle.addObserver requires the main thread. An
     * AppCompatActivity gets this object as an observer whose onDestroy cleans up. Other
     * activities get application-wide callbacks that react only to this activity's destruction and
     * then unregister themselves.
     */
    private void addLifecycleObserver(Activity act) {

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (act instanceof AppCompatActivity) {
                    ((AppCompatActivity) act).getLifecycle().addObserver(PrintManager.this);
                } else {
                    act.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                        }

                        @Override
                        public void onActivityStarted(Activity a) {
                        }

                        @Override
                        public void onActivityResumed(Activity a) {
                        }

                        @Override
                        public void onActivityPaused(Activity a) {
                        }

                        @Override
                        public void onActivityStopped(Activity a) {
                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                        }

                        @Override
                        public void onActivityDestroyed(Activity a) {
                            if (a == act) {
                                a.getApplication().unregisterActivityLifecycleCallbacks(this);
                                // The receiver is unregistered only if this activity is still the
                                // current one. If initialize has moved on to another activity,
                                // that newer registration is left in place.
                                if (activity == act) {
                                    unregisterUsbReceiver(act);
                                    activity = null;
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing when no activity is stored. Both actions share one filter; the system's detach
     * broadcast still reaches a receiver that is not exported.
     */
    private void registerUsbReceiver() {

        if (activity != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            filter.addAction("com.usb.sample.USB_PERMISSION");
            activity.registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    private void unregisterUsbReceiver(Context context) {
        if (context != null) {
            context.unregisterReceiver(usbReceiver);
        }
    }

    /**
     * When the driver is not connected, it scans the attached devices and keeps the last one that
     * matches. No match returns -1, a match sets 1, and 1 becomes 0 only if the driver reports
     * permission and connect succeeds. When already connected, it returns 0, first reconnecting to
     * the stored device if the driver is not ready. Example: a matching device with permission
     * whose connect fails gives 1. Any exception returns the status reached so far.
     */
    public int checkStatus(Context context) {
        // status -1:USB NO FOUND  1:NO PRIMISSION 0:OK
        int status = -1;

        try {
            if (!usbDriver.isConnected()) {
                UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
                usbDevice = null;
                for (UsbDevice device : deviceList.values()) {
                    if (device.getProductId() == 8211 && device.getVendorId() == 1305
                            || device.getProductId() == 8213 && device.getVendorId() == 1305) {
                        usbDevice = device;
                        YZJLog.debugDefault("DeviceClass:" + device.getDeviceClass() + ";" + "DeviceName:" + device.getDeviceName());
                    }
                }
                if (usbDevice == null) {
                    return status;
                } else {
                    status = 1;
                }
                if (usbDriver.hasPermission(usbDevice) == true) {
                    if (usbDriver.connect(usbDevice)) {
                        status = 0;
                    }
                }
            } else {
                if (!usbDriver.isReady()) {
                    if (usbDriver.connect(usbDevice)) {
                        status = 0;
                    }
                } else {
                    status = 0;
                }
            }
        } catch (Exception ignored) {
        }

        return status;
    }

    /**
     * Fires only for an AppCompatActivity observer; clearing activity afterwards makes a repeated
     * event a no-op.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (activity instanceof AppCompatActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity instanceof AppCompatActivity) {
                        ((AppCompatActivity) activity).getLifecycle().removeObserver(PrintManager.this);
                    }
                }
            });

            unregisterUsbReceiver(activity);
            activity = null;
        }
    }
}
