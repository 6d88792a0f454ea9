/*
 * Exposes device identifiers from StdIDSDK through the IStdIDService interface, registered as an
 * ARouter route so callers can find it by path. init must run first because it stores the context
 * that getDUID and getOUID later pass to the SDK.
 */
package com.garvetor.biz.stdid;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.oplus.stdid.sdk.StdIDSDK;
import com.alnedex.im.router.stdid.IStdIDService;

@Route(path = "/std/StdIDService",name = "获取StdId接口")
public class StdIDServiceImpl implements IStdIDService {
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
        StdIDSDK.init(context);
    }

    @Override
    public boolean isSupported() {
        return StdIDSDK.isSupported();
    }

    @Override
    public String getDUID() {
        return StdIDSDK.getDUID(context);
    }

    @Override
    public String getOUID() {
        return StdIDSDK.getOUID(context);
    }
}
