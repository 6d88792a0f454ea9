/*
 * Holds the record of one offline web app package (a zip) and makes it ready for the callers that
 * wait on it. setup checks whether a zip whose name and MD5 match the record is already on disk.
 * If so, it tells the caller at once. If not, it queues the caller in pendingFlows and starts a
 * download; later success or failure comes back through the download listener on the main thread.
 * A static set of keys shared by all instances blocks two downloads for the same app, environment
 * and user. The code also lazily turns the stored router JSON into pairs and writes update metrics
 * into each flow's view model.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.HybridAppDBEntity;
import com.melvenix.android.util.LoadingDialog;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.ISetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.AssetConfigEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridFileUtils;
import com.galvonex.downloadsdk.utils.FileUtil;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.RxUtils;
import com.galvonex.web.download.HybridDownloadHelper;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.module.WebFragmentViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;

public class HybridApp extends BaseApp {
    private HybridAppDBEntity entity;
    private String routersOverride;
    private List<Pair<String, String>> routerList;
    /**
     * Callers waiting for the package. A flow is added when setup has to download, and is removed
     * only in notifyFlowsAvailable once its tag matches.
     */
    private List<ISetupFlow> pendingFlows = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> SYNC_APP_IDS = Arrays.asList("11604", "11605", "101091520", "12428", "11146", "13510", "11985", "12717");

    private static final List<String> SPECIAL_APP_IDS = Arrays.asList("11195", "11194", "101091520", "11339", "11078", "11370", "12039");
    /**
     * 正在下载中的应用集合，防止重复下载。key格式：appId+env+open_eid+userId
     */
    private static final Set<String> downloadingKeys = ConcurrentHashMap.newKeySet();
    private static final String TAG = HybridApp.class.getSimpleName();

    @Override
    public String getAppId3() {
        // Needs setup to have run first, because entity is not null-checked here.
        return entity.getAppId();
    }

    @Override
    public String getIndexUrl() {
        // Returns the inherited appId field when it is set, and falls back to the record's first
        // load URL only when that field is empty.
        return TextUtils.isEmpty(appId) ? entity.getFirstLoadUrl() : appId;
    }

    @Override
    public String getZipPath() {
        return entity != null ? entity.getZipPath() : null;
    }

    @Override
    public String getBaseServerPath() {
        return TextUtils.isEmpty(appName) ? entity.getBaseServerPath() : appName;
    }

    @Override
    public boolean isQrHybrid() {
        if (entity != null) {
            return entity.isQrHybrid();
        }
        return false;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getShareUrl() {
        return null;
    }

    @Override
    public Integer getChannel() {
        if (entity != null) {
            // QR packages always report channel 1, the same channel getZipFileName uses for them,
            // so both agree on the cache key.
            return entity.isQrHybrid() ? 1 : entity.getChannel();
        }
        return 0;
    }

    @Override
    public Integer getVersion() {
        return entity.getVersion();
    }

    @Override
    public List<Pair<String, String>> getRouters() {
        // The list is built once and cached. A non-empty override wins over the record's routers.
        if (routerList == null) {
            routerList = new ArrayList<>();
            String routers = TextUtils.isEmpty(routersOverride) ? (entity != null ? entity.getRouters() : null) : routersOverride;
            if (!TextUtils.isEmpty(routers)) {
                try {
                    // Expects an array of two-element string arrays: [["/a","b.html"]] becomes one
                    // Pair("/a","b.html").
                    JSONArray array = new JSONArray(routers);
                    for (int i = 0; i < array.length(); ++i) {
                        JSONArray tmp = array.getJSONArray(i);
                        routerList.add(new Pair<>((String) tmp.get(0), (String) tmp.get(1)));
                    }
                } catch (Exception e) {
                    // On a bad entry, the pairs parsed before it stay in the list and the list
                    // stays cached, so later calls do not parse again.
                    YZJLog.error(TAG, "getRouters => " + e.getMessage());
                }
            }
        }
        return routerList;
    }

    @Override
    public String getTitleBgColor() {
        return entity != null ? entity.getTitleBgColor() : null;
    }

    @Override
    public String getTitleBarColor() {
        return entity != null ? entity.getTitleBgColor() : null;
    }

    @Override
    public void setRouters(String routers) {
        // Only an empty value drops the cached list. A non-empty value is read the next time the
        // list is built from null.
        routersOverride = routers;
        if (TextUtils.isEmpty(routers)) {
            routerList = null;
        }
    }

    @Override
    public void setup(@NonNull Context context, @NonNull HybridAppDBEntity entity, @Nullable ISetupFlow flow) {
        // BaseApp's setup runs before any of this instance's own state is touched.
        super.setup(context, entity, flow);
        
        WebLogHelper.logErrorWithSubTag(TAG, entity.getAppId(), 
                "setup: 开始检查, version=" + entity.getVersion() + 
                ", codeVersion=" + entity.getCodeVersion() + 
                ", md5=" + entity.getMD5());

        // The record already held is kept unless there is none or it has no first load URL. So
        // this.entity can stay an older record while the parameter is newer, which is what the
        // version check below compares.
        if (this.entity == null || TextUtils.isEmpty(this.entity.getFirstLoadUrl())) {
            this.entity = entity;

        }

        if (entity.isQrHybrid()) {
            // Deletes every file in the QR download folder. A QR package's zip is then gone, the
            // check below fails, and the package is downloaded again.
            clearQrCache();
        }

        // Valid means the file at download folder plus cache key exists and its MD5 matches the
        // record's MD5.
        boolean exist = isZipValid(entity);

        // ★ 关键判断：资源包是否存在
        if (exist) {
            WebLogHelper.logErrorWithSubTag(TAG, entity.getAppId(),
                    "setup: 资源包已存在, version=" + entity.getVersion() +
                            ", codeVersion=" + entity.getCodeVersion() +
                            ", firstLoadUrl=" + entity.getFirstLoadUrl() +
                            ", 直接加载");

            // ★ 同步更新模式（类型1）不检查旧版本缓存
            Integer upgradeType = TeamPrefs.getHybridSpItem(entity.getAppId()).upgradeType;
            // The upgrade type here comes from team preferences; a null value counts as 0, and
            // only 1 means synchronous.
            boolean isSync = (upgradeType != null ? upgradeType : 0) == 1;
            if (!isSync) {
                // ★ 检查是否加载过旧版本：若加载过旧版本，不立即切换新版本
                HybridAppDBEntity oldEntity = this.entity;
                // For example, held version 3 and new version 5 in async mode: this returns
                // without touching this.entity and without calling or queuing the flow, so the
                // page keeps version 3.
                if (oldEntity != null && oldEntity.getVersion() < entity.getVersion()) {
                    WebLogHelper.logErrorWithSubTag(TAG, entity.getAppId(),
                            "setup: 异步更新模式，已加载过旧版本(version=" + oldEntity.getVersion() + 
                                    ")，新版本(version=" + entity.getVersion() + ")已存在，但不刷新，保持显示旧版本");
                    LoadingDialog.getInstance().dismissLoading();
                    return;
                }
            }

            // The folder comes from the held record but the file name from the new one. The title
            // colours are copied so the held record shows the latest values.
            this.entity
                    .setZipPath(HybridFileUtils.getHybridDownloadDir(this.entity.isQrHybrid()) + getZipFileName(entity));
            this.entity.setTitleBgColor(entity.getTitleBgColor());
            this.entity.setTitlePbColor(entity.getTitlePbColor());
            LoadingDialog.getInstance().dismissLoading();
            if (flow != null) {
                flow.onAvailable(this);
            }

        } else {
            WebLogHelper.logErrorWithSubTag(TAG, entity.getAppId(),
                    "setup: 资源包不存在, version=" + entity.getVersion() + ", 开始下载");
            // With no usable zip, the new record replaces the held one before downloading.
            this.entity = entity;
            this.entity.setDownload(false);
            if (flow != null) {
                // The flow is queued before downloading so that either the intact-zip path or a
                // synchronous download success can reach it through notifyFlowsAvailable.
                pendingFlows.add(flow);
            }
            if (!this.entity.isDownload()) {
                downloadResource(flow, context);
            } else {
                this.entity.setZipPath(HybridFileUtils.getHybridDownloadDir(this.entity.isQrHybrid()) + getZipFileName(this.entity));
                WebLogHelper.logErrorWithSubTag(TAG, this.entity != null ? this.entity.getAppId() : null, "setup: downloaded notifyAllAvailable");
                LoadingDialog.getInstance().dismissLoading();
                notifyFlowsAvailable();
            }
        }

    }

    @Override
    public String getMd5() {
        return entity.getMD5();
    }

    private void clearQrCache() {
        File[] zipFiles;

        File rootDir = new File(HybridFileUtils.getHybridDownloadDir(true));
        if (rootDir.isDirectory()) {
            zipFiles = rootDir.listFiles();
            if (zipFiles != null && zipFiles.length > 0) {
                for (int i = 0; i < zipFiles.length; i++) {
                    FileUtils.deleteQuietly(zipFiles[i]);
                }
            }
        }
    }

    /**
     * The cache key names the zip file, so a change in env, app id, version, channel or MD5 gives
     * a different file.
     */
    public static String getZipFileName(HybridAppDBEntity entity) {
        if (entity.isQrHybrid()){
            return HybridDownloadHelper.buildCacheKey(entity.getEnv(), entity.getAppId(), entity.getVersion(), 1, entity.getMD5());
        }else {
            return HybridDownloadHelper.buildCacheKey(entity.getEnv(), entity.getAppId(), entity.getVersion(), entity.getChannel(), entity.getMD5());
        }
    }

    private boolean isZipValid(HybridAppDBEntity entity) {
        if (entity == null) {
            return false;
        }
        String filePath = HybridFileUtils.getHybridDownloadDir(entity.isQrHybrid()) +
                getZipFileName(entity);
        File zipFile = new File(filePath);
        if (zipFile.exists()) {
            String fileMd5 = FileUtil.getFileMd5(zipFile);
            return FileUtil.isSameHash(fileMd5,entity.getMD5());
        }
        return false;
    }

    public static boolean isSpecialApp(String appId){
        // True only for app ids in the fixed SPECIAL_APP_IDS list.
        if (SPECIAL_APP_IDS.contains(appId)){
            return true;
        }
        return false;
    }

    private void downloadResource(ISetupFlow flow, Context context) {
        String path = HybridFileUtils.getHybridDownloadDir(entity.isQrHybrid());
        String fileName = getZipFileName(entity);
        WebLogHelper.logErrorWithSubTag(TAG, entity.getAppId(), "downloadResource tempZipPath："+path+",tempZipPath:"+fileName);
        // A zip whose name and MD5 match may already be at the target path, for example one left
        // by an earlier download. It is used as is and not fetched again.
        if (isZipIntact(path, fileName)) {
            // 设置baseServerPath和firstLoadUrl
            AssetConfigEntity assetConfig = HybridFileUtils.parseAssetConfig(HybridFileUtils.getHybridDownloadDir(entity.isQrHybrid()) + getZipFileName(entity));
            if (assetConfig != null) {
                entity.setBaseServerPath(assetConfig.getInterceptPath());
                entity.setFirstLoadUrl(assetConfig.getAppIndex());
                if (assetConfig.getRouters() != null) {
                    entity.setRouters(GsonHelper.getGson().toJson(assetConfig.getRouters()));
                }
            }
            entity.setZipPath(path + fileName);
            reportZipSize(flow, entity.getZipPath());
            LoadingDialog.getInstance().dismissLoading();
            // Releases every matching queued flow, not only the one passed in.
            notifyFlowsAvailable();
            WebLogHelper.logErrorWithSubTag(TAG, entity.getAppId(), "downloadResource 资源包已经存在");

            return;
        }
        WebLogHelper.logErrorWithSubTag(TAG, entity.getAppId(),
                "downloadResource 准备下载" + 
                ", version=" + entity.getVersion() + 
                ", codeVersion=" + entity.getCodeVersion() + 
                ", downloadUrl=" + entity.getDownloadUrl() + 
                ", md5=" + entity.getMD5() + 
                ", size=" + entity.getSize());
        // 防重复下载：相同应用+环境+用户正在下载时跳过
        if (isDownloading()) {
            WebLogHelper.logErrorWithSubTag(TAG, entity.getAppId(),
                    "downloadResource: 正在下载中，跳过重复下载");
            return;
        }
        // Leftover partial files for this name are cleared before the new download writes.
        HybridDownloadHelper.clearStaleTemp(path, fileName);
        // 标记下载中
        markDownloading();
        // The upgrade type is read from the record here, not from team preferences as in setup; an
        // absent record gives 0, which counts as async.
        int upgradeType = readUpgradeType();

        // Marks the result as pending before the transfer, so fail or success can overwrite it
        // later.
        reportPendingUpdate(flow, upgradeType);
        try {
            HybridDownloadHelper downloader = new HybridDownloadHelper();
            downloader.download(entity.getDownloadUrl(), fileName, entity.getSize(), entity.getMD5(), entity.isQrHybrid(), new HybridDownloadHelper.OnDownloadListener() {
                @Override
                public void onComplete() {
                    // Called when the transfer ends, so the key is freed even if no other callback
                    // runs.
                    unmarkDownloading();
                }

                @Override
                public void onSuccess(String filePath, long httpTransferMs) {
                    // Dialog, record and flow callbacks are touched on the main thread.
                    RxUtils.runOnMainThread(() -> {
                        WebLogHelper.logErrorWithSubTag(TAG, entity.getAppId(),
                                "downloadResource: 下载成功, filePath=" + filePath + ", httpTransferMs=" + httpTransferMs);
                        LoadingDialog.getInstance().dismissLoading();
                        entity.setZipPath(filePath);
                        reportZipSize(flow, filePath);
                        // Any upgrade type other than 1 is async: the new zip path is stored, but
                        // queued flows are not released, so the page keeps what it shows.
                        boolean isAsyncMode = upgradeType != 1;
                        if (flow != null) {
                            WebFragmentViewModel vm = flow.getViewModel();
                            if (vm != null) {
                                vm.putExtra("webInit_zip_download_ms", httpTransferMs);
                                vm.putExtra("zip_update_result", "success");
                            }
                        }
                        if (isAsyncMode) {
                            WebLogHelper.logErrorWithSubTag(TAG, entity.getAppId(),
                                    "downloadResource: 异步更新模式，已加载过旧版本(version=" + entity.getVersion() + 
                                            ")，跳过 notifyAllAvailable()，不刷新新版本");
                        } else {
                            WebLogHelper.logErrorWithSubTag(TAG, entity.getAppId(),
                                    "downloadResource : 同步更新模式 upgradeType=" + upgradeType + ", 调用 notifyAllAvailable() 刷新页面");
                            notifyFlowsAvailable();
                        }
                        if (flow != null) {
                            // Called after a download succeeds in both modes.
                            flow.onStart2();
                        }
                    });
                }

                @Override
                public void onFail(String error) {
                    RxUtils.runOnMainThread(() -> {
                        WebLogHelper.logWarnWithSubTag(TAG, entity.getAppId(),
                                "downloadResource 下载失败，  dismissLoading:" + error);
                        LoadingDialog.getInstance().dismissLoading();
                        // Removing a key that onComplete already removed does nothing, so freeing
                        // it here again is harmless.
                        unmarkDownloading();
                        // The raw error text is mapped to one of md5, network, unzip or other
                        // before it is reported.
                        reportFailure(flow, classifyFailReason(error));
                        if (flow != null) {
                            flow.onStop2();
                        }
                    });

                }
            }, context);
        } catch (RuntimeException e) {
            // download() threw before any listener ran, so the key is freed here or it would block
            // every later download with this key.
            unmarkDownloading();
            WebLogHelper.logWarnWithSubTag(TAG, entity.getAppId(),
                    "downloadResource: download() 同步异常 " + e.getMessage());
            reportFailure(flow, "other");
            if (flow != null) {
                flow.onStop2();
            }
            return;
        }
        WebLogHelper.logErrorWithSubTag(TAG, entity != null ? entity.getAppId() : null,
                "downloadResource: 开始下载, zipFileName=" + fileName);
    }

    private boolean isZipIntact(String tempZipPath, String fileName) {
        String filePath = tempZipPath +
                fileName;
        File zipFile = new File(filePath);
        if (zipFile.exists()) {
            String fileMd5 = FileUtil.getFileMd5(zipFile);
            return FileUtil.isSameHash(fileMd5,entity.getMD5());
        }
        return false;
    }

    /** 构建下载去重 key（appId+env+open_eid+userId），供 isDownloading()/markDownloading()/unmarkDownloading() 使用。key 不含版本号。 */
    private String buildDownloadKey() {
        if (Me.get() != null) {
            // Without a separator the parts run together: appId "12" with env "3" and appId "1"
            // with env "23" both start with "123".
            return entity.getAppId() + entity.getEnv() + Me.get().open_eid + Me.get().userId;
        }
        // With no current user, the key is app id plus environment only.
        return entity.getAppId() + entity.getEnv();
    }

    private boolean isDownloading() {
        return downloadingKeys.contains(buildDownloadKey());
    }

    private void markDownloading() {
        downloadingKeys.add(buildDownloadKey());
    }

    private void unmarkDownloading() {
        downloadingKeys.remove(buildDownloadKey());
    }

    private int readUpgradeType() {
        return entity != null ? entity.getUpgradeType() : 0;
    }

    /** 失败上报：结果记为 fail，原因为 md5/network/unzip/other。 */
    private void reportFailure(@Nullable ISetupFlow flow, String reason) {
        // Each step returns quietly when there is no flow or view model.
        if (flow == null) return;
        WebFragmentViewModel vm = flow.getViewModel();
        if (vm == null) return;
        vm.putExtra("zip_update_triggered", Boolean.TRUE);
        vm.putExtra("zip_update_result", "fail");
        vm.putExtra("zip_fail_reason", reason);
    }

    /**
     * 上报 zip 大小（字节）：
     * 优先取文件长度，否则回退 getSize()，都拿不到则不上报。
     */
    private void reportZipSize(@Nullable ISetupFlow flow, String zipPath) {
        if (flow == null || TextUtils.isEmpty(zipPath)) return;
        WebFragmentViewModel vm = flow.getViewModel();
        if (vm == null) return;
        long bytes = 0;
        File zipFile = new File(zipPath);
        // Only a regular file counts, so a missing path or a directory gives 0 and falls through
        // to the declared size.
        if (zipFile.isFile()) {
            bytes = zipFile.length();
        }
        if (bytes <= 0 && entity != null && !TextUtils.isEmpty(entity.getSize())) {
            try {
                // The declared size is trimmed first, so " 2048 " gives 2048. Text that is not a
                // number leaves bytes at 0, and nothing is reported.
                bytes = Long.parseLong(entity.getSize().trim());
            } catch (NumberFormatException ignored) {
            }
        }
        if (bytes > 0) {
            vm.putExtra("webInit_zip_size_bytes", bytes);
        }
    }

    /** 记录已触发更新、升级类型（未设置时）及版本变化，结果记为 pending。 */
    private void reportPendingUpdate(@Nullable ISetupFlow flow, int upgradeType) {
        if (flow == null) return;
        WebFragmentViewModel vm = flow.getViewModel();
        if (vm == null) return;
        vm.putExtra("zip_update_triggered", Boolean.TRUE);
        // An upgrade type that is already a String is left as is; only a missing or non-String
        // value is written, as 同步 for type 1 and 异步 otherwise.
        Object existType = vm.getExtrasCopy().get("zip_upgrade_type");
        if (!(existType instanceof String)) {
            vm.putExtra("zip_upgrade_type", upgradeType == 1 ? "同步" : "异步");
        }
        vm.putExtra("zip_update_result", "pending");
        if (entity != null) {
            // Records the move from the local version to the record's version for this update.
            vm.putExtra("from_offline_version", entity.getLocalVersion());
            vm.putExtra("to_offline_version", entity.getVersion());
        }
    }

    /** 把下载失败的 reason 归类为 md5/network/unzip/other，按关键词匹配。 */
    private static String classifyFailReason(String err) {
        if (TextUtils.isEmpty(err)) return "other";
        // Values that already are a reason code pass through unchanged.
        if ("md5".equals(err) || "network".equals(err)
                || "unzip".equals(err) || "other".equals(err)) {
            return err;
        }
        String lower = err.toLowerCase();
        // Case-insensitive for the English keywords, so "Bad MD5 sum" gives md5 and "NETWORK down"
        // gives network.
        if (lower.contains("md5")) return "md5";
        // The Chinese phrases are matched on the raw text. Anything unmatched, including an empty
        // message, gives other.
        if (lower.contains("network") || lower.contains("超时") || err.contains("下载失败")) {
            return "network";
        }
        return "other";
    }

    private synchronized void notifyFlowsAvailable() {
        // Walks backwards, so removing entry i does not shift the entries still to be checked.
        for (int i = pendingFlows.size() - 1; i >= 0; --i) {
            ISetupFlow flow = pendingFlows.get(i);
            // A flow is released if its tag is empty, this app's id is empty, or the two are
            // equal. With queued tags "A" and "B" and app id "A", only "A" is released and "B"
            // stays queued.
            if (TextUtils.isEmpty(flow.getAppTag()) || TextUtils.isEmpty(getAppId3()) || flow.getAppTag().equals(getAppId3())) {
                flow.onAvailable(this);
                pendingFlows.remove(i);
            }
        }
    }
}
