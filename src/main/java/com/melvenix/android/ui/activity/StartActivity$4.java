/*
 * Stores a request's outcome as the register result in the shared ShellContextParamsModule
 * singleton: the server's integer on success, 2 on failure.
 */
package com.melvenix.android.ui.activity;

import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

class StartActivity$4 extends Response.Listener<Integer> {
    @Override
    protected void onSuccess(Integer integer) {
        ShellContextParamsModule.getInstance().setRegisterResult(integer);
    }

    @Override
    protected void onFail(NetworkException e) {
        // The exception is not inspected, so every failure kind is recorded as 2.
        ShellContextParamsModule.getInstance().setRegisterResult(2);
    }
}
