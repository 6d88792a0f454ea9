/*
 * Parses a JSON array response into a typed List, using the Gson type from a TypeToken because a
 * Class cannot carry the element type. A null result from Gson, as for an empty body, becomes a
 * ParseException, and so does malformed JSON.
 */
package com.galvonex.meeting.common.request;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

import java.lang.reflect.Type;
import java.util.List;

public class ObjectJsonListRequest<T> extends ObjectJsonRequest<List<T>> {

    private Type type;

    public ObjectJsonListRequest(String url, Response.Listener<List<T>> listener, Object reqestObject, TypeToken typeToken) {
        super(url, listener, reqestObject, null);
        type = typeToken.getType();
    }

    @Override
    protected List<T> parse(String result) throws ParseException {
        try {
            List<T> lt = GsonHelper.getGson().fromJson(result, type);
            if (lt == null) {

                throw new ParseException(new Throwable());
            }
            return lt;
        } catch (JsonSyntaxException e) {
            throw new ParseException(e.getCause());
        }
    }
}
