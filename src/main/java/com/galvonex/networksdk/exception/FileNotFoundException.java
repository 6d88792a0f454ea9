/*
 * Network error with code 1000, the same as the base default, whose message is a string resource
 * formatted with that code, so the shown text embeds 1000.
 */
package com.galvonex.networksdk.exception;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.networksdk.R;

public class FileNotFoundException extends NetworkException {

    @Override
    public int getErrorCode() {
        return 1000;
    }

    @Override
    public String getErrorMessage() {
        return String.format(AndroidUtils.getStringRes(
                com.galvonex.networksdk.R.string.file_not_found), getErrorCode());
    }


}
