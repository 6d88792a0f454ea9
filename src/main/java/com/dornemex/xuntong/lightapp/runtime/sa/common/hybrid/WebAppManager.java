/*
 * Decides where a hybrid web app's resources come from when a container opens it, and reports the
 * result through ISetupFlow callbacks. The possible sources are a downloaded local zip, a bundled
 * asset package, an online entry URL, or a plain H5 page. setupWithFlags runs setupFromLocalZip,
 * and when no usable zip exists setupFallback tries the portal appIndex or setupFromAssetOrNet,
 * which schedules setupFromNetTask to call the enable-app request. Responses pass through
 * buildHybridEntity, which overwrites the per-app HybridSpItem that later zip selection reads, and
 * then through handleLoadNormal, which chooses between the online window and applyEntity.
 * upgradeType 1 waits for the network before loading; any other value loads what is available
 * first and updates afterwards, while timings and source labels are stored as extras on the flow's
 * view model.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.base.BaseFragment;
import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.HybridAppDBEntity;
import com.melvenix.android.domain.LocalAssertInfo;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.homemain.CustomLightAppFragment;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SensorsTrackUtil;
import com.dornemex.eas.eclite.model.HybridInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.data.AppDataSet;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSpItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridZipDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.HybridApp;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.MiniApp;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridFileUtils;
import com.oppo.im.ttverify.IMWorkbenchManager;
import com.oppo.im.ttverify.IWorkInterface;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.common.util.OCDRxUtils;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetEnableHybridAppReq;
import com.galvonex.request.GetHybridVersionAppReq;
import com.galvonex.web.helper.NetWorkSolutionUtil;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.miniapp.data.MiniAppData;
import com.galvonex.web.miniapp.source.WebResourceManager;
import com.galvonex.web.module.WebFragmentViewModel;
import com.galvonex.web.ui.WebFragment;
import com.galvonex.web.utils.WebUrlUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.List;

/**
 * web app 启动管理
 */
public class WebAppManager {

    /**
     * Created lazily by getInstance; volatile so the double-checked lock below publishes a fully
     * constructed instance to threads that skip the lock.
     */
    private static volatile WebAppManager instance;
    /**
     * Shared cache behind applyEntity, setupH5, clearAllApps and removeApp; since the manager is a
     * single instance, every caller reads and clears the same set.
     */
    private AppDataSet dataSet = new AppDataSet();

    private WebAppManager() {
    }

    /**
     * Double-checked locking: the unlocked null test avoids the monitor once the instance exists,
     * and the second test inside the lock stops two threads that both saw null from each building
     * an instance.
     */
    public static WebAppManager getInstance() {
        if (instance == null) {
            synchronized (WebAppManager.class) {
                if (instance == null) {
                    instance = new WebAppManager();
                }
            }
        }
        return instance;
    }


    /**
     * 应用 XLappGray 到 WebHelper 的 UserAgent
     * 适配 WebFragment 和 CustomLightAppFragment
     *
     * @param fragment  Fragment 实例
     * @param xLappGray XLappGray 值
     */
    private static void applyXLappGray(com.melvenix.android.base.BaseFragment fragment,
                                       String xLappGray) {
        // Only WebFragment and CustomLightAppFragment expose a WebHelper; for any other fragment
        // type, or a null fragment, webHelper stays null and the method returns without touching
        // anything.
        com.galvonex.web.ui.WebHelper webHelper = null;

        if (fragment instanceof com.galvonex.web.ui.WebFragment) {
            webHelper = ((com.galvonex.web.ui.WebFragment) fragment).getWebHelper();
        } else if (fragment instanceof com.melvenix.android.ui.homemain.CustomLightAppFragment) {
            webHelper = ((com.melvenix.android.ui.homemain.CustomLightAppFragment) fragment).webHelper;
        }

        if (webHelper == null) return;

        // 刷新 portalModel.hybridInfo.XLappGray
        PortalModel portalModel = webHelper.getPortalModel();
        // The portal model or its hybridInfo may be missing; in that case only the user-agent
        // suffix below is updated.
        if (portalModel != null && portalModel.hybridInfo != null) {
            portalModel.hybridInfo.setXLappGray(xLappGray);
        }

        // 刷新 UserAgent 后缀
        webHelper.applyUserAgentSuffix(xLappGray);
    }

    /**
     * 根据环境设置获取对象的应用环境类型
     */
    public AppEnvType getAppEnvType() {
        // Server types 1, 4 and 10 map to STG and every other value to OFFICIAL. The enum name is
        // the env key for listing local zips and for entities built from responses, so changing
        // this mapping changes which stored packages are found.
        int type = AppPrefs.getServerType();
        switch (type) {
            case 1:
            case 4:
            case 10:
                return AppEnvType.STG;
        }
        return AppEnvType.OFFICIAL;
    }

    public void setup(Activity act, BaseFragment fragment, String appId, @Nullable ISetupFlow setupFlow, boolean needRefresh) {
        // The plain entry point always assumes no earlier zip download failure.
        setupWithFlags(act, fragment, appId, setupFlow, needRefresh, false);
    }

    /**
     * 启动加载应用的分发方法
     *
     * @param act         当wb容器所在activity
     * @param fragment    webview的fragment
     * @param appId       app id
     * @param setupFlow   接号流信息
     * @param isNeedRefresh 本地有资源包时是否需要检查更新
     * @param zipDownloadFailed zip下载是否失败
     */
    public void setupWithFlags(Activity act, BaseFragment fragment, String appId, @Nullable ISetupFlow setupFlow,
                               boolean isNeedRefresh, boolean zipDownloadFailed) {
        WebLogHelper.logErrorWithSubTag("WebAppManager", appId, "setup: " + appId + ",zipDownloadFailed:" + zipDownloadFailed);
        SensorsTrackUtil.trackWebviewWhiteScreen();
        // The disposable comes from the fragment when one is given, otherwise from a
        // BaseFragmentActivity host; if neither applies it stays null and is passed on as is.
        CompositeDisposable disposable = null;
        if (fragment != null) {
            disposable = fragment.getCompositeDisposable();
        } else if (act instanceof BaseFragmentActivity) {
            disposable = ((BaseFragmentActivity) act).getCompositeDisposable();
        }
        // setupFromLocalZip's return value is the elapsed preparation time in milliseconds, which
        // reportPrepareTime stores on the flow as webInit_setup_prepare_ms.
        OCDRxUtils.subscribeWithDisposable(
                () -> setupFromLocalZip(appId, zipDownloadFailed, isNeedRefresh, setupFlow, act, fragment),
                r -> reportPrepareTime(setupFlow, r),
                disposable
        );
    }

    /**
     * 加载本地已下载的zip包资源，没有可用的本地包时从预置包或网络加载
     *
     * @return 准备阶段耗时（毫秒）
     */
    private Long setupFromLocalZip(String appId, boolean zipDownloadFailed, boolean isNeedRefresh, @Nullable ISetupFlow setupFlow, Activity act,
                                   BaseFragment fragment) throws Exception {
        // The measured time runs until this method returns; requests enqueued by the branches
        // below complete later and are timed separately.
        long start = System.currentTimeMillis();
        // Every selection in this class treats index 0 of this list as the newest package.
        List<HybridZipDetail> zipList = HybridFileUtils.listLocalZips(appId, getAppEnvType().name());
        if (!zipList.isEmpty()) {
            // Values saved by the last enable-app response (see buildHybridEntity); a saved
            // version of -1 is handled as nothing saved.
            HybridSpItem hybridSpItem = TeamPrefs.getHybridSpItem(appId);
            int spVer = hybridSpItem.version;
            int spChannel = hybridSpItem.channel;

            HybridZipDetail hybridZipDetail = null;
            // Records which list entry is loaded so the cleanup below knows where the kept range
            // starts.
            int targetZipIndex = 0;

            // With no saved version, or when the saved version and channel are not on disk, index
            // 0 is used.
            if (spVer != -1) {
                // 尝试匹配 version 和 channel 都一致的包
                for (int i = 0; i < zipList.size(); i++) {
                    // Both version and channel must match; the same version under another channel
                    // is not a match.
                    if (zipList.get(i).getVersion() == spVer && zipList.get(i).getChannel() == spChannel) {
                        targetZipIndex = i;
                        hybridZipDetail = zipList.get(i);
                        break;
                    }
                }
                if (hybridZipDetail != null) {
                    // 匹配到的包不是第一个时，说明本地已有更高版本的包，改用第一个包
                    if (targetZipIndex > 0) {
                        // A match further down means a newer package already sits at index 0 and
                        // wins. Example: zips [v5, v4, v3] with saved v4 match at index 1, so v5
                        // is loaded and targetZipIndex returns to 0.
                        HybridZipDetail latestDetail = zipList.get(0);
                        WebLogHelper.logErrorWithSubTag("WebAppManager", appId,
                                "发现预下载高版本 zip，优先使用 diskVer="
                                        + latestDetail.getVersion() + ", spVer=" + spVer);
                        hybridZipDetail = latestDetail;
                        targetZipIndex = 0;
                    }
                } else {
                    // 若未匹配到具体版本，使用最新版本 zip
                    hybridZipDetail = zipList.get(0);
                    targetZipIndex = 0;
                }
            } else {
                // 若未存储最新版本，使用最新版本 zip
                hybridZipDetail = zipList.get(0);
                targetZipIndex = 0;
            }
            // The chosen entry still needs both an existing file and a DB entity, otherwise
            // setupFallback runs as if no zip were listed. For any non-empty list, this zip's
            // absolute path is afterwards stored in WebResourceManager.webRootPath, whichever
            // branch ran.
            File zip = new File(hybridZipDetail.getPath());
            HybridAppDBEntity dbEntity = HybridFileUtils.getHybridDBEntity(appId, hybridZipDetail);

            if (zip.exists() && dbEntity != null) {
                // Title colors always come from the saved HybridSpItem, replacing whatever the DB
                // entity held.
                dbEntity.setTitlePbColor(hybridSpItem.titlePbColor);
                dbEntity.setTitleBgColor(hybridSpItem.titleBgColor);
                // A null saved upgradeType counts as 0, the async mode.
                int upgradeType = hybridSpItem.upgradeType != null ? hybridSpItem.upgradeType : 0;
                WebLogHelper.logErrorWithSubTag("WebAppManager", appId, "加载本地资源包 upgradeType："
                        + upgradeType + ",zipDownloadFailed:" + zipDownloadFailed + ",bUpdate:" + isNeedRefresh);
                
                // Both stats are written before branching so every branch below reports the same
                // mode.
                reportUpgradeType(setupFlow, upgradeType);
                reportZipUpgradeType(setupFlow, upgradeType);

                // After a failed download only sync mode (1) does anything; for any other
                // upgradeType this branch neither loads nor calls the flow.
                if (zipDownloadFailed) {
                    // zip下载失败的情况，仅在同步更新（upgradeType=1）时处理
                    if (upgradeType == 1) {
                        // A version of 1 is treated as the bundled package and loaded from disk
                        // instead of going online.
                        if (dbEntity.getVersion() == 1) {
                            // 本地资源包版本为1（可能是预置包），使用本地包
                            WebLogHelper.logErrorWithSubTag("WebAppManager", appId,
                                    "同步更新模式下下载失败，本地资源包版本为1（可能是预置包），使用本地预置包");
                            putSetupValue(setupFlow, "hybrid_resource_source", "local_zip");
                            applyEntity(dbEntity, setupFlow, act);
                        } else {
                            // 本地有下载的zip包（版本不是1），使用在线版本
                            WebLogHelper.logErrorWithSubTag("WebAppManager", appId,
                                    "同步更新模式下下载失败，本地资源包版本=" + dbEntity.getVersion() + "，加载在线资源");
                            // loadOnlineResource first tries the portal appIndex, then reruns the
                            // network setup with zipDownloadFailed true, which makes
                            // handleLoadNormal open the online window rather than attempt another
                            // download.
                            loadOnlineResource(appId, dbEntity.getVersion(), setupFlow, act, fragment);
                        }
                    }
                    // 其他 upgradeType：不做处理
                } else if (isNeedRefresh && NetworkUtils.isNetworkAvailable()) {
                    // Reached only when a refresh is requested and the network is available;
                    // offline, a refresh request falls to the last branch and loads the local
                    // entity.
                    WebLogHelper.logErrorWithSubTag("WebAppManager", appId,
                            "本地有版本  但是需要更新 upgradeType:" + (upgradeType == 1 ? "同步更新" : "异步更新"));

                    // Sync mode does not apply the local entity; the page waits for the network
                    // result. Async mode applies the local entity first and then requests the
                    // latest version info.
                    if (upgradeType == 1) {
                        // 同步更新：从网络获取新版本信息后再加载
                        scheduleSetupFromNet(appId, dbEntity.getVersion(), setupFlow, act, fragment, false, upgradeType);
                    } else {
                        // 异步更新：先加载本地版本，再从网络获取新版本信息
                        putSetupValue(setupFlow, "hybrid_resource_source", "local_zip");
                        // Applying the entity before the request lets the local page open at once;
                        // the response then goes through handleLoadNormal with the local version.
                        applyEntity(dbEntity, setupFlow, act);
                        // zipDownloadFailed is false on this path because the flag was checked in
                        // the first branch.
                        requestEnableHybridApp(appId, dbEntity.getVersion(), setupFlow, act, fragment, false, upgradeType);
                    }
                } else {
                    // 不需要更新：直接使用本地版本
                    putSetupValue(setupFlow, "hybrid_resource_source", "local_zip");
                    applyEntity(dbEntity, setupFlow, act);
                }
            } else {
                // A listed zip without a file or DB entity is handled exactly like having no zip.
                setupFallback(appId, setupFlow, isNeedRefresh, act, fragment, zipDownloadFailed);
            }
            
            // 删除旧的 zip 包，只保留最新的 2 个。
            int deleteFromIndex = (targetZipIndex + 2);
            // targetZipIndex is 0 on every path above, so deleteFromIndex is 2 and the first two
            // entries are kept. Example: five zips delete indices 2, 3 and 4. Cleanup also runs
            // when setupFallback was taken.
            if (deleteFromIndex < zipList.size()) {
                WebLogHelper.logInfoWithSubTag("WebAppManager", appId, "[ZipGC] keep2 begin position=" + targetZipIndex + " total=" + zipList.size() + " deleteFromIndex=" + deleteFromIndex);
                // 保留最新的 2 个版本，删除更早的所有包。
                for (int i = deleteFromIndex; i < zipList.size(); i++) {
                    HybridZipDetail oldZip = zipList.get(i);
                    WebLogHelper.logInfoWithSubTag("WebAppManager", appId, "[ZipGC] keep2 remove index=" + i + " ver=" + oldZip.getVersion() + " path=" + oldZip.getPath());
                    HybridFileUtils.deleteZipAndExtractDir(oldZip.getPath());
                }
            } else {
                WebLogHelper.logErrorWithSubTag("WebAppManager", appId, "[ZipGC] keep2 skip nothingToDelete position=" + targetZipIndex + " total=" + zipList.size());
            }

            // 记录本地资源包路径
            WebResourceManager.webRootPath = zip.getAbsolutePath();
        } else {
            WebLogHelper.logErrorWithSubTag("WebAppManager", appId, "没有本地资源文件时，尝试从预置包或网络加载");
            // No local zips at all: same fallback as an unusable zip, and nothing to clean up.
            setupFallback(appId, setupFlow, isNeedRefresh, act, fragment, zipDownloadFailed);
        }
        return System.currentTimeMillis() - start;
    }

    /**
     * 上报准备阶段时间
     */
    private static void reportPrepareTime(ISetupFlow setupFlow, Long costMs) throws Exception {
        // Skipped without a flow or a cost value; putSetupValue would ignore a null flow as well.
        if (setupFlow != null && costMs != null) {
            putSetupValue(setupFlow, "webInit_setup_prepare_ms", costMs);
        }
    }

    /**
     * 异步执行从网络获取包信息的任务
     *
     * @param appId        唯一标识
     * @param localVersion 本地已有的版本信息
     * @param setupFlow    接号流信息
     * @param localUpgradeType 更新类型，-1 表示使用本地保存的 upgradeType
     */
    private void scheduleSetupFromNet(String appId, int localVersion, ISetupFlow setupFlow, Activity act,
                                      BaseFragment fragment, boolean zipDownloadFailed, int localUpgradeType) {
        // The task signals completion through its own emitter; the result consumer is empty
        // because all outcomes go to the flow callbacks.
        OCDRxUtils.subscribeAsync(
                e -> setupFromNetTask(appId, localUpgradeType, zipDownloadFailed, setupFlow, act, localVersion, fragment, e),
                r -> {
                }
        );
    }

    /**
     * 执行从网络获取包信息的核心任务逻辑
     * 1.本地有可用资源包且非同步更新、zip未下载失败时，先加载本地包，再异步请求最新版本信息
     * 2.其他时候显示loading并请求接口后加载
     */
    private void setupFromNetTask(String appId, int localUpgradeType, boolean zipDownloadFailed, ISetupFlow setupFlow, Activity act,
                                  int localVersion, BaseFragment fragment, ObservableEmitter<Object> e) throws Exception {
        // upgradeType 取 hybridSpItem 中保存的值，调用方未指定 localUpgradeType（-1）时也使用该值
        int upgradeType = 0;
        
        // Mode defaults to 0 (async) when nothing was saved.
        HybridSpItem hybridSpItem = TeamPrefs.getHybridSpItem(appId);

        if (hybridSpItem.upgradeType != null) {
            upgradeType = hybridSpItem.upgradeType;
        }
        // The public entry points pass -1 to mean "use the saved mode"; explicit values from
        // setupFromLocalZip or setupFromAssetOrNet are kept for reporting and for
        // handleLoadNormal.
        if (localUpgradeType == -1) {
            localUpgradeType = upgradeType;
        }

        // 检查是否存在本地历史包
        List<HybridZipDetail> zipList = HybridFileUtils.listLocalZips(appId, getAppEnvType().name());
        boolean hasLocalResource = false;
        HybridAppDBEntity dbEntity = null;
        
        if (!zipList.isEmpty()) {
            // 检查本地包是否可用
            HybridZipDetail hybridZipDetail = null;
            boolean exactMatch = false;
            
            int spVer = hybridSpItem.version;
            int spChannel = hybridSpItem.channel;
            
            // Unlike setupFromLocalZip, an exact match at a later index is kept here rather than
            // replaced by index 0.
            if (spVer != -1) {
                // 尝试匹配 version 和 channel 都一致的包
                for (HybridZipDetail z : zipList) {
                    if (z.getVersion() == spVer && z.getChannel() == spChannel) {
                        hybridZipDetail = z;
                        exactMatch = true;
                        break;
                    }
                }
            }

            // Also covers a saved version of -1, where no match was attempted.
            if (!exactMatch) {
                // 如果未找到完全匹配的包，使用最新版本
                hybridZipDetail = zipList.get(0);
            }

            File zip = new File(hybridZipDetail.getPath());
            // A usable local resource needs both the zip file and its DB entity; otherwise
            // dbEntity stays null and the request path below is taken.
            if (zip.exists()) {
                dbEntity = HybridFileUtils.getHybridDBEntity(appId, hybridZipDetail);
                if (dbEntity != null) {
                    dbEntity.setTitlePbColor(hybridSpItem.titlePbColor);
                    dbEntity.setTitleBgColor(hybridSpItem.titleBgColor);
                    hasLocalResource = true;
                }
            }
        }
        
        // 本地有资源包、非同步更新且之前zip未下载失败时，先加载本地包，同时请求接口获取最新版本信息
        boolean shouldLoadLocalFirst = hasLocalResource && (upgradeType != 1) && !zipDownloadFailed;

        // Only used for the log line below; the no-resource case and sync mode end in the same
        // request path. Example: saved mode 0, a usable zip and no earlier failure load locally
        // first; saved mode 1 with the same zip waits for the request.
        boolean shouldLoadOnlineFirst = !hasLocalResource;

        WebLogHelper.logErrorWithSubTag("WebAppManager", appId,
                "setupFromNet: upgradeType=" + upgradeType +
                ", hasLocalResource=" + hasLocalResource +
                ", shouldLoadLocalFirst=" + shouldLoadLocalFirst +
                ", shouldLoadOnlineFirst=" + shouldLoadOnlineFirst);
        
        // The local-first decision uses the saved upgradeType, not localUpgradeType, which only
        // feeds reporting and handleLoadNormal.
        if (shouldLoadLocalFirst) {
            // 本地有资源包，优先加载本地
            WebLogHelper.logErrorWithSubTag("WebAppManager", appId, "setupFromNet: 异步加载，先加载本地资源包");
            putSetupValue(setupFlow, "hybrid_resource_source", "local_zip");
            reportUpgradeType(setupFlow, localUpgradeType);
            // The zip mode is reported as async because the local package opens before any update.
            reportZipUpgradeType(setupFlow, 0);
            applyEntity(dbEntity, setupFlow, act);
            // The caller's localVersion is passed, not dbEntity's version; with -1 (for example
            // from setupLatest) handleLoadNormal takes its first-load branch when the flow is
            // present.
            requestEnableHybridApp(appId, localVersion, setupFlow, act, fragment, false, localUpgradeType);
        } else {
            // 本地无资源包，或同步更新模式，等待接口及下载

            if (shouldLoadOnlineFirst) {
                // 本地无资源包，先加载线上版本
                if (setupFlow != null) WebLogHelper.logErrorWithSubTag("WebAppManager", appId, "setupFromNet: 本地没有资源，先加载线上版本");
            }

            // 接口请求前先上报更新模式
            reportUpgradeType(setupFlow, localUpgradeType);
            // The loading indicator is shown before the request is enqueued. It is dismissed in
            // the success and failure callbacks of requestHybridAppAndSetup.
            showHybridLoading(act, fragment, appId);
            // zipDownloadFailed is forwarded so a first load after a failed download opens online
            // instead of trying again.
            requestHybridAppAndSetup(appId, localVersion, setupFlow, act, fragment, zipDownloadFailed, localUpgradeType);
        }
        // The emitter completes once the request is enqueued; response handling happens in the
        // request listener.
        e.onComplete();
    }

    /**
     * 处理正常加载流程
     * 1. localVersion == -1 且 setupFlow 不为空表示首次加载，不存在本地旧版本：
     * - upgradeType == 1（同步更新）：等待下载完成后再加载，zip下载已失败时直接加载在线版本
     * - 其他（异步更新）：先加载在线版本
     * 2. 存在本地旧版本且zip下载失败：同步更新加载在线版本，异步更新继续使用已加载的旧版本
     * 3. 其他情况加载本地版本
     */
    private void handleLoadNormal(int localVersion, ISetupFlow setupFlow, GetEnableHybridAppReq.ResponseData response,
                                  String appId, HybridAppDBEntity dbEntity, Activity act, boolean zipDownloadFailed, boolean alreadyLoadedOnline, int localUpgradeType) {
        // 使用接口返回的 upgradeType
        int upgradeType = dbEntity.getUpgradeType(); // 使用接口返回的 upgradeType

        WebLogHelper.logErrorWithSubTag("WebAppManager", appId,
                "loadNormal: localVer=" + localVersion + ", LatestVer=" + response.getVer() +
                        ", upgradeType=" + upgradeType + ", zipDownloadFailed=" + zipDownloadFailed +
                        ", alreadyLoadedOnline=" + alreadyLoadedOnline);
        
        // The current mode always comes from the response entity. The zip mode uses
        // localUpgradeType only when both localVersion and localUpgradeType are known.
        reportUpgradeType(setupFlow, upgradeType);
        // 首次加载或未指定 localUpgradeType 时上报接口返回的 upgradeType，否则上报 localUpgradeType
        int zipUpgradeType;
        // Example: localVersion 3, localUpgradeType 0 and a response upgradeType of 1 report sync
        // as the current mode and async for the zip.
        if (localVersion == -1 || localUpgradeType == -1) {
            zipUpgradeType = upgradeType;
        } else {
            zipUpgradeType = localUpgradeType;
        }
        reportZipUpgradeType(setupFlow, zipUpgradeType);

        // 首次加载处理（localVersion == -1 表示初始化，不存在本地旧版本）
        if (localVersion == -1 && setupFlow != null) {
            // A sync first load with no earlier failure opens nothing online; it falls through to
            // apply the entity below.
            if (upgradeType == 1) {
                // 同步更新：等待下载完成后再加载
                WebLogHelper.logErrorWithSubTag("WebAppManager", appId, "loadNormal: 首次加载，同步更新，等待下载完成后再加载");
                // Opening the online URL and returning keeps a failed download from being started
                // again by applyEntity.
                if (zipDownloadFailed) {
                    // 如果zip下载已经失败，不再重试下载（避免死循环）
                    WebLogHelper.logDebugWithSubTag("WebAppManager", appId, "loadNormal: zipDownloadFailed=true, skip download to avoid infinite loop");
                    // 使用在线地址
                    putSetupValue(setupFlow, "hybrid_resource_source", "online");
                    openOnlineWindow(setupFlow, response, dbEntity);
                    return;
                }
            } else {
                // 异步更新：先加载在线版本
                // alreadyLoadedOnline=true表示接口回调中已经加载过线上版本，避免重复加载
                if (!alreadyLoadedOnline) {
                    WebLogHelper.logErrorWithSubTag("WebAppManager", appId, "loadNormal: 首次加载，异步更新，先加载在线资源");
                    // When the caller already opened the window, only the source stat is written.
                    putSetupValue(setupFlow, "hybrid_resource_source", "online");
                    openOnlineWindow(setupFlow, response, dbEntity);
                } else {
                    WebLogHelper.logErrorWithSubTag("WebAppManager", appId, "loadNormal: 首次加载，异步更新，线上版本已加载，跳过重复加载");  // 线上版本已加载，只需要设置标记
                    putSetupValue(setupFlow, "hybrid_resource_source", "online");
                }
                
                // An async first load after a failed download stops after the online window;
                // otherwise the entity is still applied below.
                if (zipDownloadFailed) {
                    // zip下载已失败，不再重试下载
                    WebLogHelper.logDebugWithSubTag("WebAppManager", appId, "loadNormal: zipDownloadFailed=true, skip download to avoid infinite loop");
                    return;
                }
            }
            // 首次加载，保持版本为初始化状态
            dbEntity.setDownload(false);
            dbEntity.setLocalVersion(-1);
            applyEntity(dbEntity, setupFlow, act);
            return;
        }

        // localVersion != -1 的情况（存在本地旧版本）
        if (zipDownloadFailed && localVersion != -1) {
            // This branch is reached with a known local version, or with -1 when the flow is null
            // because the first-load branch requires a flow. Sync mode opens the online window;
            // async mode keeps the page already shown.
            if (upgradeType == 1) {
                // 同步更新模式下，如果zip下载失败，使用在线地址
                WebLogHelper.logErrorWithSubTag("WebAppManager", appId,
                        "loadNormal: 本地有下载的资源包（版本=" + localVersion + "），同步更新模式下下载失败，加载在线资源");
                // 使用在线地址
                putSetupValue(setupFlow, "hybrid_resource_source", "online");
                openOnlineWindow(setupFlow, response, dbEntity);
            } else {
                // 异步更新模式下，继续使用本地已加载的旧版本，不尝试加载在线版本
                WebLogHelper.logErrorWithSubTag("WebAppManager", appId, "loadNormal: 本地有资源包，异步更新模式下下载失败，继续使用已加载的旧版本");
                putSetupValue(setupFlow, "hybrid_resource_source", "local_zip");
            }
            return;
        }

        // 加载本地版本
        putSetupValue(setupFlow, "hybrid_resource_source", "local_zip");
        // Reached for a known local version without a failed download, or a null flow; the
        // response entity is applied with the caller's local version.
        dbEntity.setLocalVersion(localVersion);
        applyEntity(dbEntity, setupFlow, act);
    }

    /**
     * Drops the value when the flow or its view model is null, so callers can report without their
     * own checks.
     */
    private static void putSetupValue(@Nullable ISetupFlow setupFlow, String key, Object value) {
        if (setupFlow == null) return;
        WebFragmentViewModel viewModel = setupFlow.getViewModel();
        if (viewModel != null) {
            viewModel.putExtra(key, value);
        }
    }

    /**
     * 1 is stored as the sync label and every other value, including 0 and -1, as the async label.
     */
    private static void reportUpgradeType(@Nullable ISetupFlow setupFlow, int upgradeType) {
        if (setupFlow == null) return;
        putSetupValue(setupFlow, "hybrid_upgrade_type", upgradeType == 1 ? "同步" : "异步");
    }

    /**
     * Same mapping as reportUpgradeType under a separate key, so the request-time mode and the
     * zip's mode can be reported differently.
     */
    private static void reportZipUpgradeType(@Nullable ISetupFlow setupFlow, int upgradeType) {
        if (setupFlow == null) return;
        putSetupValue(setupFlow, "zip_upgrade_type", upgradeType == 1 ? "同步" : "异步");
    }

    /**
     * 打开在线窗口
     */
    private void openOnlineWindow(ISetupFlow setupFlow, GetEnableHybridAppReq.ResponseData response,
                                   HybridAppDBEntity dbEntity) {
        // The response appIndex is the URL opened, and the window reads its title colors from the
        // response whenever asked.
        setupFlow.onSetupFromNet(response.getAppIndex(), new IAppWindow() {
            @Override
            public String getTitlePbColor() {
                return response.getTitlePbColor();
            }

            @Override
            public String getTitleBgColor() {
                return response.getTitleBgColor();
            }
        });
    }

    /**
     * 本地有资源包时，异步请求最新版本信息并按正常加载流程处理
     */
    private void requestEnableHybridApp(String appId, int localVersion, ISetupFlow setupFlow, Activity act, BaseFragment fragment, boolean zipDownloadFailed, int localUpgradeType) {
        // Used after a page is already shown: unlike requestHybridAppAndSetup it shows no loading,
        // refreshes no user agent and runs no sensitive-app check.
        GetEnableHybridAppReq getEnableHybridAppReq = new GetEnableHybridAppReq(
                new Response.Listener<GetEnableHybridAppReq.ResponseData>() {
                    @Override
                    protected void onSuccess(GetEnableHybridAppReq.ResponseData response) {
                        // buildHybridEntity runs inside subscribeAsync, overwriting the saved
                        // HybridSpItem and calling deleteZipsNewerThan with the response version
                        // before handleLoadNormal decides what to load.
                        OCDRxUtils.subscribeAsync(
                                e -> {
                                    // A null response or empty appIndex leaves the current page as
                                    // it is.
                                    if (response != null && !TextUtils.isEmpty(response.getAppIndex())) {
                                        HybridAppDBEntity dbEntity = buildHybridEntity(appId, response);
                                        handleLoadNormal(localVersion, setupFlow, response, appId, dbEntity, act, zipDownloadFailed, false, localUpgradeType);
                                    }
                                    e.onComplete();
                                },
                                r -> {
                                }
                        );
                    }

                    // Failure here is only logged; the local page opened earlier stays in place.
                    @Override
                    protected void onFail(NetworkException e) {
                        // 异步调用接口失败，只记录日志
                        WebLogHelper.logWarn(appId, "异步调用接口失败: " + e.getErrorMessage());
                    }
                }
        );
        // Both requests in this class identify the caller by the user's open_eid and the appId.
        getEnableHybridAppReq.setEId(Me.get().open_eid);
        getEnableHybridAppReq.setAppId(appId);
        NetManager.getInstance().enqueue(getEnableHybridAppReq);
    }

    /**
     * 请求Hybrid应用并设置
     */
    private void requestHybridAppAndSetup(String appId, int localVersion, ISetupFlow setupFlow, Activity act, BaseFragment fragment, boolean zipDownloadFailed, int localUpgradeType) {
        // Start time for the webInit_get_hybrid_app_request_ms stat, written on both success and
        // failure.
        long startMs = System.currentTimeMillis();
        GetEnableHybridAppReq getEnableHybridAppReq = new GetEnableHybridAppReq(
                new Response.Listener<GetEnableHybridAppReq.ResponseData>() {
                    @Override
                    protected void onSuccess(GetEnableHybridAppReq.ResponseData response) {
                        putSetupValue(setupFlow, "webInit_get_hybrid_app_request_ms", System.currentTimeMillis() - startMs);

                        OCDRxUtils.subscribeAsync(
                                e -> {
                                    if (response != null && !TextUtils.isEmpty(response.getAppIndex())) {
                                        // 应用 XLappGray 到 WebHelper UserAgent Suffix
                                        refreshWebHelperUserAgent(act, fragment, response.getXLappGray(), appId);
                            
                                        // Building the entity also saves the response into
                                        // HybridSpItem, so later local selection matches this
                                        // version and channel.
                                        HybridAppDBEntity dbEntity = buildHybridEntity(appId, response);
                            
                                        // Reported from the raw response before the sensitive
                                        // check, so it is set even when loading is intercepted.
                                        reportUpgradeType(setupFlow, response.getUpgradeType());
                                        // 本地无资源且upgradeType != 1（非同步更新），先加载在线资源
                                        // 注意：localVersion == -1 表示初始化（首次加载），不存在本地旧版本
                                        boolean intercept = verifySensitiveWorkApp(localVersion, setupFlow, response, appId, dbEntity, act, localUpgradeType);
                                        boolean alreadyLoadedOnline = false;
                                        // Only an async first load with a flow opens the online
                                        // window here; alreadyLoadedOnline stops handleLoadNormal
                                        // from opening it a second time.
                                        if (!intercept && localVersion == -1 && setupFlow != null) {
                                            // 本地没有资源
                                            if (response.getUpgradeType() != 1) {
                                                // 非同步更新，先加载在线资源
                                                WebLogHelper.logErrorWithSubTag("WebAppManager", appId, "setupFromNet: 本地没有资源，异步更新，先加载线上版本");
                                                putSetupValue(setupFlow, "hybrid_resource_source", "online");
                                                openOnlineWindow(setupFlow, response, dbEntity);
                                                alreadyLoadedOnline = true;  // 标记已经加载过线上版本
                                            }
                                        }

                                        // When verification intercepts, handleLoadNormal is
                                        // deferred to the jumpToUrl callback. The loading
                                        // indicator is dismissed on both paths.
                                        if (!intercept) {
                                            // When intercepted, handleLoadNormal runs later from
                                            // the verifier's jumpToUrl callback instead.
                                            handleLoadNormal(localVersion, setupFlow, response, appId, dbEntity, act, zipDownloadFailed, alreadyLoadedOnline, localUpgradeType);
                                        }
                                        // Loading is dismissed on both the intercepted and normal
                                        // paths.
                                        dismissHybridLoading(fragment, act);
                                    } else {
                                        // Null response or empty appIndex: loading is dismissed
                                        // first, then only a first load with a flow falls back to
                                        // H5.
                                        dismissHybridLoading(fragment, act);
                                        
                                        // 接口返回空，如果没有本地资源，则按h5加载
                                        if (localVersion == -1 && setupFlow != null) {
                                            setupH5(appId, setupFlow);
                                        }
                                    }
                                    e.onComplete();
                                },
                                r -> {
                                });
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        putSetupValue(setupFlow, "webInit_get_hybrid_app_request_ms", System.currentTimeMillis() - startMs);

                        // 接口失败，上报异常
                        WebLogHelper.logErrorWithSubTag("WebAppManager", appId, "GetEnableHybridApp接口失败 ：" + e.getErrorMessage());
                        dismissHybridLoading(fragment, act);
                        
                        if (setupFlow != null) {
                            if ("".equals(YzjFoundationEnv.getApplication().getPackageName())) {
                                setupH5(appId, setupFlow);
                            } else {
                                // Loading never started, so the source stat records the failure
                                // and the flow receives error code 500 with the request's message.
                                putSetupValue(setupFlow, "hybrid_resource_source", "未开始加载：GetEnableHybridApp接口失败"); // 统计: 数据来源
                                setupFlow.onSetupError(500, e.getErrorMessage(), null);
                            }
                        }
                    }
                });
        getEnableHybridAppReq.setEId(Me.get().open_eid);
        getEnableHybridAppReq.setAppId(appId);
        NetManager.getInstance().enqueue(getEnableHybridAppReq);
    }

    /**
     * 构建Hybrid应用实体
     */
    private HybridAppDBEntity buildHybridEntity(String appId, GetEnableHybridAppReq.ResponseData response) {
        // The entity's env is the current environment name, so it is matched with the zips listed
        // by getAppEnvType.
        HybridAppDBEntity dbEntity = new HybridAppDBEntity();
        dbEntity.setAppId(appId);
        dbEntity.setEnv(getAppEnvType().name());
        dbEntity.setMD5(response.getMD5());
        dbEntity.setFirstLoadUrl(response.getAppIndex());
        dbEntity.setCodeVersion(response.getCodeVer());
        dbEntity.setVersion(response.getVer());
        dbEntity.setDownloadUrl(response.getFileUrl());
        dbEntity.setChannel(response.getChannel());
        dbEntity.setSize(response.getSize());
        dbEntity.setTitlePbColor(response.getTitlePbColor());
        dbEntity.setTitleBgColor(response.getTitleBgColor());
        dbEntity.setUpgradeType(response.getUpgradeType());

        // Side effect: the saved HybridSpItem is overwritten with the response version, channel,
        // colors and mode, which the next setupFromLocalZip and setupFromNetTask read to pick a
        // zip.
        HybridSpItem hybridSpItem = TeamPrefs.getHybridSpItem(appId);
        hybridSpItem.version = response.getVer();
        hybridSpItem.channel = response.getChannel();
        hybridSpItem.titlePbColor = response.getTitlePbColor();
        hybridSpItem.titleBgColor = response.getTitleBgColor();
        hybridSpItem.upgradeType = response.getUpgradeType();
        TeamPrefs.putHybridSpItem(appId, hybridSpItem);
        
        // 按最新版本号清理本地 zip 包
        HybridFileUtils.deleteZipsNewerThan(appId, getAppEnvType().name(), response.getVer());

        return dbEntity;
    }

    /**
     * 从网络获取包信息并加载（无 fragment）
     *
     * @param appId
     * @param localVersion 本地已有的版本
     * @param setupFlow
     */
    public void setupWithoutFragment(final String appId, final int localVersion, ISetupFlow setupFlow, Activity act) {
        // No fragment: loading falls back to the global dialog, and -1 lets the saved mode apply.
        scheduleSetupFromNet(appId, localVersion, setupFlow, act, null, false, -1);
    }



    /**
     * 从网络获取包信息并加载
     *
     * @param appId
     * @param localVersion 本地已有的版本
     * @param setupFlow
     */
    public void setupWithFragment(final String appId, final int localVersion, ISetupFlow setupFlow, Activity act,
                                  BaseFragment fragment, boolean zipDownloadFailed) {
        // Also used by loadOnlineResource with zipDownloadFailed true after a sync-mode download
        // failure.
        scheduleSetupFromNet(appId, localVersion, setupFlow, act, fragment, zipDownloadFailed, -1);
    }

    /**
     * 调用最新版本接口
     */
    public void setupLatest(final String appId, ISetupFlow setupFlow, Activity act) {
        // localVersion 传 -1 表示不基于旧版本比对，直接获取最新版本
        scheduleSetupFromNet(appId, -1, setupFlow, act, null, false, -1);
    }

    /**
     * The upgrade-type stat is overwritten with the h5 label before the app is loaded as a normal
     * app through the shared dataSet.
     */
    public void setupH5(String appId, ISetupFlow setupFlow) {
        // 标记为 h5 方便统计
        putSetupValue(setupFlow, "hybrid_upgrade_type", "h5");
        dataSet.getNormalApp(MelvenixApplication.getContext(), appId, setupFlow);
    }

    /**
     * 根据版本号获取指定版本的应用
     *
     * @param appId    应用ID
     * @param setupFlow 安装流程回调
     * @param needRefresh 未使用
     * @param version  指定的版本号
     * @param act      Activity上下文
     */
    public void setupByVersion(String appId, @Nullable ISetupFlow setupFlow, boolean needRefresh, long version, Activity act) {
        // Goes straight to setupFromNetWithVersion; no local zip or asset package is consulted.
        setupFromNetWithVersion(appId, version, setupFlow, act);
    }

    public void setupMiniApp(@NonNull MiniAppData miniAppData, ISetupFlow setupFlow) {
        // A new MiniApp wraps the data on every call and preloads with the application context,
        // bypassing dataSet.
        MiniApp miniApp = new MiniApp(miniAppData);
        miniApp.preload(MelvenixApplication.getContext(), miniAppData.getAppId(), setupFlow);
    }

    /**
     * 清除所有应用的 DataSet
     */
    public void clearAllApps() {
        if (dataSet != null) {
            // Only the in-memory set is cleared; zip files on disk stay.
            dataSet.clear();
            YZJLog.debug("WebAppManager", "All apps cleared");
        }
    }

    /**
     * 删除指定应用的缓存
     *
     * @param appId 应用ID
     */
    public void removeApp(String appId) {
        // Removal is delegated to AppDataSet.removeByKeyContaining with the appId; no files are
        // deleted.
        dataSet.removeByKeyContaining(appId);
    }


    /**
     * 同步获取本地该应用的第一个zip包信息
     *
     * @param appId
     */
    public HybridZipDetail getFirstZipDetail(String appId) {
        // Returns index 0 without the saved-version matching or cleanup done elsewhere; null when
        // nothing is listed.
        List<HybridZipDetail> zipList = HybridFileUtils.listLocalZips(appId, getAppEnvType().name());
        if (zipList != null && zipList.size() > 0) {
            return zipList.get(0);
        }
        return null;
    }

    /**
     * 同步获取本地该应用当前可用的实体，并清理旧的zip包
     *
     * @param appId
     */
    public HybridAppDBEntity getCurrentEntity(String appId) {
        // Same selection as setupFromLocalZip: every branch ends on index 0, since an exact match
        // further down is replaced by index 0.
        List<HybridZipDetail> zipList = HybridFileUtils.listLocalZips(appId, getAppEnvType().name());
        if (zipList.size() > 0) {
            HybridSpItem hybridSpItem = TeamPrefs.getHybridSpItem(appId);
            int targetZipIndex;

            int spVer = hybridSpItem.version;
            int spChannel = hybridSpItem.channel;
            
            HybridZipDetail hybridZipDetail = null;

            if (spVer != -1) {
                // 尝试匹配 version 和 channel 都一致的包
                targetZipIndex = 0;
                for (int i = 0; i < zipList.size(); i++) {
                    if (zipList.get(i).getVersion() == spVer && zipList.get(i).getChannel() == spChannel) {
                        targetZipIndex = i;
                        hybridZipDetail = zipList.get(i);
                        break;
                    }
                }
                if (hybridZipDetail == null) {
                    hybridZipDetail = zipList.get(0);
                    targetZipIndex = 0;
                } else {
                    if (targetZipIndex > 0) {
                        hybridZipDetail = zipList.get(0);
                        targetZipIndex = 0;
                    }
                }
            } else {
                hybridZipDetail = zipList.get(0);
                targetZipIndex = 0;
            }
            File zip = new File(hybridZipDetail.getPath());
            HybridAppDBEntity dbEntity = HybridFileUtils.getHybridDBEntity(appId, hybridZipDetail);
            
            // 删除旧的zip包，只保留前 targetZipIndex+2 个zip包
            int deleteFromIndex = (targetZipIndex + 2);
            // targetZipIndex is 0 here on every path, so the first two entries are kept. Cleanup
            // runs before the existence check, so it happens even when null is returned.
            if (deleteFromIndex < zipList.size()) {
                WebLogHelper.logInfoWithSubTag("WebAppManager", appId, "[ZipGC] keep2(getCur) begin position=" + targetZipIndex + " total=" + zipList.size() + " deleteFromIndex=" + deleteFromIndex);
                // 删除从deleteFromIndex开始的所有旧zip包
                for (int i = deleteFromIndex; i < zipList.size(); i++) {
                    HybridZipDetail oldZip = zipList.get(i);
                    WebLogHelper.logInfoWithSubTag("WebAppManager", appId, "[ZipGC] keep2(getCur) remove index=" + i + " ver=" + oldZip.getVersion() + " path=" + oldZip.getPath());
                    HybridFileUtils.deleteZipAndExtractDir(oldZip.getPath());
                }
            }
            
            // Null when the chosen zip file is missing or has no DB entity.
            if (zip.exists() && dbEntity != null) {
               return  dbEntity;
            }
        }
        return null;
    }

    /**
     * 刷新 WebHelper 的 UserAgent，加入 XLappGray
     *
     * @param act      Activity
     * @param fragment Fragment
     * @param xLappGray XLappGray 字符串
     * @param appId    应用ID
     */
    private void refreshWebHelperUserAgent(Activity act, BaseFragment fragment, String xLappGray, String appId) {
        WebLogHelper.logErrorWithSubTag("WebAppManager", appId, "refreshWebHelperUserAgentWithXLappGray: xLappGray = " + xLappGray);
        // Logged before the guards; nothing is applied without an Activity or with an empty value.
        if (act == null || TextUtils.isEmpty(xLappGray)) return;

        // The fragment update is posted through the Activity's runOnUiThread rather than run on
        // the calling thread.
        act.runOnUiThread(() -> applyXLappGray(fragment, xLappGray));
    }

    /**
     * 验证敏感工作应用
     *
     * @param localVersion 本地版本号
     * @param setupFlow 安装流程回调
     * @param response 接口返回数据
     * @param appId 应用ID
     * @param dbEntity Hybrid实体
     * @param act Activity上下文
     * @return 是否拦截返回true 不拦截返回false
     */
    private boolean verifySensitiveWorkApp(final int localVersion, final ISetupFlow setupFlow,
                                            final GetEnableHybridAppReq.ResponseData response,
                                            final String appId, final HybridAppDBEntity dbEntity, final Activity act,
                                            final int localUpgradeType) {
        int sensitiveFlag = response.getSensitiveFlag();
        // When no verification is needed the method returns false and the caller continues with
        // handleLoadNormal at once.
        boolean needVerify = IMWorkbenchManager.isNeedVerify(sensitiveFlag, 0);
        if (needVerify) {
            final Activity activity = act;
            final int sensitiveFlagRef = sensitiveFlag;
            final int verifyAppResultRef = 0;

            // jumpToUrl resumes the normal flow with zipDownloadFailed and alreadyLoadedOnline
            // both false, so on an async first load the online window opens from here.
            IWorkInterface workInterface = new IWorkInterface() {

                @Override
                public void jumpToUrl() {
                    WebLogHelper.logWarn(dbEntity.getAppId(), "jumpToUrl");
                    handleLoadNormal(localVersion, setupFlow, response, appId, dbEntity, act, false, false, localUpgradeType);
                }

                @Override
                public void finish() {
                    // On finish, FoldUtils.doNotFinishHomeActivity is called with the Activity.
                    FoldUtils.doNotFinishHomeActivity(activity);
                }
            };

            try {
                IMWorkbenchManager imWorkbenchManager = new IMWorkbenchManager();
                boolean result = imWorkbenchManager.verifyWorkApp(act, sensitiveFlagRef, verifyAppResultRef, workInterface);
                // The verifier's return value decides interception; true makes the caller skip
                // handleLoadNormal and wait for jumpToUrl.
                return result;
            } catch (Exception exception) {
                // Any exception during verification is logged and treated as no interception, so
                // loading goes on normally.
                WebLogHelper.logWarn(null, exception.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * 应用Entity到设置流程
     */
    private void applyEntity(HybridAppDBEntity dbEntity, ISetupFlow setupFlow, Activity act) {
        // The Activity is passed both as the first argument and as the last one.
        dataSet.getHybridApp(act, dbEntity, setupFlow, act);
    }

    /**
     * 从Assert或网络获取配置并设置
     *
     * @param appId           应用ID
     * @param setupFlow       设置流程回调
     * @param isNeedRefresh   是否需要更新
     * @param act             Activity上下文
     * @param fragment        Fragment实例
     * @param zipDownloadFailed zip下载是否失败
     */
    private void setupFromAssetOrNet(String appId, ISetupFlow setupFlow, boolean isNeedRefresh, Activity act, BaseFragment fragment, boolean zipDownloadFailed) {
        // A null flow gives no assetInfo. A null assetInfo
        // gives localVersion -1, which the network flow treats as a first load.
        LocalAssertInfo assetInfo = setupFlow != null ? setupFlow.prepareAppInfo(appId) : null;
        // Without a flow or asset info the local version is -1, which the network task treats as a
        // first load.
        int localVersion = assetInfo != null ? assetInfo.getVersion() : -1;

        HybridSpItem hybridSpItem = TeamPrefs.getHybridSpItem(appId);
        // Mode defaults to 0 (async) when nothing was saved; it is reported and forwarded on every
        // path below.
        int upgradeType = hybridSpItem.upgradeType != null ? hybridSpItem.upgradeType : 0;
        WebLogHelper.logErrorWithSubTag("WebAppManager", appId, "setupFromAssertOrNet: 首次加载，upgradeType=" + upgradeType + ", bUpdate=" + isNeedRefresh + ", zipDownloadFailed=" + zipDownloadFailed);
        
        reportUpgradeType(setupFlow, upgradeType);
        reportZipUpgradeType(setupFlow, upgradeType);
        // The asset zip detail is looked up from assetInfo, which can be null.
        HybridZipDetail hybridZipDetail = HybridFileUtils.getZipDetailFromAssets(appId, assetInfo);

        if (hybridZipDetail != null) {
            long startMs = System.currentTimeMillis();
            Pair<Boolean, String> copyRes = HybridFileUtils.copyAssetFileHybridApp(appId, hybridZipDetail.getVersion(), hybridZipDetail.getChannel(), hybridZipDetail.getPath(), setupFlow.prepareAppInfo(appId).getAssetPath());
            if (copyRes.first) {
                // Copy time is recorded only when the copy succeeded.
                putSetupValue(setupFlow, "webInit_copy_asset_ms", System.currentTimeMillis() - startMs);
            }
            boolean copySucc = copyRes.first;
            if (copySucc) {
                //设置解压路径
                hybridZipDetail.setExtractPath(copyRes.second);
                // The detail's extract path is set from the copy result before the DB entity is
                // built from it.
                HybridAppDBEntity dbEntity = HybridFileUtils.getHybridDBEntity(appId, hybridZipDetail);
                if (dbEntity != null) {
                    if (isNeedRefresh && NetworkUtils.isNetworkAvailable()) {
                        // Sync mode applies nothing yet and lets the network task decide, using
                        // the asset version as the local version.
                        if (upgradeType == 1) {
                            // 同步更新：等待新版本下载
                            WebLogHelper.logErrorWithSubTag("WebAppManager", appId, "setupFromAssertOrNet: 预置包存在，同步更新，等待新版本下载");
                            scheduleSetupFromNet(appId, dbEntity.getVersion(), setupFlow, act, fragment, zipDownloadFailed, upgradeType);
                        } else {
                            // 异步更新：先加载预置包，再从网络获取新版本
                            WebLogHelper.logErrorWithSubTag("WebAppManager", appId, "setupFromAssertOrNet: 预置包存在，异步更新，先加载预置包");
                            // Async mode shows the bundled package first, then asks the network
                            // with the asset version.
                            putSetupValue(setupFlow, "hybrid_resource_source", "asset");
                            applyEntity(dbEntity, setupFlow, act);
                            scheduleSetupFromNet(appId, dbEntity.getVersion(), setupFlow, act, fragment, zipDownloadFailed, upgradeType);
                        }
                    } else {
                        // 不需要下载新包，直接使用预置包
                        putSetupValue(setupFlow, "hybrid_resource_source", "asset"); // 统计: 数据来源
                        // Without a refresh request or network, the bundled package is the final
                        // source.
                        applyEntity(dbEntity, setupFlow, act);
                    }
                } else {
                    // Copied but without a DB entity: the network task runs with -1, as a first
                    // load.
                    scheduleSetupFromNet(appId, -1, setupFlow, act, fragment, zipDownloadFailed, upgradeType);
                }
            } else {
                // Failed copy: the network task runs with assetInfo's version, or -1 without asset
                // info.
                scheduleSetupFromNet(appId, localVersion, setupFlow, act, fragment, zipDownloadFailed, upgradeType);
            }
        } else {
            WebLogHelper.logErrorWithSubTag("WebAppManager", appId, "setupFromAssertOrNet: 没有预置包，upgradeType=" + upgradeType + "，从网络获取");
            scheduleSetupFromNet(appId, localVersion, setupFlow, act, fragment, zipDownloadFailed, upgradeType);
        }

    }

    /**
     * 从网络获取指定版本的Hybrid应用并打开（用于扫码安装）
     *
     * @param appId   应用ID
     * @param version 指定版本号
     * @param setupFlow 安装流程回调
     * @param act     Activity上下文
     */
    public void setupFromNetWithVersion(String appId, long version, ISetupFlow setupFlow, Activity act) {
        // 打印请求参数
        WebLogHelper.logInfoWithSubTag("WebAppManager", appId, "setupFromNetWithVersion: request getById, version=" + version
                + ", urlParam=" + (setupFlow instanceof DefaultSetupFlow ? ((DefaultSetupFlow) setupFlow).getQuery() : null));
        // Requests one specific version by number; on success the returned URL opens online and
        // the entity is applied, and on failure a URL query may open instead.
        GetHybridVersionAppReq getHybridVersionReq = new GetHybridVersionAppReq(version,
                new Response.Listener<GetHybridVersionAppReq.ResponseData>() {
                    @Override
                    protected void onSuccess(GetHybridVersionAppReq.ResponseData response) {
                        // 先打印返回内容
                        WebLogHelper.logError(appId, response != null ? response.toString() : "null");

                        // 若返回了 url，构建并打开
                        if (response != null && !TextUtils.isEmpty(response.getUrl())) {
                            // Unlike buildHybridEntity, this entity is not saved into HybridSpItem
                            // and no zips are deleted.
                            HybridAppDBEntity dbEntity = new HybridAppDBEntity();
                            dbEntity.setAppId(appId);
                            dbEntity.setEnv(WebAppManager.getInstance().getAppEnvType().name());
                            dbEntity.setMD5(response.getPackageMD5());
                            dbEntity.setFirstLoadUrl(response.getUrl());
                            dbEntity.setCodeVersion(response.getVersionCode());
                            dbEntity.setVersion(response.getVer());
                            dbEntity.setDownloadUrl(response.getPackageUrl());
                            dbEntity.setSize(response.getFileSize());
                            // Marks the entity as a QR hybrid, separating it from packages loaded
                            // through the normal flow.
                            dbEntity.setQrHybrid(true);
                            putSetupValue(setupFlow, "hybrid_resource_source", "online");
                            // 更新类型默认上报为0（异步）
                            reportUpgradeType(setupFlow, 0);
                            reportZipUpgradeType(setupFlow, 0);
                            // 清空 query 参数
                            if (setupFlow instanceof DefaultSetupFlow) {
                                ((DefaultSetupFlow) setupFlow).setQuery(null);
                            }
                            // Only a DefaultSetupFlow carries a query, and it was cleared just
                            // above, so the opened URL is the response URL alone.
                            WebLogHelper.logInfoWithSubTag("WebAppManager", appId, "setupFromNetWithVersion onSuccess: clear urlParam, load firstLoadUrl=" + dbEntity.getFirstLoadUrl() + ", packageUrl=" + dbEntity.getDownloadUrl() + ", ver=" + dbEntity.getVersion());

                            // Opened with empty title colors, then the entity is also handed to
                            // the shared dataSet.
                            if (setupFlow != null) setupFlow.onSetupFromNet(dbEntity.getFirstLoadUrl(), new IAppWindow() {
                                @Override
                                public String getTitlePbColor() {
                                    return "";
                                }

                                @Override
                                public String getTitleBgColor() {
                                    return "";
                                }
                            });
                            applyEntity(dbEntity, setupFlow, act);
                        } else {
                            // 返回为空，记录日志
                            WebLogHelper.logWarnWithSubTag("WebAppManager", appId, "setupFromNetWithVersion onSuccess: empty response.url, version=" + version);
                        }
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        java.lang.String urlParam = setupFlow instanceof DefaultSetupFlow ? ((DefaultSetupFlow) setupFlow).getQuery() : null;
                        // 仅当query为http(s)地址时触发降级打开
                        if (setupFlow != null && !TextUtils.isEmpty(urlParam) && (urlParam.startsWith("http://") || urlParam.startsWith("https://"))) {
                            WebLogHelper.logWarnWithSubTag("WebAppManager", appId, "setupFromNetWithVersion onFail, fallback load url=" + urlParam + ", version=" + version + ", err=" + (e == null ? "null" : e.getMessage()));
                            // The fallback URL opens with a null IAppWindow, so no title colors
                            // are supplied.
                            setupFlow.onSetupFromNet(urlParam, null);
                        } else {
                            WebLogHelper.logWarnWithSubTag("WebAppManager", appId, "setupFromNetWithVersion onFail, no fallback, version=" + version + ", urlParam=" + urlParam + ", err=" + (e == null ? "null" : e.getMessage()));
                        }
                        // The route to the open endpoint is traced on every failure, whether or not
                        // the fallback URL was opened.
                        String cofe = MelvenixConfiguration.openEndpoint;
                        // The route is traced from the current foreground Activity, not the
                        // Activity passed in.
                        Activity curAct = YzjFoundationEnv.getCurrentActivity();
                        NetWorkSolutionUtil.Companion.traceRoute(curAct, cofe);
                    }
                });
        NetManager.getInstance().enqueue(getHybridVersionReq);

    }

    private void showHybridLoading(Activity act, BaseFragment fragment, String appId) {
        // With a fragment, act must be non-null because runOnUiThread is called on it directly.
        if (fragment != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    YZJLog.debug("WebAppManager", "showHybridLoading fragment:"+ fragment);
                    // 检查 mtpLoading 状态
                    if (!shouldShowLoading(fragment)) {
                        YZJLog.debug("WebAppManager", "showHybridLoading: mtpLoading=false, skip showing loading");
                        return;
                    }

                    if (fragment instanceof WebFragment) {
                        ((WebFragment) fragment).showLoading();
                    } else if (fragment instanceof CustomLightAppFragment) {
                        ((CustomLightAppFragment) fragment).showLoading();
                    }
                }
            });
        } else if (act != null && !act.isFinishing()) {
            // fragment为null时，特殊 appId 不显示全局 loading
            if (!HybridApp.isSpecialApp(appId)) {
                // The global LoadingDialog is used only for apps that HybridApp.isSpecialApp
                // rejects and only while the Activity is not finishing.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 全局Loading作为兜底：当fragment为null但act存在时，显示全局loading
                        YZJLog.warn("WebAppManager", "showHybridLoading: fragment is null, using global loading as fallback for appId: " + appId);
                        LoadingDialog.getInstance().showLoading(act, "Loading");
                    }
                });
            }
        }
    }

    /**
     * 检查是否应该显示 loading（mtpLoading 为 true）
     * 检查 WebView URL 中的 mtpLoading 参数，如果为 false 则不显示 loading
     * 
     * @param fragment BaseFragment 实例
     * @return true: 应该显示 loading, false: 不应该显示
     */
    private boolean shouldShowLoading(com.melvenix.android.base.BaseFragment fragment) {
        // Defaults to showing: a null fragment, a fragment type without a WebHelper, or a missing
        // WebView all return true.
        if (fragment == null) {
            return true;
        }

        try {
            com.galvonex.web.ui.WebHelper webHelper = null;
            
            if (fragment instanceof com.galvonex.web.ui.WebFragment) {
                webHelper = ((com.galvonex.web.ui.WebFragment) fragment).getWebHelper();
            } else if (fragment instanceof com.melvenix.android.ui.homemain.CustomLightAppFragment) {
                webHelper = ((com.melvenix.android.ui.homemain.CustomLightAppFragment) fragment).webHelper;
            }

            if (webHelper != null && webHelper.getWebControl() != null && webHelper.getWebControl().getWebView() != null) {
                String currentUrl = webHelper.getWebControl().getWebView().getUrl();
                // With a readable WebView, WebUrlUtils.isMtpLoading on its current URL decides.
                return WebUrlUtils.isMtpLoading(currentUrl);
            }
        } catch (Exception e) {
            // Errors reading the WebView are logged and fall through to the default of showing.
            YZJLog.errorWithThrowable("WebAppManager", "shouldShowLoading error: " + e.getMessage(), e);
        }

        // 默认返回 true，显示 loading
        return true;
    }

    private void dismissHybridLoading(BaseFragment fragment, Activity act) {
        // Mirrors showHybridLoading: fragment loading is hidden on the UI thread only when both
        // fragment and Activity exist.
        if (fragment != null && act != null) {
            act.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (fragment instanceof WebFragment) {
                        ((WebFragment) fragment).dismissLoading();
                    } else if(fragment instanceof CustomLightAppFragment){
                        ((CustomLightAppFragment) fragment).hideLoading();
                    }
                }
            });
        }else {
            // Otherwise the global dialog is dismissed directly on the calling thread, whether or
            // not it was shown.
            if (act != null && !act.isFinishing()) {
                YZJLog.warn("WebAppManager", "disMissHybridLoading: fragment is null, dismissing global loading as fallback");
            }
            // 全局Loading作为兜底：fragment或act为null时，关闭全局loading
            LoadingDialog.getInstance().dismissLoading();
        }
    }

    /**
     * 没有可用的本地包时：zip下载失败则先尝试用portal的appIndex打开线上地址，否则从预置包或网络加载
     */
    private void setupFallback(String appId, ISetupFlow setupFlow, boolean isNeedRefresh, Activity act, BaseFragment fragment, boolean zipDownloadFailed) {
        // zip下载失败且portal的appIndex可用时，直接打开线上地址
        if (zipDownloadFailed && trySetupOnlineFromPortal(setupFlow, appId)) {
            // A failed download with a usable portal appIndex opens online and skips assets and
            // network.
            return;
        }

        // Every other case goes through the asset package, then the network.
        setupFromAssetOrNet(appId, setupFlow, isNeedRefresh, act, fragment, zipDownloadFailed);
    }

    /**
     * 加载在线资源 先从portal获取appIndex，appIndex存在，则直接加载，不存在则异步调用接口
     */
    private void loadOnlineResource(String appId, int localVersion, ISetupFlow setupFlow, Activity act, BaseFragment fragment) {
        // The portal URL avoids a request; failing that, the network task reruns with
        // zipDownloadFailed true.
        if (trySetupOnlineFromPortal(setupFlow, appId)) return;
        setupWithFragment(appId, localVersion, setupFlow, act, fragment, true);
    }

    /**
     * 尝试从Portal获取appIndex并打开在线窗口
     */
    private boolean trySetupOnlineFromPortal(@Nullable ISetupFlow setupFlow, String appId) {
        // Walks flow, view model, portal model and hybridInfo; any null link or an empty appIndex
        // returns false so the caller falls back.
        if (setupFlow == null) return false;
        WebFragmentViewModel vm = setupFlow.getViewModel();
        PortalModel portalModel = vm != null ? vm.getPortalModel() : null;
        HybridInfo info = portalModel != null ? portalModel.hybridInfo : null;
        String appIndex = info != null ? info.getAppIndex() : null;
        if (TextUtils.isEmpty(appIndex)) {
            WebLogHelper.logErrorWithSubTag("WebAppManager", appId, "trySetupOnlineFromPortal: hybridInfo.appIndex empty");
            return false;
        }
        WebLogHelper.logErrorWithSubTag("WebAppManager", appId, "trySetupOnlineFromPortal: use portal appIndex, skip getHybridApp");
        putSetupValue(setupFlow, "hybrid_resource_source", "online");
        // Title colors are taken from the saved HybridSpItem once, here, and the window returns
        // those captured values.
        HybridSpItem hybridSpItem = TeamPrefs.getHybridSpItem(appId);
        final String titlePbColor = hybridSpItem.titlePbColor;
        final String titleBgColor = hybridSpItem.titleBgColor;
        setupFlow.onSetupFromNet(appIndex, new IAppWindow() {
            @Override
            public String getTitlePbColor() {
                return titlePbColor;
            }

            @Override
            public String getTitleBgColor() {
                return titleBgColor;
            }
        });
        return true;
    }
}
