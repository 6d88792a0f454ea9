/*
 * Opens an in-group person picker for a web page and returns the chosen people as JSON. dispose
 * checks the params, requires a non-empty group id that the local Cache can load, and clamps the
 * selection limit. When userType is 1 it turns job numbers into open ids with a blocking network
 * call, then routes to the picker with a Bundle of options. The route callback either reports an
 * error or cancel through mResp, or passes the picked list and isAll flag to respondWithPersons,
 * which builds and sends the result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.os.Bundle;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetUserByJobNoRequest;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.framework.router.CommonRouteCallback;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 跳转群组内选人界面
 */
public class SelectPersonsInGroupOperation extends BaseJsMiddleOperation {

    protected SelectPersonsInGroupOperation() {
        super(null, null);
    }

    /**
     * Turns each picked person into a JSON object and sends {isAll, persons} through mResp. A
     * person whose oid and id are both blank is dropped. openId falls back to id, so oid "" with
     * id "p1" gives openId "p1". If any step throws, including a null persons list in the
     * for-each, the exception is only logged and no response is sent from here.
     */
    private void respondWithPersons(final List<PersonDetail> persons, final int isAll) {
        JSONArray array = new JSONArray();
        try {
            for (PersonDetail person : persons) {
                String openId = person.oid;
                String nick = person.name;
                String avatar = person.photoUrl;
                StringUtils.isBlank(person.defaultPhone);
                String personId = person.id;
                StringUtils.isBlank(person.remark_name);
                StringUtils.isBlank(person.remark_companyname);
                // Stays empty unless the person has a wbUserId; if so, it holds the EncryptUtils
                // form in lower case and is written under its own key beside the raw wbUserId.
                String wbUserId = "";
                if (!StringUtils.isEmpty(person.wbUserId)) {
                    wbUserId = EncryptUtils.encrypt(person.wbUserId).toLowerCase();
                }
                // Checked after the encryption above, so a person with no identifier still goes
                // through that work before being skipped.
                if (StringUtils.isBlank(openId) && StringUtils.isBlank(personId)) {
                    continue;
                }

                JSONObject obj = new JSONObject();
                obj.put("openId", StringUtils.isBlank(openId) ? personId : openId);
                obj.put("name", nick);
                obj.put("personId", person.id);
                if (!StringUtils.isEmpty(person.wbUserId)) {
                    obj.put("wbUserId", person.wbUserId);
                }
                if (!StringUtils.isEmpty(person.jobNo)) {
                    obj.put("jobNo", person.jobNo);
                }
                obj.put("eid", person.eid);
                // An empty photo URL is replaced by the configuration's URL built from null, so
                // every emitted object has an avatarUrl.
                obj.put("avatarUrl", StringUtils.isEmpty(avatar) ? MelvenixConfiguration.buildPhotoUrl(null) : avatar);
                if (!StringUtils.isEmpty(wbUserId)) {
                    obj.put("wbUseId", wbUserId);
                }
                array.put(obj);
            }

            JSONObject result = new JSONObject();
            result.put("isAll", isAll);
            result.put("persons", array);

            mResp.sendSuccess(result);

            // An empty array is still sent as success; the tracking event only records that
            // nothing came back.
            if (array.length() == 0) {
                TrackUtil.reportKeyValue("selectPesron_noback", "toJumpSelectPersons");
            }

        } catch (Exception e) {
            YZJLog.error("WebActivity", "toJumpSelectPerson:" + e.getMessage());
        }

    }

    @Override
    public void dispose(final BaseJsRequest request, final BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setErrorMessage(FlutterMultiLangModel.getFormattedText("js_bridge_2", null));
            return;
        }

        // Set only after the params check, so the missing-params failure returns without marking
        // the response finished.
        response.setFinished(true);

        // 参数
        int limitCount = params.optInt("limitCount");
        // optString yields an empty string when groupId is absent, which the emptiness check below
        // rejects.
        String groupId = params.optString("groupId");
        // 是否显示自己
        boolean isShowMe = params.optBoolean("isShowMe", false);
        // 是否全选，1 为全选
        int isAll = params.optInt("isAll", 0);

        if (StringUtils.isEmpty(groupId)) {
            response.setSuccess(false);
            response.setErrorMessage(FlutterMultiLangModel.getFormattedText("groudid_can_not_empty", null));
            return;
        }

        // A group id unknown to the local Cache is rejected before any picker is opened.
        if (Cache.loadGroupById(groupId) == null) {
            response.setSuccess(false);
            response.setErrorMessage(FlutterMultiLangModel.getFormattedText("group_robot_error_no_group", null));
            return;
        }
        // Negative limits become 0 before being passed as maxSelectCount, e.g. -3 becomes 0.
        if(limitCount < 0 ){
            limitCount = 0 ;
        }

        JSONArray selectedArray = params.optJSONArray("selected");
        // The lookup runs synchronously on this thread. On success selectedArray is replaced by
        // the returned oids, and it stays empty if the result is null. On failure the original job
        // numbers are kept.
        if (params.optInt("userType") == 1) {// selected 传的是工号
            GetUserByJobNoRequest getUserByJobNoRequest = new GetUserByJobNoRequest(selectedArray, null);
            Response userByJobNoResponse = NetManager.getInstance().executeSync(getUserByJobNoRequest);
            if (userByJobNoResponse.isSuccess()) {
                selectedArray = new JSONArray();
                if (userByJobNoResponse.getResult() != null) {
                    List<PersonDetail> userList = (List<PersonDetail>) userByJobNoResponse.getResult();
                    for (PersonDetail personDetail : userList) {
                        selectedArray.put(personDetail.oid);
                    }
                }
            }

        }

        // 选取的人员
        ArrayList<String> selectedPersons = null;
        // With no selected array, selectedPersons stays null and no selectedOpenIds extra is
        // added.
        if (selectedArray != null) {
            selectedPersons = new ArrayList<>();
            for (int i = 0; i < selectedArray.length(); i++) {
                // Each element is read as text, so a number such as an unconverted job number is
                // kept as its string form.
                selectedPersons.add(selectedArray.optString(i));
            }
        }

        Bundle param = new Bundle();
        param.putString("groupId", groupId);
        param.putBoolean("showSelectAll", true);
        param.putInt("maxSelectCount", limitCount);
        param.putBoolean("isShowMe", isShowMe);
        param.putBoolean("isAll", isAll == 1);
        param.putBoolean("select_person_in_group", true);
        param.putString("title", FlutterMultiLangModel.getFormattedText("checkin_group_add_and_modify_select_person_title", null));
        // Only a non-empty list is put in the Bundle, so an empty selected array adds nothing.
        if (CollectionUtils.isNotEmpty(selectedPersons)) {
            param.putStringArrayList("selectedOpenIds",selectedPersons);
        }
        CommonRouter.route(mActivity, "gardavex://group_person/select/data/back")
                .withExtras(param)
                .navigate(new CommonRouteCallback<SelectPersonsInGroupData>() {
                    @Override
                    public void onError(Object errCode) {
                        // A routing error answers the page with an empty error message.
                        mResp.sendError("");
                    }

                    @Override
                    public void onRouteResult(boolean isOK, SelectPersonsInGroupData value) {
                        // isOK with a null value gives an empty error; a false isOK is reported as
                        // a user cancel.
                        if (isOK) {
                            if (value != null) {
                                respondWithPersons(value.persons,value.isAll);
                            } else {
                                mResp.sendError("");
                            }
                        } else {
                            mResp.sendError(FlutterMultiLangModel.getFormattedText("user_cancel", null));
                        }
                    }
                });
    }

    /**
     * Result the picker hands back through the route callback; respondWithPersons reads both
     * fields.
     */
    public static class SelectPersonsInGroupData {
        public List<PersonDetail> persons;
        public int isAll;
    }

}
