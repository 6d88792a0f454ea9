package com.melvenix.android.todo.net;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.todo.entity.TodoNotice;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONObject;

public class TodoNoticeSelectInfoRequest extends PureJSONRequest<TodoNotice> {
    public TodoNoticeSelectInfoRequest(Response.Listener<TodoNotice> listener) {
        super(UrlUtils.getDefaultServerUrl("newtodo/mobile/v1/getNewestTodoInfo"), listener);
    }

    @Override
    public String getPureJSON() {
        // The body is always an empty JSON object.
        JSONObject jo = new JSONObject();

        return jo.toString();
    }

    @Override
    protected TodoNotice parse(String response) throws ParseException {
        TeamPrefs.setTodoNoticeParent(response);
        return TodoNotice.obtain(response);
    }
}
