/*
 * Starts private-deployment liveness detection. It copies a caller's MegLiveDetectPrivateConfig
 * into an h2 config, keeping range-limited values only when they pass their bounds. It stores both
 * callbacks on the shared l7 holder and runs detection through the shared f1 in l2.a. A
 * synchronized flag in w0_2 lets one start proceed. Detection then opens LoadingActivity or runs
 * directly through g1 with callbacks wrapping the f1. Log and file retrieval read from the same
 * f1.
 */
package com.megvii.lv5.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.face.csg.lv5.sdk.loading.LoadingActivity;
import com.megvii.lv5.c1;
import com.megvii.lv5.d1;
import com.megvii.lv5.d5;
import com.megvii.lv5.e1;
import com.megvii.lv5.f1;
import com.megvii.lv5.g1;
import com.megvii.lv5.h2;
import com.megvii.lv5.j2;
import com.megvii.lv5.l2;
import com.megvii.lv5.l7;
import com.megvii.lv5.m2;
import com.megvii.lv5.n4;
import com.megvii.lv5.o4;
import com.megvii.lv5.sdk.listener.GetConfigCallback;
import com.megvii.lv5.sdk.result.LivenessFileResult;
import com.megvii.lv5.u0;
import com.megvii.lv5.w0_2;
import com.megvii.lv5.y2;

public class MegLivePrivateManager extends MegLiveUnifyManager {
    public static final class a_2 {
        public static final MegLivePrivateManager a = new MegLivePrivateManager();
    }

    public static MegLivePrivateManager getInstance() {
        return a_2.a;
    }

    /**
     * 调用刷脸SDK入口
     *
     * @param context      上下文
     * @param privateConfig 私有化配置
     * @param listener     用户自定义获取配置信息的回调
     * @param callback      活体检测的结果回调
     */
    public  void startDetect(final Context context, MegLiveDetectPrivateConfig privateConfig,
                                     final GetConfigCallback listener,
                                     final MegLiveDetectPrivateListener callback) {
        //回调
        l7 listenerHolder = l7.a_2.a;
        // Both callbacks are stored on the shared holder before any validation, so later reporting
        // can reach them even when the call fails early.
        listenerHolder.a = listener;
        listenerHolder.b = callback;
        //config setting
        h2 config = null;
        if (privateConfig != null) {
            config = new h2();
            config.a = privateConfig.getUrl();
            config.b = privateConfig.getBiztoken();
            config.c = privateConfig.getMode();
            config.d = privateConfig.getModelPath();
            config.e = privateConfig.getMediaResourcePath();
            config.f = privateConfig.getLanguage();
            // Each K flag here is set to true right before its paired field is copied: K.a before
            // g, K.b before h, K.c before i and K.d before j.
            config.K.a = true;
            config.g = privateConfig.isShowLogo();
            config.K.b = true;
            config.h = privateConfig.isAutoAdjustVolume();
            config.K.c = true;
            config.i = privateConfig.getSuggestVolume();
            config.K.d = true;
            config.j = privateConfig.getVerticalDetection();
            config.k = privateConfig.getMediaProjection();
            // 按索引查找对应的活体类型
            j2 livenessType = null;
            if (privateConfig.getLivenessType() != null) {
                int index = privateConfig.getLivenessType().getIndex();
                j2[] types = j2.values();
                // Only the first four j2 constants are searched for a matching index; no match, or
                // no type given, leaves config.l null.
                for (int i = 0; i < 4; i++) {
                    if (types[i].a == index) {
                        livenessType = types[i];
                        break;
                    }
                }
            }
            config.l = livenessType;
            // The tips mode is mapped by constant name, so valueOf throws IllegalArgumentException
            // if m2 has no constant with the same name.
            config.m = privateConfig.getTipsMode() == null ? null : m2.valueOf(privateConfig.getTipsMode().name());
            config.n = privateConfig.isFlashLight();
            config.o = privateConfig.isScreenCaptureDisable();
            config.p = privateConfig.isSDKlogUnEncryped();
            config.q = privateConfig.isHiddenActionTime();

            int livenessTimeout = privateConfig.getLivenessTimeout();
            // Kept only in 1 to 60; for example 30 is copied, while 0 or 75 leaves config.u as
            // constructed.
            if (livenessTimeout > 0 && livenessTimeout <= 60) {
                config.u = livenessTimeout;
            }
            Integer covertLivenessActionCount = privateConfig.getLivenessActionCount();
            if (covertLivenessActionCount != null) {
                int actionRandomCount = covertLivenessActionCount;
                // A null count is skipped, and only 1 to 4 is copied, so 3 sets config.v and 5 is
                // ignored.
                if (actionRandomCount > 0 && actionRandomCount <= 4) {
                    config.v = covertLivenessActionCount;
                }
            }
            config.w = privateConfig.getActionLiveTypeList();
            int flashTimeout = privateConfig.getFlashLivenessTimeout();
            // The flash timeout accepts 1 to 180.
            if (flashTimeout > 0 && flashTimeout <= 180) {
                config.x = flashTimeout;
            }

            int flashColor = privateConfig.getFlashColorCount();
            // Colour counts accept 4 to 8 inclusive; 6 is kept while 3 or 9 leaves config.y
            // unchanged.
            if (flashColor >= 4 && flashColor <= 8) {
                config.y = flashColor;
            }
            config.z = privateConfig.getLivenessMegliveType();

            Integer covertInitiativeLivenessActionCount = privateConfig.getInitiativeLivenessActionCount();
            if (covertInitiativeLivenessActionCount != null) {
                int initiativeRandomCount = covertInitiativeLivenessActionCount;
                // The same 1 to 4 rule as the covert action count.
                if (initiativeRandomCount > 0 && initiativeRandomCount <= 4) {
                    config.A = covertInitiativeLivenessActionCount;
                }
            }
            config.B = privateConfig.getLivenessMegliveTypes();

            int initiativeLivenessTimeout = privateConfig.getInitiativeLivenessTimeout();
            // Same bounds as the covert timeout: 1 to 60.
            if (initiativeLivenessTimeout > 0 && initiativeLivenessTimeout <= 60) {
                config.C = initiativeLivenessTimeout;
            }

            int initiativeLivenessFlashTimeout = privateConfig.getInitiativeLivenessFlashTimeout();
            // The remaining timeouts below share the 1 to 180 bound, and the colour counts share 4
            // to 8.
            if (initiativeLivenessFlashTimeout > 0 && initiativeLivenessFlashTimeout <= 180) {
                config.D = initiativeLivenessFlashTimeout;
            }

            int initiativeFlashColorCount = privateConfig.getInitiativeFlashColorCount();
            if (initiativeFlashColorCount >= 4 && initiativeFlashColorCount <= 8) {
                config.E = initiativeFlashColorCount;
            }

            int distanceStepTimeout = privateConfig.getDistanceStepTimeout();
            if (distanceStepTimeout > 0 && distanceStepTimeout <= 180) {
                config.F = distanceStepTimeout;
            }

            int distanceFlashColorCount = privateConfig.getDistanceFlashColorCount();
            if (distanceFlashColorCount >= 4 && distanceFlashColorCount <= 8) {
                config.G = distanceFlashColorCount;
            }

            int distanceFlashStepTimeout = privateConfig.getDistanceFlashStepTimeout();
            if (distanceFlashStepTimeout > 0 && distanceFlashStepTimeout <= 180) {
                config.H = distanceFlashStepTimeout;
            }

            config.I = privateConfig.isEnterLoadingPage();
            // K.e is set just before J, following the same pairing as the earlier K flags.
            config.K.e = true;
            config.J = privateConfig.isMute();
            config.L = privateConfig.isLandscape();
            config.r = privateConfig.isFontFollow();
            config.s = privateConfig.isDistanceTipsDown();
            config.t = privateConfig.isLivenessVideoSeparate();
        }

        //sdk setting
        f1 sdk = l2.a;
        // Attached before the context check, so the holder is in place even when the call ends
        // with error 1002.
        sdk.d = listenerHolder;
        if (context == null) {
            String error = String.format("ILLEGAL_PARAMETER:{%s}", "Context");
            // Produces the message "ILLEGAL_PARAMETER:{Context}" with code 1002.
            sdk.a(1002, error);
        } else {
            sdk.c = context;
            synchronized (sdk) {
                // The check and the set happen inside one lock, so only the first caller that
                // finds the flag false continues. While the flag stays set, later calls return
                // here with no callback.
                if (w0_2.b_3) {
                    return;
                }
                w0_2.b_3 = true;
            }
            if (config != null) {
                n4.a().a = true;
                sdk.e = config;
                if (!TextUtils.isEmpty(null)) {
                    d5.b(sdk.c, "app_package_name", null);
                }
                // Copies the language, media resource path and the q, r and s settings from the h2
                // config into sdk.a.
                sdk.a.c = sdk.e.f;

                sdk.a.e = sdk.e.e;

                sdk.a.f = sdk.e.q;

                sdk.a.g = sdk.e.r;
                sdk.a.h = sdk.e.s;
                // The loading-page path passes config and listeners through static fields on
                // LoadingActivity. FLAG_ACTIVITY_NEW_TASK is set because Android requires it when
                // the context starting the activity is not itself an Activity.
                if (config.I) {
                    Context context1 = sdk.c;
                    Intent intent = new Intent(context1, LoadingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LoadingActivity.i = config;
                    LoadingActivity.j = listenerHolder;
                    LoadingActivity.k = true;
                    context1.startActivity(intent);
                } else {
                    // The direct path converts the config with o4.a, fills in h from the context
                    // and the media resource path, and starts g1 with three callbacks that wrap
                    // the f1.
                    y2 detectParams = o4.a(config);
                    detectParams.h = u0.a(sdk.c, sdk.e.e);
                    g1.j_2.a.a(sdk.c, detectParams, new c1(sdk), new d1(sdk), new e1(sdk, listenerHolder));
                }
            } else {
                String error = String.format("ILLEGAL_PARAMETER:{%s}", "FaceLiveDetectPrivateConfig");
                // Produces "ILLEGAL_PARAMETER:{FaceLiveDetectPrivateConfig}" when no config was
                // given.
                sdk.a(1002, error);
            }
        }
    }

    /**
     * 获取SDK日志
     */
    public String getSDKLog() {
        // Reads the log from the same f1 that startDetect uses.
        return l2.a.a();
    }

    /**
     * 获取数据文件
     */
    public LivenessFileResult getLivenessFiles(String sign, String keyId) {
        // Parses the string returned for this sign and keyId into a LivenessFileResult.
        String res = l2.a.a(sign, keyId);
        LivenessFileResult livenessFileResult = d5.a(res);
        return livenessFileResult;
    }

    @Override
    public String getBuildInfo() {
        // Joins the three fixed parts with commas, the same result as the base class returns.
        String gitLogInfo = "579cb29a788d559ae9a52f13d17d043cabce3b87" + ",";
        String gitNumberInfo = "329" + ",";
        String timeInfo = "20250923203515";
        return gitLogInfo + gitNumberInfo + timeInfo;
    }

    @Override
    public String getVersion() {
        // Returns the same fixed version string as the base class.
        String version = "MegLiveStill 5.8.10A";
        return version;
    }
}
