/*
 * Permission callback that reports the bluetooth state to an IBluetoothBaseCallback once bluetooth
 * permissions resolve, and records the outcome with SensorsManager. On denial it reports error
 * 10008 with the no-permission message. On grant it delivers a JSON object with discovering, taken
 * from the model, and available, taken from the adapter's enabled flag. Both paths track the grant
 * result under the BLUETOOTH permission name.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.model;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionUtil;

import org.json.JSONException;
import org.json.JSONObject;

class BluetoothModelOfTtH5$2 implements AndroidPermissionModel.ICheckPermissionCallback {
    IBluetoothBaseCallback callback;
    BluetoothModelOfTtH5 model;

    BluetoothModelOfTtH5$2(BluetoothModelOfTtH5 model, IBluetoothBaseCallback callback)
    {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onFailure()
    {
        if (this.callback != null) {
            this.callback.onError(10008, AndroidUtils.getStringRes(R.string.js_bridge_bluetooth_le_no_permission));
        }
        SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), "android.permission.BLUETOOTH", false);
    }

    @Override
    public void onSuccess()
    {
        JSONObject localJSONObject = new JSONObject();
        try
        {
            localJSONObject.put("discovering", this.model.isDiscovering());
            // Reads the adapter field directly, not through obtainAdapter, so the model must
            // already have cached an adapter.
            localJSONObject.put("available", BluetoothModelOfTtH5.getAdapter(this.model).isEnabled());
        }
        catch (JSONException localJSONException)
        {
        }
        // If a put fails, the partly built object is still delivered.
        if (this.callback != null) {
            this.callback.onSuccess(localJSONObject);
        }
        SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), "android.permission.BLUETOOTH", true);
    }
}
