/*
 * Handles a JS bridge request to show the system status bar again. The title-bar view is required
 * by the base class but not used. disposeWithView replies with success, then makes the status bar
 * visible in whichever way the running Android version supports.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsViewOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

public class ShowAppStatusOperation extends BaseJsViewOperation<IWebViewTitleBar> {
    public ShowAppStatusOperation(Activity mActivity, Object... args) {
        super(mActivity, args);
    }

    @Override
    protected Class<IWebViewTitleBar> getViewClass() {
        return IWebViewTitleBar.class;
    }

    @Override
    protected boolean isViewRequired() {
        return true;
    }

    @Override
    protected void disposeWithView(BaseJsRequest req, BaseJsResponse resp, IWebViewTitleBar operation) {
        // The reply is sent before the status bar changes, so the page is told of success whether
        // or not the window can be changed.
        mResp.setFinished(true);
        ADH5Result.sendSuccessResultToH5(mResp);
        showStatusBar();
    }

    protected void showStatusBar() {
        // Without an activity there is no window to change, and the call does nothing.
        if (mActivity != null) {
            // From Android 11 on, status bar visibility goes through WindowInsetsController; the
            // controller can be null when the decor view is not attached, and then nothing is
            // shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                WindowInsetsController controller = mActivity.getWindow().getDecorView().getWindowInsetsController();
                if (controller != null){
                    controller.show(WindowInsets.Type.statusBars());
                }
            }else {
                // Before Android 11, clearing FLAG_FULLSCREEN is what brings the status bar back.
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
}
