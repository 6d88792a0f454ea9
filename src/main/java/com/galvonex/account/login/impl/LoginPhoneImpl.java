/*
 * A login variant whose prepareLogin does nothing and whose start override only runs the ILogin
 * base start.
 */
package com.galvonex.account.login.impl;

import android.app.Activity;

import com.galvonex.account.login.iinterface.ILogin;

/**
 * 手机登陆设置类
 */
public class LoginPhoneImpl extends ILogin {

    public LoginPhoneImpl(Activity activity) {
        super(activity);
    }

    @Override
    public void prepareLogin() {
    }

    @Override
    public void start() {
        super.start();
    }

}
