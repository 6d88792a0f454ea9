/*
 * A login variant that passes its activity to the ILogin base and has an empty prepareLogin step.
 */
package com.galvonex.account.login.impl;

import android.app.Activity;

import com.galvonex.account.login.iinterface.ILogin;

public class LoginEmailImpl extends ILogin {
    public LoginEmailImpl(Activity activity) {
        super(activity);
    }

    @Override
    public void prepareLogin() {

    }
}
