package com.alnedex.livedetect;

/**
 * @Description: 网络请求回调接口
 */
public interface HttpCallBackListener {
    /**
     * 请求成功
     */
    void onSuccess(String result);

    /**
     * 请求失败
     */
    void onFailure(int code, String errorMessage);
}
