/*
 * Entry point for liveness detection, built around one shared j7 object read from j7.b_2.a.
 * Setters store listeners on that object's fields and register the same object with k2. Log and
 * file retrieval read from k2.b, and d5.a parses the returned file string. startDetect hands the
 * context, config and result listener to the shared j7.
 */
package com.megvii.lv5.sdk.manager;

import android.content.Context;

import com.megvii.lv5.d5;
import com.megvii.lv5.j7;
import com.megvii.lv5.k2;
import com.megvii.lv5.sdk.listener.MegLiveDataSyncCallback;
import com.megvii.lv5.sdk.listener.MegLiveImageDataListener;
import com.megvii.lv5.sdk.result.LivenessFileResult;

import java.util.HashMap;

/**
 * 静默活体manager
 */
public class MegLiveManager extends MegLiveUnifyManager {
    /**
     * Holder idiom: the instance is built when getInstance first touches a_2, which the JVM's
     * class initialisation makes lazy and single.
     */
    public static final class a_2 {
        public static final MegLiveManager a = new MegLiveManager();
    }

    public static MegLiveManager getInstance() {
        return a_2.a;
    }

    /**
     * 设置数据同步回调
     */
    public void setDataSyncCallback(MegLiveDataSyncCallback callback) {
        j7 sdk = j7.b_2.a;
        // The same j7 is also assigned to k2.a_2.a.a and k2.b.h, so replacing the callback through
        // this method keeps all three references in step.
        sdk.c = callback;
        k2.a_2.a.a = sdk;
        k2.b.h = sdk;
    }

    /**
     * 获取数据同步回调函数
     */
    public MegLiveDataSyncCallback getDataSyncCallback() {
        j7 sdk = j7.b_2.a;
        // Reads the field that setDataSyncCallback writes, or null if no callback was set.
        return sdk.c;
    }

    /**
     * 获取SDK日志
     */
    public String getSDKLog() {
        return k2.b.a();
    }

    /**
     * 获取数据文件
     */
    public LivenessFileResult getLivenessFiles(String sign, String keyId) {
        // The string from k2.b for this sign and keyId is parsed by d5.a into the returned result.
        String res = k2.b.a(sign, keyId);
        LivenessFileResult livenessFileResult = d5.a(res);
        return livenessFileResult;
    }

    /**
     * 设置图像数据回调
     *
     * @param imageDataListener 数据回调
     */
    public void setImageDataListener(MegLiveImageDataListener imageDataListener) {
        j7 sdk = j7.b_2.a;
        sdk.b = imageDataListener;
        // Besides keeping the listener on j7, registers that j7 as k2.b.e.
        k2.b.e = sdk;
    }

    /**
     * 调用刷脸SDK入口
     *
     * @param context     上下文
     * @param config      需要配置的参数
     * @param detectCallback 活体检测结果回调
     */
    public void startDetect(final Context context, MegLiveDetectConfig config, final MegLiveDetectListener detectCallback) {
        j7 sdk = j7.b_2.a;
        // Both overloads forward to the same j7 call with context, config and listener.
        sdk.a(context, config, detectCallback);
    }

    /**
     * 调用刷脸SDK入口
     *
     * @param context     上下文
     * @param config      需要配置的参数
     * @param imageMap    需要自己配置的参数
     * @param detectCallback 活体检测结果回调
     */
    public void startDetect(final Context context,  MegLiveDetectConfig config, HashMap<String, Object> imageMap, final MegLiveDetectListener detectCallback) {
        j7 sdk = j7.b_2.a;
        sdk.a(context, config, detectCallback);
    }
}
