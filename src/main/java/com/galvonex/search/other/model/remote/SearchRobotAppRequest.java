/*
 * Searches robot apps by name and converts the results into SearchInfo rows. getPureJSON sends the
 * current user's open eid with robotName and the paging values, under the keys key, page and
 * count. parse hands the body to RobotAppResult.parseJson, which builds RobotAppSearchBean entries
 * and picks names and descriptions according to the app language. transformToSearchInfo then wraps
 * each bean.
 */
package com.galvonex.search.other.model.remote;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.RobotAppSearchBean;
import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRobotAppRequest extends PureJSONRequest<SearchRobotAppRequest.RobotAppResult> {
    public int pageRows;
    public int pageIndex;
    public String robotName;

    public SearchRobotAppRequest(Response.Listener<RobotAppResult> listener) {
        super(UrlUtils.getDefaultServerUrl("/light-app-service/app/searchRobot"), listener);
    }

    @Override
    protected RobotAppResult parse(String resultStr) throws ParseException {
        try {
            if(TextUtils.isEmpty(resultStr)) {
                return null;
            }
            return RobotAppResult.parseJson(resultStr);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("eid", Me.get().open_eid);
        object.put("key",robotName);
        object.put("page",pageIndex);
        object.put("count",pageRows);
        return object.toString();
    }

    public static class RobotAppResult implements IProguard {
        public List<RobotAppSearchBean> list;
        public boolean hasMore;
        public int numFound;

        /**
         * A JSONException is logged and the method returns null. The reply's count key is stored
         * in numFound.
         */
        public static RobotAppResult parseJson(String resultStr) {
            try {
                RobotAppResult robotAppResult = new RobotAppResult();
                JSONObject origin = new JSONObject(resultStr);
                robotAppResult.hasMore = origin.optBoolean("hasMore");
                robotAppResult.numFound = origin.optInt("count");
                JSONArray robotArray = origin.optJSONArray("list");
                robotAppResult.list = new ArrayList<>();
                for (int i = 0; i < robotArray.length(); ++i) {
                    // Each element is cast directly to JSONObject; a cast failure is not a
                    // JSONException, so it is not caught here and reaches parse.
                    JSONObject robotItem = (JSONObject) robotArray.get(i);
                    RobotAppSearchBean r = new RobotAppSearchBean();
                    r.groupId = robotItem.optString("groupId");
                    // The creation time is read as a long and defaults to 0 when absent.
                    r.createTime = robotItem.optLong("FCreateDate");
                    r.robotName = robotItem.optString("FAppName");
                    // In a Chinese locale, FAppName is kept. In any other locale, FAppEnName is
                    // used when it is non-empty, with FAppName as the fallback. For example,
                    // FAppName "X" with an empty FAppEnName gives "X" in English.
                    if (AppLanguageManager.isChinese()){
                        r.robotName = robotItem.optString("FAppName");
                    } else {
                        String fAppEnName = robotItem.optString("FAppEnName");
                        if (!TextUtils.isEmpty(fAppEnName)){
                            r.robotName = fAppEnName;
                        } else {
                            r.robotName = robotItem.optString("FAppName");
                        }
                    }
                    // Descriptions follow the same rule: FNote in a Chinese locale, otherwise
                    // FEnNote, falling back to FNote when FEnNote is empty.
                    if (AppLanguageManager.isChinese()){
                        r.robotDesc = robotItem.optString("FNote");
                    } else {
                        r.robotDesc = robotItem.optString("FEnNote");
                        if (TextUtils.isEmpty(r.robotDesc)){
                            r.robotDesc = robotItem.optString("FNote");
                        }
                    }
                    r.robotImg = robotItem.optString("FIcon");
                    r.previewUrl = robotItem.optString("FUrl");
                    r.robotId = robotItem.optString("FRobotID");
                    r.type = robotItem.optInt("type");
                    robotAppResult.list.add(r);
                }
                return robotAppResult;
            } catch (JSONException e) {
                YZJLog.errorException(e);
                return null;
            }
        }

        /**
         * Returns null for a null or empty list. Each bean is attached through
         * setRobotAppSearchBean rather than a public field.
         */
        public List<SearchInfo> transformToSearchInfo(){
            if (list!=null&&list.size()>0){
                List<SearchInfo> result = new ArrayList<>();
                for (RobotAppSearchBean r: list){
                    SearchInfo searchInfo  = new SearchInfo();
                    searchInfo.searchType = 460;
                    searchInfo.setRobotAppSearchBean(r);
                    result.add(searchInfo);
                }
                return result;
            } else {
                return null;
            }
        }
    }
}
