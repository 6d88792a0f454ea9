/*
 * ARouter provider interface that shares a WxShareModel from an activity and reports success as a
 * boolean.
 */
package com.alnedex.im.router.wxshare;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IWxShareService extends IProvider {

    boolean shareToWx(Activity activity, WxShareModel wxShareModel);
}
