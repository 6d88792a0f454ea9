/*
 * Handles a web page's share request that arrives through the JS bridge. handle checks the
 * arguments for the given share type and then calls handleShareParams, which packs them into a
 * Bundle and opens a share-choice, forwarding or contact-picker screen. For card shares, handle
 * first resolves the notifyTo and onlyTo targets and creates the card on the server through
 * createCardData. It then writes the card id, bind data, create time and resolved id arrays back
 * into the same argument JSON under _android_local_card_ keys, and handleShareParams reads those
 * keys to build the card object it sends as thumbUrl. Network calls use executeSync on the calling
 * thread, while the loading dialog and toast are posted with runOnUiThread.
 */
package com.galvonex.web.bridge.operation.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeInterceptCode;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetUserByJobNoRequest;
import com.ocrm.im.R;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.personselected.compensate.OidToPersonsRequest;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.BitmapUtil;
import com.galvonex.utils.JSONUtils;
import com.galvonex.utils.OpenIdToPersonIdBuilder;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.operation.BaseOperation;
import com.galvonex.web.ui.WebParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享
 */
public class MtpShareOperation extends BaseOperation {

    /**
     * @param appId               应用id
     * @param outTrackId          外部追踪id
     * @param baseState           cardTemplateId，cardData
     * @param personState         按用户生成的cardData
     */
    private static SendCardRequiredData createCardData(@NonNull String appId, @NonNull String outTrackId, @NonNull JSONObject baseState, @Nullable JSONArray personState, @Nullable Object notifyTo, @Nullable Object onlyTo) {
        // Resolves notifyTo, then onlyTo, and stops at the first failure, so the card request is
        // only sent once both have resolved; on failure the result carries success=false and the
        // lookup's error text. A null target leaves its two id arrays null.
        SendCardRequiredData sendCardRequiredData = new SendCardRequiredData();
        if (notifyTo != null) {
            Response<List<JSONArray>> notifyResponse = resolveCardTargets(notifyTo);
            if (!notifyResponse.isSuccess()) {
                sendCardRequiredData.success = false;
                sendCardRequiredData.errorMessage = notifyResponse.getError().getErrorMessage();
                return sendCardRequiredData;
            }
            // Index 0 of the resolved list is the person id array and index 1 is the ext id array,
            // in the order that resolveCardTargets and resolveUserIds build them.
            sendCardRequiredData.notifyToPersonIds = notifyResponse.getResult().get(0);
            sendCardRequiredData.notifyToExtIds = notifyResponse.getResult().get(1);
        }
        if (onlyTo != null) {
            Response<List<JSONArray>> onlyResponse = resolveCardTargets(onlyTo);
            if (!onlyResponse.isSuccess()) {
                sendCardRequiredData.success = false;
                sendCardRequiredData.errorMessage = onlyResponse.getError().getErrorMessage();
                return sendCardRequiredData;
            }
            sendCardRequiredData.onlyToPersonIds = onlyResponse.getResult().get(0);
            sendCardRequiredData.onlyToExtIds = onlyResponse.getResult().get(1);
        }
        JSONRequest jsonRequest = buildCardRequest(appId, outTrackId, baseState, personState);
        // Blocks the calling thread until the putCardMsg reply arrives; handle shows the loading
        // dialog around this call for that reason.
        Response<String> cardResponse = NetManager.getInstance().executeSync(jsonRequest);
        boolean success = cardResponse.isSuccess();
        String errorMessage = "";
        String cardId = null;
        String bindData = null;
        long createTime = 0L;
        if (success) {
            // If the body does not parse to an object, cardId and bindData stay null and the
            // emptiness check below turns the result into a failure.
            JSONObject json = JSONUtils.parseObject(cardResponse.getResult());
            if (json != null) {
                cardId = json.optString("cardId");
                createTime = json.optLong("createTime");
                final JSONObject baseInfo = json.optJSONObject("baseInfo");
                if (baseInfo != null) {
                    bindData = baseInfo.optString("bindData");
                }
            }
            // A successful network reply still counts as a failure unless it holds a non-empty
            // cardId and a non-empty baseInfo.bindData. For example, {"cardId":"c1","baseInfo":{}}
            // gives bindData "" through optString, so the generate-card-failed text is reported.
            success = !TextUtils.isEmpty(cardId) && !TextUtils.isEmpty(bindData);
            if (!success) {
                errorMessage = AndroidUtils.getStringRes(R.string.error_generate_card_failed);
            }
        } else {
            // On a network failure the error text comes from the response's error object, and
            // cardId, bindData and createTime keep their null and 0 starting values.
            errorMessage = cardResponse.getError().getErrorMessage();
        }
        // Every field is copied even on failure; handle reads only success and errorMessage in
        // that case.
        sendCardRequiredData.success = success;
        sendCardRequiredData.errorMessage = errorMessage;
        sendCardRequiredData.cardId = cardId;
        sendCardRequiredData.bindData = bindData;
        sendCardRequiredData.createTime = createTime;
        return sendCardRequiredData;
    }

    private void showErrorToast(final SendCardRequiredData sendCardRequiredData) {
        // handle posts this through runOnUiThread, because it runs after the blocking card request
        // on the calling thread.
        Toast.makeText(activity.getApplicationContext(), sendCardRequiredData.errorMessage, Toast.LENGTH_SHORT).show();
    }

    private void showLoading() {
        // Shows the shared LoadingDialog singleton over the current activity; handle pairs it with
        // hideLoading around createCardData.
        LoadingDialog.getInstance().showLoading(activity, null, true, false);
    }

    private static void hideLoading() {
        // Static so handle can pass it as the method reference MtpShareOperation::hideLoading; it
        // dismisses whatever the singleton is showing.
        LoadingDialog.getInstance().dismissLoading();
    }

    /**
     * @return 根据notifyTo或者onlyTo的toUserIdList与userType解析出的personId列表和扩展id列表
     */
    private static Response<List<JSONArray>> resolveCardTargets(Object targets) {
        // Only a JSONObject with a non-empty toUserIdList is resolved, through resolveUserIds and
        // its userType, which is 0 when absent. Any other value, such as an array or a string, and
        // an object with an empty or missing list, gives success with two empty arrays, so the
        // card simply has no targets of that kind.
        Response<List<JSONArray>> response;
        if (targets instanceof JSONObject) {
            JSONObject usersObj = (JSONObject) targets;
            JSONArray userIdList = usersObj.optJSONArray("toUserIdList");
            if (userIdList != null && userIdList.length() > 0) {
                response = resolveUserIds(userIdList, usersObj.optInt("userType"));
            } else {
                JSONArray cardIds = new JSONArray();
                JSONArray ids = new JSONArray();
                response = Response.success(Arrays.asList(ids, cardIds));
            }
        } else {
            JSONArray cardIds = new JSONArray();
            JSONArray ids = new JSONArray();
            response = Response.success(Arrays.asList(ids, cardIds));
        }
        return response;
    }

    private static Response<List<JSONArray>> resolveUserIds(final JSONArray userIdList, final int userType) {
        Response<List<JSONArray>> response;
        // userType 0 reads the list as open ids and sends them in one lookup, joined by
        // StringUtils.jsonArrayToString. userType 1 reads them as job numbers. Any other value
        // fails with the wrong-usertype text and makes no request.
        if (userType == 0) {
            final String oids = StringUtils.jsonArrayToString(userIdList);
            // An empty joined string fails with the wrong-oid text before any request is made.
            if (TextUtils.isEmpty(oids)) {
                response = Response.error(new NetworkException(AndroidUtils.getStringRes(R.string.error_wrong_oid)));
            } else {
                OidToPersonsRequest request = new OidToPersonsRequest(null);
                request.setParams(oids);
                Response<List<PersonDetail>> personDetailResponse = NetManager.getInstance().executeSync(request);
                if (personDetailResponse.isSuccess()) {
                    final JSONArray ids = new JSONArray();
                    final JSONArray cardIds = new JSONArray();
                    if (personDetailResponse.getResult() != null) {
                        for (PersonDetail personDetail : personDetailResponse.getResult()) {
                            if (personDetail != null) {
                                // Each person found adds its id to the first array and its
                                // wbUserId plus the _ext suffix to the second; for example,
                                // wbUserId "u9" gives "u9_ext". Null entries are skipped and
                                // repeats are kept.
                                ids.put(personDetail.id);
                                cardIds.put(personDetail.wbUserId + "_ext");
                            }
                        }
                    }
                    response = Response.success(Arrays.asList(ids, cardIds));
                } else {
                    response = Response.error(personDetailResponse.getError());
                }
            }
        } else if (userType == 1) {
            GetUserByJobNoRequest request = new GetUserByJobNoRequest(userIdList, null);
            Response<List<PersonDetail>> personDetailResponse = NetManager.getInstance().executeSync(request);
            if (personDetailResponse.isSuccess()) {
                final JSONArray ids = new JSONArray();
                // Here the ext ids pass through a HashSet, so repeats collapse and the order of
                // the resulting array follows the set, not the lookup order.
                final Set<String> cardIdSet = new HashSet<>();
                if (personDetailResponse.getResult() != null) {
                    for (PersonDetail personDetail : personDetailResponse.getResult()) {

                        cardIdSet.add(personDetail.wbUserId + "_ext");
                        // Only people whose eid equals the current user's open_eid go into the
                        // person id array, while every returned person adds an ext id. For
                        // example, two results with eids A and B, when open_eid is A, give one
                        // person id and two ext ids.
                        if (TextUtils.equals(personDetail.eid, Me.get().open_eid)) {
                            ids.put(personDetail.id);
                        }
                    }
                }
                response = Response.success(Arrays.asList(ids, new JSONArray(cardIdSet)));
            } else {
                response = Response.error(personDetailResponse.getError());
            }
        } else {
            response = Response.error(new NetworkException(AndroidUtils.getStringRes(R.string.error_wrong_usertype)));
        }
        return response;
    }

    /**
     * 请求路径：cardmsg/putCardMsg
     */
    private static JSONRequest buildCardRequest(@NonNull String appId, @NonNull String outTrackId, @NonNull final JSONObject baseState, @Nullable final JSONArray personState) {
        // Builds the putCardMsg body. It holds appId and outTrackId, plus baseInfo with templateId
        // and dataContent renamed from cardTemplateId and cardData. personInfoList is added only
        // when personState has at least one element.
        JSONObject payload = new JSONObject();
        try {
            payload.put("appId", appId);
            payload.put("outTrackId", outTrackId);
            JSONObject baseInfo = new JSONObject();
            baseInfo.put("templateId", baseState.optString("cardTemplateId"));
            baseInfo.put("dataContent", baseState.optString("cardData"));
            payload.put("baseInfo", baseInfo);
            if (personState != null && personState.length() > 0) {
                JSONArray personInfoArray = new JSONArray();
                for (int i = 0; i < personState.length(); i++) {
                    JSONObject item = personState.optJSONObject(i);
                    if (item != null) {
                        // This JSONObject constructor copies only the named keys that exist in the
                        // item, so an entry keeps just the toUserIdList, eid and userType it
                        // actually had before the renamed template and data fields are added.
                        JSONObject personInfo = new JSONObject(item, new String[]{"toUserIdList", "eid", "userType"});
                        personInfo.put("templateId", item.optString("cardTemplateId"));
                        personInfo.put("dataContent", item.optString("cardData"));
                        // An oids array replaces toUserIdList and removes eid and userType. For
                        // example,
                        // {"oids":["o1"],"eid":"e","userType":1,"cardTemplateId":"t","cardData":"{}"}
                        // becomes {"toUserIdList":["o1"],"templateId":"t","dataContent":"{}"}.
                        if (item.optJSONArray("oids") != null) {
                            personInfo.put("toUserIdList", item.optJSONArray("oids"));
                            personInfo.remove("eid");
                            personInfo.remove("userType");
                        }
                        personInfoArray.put(personInfo);
                    }
                }
                payload.put("personInfoList", personInfoArray);
            }
        } catch (JSONException ignored) {
        }
        // The body is sent as a JSON string to the relative path cardmsg/putCardMsg.
        return new JSONRequest("cardmsg/putCardMsg", payload.toString(), null);
    }

    private void launchShareChooser(final Activity activity, final Bundle extras) {
        // Used only from the open-id callback when no groupId was given. It opens
        // DialogShareChoiceActivity with the collected extras and request code 1, using a fade
        // transition.
        final Intent intent = new Intent();
        intent.putExtras(extras);
        intent.setClass(activity, DialogShareChoiceActivity.class);
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private static boolean isSupportedShareType(String shareType) {
        // handle rejects any share type outside this set with the share-type error text before
        // handleShareParams runs.
        return ShareConstants.ShareTypes.NEWS.value().equals(shareType)
                || ShareConstants.ShareTypes.IMAGE.value().equals(shareType)
                || ShareConstants.ShareTypes.LIGHT_APP.value().equals(shareType)
                || ShareConstants.ShareTypes.MEET.value().equals(shareType)
                || ShareConstants.ShareTypes.REDPACKET.value().equals(shareType)
                || ShareConstants.ShareTypes.MINIPROGRAM.value().equals(shareType)
                || ShareConstants.ShareTypes.CARD.value().equals(shareType)
                || ShareConstants.ShareTypes.TEXT.value().equals(shareType);
    }

    /**
     * Reads the arguments, including the card keys that handle may have added, into a Bundle and
     * chooses the screen to open. With no selected array, or with a groupId, it goes to share
     * choice or forwarding; otherwise it opens the contact picker with white and black lists. When
     * jobNo holds an open id, it first converts that id to a person id asynchronously and opens
     * the screen from the callback.
     */
    private void handleShareParams() throws Exception {
        JSONObject json = model.getArgs();
        if (json == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, "", "", new JSONObject(), true);
            return;
        }

        final String personIds = json.optString("personIds");
        final JSONArray ignore = json.optJSONArray("ignore");
        final JSONArray selected = json.optJSONArray("selected");
        final String theme = json.optString("theme");

        // A JSON boolean true is read by optString as "true". Only that exact text later turns
        // isShowMessage on, so "1" or "TRUE" end up false.
        final String isShowMessage = json.optString("isShowMessage", "true");
        final String text = json.optString("text");
        final String imageData = json.optString("imageData", "");
        final String groupId = json.optString("groupId");
        String lightAppId = json.optString("lightAppId");
        // Both lightAppId and appId fall back to the web view model's getAppId4 when the page
        // leaves them empty.
        if (TextUtils.isEmpty(lightAppId)) {
            lightAppId = webJSCallHandler.getWebContext().getViewModel().getAppId4();
        }

        String shareType = json.optString("shareType");
        String appId = json.optString("appId");
        if (TextUtils.isEmpty(appId)) {
            appId = webJSCallHandler.getWebContext().getViewModel().getAppId4();
        }
        String appName = json.optString("appName");
        String title = json.optString("title");
        String content = json.optString("content");
        String thumbData = json.optString("thumbData");
        if (!TextUtils.isEmpty(thumbData)) {
            // This decode only rejects malformed base64 with the picture error; the value passed
            // on is the compressed form returned by BitmapUtil.
            try {
                Base64.decodeToBytes(thumbData);
            } catch (Throwable e) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, AndroidUtils.getStringRes(R.string.impress_pic_error), "", new JSONObject(), true);
                return;
            }
            thumbData = BitmapUtil.compressBase64Image(thumbData);
        }
        String mobileMode = json.optString("mobileMode");
        String thumbUrl = json.optString("thumbUrl");
        // For cards, the values that handle stored under the _android_local_card_ keys are packed
        // into one JSON object, and that object's text replaces any thumbUrl argument in the extra
        // of the same name.
        if (ShareConstants.ShareTypes.CARD.value().equals(shareType)) {
            JSONObject card = new JSONObject();
            card.put("cardId", json.optString("_android_local_card_id"));
            card.put("cardJson", json.optString("_android_local_card_json"));
            card.put("createTime", json.optLong("_android_local_card_createTime"));
            // optJSONArray returns null for a missing key, and putting null into a JSONObject
            // removes the key, so targets that were never given are absent from the card object.
            card.put("onlyTo", json.optJSONArray("_android_local_card_onlyToPersonIds"));
            card.put("onlyToExt", json.optJSONArray("_android_local_card_onlyToExtIds"));
            card.put("notifyTo", json.optJSONArray("_android_local_card_notifyToPersonIds"));
            card.put("notifyToExt", json.optJSONArray("_android_local_card_notifyToExtIds"));

            // notifyToAll defaults to false and forwardControl to 0 when the page omits them;
            // outTrackId is passed through as given.
            card.put("notifyToAll", json.optBoolean("notifyToAll"));
            card.put("forwardControl", json.optInt("forwardControl", 0));
            card.put("outTrackId", json.optString("outTrackId"));
            // A missing title becomes the English interactive-card text in brackets. An i18n
            // object holding the bracketed Chinese text under zh is also written into the
            // arguments, replacing any i18n the page sent, so buildI18nTitles then finds at least
            // that one title.
            if (TextUtils.isEmpty(title)) {
                final String interactiveCardMsg = AndroidUtils.getLocalizedText(Locale.ENGLISH, R.string.interactive_card_msg);
                title = "[" + interactiveCardMsg + "]";
                final JSONObject i18nTitle = new JSONObject();
                i18nTitle.put("title", "[" + AndroidUtils.getLocalizedText(Locale.CHINESE, R.string.interactive_card_msg) + "]");
                final JSONObject i18n = new JSONObject();
                i18n.put("zh", i18nTitle);
                json.put("i18n", i18n);
            }
            // contentBundle maps language keys to titles, plus a default. When it has a non-empty
            // entry for the app's current language code, that entry becomes the displayed title;
            // for example, {zh:"[..]", default:"[..]"} with language zh uses the zh title.
            final JSONObject contentBundle = buildI18nTitles(json, title);
            if (contentBundle != null) {
                card.put("contentBundle", contentBundle);
                final String lang = AppLanguageManager.getLanguageCode();
                if (!"".equals(contentBundle.optString(lang))) {
                    title = contentBundle.optString(lang);
                }
            }
            thumbUrl = card.toString();
        }
        String webpageUrl = json.optString("webpageUrl");
        String cellContent = json.optString("cellContent");
        String sharedObject = json.optString("sharedObject");
        String callbackUrl = json.optString("callbackUrl");

        // 是否需要未读监测，默认需要
        String unreadMonitor = json.optString("unreadMonitor", "1");
        if (ShareConstants.ShareTypes.CARD.value().equals(shareType)) {
            unreadMonitor = json.optString("unreadMonitor", "0");
        }

        // toChat is true whenever the argument is present as a non-empty string, whatever its
        // text.
        boolean toChat = !TextUtils.isEmpty(json.optString("toChat", ""));

        // 红包相关
        String redpkgExtType = null;
        // -1 marks customStyle as not given, so it is only put into the extras after params
        // supplies it. Once a params object exists, optInt gives 0 for a missing customStyle, and
        // 0 is then put.
        int customStyle = -1;

        String primaryContent = null;
        String contentUrl = null;
        String groupId1 = null;
        String personId = null;
        String groupClass = null;
        String openId = null;
        String redpkgTemplateId = null;
        ArrayList<ExclusiveRedPacketPerson> users = new ArrayList<>();
        boolean isShowExt = json.optBoolean("isShowExt", true);
        // If params is present but not a JSON object, the first getJSONObject throws, so every
        // field read from it stays null and users stays empty.
        boolean getOidFromParams = json.has("params");
        if(getOidFromParams){
            try {
                groupId1 = json.getJSONObject("params").optString("groupId");
                groupClass = json.getJSONObject("params").optString("groupClass");
                personId = json.getJSONObject("params").optString("personId");
                openId = json.getJSONObject("params").optString("openId");
                JSONArray userArray = json.getJSONObject("params").optJSONArray("users");

                if (userArray != null && userArray.length() > 0) {
                    // An element that is not an object makes getJSONObject throw. People added
                    // before it are kept, and the red packet fields read after this loop stay
                    // null.
                    for (int i = 0; i < userArray.length(); i++) {
                        ExclusiveRedPacketPerson person = new ExclusiveRedPacketPerson();
                        person.avatarUrl = userArray.getJSONObject(i).optString("avatarUrl");
                        person.wbUseId = userArray.getJSONObject(i).optString("wbUseId");
                        person.name = userArray.getJSONObject(i).optString("name");
                        users.add(person);
                    }
                }

                redpkgExtType = json.getJSONObject("params").optString("redpkgExtType");

                // redpkgTemplateId stays null unless the key exists, and it is only added to the
                // extras when non-empty.
                if (json.getJSONObject("params").has("redpkgTemplateId")) {
                    redpkgTemplateId = json.getJSONObject("params").optString("redpkgTemplateId");
                }
                customStyle = json.getJSONObject("params").optInt("customStyle");
                primaryContent = json.getJSONObject("params").optString("primaryContent");
                contentUrl = json.getJSONObject("params").optString("contentUrl");
            } catch (JSONException e) {
                // 解析失败时保留已读取的字段
            }
        }

        // userType decides how userId, selected and ignore are read: 0 as open ids, 1 as job
        // numbers mapped to oids, and 2 as user ids compared with Me.getUserId.
        int userType = json.optInt("userType");
        String jobNo;
        // jobNo ends up as the open id to convert. With no groupId and a non-empty userId, it is
        // that userId as given for userType 0, 2 or any other value, or the oid found for it as a
        // job number when userType is 1. In every other case it is the params openId, which may be
        // null.
        if (TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(jobNo = json.optString("userId"))) {
            if (userType == 1) {
                final JSONArray ids = new JSONArray();
                ids.put(jobNo);
                final GetUserByJobNoRequest request = new GetUserByJobNoRequest(ids, null);
                Response<List<PersonDetail>> jobNoResponse = NetManager.getInstance().executeSync(request);
                // A failed lookup or an empty result aborts with the js_bridge_3 text and opens
                // nothing.
                if (jobNoResponse.isSuccess() && !jobNoResponse.getResult().isEmpty()) {
                    jobNo = jobNoResponse.getResult().get(0).oid;
                } else {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, AndroidUtils.getStringRes(R.string.js_bridge_3), "", new JSONObject(), true);
                    return;
                }
            }
        } else {
            jobNo = openId;
        }

        final Bundle extras = new Bundle();
        extras.putString("shareType", shareType);
        extras.putString("appId", appId);
        extras.putString("appName", appName);
        extras.putString("title", title);
        extras.putString("content", content);
        extras.putString("thumbData", thumbData);
        extras.putString("webpageUrl", webpageUrl);
        extras.putString("cellContent", cellContent);
        extras.putString("sharedObject", sharedObject);
        extras.putString("callbackUrl", callbackUrl);
        extras.putString("lightAppId", lightAppId);
        extras.putBoolean("toChat", toChat);
        extras.putString("thumbUrl", thumbUrl);
        extras.putString("groupId", groupId);

        final boolean showMessageResult = "true".equals(isShowMessage);
        extras.putBoolean("isShowMessage", showMessageResult);
        extras.putString("text", text);

        // Base64 text longer than 128 * 1024 = 131072 characters is decoded and written to a .jpg
        // file in the logo cache directory. The file path is passed as imageDataFile and imageData
        // is emptied. Shorter text is checked and passed inline.
        if (imageData.length() > 128 * 1024) {
            byte[] bytes;
            try {
                bytes = Base64.decodeToBytes(imageData);
            } catch (Throwable e) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, AndroidUtils.getStringRes(R.string.impress_pic_error), "", new JSONObject(), true);
                return;
            }

            final String md5 = EncryptUtils.md5(imageData);
            // The name joins the MD5 of the base64 text with SystemClock.currentThreadTimeMillis,
            // which is the current thread's CPU time in milliseconds; an existing file with that
            // name is reused and not rewritten.
            final String fileName = md5 + SystemClock.currentThreadTimeMillis();
            final File file = new File(ImageUitls.Cache.logoDir + fileName + ".jpg");
            if (!file.exists()) {
                FileUtils.writeByteArrayToFile(file, bytes);
            }

            extras.putString("imageDataFile", file.getAbsolutePath());
            extras.putString("imageData", "");
        } else {
            // Only the image share type requires imageData; other types continue with whatever
            // value they have.
            if (ShareConstants.ShareTypes.IMAGE.value().equals(shareType) && TextUtils.isEmpty(imageData)) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, AndroidUtils.getStringRes(R.string.return_result_image_null), "", new JSONObject(), true);
                return;
            }

            try {
                // This decode is only a validity check; the original base64 text is what goes into
                // the extras.
                Base64.decodeToBytes(imageData);
            } catch (Throwable e) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, AndroidUtils.getStringRes(R.string.impress_pic_error), "", new JSONObject(), true);
                return;
            }

            extras.putString("imageData", imageData);
        }
        extras.putString("theme", theme);
        extras.putString("unreadMonitor", unreadMonitor);

        // A params groupId takes precedence, so selectedPersonId is only set here when there is no
        // group. The open-id callbacks below may still overwrite selectedPersonId later.
        if (!VerifyTools.isBlank(groupId1)) {
            extras.putString("selectedGroupId", groupId1);
        } else if (!VerifyTools.isBlank(personId)) {
            extras.putString("selectedPersonId", personId);
        }

        // mobileMode is forwarded only for light app shares, and only when the page supplied it.
        if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(shareType) && !TextUtils.isEmpty(mobileMode)) {
            extras.putString("mobileMode", mobileMode);
        }
        extras.putString("groupClass", groupClass);

        // The users list is only put when params supplied at least one entry.
        if (users.size() > 0) {
            extras.putSerializable("users", users);
        }
        if (!StringUtils.isBlank(redpkgExtType))
            extras.putString("redpkgExtType", redpkgExtType);
        if (!TextUtils.isEmpty(redpkgTemplateId)) {
            extras.putString("redpkgTemplateId", redpkgTemplateId);
        }
        if (!TextUtils.isEmpty(primaryContent)) {
            extras.putString("primaryContent", primaryContent);
        }
        if (!TextUtils.isEmpty(contentUrl)) {
            extras.putString("contentUrl", contentUrl);
        }

        if (customStyle != -1) {
            extras.putInt("customStyle", customStyle);
        }

        // isShowExt defaults to true when absent and goes out under the intent_extra_extfriend
        // key.
        extras.putBoolean("intent_extra_extfriend", isShowExt);

        // A groupId selects this branch even when a selected array is also present.
        if (selected == null || !TextUtils.isEmpty(groupId)) {
            // Pre-selects the people listed in personIds that the local cache knows, leaving out
            // the current user.
            final ArrayList<PersonDetail> selectedResults = parsePersonDetails(personIds);
            if (selectedResults != null && selectedResults.size() > 0) {
                extras.putSerializable("selected_person_key", selectedResults);
            }
            extras.putBoolean("is_from_light_app", true);

            // With no open id to convert, a groupId opens share choice for a Group that carries
            // only that id; otherwise ForwardingSelectActivity opens single-top. SUCCESS is sent
            // as soon as the screen is started, not after the user picks.
            if (StringUtils.isEmpty(jobNo)) {
                final Group shareGroup = new Group();
                shareGroup.groupId = groupId;
                if (!TextUtils.isEmpty(groupId)) {
                    ActivityIntentTools.openShareChoiceWithBundle(activity, shareGroup, extras);
                } else {
                    ActivityIntentTools.startActivitySingleTop(activity, ForwardingSelectActivity.class, extras);
                }
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, "", "", new JSONObject(), true);
                return;
            }

            // When the open id converts, its person id overwrites selectedPersonId. A groupId then
            // still opens share choice for that group; otherwise the share-choice dialog opens
            // through launchShareChooser rather than the forwarding screen.
            final OpenIdToPersonIdBuilder builder = new OpenIdToPersonIdBuilder(activity, new OpenIdToPersonIdBuilder.BuilderCallBack() {
                @Override
                public void onSuccess(String personId) {
                    extras.putString("selectedPersonId", personId);

                    if (!TextUtils.isEmpty(groupId)) {
                        final Group group = new Group();
                        group.groupId = groupId;
                        ActivityIntentTools.openShareChoiceWithBundle(activity, group, extras);
                    } else {
                        launchShareChooser(activity, extras);
                    }

                    webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, "", "", new JSONObject(), true);
                }

                @Override
                public void onFailure(boolean state) {
                    // Only onFailure(true) reports FAILED with the open-id-not-found text; with
                    // false this operation sends the page no callback.
                    if (state) {
                        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(R.string.openid_not_exist), "", new JSONObject(), true);
                    }
                }
            });

            // Conversion runs through the builder's callback, so this method returns right away
            // and the screen opens later from onSuccess.
            builder.convertToPersonId(jobNo);
            return;
        } else {
            // These lists restrict which contacts the picker offers (whitelist) and which it
            // excludes (blacklist), keyed by the same userType reading as userId.
            final ArrayList<String> whitelist = new ArrayList<>();
            final ArrayList<String> blacklist = new ArrayList<>();

            // 设置白名单
            switch (userType) {
                case 0: {
                    for (int i = 0; i < selected.length(); i++) {
                        final String oid = selected.optString(i);
                        // Empty entries and the current user's own oId are left out of the
                        // whitelist.
                        if (!StringUtils.isEmpty(oid) && !Me.get().oId.equals(oid)) {
                            whitelist.add(oid);
                        }
                    }
                }
                break;
                case 1: {
                    final JSONArray ids = new JSONArray();
                    for (int i = 0; i < selected.length(); i++) {
                        final String jobNo1 = selected.optString(i);
                        // Entries equal to the current user's oId are skipped. The remaining job
                        // numbers go into one lookup, and the returned oids form the whitelist.
                        if (!StringUtils.isEmpty(jobNo1) && !Me.get().oId.equals(jobNo1)) {
                            ids.put(jobNo1);
                        }
                    }

                    // If every entry was filtered out, no request is made and the whitelist stays
                    // empty. A failed or empty reply aborts with the js_bridge_3 text.
                    if (ids.length() > 0) {
                        final GetUserByJobNoRequest userRequst = new GetUserByJobNoRequest(ids, null);
                        Response<List<PersonDetail>> userResponse = NetManager.getInstance().executeSync(userRequst);
                        if (userResponse.isSuccess() && !userResponse.getResult().isEmpty()) {
                            for (int j = 0; j < userResponse.getResult().size(); j++) {
                                whitelist.add(userResponse.getResult().get(j).oid);
                            }
                        } else {
                            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, AndroidUtils.getStringRes(R.string.js_bridge_3), "", new JSONObject(), true);
                            return;
                        }
                    }
                }
                break;
                case 2: {
                    for (int i = 0; i < selected.length(); i++) {
                        final String userId = selected.optString(i);
                        // For userType 2 the current user is recognised by Me.getUserId instead of
                        // oId.
                        if (!StringUtils.isEmpty(userId) && !Me.get().getUserId().equals(userId)) {
                            whitelist.add(userId);
                        }
                    }
                }
                // The switch has no default, so any other userType leaves the whitelist empty.
                break;
            }

            // The whitelist extra is only put when at least one id survived the filtering.
            if (!whitelist.isEmpty()) {
                extras.putStringArrayList("extra_whitelist_lightapp", whitelist);
            }

            // 设置黑名单
            if (ignore != null) {
                // Entries for types 0 and 2 are taken as given apart from empties, and the current
                // user is not excluded here; type 1 is mapped to oids as in the whitelist.
                switch (userType) {
                    case 0:
                    case 2: {
                        for (int i = 0; i < ignore.length(); i++) {
                            final String oid = ignore.optString(i);
                            if (!StringUtils.isEmpty(oid)) {
                                blacklist.add(oid);
                            }
                        }
                    }
                    break;
                    case 1: {
                        final JSONArray ids = new JSONArray();
                        for (int i = 0; i < ignore.length(); i++) {
                            final String jobNo2 = ignore.optString(i);
                            if (!StringUtils.isEmpty(jobNo2)) {
                                ids.put(jobNo2);
                            }
                        }

                        // As with the whitelist, a failed or empty job-number lookup aborts with
                        // the js_bridge_3 text before any screen opens.
                        if (ids.length() > 0) {
                            final GetUserByJobNoRequest userRequst = new GetUserByJobNoRequest(ids, null);
                            Response<List<PersonDetail>> userResponse = NetManager.getInstance().executeSync(userRequst);
                            if (userResponse.isSuccess() && !userResponse.getResult().isEmpty()) {
                                for (int j = 0; j < userResponse.getResult().size(); j++) {
                                    blacklist.add(userResponse.getResult().get(j).oid);
                                }
                            } else {
                                webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, AndroidUtils.getStringRes(R.string.js_bridge_3), "", new JSONObject(), true);
                                return;
                            }
                        }
                    }
                    break;
                }

                if (!blacklist.isEmpty()) {
                    extras.putStringArrayList("extra_blacklist_lightapp", blacklist);
                }
            }

            // Without an open id, PersonContactsSelectActivity opens single-top right away and
            // SUCCESS follows immediately.
            if (StringUtils.isEmpty(jobNo)) {
                ActivityIntentTools.startActivitySingleTop(activity, PersonContactsSelectActivity.class, extras);
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, "", "", new JSONObject(), true);
                return;
            }

            // After conversion the contact picker opens with the person id as selectedPersonId; as
            // above, onFailure(false) sends nothing.
            final OpenIdToPersonIdBuilder builder = new OpenIdToPersonIdBuilder(activity, new OpenIdToPersonIdBuilder.BuilderCallBack() {
                @Override
                public void onSuccess(String personId) {
                    extras.putString("selectedPersonId", personId);
                    ActivityIntentTools.startActivitySingleTop(activity, PersonContactsSelectActivity.class, extras);
                    webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, "", "", new JSONObject(), true);
                }

                @Override
                public void onFailure(boolean state) {
                    if (state) {
                        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(R.string.openid_not_exist), "", new JSONObject(), true);
                    }
                }
            });

            builder.convertToPersonId(jobNo);
            return;
        }
    }

    private static JSONObject buildI18nTitles(JSONObject json, String defTitle) {
        // Collects every i18n entry whose title is non-empty under its language key, then adds
        // default=defTitle only if at least one was found. For example,
        // {zh:{title:"A"},en:{title:""}} with defTitle "B" gives {zh:"A",default:"B"}.
        final JSONObject content = new JSONObject();
        final JSONObject i18n = json.optJSONObject("i18n");
        if (i18n != null) {
            final Iterator<String> iterator = i18n.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                final JSONObject option = i18n.optJSONObject(key);
                if (option != null && !"".equals(option.optString("title"))) {
                    JSONUtils.putSafely(content, key, option.optString("title"));
                }
            }
            if (content.length() > 0) {
                JSONUtils.putSafely(content, "default", defTitle);
            }
        }

        // Returns null when i18n is absent, is not an object, or holds no usable title, so callers
        // skip contentBundle entirely.
        if (content.length() <= 0) {
            return null;
        }
        return content;
    }

    private ArrayList<PersonDetail> parsePersonDetails(String personIds) {
        final ArrayList<PersonDetail> selectedResults;
        // An empty personIds returns null, while ids that yield no cached person return an empty
        // list. handleShareParams treats both the same way.
        if (!StringUtils.isEmpty(personIds)) {
            selectedResults = new ArrayList<>();
            // Any '[' makes the text parse as a JSON array; if parsing fails, the exception is
            // swallowed and the people added so far are returned.
            if (personIds.contains("[")) {
                try {
                    final JSONArray personIdArray = new JSONArray(personIds);
                    PersonDetail person;
                    String personId;
                    if (personIdArray.length() > 0) {
                        for (int i = 0; i < personIdArray.length(); i++) {
                            personId = personIdArray.optString(i);
                            if (StringUtils.isEmpty(personId)) {
                                continue;
                            }

                            // Only people already in the local Cache are returned; the current
                            // user is left out through Me.isCurrentMe.
                            person = Cache.getPersonDetailByPersonId(personId);

                            if (person != null && !Me.get().isCurrentMe(personId)) {
                                selectedResults.add(person);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            } else if (personIds.indexOf(",") != -1) {
                // Text without a bracket but with a comma is split on commas, and each piece is
                // looked up as given.
                String[] personIdArray = personIds.split(",");
                PersonDetail person;
                for (String personId : personIdArray) {
                    person = Cache.getPersonDetailByPersonId(personId);
                    if (person != null && !Me.get().isCurrentMe(personId)) {
                        selectedResults.add(person);
                    }
                }
            } else {
                // Any other non-empty text is taken as a single person id.
                PersonDetail person = Cache.getPersonDetailByPersonId(personIds);
                if (person != null && !Me.get().isCurrentMe(personIds)) {
                    selectedResults.add(person);
                }
            }
        } else {
            selectedResults = null;
        }
        return selectedResults;
    }

    /**
     * 生成卡片的结果
     */
    private static class SendCardRequiredData {
        /**
         * Starts as true, so a result counts as successful until a failed target lookup or card
         * request sets it false.
         */
        boolean success = true;
        String errorMessage;
        String cardId;
        String bindData;
        long createTime;
        /**
         * These arrays stay null when the matching notifyTo or onlyTo was not given. handle then
         * puts null under the _android_local_card_ keys, which removes them.
         */
        JSONArray notifyToPersonIds;
        JSONArray notifyToExtIds;
        JSONArray onlyToPersonIds;
        JSONArray onlyToExtIds;
    }

    /**
     * Rejects null arguments, and the installs that AppPackageNameUtils.isAnyLbs matches, with
     * NOT_SUPPORTED. It then checks groupId, validates the fields for the share type, creates the
     * card for card shares, and calls handleShareParams. Any exception from either stage becomes a
     * FAILED callback with no message.
     */
    @Override
    public void handle() {
        try {
            final JSONObject json = model.getArgs();
            if (AppPackageNameUtils.isAnyLbs(activity) || json == null) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.NOT_SUPPORTED, "", "", new JSONObject(), true);
                return;
            }

            String groupId = json.optString("groupId");
            if (!TextUtils.isEmpty(groupId)) {
                // A groupId must name a group present in the local cache; otherwise the call fails
                // with the no-group text before the share type is checked.
                Group group = Cache.loadGroupById(groupId);
                if (group == null) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, AndroidUtils.getStringRes(R.string.group_robot_error_no_group), "", new JSONObject(), true);
                    return;
                }
            }

            final String shareType = json.optString("shareType");
            if (!isSupportedShareType(shareType)) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, AndroidUtils.getStringRes(R.string.share_type_error_tips), "", new JSONObject(), true);
                return;
            }
            // Light app shares need appId or lightAppId, appName, thumbData or thumbUrl,
            // webpageUrl, cellContent and title, checked in that order. The first missing one is
            // named in the error, for example "appName " followed by the js_bridge_23 text.
            if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(shareType)) {
                final String appId = json.optString("appId");
                final String lightAppId = json.optString("lightAppId");
                if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(lightAppId)) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, "appId/lightAppId " + AndroidUtils.getStringRes(R.string.js_bridge_23), "", new JSONObject(), true);
                    return;
                }

                if (TextUtils.isEmpty(json.optString("appName"))) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, "appName " + AndroidUtils.getStringRes(R.string.js_bridge_23), "", new JSONObject(), true);
                    return;
                }

                final String thumbData = json.optString("thumbData");
                final String thumbUrl = json.optString("thumbUrl");
                if (TextUtils.isEmpty(thumbData) && TextUtils.isEmpty(thumbUrl)) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, "thumbData/thumbUrl " + AndroidUtils.getStringRes(R.string.js_bridge_23), "", new JSONObject(), true);
                    return;
                }

                final String webpageUrl = json.optString("webpageUrl");
                if (TextUtils.isEmpty(webpageUrl)) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, "webpageUrl " + AndroidUtils.getStringRes(R.string.js_bridge_23), "", new JSONObject(), true);
                    return;
                }

                final String cellContent = json.optString("cellContent");
                if (TextUtils.isEmpty(cellContent)) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, "cellContent " + AndroidUtils.getStringRes(R.string.js_bridge_23), "", new JSONObject(), true);
                    return;
                }
                if (TextUtils.isEmpty(json.optString("title"))) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, "title " + AndroidUtils.getStringRes(R.string.js_bridge_23), "", new JSONObject(), true);
                    return;
                }
                final String appId1 = appId;
                // This fixed app id shares webpageUrl as a file link with cellContent as its text
                // and returns without a bridge callback.
                if ("100097".equals(appId1)) {
                    final KdFileInfo fileInfo = new KdFileInfo();
                    fileInfo.setDownloadUrl(webpageUrl);
                    ActivityIntentTools.shareFileLink(activity, fileInfo, cellContent, false, false);
                    return;
                }
                // For the reserved service id, msgData.params.desc is searched for an entry whose
                // source starts with shimo. A match forwards the whole msgData with that desc and
                // returns without a callback. No match, or no msgData, falls through to
                // handleShareParams.
                if (MessageConstant.reservedServiceId.equals(appId1)) {
                    final JSONObject msgData = json.optJSONObject("msgData");
                    if (msgData != null) {
                        boolean isShimoMsg = false;
                        final JSONObject data = msgData.optJSONObject("params");
                        if (data != null) {
                            final JSONArray array = data.optJSONArray("desc");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    // getJSONObject throws for a desc element that is not an
                                    // object, and the outer catch turns that into a FAILED
                                    // callback.
                                    final JSONObject obj = array.getJSONObject(i);
                                    final String source = obj.optString("source");
                                    if (!TextUtils.isEmpty(source) && source.startsWith("shimo")) {
                                        isShimoMsg = true;
                                        break;
                                    }
                                }
                            }
                        }

                        if (isShimoMsg) {
                            ActivityIntentTools.forwardJsonContent(activity, msgData, data.optJSONArray("desc"));
                            return;
                        }
                    }
                } else {
                    // For other app ids, the app id is read from webpageUrl's parameters through
                    // WebParams and applyAppIdFromParams; if it equals the same fixed id, the link
                    // is shared as a file link as above.
                    final WebParams params = new WebParams.Builder().setUrlParams(webpageUrl).build();
                    BridgeInterceptCode.applyAppIdFromParams(params);
                    if ("100097".equals(params.getAppId())) {
                        final KdFileInfo fileInfo = new KdFileInfo();
                        fileInfo.setDownloadUrl(webpageUrl);
                        ActivityIntentTools.shareFileLink(activity, fileInfo, cellContent, false, false);
                        return;
                    }
                }
            } else if (ShareConstants.ShareTypes.CARD.value().equals(shareType)) {
                final JSONObject baseState = json.optJSONObject("baseState");
                final String outTrackId = json.optString("outTrackId");
                final String appId = json.optString("appId");
                // Card shares need outTrackId and appId, then baseState.cardTemplateId; a missing
                // baseState fails at that second check because isEmpty(null) is true.
                if (TextUtils.isEmpty(outTrackId) || TextUtils.isEmpty(appId)) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, "outTrackId或appId为空", "", new JSONObject(), true);
                    return;
                }
                if (TextUtils.isEmpty(baseState != null ? baseState.optString("cardTemplateId") : null)) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, "baseState.cardTemplateId为空", "", new JSONObject(), true);
                    return;
                }
                if (baseState != null) {
                    final String cardData = baseState.optString("cardData");
                    try {
                        // cardData must be the text of a JSON object: "{}" passes, while "" or
                        // "[]" throw and are reported as a bad baseState.cardData.
                        new JSONObject(cardData);
                    } catch (Exception e) {
                        webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, "baseState.cardData " + AndroidUtils.getStringRes(R.string.js_bridge_23), "", new JSONObject(), true);
                        return;
                    }
                }
                final JSONArray personState = json.optJSONArray("personState");
                if (personState != null) {
                    // Each object entry of personState gets the same cardData check; entries that
                    // are not objects are skipped here and also left out of the request.
                    for (int i = 0; i < personState.length(); i++) {
                        final JSONObject personStateItem = personState.optJSONObject(i);
                        if (personStateItem != null) {
                            try {
                                new JSONObject(personStateItem.optString("cardData"));
                            } catch (Exception e) {
                                webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, "personState.cardData " + AndroidUtils.getStringRes(R.string.js_bridge_23), "", new JSONObject(), true);
                                return;
                            }
                        }
                    }
                }
                // The loading dialog is posted to the UI thread while createCardData blocks this
                // thread, and it is hidden again whether the result succeeds or fails.
                this.activity.runOnUiThread(this::showLoading);
                final SendCardRequiredData preResult = createCardData(appId, outTrackId, baseState, personState, json.opt("notifyTo"), json.opt("onlyTo"));
                this.activity.runOnUiThread(MtpShareOperation::hideLoading);
                // A card failure both sends FAILED with the error text to the page and shows the
                // same text as a toast.
                if (!preResult.success) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, preResult.errorMessage, "", new JSONObject(), true);
                    this.activity.runOnUiThread(() -> {
                        this.showErrorToast(preResult);
                    });
                    return;
                }
                // The card results are stored in the shared argument object, which is how
                // handleShareParams, reading model.getArgs() again, builds the card payload.
                json.put("_android_local_card_id", preResult.cardId);
                json.put("_android_local_card_json", preResult.bindData);
                json.put("_android_local_card_createTime", preResult.createTime);
                json.put("_android_local_card_notifyToPersonIds", preResult.notifyToPersonIds);
                json.put("_android_local_card_notifyToExtIds", preResult.notifyToExtIds);
                json.put("_android_local_card_onlyToPersonIds", preResult.onlyToPersonIds);
                json.put("_android_local_card_onlyToExtIds", preResult.onlyToExtIds);
            } else {
                // Text shares need non-empty text; the other types in the supported list have no
                // extra check here.
                if (ShareConstants.ShareTypes.TEXT.value().equals(shareType)) {
                    if (TextUtils.isEmpty(json.optString("text"))) {
                        webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, AndroidUtils.getStringRes(R.string.ext_content_cannot_be_empty), "", new JSONObject(), true);
                        return;
                    }
                }
            }
            // Every request that passes validation and is not diverted to a file link or forwarded
            // content reaches handleShareParams, still inside this try.
            handleShareParams();
        } catch (Exception e) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, "", "", new JSONObject(), true);
        }
    }
}
