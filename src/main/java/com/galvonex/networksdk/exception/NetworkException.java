/*
 * Base checked exception for the SDK's network errors. Callers read getErrorCode, getErrorMessage
 * and getDataJson, and subclasses override these with their own codes, texts and server payloads.
 */
package com.galvonex.networksdk.exception;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.networksdk.R;

import java.io.Serializable;

public class NetworkException extends Exception implements Serializable {

    public NetworkException() {
        super();
    }

    public NetworkException(String detailMessage) {
        super(detailMessage);
    }

    public NetworkException(Throwable throwable) {
        super(throwable);
    }

    public NetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }


    /**
     * 经过Request解析后的结果
     * 以JSON的形式展示
     */
    public String getDataJson() {
        // A plain network error carries no parsed server payload; ServerException overrides this
        // to return the server's extra data.
        return null;
    }

    /**
     * 错误码
     */
    public int getErrorCode() {
        return 1000;
    }
    
    /**
     * 通常是服务端返回的错误信息
     */
    public String getErrorMessage() {
        return AndroidUtils.getAppContext().getString(R.string.ext_server_error_try_later);
    }
}
