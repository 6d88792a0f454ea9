package com.alnedex.im.router.livedetect.services;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alnedex.im.router.livedetect.callback.IDetectResultListener;

public interface ILiveDetectService extends IProvider {
    /**
     * startDetect reads the liveness files of an earlier detection (its token and decryption key),
     * while startLiveDetect runs a liveness detection for a business token against a host.
     */
    void startDetect(Activity activity, String bizToken, String key, IDetectResultListener listener);

    void startLiveDetect(Activity activity, String bizToken, String host, IDetectResultListener listener);
}
