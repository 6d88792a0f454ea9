/*
 * Carries the error code, message and optional extra JSON a server returned, in place of the fixed
 * codes the other NetworkException types use.
 */
package com.galvonex.networksdk.exception;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.networksdk.R;

public class ServerException extends NetworkException {
    private int mErrorCode;
    private String mErrorMessage;

    //服务端返回的附加数据
    private String mDataJson;

    public ServerException(int error, String errorMsg, String dataJson) {
        super();
        mErrorCode = error;
        mErrorMessage = errorMsg;
        mDataJson = dataJson;
    }

    public ServerException(int error, String errorMsg) {
        super();
        mErrorCode = error;
        mErrorMessage = errorMsg;
        // The two-argument form stores an empty string, so getDataJson returns "" here rather than
        // the base class's null.
        mDataJson = "";
    }

    //服务端返回需要解析进行特殊显示的内容
    @Override
    public String getDataJson() {
        return mDataJson;
    }

    /**
     * 定义为服务端返回的错误码
     */
    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * 服务端返回的错误提示
     */
    @Override
    public String getErrorMessage() {
        // A null server message falls back to the generic server-error resource; an empty message
        // is returned as it is.
        if(mErrorMessage==null)
            return AndroidUtils.getAppContext().getString(R.string.ext_server_error_try_later);
        return mErrorMessage;
    }
}
