/*
 * Asks the server whether the entry to ecosystem group chats should be shown. It sends an empty
 * JSON object and maps the reply onto EcoEntryController with Gson. The class holds no parameters,
 * so an instance can be sent as soon as it is built.
 */
package com.galvonex.ecosystem.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.ecosystem.data.EcoEntryController;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求：是否显示生态群聊入口
 */

public class IsShowEcoGroupChatRequest extends PureJSONRequest<EcoEntryController> {

    public IsShowEcoGroupChatRequest() {
        super(UrlUtils.getDefaultServerUrl("linkspace/spaceUser/app/isShowGroupChat"), null);
    }

    public IsShowEcoGroupChatRequest(Response.Listener<EcoEntryController> listener) {
        super(UrlUtils.getDefaultServerUrl("linkspace/spaceUser/app/isShowGroupChat"), listener);
    }

    @Override
    protected EcoEntryController parse(String result) throws ParseException {
        try {
            // The reply object is mapped as a whole. Any failure, including unparsable text, is
            // rethrown as ParseException.
            EcoEntryController bean = GsonUtils.fromJson(result, EcoEntryController.class);
            return bean;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * 请求参数（空对象）
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString();
    }
}
