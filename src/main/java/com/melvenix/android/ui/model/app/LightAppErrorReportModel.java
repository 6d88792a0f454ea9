/*
 * Reports light-app errors to listeners: reportLightApp raises a Type through notifyCallbacks, and
 * dispatchToCallback maps REPORT_SUCCESS and REPORT_ERROR onto ICallback.
 */
package com.melvenix.android.ui.model.app;

import android.os.Message;

import com.melvenix.android.ui.model.BaseModel;

/**
 * Des：应用中心无网络页占位错误或者应用打开错误信息的上报
 *
 */
public class LightAppErrorReportModel extends BaseModel<BaseModel.IBaseCallback, LightAppErrorReportModel.Type> {

    /**
     * 回调类型
     */
    public enum Type {
        /**
         * Neither type carries a result payload.
         */
        REPORT_SUCCESS,
        REPORT_ERROR
    }

    /**
     * 外部接口
     */
    public interface ICallback extends BaseModel.IBaseCallback {
        void onReportSuccess();

        void onReportError();
    }

    /**
     * 分发回调
     */
    @Override
    protected void dispatchToCallback(BaseModel.IBaseCallback callBack, Type type, Object... result) {
        // Listeners that do not implement ICallback get nothing, and the result array is never
        // read.
        if (callBack instanceof ICallback) {
            final ICallback mICallback = (ICallback) callBack;
            switch (type) {
                case REPORT_SUCCESS:
                    mICallback.onReportSuccess();
                    break;
                case REPORT_ERROR:
                    mICallback.onReportError();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Handler接收返回的数据
     *
     * @param msg 消息
     */
    @Override
    protected void onMessage(Message msg) {

    }

    public void reportLightApp(String closeTips, String appId, String appName, String appVersion) {
        notifyCallbacks(Type.REPORT_SUCCESS);
    }
}
