/*
 * Disconnects each device id stored under groupId in the model's group map, then empties that set;
 * an empty or unknown groupId, or a missing map or set, does nothing.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.text.TextUtils;

import java.util.Set;

//断开同组内所有已连接设备并清空该组
class ConnectedDeviceCleanupTask implements Runnable {
    BluetoothLEModel model;
    String groupId;

    @Override
    public void run() {
        if (model.getConnectedDeviceGroups() == null) {
            return;
        }
        if (TextUtils.isEmpty(groupId) || !model.getConnectedDeviceGroups().containsKey(groupId)) {
            return;
        }
        Set<String> deviceGroup = model.getConnectedDeviceGroups().get(groupId);
        if (deviceGroup == null) {
            return;
        }
        for (String deviceId : deviceGroup) {
            BluetoothClientManager.getClient().disconnect(deviceId);
        }
        // The emptied set stays mapped under groupId.
        deviceGroup.clear();
    }
}
