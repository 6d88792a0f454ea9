/*
 * Searches for classic Bluetooth devices for a page, after checking permission and the adapter
 * state. dispose checks permission through BluetoothModelOfTtH5. If isConnected reports true,
 * discovery starts at once. Otherwise the operation asks the system to enable Bluetooth and waits
 * for onActivityResult with REQUEST_CODE_BLUETOOTH_ENABLE. Discovery results and errors reach the
 * page through mResp from the model's callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothModelOfTtH5;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsAppIdOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodeConstants;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.ocrm.im.R;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

import org.json.JSONObject;

/**
 * 搜索蓝牙设备
 */
public class OppGetBluetoothDevicesOperation extends BaseJsAppIdOperation implements IJsActResult {
    public OppGetBluetoothDevicesOperation(Activity hostActivity, Object... object) {
        super(hostActivity, object);
    }

    /**
     * 开始搜索蓝牙
     */
    private void startBluetoothDiscovery() {
        // A discovery already running on the shared model instance is cancelled first, so the new
        // classic discovery starts with this request's callback.
        BluetoothModelOfTtH5 bluetoothModelOfTtH5 = BluetoothModelOfTtH5.getInstance();
        if (bluetoothModelOfTtH5.isDiscovering()) {
            bluetoothModelOfTtH5.cancelDiscovery();
        }
        bluetoothModelOfTtH5.startClassicDiscovery(mActivity, new IBluetoothBaseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                ADH5Result.sendSuccessResultToH5(mResp, object);
            }

            @Override
            public void onError(int code, String errMsg) {
                ADH5Result.sendErrorResultToH5(mResp, String.valueOf(code), errMsg);
            }
        });
    }

    @Override
    public void dispose(BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        resp.setFinished(true);
        BluetoothModelOfTtH5.getInstance().checkBluetoothPermission(mActivity, new IBluetoothBaseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                if (BluetoothModelOfTtH5.getInstance().isConnected()) {
                    onBluetoothEnabled(OppGetBluetoothDevicesOperation.this);
                } else {
                    // onActivityResult matches the request code REQUEST_CODE_BLUETOOTH_ENABLE to
                    // resume discovery.
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    mActivity.startActivityForResult(enableBtIntent, RequestCodeConstants.REQUEST_CODE_BLUETOOTH_ENABLE);
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                ADH5Result.sendErrorResultToH5(resp, String.valueOf(code), errMsg);
            }
        });


    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodeConstants.REQUEST_CODE_BLUETOOTH_ENABLE) {
            // RESULT_OK starts discovery, and RESULT_CANCELED sends error code 10011 with the
            // refusal text. Any other result code sends nothing, and false is returned in every
            // case.
            if (resultCode == Activity.RESULT_OK) {
                onBluetoothEnabled(this);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                //用户拒绝打开蓝牙
                ADH5Result.sendErrorResultToH5(mResp, String.valueOf(10011), AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_user_refuse));
            }
        }
        return false;
    }

    // 蓝牙已开启时开始搜索蓝牙
    static void onBluetoothEnabled(OppGetBluetoothDevicesOperation instance) {
        instance.startBluetoothDiscovery();
    }
}
