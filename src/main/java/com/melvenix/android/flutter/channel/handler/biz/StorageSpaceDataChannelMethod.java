/*
 * Loads storage figures through YzjStoreManageHelper and replies to Flutter from the load-finished
 * callback, with formatted sizes, a percentage and two bar lengths; the other callbacks are empty.
 * A null model, or any exception while building the map, makes the reply an empty string instead.
 * Either way, each finish callback answers result exactly once.
 */
package com.melvenix.android.flutter.channel.handler.biz;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.filemanager.bussiness.IOperateYzjStoreCallBack;
import com.galvonex.filemanager.helper.YzjStoreManageHelper;
import com.galvonex.filemanager.model.YzjStoreModel;
import com.galvonex.filemanager.util.DocumentUtils;
import com.galvonex.logsdk.YZJLog;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class StorageSpaceDataChannelMethod {
    public static void getStorageSpaceData(final MethodChannel.Result result) {
        YzjStoreManageHelper.loadStoreInfo(true, new IOperateYzjStoreCallBack() {
            @Override
            public void onLoadStoreStart(boolean loadCacheSize) {

            }

            @Override
            public void onLoadStoreFinish(boolean loadCacheSize, YzjStoreModel data) {
                if (data != null) {
                    try {
                        // The app figure is the total size, the phone figure is the data size, and
                        // the other-storage figure is free space minus that total.
                        double tcAppMemory = data.getTotalSize();
                        String tAppMemory = DocumentUtils.formatFileSize(tcAppMemory);
                        String tPhoneMemory = DocumentUtils.formatFileSize(data.getDataSize());
                        String tOtherAppMemory = DocumentUtils.formatFileSize(data.getFreeSpace() - tcAppMemory);

                        // Bar lengths use a 0 to 1000 scale against the cache size. For example,
                        // total 200 with cache 1000 gives 200. A non-zero total under 5% of the
                        // cache is raised to 50 so the bar stays visible: total 20 gives 20, which
                        // becomes 50.
                        int appProgress = data.getTotalSize() == 0 ? 0 : ((Double)((data.getTotalSize() / data.getCacheSize()) * 1000)).intValue();
                        appProgress = data.getTotalSize() != 0 && appProgress < 50 ? 50 : appProgress;

                        // The other bar is kept at least 50 past the app bar and capped at 999.
                        // For example, app 200 with free 230 gives 230, only 30 past, so it
                        // becomes 250; a value of 1200 becomes 999.
                        int otherProgress = ((Double)((data.getFreeSpace() / data.getCacheSize()) * 1000)).intValue();
                        otherProgress = otherProgress - appProgress <= 50 ? appProgress + 50 : otherProgress;
                        otherProgress = otherProgress > 999 ? 999 : otherProgress;

                        Map<String, String> mapJs = new HashMap<>();
                        mapJs.put("otherStorage", tOtherAppMemory);           // 其它存储
                        mapJs.put("appUseStorage", tAppMemory);             // App占用
                        mapJs.put("phoneRemainStorage", tPhoneMemory);            // 手机剩余
                        mapJs.put("fileCacheSize", DocumentUtils.formatFileSize(data.getDocSize()));
                        mapJs.put("otherCacheSize", DocumentUtils.formatFileSize(data.getOtherSize()));
                        mapJs.put("percentSize", DocumentUtils.formatPercent(data.getPercent()));

                        mapJs.put("appName", FlutterMultiLangModel.getFormattedText("app_name_all",null));

                        mapJs.put("appStorageProgress",""+appProgress);  //app占用的比例
                        mapJs.put("otherStorageProgress", ""+otherProgress);  //手机其它存储长度比例
                        YZJLog.debugDefault("========phone:" + mapJs.toString());
                        result.success(mapJs);
                        return;
                    } catch (Exception e) {
                    }
                }

                result.success("");
            }

            @Override
            public void onClearOtherCacheStart() {

            }

            @Override
            public void onClearOtherCacheFinished(boolean success) {

            }
        });
    }
}
