/*
 * Opens a native chat screen for a light-app page, choosing the target from the request's jobNo,
 * openId or groupId parameters. dispose checks them in that order: a jobNo may replace the openId
 * through a synchronous lookup, an openId leads to a local contact, a public account or a remote
 * person lookup, and a groupId is first checked for existence. Person lookups end in
 * respondWithChat, which launches ChatActivity through startChatActivity and answers the page.
 * dispose registers the operation for activity results, so when a chat started with REQ_CHAT
 * returns, onActivityResult opens the home screen and unregisters. The clearTop field carries a
 * request flag from dispose into the asynchronous group-check callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.message.openserver.BatchGetPersonInfoByEidAndOpenIdRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOidsRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOidsResponse;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.ICheckGroupIdExist;
import com.dornemex.xuntong.lightapp.runtime.JSChatInitData;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetUserByJobNoRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.ocrm.im.R;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.manager.PubAccManager;
import com.galvonex.networksdk.network.NetManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatOperation extends BaseJsMiddleOperation implements IJsActResult {

    /**
     * Read from the "clearTop" parameter with a default of true, and used only when opening a
     * group chat; BOT- groups ignore it.
     */
    private boolean clearTop;

    /**
     * Passes null activity and data to the base class; mActivity is still used below, so it must
     * be available by the time dispose runs.
     */
    protected ChatOperation() {
        super(null, null);
    }

    /**
     * Builds the chat intent from the person's fields. draft is added only when not blank, and
     * msgId and eid only when not empty. With popToRoot the chat starts for result under REQ_CHAT,
     * so closing it makes onActivityResult open the home screen; otherwise it is a plain start
     * with no result.
     */
    private void startChatActivity(PersonDetail person, String draft, String msgId, boolean popToRoot) {
        Intent intent = new Intent();

        intent.putExtra("userId", person.id);
        intent.putExtra("openId", person.getOpenId());
        intent.putExtra("header", person);
        intent.putExtra("title", person.name);
        intent.putExtra("hasOpened", person.hasOpened());
        intent.putExtra("defaultPhone", person.defaultPhone);
        if (!StringUtils.isBlank(draft)) {
            intent.putExtra("draft", draft);
        }
        if (!TextUtils.isEmpty(msgId)) {
            intent.putExtra("msgId", msgId);
        }
        if (!TextUtils.isEmpty(person.eid)) {
            intent.putExtra("eid", person.eid);
        }
        intent.setClass(mActivity, ChatActivity.class);
        if (popToRoot) {
            mActivity.startActivityForResult(intent, RequestCodeConstants.REQ_CHAT);
        } else {
            mActivity.startActivity(intent);
        }
    }

    /**
     * Answers the page for a resolved person. A null person gives failure with the js_bridge_3
     * message. A person in the current user's company (same eid as Me.open_eid) gets a chat
     * directly, honouring popToRoot. Anyone else needs a wbUserId; a copy is then built and always
     * started without popToRoot. Without a wbUserId the answer is failure with js_bridge_3.
     */
    private void respondWithChat(BaseJsResponse resp, PersonDetail person, boolean popToRoot, String draft, String msgId) {
        if (person == null) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_3));
            resp.sendResult();
            return;
        }
        // TextUtils.equals also matches when both eids are null.
        if (TextUtils.equals(Me.get().open_eid, person.eid)) {
            if (popToRoot) {
                startChatActivity(person, draft, msgId, true);
            } else {
                startChatActivity(person, draft, msgId, false);
            }
            resp.setSuccess(true);
            resp.sendResult();
        } else {
            if (!StringUtils.isBlank(person.wbUserId)) {
                PersonDetail wbPerson = new PersonDetail();
                // The chat id is wbUserId with the external suffix added, e.g. "u1" becomes "u1" +
                // extSuffix. The name prefers userName and falls back to name when userName is
                // blank.
                wbPerson.id = person.wbUserId + MelvenixConfiguration.extSuffix;
                wbPerson.name = StringUtils.isBlank(person.userName) ? person.name : person.userName;
                wbPerson.photoUrl = person.photoUrl;
                wbPerson.status = person.status;
                wbPerson.jobTitle = person.jobTitle;
                wbPerson.defaultPhone = person.defaultPhone;
                wbPerson.department = person.department;
                wbPerson.eid = person.eid;
                wbPerson.oid = person.oid;
                startChatActivity(wbPerson, draft, msgId, false);
                resp.setSuccess(true);
                resp.sendResult();
            } else {
                resp.setSuccess(false);
                resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_3));
                resp.sendResult();
            }
        }
    }

    /**
     * A null person from the sync callback opens nothing.
     */
    private void openPersonInfo(PersonDetail personDetail) {
        if (personDetail != null) {
            ActivityIntentTools.openPersonChat(mActivity, personDetail, "");
        }
    }

    private void openPubAccountChat(String openId) {
        // This call does not answer the page; dispose sends success right after it, before the
        // sync finishes.
        PubAccManager.syncIfAbsent(openId, personDetail -> openPersonInfo(personDetail));
    }

    /**
     * 根据userid/openid获取人员信息后并跳转到聊天窗口
     */
    private void fetchPersonAndOpenChat(ComUserIds comuserids, BaseJsResponse resp, boolean popToRoot, String draft, String msgId) {
        // Wraps the openId and eid in a one-element list because the batch request takes a list;
        // only the first returned PersonInfo is used.
        PersonDetail mPersonDetail = new PersonDetail();
        mPersonDetail.setOpenId(comuserids.getOpenId());
        mPersonDetail.eid = comuserids.getEid();
        List<PersonDetail> mPersonDetails = new ArrayList<>();
        mPersonDetails.add(mPersonDetail);
        BatchGetPersonInfoByEidAndOpenIdRequest.sendRequest(null, mPersonDetails, new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response != null && response.isOk()) {
                    PersonsByIdsResponse personsByOidsResponse = (PersonsByIdsResponse) response;
                    if (personsByOidsResponse.personInfos != null && !personsByOidsResponse.personInfos.isEmpty()) {
                        PersonInfo mPersonInfo = personsByOidsResponse.personInfos.get(0);
                        if (mPersonInfo != null) {
                            PersonDetail person = mPersonInfo.parserToPerson(null);
                            respondWithChat(resp, person, popToRoot, draft, msgId);
                            return;
                        }
                    }
                }
                // Reached on a null or failed response, an empty or null list, or a null first
                // entry, so each of these answers the page with the js_bridge_3 failure.
                respondWithChat(resp, null, popToRoot, draft, msgId);
            }
        });
    }

    @Override
    public void dispose(BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        JSONObject params = req.getParams();

        // This path sets a failure but calls neither setFinished nor sendResult.
        if (params == null) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(com.dornemex.xuntong.R.string.js_bridge_2));
            return;
        }

        // Registration comes before any chat can start, so a REQ_CHAT result always reaches
        // onActivityResult.
        getResultModel().register(this);
        resp.setFinished(true);

        String openId = params.optString("openId");
        final String jobNo = params.optString("jobNo");

        clearTop = params.optBoolean("clearTop", true);
        String taskContent = null;

        // The jobNo lookup runs synchronously on the calling thread. On success the first result's
        // oid replaces any openId parameter. Exceptions, such as an empty result list, are
        // swallowed and the original openId is kept.
        if (!TextUtils.isEmpty(jobNo)) {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jobNo);
            GetUserByJobNoRequest request = new GetUserByJobNoRequest(jsonArray, null);
            com.galvonex.networksdk.network.Response<List<PersonDetail>> response = NetManager.getInstance().executeSync(request);

            if(response.isSuccess()){
                // If the page is closing, dispose returns without sending any result.
                if (ActivityUtils.isActivityFinishing(mActivity)) return;
                try {
                    if (response.getResult() != null) {
                        openId = response.getResult().get(0).oid;
                    }
                } catch (Exception e) {
                }
            }
        }

        final String openIdExt = params.optString("openId_ext");
        final String eid = params.optString("eid");
        final String groupId = params.optString("groupId");
        final boolean popToRoot = params.optBoolean("isPopToRoot", false);
        final String draft = params.optString("draft");
        final String msgId = params.optString("msgId");

        // openId wins over groupId; with neither, the request fails with js_bridge_5.
        if (!StringUtils.isBlank(openId)) {
            // 存在openId的情况打开聊天窗口
            if (openId.endsWith(MelvenixConfiguration.extSuffix)) {
                // A blank eid looks the id up by id or external id alone; otherwise the lookup
                // also matches the eid.
                PersonDetail person = null;
                if (StringUtils.isBlank(eid)) {
                    person = XTPersonDataHelper.getInstance().findByIdOrExt(openId);
                } else {
                    person = XTPersonDataHelper.getInstance().findByIdAndEid(openId, eid);
                }

                // Only a locally stored external friend gets a chat directly. Anyone else gets the
                // user-info page built from openId, openId_ext and eid. Both cases report success.
                if(person!=null&&person.isExtFriend()){
                    if (popToRoot) {
                        startChatActivity(person, draft, msgId, true);
                    } else {
                        startChatActivity(person, draft, msgId, false);
                    }
                }else{
                    ActivityIntentTools.openUserInfoFromHeader(mActivity, new ComUserIds(openId,openIdExt,eid),null);
                }
                resp.setSuccess(true);
                resp.sendResult();


            } else if (openId.startsWith("XT-")){
                // 公共账号
                openPubAccountChat(openId);
                resp.setSuccess(true);
                resp.sendResult();
            }else {
                // 先尝试openId_ext，不可用再尝试openId，都不可用则按openId调用接口获取人员信息
                ComUserIds comuserids = new ComUserIds(null, openIdExt, eid);
                // openId_ext is tried first and the plain openId second, each wrapped in
                // ComUserIds. Only when isUseOpenId rejects both is the remote GetPersonsByOids
                // lookup used.
                if (comuserids.isUseOpenId()) {
                    fetchPersonAndOpenChat(comuserids, resp, popToRoot, draft, msgId);
                } else {
                    comuserids = new ComUserIds(null, openId, eid);
                    if (comuserids.isUseOpenId()) {
                        fetchPersonAndOpenChat(comuserids, resp, popToRoot, draft, msgId);
                    } else {
                        GetPersonsByOidsRequest request = new GetPersonsByOidsRequest();
                        request.setOids(openId);
                        // The remote lookup is authorised with the stored open token.
                        request.setToken(AppSPConfigModule.getInstance().getOpenToken());
                        NetInterface.executeAsync(request, new GetPersonsByOidsResponse(), new AsynCallback<Response>() {
                            @Override
                            public void callback(Response result) {
                                // A closing page stops the callback here, so no result is sent.
                                if (ActivityUtils.isActivityFinishing(mActivity)) return;
                                if (result.isOk()) {
                                    GetPersonsByOidsResponse personsByOidsResponse = (GetPersonsByOidsResponse) result;
                                    respondWithChat(resp, personsByOidsResponse.getPerson(), popToRoot, draft, msgId);
                                } else {
                                    respondWithChat(resp, null, popToRoot, draft, msgId);
                                }
                            }
                        });
                    }
                }
            }

        } else if (!StringUtils.isBlank(groupId)) {
            // 没有openId，存在groupId的情况，先检查群后打开聊天窗口
            new JSChatInitData(new ICheckGroupIdExist() {
                @Override
                public void onExistChecked(boolean flag) {
                    // A BOT- group opens even when the existence check fails, never gets the
                    // clear-top flag, and always starts for result.
                    boolean isBOTGroup = groupId.startsWith("BOT-");
                    if (flag || isBOTGroup) {
                        Intent intent = new Intent(mActivity, ChatActivity.class);
                        if (!isBOTGroup && clearTop) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        intent.putExtra("groupId", groupId);
                        if (!StringUtils.isBlank(draft)) {
                            intent.putExtra("draft", draft);
                        }
                        if (!TextUtils.isEmpty(msgId)) {
                            intent.putExtra("msgId", msgId);
                        }
                        if (!TextUtils.isEmpty(eid)) {
                            intent.putExtra("eid", eid);
                        }
                        if (popToRoot || isBOTGroup) {
                            mActivity.startActivityForResult(intent, RequestCodeConstants.REQ_CHAT);
                        } else {
                            mActivity.startActivity(intent);
                        }
                        resp.setSuccess(true);
                    } else {
                        // A group that does not exist and is not a BOT- group fails with
                        // js_bridge_4.
                        resp.setSuccess(false);
                        resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_4));
                    }
                    resp.sendResult();
                }
            }, groupId).checkGroup(groupId);
        } else {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_5));
            resp.sendResult();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any REQ_CHAT result opens home. Unregistering happens for every request code, so this
        // operation handles one result at most. Returning false lets others handle the result too.
        if (requestCode == RequestCodeConstants.REQ_CHAT) {
            ActivityIntentTools.openHomeFromUri(mActivity, null);
        }
        getResultModel().unregister(this);
        return false;
    }

}
