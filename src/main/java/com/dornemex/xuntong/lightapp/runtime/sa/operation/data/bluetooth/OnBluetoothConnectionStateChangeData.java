package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

import com.galvonex.request.IProguardKeeper;

/**
 * A classic Bluetooth connection changed: the new state and a note on it.
 */
public class OnBluetoothConnectionStateChangeData implements IProguardKeeper {
    public int state;
    public String extraMsg;

    public OnBluetoothConnectionStateChangeData() {
    }

    public OnBluetoothConnectionStateChangeData(int state, String extraMsg) {
        this.state = state;
        this.extraMsg = extraMsg;
    }
}
