/*
 * Posts a request to api/screen/createSpeech on the default server when the page calls this
 * operation. APIRequest sends an empty JSON object as its body. Its listener only writes debug
 * logs, and the parsed result is an empty string whatever the server returns.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;

/**
 * @执行语音操作
 */
public class MixSpeechInputOperation extends BaseJsMiddleOperation {
    private static final String logTag = "MixSpeechInputOperation";

    /**
     * Passes null for both activity and args; dispose uses neither.
     */
    protected MixSpeechInputOperation() {
        super(null, null);
    }

    /**
     * Static accessor used by the listener inside APIRequest, which is created within a super call
     * and reaches the tag through the outer class.
     */
    static String getLogTag() {
        return logTag;
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        // enqueue returns at once, and the server's answer only reaches the logs.
        NetManager.getInstance().enqueue(new MixSpeechInputOperation.APIRequest());
    }

    public static class APIRequest extends PureJSONRequest<String> {

        public APIRequest() {
            super(UrlUtils.getDefaultServerUrl("api/screen/createSpeech"), new Response.Listener<String>() {

                @Override
                protected void onSuccess(String result) {
                    YZJLog.debug(getLogTag(), "onSuccess: ");
                }

                @Override
                protected void onFail(NetworkException e) {
                    YZJLog.debug(getLogTag(), "onFail: ");
                }
            });
        }

        @Override
        public String getPureJSON() throws JSONException {
            // The body sent is always {}.
            return "{}";
        }

        @Override
        protected String parse(String json) throws ParseException {
            // The response text is ignored and replaced by an empty string, which is what
            // onSuccess receives.
            return "";
        }
    }
}
