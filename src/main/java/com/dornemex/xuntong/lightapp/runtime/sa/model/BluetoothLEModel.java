/*
 * Serves web-view Bluetooth LE requests through one shared instance that keeps scan, connection
 * and listener state. Each public request checks BLE support and an adapter synchronously, then
 * asks for runtime permissions, and only in the permission callback validates its arguments, calls
 * the client from BluetoothClientManager and answers its IBluetoothBaseCallback with JSON or an
 * error code. Scan sightings go into discoveredDevices and, when throttled, into pendingDevices,
 * which the main-thread reportHandler flushes as JS events plus the device-found callback.
 * Profiles cached by createBleConnection feed the service and characteristic queries, and the
 * group and MTU maps are shared with package helpers.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.receiver.listener.BluetoothBondListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodeConstants;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.BLEDeviceData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.BluetoothDeviceData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.BluetoothDeviceDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.CloseBLEConnectionData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.CreateBLEConnectionData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.GetBLEDeviceCharacteristicsData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.GetConnectedBluetoothDeviceData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.NotifyBLECharacteristicValueChangeData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.OnBLECharacteristicValueChangeData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.OnBLEConnectionStateChangeData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.ReadBLECharacteristicValueData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.WriteBLECharacteristicValueData;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IWebView;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.logsdk.YZJLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙
 */
public class BluetoothLEModel {
    //----------------------------------内部属性-----------------------------------
//类
    private enum DiscoveryState {
        /**
         * Only DISCOVERING counts as an active search in isDiscovering; DISCOVERY_NONE and
         * DISCOVER_FINISHED are treated alike.
         */
        DISCOVERY_NONE, DISCOVERING, DISCOVER_FINISHED
    }

    /**
     * Initialization-on-demand holder: the JVM builds the single instance the first time
     * getInstance touches this class, so the constructor and its listener registrations run once,
     * and every caller shares the same caches, callbacks and scan state.
     */
    private static class Holder {
        public static final BluetoothLEModel instance = new BluetoothLEModel();
    }

    //常量数据
    private final int cacheTimeoutMs = 5000 * 60;
    private final int defaultIntervalSec = 2;
    /**
     * 蓝牙服务
     */
    private BluetoothAdapter adapter;
    /**
     * webview
     */
    public WeakReference<IWebView> webViewRef;
    /**
     * 上报间隔
     */
    private int reportIntervalSec = 0;
    /**
     * 是否允许重复上报
     */
    private boolean allowDuplicates = false;
    /**
     * 上次上报时间
     */
    private long lastReportTime = 0;
    /**
     * 发现状态
     */
    private DiscoveryState discoveryState = DiscoveryState.DISCOVERY_NONE;

    /**
     * Bound to the main looper, so delayed batch flushes scheduled from the scan callback run on
     * the UI thread. Message_deviceInfoReport is the only message handled; any other what value
     * falls through and does nothing.
     */
    private Handler reportHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Message_deviceInfoReport:
                    // An empty pending map means nothing was seen since the last flush, so no
                    // event is sent and lastReportTime keeps its old value, which keeps the next
                    // immediate-flush check in onDeviceFounded measuring from the last real
                    // report.
                    if (pendingDevices.size() == 0) {
                        break;
                    }
                    BluetoothDeviceData deviceData = new BluetoothDeviceData();
                    // The values are copied into a list and the map is then cleared, so the next
                    // interval starts empty; lastReportTime is set here because onDeviceFounded
                    // measures its interval from the last report, whether that report was
                    // immediate or delayed.
                    Collection<BluetoothDeviceDetail> temp = new ArrayList<>(pendingDevices.values());
                    pendingDevices.clear();
                    lastReportTime = System.currentTimeMillis();
                    for (BluetoothDeviceDetail detail : temp) {
                        deviceData.mDeviceMap.put(detail.device.getAddress(), detail);
                    }
                    // Both the JS event and the device-found callback sit behind this check, so if
                    // the web view has been collected the batch is dropped, since pendingDevices
                    // was already cleared above.
                    if (webViewRef != null && webViewRef.get() != null) {
                        //通用方式
                        JsEventManager.getInstance().onEvent(webViewRef.get(), JsEvent.BLUETOOTH_DEVICE_FOUND, deviceData);
                        //设备上报方式
                        reportDeviceFound(deviceData);
                    }
                    break;
            }
        }
    };
    /**
     * Message id for a delayed batch flush; onDeviceFounded calls removeMessages with it before
     * each decision, so at most one flush is queued at a time.
     */
    private final static int Message_deviceInfoReport = 2;//定时上传设备信息
    //对外的缓存
    /**
     * 设备缓存
     */
    private Map<String, BluetoothDeviceDetail> discoveredDevices = new ConcurrentHashMap<>();
    /**
     * 等待的设备
     */
    private Map<String, BluetoothDeviceDetail> pendingDevices = new ConcurrentHashMap<>();
    private BluetoothGattCallback gattCallback = null;
    private Map<String, BluetoothGatt> gattMap = new ConcurrentHashMap<>();
    /**
     * Profile per device id, written by the createBleConnection response whenever it carries a
     * non-null profile. getDeviceServices needs an entry to answer at all, and
     * getBleCharacteristics prefers it to reconnecting. Nothing in this class removes entries, so
     * a closed connection keeps its cached profile.
     */
    private Map<String, BleGattProfile> gattProfiles = new ConcurrentHashMap<>();
    /**
     * Device ids per caller-supplied group, filled on the main thread by createBleConnection and
     * drained by ConnectedDeviceCleanupTask through getConnectedDeviceGroups. The outer map is
     * concurrent, but each inner set is a plain HashSet.
     */
    private Map<String, Set<String>> connectedDeviceGroups = new ConcurrentHashMap<>();
    /**
     * One shared listener that createBleConnection registers for each device it connects; the mac
     * argument tells the devices apart, so a single instance serves every connection.
     */
    private BleConnectStatusListener connectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // status 为 16 表示已连接

            OnBLEConnectionStateChangeData eventData = new OnBLEConnectionStateChangeData();
            eventData.deviceId = mac;
            // Any status other than 16 is reported as connected=false, so every non-connected
            // state from the client looks the same to JS.
            eventData.connected = status == 16;
            // connectionStateCallback is nested inside the web-view check, so with no live web
            // view neither the event nor the callback is delivered.
            if (webViewRef != null && webViewRef.get() != null) {
                JsEventManager.getInstance().onEvent(webViewRef.get(),
                        JsEvent.BLE_CONNECTION_STATE_CHANGE, eventData);
                if (connectionStateCallback != null) {
                    // The callback gets a fresh JSON object with deviceId and connected instead of
                    // the event object; a JSONException is swallowed and the callback still runs
                    // with whatever was put.
                    JSONObject responseJson = new JSONObject();
                    try {
                        responseJson.put("deviceId", mac);
                        responseJson.put("connected", status == 16);
                    } catch (JSONException e) {
                    }
                    connectionStateCallback.onSuccess(responseJson);
                }
            }
        }
    };
    /**
     * Each slot holds at most one listener, replaced by its setter: adapterStateCallback is fed by
     * the constructor's state listener, deviceFoundCallback by reportDeviceFound,
     * connectionStateCallback by connectStatusListener and characteristicChangeCallback by
     * notifyCharacteristicChanged.
     */
    private IBluetoothBaseCallback adapterStateCallback = null;
    private IBluetoothBaseCallback deviceFoundCallback = null;
    private IBluetoothBaseCallback connectionStateCallback = null;
    private IBluetoothBaseCallback characteristicChangeCallback = null;
    private IBluetoothBaseCallback bondCallback = null;


    /**
     * mtu 缓存表
     */
    private Map<String, Integer> mtuMap = new HashMap<>();

    /**
     * Every web view uses this one instance; which web view receives JS events depends only on
     * what webViewRef currently points at.
     */
    public static BluetoothLEModel getInstance() {
        return BluetoothLEModel.Holder.instance;
    }

    /**
     * Registers the adapter-state and bond listeners with the client once, when the singleton is
     * built; nothing in this class unregisters them, so they live as long as the process.
     */
    private BluetoothLEModel() {
        BluetoothClientManager.getClient().registerBluetoothStateListener(new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                YZJLog.infoWithTag("BluetoothLEModel", "onBluetoothStateChanged | openOrClosed:" + openOrClosed);
                // The JS state-change event carries no payload, while adapterStateCallback is
                // called even when no web view is set, since it sits outside this check.
                if (webViewRef != null && webViewRef.get() != null) {
                    //通用方式
                    JsEventManager.getInstance().onEvent(webViewRef.get(), JsEvent.BLUETOOTH_STATE_CHANGE, null);
                }
                if (adapterStateCallback != null) {
                    JSONObject responseJson = new JSONObject();
                    try {
                        // The callback receives the same discovering flag as getBluetoothState,
                        // but available here comes from isAvailable, the client's
                        // isBluetoothOpened, whereas getBluetoothState uses adapter.isEnabled.
                        responseJson.put("discovering", BluetoothLEModel.getInstance().isDiscovering());
                        responseJson.put("available", BluetoothLEModel.getInstance().isAvailable());
                    } catch (JSONException e) {
                    }
                    adapterStateCallback.onSuccess(responseJson);
                }
            }
        });
        // Bond changes are only logged here; bondCallback is not called from this listener.
        BluetoothClientManager.getClient().registerBluetoothBondListener(new BluetoothBondListener() {
            @Override
            public void onBondStateChanged(String mac, int state) {
                YZJLog.infoWithTag("BluetoothLEModel", "onBondStateChanged | mac:" + mac + " | bondState:" + state);
            }
        });
    }


    /**
     * 确保有蓝牙Adapter可用
     */
    private BluetoothAdapter ensureAdapter() {
        // The adapter is looked up once and cached; getAdapter returns null on hardware without
        // Bluetooth, the field then stays null and the lookup is retried on the next call, and
        // checkBleAvailable turns that null into error 10002.
        if (adapter == null) {
            BluetoothManager manager = (BluetoothManager) (MelvenixApplication.getContext().getSystemService(Context.BLUETOOTH_SERVICE));
            adapter = manager.getAdapter();
        }
        return adapter;
    }


    //----------------------------内部方法----------------------------

    private boolean isBleSupported() {
        // Reads the package manager's BLE feature flag, which says whether the hardware supports
        // BLE, not whether Bluetooth is switched on.
        return MelvenixApplication.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 通知特征值改变
     */
    private void notifyCharacteristicChanged(String deviceId, String serviceId, String characteristicId, byte[] value) {
        // One payload feeds both channels: the JS event gets the raw byte array, while the
        // callback gets a JSON array of signed byte values, so bytes 0x01 0xFF become [1,-1].
        OnBLECharacteristicValueChangeData eventData = new OnBLECharacteristicValueChangeData();
        eventData.deviceId = deviceId;
        eventData.serviceId = serviceId;
        eventData.characteristicId = characteristicId;
        eventData.value = value;

        // Without a live web view neither the JS event nor characteristicChangeCallback fires, so
        // change notifications and write echoes are dropped in that case.
        if (webViewRef != null && webViewRef.get() != null) {
            JsEventManager.getInstance().onEvent(webViewRef.get(),
                    JsEvent.BLE_CHARACTERISTIC_VALUE_CHANGE, eventData);
            if (characteristicChangeCallback != null) {
                JSONObject responseJson = new JSONObject();
                try {
                    responseJson.put("deviceId", deviceId);
                    responseJson.put("serviceId", serviceId);
                    responseJson.put("characteristicId", characteristicId);
                    // A null value leaves the value key out instead of writing null.
                    if (value != null) {
                        responseJson.put("value", new JSONArray(value));
                    }
                } catch (JSONException e) {
                }
                characteristicChangeCallback.onSuccess(responseJson);
            }
        }
    }

    /**
     * 设备上报
     */
    private void reportDeviceFound(BluetoothDeviceData deviceData) {
        // Returns before any JSON is built when no listener is set, so batches then go only to the
        // JS event.
        if (deviceFoundCallback == null) {
            return;
        }
        JSONObject responseJson = new JSONObject();
        JSONArray devicesArray = new JSONArray();

        // A null batch or map still calls the listener, with an empty object that has no devices
        // key.
        if (deviceData != null && deviceData.mDeviceMap != null) {
            try {
                for (BluetoothDeviceDetail detail : deviceData.mDeviceMap.values()) {
                    JSONObject deviceJson = new JSONObject();
                    deviceJson.put("deviceId", detail.device.getAddress());
                    // getName can be null for unnamed devices, and JSONObject.put with a null
                    // value removes the key, so such devices arrive without a name field.
                    deviceJson.put("name", detail.device.getName());
                    deviceJson.put("RSSI", detail.RSSI);
                    deviceJson.put("advertisData", detail.advertisData);
                    devicesArray.put(deviceJson);
                }
                responseJson.put("devices", devicesArray);
            } catch (JSONException e) {
            }
        }


        deviceFoundCallback.onSuccess(responseJson);
    }


    /**
     * Returns false when the device lacks the BLE feature, after reporting 10009, or when no
     * adapter is available, after reporting 10002 to the callback.
     */
    private boolean checkBleAvailable(IBluetoothBaseCallback responseCallback) {
        // The feature check runs first, so a phone without BLE gets 10009 even if it also has no
        // adapter; both failures return before any permission prompt.
        if (!isBleSupported()) {
            if (responseCallback != null) {
                responseCallback.onError(10009,
                        AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_support));
            }
            return false;
        } else if (ensureAdapter() == null) {
            if (responseCallback != null) {
                responseCallback.onError(10002,
                        AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_no_available));
            }
            return false;
        }
        return true;
    }

    /**
     * Chooses the permission list by API level and hands it, with the Bluetooth request code, to
     * AndroidPermissionModel; every public method continues only inside the callback's onSuccess
     * or onFailure.
     */
    private void requestBluetoothPermissions(Context context,
                                             AndroidPermissionModel.ICheckPermissionCallback callback) {
        String[] permissions;
        // Build.VERSION_CODES.S is API 31, where the runtime BLUETOOTH_CONNECT and BLUETOOTH_SCAN
        // permissions are added; fine location is requested on every level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12及以上
            permissions = new String[]{
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        } else {
            // Android 11及以下
            permissions = new String[]{
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }
        AndroidPermissionModel.getInstance().checkPermissions(context,
                RequestCodeConstants.BLUETOOTH_PERMISSION_REQUEST_CODE, callback, permissions);
    }

    //------------------------------------对外Api------------------------------------

    /**
     * 获取已连接蓝牙设备的所有服务
     */

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void getDeviceServices(final Context context, final BLEDeviceData deviceData, final IBluetoothBaseCallback responseCallback) {
        // The availability check runs before the permission prompt, so a device without BLE or
        // without an adapter is refused without asking; argument checks only run after permission
        // is granted.
        if (!checkBleAvailable(responseCallback)) {
            return;
        }
        requestBluetoothPermissions(context, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {
                // Missing data or an empty deviceId answers 10008 with the generic parameter
                // message, before any client call.
                if (deviceData == null || TextUtils.isEmpty(deviceData.deviceId)) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_5));
                    return;
                }
                // A second support check, this time asked of the client instead of the package
                // manager; failure answers 10009.
                if (!BluetoothClientManager.getClient().isBleSupported()) {
                    responseCallback.onError(10009,
                            AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_support));
                    return;
                }

                // Services come only from a profile cached by createBleConnection, so calling this
                // before a connect response has arrived, or for a device connected some other way,
                // answers 10002 with the no-device message.
                if (!gattProfiles.containsKey(deviceData.deviceId)) {
                    if (responseCallback != null) {
                        responseCallback.onError(10002,
                                AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_no_device));
                    }
                    return;
                }

                // Services are reported in the profile's stored order, one object per service,
                // with the UUID in lowercase hyphenated form from UUID.toString.
                List<BleGattService> serviceList = gattProfiles.get(deviceData.deviceId).getServices();
                JSONObject responseJson = new JSONObject();
                JSONArray servicesArray = new JSONArray();

                try {
                    for (BleGattService service : serviceList) {
                        JSONObject serviceJson = new JSONObject();
                        serviceJson.put("uuid", service.getUUID().toString());
                        serviceJson.put("isPrimary", service.describeContents() == 0);
                        servicesArray.put(serviceJson);
                    }
                    responseJson.put("services", servicesArray);
                } catch (JSONException e) {
                }

                if (responseCallback != null) {
                    responseCallback.onSuccess(responseJson);
                }
                // Reached only on the full success path; the early returns above skip the
                // permission tracking call.
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, true);
            }

            @Override
            public void onFailure() {
                if (responseCallback != null) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_permission));
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, false);
            }
        });
    }

    /**
     * Answers with discovering and available; the adapter field read in the permission callback is
     * non-null because checkBleAvailable already ran ensureAdapter and returned early on null.
     */
    public void getBluetoothState(final Context context, final IBluetoothBaseCallback responseCallback) {
        if (!checkBleAvailable(responseCallback)) {
            return;
        }
        requestBluetoothPermissions(context, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {
                JSONObject responseJson = new JSONObject();
                try {
                    responseJson.put("discovering", isDiscovering());
                    // available is adapter.isEnabled, so an adapter that exists but is switched
                    // off reports false.
                    responseJson.put("available", adapter.isEnabled());
                } catch (JSONException e) {
                }
                if (responseCallback != null) {
                    responseCallback.onSuccess(responseJson);
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, true);

            }

            @Override
            public void onFailure() {
                if (responseCallback != null) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_permission));
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, false);
            }
        });
    }

    /**
     * Returns every device in discoveredDevices; onSearchStarted clears that cache, so the list
     * covers the latest search only, and devices from a finished search stay listed until the next
     * one starts.
     */
    public void getBluetoothDevices(final Context context, final IBluetoothBaseCallback responseCallback) {
        if (!checkBleAvailable(responseCallback)) {
            return;
        }
        requestBluetoothPermissions(context, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {
                JSONObject responseJson = new JSONObject();
                JSONArray devicesArray = new JSONArray();
                try {
                    // Iterates the live concurrent map view, so devices added by a running scan
                    // during the loop may or may not appear in this answer.
                    for (BluetoothDeviceDetail detail : getDiscoveredDeviceList()) {
                        JSONObject deviceJson = new JSONObject();
                        deviceJson.put("name", detail.device.getName());
                        deviceJson.put("deviceId", detail.device.getAddress());
                        deviceJson.put("RSSI", detail.RSSI);
                        deviceJson.put("advertisData", detail.advertisData);
                        devicesArray.put(deviceJson);
                    }
                    responseJson.put("devices", devicesArray);
                    if (responseCallback != null) {
                        responseCallback.onSuccess(responseJson);
                    }
                } catch (JSONException e) {
                    if (responseCallback != null) {
                        // A JSON failure answers 10008 with an empty message instead of the
                        // success object.
                        responseCallback.onError(10008, "");
                    }
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, true);
            }

            @Override
            public void onFailure() {
                if (responseCallback != null) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_permission));
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, false);
            }
        });
    }

    /**
     * Lists bonded devices whose cached service UUIDs include any of the requested services; it
     * reads the system's paired list and service cache, not live GATT connections.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void getConnectedDevices(final Context context, final GetConnectedBluetoothDeviceData connectedData, final IBluetoothBaseCallback responseCallback) {
        if (!checkBleAvailable(responseCallback)) {
            return;
        }
        requestBluetoothPermissions(context, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {
                // A null services list answers 10008; an empty list is accepted and gives an empty
                // devices array.
                if (connectedData == null || connectedData.services == null) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_5));
                    return;
                }
                // getBondedDevices returns only paired devices, so a device that is connected but
                // not paired is not in this answer.
                Set<BluetoothDevice> devices = ensureAdapter().getBondedDevices();

                JSONObject responseJson = new JSONObject();
                JSONArray devicesArray = new JSONArray();

                try {
                    for (BluetoothDevice device : devices) {
                        for (String uuid : connectedData.services) {
                            // getUuids returns the UUIDs cached from the device's last service
                            // discovery and may be null, in which case the device is skipped for
                            // this requested UUID.
                            ParcelUuid[] deviceUuids = device.getUuids();
                            if (deviceUuids == null) {
                                continue;
                            }
                            for (ParcelUuid parcelUuid : deviceUuids) {
                                // Plain string equality with UUID.toString, which is lowercase
                                // with hyphens, so a request for
                                // 0000FFE0-0000-1000-8000-00805F9B34FB matches nothing while the
                                // lowercase form does; a device matching two requested UUIDs is
                                // added twice.
                                if (parcelUuid.getUuid().toString().equals(uuid)) {
                                    JSONObject deviceJson = new JSONObject();
                                    deviceJson.put("name", device.getName());
                                    deviceJson.put("deviceId", device.getAddress());
                                    devicesArray.put(deviceJson);
                                }
                            }
                        }
                    }
                    // The devices key is always present on success, even when no bonded device
                    // matched.
                    responseJson.put("devices", devicesArray);
                    if (responseCallback != null) {
                        responseCallback.onSuccess(responseJson);
                    }
                } catch (JSONException e) {
                    if (responseCallback != null) {
                        responseCallback.onError(10008, "");
                    }
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, true);
            }

            @Override
            public void onFailure() {
                if (responseCallback != null) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_permission));
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, false);
            }
        });
    }

    /**
     * Asks the client whether Bluetooth is switched on, which is separate from the BLE feature
     * check done in checkBleAvailable.
     */
    public boolean isAvailable() {
        return BluetoothClientManager.getClient().isBluetoothOpened();
    }

    /**
     * True while the system adapter reports discovery or this class's state says a search has
     * started and has neither stopped nor been cancelled; ensureAdapter guards the case of no
     * adapter, where only the local state counts.
     */
    public boolean isDiscovering() {
        return (ensureAdapter() != null && ensureAdapter().isDiscovering()) ||
                discoveryState == DiscoveryState.DISCOVERING;
    }

    /**
     * 作用：启用特征值的 notify 功能，特征值有更新时通过事件和回调上报。
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void notifyCharacteristicValueChange(final Context context, final NotifyBLECharacteristicValueChangeData changeData, final IBluetoothBaseCallback responseCallback) {
        // Enabling notify answers once through responseCallback, while every later value change
        // goes through notifyCharacteristicChanged to the JS event and
        // characteristicChangeCallback instead.
        if (!checkBleAvailable(responseCallback)) {
            return;
        }
        requestBluetoothPermissions(context, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {
                // All three ids must be non-empty or the answer is 10008; they must also be valid
                // UUID text, since UUID.fromString below throws IllegalArgumentException on
                // anything else.
                if (changeData == null || TextUtils.isEmpty(changeData.deviceId) ||
                        TextUtils.isEmpty(changeData.serviceId) || TextUtils.isEmpty(changeData.characteristicId)) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_5));
                    return;
                }
                if (!BluetoothClientManager.getClient().isBleSupported()) {
                    if (responseCallback != null) {
                        responseCallback.onError(10009,
                                AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_support));
                    }
                    return;
                }

                // The service and characteristic in later change events are the UUIDs the client
                // passes to onNotify, printed lowercase, while deviceId is the caller's original
                // string.
                BluetoothClientManager.getClient().notify(changeData.deviceId, UUID.fromString(changeData.serviceId), UUID.fromString(changeData.characteristicId), new BleNotifyResponse() {
                    @Override
                    public void onNotify(UUID service, UUID character, final byte[] value) {
                        // 检测到特征值变化时回调
                        notifyCharacteristicChanged(changeData.deviceId,
                                service.toString(), character.toString(), value);
                    }

                    @Override
                    public void onResponse(int code) {
                        if (responseCallback != null) {
                            // Code 0 means the subscription was set up and answers success with no
                            // payload; any other code answers 10008 with an empty message.
                            if (code == 0) {
                                responseCallback.onSuccess(null);
                            } else {
                                responseCallback.onError(10008, "");
                            }
                        }
                    }
                });
                // Tracking runs as soon as the request is handed to the client, before onResponse
                // reports whether it worked.
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, true);
            }

            @Override
            public void onFailure() {
                if (responseCallback != null) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_permission));
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, false);
            }
        });
    }

    /**
     * 作用：监听特征值改变事件
     */
    public void setCharacteristicChangeCallback(IBluetoothBaseCallback callback) {
        // Replaces any earlier listener; the immediate onSuccess(null) acknowledges the
        // registration, and passing null clears the slot without an acknowledgement.
        characteristicChangeCallback = callback;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void setConnectionStateCallback(IBluetoothBaseCallback callback) {
        // Same replace-and-acknowledge rule; the stored callback is later called from
        // connectStatusListener, and only while a web view is set.
        connectionStateCallback = callback;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void setAdapterStateCallback(IBluetoothBaseCallback callback) {
        // The stored callback later receives discovering and available on every on or off change
        // reported to the constructor's state listener, with or without a web view.
        adapterStateCallback = callback;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }


    public void setBondCallback(IBluetoothBaseCallback callback) {
        bondCallback = callback;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * 作用：监听寻找到新设备的事件
     */
    public void setDeviceFoundCallback(final IBluetoothBaseCallback callback) {
        // The acknowledgement carries no data; later calls from reportDeviceFound bring each batch
        // as a devices array.
        deviceFoundCallback = callback;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * 初始化蓝牙模块
     */
    public void openBluetoothAdapter(final Context context, final IBluetoothBaseCallback responseCallback) {
        // Opening only checks support, adapter and permissions and answers with an empty object;
        // nothing here switches the adapter on.
        if (!checkBleAvailable(responseCallback)) {
            return;
        }
        requestBluetoothPermissions(context, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {
                if (responseCallback != null) {
                    responseCallback.onSuccess(new JSONObject());
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, true);
            }

            @Override
            public void onFailure() {
                if (responseCallback != null) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_permission));
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, false);
            }
        });
    }

    /**
     * 作用：读取蓝牙设备的 characteristic 的值。
     * 注意：必须设备的特征值支持read才可以成功调用，具体参照 characteristic 的 properties 属性。
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void readCharacteristicValue(final Context context, final ReadBLECharacteristicValueData readData, final IBluetoothBaseCallback responseCallback) {
        // Reads one value through the client and answers with the request's ids echoed back and
        // the bytes as a JSON array; a nonzero code answers 10008 with an empty message and no
        // data.
        if (!checkBleAvailable(responseCallback)) {
            return;
        }
        requestBluetoothPermissions(context, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {
                if (readData == null || TextUtils.isEmpty(readData.deviceId)
                        || TextUtils.isEmpty(readData.serviceId) || TextUtils.isEmpty(readData.characteristicId)) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_5));
                    return;
                }
                if (!BluetoothClientManager.getClient().isBleSupported()) {
                    responseCallback.onError(10009,
                            AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_support));
                    return;
                }
                // Unlike notify events, this answer echoes the caller's serviceId and
                // characteristicId strings unchanged rather than the lowercase UUID form.
                BluetoothClientManager.getClient().read(readData.deviceId, UUID.fromString(readData.serviceId),
                        UUID.fromString(readData.characteristicId), new BleReadResponse() {
                            @Override
                            public void onResponse(int code, final byte[] value) {
                                if (code != 0) {
                                    if (responseCallback != null) {
                                        responseCallback.onError(10008, "");
                                    }
                                    return;
                                }
                                JSONObject responseJson = new JSONObject();
                                JSONObject characteristicJson = new JSONObject();

                                try {
                                    characteristicJson.put("characteristicId", readData.characteristicId);
                                    characteristicJson.put("serviceId", readData.serviceId);
                                    if (value != null) {
                                        // Java bytes are signed, so 0x80 is sent as -128; a null
                                        // value leaves the value key out.
                                        characteristicJson.put("value", new JSONArray(value));
                                    }
                                    responseJson.put("characteristic", characteristicJson);
                                } catch (JSONException e) {
                                }

                                if (responseCallback != null) {
                                    responseCallback.onSuccess(responseJson);
                                }
                            }
                        });
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, true);
            }

            @Override
            public void onFailure() {
                if (responseCallback != null) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_permission));
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, false);
            }
        });
    }

    /**
     * 开始搜索附近的其他蓝牙设备
     *
     * @param context
     * @param uuids           当前未使用
     * @param allowDuplicates 是否上报重复设备
     * @param intervalSec     上报间隔时间(秒，传0不做限制)
     */

    public void startBluetoothDiscovery(final Context context, final String[] uuids, final boolean allowDuplicates, final int intervalSec, final IBluetoothBaseCallback responseCallback) {
        // allowDuplicates and reportIntervalSec are stored in the shared fields before the
        // permission prompt, so a denied prompt still leaves them changed, and they steer the scan
        // callbacks of whatever search runs next.
        if (!checkBleAvailable(responseCallback)) {
            return;
        }
        this.allowDuplicates = allowDuplicates;
        this.reportIntervalSec = intervalSec;
        requestBluetoothPermissions(context, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {
                // searchBluetoothLeDevice(5000, 1) asks the client for a single BLE-only scan pass
                // lasting 5000 ms, after which the search ends.
                SearchRequest request = new SearchRequest.Builder()
                        .searchBluetoothLeDevice(5000, 1)
                        .build();
                BluetoothClientManager.getClient().search(request, new SearchResponse() {
                    @Override
                    public void onSearchStarted() {
                        try {
                            YZJLog.infoWithTag("BluetoothLEModel", "startBluetoothDiscovery || onSearchStarted");

                            // State and caches are reset only once the client confirms the start,
                            // so devices from an earlier search stay readable until then.
                            discoveryState = DiscoveryState.DISCOVERING;
                            discoveredDevices.clear();
                            pendingDevices.clear();
                            if (responseCallback != null) {
                                JSONObject responseJson = new JSONObject();
                                // This answer uses the key isDiscovering, while getBluetoothState
                                // and stopBluetoothDiscovery use discovering; the value is true
                                // here since the state was just set to DISCOVERING.
                                responseJson.put("isDiscovering", ensureAdapter() != null && BluetoothLEModel.this.isDiscovering());
                                responseJson.put("available", ensureAdapter().isEnabled());
                                responseCallback.onSuccess(responseJson);
                            }
                        } catch (JSONException e) {
                            YZJLog.errorDefault("onSearchStarted:error");
                        }
                    }

                    @Override
                    public void onDeviceFounded(SearchResult device) {

                        // Every sighting is logged, repeats included, before any de-duplication.
                        YZJLog.infoWithTag("BluetoothLEModel", "startBluetoothDiscovery || onDeviceFounded"
                                + " || name:" + device.getName() + " | address:" + device.getAddress());
                        BluetoothDeviceDetail deviceDetail = new BluetoothDeviceDetail();
                        deviceDetail.device = device.device;
                        deviceDetail.RSSI = device.rssi;
                        deviceDetail.advertisData = device.scanRecord;
                        // put returns the previous entry, so duplicate is true for every sighting
                        // of a device after its first in this search; the cache always keeps the
                        // newest RSSI and scan record.
                        boolean duplicate = discoveredDevices.put(device.device.getAddress(), deviceDetail) != null;
                        // With an interval of 0, each sighting (only the first per device unless
                        // duplicates are allowed) is reported immediately as a one-device batch.
                        if (reportIntervalSec == 0) {
                            if (!allowDuplicates && duplicate) {
                                return;
                            }
                            BluetoothDeviceData deviceData = new BluetoothDeviceData();
                            // The single device is still wrapped in a BluetoothDeviceData map, so
                            // JS gets the same shape as a timed flush, just with one entry.
                            deviceData.mDeviceMap.put(device.device.getAddress(), deviceDetail);

                            if (webViewRef != null && webViewRef.get() != null) {
                                //通用方式
                                JsEventManager.getInstance().onEvent(webViewRef.get(), JsEvent.BLUETOOTH_DEVICE_FOUND, deviceData);
                                //设备上报方式
                                reportDeviceFound(deviceData);
                            }
                        } else {
                            // In interval mode allowDuplicates is not consulted; a repeat sighting
                            // overwrites that device's pending entry, so each batch holds one
                            // newest entry per address.
                            pendingDevices.put(device.device.getAddress(), deviceDetail);
                            long now = System.currentTimeMillis();
                            // The queued flush is cancelled first, so each sighting either flushes
                            // at once or reschedules the flush a full interval from now.
                            reportHandler.removeMessages(Message_deviceInfoReport);
                            // Example with an interval of 2: last report at t=10000 ms, a sighting
                            // at t=12500 gives 2500 >= 2000 and flushes now; a sighting at t=11000
                            // gives 1000 and schedules a flush for 13000, which a further sighting
                            // at 11500 moves to 13500. The first sighting after the instance is
                            // built flushes at once because lastReportTime starts at 0.
                            if (now - lastReportTime >= reportIntervalSec * 1000 && pendingDevices.size() > 0) {
                                lastReportTime = now;
                                BluetoothDeviceData deviceData = new BluetoothDeviceData();
                                // The immediate flush takes every pending device, so devices seen
                                // during the quiet period go out together with the current one.
                                for (BluetoothDeviceDetail detail : pendingDevices.values()) {
                                    deviceData.mDeviceMap.put(detail.device.getAddress(), detail);
                                }
                                pendingDevices.clear();

                                if (webViewRef != null && webViewRef.get() != null) {
                                    //通用方式
                                    JsEventManager.getInstance().onEvent(webViewRef.get(), JsEvent.BLUETOOTH_DEVICE_FOUND, deviceData);
                                    //设备上报方式
                                    reportDeviceFound(deviceData);
                                }
                            } else {
                                // If sightings keep coming, one of them eventually passes the
                                // threshold and flushes directly; otherwise this message flushes
                                // the pending devices intervalSec seconds after the last sighting.
                                reportHandler.sendEmptyMessageDelayed(Message_deviceInfoReport, reportIntervalSec * 1000);
                            }
                        }
                    }

                    @Override
                    public void onSearchStopped() {
                        YZJLog.infoWithTag("BluetoothLEModel", "startBluetoothDiscovery || onSearchStopped");
                        // Either end of the search marks it finished, so isDiscovering then
                        // depends on the system adapter alone.
                        discoveryState = DiscoveryState.DISCOVER_FINISHED;
                    }

                    @Override
                    public void onSearchCanceled() {
                        YZJLog.infoWithTag("BluetoothLEModel", "startBluetoothDiscovery || onSearchCanceled");
                        discoveryState = DiscoveryState.DISCOVER_FINISHED;
                    }
                });
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, true);
            }

            @Override
            public void onFailure() {
                if (responseCallback != null) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_permission));
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, false);
            }
        });

    }

    /**
     * 停止搜索附近蓝牙设备
     *
     * @param context
     */
    public void stopBluetoothDiscovery(final Context context, final IBluetoothBaseCallback responseCallback) {
        // Stops the client search and marks the local state finished right away, without waiting
        // for onSearchCanceled, so the answer's discovering flag then depends only on the system
        // adapter.
        if (!checkBleAvailable(responseCallback)) {
            return;
        }
        requestBluetoothPermissions(context, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {
                if (ensureAdapter() == null) {
                    if (responseCallback != null) {
                        responseCallback.onError(10009,
                                AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_no_available));
                    }
                    return;
                }
                BluetoothClientManager.getClient().stopSearch();
                // Setting the state here, not only in the search callbacks, makes a later
                // isDiscovering call false as soon as this method returns, unless the system
                // adapter itself reports discovery.
                discoveryState = DiscoveryState.DISCOVER_FINISHED;
                JSONObject responseJson = new JSONObject();

                try {
                    // The same two keys as getBluetoothState, so JS can read both answers the same
                    // way.
                    responseJson.put("discovering", ensureAdapter() != null && isDiscovering());
                    responseJson.put("available", ensureAdapter().isEnabled());
                    if (responseCallback != null) {
                        responseCallback.onSuccess(responseJson);
                    }
                } catch (JSONException e) {
                    if (responseCallback != null) {
                        responseCallback.onError(10008, "");
                    }
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, true);
            }

            @Override
            public void onFailure() {
                if (responseCallback != null) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_permission));
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, false);
            }
        });
    }

    /**
     * 作用：向低功耗蓝牙设备特征值中写入二进制数据。
     * 注意：必须设备的特征值支持write才可以成功调用，具体参照 characteristic 的 properties 属性。
     * 数据按128字节分包写入。
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void writeCharacteristicValue(final Context context, final WriteBLECharacteristicValueData writeData, final IBluetoothBaseCallback responseCallback) {
        // Splits the payload into 128-byte chunks: a short remainder goes first without waiting,
        // then each full chunk in turn, waiting for its write response before the next; every
        // chunk that succeeds is echoed as a characteristic change.
        if (!checkBleAvailable(responseCallback)) {
            return;
        }
        requestBluetoothPermissions(context, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {
                // deviceId and serviceId must be non-empty; characteristicId must hold valid UUID
                // text, since UUID.fromString below parses it without an emptiness check.
                if (writeData == null || TextUtils.isEmpty(writeData.deviceId)
                        || TextUtils.isEmpty(writeData.serviceId)) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_5));
                    return;
                }
                if (!BluetoothClientManager.getClient().isBleSupported()) {
                    if (responseCallback != null) {
                        responseCallback.onError(10009,
                                AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_support));
                    }
                    return;
                }
                byte[] mBytes = writeData.value;

                //截为段
                int splitSize = 128;
                // For 300 bytes, firstSize is 44 and count is 2: bytes 0-43 go first, then 44-171
                // and 172-299. For 256 bytes firstSize is 0, so only the two full chunks are
                // written; an empty array writes nothing and still answers success.
                int firstSize = mBytes.length % splitSize;
                int count = mBytes.length / splitSize;

                // The remainder write is not awaited; its response only drives the echo through
                // notifyCharacteristicChanged.
                if (firstSize > 0) {//发第一次余下的量，后面的包全是满的
                    byte[] bytes = ByteUtils.get(mBytes, 0, firstSize);
                    BluetoothClientManager.getClient().write(writeData.deviceId, UUID.fromString(writeData.serviceId),
                            UUID.fromString(writeData.characteristicId), bytes, new BleWriteResponse() {
                                @Override
                                public void onResponse(int code) {
                                    if (code == 0) {
                                        BluetoothLEModel.this.notifyCharacteristicChanged(writeData.deviceId,
                                                writeData.serviceId, writeData.characteristicId, bytes);
                                    }
                                }
                            }
                    );
                }
                for (int i = 0; i < count; i++) {
                    // Chunk i starts at i*128+firstSize and is always exactly 128 bytes long, so
                    // the chunks after the remainder cover the rest of the array with no gap.
                    final byte[] bytes = ByteUtils.get(writeData.value, i * splitSize + firstSize, splitSize);
                    // A fresh latch per chunk holds the loop until that chunk's response counts it
                    // down; an InterruptedException ends the wait and the loop goes on to the next
                    // chunk.
                    CountDownLatch latch = new CountDownLatch(1);
                    BluetoothClientManager.getClient().write(writeData.deviceId, UUID.fromString(writeData.serviceId),
                            UUID.fromString(writeData.characteristicId), bytes, new BleWriteResponse() {
                                @Override
                                public void onResponse(int code) {
                                    latch.countDown();
                                    if (code == 0) {
                                        BluetoothLEModel.this.notifyCharacteristicChanged(writeData.deviceId,
                                                writeData.serviceId, writeData.characteristicId, bytes);
                                    }
                                }
                            }
                    );
                    try {
                        // If the response has already arrived, the count is 0 and the wait is
                        // skipped.
                        if (latch.getCount() == 1) {
                            latch.await();
                        }
                    } catch (InterruptedException e) {
                    }

                }
                // Success is sent once every write has been issued and the full chunks have
                // answered, whatever codes came back; a failed chunk shows only as a missing
                // change event.
                if (responseCallback != null) {
                    responseCallback.onSuccess(null);
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, true);
            }

            @Override
            public void onFailure() {
                if (responseCallback != null) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_permission));
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, false);
            }
        });
    }

    /**
     * 关闭蓝牙连接
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void closeBleConnection(final Context context, final CloseBLEConnectionData closeData, final IBluetoothBaseCallback responseCallback) {
        // Asks the client to disconnect and answers success at once, without waiting for the link
        // to drop; the final state reaches JS through connectStatusListener if it was registered
        // for this device. The cached profile and group membership are left in place.
        if (!checkBleAvailable(responseCallback)) {
            return;
        }
        requestBluetoothPermissions(context, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {
                if (closeData == null || TextUtils.isEmpty(closeData.deviceId)) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_5));
                    return;
                }
                if (!BluetoothClientManager.getClient().isBleSupported()) {
                    if (responseCallback != null) {
                        responseCallback.onError(10009,
                                AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_support));
                    }
                    return;
                }
                BluetoothClientManager.getClient().disconnect(closeData.deviceId);
                if (responseCallback != null) {
                    responseCallback.onSuccess(null);
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, true);
            }

            @Override
            public void onFailure() {
                if (responseCallback != null) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_permission));
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, false);
            }
        });
    }

    /**
     * 关闭蓝牙模块（禁用蓝牙适配器）。
     */
    public void closeBluetoothAdapter(final Context context, final IBluetoothBaseCallback responseCallback) {
        // Answers after asking the system adapter to turn off; the constructor's state listener
        // then reports the change to JS and adapterStateCallback.
        if (!checkBleAvailable(responseCallback)) {
            return;
        }
        requestBluetoothPermissions(context, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {
                // disable returns false when the request cannot be started, and that case answers
                // 10008 with the no-permission message.
                boolean success = ensureAdapter().disable();
                if (responseCallback != null) {
                    if (success) {
                        responseCallback.onSuccess(new JSONObject());
                    } else {
                        responseCallback.onError(10008,
                                AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_permission));
                    }
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, true);
            }

            @Override
            public void onFailure() {
                if (responseCallback != null) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_permission));
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, false);
            }
        });

    }

    /**
     * 连接低功耗蓝牙设备
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void createBleConnection(final Context context, final String deviceGroup, final CreateBLEConnectionData connectData, final IBluetoothBaseCallback responseCallback) {
        // Registers connectStatusListener for the device, connects with retries and timeouts,
        // caches the returned profile, and separately records the device under deviceGroup so
        // ConnectedDeviceCleanupTask can later disconnect the whole group.
        if (!checkBleAvailable(responseCallback)) {
            return;
        }
        requestBluetoothPermissions(context, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {
                if (connectData == null || TextUtils.isEmpty(connectData.deviceId)) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_5));
                    return;
                }
                if (!BluetoothClientManager.getClient().isBleSupported()) {
                    responseCallback.onError(10009,
                            AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_support));
                    return;
                }

                // The listener is registered before connect so the state changes of this attempt
                // are already reported as JS events.
                BluetoothClientManager.getClient().registerConnectStatusListener(connectData.deviceId, connectStatusListener);
                // Up to 3 connect retries with a 20000 ms connect timeout, and up to 3
                // service-discovery retries with a 10000 ms discovery timeout.
                BleConnectOptions options = new BleConnectOptions.Builder()
                        .setConnectRetry(3)
                        .setConnectTimeout(20000)
                        .setServiceDiscoverRetry(3)
                        .setServiceDiscoverTimeout(10000)
                        .build();
                BluetoothClientManager.getClient().connect(connectData.deviceId, options, new BleConnectResponse() {

                    @Override
                    public void onResponse(int code, BleGattProfile data) {
                        // deviceId was checked non-empty before connecting, so in practice this
                        // branch is taken for a null profile, which answers 10003.
                        if (TextUtils.isEmpty(connectData.deviceId) || data == null) {
                            if (responseCallback != null) {
                                responseCallback.onError(10003, "");
                            }
                            return;
                        }

                        // The profile is cached before code is examined, so any non-null profile
                        // is kept whatever the code, and getDeviceServices will then find an entry
                        // for this device.
                        gattProfiles.put(connectData.deviceId, data);
                        if (responseCallback != null) {
                            if (code != 0) {
                                responseCallback.onError(10003, "");
                            } else {
                                responseCallback.onSuccess(null);
                            }
                        }

                    }
                });

                // Group bookkeeping is posted to the main thread right after connect is started,
                // without waiting for its result, so a device is listed in its group even if the
                // connection later fails; an empty deviceGroup skips it.
                reportHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(deviceGroup)) {
                            return;
                        }
                        Set<String> connectedGroup = null;
                        // Reuses the group's existing set or starts a new one, then puts it back
                        // so the map holds it; a device id already in the set is not added twice.
                        if (connectedDeviceGroups.containsKey(deviceGroup)) {
                            connectedGroup = connectedDeviceGroups.get(deviceGroup);
                        }
                        if (connectedGroup == null) {
                            connectedGroup = new HashSet<>();
                        }
                        if (connectData != null && !TextUtils.isEmpty(connectData.deviceId)) {
                            connectedGroup.add(connectData.deviceId);
                        }
                        connectedDeviceGroups.put(deviceGroup, connectedGroup);
                    }
                });


                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, true);
            }

            @Override
            public void onFailure() {
                if (responseCallback != null) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_permission));
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, false);
            }
        });
    }

    /**
     * Returns the live values view of the scan cache, not a copy, so it grows as scans add devices
     * and empties when a new search starts.
     */
    public Collection<BluetoothDeviceDetail> getDiscoveredDeviceList() {
        return discoveredDevices.values();
    }

    /**
     * 获取蓝牙设备某个服务中所有特征值(characteristic)
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void getBleCharacteristics(final Context context, final GetBLEDeviceCharacteristicsData charData, final IBluetoothBaseCallback responseCallback) {
        // Uses the cached profile when one exists; otherwise it connects with default options and
        // uses the fresh profile for this answer only, without caching it.
        if (!checkBleAvailable(responseCallback)) {
            return;
        }
        requestBluetoothPermissions(context, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {
                if (charData == null || TextUtils.isEmpty(charData.deviceId) || TextUtils.isEmpty(charData.serviceId)) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_5));
                    return;
                }
                if (!BluetoothClientManager.getClient().isBleSupported()) {
                    responseCallback.onError(10009,
                            AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_support));
                    return;
                }
                if (gattProfiles.containsKey(charData.deviceId)) {
                    fillCharacteristics(gattProfiles.get(charData.deviceId), charData.serviceId, responseCallback);

                } else {
                    // This fallback connect registers no status listener of its own, so its state
                    // changes reach JS only if connectStatusListener was registered for this
                    // device earlier.
                    BluetoothClientManager.getClient().connect(charData.deviceId, new BleConnectResponse() {
                        @Override
                        public void onResponse(int code, BleGattProfile profile) {
                            if (code != 0 || profile == null) {
                                if (responseCallback != null) {
                                    responseCallback.onError(10003, "");
                                }
                                return;
                            }
                            fillCharacteristics(profile, charData.serviceId, responseCallback);
                        }
                    });
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, true);
            }

            @Override
            public void onFailure() {
                if (responseCallback != null) {
                    responseCallback.onError(10008,
                            AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_permission));
                }
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, false);
            }
        });
    }

    /**
     * Looks up the service by UUID in the profile and answers with each characteristic's UUID and
     * four property flags; a missing service or a null characteristic list answers 10004 with the
     * no-service message.
     */
    private void fillCharacteristics(BleGattProfile profile, String serviceId, IBluetoothBaseCallback responseCallback) {
        BleGattService service = profile.getService(UUID.fromString(serviceId));
        if (service == null) {
            if (responseCallback != null) {
                responseCallback.onError(10004,
                        AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_no_service));
            }
            return;
        }
        List<BleGattCharacter> characterList = service.getCharacters();
        if (characterList == null) {
            if (responseCallback != null) {
                responseCallback.onError(10004,
                        AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_no_service));
            }
            return;
        }

        JSONObject responseJson = new JSONObject();
        JSONArray characteristicsArray = new JSONArray();

        try {
            for (BleGattCharacter character : characterList) {
                JSONObject charJson = new JSONObject();
                JSONObject propertiesJson = new JSONObject();
                // Each flag tests one bit of the property mask: for a mask of 18, 18&2 and 18&16
                // are nonzero, so read and notify are true while write and indicate are false.
                propertiesJson.put("read", (character.getProperty() & 2) > 0);
                propertiesJson.put("write", (character.getProperty() & 8) > 0);
                propertiesJson.put("notify", (character.getProperty() & 16) > 0);
                propertiesJson.put("indicate", (character.getProperty() & 32) > 0);
                // UUIDs are printed lowercase with hyphens, the same form the notify events use
                // for their ids.
                charJson.put("uuid", character.getUuid().toString());
                charJson.put("properties", propertiesJson);
                characteristicsArray.put(charJson);
            }
            responseJson.put("characteristics", characteristicsArray);
        } catch (JSONException e) {
        }

        if (responseCallback != null) {
            responseCallback.onSuccess(responseJson);
        }
    }

    /**
     * Package-private so ConnectedDeviceCleanupTask can read and clear groups; it returns the live
     * map, not a copy.
     */
    Map<String, Set<String>> getConnectedDeviceGroups() {
        return connectedDeviceGroups;
    }

    /**
     * Gives MtuResponseCallback the live MTU map to write into; unlike the other caches it is a
     * plain HashMap.
     */
    Map<String, Integer> getMtuMap() {
        return mtuMap;
    }


}
