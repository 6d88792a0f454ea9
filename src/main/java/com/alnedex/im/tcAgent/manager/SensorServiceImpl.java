/*
 * Routed sensor service that tags each tracked event map with the current language code. It then
 * sends the map through SensorsManager under one fixed event name.
 */
package com.alnedex.im.tcAgent.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.ui.utils.MultiLangCacheUtil;
import com.alnedex.sensor.ISensorsService;

import java.util.Map;

@Route(path = "/sensor/service", name = "神策埋点接口")
public class SensorServiceImpl implements ISensorsService {

    private Context context;

    @Override
    public void trackEvent(@NonNull Map<String, Object> map) {
        // Writes into the caller's map and replaces any existing lang entry, so an unmodifiable
        // map would throw here.
        map.put("lang", MultiLangCacheUtil.getLanguageCode(AppPrefs.getServerType()));
        SensorsManager.track2("unknown_error_toast", map);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
