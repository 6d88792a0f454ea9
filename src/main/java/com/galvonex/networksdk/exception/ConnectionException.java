/*
 * Wraps a lower-level failure as a connection error with the fixed code 1001 and a localized "try
 * later" network message read from the app context.
 */
package com.galvonex.networksdk.exception;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.networksdk.R;

public class ConnectionException extends NetworkException {

    public ConnectionException(Throwable root) {
        super(root);
    }

    @Override
    public int getErrorCode() {
        return 1001;
    }

    @Override
    public String getErrorMessage() {
        return AndroidUtils.getAppContext()
                           .getString(R.string.ext_network_error_try_later);
    }
}
