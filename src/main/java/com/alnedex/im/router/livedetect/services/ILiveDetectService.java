package com.alnedex.im.router.livedetect.services;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alnedex.im.router.livedetect.callback.IDetectResultListener;

public interface ILiveDetectService extends IProvider {
    /**
     * startDetect takes the picture as Base64 text, while startLiveDetect takes a picture URL.
     */
    void startDetect(Activity activity, String pictureBase64, String websiteToken, IDetectResultListener listener);

    void startLiveDetect(Activity activity, String livePictureUrl, String token, IDetectResultListener listener);
}
