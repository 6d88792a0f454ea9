/*
 * Handles one MTU request result: code 0 stores the returned MTU, any other code stores
 * defaultMtu, both into result[0] and the model's map under deviceId, then releases the latch.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.model;

import com.inuker.bluetooth.library.connect.response.BleMtuResponse;

import java.util.concurrent.CountDownLatch;

class MtuResponseCallback implements BleMtuResponse {
    int defaultMtu;
    String deviceId;
    int[] result;
    CountDownLatch latch;
    BluetoothLEModel model;

    @Override
    public void onResponse(int i, Integer integer) {
        //失败时结果取默认mtu
        if (i == 0) {
            result[0] = integer;
            model.getMtuMap().put(deviceId, integer);
        } else {
            result[0] = defaultMtu;
            model.getMtuMap().put(deviceId, defaultMtu);
        }
        latch.countDown();
    }
}
