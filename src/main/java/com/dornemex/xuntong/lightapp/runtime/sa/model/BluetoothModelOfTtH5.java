/*
 * Process-wide singleton that serves bluetooth requests from light apps. Each public operation
 * first checks for the BLE system feature and an adapter, then asks AndroidPermissionModel for the
 * bluetooth and fine-location permissions. It does its work only in the grant callback, and
 * outcomes go to an IBluetoothBaseCallback as onSuccess data or as onError codes, with 10008 for
 * denied permission. Classic discovery runs through the shared BluetoothClientManager client.
 * discoveryState, updated by the search callbacks and by cancelDiscovery, feeds isDiscovering
 * together with the adapter's own flag.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodeConstants;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothModelOfTtH5 {
    //Holder
    private static class Holder {
        public final static BluetoothModelOfTtH5 INSTANCE = new BluetoothModelOfTtH5();
    }

    /**
     * DISCOVERY_NONE until a search starts, then DISCOVERING after onSearchStarted, then
     * DISCOVER_FINISHED after a stop, a cancel or cancelDiscovery. It is never set back to NONE.
     */
    private enum DiscoveryState {
        DISCOVERY_NONE,
        DISCOVERING,
        DISCOVER_FINISHED
    }

    /**
     * Filled and cached by obtainAdapter; stays null until a lookup returns an adapter.
     */
    private BluetoothAdapter adapter;

    private DiscoveryState discoveryState;

    public static BluetoothModelOfTtH5 getInstance() {
        return Holder.INSTANCE;
    }

    private BluetoothModelOfTtH5() {
        this.discoveryState = DiscoveryState.DISCOVERY_NONE;
    }

    /**
     * 直接返回adapter字段，未初始化时为null
     */
    static BluetoothAdapter getAdapter(BluetoothModelOfTtH5 model) {
        return model.adapter;
    }

    /**
     * 判断是否支持蓝牙
     *
     * @return
     */
    private boolean hasBleFeature() {
        // Checks FEATURE_BLUETOOTH_LE on the application context. A device without it fails every
        // operation, including classic discovery.
        return MelvenixApplication.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    private BluetoothAdapter obtainAdapter() {
        // A null adapter from the manager is not cached, so the lookup repeats on the next call.
        if (this.adapter == null) {
            BluetoothManager manager = (BluetoothManager) MelvenixApplication.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
            this.adapter = manager.getAdapter();
        }
        return adapter;
    }

    /**
     * 检测蓝牙是否连接
     *
     * @return
     */
    public boolean isConnected() {
        // Reflects the shared client's connection, not any state kept in this class.
        return BluetoothClientManager.getClient().isConnected();
    }

    public boolean isDiscovering() {
        // Example: an adapter that is not discovering, with discoveryState DISCOVERING, gives
        // true. With no adapter, only discoveryState counts.
        return (obtainAdapter() != null && obtainAdapter().isDiscovering()) || this.discoveryState == DiscoveryState.DISCOVERING;
    }

    /**
     * Returns false after reporting 10009 when the device lacks the BLE system feature, or 10002
     * when no bluetooth adapter is available.
     */
    private boolean checkBluetoothAvailable(IBluetoothBaseCallback bluetoothCallback) {
        //手机是否支持蓝牙 & 蓝牙是否可用
        if (!hasBleFeature()) {
            if (bluetoothCallback != null) {
                bluetoothCallback.onError(10009, AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_support));
            }
            return false;
        }

        if (obtainAdapter() == null) {
            if (bluetoothCallback != null) {
                bluetoothCallback.onError(10002, AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_no_available));
            }
            return false;
        }
        return true;
    }

    private void requestBluetoothPermissions(Context context, AndroidPermissionModel.ICheckPermissionCallback bluetoothCallback) {
        // Location is requested together with the bluetooth permissions. All three go through one
        // check, so a denial of any one fails the whole request.
        String[] perms = new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION};

        //申请权限
        AndroidPermissionModel.getInstance().checkPermissions(context, RequestCodeConstants.REQUEST_BLUETOOTH_PERMISSION, bluetoothCallback, perms);
    }

    /**
     * 检测蓝牙权限
     *
     * @param context
     * @param bluetoothCallback
     */
    public void checkBluetoothPermission(Context context, final IBluetoothBaseCallback bluetoothCallback) {
        // Availability errors are already reported at this point, and no permission prompt is
        // made.
        if (!checkBluetoothAvailable(bluetoothCallback)) {
            return;
        }

        //申请权限
        requestBluetoothPermissions(context, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {
                if (bluetoothCallback != null) {
                    // Success carries no data.
                    bluetoothCallback.onSuccess(null);
                }
            }

            @Override
            public void onFailure() {
                if (bluetoothCallback != null) {
                    bluetoothCallback.onError(10008, AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_permission));
                }
            }
        });
    }

    /**
     * 开启经典蓝牙搜索
     *
     * @param context
     * @param bluetoothCallback
     */
    public void startClassicDiscovery(Context context, final IBluetoothBaseCallback bluetoothCallback) {
        if (!checkBluetoothAvailable(bluetoothCallback)) {
            return;
        }

        requestBluetoothPermissions(context, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {

                // 启动经典蓝牙发现
                final SearchRequest request = new SearchRequest.Builder()
                        .searchBluetoothClassicDevice(5000, 1)
                        .build();

                // The request built above scans for classic devices for 5000 ms, once.
                // onDeviceFounded calls onSuccess once per device, so the caller receives a stream
                // of name/address objects rather than one list.
                BluetoothClientManager.getClient().search(request, new SearchResponse() {
                    @Override
                    public void onDeviceFounded(SearchResult device) {
                        YZJLog.infoWithTag("BluetoothLEModel", "startClassicBluetoothDiscovery || onDeviceFounded"
                                + " || name:" + device.getName()
                                + " | address:" + device.getAddress()
                        );

                        JSONObject json = new JSONObject();
                        try {
                            json.put("name", device.getName());
                            json.put("address", device.getAddress());
                        } catch (JSONException e) {
                            // A put failure reports 10008 with an empty message, and the object is
                            // still sent below.
                            if (bluetoothCallback != null) {
                                bluetoothCallback.onError(10008, "");
                            }
                        }
                        if (bluetoothCallback != null) {
                            bluetoothCallback.onSuccess(json);
                        }
                    }

                    @Override
                    public void onSearchCanceled() {
                        // Cancel and stop both end discovery, so isDiscovering afterwards depends
                        // only on the adapter's flag.
                        discoveryState = DiscoveryState.DISCOVER_FINISHED;
                        YZJLog.infoWithTag("BluetoothLEModel", "startClassicBluetoothDiscovery || onSearchCanceled");
                    }

                    @Override
                    public void onSearchStopped() {
                        discoveryState = DiscoveryState.DISCOVER_FINISHED;
                        YZJLog.infoWithTag("BluetoothLEModel", "startClassicBluetoothDiscovery || onSearchStopped");
                    }

                    @Override
                    public void onSearchStarted() {
                        // Set only when the client reports that the search has started, not when
                        // search is called.
                        discoveryState = DiscoveryState.DISCOVERING;
                        YZJLog.infoWithTag("BluetoothLEModel", "startClassicBluetoothDiscovery || onSearchStarted");
                    }
                });

                // Tracked as soon as the search is started, not when it finishes.
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, true);
            }

            @Override
            public void onFailure() {
                // Denial stops here; no search starts and discoveryState is left as it was.
                if (bluetoothCallback != null) {
                    bluetoothCallback.onError(10008, AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_permission));
                }

                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, false);
            }
        });
    }

    /**
     * 停止经典蓝牙扫描
     */
    public void cancelDiscovery() {
        // The state becomes finished at once, without waiting for the client's stop notification.
        BluetoothClientManager.getClient().stopSearch();
        this.discoveryState = DiscoveryState.DISCOVER_FINISHED;
    }

    /**
     * 主动停止经典蓝牙扫描，通过回调返回结果
     *
     * @param bluetoothCallback
     */
    public void cancelDiscoveryWithCallback(Context context, final IBluetoothBaseCallback bluetoothCallback) {
        // 判断蓝牙是否可用
        if (!checkBluetoothAvailable(bluetoothCallback)) {
            return;
        }

        requestBluetoothPermissions(context, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {
                // The grant is tracked before the adapter check, so it is recorded even when 10009
                // follows.
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, true);
                // 检测本地蓝牙服务
                if (obtainAdapter() == null) {
                    if (bluetoothCallback != null) {
                        bluetoothCallback.onError(10009, AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_no_available));
                    }
                    return;
                }
                // onSuccess follows the stop request without waiting for the client's stop
                // notification.
                cancelDiscovery();

                if (bluetoothCallback != null) {
                    bluetoothCallback.onSuccess(null);
                }
            }

            @Override
            public void onFailure() {
                if (bluetoothCallback != null) {
                    bluetoothCallback.onError(10008, AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_permission));
                }

                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.BLUETOOTH, false);
            }
        });
    }
}
