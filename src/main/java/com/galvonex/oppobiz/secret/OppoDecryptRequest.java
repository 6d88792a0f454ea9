/*
 * Sends a prebuilt JSON envelope as the raw request body to a decrypt endpoint on the default
 * server, and passes the reply's enc_data string to the listener. setPacketJson must be called
 * before the request is enqueued, because getPureJSON returns that field as the body.
 */
package com.galvonex.oppobiz.secret;

import androidx.annotation.NonNull;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoDecryptRequest extends PureJSONRequest<String> {

    @NonNull
    private String packetJson;

    /**
     * 把网络返回的原始数据
     * 解析为接口结果对象
     *
     * @param response 网络数据
     * @return 解析后的结果对象
     * @throws ParseException 解析异常
     */
    @Override
    protected String parse(String response) throws ParseException {
        try {
            // A reply of {"enc_data":"abc"} yields "abc". A body that is not JSON, or that has no
            // enc_data string, ends as a ParseException wrapping the JSONException.
            JSONObject jsonObject = new JSONObject(response);
            return jsonObject.getString("enc_data");
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    public OppoDecryptRequest(Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("example-sec/api/v1/decrypt"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return packetJson;
    }

    public void setPacketJson(@NonNull String packetJson) {
        this.packetJson = packetJson;
    }
}
