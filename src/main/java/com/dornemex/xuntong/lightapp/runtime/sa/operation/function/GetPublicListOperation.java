/*
 * Answers a JS bridge request for the public-account list by reading public groups from local
 * message storage and replying with their key fields under "pubList". Before reading, dispose
 * triggers a public-account refresh only if the stored refresh time is at least four hours old,
 * and then replies from that refresh's callback; otherwise it replies straight away. An empty list
 * is still a success with an empty array.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.I18nParseHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsAppIdOperation;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.manager.PubAccManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 获取公共号列表
 */
public class GetPublicListOperation extends BaseJsAppIdOperation {

  /**
   * Sends the reply itself on every path, both on success and on JSONException.
   */
  private void replyPublicList(BaseJsResponse pResp) {
    XTMessageDataHelper dataHelper = new XTMessageDataHelper(mActivity, 1, "");
    List<Group> groupList = dataHelper.loadPublicGroups();
    // An empty local list triggers a group-list fetch and one more read; if that read is still
    // empty the reply is a success with an empty pubList.
    if (groupList == null || groupList.size() == 0) {
      // 本地没有时同步一次再读取
      IMClient.getInstance().fetchGroupList(false, null);
      groupList = dataHelper.loadPublicGroups();
    }
    try {
      JSONArray pubList = new JSONArray();
      if (groupList != null && groupList.size() > 0) {
        for (Group item : groupList) {
          JSONObject jsonItem = new JSONObject();
          jsonItem.put("groupId", item.groupId);

          // The localized name is used first; an empty result falls back to the plain group name.
          String radioGroupName = I18nParseHelper.getName(item.i18nNames);
          if (TextUtils.isEmpty(radioGroupName)) {
            radioGroupName = item.groupName;
          }
          jsonItem.put("groupName", radioGroupName);
          jsonItem.put("groupType", item.groupType);
          jsonItem.put("unreadCount", item.unreadCount);
          jsonItem.put("lastMsgId", item.lastMsgId);
          jsonItem.put("headerUrl", item.headerUrl);
          jsonItem.put("lastMsgSendTime", item.lastMsgSendTime);
          jsonItem.put("lastReadMsgId", item.lastReadMsgId);
          jsonItem.put("updateFlag", item.updateFlag);
          pubList.put(jsonItem);
        }
      }
      JSONObject dataObj = new JSONObject();
      dataObj.put("pubList", pubList);
      pResp.setSuccess(true);
      pResp.setData(dataObj);
      pResp.sendResult();
    } catch (JSONException e) {
      // A JSONException while building any item fails the whole reply with the exception message;
      // no partial list is sent.
      pResp.setSuccess(false);
      pResp.setErrorMessage(e.getMessage());
      pResp.sendResult();
    }
  }

  public GetPublicListOperation(Activity activity, Object... params) {
    super(activity, params);
  }

  @Override
  public void dispose(BaseJsRequest pReq, BaseJsResponse pResp) throws Exception {
    super.dispose(pReq, pResp);

    pResp.setFinished(true);

    // 距上次刷新超过 4 小时才重新拉取公共号
    if(System.currentTimeMillis()- GlobalPrefs.getUserFeature().getLong("public_account_refresh_time2")>= 14400000L){
      PubAccManager.refresh(false, new Runnable() {
        @Override
        public void run() {
          //刷新成功 更新刷新时间
          GlobalPrefs.getUserFeature().putLong("public_account_refresh_time2",System.currentTimeMillis());
          // The list is read only once refresh invokes this callback, after the new refresh time
          // has been stored.
          replyPublicList(pResp);
        }
      });
    }else{
      replyPublicList(pResp);
    }
  }
}
