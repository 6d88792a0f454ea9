/*
 * Lets a page pick members of a chat group and returns the chosen people to it. handle checks the
 * arguments and that the group exists in the local cache, and can convert preselected job numbers
 * to oids. openGroupPersonSelector then routes to the group selector with a Bundle of options. The
 * route callback turns an error or a cancel into a callback, and on success forwardSelectedPersons
 * passes the result to replyWithPersons, which builds the JSON list sent back.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation;

import android.os.Bundle;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPersonsInGroupOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetUserByJobNoRequest;
import com.ocrm.im.R;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.framework.router.CommonRouteCallback;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.operation.BaseOperation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MtpSelectPersonsInGroupOperation extends BaseOperation {
  @Override
  public void handle() {
    JSONObject object = model.getArgs();
    // Missing args fail before any other check.
    if (object == null) {
      webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(
          R.string.js_bridge_common_parameter_error), "",
          new JSONObject(),
          true);
      return;
    }

    // limitCount defaults to 0 when absent. Negative values are clamped to 0 below, and the result
    // is passed on as maxSelectCount.
    int limitCount = object.optInt("limitCount");
    String groupId = object.optString("groupId");
    boolean isShowMe = object.optBoolean("isShowMe", false);
    // Only the value 1 turns isAll on in the bundle; any other number gives false.
    int isAllValue = object.optInt("isAll", 0);
    if (StringUtils.isEmpty(groupId)) {
      webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(
          R.string.groudid_can_not_empty), "", new JSONObject(),
          true);
      return;
    }

    // Only groups already in the local cache can be used, and no server lookup is made.
    if (Cache.loadGroupById(groupId) == null) {
      webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(
          R.string.group_robot_error_no_group), "", new JSONObject(),
          true);
      return;
    }

    int maxSelectCount;
    if (limitCount < 0) {
      limitCount = 0;
    }
    maxSelectCount = limitCount;

    JSONArray selectedArray = object.optJSONArray("selected");
    // userType 1 means "selected" holds job numbers. They are resolved synchronously and replaced
    // by the returned oids, in response order.
    if (object.optInt("userType") == 1) {
      //工号转oid
      GetUserByJobNoRequest request = new GetUserByJobNoRequest(selectedArray, null);
      Response<List<PersonDetail>> response = NetManager.getInstance().executeSync(request);
      // On failure the original job-number array is passed on unchanged; on success with a null
      // result the selection becomes empty.
      if (response.isSuccess()) {
        selectedArray = new JSONArray();
        if (response.getResult() != null) {
          for (PersonDetail personDetail : response.getResult()) {
            selectedArray.put(personDetail.oid);
          }
        }
      }
    }
    openGroupPersonSelector(selectedArray, groupId, maxSelectCount, isShowMe, isAllValue);
  }

  /**
   * A null persons array leaves selectedOpenIds null, and an empty list is left out of the bundle,
   * so in both cases the selector starts with nothing preselected.
   */
  private void openGroupPersonSelector(JSONArray persons, String groupId, int limitCount,
      boolean isShowMe, int isAll) {
    ArrayList<String> selectedOpenIds = null;
    if (persons != null) {
      selectedOpenIds = new ArrayList<>();
      for (int i = 0; i < persons.length(); i++) {
        selectedOpenIds.add(persons.optString(i));
      }
    }

    Bundle bundle = new Bundle();
    bundle.putString("groupId", groupId);
    bundle.putBoolean("showSelectAll", true);
    bundle.putInt("maxSelectCount", limitCount);
    bundle.putBoolean("isShowMe", isShowMe);
    bundle.putBoolean("isAll", isAll == 1 ? true : false);
    bundle.putBoolean("select_person_in_group", true);
    bundle.putString("title", FlutterMultiLangModel.getFormattedText(
            "choose_staff", null));
    if (CollectionUtils.isNotEmpty(selectedOpenIds)) {
      bundle.putStringArrayList("selectedOpenIds", selectedOpenIds);
    }

    // The route delivers its result asynchronously through the callback below.
    CommonRouter.route(activity, "gardavex://group_person/select/data/back")
        .withExtras(bundle)
        .navigate(new CommonRouteCallback<SelectPersonsInGroupOperation.SelectPersonsInGroupData>() {
          // A routing error is reported with the cancel message under a FAILED code.
          @Override
          public void onError(Object code) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(
                R.string.js_bridge_common_cancel), "", new JSONObject(),
                true);
          }

          @Override
          public void onRouteResult(boolean isOk, SelectPersonsInGroupOperation.SelectPersonsInGroupData data) {
            // isOk false is treated as the user cancelling.
            if (isOk) {
              if (data != null) {
                forwardSelectedPersons(MtpSelectPersonsInGroupOperation.this, data.persons,
                    data.isAll);
              } else {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(
                    R.string.js_bridge_common_failure), "", new JSONObject(),
                    true);
              }
            } else {
              webJSCallHandler.sendCallback(model, JSCallbackCode.CANCEL, AndroidUtils.getStringRes(
                  R.string.js_bridge_common_cancel), "", new JSONObject(),
                  true);
            }
          }
        });
  }

  /**
   * Builds one JSON object per selected person and sends the list together with isAll. Each
   * entry's openId is the oid, or the person id when the oid is blank; a person with neither is
   * skipped. wbUserId and jobNo are added only when non-empty, a missing photo gets the default
   * photo URL, and a lowercase hash of wbUserId goes under "wbUseId".
   */
  private void replyWithPersons(List<PersonDetail> selectList, int isAll) {
    JSONArray personlist = new JSONArray();
    try {
      for (PersonDetail product : selectList) {
        String oid = product.oid;
        String name = product.name;
        String photoUrl = product.photoUrl;
        StringUtils.isBlank(product.defaultPhone);
        String personId = product.id;
        StringUtils.isBlank(product.remark_name);
        StringUtils.isBlank(product.remark_companyname);
        // An empty wbUserId gives an empty hash, which is not added below.
        String wpUserHash = StringUtils.isEmpty(product.wbUserId) ? "" : EncryptUtils.hash(product.wbUserId)
            .toLowerCase();
        if (StringUtils.isBlank(oid) && StringUtils.isBlank(personId)) {
          //如果oid和id都为空，那么就认为这个对象是无效对象，就忽略这条对象。
          continue;
        }
        JSONObject personArgs = new JSONObject();
        String idStr = StringUtils.isBlank(oid) ? personId : oid;
        personArgs.put("openId", idStr);
        personArgs.put("name", name);
        personArgs.put("personId", product.id);
        if (!StringUtils.isEmpty(product.wbUserId)) {
          personArgs.put("wbUserId", product.wbUserId);
        }
        if (!StringUtils.isEmpty(product.jobNo)) {
          personArgs.put("jobNo", product.jobNo);
        }
        personArgs.put("eid", product.eid);
        if (StringUtils.isEmpty(photoUrl)) {
          photoUrl = MelvenixConfiguration.buildPhotoUrl(null);
        }
        personArgs.put("avatarUrl", photoUrl);
        if (!StringUtils.isEmpty(wpUserHash)) {
          personArgs.put("wbUseId", wpUserHash);
        }
        personlist.put(personArgs);
      }
      JSONObject result = new JSONObject();
      // isAll is sent back as the number the selector returned.
      result.put("isAll", isAll);
      result.put("persons", personlist);
      webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, AndroidUtils.getStringRes(
              R.string.js_bridge_common_success), "", result,
          true);
      // An empty reply, for example when every entry was skipped, is recorded for tracking after
      // the success callback.
      if (personlist.length() == 0) {
        TrackUtil.reportKeyValue("selectPesron_noback", "toJumpSelectPersons");
      }
    } catch (Exception e) {
      // Any exception, including a failed JSON put, ends in a FAILED callback with the cancel
      // message.
      YZJLog.error("WebActivity", "toJumpSelectPerson:" + e.getMessage());
      webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(
              R.string.js_bridge_common_cancel), "", new JSONObject(),
          true);
    }
  }

  /**
   * Static entry point the route callback uses to reach the private reply method of the given
   * operation.
   */
  static void forwardSelectedPersons(MtpSelectPersonsInGroupOperation operation, List<PersonDetail> persons, int isAll){
    operation.replyWithPersons(persons, isAll);
  }
}
