package com.galvonex.networksdk.exception;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.networksdk.R;

/**
 * The server did not answer in time. Error code 1002; the user text is the network error's.
 */
public class TimeoutException extends NetworkException {

    public TimeoutException(Throwable root) {
        super(root);
    }

    @Override
    public int getErrorCode() {
        return 1002;
    }

    @Override
    public String getErrorMessage() {
        return AndroidUtils.getAppContext().getString(R.string.ext_network_error_try_later);
    }
}
