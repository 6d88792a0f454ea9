package com.melvenix.android.todo.net;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.todo.entity.TodoNoticeData;
import com.melvenix.android.todo.entity.TodoNoticeDataWrapper;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.router.app.AppRouterManager;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待办列表
 */

public class TodoNoticeListRequest extends PureJSONRequest<TodoNoticeDataWrapper> {

    /**
     * 待办通知类型
     */
    public int todoType = 0;

    public int direction = 0;

    /**
     * 获取待办数量
     */
    public int pageSize = 10;

    /**
     * 待办源ID
     */
    public String todoSourceId;

    /**
     * 应用ID，为空时不提交
     */
    public String appId;

    /**
     * 仅在 todoType 为 2 时提交
     */
    public int queryTodoType;

    /**
     * 查询参数，排序
     */
    public int order = -1;

    public TodoNoticeListRequest(Response.Listener<TodoNoticeDataWrapper> listener) {
        super(UrlUtils.getDefaultServerUrl("newtodo/mobile/v1/listByTodoType"), listener);
    }

    @Override
    public String getPureJSON() {
        JSONObject jo = new JSONObject();
        try {
            if (!TextUtils.isEmpty(appId)) {
                jo.put("appId", appId);
            }
            jo.put("todoSourceId", todoSourceId);
            jo.put("direction", direction);
            jo.put("pageSize", pageSize);
            jo.put("todoType", todoType);
            if (todoType == 2) {
                jo.put("queryTodoType", queryTodoType);
            }
            jo.put("order", order);
        } catch (Exception e) {
        }
        return jo.toString();
    }

    @Override
    protected TodoNoticeDataWrapper parse(String response) throws ParseException {

        TodoNoticeDataWrapper todoNoticeDataWrapper = new TodoNoticeDataWrapper();

        // An empty body counts as the last page, and dataMap is not assigned on this path.
        if (TextUtils.isEmpty(response)) {
            todoNoticeDataWrapper.hasMore = false;
            return todoNoticeDataWrapper;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only "more" equal to 1 means another page follows; a missing key reads as 0 and
            // gives false.
            todoNoticeDataWrapper.hasMore = jsonObject.optInt("more") == 1 ? true : false;
            todoNoticeDataWrapper.dataMap = getTodoNotices(jsonObject.optJSONArray("list"));
        } catch (Exception e) {
            throw new ParseException(e);
        }

        return todoNoticeDataWrapper;
    }

    private LinkedHashMap<String, TodoNoticeData> getTodoNotices(JSONArray jsonArray) {

        if (jsonArray != null && jsonArray.length() > 0) {
            LinkedHashMap<String, TodoNoticeData> map = new LinkedHashMap<>();
            JSONObject jsonObject = null;
            final int max = jsonArray.length();

            for (int i = 0; i < max; i++) {
                jsonObject = jsonArray.optJSONObject(i);
                TodoNoticeData tn = new TodoNoticeData(jsonObject);
                try {
                    // 用 url 中的 groupId 查找备注名作为标题
                    String url = tn.url;
                    // Any failure here, such as a null url, is swallowed, and the server's title
                    // stays.
                    Uri uri = Uri.parse(url);
                    String groupId = uri.getQueryParameter("groupId");
                    PersonDetail p = AppRouterManager.Group.getAppGroupService().getGroupPersonDetail(groupId);
                    if (p != null && !StringUtils.isEmpty(p.remark)) {
                        tn.title = p.remark;
                    }
                } catch (Exception e) {

                }

                if (!TextUtils.isEmpty(tn.todoSourceId) && !TextUtils.isEmpty(tn.appId)) {
                    map.put(tn.todoSourceId, tn);
                }
            }
            return map;
        }
        return null;

    }


}
