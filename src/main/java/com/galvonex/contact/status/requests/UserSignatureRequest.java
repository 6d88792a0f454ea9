/*
 * Calls the contact signature endpoint and passes the raw response body through unchanged as the
 * String result.
 */
package com.galvonex.contact.status.requests;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

/**
* 功能：获取用户签名信息
*/

public class UserSignatureRequest extends Request<String> {

    public UserSignatureRequest(Response.Listener<String> listener) {
        super(0, UrlUtils.getDefaultServerUrl("/contact-service/contact/signature"), listener);
    }

    @Override
    protected String parse(String json) throws ParseException {
        // Nothing is parsed here, so this override never throws ParseException.
        return json;
    }
}
