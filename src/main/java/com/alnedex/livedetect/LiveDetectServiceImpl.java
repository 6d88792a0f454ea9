/*
 * Routed service that delegates both entry points to one cached FaceV5Utils. startLiveDetect runs
 * a live detection, while startDetect fetches decrypted liveness files for a token and key. Either
 * method creates the helper on first use if init has not run. init always replaces the helper,
 * which repeats the model copy.
 */
package com.alnedex.livedetect;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alnedex.im.router.livedetect.callback.IDetectResultListener;
import com.alnedex.im.router.livedetect.services.ILiveDetectService;

@Route(path = "/liveDetect/liveDetectService")
public class LiveDetectServiceImpl implements ILiveDetectService {

    private FaceV5Utils faceUtils;

    @Override
    public void startLiveDetect(Activity activity, String bizToken, String host, IDetectResultListener listener) {
        if (faceUtils == null) {
            faceUtils = new FaceV5Utils(activity);
        }
        faceUtils.startLivenessDetect(activity, bizToken, host, listener);
    }

    @Override
    public void startDetect(Activity activity, String bizToken, String key, IDetectResultListener listener) {
        if (faceUtils == null) {
            faceUtils = new FaceV5Utils(activity);
        }
        faceUtils.handleDecryptResult(bizToken, key, listener);
    }

    @Override
    public void init(Context context) {
        faceUtils = new FaceV5Utils(context);
    }
}
