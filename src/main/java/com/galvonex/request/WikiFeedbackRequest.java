/*
 * Posts feedback on a wiki entry as JSON holding the entry id, free text and a list of chosen
 * options. After logging the response at debug level, it passes the raw string through. Both
 * handleRawResultData and handlerErrorCode return true. parseErrorCode turns error codes into
 * messages from the entry-feedback module's multi-language texts.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WikiFeedbackRequest extends PureJSONRequest<String> {

    private String entryId;
    private String content;
    private ArrayList<String> options;

    @Override
    protected String parse(String s) throws ParseException {
        YZJLog.debugDefault("result = " + s);
        return s;
    }

    public WikiFeedbackRequest(String entryId, String content, ArrayList<String> options, Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("/pedia/feedback"), listener);
        this.entryId = entryId;
        this.content = content;
        this.options = options;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("entryId", entryId);
        json.put("content", content);
        // The options list becomes a JSON array in list order. For example, ["wrong","outdated"]
        // goes out as "options":["wrong","outdated"].
        json.put("options", new JSONArray(options));
        return json.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected boolean handlerErrorCode() {
        return true;
    }


    @Override
    protected String parseErrorCode(int code, List<String> data) {
        // Delegates to the shared error-code helper and gives it the feedback module, the code,
        // this request's URL and the data strings that came with the error. The text the helper
        // returns becomes the error message.
        return HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.set_entry_feedback, null, code, getUrl(), data);
    }

    /**
     * Declares no fields, because parse hands feedback replies back as raw strings.
     */
    public static class Resp implements IProguardKeeper {

    }
}
