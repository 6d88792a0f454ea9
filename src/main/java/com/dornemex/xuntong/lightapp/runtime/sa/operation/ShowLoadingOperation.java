/*
 * Shows or hides the shared LoadingDialog for a page. A false or absent show flag, or missing
 * params, dismisses the dialog on the UI thread and sends nothing. A true flag reads the title and
 * cancel options and shows the dialog on the UI thread. Its dismiss listener answers the page with
 * success, so the response arrives on dismissal rather than on display.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.DialogInterface;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.ocrm.im.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示loading
 */
public class ShowLoadingOperation extends BaseJsMiddleOperation {

    public ShowLoadingOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest request, final BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        response.setFinished(true);
        // 无参数时按关闭处理
        boolean isShow = request.getParams() != null ? request.getParams().optBoolean("show") : false;
        if (!isShow) {
            // 关闭加载中浮窗
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance().dismissLoading();
                }
            });
        } else {
            // This branch runs only when params exist, so a missing title gives an empty string
            // and missing cancel flags give false.
            final String title = request.getParams() != null ? request.getParams().optString("title") : AndroidUtils.getStringRes(R.string.loading_wait);
            final boolean isCancelable = request.getParams() != null ? request.getParams().optBoolean("isCancelable") : true;
            final boolean isCanceledOnTouchOutside = request.getParams() != null ? request.getParams().optBoolean("isCanceledOnTouchOutside") : true;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance().showLoading(mActivity, title, isCancelable, isCanceledOnTouchOutside, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            JSONObject result = new JSONObject();
                            try {
                                // The flag is sent as the string "true", not as a JSON boolean.
                                result.put("onFlashPopDismiss", String.valueOf(true));
                            } catch (JSONException e) {
                            }
                            response.sendSuccess(result);
                        }
                    });
                }
            });

        }
    }
}
