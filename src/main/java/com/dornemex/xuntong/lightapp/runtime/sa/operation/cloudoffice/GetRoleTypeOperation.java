/*
 * Answers the page with the shell's current mode under the key "role", always as a success with
 * code "1"; the call's parameters are not read.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JavaCallJs;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRoleTypeOperation extends BaseOperation<IProguard> {
    @Override
    protected void execute(IProguard iProguard) {
        JSONObject data = new JSONObject();
        try {
            data.put("role", ShellContextParamsModule.getInstance().getMode());
        } catch (JSONException e) {
        }
        // A failed put is ignored, so the object may go out without role, still marked as success.
        JavaCallJs.getInstance().callback(webView, functionName, callbackId,
                buildResult(true, "", "1", data));
    }
}
