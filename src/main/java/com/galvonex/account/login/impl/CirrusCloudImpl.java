/*
 * A login variant that passes its activity to the ILogin base and does no work when asked to
 * prepare login.
 */
package com.galvonex.account.login.impl;

import android.app.Activity;

import com.galvonex.account.login.iinterface.ILogin;

/**
 * 公有云登陆设置实现类
 */
public class CirrusCloudImpl extends ILogin {

    public CirrusCloudImpl(Activity activity) {
        super(activity);
    }

    @Override
    public void prepareLogin() {

    }
}
