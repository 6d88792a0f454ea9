/*
 * Detects blank WebView pages by drawing the view into a bitmap and measuring how much of it
 * matches a fixed set of background colours, reporting a status code through a MutableLiveData.
 * check validates and throttles the request, pre-checks render state, load progress and
 * visibility, then posts the capture to the view's UI thread. The bitmap is handed as a
 * WhiteCheckTask to RxTask.ofIo, which comes back through invokeCheck to runPixelCheck and the
 * pixel scan. All state sits in static maps keyed by URL and shared by every instance. A per-URL
 * version counter, bumped by onRenderProcessGone, is snapshotted before capture and compared at
 * later steps, so a check overtaken by a render-process loss ends as STATUS_CANCELLED.
 */
package com.galvonex.web.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.ImageUtils;
import com.melvenix.android.util.SensorsTrackUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JSBridgeUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IWebView;
import com.ocrm.im.R;
import com.galvonex.concurrent.RxTask;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.web.client.IHybridWebViewClientAdapter;
import com.galvonex.web.client.LightAppWebViewClientAdapter;
import com.galvonex.web.sysoppo.OppoSysWebView;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class WebWhiteChecker implements LifecycleObserver {
    public static final String TAG = "WebWhiteChecker";
    /**
     * Result codes set on the LiveData returned by check; STATUS_BLANK (0) means a capture was
     * judged blank, while STATUS_LOADING only comes out of performPreCheck and check turns it into
     * STATUS_NORMAL.
     */
    public static int STATUS_NORMAL = 1;
    public static int STATUS_ERROR = 2;
    public static int STATUS_CANCELLED = 3;
    public static int STATUS_LOADING = 4;
    public static int STATUS_BLANK = 0;

    /**
     * check answers STATUS_ERROR at once for any URL in this list; clearUrlState removes a URL
     * from it.
     */
    private static final ArrayList<String> completedUrls = new ArrayList<>();
    /**
     * LiveData of the check in progress per URL; it feeds the throttle test in check and lets
     * cancelCheck post STATUS_CANCELLED to an observer that is still waiting.
     */
    private static final ConcurrentHashMap<String, MutableLiveData<Integer>> pendingResults = new ConcurrentHashMap<>();

    /**
     * Created lazily by getInstance; because every map is static, instances share all per-URL
     * state.
     */
    private static WebWhiteChecker instance = null;
    
    /**
     * Time in milliseconds of the last check per URL that got past the throttle.
     */
    private static final ConcurrentHashMap<String, Long> lastCheckTimes = new ConcurrentHashMap<>();


    /**
     * Per-URL cancellation counter; a missing entry counts as 0, and cancelCheck raises it by one.
     */
    private static final ConcurrentHashMap<String, Long> renderVersions = new ConcurrentHashMap<>();

    private WebWhiteChecker() {
    }

    /**
     * Static bridge so that WhiteCheckTask, a separate class, can reach the private runPixelCheck;
     * the raw MutableLiveData is passed on to a MutableLiveData<Integer> parameter unchecked.
     */
    public static void invokeCheck(WebWhiteChecker checker,
                                   String url,
                                   long expectedVersion,
                                   MutableLiveData data,
                                   Bitmap bitmap,
                                   String appId,
                                   String pageName,
                                   Activity activity,
                                   String type,
                                   String extraInfo) {
        checker.runPixelCheck(url, expectedVersion, data, bitmap, appId, pageName, activity, type, extraInfo);
    }

    public static WebWhiteChecker getInstance() {
        if (instance == null) {
            instance = new WebWhiteChecker();
        }
        return instance;
    }


    /**
     * Returns a new LiveData on every call. The early exits use setValue, which LiveData only
     * allows on the main thread, so callers must be on it.
     */
    public MutableLiveData<Integer> check(IWebView webView,
                                          final String appId,
                                          final String pageName,
                                          final String url,
                                          Activity activity,
                                          String type,
                                          String extraInfo) {

        // Missing inputs fail with STATUS_ERROR before any per-URL state is touched.
        if (webView == null || activity == null) {
            WebLogHelper.logByConfig("WebWhiteChecker check: invalid parameters - webView: " + (webView != null) + ", mActivity: " + (activity != null));
            var data = new MutableLiveData<Integer>();
            data.setValue(STATUS_ERROR);
            return data;
        }

        // 生成最终使用的URL，保证不会为null
        String finalUrl = url;
        if (TextUtils.isEmpty(url)) {
            // 如果URL为空，使用时间戳生成唯一标识
            finalUrl = "unknown_url_" + System.currentTimeMillis();
        }
        
        // 统一处理占位路由跳过检查
        if (NetWorkSolutionUtil.Companion.isNonNavigableUrl(finalUrl)) {
            WebLogHelper.logByConfig("WebWhiteChecker check: skip placeholder url = " + finalUrl);
            // Placeholder URLs report STATUS_NORMAL and leave nothing in lastCheckTimes or
            // pendingResults.
            var skipData = new MutableLiveData<Integer>();
            skipData.setValue(STATUS_NORMAL);
            return skipData;
        }

        WebLogHelper.logByConfig("WebWhiteChecker check: url = " + finalUrl + 
                                 ", appId = " + appId + 
                                 ", pageName = " + pageName);

        Long lastCheckTime = lastCheckTimes.get(finalUrl);
        long currentTime = System.currentTimeMillis();
        // A repeat within one second is refused only while a result is still registered: a first
        // check at t=5000 and a second at t=5600 give 600 < 1000, so STATUS_ERROR. lastCheckTimes
        // keeps 5000 because the return comes before the update.
        if (lastCheckTime != null && (currentTime - lastCheckTime) < 1000 && pendingResults.containsKey(finalUrl)) {
            WebLogHelper.logByConfig("WebWhiteChecker check too fast for url = " + finalUrl + ", interval = " + (currentTime - lastCheckTime) + "ms");
            var data = new MutableLiveData<Integer>();
            data.setValue(STATUS_ERROR);
            return data;
        }
        // Recorded only after the throttle passes, so refused calls do not extend the window.
        lastCheckTimes.put(finalUrl, currentTime);


        if (completedUrls.contains(finalUrl)) {
            WebLogHelper.logByConfig("WebWhiteChecker check: already completed for url = " + finalUrl);
            var data = new MutableLiveData<Integer>();
            data.setValue(STATUS_ERROR);
            return data;
        }


        WebLogHelper.logByConfig("WebWhiteChecker check: starting new check for url = " + finalUrl);
        var data = new MutableLiveData<Integer>();
        // Registered before the pre-check so that a cancelCheck arriving while capture is pending
        // can still post STATUS_CANCELLED to this same LiveData.
        pendingResults.put(finalUrl, data);


        // Only STATUS_LOADING and STATUS_CANCELLED stop here; any other pre-check result,
        // including its STATUS_ERROR fallback, goes on to capture.
        int preCheckResult = performPreCheck(webView, appId, pageName, finalUrl, activity);
        if (preCheckResult == STATUS_LOADING) {

            // A page still loading is reported as normal rather than scanned.
            data.setValue(STATUS_NORMAL);
            return data;
        } else if (preCheckResult == STATUS_CANCELLED) {
            data.setValue(STATUS_CANCELLED);
            return data;
        }


        handleWebViewBitmap(webView, appId, pageName, finalUrl, activity, data, type, extraInfo);

        return data;
    }

    /**
     * Valid only when no cancellation bumped the version since the snapshot and the client adapter
     * reports no pending reload.
     */
    private static boolean isStillValid(String url, long expectedVersion, IWebView webView) {
        if (!isVersionMatch(url, expectedVersion)) {
            return false;
        }
        return !getInstance().isRenderProcessKilled(webView);
    }

    private static boolean isVersionMatch(String url, long expectedVersion) {
        // Compares the stored counter with the snapshot: no entry at snapshot gives 0, one
        // cancelCheck makes it 1, and 1 vs 0 fails the match.
        return renderVersions.getOrDefault(url, 0L).equals(expectedVersion);
    }


    /**
     * Loading means progress strictly between 0 and 100, or a current URL of about:blank; progress
     * 0 or 100 counts as not loading, as do other view types and exceptions.
     */
    private boolean isPageLoading(IWebView webView) {
        try {
            if (webView instanceof WebView) {
                WebView nativeWebView = (WebView) webView;

                int progress = nativeWebView.getProgress();
                if (progress > 0 && progress < 100) {
                    return true;
                }
                if (nativeWebView.getUrl() != null && nativeWebView.getUrl().equals("about:blank")) {
                    return true;
                }
            } else if (webView instanceof OppoSysWebView) {
                OppoSysWebView oppoWebView = (OppoSysWebView) webView;

                int progress = oppoWebView.getProgress();
                if (progress > 0 && progress < 100) {
                    return true;
                }
                if (oppoWebView.getUrl() != null && oppoWebView.getUrl().equals("about:blank")) {
                    return true;
                }
            }
        } catch (Exception e) {
            WebLogHelper.logByConfig("WebWhiteChecker isPageLoading: error = " + e.getMessage());
        }
        return false;
    }

    /**
     * 检查渲染进程是否被杀掉
     */
    private boolean isRenderProcessKilled(IWebView webView) {
        // Returns the LightAppWebViewClientAdapter's isReloadPending flag, reached only when the
        // client implements IHybridWebViewClientAdapter.Get. Any other client, adapter or view
        // type, or an exception, yields false.
        try {
            if (webView instanceof WebView) {
                WebView nativeWebView = (WebView) webView;
                // 尝试获取WebViewClient中的状态
                WebViewClient client = nativeWebView.getWebViewClient();
                if (client != null && client instanceof IHybridWebViewClientAdapter.Get) {
                    IHybridWebViewClientAdapter adapter = ((IHybridWebViewClientAdapter.Get) client).getAdapter();
                    if (adapter instanceof LightAppWebViewClientAdapter) {
                        LightAppWebViewClientAdapter lightAppAdapter = (LightAppWebViewClientAdapter) adapter;
                        // 检查是否有重载待处理标志
                        return lightAppAdapter.isReloadPending();
                    }
                }
            } else if (webView instanceof OppoSysWebView) {
                OppoSysWebView oppoWebView = (OppoSysWebView) webView;
                com.heytap.browser.export.webview.WebViewClient client = oppoWebView.getWebViewClient();
                if (client != null && client instanceof IHybridWebViewClientAdapter.Get) {
                    IHybridWebViewClientAdapter adapter = ((IHybridWebViewClientAdapter.Get) client).getAdapter();
                    if (adapter instanceof LightAppWebViewClientAdapter) {
                        LightAppWebViewClientAdapter lightAppAdapter = (LightAppWebViewClientAdapter) adapter;
                        // 检查是否有重载待处理标志
                        return lightAppAdapter.isReloadPending();
                    }
                }
            }
        } catch (Exception e) {
            WebLogHelper.logByConfig("WebWhiteChecker isRenderProcessKilled: error = " + e.getMessage());
        }
        return false;
    }

    /**
     * Visible means VISIBLE with positive width and height; view types other than the two handled,
     * and exceptions, count as visible, so they never block the capture.
     */
    private boolean isWebViewVisible(IWebView webView) {
        try {
            if (webView instanceof WebView) {
                WebView nativeWebView = (WebView) webView;
                return nativeWebView.getVisibility() == View.VISIBLE &&
                        nativeWebView.getWidth() > 0 &&
                        nativeWebView.getHeight() > 0;
            } else if (webView instanceof OppoSysWebView) {
                OppoSysWebView oppoWebView = (OppoSysWebView) webView;
                return oppoWebView.getVisibility() == View.VISIBLE &&
                        oppoWebView.getWidth() > 0 &&
                        oppoWebView.getHeight() > 0;
            }
        } catch (Exception e) {
            WebLogHelper.logByConfig("WebWhiteChecker isWebViewVisible: error = " + e.getMessage());
        }
        return true; // 默认为可见
    }


    /**
     * Order matters: a pending reload wins over loading, and loading wins over visibility, so a
     * reloading page is cancelled even while its progress is partial.
     */
    private int performPreCheck(IWebView webView, String appId, String pageName, String url, Activity activity) {
        try {
            // 检查渲染进程是否被杀掉
            if (isRenderProcessKilled(webView)) {
                WebLogHelper.logByConfig("WebWhiteChecker performPreCheck: render process was killed for url = " + url);
                return STATUS_CANCELLED;
            }

            // 检查页面是否正在加载
            if (isPageLoading(webView)) {
                WebLogHelper.logByConfig("WebWhiteChecker performPreCheck: page is still loading for url = " + url);
                return STATUS_LOADING;
            }

            // 检查WebView是否可见
            if (!isWebViewVisible(webView)) {
                WebLogHelper.logByConfig("WebWhiteChecker performPreCheck: WebView is not visible for url = " + url);
                return STATUS_ERROR;
            }

        } catch (Exception e) {
            WebLogHelper.logByConfig("WebWhiteChecker performPreCheck: error = " + e.getMessage());
        }

        // Reached both when the view is hidden and when every test passes, so this value means
        // proceed rather than failure for check.
        return STATUS_ERROR; // 默认为错误
    }

    private void handleWebViewBitmap(IWebView webView,
                                             final String appId,
                                             final String pageName,
                                             final String url,
                                             final Activity activity,
                                             final MutableLiveData<Integer> data,
                                             String type,
                                             String extraInfo) {
        if (webView == null || activity == null || data == null) {
            WebLogHelper.logByConfig("WebWhiteChecker handlerWebViewBitmap: invalid parameters");
            return;
        }


        // Snapshot of the cancellation counter; every later validity test compares against it.
        long expectedVersion = renderVersions.getOrDefault(url, 0L);

        if (webView instanceof View) {
            View view = (View) webView;
            // The capture runs on the view's UI thread after the current message, so width and
            // height reflect layout by then.
            view.post(() -> scheduleBitmapCheck(url, expectedVersion, webView, data, activity, view, appId, pageName, type, extraInfo));
        } else {
            // Non-View implementations cannot be drawn and fail with STATUS_ERROR via postValue.
            data.postValue(STATUS_ERROR);
        }
    }

    private void scheduleBitmapCheck(String url,
                                             long expectedVersion,
                                             IWebView webView,
                                             MutableLiveData<Integer> data,
                                             Activity activity,
                                             View view,
                                             String appId,
                                             String pageName,
                                             String type,
                                             String extraInfo) {
        try {

            // A cancellation between scheduling and running discards the check before drawing.
            if (!isStillValid(url, expectedVersion, webView)) {
                data.setValue(STATUS_CANCELLED);
                return;
            }


            // A finishing activity gives STATUS_ERROR rather than a capture of a page being torn
            // down.
            if (JSBridgeUtils.isActivityFinishing(activity)) {
                data.setValue(STATUS_ERROR);
                return;
            }


            final Bitmap bitmap = captureWebViewBitmap(view, activity);


            // Checked again after drawing, so a cancellation that landed during the capture
            // discards the bitmap instead of scanning it.
            if (!isStillValid(url, expectedVersion, webView)) {
                data.setValue(STATUS_CANCELLED);
                return;
            }

            if (bitmap == null) {
                data.setValue(STATUS_ERROR);
                return;
            }


            // The scan is handed to RxTask.ofIo as an Action, which is why runPixelCheck and
            // checkBlankPixels report with postValue.
            RxTask.ofIo().fromAction(new WhiteCheckTask(
                    this,
                    url,
                    expectedVersion,
                    data,
                    bitmap,
                    appId,
                    pageName,
                    activity,
                    type,
                    extraInfo
            )).subscribe();
        } catch (Throwable throwable) {
            YZJLog.infoWithTag("im-clear",throwable.getMessage());

            // Any throwable during scheduling or capture ends the check as STATUS_ERROR; this runs
            // on the UI thread, so setValue is allowed.
            data.setValue(STATUS_ERROR);
        }
    }


    private Bitmap captureWebViewBitmap(final View view, final Activity activity) {
        if (view == null || activity == null) {
            return null;
        }

        // The value returned by DensityUtil.getNavigationBarHeight is taken off the screen height
        // before clamping.
        int paddingNavigationBar = DensityUtil.getNavigationBarHeight(activity);


        int actualWidth = view.getWidth();
        int actualHeight = view.getHeight();


        int screenWidth = DensityUtil.getScreenWidth(activity);
        int screenHeight = DensityUtil.getScreenHeight(activity) - paddingNavigationBar;


        // Example: screen 1080x2340 with 126 subtracted gives a limit of 1080x2214; a view of
        // 1080x3000 is captured as 1080x2214.
        int width = Math.min(screenWidth, actualWidth);

        int height = Math.min(screenHeight, actualHeight);

        WebLogHelper.logByConfig("WebWhiteChecker captureWebViewBitmap" +
                "【width】" + width +
                "【height】" + height);

        // A view not yet laid out has width or height 0 and yields null, which the caller turns
        // into STATUS_ERROR.
        if (width <= 0 || height <= 0) {
            return null;
        }

        try {
            // ARGB_8888 uses 4 bytes per pixel, about 9.6 MB for 1080x2214, and keeps exact colours and alpha.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Drawing starts at the view's top-left, so a view larger than the bitmap contributes
            // only its top-left region.
            view.draw(canvas);
            return bitmap;
        } catch (Throwable e) {
            WebLogHelper.logByConfig("WebWhiteChecker captureWebViewBitmap failed: " + e.getMessage());
            return null;
        }

    }


    private void checkBlankPixels(final Bitmap bitmap,
                                      final String appId,
                                      final String pageName,
                                      final String url,
                                      final Activity activity,
                                      final MutableLiveData<Integer> result,
                                      String type,
                                      String extraInfo) {
        if (bitmap == null || activity == null || result == null) {
            WebLogHelper.logByConfig("WebWhiteChecker checkPrePix: invalid parameters");
            // Even with bad inputs, a non-null LiveData still gets STATUS_ERROR so observers are
            // not left waiting.
            if (result != null) {
                result.postValue(STATUS_ERROR);
            }
            return;
        }
        try {
            // 检查像素点
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            YZJLog.error(TAG, "width = " + width + ", height = " + height);
            int blackCount = 0;


            // Background colours are read from resources per call; pixels must equal one of these
            // or the literal colours below exactly, with no tolerance.
            int _EEF4F8 = activity.getColor(R.color.background_common_1);


            int _242628 = activity.getColor(R.color.black_background_common_1);
            int _1C1D1F = activity.getColor(R.color.black_background_common_2);
            int _00FFFFFF = activity.getColor(R.color.transparent);

            // Every pixel is read with getPixel, so the cost grows with width times height.
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    int pixel = bitmap.getPixel(x, y);
                    // 统计与背景色一致的像素
                    if (pixel == 0xFFFFFFFF || pixel == _EEF4F8 || pixel == 0xFFF7F7F7 || pixel == 0xFFF7FBFF || pixel == _00FFFFFF || pixel == _1C1D1F || pixel == _242628) {
                        blackCount++;
                    }
                }
            }

            // 计算占比


            if (blackCount > 0) {
                // Share of matching pixels in percent: 2,100,000 matches in a 1080x2000 capture
                // gives 210,000,000 / 1080 / 2000 ≈ 97.2.
                float rate = blackCount * 100f / width / height;
                YZJLog.error(TAG, "rate = " + rate + ", url = " + url);
                // The test is strict, so exactly 95 percent is still normal.
                if (rate > 95f) {
                    YZJLog.error(TAG, "白屏了: " + url);
                    // The blank result is posted before the screenshot is saved and uploaded. If a
                    // later step throws, the catch posts STATUS_ERROR, and since postValue keeps
                    // only the newest pending value, observers may see that instead.
                    result.postValue(STATUS_BLANK);
                    // The PNG is written under the directory from YZJFileUtils.getImageWebViewPath
                    // for this appId, named after the appId, so each blank capture for an app
                    // overwrites the last.
                    String pathFile = YZJFileUtils.getImageWebViewPath(appId) + "screenshot" + appId + ".png";
                    ImageUtils.saveBitmap(bitmap, Bitmap.CompressFormat.PNG, pathFile, 0);
                    SensorsTrackUtil.uploadFileTrack(appId, url, pageName, type, pathFile,extraInfo);
                } else {
                    result.postValue(STATUS_NORMAL);
                }
            } else {
                // With no matching pixel the page has content, so it is reported as normal.
                YZJLog.error(TAG, "没有对应的颜色点");
                result.postValue(STATUS_NORMAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.postValue(STATUS_ERROR);
        }
    }

    private void runPixelCheck(String url,
                                       long expectedVersion,
                                       MutableLiveData<Integer> data,
                                       Bitmap bitmap,
                                       String appId,
                                       String pageName,
                                       Activity activity, String type, String extraInfo) {

        try {

            // Version is checked once more on the worker before the scan, so a cancellation after
            // the hand-off still ends as STATUS_CANCELLED.
            if (!isVersionMatch(url, expectedVersion)) {
                data.postValue(STATUS_CANCELLED);
                return;
            }

            checkBlankPixels(bitmap, appId, pageName, url, activity, data, type, extraInfo);
        } catch (Throwable throwable) {
            data.postValue(STATUS_ERROR);
        }
    }


    /**
     * Forgets every trace of a URL, including its counter, so the next check snapshots 0 again and
     * is not throttled.
     */
    public void clearUrlState(String url) {
        if (url != null) {
            pendingResults.remove(url);
            completedUrls.remove(url);
            lastCheckTimes.remove(url);
            renderVersions.remove(url);
        }
    }

    /**
     * An empty URL is treated as null, so nothing is cancelled and only the log line runs.
     */
    public void onRenderProcessGone(IWebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            url = null;
        }

        if (url != null) {
            cancelCheck(url);
        }

        WebLogHelper.logByConfig("WebWhiteChecker onRenderProcessGone: cancelled white check, url = " + url);
    }

    private void cancelCheck(String url) {

        // merge stores 1 when the URL has no counter, and otherwise adds 1 to it, which
        // invalidates every earlier snapshot.
        renderVersions.merge(url, 1L, Long::sum);


        // Removing the entry and then posting STATUS_CANCELLED settles the waiting observer and
        // lifts the throttle for this URL.
        MutableLiveData<Integer> data = pendingResults.remove(url);
        if (data != null) {
            data.postValue(STATUS_CANCELLED);
        }
    }
}
