/*
 * Helpers for uploading agenda data. One converts a bean to org.json by serializing it with Gson
 * and parsing the text back. The other wraps an event list with the device model name and device
 * id.
 */
package com.galvonex.agenda.util;

import com.galvonex.agenda.model.AgendaEventBean;
import com.galvonex.agenda.model.AgendaUploadBean;
import com.galvonex.agenda.model.DeviceBean;
import com.galvonex.json.GsonUtils;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.utils.DeviceIDManager;
import com.galvonex.utils.DeviceUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AgendaUtils {

    public static JSONObject toJsonObject(IProguardKeeper object) throws JSONException {
        // Stays null when the input is null, so callers must handle a null result.
        JSONObject result = null;
        if (object != null) {
            String jsonData = GsonUtils.toJson(object);
            result = new JSONObject(jsonData);
        }
        return result;
    }


    public static AgendaUploadBean buildUploadBean(List<AgendaEventBean> eventList) {
        String deviceType = DeviceUtil.getDeviceModelName();
        String deviceId = DeviceIDManager.getInstance().fetchDeviceId();
        DeviceBean device = new DeviceBean();
        device.setDeviceId(deviceId);
        device.setDeviceType(deviceType);
        AgendaUploadBean bean = new AgendaUploadBean();
        bean.setDevice(device);
        bean.setList(eventList);
        return bean;
    }
}
