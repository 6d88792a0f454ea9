/*
 * Shows a short toast with the script's message, using the application instance as context. The
 * toast is posted through the inherited handler. Null data is ignored, and no success or failure
 * is reported here.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.ui;

import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ToastJsData;

public class ToastOperation extends BaseOperation<ToastJsData> {

    @Override
    protected void execute(final ToastJsData data) {
        if (data != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShortToastText(EContactApplication.getInstance(), data.getMessage());
                }
            });
        }
    }
}
