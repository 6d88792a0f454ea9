/*
 * Searches robots by name against an endpoint whose reply is wrapped in a code/data envelope.
 * getPureJSON sends the open eid, robotName, paging as pageNum and pageSize, and a searchRobot
 * flag set to true. parse reads the envelope's code and data keys itself and builds a RobotResult,
 * and handleRawResultData is overridden to return true. transformToSearchInfo wraps each
 * RobotSearchBean.
 */
package com.galvonex.search.other.model.remote;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.RobotSearchBean;
import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRobotRequest extends PureJSONRequest<SearchRobotRequest.RobotResult> {

    public int pageRows;
    public int pageIndex;
    public String robotName;

    public SearchRobotRequest(Response.Listener<RobotResult> listener) {
        super(UrlUtils.getDefaultServerUrl("/light-app-service/app/search"), listener);
    }

    @Override
    protected RobotResult parse(String resultStr) throws ParseException {
        try {
            if(TextUtils.isEmpty(resultStr)) {
                return null;
            }
            JSONObject resultJson = new JSONObject(resultStr);
            if(resultJson.optInt("code", -1) == 0){
                JSONObject jsonObject = resultJson.optJSONObject("data");
                RobotResult result = new RobotResult();
                result.count = jsonObject.optInt("count", 0);
                result.hasMore = jsonObject.optBoolean("hasMore");
                JSONArray list = jsonObject.optJSONArray("list");
                if (list == null || list.length() == 0) {
                    return result;
                }

                result.list = new ArrayList<>();
                for (int i = 0; i < list.length(); i++){
                    // Each element is converted by RobotSearchBean.toJson, and getJSONObject
                    // throws for a non-object element, which ends in null.
                    result.list.add(RobotSearchBean.toJson(list.getJSONObject(i)));
                }
                return result;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("eid", Me.get().open_eid);
        object.put("key", robotName);
        // This endpoint takes pageNum and pageSize, whereas the robot-app search sends page and
        // count.
        object.put("pageNum", pageIndex);
        object.put("pageSize", pageRows);
        object.put("searchRobot", true);
        return object.toString();
    }

    public class RobotResult implements IProguard {
        public List<RobotSearchBean> list;
        public boolean hasMore;
        public int count;

        /**
         * Returns null for a null or empty list. Each bean is attached through setRobotSearchBean.
         */
        public List<SearchInfo> transformToSearchInfo(){
            if (list!=null&&list.size()>0){
                List<SearchInfo> result = new ArrayList<>();
                for (RobotSearchBean r: list){
                    SearchInfo searchInfo  = new SearchInfo();
                    searchInfo.searchType = 440;
                    searchInfo.setRobotSearchBean(r);
                    result.add(searchInfo);
                }
                return result;
            } else {
                return null;
            }
        }
    }
}
