package com.melvenix.android.todo.net;

import com.melvenix.android.todo.entity.TodoStrongReminderQueryResult;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoStrongReminderQueryRequest extends PureJSONRequest<TodoStrongReminderQueryResult> {
    String featureName;

    public TodoStrongReminderQueryRequest(String featureName,Response.Listener<TodoStrongReminderQueryResult> listener) {
        super(UrlUtils.getDefaultServerUrl("newtodo/userFeatureSetting/query"), listener);
        this.featureName=featureName;
    }

    @Override
    protected TodoStrongReminderQueryResult parse(String response) throws ParseException {
        try {
            // Any Gson or parsing failure is wrapped in ParseException, the only checked error
            // that parse declares.
            return GsonUtils.fromJson(response, TodoStrongReminderQueryResult.class);
        }catch (Exception e){
            throw new ParseException(e);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt skips a null featureName, so a null name sends an empty object "{}".
        jsonObject.putOpt("featureName", featureName);
        return jsonObject.toString();
    }
}
