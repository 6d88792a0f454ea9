/*
 * Signals that a response could not be parsed, with the fixed code 1003 and a message looked up by
 * text key through FlutterMultiLangModel rather than Android resources.
 */
package com.galvonex.networksdk.exception;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;

public class ParseException extends NetworkException {

    public ParseException()
    {
        super();
    }

    public ParseException(Throwable root) {
        super(root);
    }

    @Override
    public int getErrorCode() {
        return 1003;
    }

    @Override
    public String getErrorMessage() {
        return FlutterMultiLangModel.getFormattedText("ext_data_analyzing_error",null);
    }
}
