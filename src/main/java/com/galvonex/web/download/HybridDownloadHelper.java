/*
 * Downloads a zip into a timestamped temp file in the hybrid download directory, checks its MD5,
 * renames it to the final name and reports one outcome through OnDownloadListener. The network
 * callbacks, the overall timer and the background idle timer share one AtomicBoolean. Only the
 * first of success, failure or timeout acts; the later ones return at once. Timers and the
 * process-lifecycle observer sit in one-element arrays that disposeAll empties, so cleanup can run
 * more than once and later runs do nothing. Observer add and remove calls are routed to the main
 * thread.
 */
package com.galvonex.web.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.melvenix.android.base.BaseFragmentActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FileUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridFileUtils;
import com.galvonex.downloadsdk.utils.FileUtil;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.request.NormalDownloadRequest;
import com.galvonex.utils.RxUtils;
import com.galvonex.web.helper.WebLogHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class HybridDownloadHelper {

    private static final String TAG = "HybridDownloadHelper";
    /**
     * Bound to the main looper; runOnMainThread posts here when called from another thread, which
     * is how lifecycle observer changes reach the main thread.
     */
    private static final Handler mainHandler =
            new Handler(Looper.getMainLooper());

    private static String getTag() {return TAG;}

    /**
     * 下载结果回调
     * onSuccess 给出最终 zip 路径与 HTTP 传输耗时（单位：毫秒）
     */
    public interface OnDownloadListener {
        /**
         * Called only on the network success path, right after the timers are cleared and before
         * the MD5 check; the failure and timeout paths call onFail alone.
         */
        void onComplete();
        void onSuccess(String zipPath, long httpTransferMs);
        /**
         * Labels passed here: "network" for a download failure or timeout, "md5" for a hash
         * mismatch, "other" for a missing temp file or a failed rename.
         */
        void onFail(String errorLabel);
    }

    /**
     * 取按下划线分隔后的第二段，不足两段时返回空串
     */
    static String parseBizKey(String bizKey) {
        // Example: "prod_123_2_x.zip" splits into four parts and yields "123"; "abc", or "a_"
        // (split drops trailing empty parts), yields the empty string.
        if (bizKey == null || bizKey.isEmpty()) {
            return "";
        }
        String[] parts = bizKey.split("_");
        if (parts.length >= 2) {
            return parts[1];
        }
        return "";
    }

    /**
     * Deletes leftovers from earlier downloads of the same zip: files named
     * temp_{ts}_{zipFileName} whose ts is more than 30 minutes old. For zipFileName "a.zip",
     * "temp_1000_a.zip" qualifies once now exceeds 1000 + 1800000. A file whose timestamp can't be
     * parsed is kept. Empty arguments, a non-directory or a failed listing return without action.
     */
    public static void clearStaleTemp(String downloadDir, String zipFileName) {
        if (TextUtils.isEmpty(downloadDir) || TextUtils.isEmpty(zipFileName)) {
            return;
        }
        File dir = new File(downloadDir);
        if (!dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // The leading underscore keeps "temp_1000_xa.zip" from matching zipFileName "a.zip".
        String suffix = "_" + zipFileName;
        long now = System.currentTimeMillis();
        // Only the second underscore-separated part of the zip name is used, as the log sub-tag.
        String appId = parseBizKey(zipFileName);
        for (File f : files) {
            String name = f.getName();
            if (!name.startsWith("temp_") || !name.endsWith(suffix)) {
                continue;
            }
            long ts = parseTempTimestamp(name);
            // 超过 30 分钟的临时文件视为残留
            if (ts > 0 && now - ts > 1800000L) {
                FileUtils.deleteFile(f);
                WebLogHelper.logInfoWithSubTag(getTag(), appId,
                        "clearStaleTemp: deleted " + name);
            }
        }
    }

    /**
     * 从文件名 temp_{ts}_{zipFileName} 中解析时间戳
     */
    private static long parseTempTimestamp(String fileName) {
        // Searches from index 5, just past "temp_": for "temp_1000_a.zip" the underscore is at 9,
        // giving "1000". An underscore at 5 means an empty timestamp and -1 means none; both
        // return -1, as does a non-numeric run.
        int firstUnderscore = fileName.indexOf('_', 5);
        if (firstUnderscore <= 5) {
            return -1;
        }
        try {
            return Long.parseLong(fileName.substring(5, firstUnderscore));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Joins the five values with underscores; a null argument appears as the text "null", so
     * ("a","b",null,7,"g") gives "a_b_null_7_g".
     */
    public static String buildCacheKey(String appCode, String appIdHash, Object jobNumber, Integer md5, String groupId) {
        return appCode + "_" + appIdHash + "_" + jobNumber + "_" + md5 + "_" + groupId;
    }

    /**
     * Lifecycle observer registration is main-thread only, so callers reach this through
     * runOnMainThread.
     */
    private static void removeLifecycleObserver(DefaultLifecycleObserver lifecycleObserver) {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleObserver);
    }

    /**
     * Disposes both timers and unregisters the observer; each slot is nulled once handled, so a
     * repeated call from another outcome path finds nothing left to do.
     */
    private static void disposeAll(Disposable[] disposableHolder,
    final Disposable[] idleDisposableHolder,
    final DefaultLifecycleObserver[] lifecycleObserverHolder) {
        if (disposableHolder[0] != null) {
            disposableHolder[0].dispose();
            disposableHolder[0] = null;
        }
        if (idleDisposableHolder[0] != null) {
            idleDisposableHolder[0].dispose();
            idleDisposableHolder[0] = null;
        }
        if (lifecycleObserverHolder[0] != null) {
            DefaultLifecycleObserver observer = lifecycleObserverHolder[0];
            // The slot is cleared before the removal is posted, so a pending reattachObserver sees
            // the mismatch and does not add the observer back.
            lifecycleObserverHolder[0] = null;
            runOnMainThread(() -> removeLifecycleObserver(observer));
        }
    }

    /**
     * 超时处理
     */
    private static void onTimeout(final AtomicBoolean finished,
    final String[] requestIdHolder,
    final String tempPath,
    final Runnable cleanupTimers,
    final OnDownloadListener listener) {
        // Loses to an earlier success or failure callback, which already set the flag.
        if (!finished.compareAndSet(false, true)) {
            return;
        }
        // Skipped when enqueue returned no id.
        if (requestIdHolder[0] != null) {
            NetManager.getInstance().cancelRequest(requestIdHolder[0]);
        }
        File tmp = new File(tempPath);
        if (tmp.exists()) {
            FileUtils.deleteFile(tmp);
        }
        // Disposes the timers and observer, including the timer whose firing led here.
        cleanupTimers.run();
        listener.onFail("network");
    }

    /**
     * 仍在下载时把观察者挂到进程生命周期上
     */
    private static void reattachObserver(final DefaultLifecycleObserver[] lifecycleObserverHolder,
    final DefaultLifecycleObserver captured,
    final AtomicBoolean finished) {
        // 若下载已结束（观察者已被清理）则不再挂载
        if (lifecycleObserverHolder[0] == captured && !finished.get()) {
            // This runs as a posted task, so cleanup may have happened in between; adding the
            // observer then would leave it registered with nothing to remove it.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(captured);
        }
    }

    /**
     * fileSize 可能为空串、非数字或带空格；解析失败时返回 0。
     */
    private static long parseFileSize(String fileSize, String bizKey) {
        // Example: " 2048 " parses as 2048 after trimming; "", null or "12kb" give 0, the last
        // with a debug log.
        if (TextUtils.isEmpty(fileSize)) {
            return 0;
        }
        try {
            return Long.parseLong(fileSize.trim());
        } catch (NumberFormatException e) {
            WebLogHelper.logDebugWithSubTag(getTag(), parseBizKey(bizKey),
                    "invalid fileSize=" + fileSize);
            return 0;
        }
    }

    private static void runOnMainThread(@NonNull Runnable task) {
        // Runs inline when already on the main thread, so the action happens before this method
        // returns; otherwise it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * 下载 zip 到临时文件，md5 校验通过后 rename 到最终路径。
     * context 非空时把超时任务绑定到 BaseFragmentActivity，并监听应用前后台切换。
     */
    public void download(String htmlzipPath,
                         String zipFileName,
                         String fileSize,
                         String fileMd5,
                         boolean isMiniApp,
                         OnDownloadListener listener,
                         Context context) {

        // The temp and final files share this directory, so the last step can be a rename.
        String downloadDir = HybridFileUtils.getHybridDownloadDir(isMiniApp);
        // 清理同名的残留临时文件
        clearStaleTemp(downloadDir, zipFileName);
        // The millisecond timestamp in the name is what clearStaleTemp later reads to judge the
        // file's age.
        String tempFileName = "temp_" + System.currentTimeMillis() + "_" + zipFileName;
        String tempPath = new File(downloadDir).getAbsolutePath() + File.separator + tempFileName;
        // Set once, by whichever of success, failure or timeout gets there first.
        final AtomicBoolean finished = new AtomicBoolean(false);
        final long[] downloadStartTime = new long[1];
        final String[] requestId = new String[1];
        // 用数组持有可变引用，供 lambda 和匿名类修改
        final Disposable[] disposable = new Disposable[1];
        final Disposable[] idleDisposableHolder = new Disposable[1];
        final DefaultLifecycleObserver[] lifecycleObserverHolder = new DefaultLifecycleObserver[1];
        // 清理计时器与生命周期观察者
        Runnable cleanupTimers = () -> disposeAll(disposable, idleDisposableHolder, lifecycleObserverHolder);
        Runnable onTimeout = () -> onTimeout(finished, requestId, tempPath, cleanupTimers, listener);
        NormalDownloadRequest request = new NormalDownloadRequest(
            htmlzipPath,
            new AbsDownloadFileRequest.IDownlaodCallback() {
                @Override
                public void onDownloadSuccess(String url) {
                    if (!finished.compareAndSet(false, true)) return;
                    cleanupTimers.run();
                    // Uses elapsedRealtime, so wall-clock changes don't affect it; it covers
                    // enqueue to callback, not the MD5 check.
                    long downloadCost = SystemClock.elapsedRealtime() - downloadStartTime[0];
                    listener.onComplete();//请求已结束，通知调用方
                    File tempFile = new File(tempPath);
                    File zipFile = new File(downloadDir, zipFileName);
                    String bizKey = parseBizKey(zipFileName);
                    if (tempFile.exists()) {
                        // 先算 MD5，再删除已存在的目标文件
                        String md5 = FileUtil.getFileMd5(tempFile);
                        if (zipFile.exists()) {
                            FileUtils.deleteFile(zipFile);
                            zipFile = new File(downloadDir, zipFileName);
                        }
                        WebLogHelper.logInfoWithSubTag(getTag(), bizKey,
                                "onDownLoadFileSuccess: fileName=" + tempFile.getName()
                                        + ", md5=" + md5
                                        + ", askMd5=" + fileMd5);
                        // A mismatch deletes the temp file and reports "md5"; only a match leads
                        // to the rename.
                        if (FileUtil.isSameHash(md5, fileMd5)) {
                            WebLogHelper.logInfoWithSubTag(getTag(), bizKey,
                                    "onDownLoadFileSuccess: md5校验通过");
                            // renameTo returns false rather than throwing; the temp file is then
                            // deleted and "other" reported.
                            if (tempFile.renameTo(zipFile)) {
                                WebLogHelper.logInfoWithSubTag(getTag(), bizKey,
                                        "onDownLoadFileSuccess: rename成功, zipPath=" + downloadDir + zipFileName
                                                + ", httpTransferMs=" + downloadCost);
                                listener.onSuccess(downloadDir + zipFileName, downloadCost);
                            } else {
                                WebLogHelper.logWarnWithSubTag(getTag(), bizKey,
                                        "onDownLoadFileSuccess: rename失败");
                                FileUtils.deleteFile(tempFile);
                                listener.onFail("other");
                            }
                        } else {
                            WebLogHelper.logWarnWithSubTag(getTag(), bizKey,
                                    "onDownLoadFileSuccess: md5校验失败, md5=" + md5
                                            + ", askMd5=" + fileMd5);
                            FileUtils.deleteFile(tempFile);
                            listener.onFail("md5");
                        }
                    } else {
                        listener.onFail("other");
                    }
                }
                @Override
                public void onDownloadProgress(int i) {
                    // 不关心下载进度
                }
                @Override
                public void onDownloadFail() {
                    // Same single-outcome guard as the success path; a late failure after a
                    // timeout does nothing.
                    if (!finished.compareAndSet(false, true)) return;
                    cleanupTimers.run();
                    String bizKey = parseBizKey(zipFileName);
                    WebLogHelper.logWarnWithSubTag(getTag(), bizKey,
                            "onDownLoadFileFailed: 下载失败");
                    File tempFile = new File(tempPath);
                    if (tempFile.exists()) {
                        FileUtils.deleteFile(tempFile);
                    }
                    listener.onFail("network");
                }
            },
            tempPath,
            parseFileSize(fileSize, zipFileName)
        );
        // Recorded before enqueue, so the start time is set even if the request completes
        // immediately.
        downloadStartTime[0] = SystemClock.elapsedRealtime();
        requestId[0] = NetManager.getInstance().enqueue(request);
        // context 为空时也设置超时，保证 listener 最终被回调
        long timeoutMs = context != null ? 15100L : 1000 * 60 * 5L;
        disposable[0] = RxUtils.timer(new Consumer<String>() {
            @Override
            public void accept(String s) {
                onTimeout.run();
            }
        }, timeoutMs);
        // The overall timer is also added to the activity's CompositeDisposable, so disposal
        // through the activity cancels the timeout too.
        if (context instanceof BaseFragmentActivity) {
            BaseFragmentActivity fragmentContext = (BaseFragmentActivity) context;
            if (fragmentContext.getCompositeDisposable() != null) {
                fragmentContext.getCompositeDisposable().add(disposable[0]);
            }
        }
        if (context != null) {
            // 应用切到后台时启动空闲超时，回到前台时取消
            final DefaultLifecycleObserver captured = new DefaultLifecycleObserver() {
                @Override
                public void onStop(@NonNull LifecycleOwner owner) {
                    if (finished.get()) {
                        return;
                    }
                    // Disposing the previous idle timer first keeps at most one running if onStop
                    // repeats.
                    if (idleDisposableHolder[0] != null) {
                        idleDisposableHolder[0].dispose();
                    }
                    idleDisposableHolder[0] = RxUtils.timer(new Consumer<String>() {
                        @Override
                        public void accept(String s) {
                            onTimeout.run();
                        }
                    }, 2 * 60 * 1000L);
                }
                @Override
                public void onStart(@NonNull LifecycleOwner owner) {
                    if (idleDisposableHolder[0] != null) {
                        idleDisposableHolder[0].dispose();
                        idleDisposableHolder[0] = null;
                    }
                }
            };
            // Stored before the main-thread post, so reattachObserver can tell whether cleanup ran
            // in the meantime.
            lifecycleObserverHolder[0] = captured;
            // addObserver 需在主线程调用
            runOnMainThread(() -> reattachObserver(lifecycleObserverHolder, captured, finished));
        }
    }
}
