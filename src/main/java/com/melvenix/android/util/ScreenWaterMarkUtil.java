/*
 * Shows a screen watermark through the CamHunter SDK for the current user. fetchWatermarkUuid
 * checks the enabled flag and the user preference, then gets a uuid either from the local cache or
 * from a login, add-object and query-uuid request chain. applyWatermark caches a uuid from the
 * network, initialises the SDK and posts showWatermark to the main thread. The static sdkState and
 * requesting fields are shared by all methods; they keep a second fetch from starting while one is
 * active or in flight.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvolix.screenhunter.CamHunter;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.request.WaterMarkAddObjectRequest;
import com.melvenix.android.request.WaterMarkLoginRequest;
import com.melvenix.android.request.WaterMarkQueryUuidRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.config.EnvConfig;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

public class ScreenWaterMarkUtil {
    private static final String logTag = ScreenWaterMarkUtil.class.getSimpleName();

    // SDK初始化状态，0表示已初始化成功
    private static int sdkState = 1;

    /**
     * Set when a fetch starts. It is cleared by the fetch's failure branches and by
     * initWatermarkSdk, and it blocks overlapping fetches while true.
     */
    private static boolean requesting = false;
    /**
     * Bound to the main looper so that showWatermark runs on the UI thread even when a network
     * callback reaches refreshWatermark.
     */
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only through setEnabled. fetchWatermarkUuid returns at once while it is false, but
     * refreshWatermark does not check it.
     */
    private static boolean enabled = false;

    /**
     * Initialises only for a live activity and passes the current time in seconds. requesting is
     * cleared even when the activity is gone, so a later fetch can retry. Alpha is 4 in a dark
     * theme and 0 in a light one.
     */
    private static void initWatermarkSdk(Activity activity, String uuid) {
        if (activity != null && !activity.isFinishing()) {
            sdkState = CamHunter.initWatermark(activity, uuid, System.currentTimeMillis() / 1000);
            CamHunter.setAlpha(!SkinManager.INSTANCE.isLightTheme() ? 4 : 0);
            YZJLog.infoWithTag(logTag, "成功初始化屏幕水印sdk");
        }
        requesting = false;
    }

    /**
     * fromNet is true only for server-issued uuids, so only those are written to the cache; a
     * cached uuid is not written back. The refresh draws only if initialisation left sdkState at
     * 0.
     */
    private static void applyWatermark(Activity activity, String token, boolean fromNet) {
        if (fromNet) {
            AppSPConfigModule.getInstance().putString2("water_mark_uuid", token);
        }
        initWatermarkSdk(activity, token);
        refreshWatermark(activity);
    }

    private static void showWatermark(Activity activity) {
        // The activity may have finished between the post and this run.
        if (activity.isFinishing()) {
            return;
        }
        YZJLog.error(logTag, "显示水印 : " + activity.getClass().getSimpleName());
        CamHunter.showWatermark(activity);
    }

    public static void clearWatermark() {
        if (!UserPrefs.isXtWatermarkEnabled()) {
            return;
        }
        // Emptying the cached uuid forces the next fetch to go to the network. requesting is left
        // unchanged.
        AppSPConfigModule.getInstance().putString2("water_mark_uuid", "");
        sdkState = 1;
    }

    public static void resetWatermark() {
        // Unlike clearWatermark, this keeps the cached uuid, so the next fetch initialises again
        // from cache without any request. Clearing requesting also frees a fetch that never
        // finished.
        requesting = false;
        sdkState = 1;
        CamHunter.setAlpha(!SkinManager.INSTANCE.isLightTheme() ? 4 : 0);
    }

    /**
     * Applies the stored watermark alpha of the current theme (light or dark); the next
     * showWatermark draws with it.
     */
    public static void applyAlpha() {
        CamHunter.setAlpha(SkinManager.INSTANCE.isLightTheme() ? UserPrefs.getWaterMarkAlphaLight() : UserPrefs.getWaterMarkAlphaDark());
    }

    public static void setEnabled(boolean b) {
        YZJLog.error(logTag, "设置水印参数");
        enabled = b;
    }

    public static void refreshWatermark(Activity activity) {
        if (!UserPrefs.isXtWatermarkEnabled()) {
            return;
        }
        // Draws only when the SDK is already initialised; this method never starts a fetch.
        if (isSdkActive() && activity != null && !activity.isFinishing()) {
            mainHandler.post(() -> showWatermark(activity));
        }
    }

    public static void fetchWatermarkUuid(final Activity activity) {
        if (!enabled) {
            //未开启水印功能，直接退出
            return;
        }

        if (!UserPrefs.isXtWatermarkEnabled()) {
            return;
        }

        // An active SDK or a fetch in flight ends here, so only one request chain runs at a time.
        if (isSdkActive() || requesting) {
            return;
        }
        requesting = true;
        String uuid = AppSPConfigModule.getInstance().getString2("water_mark_uuid");
        // Cache hit: no network work is done. initWatermarkSdk clears requesting.
        if (!TextUtils.isEmpty(uuid)) {
            applyWatermark(activity, uuid, false);
            return;
        }

        String jobNo = Me.get().jobNo;
        // jobNo is sent with both the add-object request and the query request, so nothing is
        // requested without it.
        if (TextUtils.isEmpty(jobNo)) {
            requesting = false;
            return;
        }

        int type = 9;
        WaterMarkLoginRequest loginReq = new WaterMarkLoginRequest(null);
        loginReq.setParams("YOUR_WATERMARK_ACCOUNT", EnvConfig.getWatermarkPassword(activity));

        // Third step: uses the login token to query the uuid that the add-object step did not
        // return.
        Function<String, Observable<Response<String>>> function = new Function<String, Observable<Response<String>>>() {
            @Override
            public Observable<Response<String>> apply(@NotNull String token) throws Exception {
                WaterMarkQueryUuidRequest request = new WaterMarkQueryUuidRequest(null);
                request.setParams(token, jobNo, type);
                return NetManager.getInstance().observe(request);
            }
        };

        Consumer<Response<String>> uuidConsumer = new Consumer<Response<String>>() {
            @Override
            public void accept(Response<String> response) throws Exception {
                // Any failed or empty query clears requesting so that a later fetch can try again.
                if (response == null || !response.isSuccess() || TextUtils.isEmpty(response.getResult())) {
                    requesting = false;
                    YZJLog.infoWithTag(logTag, "获取uuid失败");
                    return;
                }
                String uuid = response.getResult();
                YZJLog.infoWithTag(logTag, "获取uuid成功 : " + uuid);
                applyWatermark(activity, uuid, true);
            }
        };
        // 登录获取token，再添加对象获取uuid，未返回uuid时再查询uuid
        NetManager.getInstance().observe(loginReq).flatMap(new Function<Response<String>, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(@NotNull Response<String> request) throws Exception {
                return Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(@NotNull ObservableEmitter<String> emitter) throws Exception {
                        if (request == null || !request.isSuccess() || TextUtils.isEmpty(request.getResult())) {
                            YZJLog.infoWithTag(logTag, "获取token失败");
                            requesting = false;
                            return;
                        }
                        String token = request.getResult();
                        YZJLog.infoWithTag(logTag, "获取token成功");
                        WaterMarkAddObjectRequest addRequest = new WaterMarkAddObjectRequest(
                                new Response.Listener<String>() {
                                    @Override
                                    protected void onFail(NetworkException exception) {
                                        YZJLog.infoWithTag(logTag, "获取uuid失败  exception: " + exception);
                                        requesting = false;
                                    }

                                    @Override
                                    protected void onSuccess(String result) {
                                        if (!TextUtils.isEmpty(result)) {
                                            YZJLog.infoWithTag(logTag, "获取uuid成功 : " + result);
                                            applyWatermark(activity, result, true);
                                        } else {
                                            // An empty result sends the token downstream so that
                                            // the next flatMap queries the uuid.
                                            emitter.onNext(token);
                                        }
                                        emitter.onComplete();
                                    }
                                });
                        addRequest.setParams(token, jobNo, type);
                        // Enqueued rather than observed, so the emitter is fed from this
                        // listener's callbacks.
                        NetManager.getInstance().enqueue(addRequest);
                    }
                });
            }
        }).flatMap(function).subscribe(uuidConsumer);
    }

    private static boolean isSdkActive() {
        return sdkState == 0;
    }
}
