/*
 * Default start-up sequence for a hybrid app package: decide whether the bundled zip needs
 * unpacking, unpack it if so, then build the first URL and report it to an OnFlowListener.
 * onAvailable is the main entry. It either loads straight away on the main thread or runs
 * unzipItem and hands its result to onUnzipFinished; past its null check, every path ends in
 * loadFirstPage. loadFirstPage tells the listener the item is ready and passes the index URL
 * through loadUrl2, which merges the stored query and calls onUrlReady. Error and online paths
 * post onto the main looper and reuse loadUrl2, and the optional view model collects timing and
 * source extras along the way.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.melvenix.android.domain.LocalAssertInfo;
import com.melvenix.android.util.SensorsTrackUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.IAppItem;
import com.galvonex.common.util.OCDRxUtils;
import com.galvonex.utils.RxUtils;
import com.galvonex.web.helper.UnZipUtils;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.module.WebFragmentViewModel;
import com.galvonex.web.view.SampleWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Hybrid 应用的默认启动流程实现
 * <p>
 * 提供完整的启动流程框架，包括：
 * - 解压缩（如果需要）
 * - 构建加载 URL
 * - 触发应用加载
 * <p>
 * 子类只需要重写特定的钩子方法来自定义行为。
 */
public class DefaultSetupFlow implements ISetupFlow {
    /**
     * Only replaced by non-empty values; used to tag logs and as the app id when no data item is
     * available.
     */
    private String appTag;
    /**
     * Extra text merged into the URL by loadUrl2; null, empty or the text null means nothing is
     * added.
     */
    private String query;
    private final WebFragmentViewModel viewModel;
    /**
     * Unzip duration in milliseconds; -1 means no unzip ran in this flow, so loadFirstPage skips
     * writing webInit_unzip_ms.
     */
    private long unzipMs = -1;
    protected OnFlowListener listener;
    /**
     * Used by onSetupError and onSetupFromNet to run their work on the main thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    public DefaultSetupFlow(OnFlowListener listener, String query) {
        this(listener, query, null);
    }

    public DefaultSetupFlow(OnFlowListener listener, String query,
                            WebFragmentViewModel viewModel) {
        this.listener = listener;
        this.query = query;
        this.viewModel = viewModel;
    }

    public void setAppTag(String appTag) {
        // An empty tag is ignored and the previous tag is kept; prepareAppInfo relies on this too.
        if (!TextUtils.isEmpty(appTag)) {
            this.appTag = appTag;
        }
    }

    public void setQuery(String query) {
        this.query = query;
        // Clearing the query with null triggers the onQueryCleared hook; setting an empty string
        // does not.
        if (query == null) {
            onQueryCleared();
        }
    }

    /**
     * Subclass hook; when true, onAvailable and unzipItem write extra mini-app log lines. It
     * changes nothing else.
     */
    protected boolean isMiniapp() {
        return false;
    }

    @Override
    public String getAppTag() {
        return this.appTag;
    }

    @Nullable
    @Override
    public WebFragmentViewModel getViewModel() {
        return this.viewModel;
    }

    // ===== 可被子类重写的钩子 =====

    @Override
    public void onAvailable(IAppItem dataItem) { 
        // A null item ends the flow with only a warning; the listener is not told.
        if (dataItem == null) {
            WebLogHelper.logWarnWithSubTag("DefaultSetupFlow", null, "onAvailable: dataItem is null");
            return;
        }

        String appId = dataItem.getAppId3();
        String zipFilePath = dataItem.getZipPath();
        
        // 如果本地没有 zip 文件，直接加载
        if (TextUtils.isEmpty(zipFilePath)) {
            // Without a zip path there is nothing to unpack, so the first page loads from the
            // item's index URL on the main thread.
            WebLogHelper.logWarnWithSubTag("DefaultSetupFlow", appId, "onAvailable: zipFilePath is empty");
            RxUtils.runOnMainThread(() -> loadItemWithoutZip(dataItem));
            return;
        }
        
        // 检查是否已解压
        String zipPath = UnZipUtils.toWebPath(zipFilePath);
        // zipPath is the unpack directory derived from the zip file path; isUnzipped is given that
        // directory and the item's md5, and a hit skips unpacking.
        WebLogHelper.logInfoWithSubTag("DefaultSetupFlow", appId,
                "[PreUnzipHit] check zipPath=" + zipFilePath
                        + " out=" + zipPath
                        + " md5=" + dataItem.getMd5());
        boolean stampOk = UnZipUtils.isUnzipped(zipPath, dataItem.getMd5());
        if (stampOk) {
            WebLogHelper.logInfoWithSubTag("DefaultSetupFlow", appId,
                    "[PreUnzipHit] skipUnzip stampOk=" + true + " out=" + zipPath);
            if (isMiniapp()) {
                WebLogHelper.logErrorWithSubTag("WebLogHelper", appId, "startMiniapp unzipIfNeededSuccess");
            }
            // Already unpacked: load straight away on the main thread.
            RxUtils.runOnMainThread(() -> loadItemFromCache(dataItem));
        } else {
            WebLogHelper.logInfoWithSubTag("DefaultSetupFlow", appId,
                    "[PreUnzipHit] " + "needUnzip" + " stampOk=" + false + " out=" + zipPath);
            if (isMiniapp()) {
                WebLogHelper.logErrorWithSubTag("WebLogHelper", appId, "startMiniapp decompose");
            }
            // Unpacking runs as a supplier whose result array is handed to onUnzipFinished. That
            // method loads the first page whether or not unpacking succeeded.
            OCDRxUtils.subscribeSupplier(
                    () -> unzipItem(zipFilePath, zipPath, dataItem, appId),
                    result -> onUnzipFinished(dataItem, result)
            );
        }
    }


    @Override
    public void onStart2() {
    }


    @Override
    public void onSetupError(int code, String msg, IAppItem dataItem) {
        // Falls back to the app tag for logging when no item is given.
        String appId = dataItem != null ? dataItem.getAppId3() : getAppTag();
        WebLogHelper.logWarnWithSubTag("DefaultSetupFlow", appId, "onSetupError " + msg);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SensorsTrackUtil.emptyTrackFlag(false, msg, "小程序");
                IAppItem item = dataItem;
                // Fallback: if the item has an http index URL, the page is loaded online instead
                // and the listener's onError is not called. Otherwise the failure goes to onError.
                if (item != null && !TextUtils.isEmpty(item.getIndexUrl())
                        && item.getIndexUrl().startsWith("http")) {
                    SensorsTrackUtil.trackWebInitEnd(SampleWebView.isOppoCore ? "oppo" : "system", getViewModelParams(), viewModel, appId);
                    loadUrl2(item.getIndexUrl());
                    WebLogHelper.logWarnWithSubTag("DefaultSetupFlow", appId, "onSetupError fallback online firstLoadPath=" + item.getIndexUrl());
                } else {
                    WebLogHelper.logWarnWithSubTag("DefaultSetupFlow", appId, "onSetupError -> onError showFailPage msg=" + msg);
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }
        });
    }

    @Override
    public void onSetupFromNet(String url, @Nullable IAppWindow window) {
        // Posting to the main looper keeps loadUrl2 and the listener callback on the UI thread
        // even when the caller is on another thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //在线加载表示 webInit 结束
                SensorsTrackUtil.trackWebInitEnd(SampleWebView.isOppoCore ? "oppo" : "system", getViewModelParams(), viewModel, getAppTag());
                loadUrl2(url);
                WebLogHelper.logWarnWithSubTag("DefaultSetupFlow", getAppTag(), "onSetupFromNet loadUrl" + " + webInit end, url=" + url);
            }
        });
    }

    @Override
    public LocalAssertInfo prepareAppInfo(String appTag) {
        // setAppTag ignores empty tags, so an empty argument keeps the old tag while the returned
        // info is still built from the argument.
        setAppTag(appTag);
        return LocalAssertInfo.createByAppId(appTag);
    }

    @Override
    public void onStop2() {
    }


    public String getQuery() {
        return query;
    }

    /**
     * Subclass hook; when true, loadFirstPage adds mtptab=true to the start URL through
     * appendMtpTab.
     */
    public boolean needsMtpTab() {
        return false;
    }

    /**
     * Only appears in the loadRequest log line in loadUrl2; subclasses can override it to label
     * their flow type.
     */
    protected String getLogType() {
        return "WebLogHelperTypeHybrid";
    }

    /**
     * Merges query into url. A query starting with http replaces the url outright. A query
     * starting with #, /, ? or & is appended directly; when url already ends with one of those
     * characters, the query's first character is dropped, so i.html# plus #/home gives
     * i.html#/home. Any other query is joined with & if url has a ? after its first character,
     * otherwise with ?: i.html?a=1 plus b=2 gives i.html?a=1&b=2. The final url goes to onUrlReady
     * and is returned.
     */
    protected String loadUrl2(String url) {
        if (!TextUtils.isEmpty(query) && !"null".equals(query)) {
            if (query.startsWith("http")) {
                url = query;
            } else if (query.startsWith("#") || query.startsWith("/") || query.startsWith("?") || query.startsWith("&")) {
                if (!TextUtils.isEmpty(url) && (url.endsWith("#") || url.endsWith("/") || url.endsWith("?") || url.endsWith("&"))) {
                    url += query.substring(1);
                } else {
                    url += query;
                }
            } else {
                if (!TextUtils.isEmpty(url) && url.indexOf("?") > 0) {
                    url += "&" + query;
                } else {
                    url += "?" + query;
                }
            }
        }

        // The log line is written only once an app tag is known.
        if (!TextUtils.isEmpty(appTag)) {
            WebLogHelper.logErrorWithSubTag("WebLogHelper", appTag, "loadRequest " + getLogType());
        }

        if (listener != null) {
            listener.onUrlReady(url);
        }
        return url;
    }

    /**
     * Hook run by setQuery when the query is cleared; empty by default.
     */
    protected void onQueryCleared() {
    }

    /**
     * Adds mtptab=true to the URL. With a fragment, the fragment is parsed as its own URI and the
     * flag is appended to the end of the whole string, so it lands inside the fragment. For
     * example, i.html#/home becomes i.html#/home?mtptab=true, and i.html#/home?x=1 becomes
     * i.html#/home?x=1&mtptab=true. Without a fragment, the Uri builder adds it as a normal query
     * parameter. Any exception is logged and the URL comes back unchanged, because indexUrl is
     * only reassigned at the end of each branch.
     */
    private String appendMtpTab(String indexUrl) {
        try {
            String fragment = Uri.parse(indexUrl).getFragment();
            Set<String> queryParams = null;
            if (fragment != null) {
                WebLogHelper.logInfoWithSubTag("DefaultSetupFlow", getAppTag(), "fragment = " + fragment);
                Uri fragmentUri = Uri.parse(fragment);
                if (fragmentUri != null) {
                    queryParams = fragmentUri.getQueryParameterNames();
                }
            }


            if (queryParams == null || queryParams.size() <= 0) {
                if (fragment != null) {
                    indexUrl = indexUrl + "?mtptab=true";
                } else {
                    Uri.Builder builder = Uri.parse(indexUrl).buildUpon();
                    builder.appendQueryParameter("mtptab", "true");
                    indexUrl = builder.toString();
                }
            } else {
                indexUrl = indexUrl + "&mtptab=true";
            }
        } catch (Throwable e) {
            WebLogHelper.logInfoWithSubTag("MTPWebViewController", getAppTag(), e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return indexUrl;
    }


    /**
     * Receives the flow's results. HybridH5SetupFlow calls onStart before loading; onItemReady
     * comes before the first URL is built, onUrlReady carries the final URL, and onError reports a
     * setup failure with no online fallback.
     */
    public interface OnFlowListener {
        void onUrlReady(String url);

        void onStart();

        /**
         * The default only logs; implementations that need a failure page must override it.
         */
        default void onError() {
            WebLogHelper.logByConfig(".onError 11111");
        };

        void onItemReady(IAppItem item);
    }
    
    /**
     * 获取 ViewModel 参数
     */
    private Map<String, Object> getViewModelParams() {
        // Gives the tracking calls a fresh empty map instead of null when no view model is set.
        if (viewModel != null) {
            return viewModel.getExtras();
        }
        return new HashMap<>();
    }
    
    /**
     * 无 zip 文件时的处理逻辑
     */
    private void loadItemWithoutZip(IAppItem dataItem) {
        loadFirstPage(dataItem);
    }
    
    /**
     * 已解压时的处理逻辑
     */
    private void loadItemFromCache(IAppItem dataItem) {
        loadFirstPage(dataItem);
    }
    
    /**
     * 解压 zip 包
     *
     * @return [success, durationMs]
     */
    private long[] unzipItem(String zipFilePath, String zipPath, IAppItem dataItem, String appId) {
        // Returns {1, ms} or {0, ms}. The flag follows unzipFromFile alone; the stamp recheck
        // after success only chooses which log line is written. An exception yields {0, 0}, so the
        // recorded unzip time is then 0.
        long startTime = System.currentTimeMillis();
        try {
            boolean success = UnZipUtils.unzipFromFile(zipFilePath, zipPath, dataItem.getMd5());
            long duration = System.currentTimeMillis() - startTime;
            if (success) {
                boolean stampOk = UnZipUtils.isUnzipped(zipPath, dataItem.getMd5());
                if (stampOk) {
                    WebLogHelper.logErrorWithSubTag("DefaultSetupFlow", appId, "onAvailable: 解压成功，耗时: " + duration + "ms");
                    if (isMiniapp()) {
                        WebLogHelper.logErrorWithSubTag("WebLogHelper", appId, "startMiniapp unzipIfNeededSuccess");
                    }
                } else {
                    WebLogHelper.logWarnWithSubTag("DefaultSetupFlow", appId, "onAvailable: 解压完成但目录检查失败，耗时: " + duration + "ms");
                }
            } else {
                WebLogHelper.logWarnWithSubTag("DefaultSetupFlow", appId, "onAvailable: 解压失败，耗时: " + duration + "ms");
            }
            return new long[]{success ? 1 : 0, duration};
        } catch (Exception e) {
            WebLogHelper.logErrorWithThrowable("DefaultSetupFlow", appId, "onAvailable: 解压异常: " + e.getMessage(), e);
            return new long[]{0, 0};
        }
    }
    
    /**
     * 解压完成回调
     */
    private void onUnzipFinished(IAppItem dataItem, long[] result) throws Exception {
        // A null or empty result counts as failure. Example: {1, 350} sets success and stores 350
        // in unzipMs.
        boolean success = result != null && result.length >= 1 && result[0] == 1;
        
        if (result != null && result.length >= 2) {
            unzipMs = result[1];
        }

        // Unzip failure is recorded in the view model only when a zip update was marked as
        // triggered; other failures leave those extras alone.
        if (!success && viewModel != null) {
            Object triggered = viewModel.getExtrasCopy().get("zip_update_triggered");
            if (Boolean.TRUE.equals(triggered)) {
                viewModel.putExtra("zip_update_result", "fail");
                viewModel.putExtra("zip_fail_reason", "unzip");
            }
        }
        
        // Loads the first page even after a failed unzip.
        loadFirstPage(dataItem);
    }

    private void loadFirstPage(IAppItem dataItem) {
        // The listener sees the item before the URL is computed and before onUrlReady.
        if (listener != null) {
            listener.onItemReady(dataItem);
        }
        String appId = dataItem != null? dataItem.getAppId3(): "";
        String startUrl = dataItem.getIndexUrl();
        
        WebLogHelper.logInfoWithSubTag("MTPWebViewController", appId, "_tryWebParamsUrl: startUrl = " + startUrl);
        if (needsMtpTab()) {
            startUrl = appendMtpTab(startUrl);
            WebLogHelper.logInfoWithSubTag("MTPWebViewController", appId, "url = " + startUrl);
        }
        WebLogHelper.logInfoWithSubTag("MTPWebViewController", appId, "_tryWebParamsUrl: " + "endUrl = " + startUrl);
        WebLogHelper.logInfoWithSubTag("MTPWebViewController", appId, "_loadHybridUrl: " + "查找appModel里appIndex的本地资源 = " + startUrl);
        SensorsTrackUtil.emptyTrackFlag(true, "", "小程序");
        // unzipMs stays -1 when the package was already unpacked or had no zip, so this extra is
        // written only after an unzip attempt.
        if (unzipMs >= 0 && viewModel != null) {
            viewModel.putExtra("webInit_unzip_ms", unzipMs);
        }
        if (viewModel != null) {
            Object existingSource = viewModel.getExtrasCopy().get("hybrid_resource_source");
            // Marks the source as local_zip unless another source is already recorded; a
            // pending_local_zip marker is upgraded.
            if (existingSource == null || "pending_local_zip".equals(String.valueOf(existingSource))) {
                viewModel.putExtra("hybrid_resource_source", "local_zip");
            }
        }
        WebLogHelper.logErrorWithSubTag("MTPWebViewController", appId, "loadFirstUrl: " + startUrl + ", webTag = " + System.currentTimeMillis());
        String coreTag = SampleWebView.isOppoCore ? "oppo" : "system";
        SensorsTrackUtil.trackWebInitEnd(coreTag, getViewModelParams(), viewModel, appId);
        // loadUrl2 merges the query and delivers the final URL through onUrlReady.
        loadUrl2(startUrl);
        WebLogHelper.logByConfig("onAvailable dataItem = " + dataItem.getAppId3() + " | ver = " + dataItem.getVersion() + " | firstLoadPath = " + startUrl);
    }

}
