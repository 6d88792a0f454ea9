/*
 * Searches AI assistant conversation topics by title and converts the hits into SearchInfo rows.
 * getPureJSON always sends the taskTitle scope along with the paging fields. parse builds an
 * AssistantResult of AssistantTaskBean entries and skips items without a task id.
 * AssistantResult.transformToSearchInfo then maps each bean to a SearchInfo carrying the task id,
 * the highlight snippet and the title.
 */
package com.galvonex.search.other.model.remote;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按话题名称搜索 AI 助理主话题。
 */
public class SearchAssistantRequest extends PureJSONRequest<SearchAssistantRequest.AssistantResult> {

    private static final String API_PATH = "/assistant-buddy/api/v1/assistant/tasks/search";
    /** taskTitle=按任务标题 */
    private static final String SCOPE_TASK_TITLE = "taskTitle";

    /**
     * Optional; when it is null or empty, no keyword key is sent at all.
     */
    public String keyword;
    /**
     * Paging starts at page 1 with 10 rows per page unless the caller overrides these values.
     */
    public int pageIndex = 1;
    public int pageRows = 10;

    public SearchAssistantRequest(Response.Listener<AssistantResult> listener) {
        super(UrlUtils.getDefaultServerUrl(API_PATH), listener);
    }

    @Override
    protected AssistantResult parse(String resultStr) throws ParseException {
        try {
            if (TextUtils.isEmpty(resultStr)) {
                return null;
            }
            JSONObject obj = new JSONObject(resultStr);
            AssistantResult result = new AssistantResult();
            result.count = obj.optInt("count", 0);
            result.hasMore = obj.optBoolean("more", false);
            JSONArray list = obj.optJSONArray("list");
            if (list == null || list.length() == 0) {
                return result;
            }
            result.list = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                // The task id is trimmed, and an item whose id is blank after trimming is skipped
                // entirely.
                String taskId = item.optString("taskId", "").trim();
                if (TextUtils.isEmpty(taskId)) {
                    continue;
                }
                String title = item.optString("title", "").trim();
                AssistantTaskBean bean = new AssistantTaskBean();
                bean.taskId = taskId;
                // A blank title falls back to a fixed placeholder label, so every kept bean has
                // display text.
                bean.title = TextUtils.isEmpty(title) ? "未命名对话" : title;
                bean.titleHighlight = pickTitleSnippet(item);
                result.list.add(bean);
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /** 优先取 highlights.title 片段，其次取 highlight 片段 */
    private static String pickTitleSnippet(JSONObject item) {
        // Returns the first element, trimmed, and only if it is non-blank. For example,
        // highlights.title ["  "] with highlight ["<em>a</em>"] yields the latter. If neither
        // source has usable text, the result is null.
        JSONObject hl = item.optJSONObject("highlights");
        if (hl != null) {
            JSONArray title = hl.optJSONArray("title");
            if (title != null && title.length() > 0) {
                String s = title.optString(0, "").trim();
                if (!TextUtils.isEmpty(s)) {
                    return s;
                }
            }
        }
        JSONArray single = item.optJSONArray("highlight");
        if (single != null && single.length() > 0) {
            String s = single.optString(0, "").trim();
            if (!TextUtils.isEmpty(s)) {
                return s;
            }
        }
        return null;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("scope", SCOPE_TASK_TITLE);
        // The keyword is trimmed before sending, but an all-space keyword is still sent, as an
        // empty string.
        if (!TextUtils.isEmpty(keyword)) {
            obj.put("keyword", keyword.trim());
        }
        obj.put("pageIndex", pageIndex);
        obj.put("pageRows", pageRows);
        return obj.toString();
    }

    public static class AssistantResult implements IProguard {
        public boolean hasMore;
        public int count;
        public List<AssistantTaskBean> list;

        /**
         * Returns null instead of an empty list in two cases: when there are no beans, and when
         * every bean was skipped. Callers must null-check.
         */
        public List<SearchInfo> transformToSearchInfo() {
            if (list == null || list.isEmpty()) {
                return null;
            }
            List<SearchInfo> result = new ArrayList<>();
            for (AssistantTaskBean bean : list) {
                if (bean == null || TextUtils.isEmpty(bean.taskId)) {
                    continue;
                }
                SearchInfo searchInfo = new SearchInfo();
                searchInfo.searchType = 215;
                searchInfo.paTaskId = bean.taskId;
                searchInfo.titleHighlight = bean.titleHighlight;
                // The bean's title is passed on as the name of a freshly built PersonDetail, not
                // through a SearchInfo field of its own.
                PersonDetail person = new PersonDetail();
                person.name = bean.title;
                searchInfo.person = person;
                result.add(searchInfo);
            }
            return result.isEmpty() ? null : result;
        }
    }

    public static class AssistantTaskBean implements IProguard {
        public String taskId;
        public String title;
        /** 搜索命中的标题片段 */
        public String titleHighlight;
    }
}
