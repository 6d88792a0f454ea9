/*
 * Hides the system status bar of the host activity when a page asks for it. disposeWithView first
 * marks the response finished and reports success to the page, then calls hideStatusBar. Because
 * of that order, the page gets success even if the bar is not hidden. On API 30 and above the
 * decor view's WindowInsetsController hides the status-bar insets; on older versions
 * FLAG_FULLSCREEN is added to the window instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsViewOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

public class HideAppStatusOperation extends BaseJsViewOperation<IWebViewTitleBar> {

    public HideAppStatusOperation(Activity hostActivity, Object... object) {
        super(hostActivity, object);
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
    protected void disposeWithView(BaseJsRequest req, BaseJsResponse resp, IWebViewTitleBar titleBar) {
        mResp.setFinished(true);
        ADH5Result.sendSuccessResultToH5(mResp);

        hideStatusBar();
    }

    /**
     * Does nothing when mActivity is null. On API 30 and above, a null insets controller is
     * skipped silently. No result is sent from this method, since the page was already answered.
     */
    protected void hideStatusBar() {
        if (mActivity != null) {
            // 隐藏系统状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController insetsController = mActivity.getWindow().getDecorView().getWindowInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.statusBars());
                }
            } else {
                Window window = mActivity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
}
