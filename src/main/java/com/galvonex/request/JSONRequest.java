/*
 * Sends a caller-supplied JSON string to a path on the default server and hands the reply text
 * back unparsed. Error codes become localized messages through HandlerRequestErrorCodeUtils for
 * the im_chat_detail module. For three URL paths, handlerErrorCode returns true instead of using
 * the base rule.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;

public class JSONRequest extends PureJSONRequest<String> {
    private final String requestArg;

    public JSONRequest(String url, String arg, Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl(url), listener);

        requestArg = arg;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // A null argument is sent as an empty JSON object, so the body is never empty.
        return requestArg == null ? "{}" : requestArg;
    }

    @Override
    protected boolean handlerErrorCode() {
        // The check is a substring match on the full URL, so any URL containing one of these three
        // paths returns true; all other URLs fall back to the base class rule.
        if (getUrl().contains("msgassist/concern/addPerson")) {
            return true;
        }
        if (getUrl().contains("msgassist/concern/delPerson")) {
            return true;
        }
        if (getUrl().contains("xuntong/ecLite/convers/group/updateNickName.action")) {
            return true;
        }
        return super.handlerErrorCode();
    }

    @Override
    protected String parse(String json) throws ParseException {
        return json;
    }

    @Override
    protected String parseErrorCode(int errCode, List<String> errData) {
        return HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.im_chat_detail, null, errCode, getUrl(), errData);
    }
}
