package com.dornemex.xuntong.lightapp.runtime.sa.operation.ble;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import org.json.JSONObject;

/**
 * Starts looking for BLE devices. The devices found go to the onBluetoothDeviceFound listener;
 * the outcome of starting is relayed unchanged to success or failWithCode.
 */
public class StartBluetoothDevicesDiscoveryOperation extends BaseOperation<StartBluetoothDevicesDiscoveryOperation.Params> {

    /**
     * services: the service UUIDs to look for (not used by the search yet); allowDuplicatesKey:
     * report a device again each time it is seen; interval: seconds between reports (0: no limit).
     */
    public static class Params {
        public String[] services;
        public boolean allowDuplicatesKey;
        public int interval;
    }

    @Override
    protected void execute(Params args) {
        String[] services = args == null ? null : args.services;
        boolean allowDuplicates = args != null && args.allowDuplicatesKey;
        int interval = args == null ? 0 : Math.max(0, args.interval);
        BluetoothLEModel.getInstance().startBluetoothDiscovery(activity, services, allowDuplicates, interval, new IBluetoothBaseCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                success(obj);
            }

            @Override
            public void onError(int errCode, String msg) {
                failWithCode(errCode, msg);
            }
        });
    }
}
