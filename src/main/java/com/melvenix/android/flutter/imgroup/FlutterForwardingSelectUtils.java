/*
 * Turns Flutter method-channel calls into native Android share and forward screens.
 * forwardLocalFile and forwardShareContent check their arguments and start
 * ForwardingSelectActivity straight from the caller. handleFlutterShare hands the call to RxUtils,
 * which runs handleShareCall. That method checks the arguments for the share type and, for card
 * shares, calls prepareCardData. prepareCardData resolves recipients through resolveNotifyTargets
 * and resolveToUserIds, then posts the card built by buildPutCardRequest. The card results are
 * written back into the same arguments JSONObject, read again further down, and packed with the
 * rest into a Bundle. The Bundle then opens the person picker, a group share, the forwarding
 * selector or the share-choice dialog.
 */
package com.melvenix.android.flutter.imgroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.idlefish.flutterboost.FlutterBoost;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeInterceptCode;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetUserByJobNoRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FileUtils;
import com.ocrm.im.R;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.personselected.compensate.OidToPersonsRequest;
import com.galvonex.core.YzjFoundationConstants;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.BitmapUtil;
import com.galvonex.utils.JSONUtils;
import com.galvonex.utils.OpenIdToPersonIdBuilder;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.TTPermissionUtils;
import com.galvonex.web.ui.WebParams;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发
 */
public class FlutterForwardingSelectUtils {

    /**
     * 打开转发方式选择Dialog
     */
    static void openShareChoiceDialog(Activity activity, final Bundle bundle) {
        // Calls the private launcher. handleShareCall reaches it from the OpenIdToPersonIdBuilder
        // success callback when a user id was resolved but no groupId was given.
        startShareChoiceDialog(activity, bundle);
    }

    /**
     * Builds a language-to-title map from json.i18n: each key whose object has a non-empty "title"
     * is copied, and "default" maps to defaultTitle. For example, i18n
     * {"zh":{"title":"X"},"en":{}} with default "T" gives {"zh":"X","default":"T"}. Returns null
     * when there is no i18n object or no language has a title.
     */
    private static JSONObject buildI18nTitles(@NonNull JSONObject json, @NonNull String defaultTitle) {
        JSONObject ret = new JSONObject();
        JSONObject i18n = json.optJSONObject("i18n");
        if (i18n == null) return null;

        Iterator<String> iterator = i18n.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONObject titleObesct = i18n.optJSONObject(key);
            if (titleObesct != null) {
                // optString gives "" for a missing title, so this one test skips both missing and
                // empty titles.
                if (!"".equals(titleObesct.optString("title"))) {
                    JSONUtils.putSafely(ret, key, titleObesct.optString("title"));
                }
            }
        }
        // "default" is added only after at least one language title, so the size check below
        // returns null exactly when no language contributed a title.
        if (ret.length() > 0) {
            JSONUtils.putSafely(ret, "default", defaultTitle);
        }
        if (ret.length() <= 0) return null;
        return ret;
    }

    /**
     * 解析分享人员
     *
     * @param personIds 人员ID字符串，多个的时候，ID之间逗号分隔
     * @return 人员列表，personIds 为空时返回 null
     */
    private static ArrayList<PersonDetail> parsePersonDetails(String personIds) {
        // Stays null only for blank input; otherwise a list is returned, possibly empty, holding
        // only ids the cache knows and never the current user.
        ArrayList<PersonDetail> personList = null;
        if (!StringUtils.isBlank(personIds)) {
            personList = new ArrayList<>();
            // Any "[" sends the input down the JSON-array path. If the text does not parse, the
            // exception is swallowed and the list comes back empty.
            if (personIds.contains("[")) {
                // personids [ 1,2,3]
                try {
                    JSONArray jsonArray = new JSONArray(personIds);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String id = jsonArray.optString(i);
                            if (!StringUtils.isBlank(id)) {
                                PersonDetail personDetail = Cache
                                        .getPersonDetailByPersonId(id);
                                if (null != personDetail && !Me.get().isCurrentMe(id)) {
                                    personList.add(personDetail);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                }
            } else {
                // Comma-separated form: "p1,p2" is split into "p1" and "p2", and each is looked up
                // in the cache as given.
                if (personIds.indexOf(",") != -1) {
                    String[] list = personIds.split(",");
                    for (String id : list) {
                        PersonDetail personDetail = Cache
                                .getPersonDetailByPersonId(id);
                        if (null != personDetail && !Me.get().isCurrentMe(id)) {
                            personList.add(personDetail);
                        }
                    }
                } else {
                    // No comma and no bracket means the whole string is one person id.
                    PersonDetail personDetail = Cache
                            .getPersonDetailByPersonId(personIds);
                    if (null != personDetail && !Me.get().isCurrentMe(personIds)) {
                        personList.add(personDetail);
                    }
                }
            }
        }

        return personList;
    }

    /**
     * 将通知对象中的user id解析为persion id（包含外部联系人id）
     */
    private static Response<List<JSONArray>> resolveToUserIds(JSONArray userIds, int userType) {
        // Returns a two-element list: index 0 holds person ids and index 1 holds external ids
        // ending in "_ext". userType 0 treats userIds as oids and sends them joined as one string
        // through OidToPersonsRequest. An empty joined string fails before any request is made.
        if (userType == 0) {
            String ids = StringUtils.jsonArrayToString(userIds);
            if (TextUtils.isEmpty(ids)) {
                return Response.error(new NetworkException(FlutterMultiLangModel.getFormattedText("error_wrong_oid", null)));
            } else {
                OidToPersonsRequest request = new OidToPersonsRequest(null);
                request.setParams(ids);
                Response<List<PersonDetail>> response = NetManager.getInstance().executeSync(request);
                if (response.isSuccess()) {
                    JSONArray toPersonIds = new JSONArray();
                    JSONArray toExtIds = new JSONArray();
                    if (response.getResult() != null) {
                        for (PersonDetail person : response.getResult()) {
                            if (person != null) {
                                // Both arrays grow once per non-null person, so index i in each
                                // refers to the same person. For example, person id "p1" with
                                // wbUserId "w1" adds "p1" and "w1_ext".
                                toPersonIds.put(person.id);
                                toExtIds.put(person.wbUserId + "_ext");
                            }
                        }
                    }
                    return Response.success(Arrays.asList(toPersonIds, toExtIds));
                } else {
                    return Response.error(response.getError());
                }
            }
        } else if (userType == 1) {
            // userType 1 treats userIds as job numbers. External ids go into a HashSet, so
            // duplicates collapse and order is not kept. A person id is added only when the
            // person's eid equals the current user's open_eid, so the two arrays can differ in
            // length.
            GetUserByJobNoRequest request = new GetUserByJobNoRequest(userIds, null);
            Response<List<PersonDetail>> response = NetManager.getInstance().executeSync(request);
            if (response.isSuccess()) {
                JSONArray toPersonIds = new JSONArray();
                Set<String> toExtIds = new HashSet<>();
                if (response.getResult() != null) {
                    for (PersonDetail person : response.getResult()) {
                        toExtIds.add(person.wbUserId + "_ext");
                        if (TextUtils.equals(person.eid, Me.get().open_eid)) {
                            toPersonIds.put(person.id);
                        }
                    }
                }
                return Response.success(Arrays.asList(toPersonIds, new JSONArray(toExtIds)));
            } else {
                return Response.error(response.getError());
            }
        } else {
            // Any userType other than 0 or 1 fails with the error_wrong_usertype text.
            return Response.error(new NetworkException(FlutterMultiLangModel.getFormattedText("error_wrong_usertype", null)));
        }
    }

    /**
     * Builds the POST body for "cardmsg/putCardMsg": appId, outTrackId, and baseInfo holding
     * templateId and dataContent, taken from baseState's cardTemplateId and cardData. If a
     * JSONException occurs, the request still goes out with whatever fields were put before it.
     */
    private static JSONRequest buildPutCardRequest(String appId, String outTrackId,
                                                   @NonNull JSONObject baseState,
                                                   @Nullable JSONArray personState) {
        JSONObject mainObj = new JSONObject();

        try {

            mainObj.put("appId", appId);
            mainObj.put("outTrackId", outTrackId);

            // build cardMsgBodyDTO
            JSONObject bodyObj = new JSONObject();
            bodyObj.put("templateId", baseState.optString("cardTemplateId"));
            bodyObj.put("dataContent", baseState.optString("cardData"));

            mainObj.put("baseInfo", bodyObj);

            // build individual cards
            if (personState != null && personState.length() > 0) {
                JSONArray indiCardMsgDataList = new JSONArray();
                for (int i = 0; i < personState.length(); i++) {
                    JSONObject indiCardMsgBodyData = personState.optJSONObject(i);
                    if (indiCardMsgBodyData != null) {
                        // This JSONObject constructor copies only those of the three named keys
                        // that are present in the source entry.
                        JSONObject indiCardMsgBodyDataUp = new JSONObject(indiCardMsgBodyData, new String[]{
                                "toUserIdList",
                                "eid",
                                "userType"
                        });
                        indiCardMsgBodyDataUp.put("templateId", indiCardMsgBodyData.optString("cardTemplateId"));
                        indiCardMsgBodyDataUp.put("dataContent", indiCardMsgBodyData.optString("cardData"));
                        // When an entry carries "oids", that array replaces toUserIdList, and eid
                        // and userType are removed. The server then gets a plain oid list for that
                        // entry.
                        if (indiCardMsgBodyData.optJSONArray("oids") != null) {
                            // oids 转为 toUserIdList
                            indiCardMsgBodyDataUp.put("toUserIdList", indiCardMsgBodyData.optJSONArray("oids"));
                            indiCardMsgBodyDataUp.remove("eid");
                            indiCardMsgBodyDataUp.remove("userType");
                        }
                        indiCardMsgDataList.put(indiCardMsgBodyDataUp);
                    }
                }
                mainObj.put("personInfoList", indiCardMsgDataList);
            }

        } catch (JSONException e) {

        }

        JSONRequest request = new JSONRequest("cardmsg/putCardMsg", mainObj.toString(), null);
        return request;
    }

    /**
     * Resolves notifyTo first, then onlyTo. The first failure returns success=false with that
     * error message, and the card is not posted. A null target leaves its two arrays null in the
     * result. A target with no ids gives two empty arrays.
     */
    private static SendCardRequiredData prepareCardData(String appId, String outTrackId,
                                                        @NonNull JSONObject baseState,
                                                        @Nullable JSONArray personState,
                                                        @Nullable Object notifyTo,
                                                        @Nullable Object onlyTo) {
        SendCardRequiredData ret = new SendCardRequiredData();
        if (notifyTo != null) {
            Response<List<JSONArray>> notifyToResults = resolveNotifyTargets(notifyTo);
            if (!notifyToResults.isSuccess()) {
                ret.success = false;
                ret.errorMessage = notifyToResults.getError().getErrorMessage();
                return ret;
            } else {
                // Index 0 holds person ids and index 1 external ids, as laid out by
                // resolveToUserIds.
                ret.notifyToPersonIds = notifyToResults.getResult().get(0);
                ret.notifyToExtIds = notifyToResults.getResult().get(1);
            }
        }

        if (onlyTo != null) {
            Response<List<JSONArray>> onlyToResults = resolveNotifyTargets(onlyTo);
            if (!onlyToResults.isSuccess()) {
                ret.success = false;
                ret.errorMessage = onlyToResults.getError().getErrorMessage();
                return ret;
            } else {
                ret.onlyToPersonIds = onlyToResults.getResult().get(0);
                ret.onlyToExtIds = onlyToResults.getResult().get(1);
            }
        }

        JSONRequest request = buildPutCardRequest(appId, outTrackId, baseState, personState);
        String errorMessage = "";
        String cardId = null;
        String bindData = null;
        long createTime = 0;
        // Blocking request. handleShareCall posts the loading dialog to the UI thread before
        // calling this method and hides it afterwards.
        Response response = NetManager.getInstance().executeSync(request);
        boolean success;
        if (response.isSuccess()) {
            // The response body is handled as JSON text. cardId and createTime are read from the
            // top level, bindData from baseInfo.
            JSONObject object = JSONUtils.parseObject((String) response.getResult());
            if (object != null) {
                cardId = object.optString("cardId");
                createTime = object.optLong("createTime");
                JSONObject baseInfo = object.optJSONObject("baseInfo");
                if (baseInfo != null) {
                    bindData = baseInfo.optString("bindData");
                }
            }
            // Both values are needed to send the card. For example, cardId "c1" with no baseInfo
            // leaves bindData null, which fails with the error_generate_card_failed text.
            success = !TextUtils.isEmpty(cardId) && !TextUtils.isEmpty(bindData);
            if (!success) {
                errorMessage = FlutterMultiLangModel.getFormattedText("error_generate_card_failed", null);
            }
        } else {
            errorMessage = response.getError().getErrorMessage();
            success = false;
        }

        ret.success = success;
        ret.errorMessage = errorMessage;
        ret.cardId = cardId;
        ret.bindData = bindData;
        ret.createTime = createTime;
        return ret;
    }

    /**
     * Starts the dialog with request code 1, so its result goes to the calling activity's
     * onActivityResult. The fade animations replace the default transition.
     */
    private static void startShareChoiceDialog(Activity activity, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, DialogShareChoiceActivity.class);
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 转发本地文件
     */
    public static void forwardLocalFile(MethodCall methodCall, MethodChannel.Result result) {

        // Uses FlutterBoost's current activity. If it is finishing or destroyed, error code "1" is
        // reported and nothing starts.
        try {
            Activity activity = FlutterBoost.instance().currentActivity();
            if (activity.isFinishing() || activity.isDestroyed()) {
                YZJLog.debugDefault("Flutter add chat#jump: error");
                result.error("1", "view onDestroy", "");
                return;
            }
            String filePath = methodCall.argument("filePath");
            YZJLog.errorDefault("jump forwarding " + methodCall.argument("filePath"));
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (!file.exists()) {
                    result.error("1", "file path error", "");
                    return;
                }

                // Permission is checked against the actual file path. When it is not granted, a
                // tip is shown and the method returns before any Intent is built.
                if (!TTPermissionUtils.instance.checkPermissionForType(FlutterBoost.instance().currentActivity(), TTPermissionUtils.FileType.FILE, null, filePath)) {
                    TTPermissionUtils.instance.showPermissionTip(activity, TTPermissionUtils.FileType.FILE);
                    return;
                }

                String forwardGroupId = methodCall.argument("groupId");
                // "status" is a bit field. Only bit 4 is read, to decide whether external contacts
                // are allowed.
                Integer fileType = methodCall.argument("status");

                Intent intent = new Intent(activity, ForwardingSelectActivity.class);
                intent.setAction(Intent.ACTION_SEND);
                Uri uri = Uri.fromFile(file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra("forward_group_id", forwardGroupId);

                // >> binds tighter than &, so this tests bit 4. For example, status 16 gives
                // (16>>4)&1 = 1 and allows external friends, while status 8 gives 0. A groupId
                // ending in the external-group suffix also allows them. Otherwise the QR-code flag
                // is set and external friends are turned off.
                if ((fileType >> 4 & 1) == 1 || (!TextUtils.isEmpty(forwardGroupId) && forwardGroupId.endsWith(YzjFoundationConstants.EXT_GROUP_SUFFIX))) {
                    intent.putExtra("intent_extra_extfriend", true);
                } else {
                    intent.putExtra("forward_group_qrcode", true);
                    intent.putExtra("intent_extra_extfriend", false);
                }

                intent.putExtra("is_show_multi_forwarding", false);
                // The type is a marker string read by the target screen, not a MIME type. The file
                // itself travels as EXTRA_STREAM.
                intent.setType("intent_type_form_share_qrcode");

                activity.startActivity(intent);
            } else {
                result.error("1", "file path error", "");
            }
        } catch (Throwable throwable) {
            YZJLog.errorDefault("jump forwarding " + throwable.toString());
            result.error("1", throwable.toString(), "");
        }
    }

    /**
     * Launches ForwardingSelectActivity for an image or text share, with every other share field
     * set to an empty default. It returns without starting anything when image data is empty or is
     * not valid Base64.
     */
    public static void forwardShareContent(MethodCall methodCall, MethodChannel.Result result) {
        try {
            Activity activity = FlutterBoost.instance().currentActivity();
            if (activity.isFinishing() || activity.isDestroyed()) {
                YZJLog.debugDefault("Flutter add chat#jump: error");
                result.error("1", "view onDestroy", "");
                return;
            }
            String shareType = methodCall.argument("shareType");

            Intent intent = new Intent(activity, ForwardingSelectActivity.class);
            Bundle bundle = new Bundle();
            if (ShareConstants.ShareTypes.IMAGE.value().equals(shareType)) {
                String imageData = methodCall.argument("imageData");
                // Above 131072 characters of Base64, the image is decoded and written to the logo
                // cache directory, and only the file path travels in the Bundle, with imageData
                // cleared.
                if (!TextUtils.isEmpty(imageData) && (((imageData != null) ? imageData.length() : 0) > 131072)) {
                    byte[] imageByte;
                    try {
                        imageByte = Base64.decodeToBytes(imageData);
                    } catch (Throwable e) {
                        return;
                    }
                    // The file name is a digest of the Base64 text plus the thread's CPU-time
                    // milliseconds. An existing file with that name is reused rather than
                    // rewritten.
                    String key = EncryptUtils.digest(imageData) + SystemClock.currentThreadTimeMillis();
                    File file = new File(ImageUitls.Cache.logoDir + key + ".jpg");
                    if (!file.exists()) {
                        FileUtils.writeBytes(file, imageByte);
                    }
                    bundle.putString("imageDataFile", file.getAbsolutePath());
                    bundle.putString("imageData", "");
                } else {
                    // Small images must be non-empty. The decode here only checks that the Base64
                    // is valid; the original string is what gets passed on.
                    if (ShareConstants.ShareTypes.IMAGE.value().equals(shareType)
                            && TextUtils.isEmpty(imageData)) {
                        return;
                    }
                    try {
                        Base64.decodeToBytes(imageData);
                    } catch (Throwable e) {
                        return;
                    }
                    bundle.putString("imageData", imageData);
                }
            } else if (ShareConstants.ShareTypes.TEXT.value().equals(shareType)) {
                String text = methodCall.argument("text");
                bundle.putString("text", text);
            }

            // These defaults fill every key the forwarding screen reads: sharedObject "all",
            // external friends allowed, multi-forwarding off, and the light-app source flag set.
            bundle.putString("shareType", shareType);
            bundle.putString("appId", "");
            bundle.putString("appName", "");
            bundle.putString("title", "");
            bundle.putString("content", "");
            bundle.putString("thumbData", "");
            bundle.putString("webpageUrl", "");
            bundle.putString("cellContent", "");
            bundle.putString("sharedObject", "all");
            bundle.putString("callbackUrl", "");
            bundle.putString("lightAppId", "");
            bundle.putBoolean("toChat", false);
            bundle.putString("thumbUrl", "");
            bundle.putString("groupId", "");
            bundle.putBoolean("isShowMessage", true);
            bundle.putBoolean("is_from_light_app", true);
            bundle.putBoolean("intent_extra_extfriend", true);
            bundle.putBoolean("is_show_multi_forwarding", false);

            intent.putExtras(bundle);
            // SINGLE_TOP reuses an existing ForwardingSelectActivity at the top of the stack
            // instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        } catch (Throwable throwable) {
            YZJLog.errorDefault("jump forwarding " + throwable.toString());
            result.error("1", throwable.toString(), "");
        }
    }

    /**
     * Cancelable loading dialog. Callers post it to the UI thread.
     */
    private static void showLoading(Activity activity) {
        LoadingDialog.getInstance().showLoading(activity, null, true, false);
    }

    private static void hideLoading() {
        LoadingDialog.getInstance().dismissLoading();
    }

    /**
     * Uses the application context so the toast does not depend on the activity's window.
     */
    private static void showErrorToast(Activity activity, SendCardRequiredData sendCardRequiredData) {
        Toast.makeText(activity.getApplicationContext(), sendCardRequiredData.errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs inside the RxUtils callback and does blocking network work. Every invalid input ends in
     * a toast and an early return, and no result is sent back to Flutter.
     */
    private static void handleShareCall(MethodCall methodCall, ObservableEmitter emitter) throws Exception {
        try {
            Activity activity = FlutterBoost.instance().currentActivity();

            // Builds flagged by isAnyLbs do not support this bridge call. A toast is shown and
            // nothing else happens.
            if (AppPackageNameUtils.isAnyLbs(activity)) {
                ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("js_bridge_no_support", null));
                return;
            }

            // check args
            JSONObject arguments = new JSONObject((Map) methodCall.arguments);
            String shareType = arguments.optString("shareType");
            // Light-app shares need all of these: appId or lightAppId, appName, thumbData or
            // thumbUrl, webpageUrl, cellContent and title. The first one missing shows the
            // js_bridge_23 toast.
            if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(shareType)) {
                String appId = arguments.optString("appId");
                String lightAppId = arguments.optString("lightAppId");
                if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(lightAppId)) {
                    ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("js_bridge_23", null));
                    return;
                }
                String appName = arguments.optString("appName");
                if (TextUtils.isEmpty(appName)) {
                    ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("js_bridge_23", null));
                    return;
                }
                String thumbData = arguments.optString("thumbData");
                String thumbUrl = arguments.optString("thumbUrl");
                if (TextUtils.isEmpty(thumbData) && TextUtils.isEmpty(thumbUrl)) {
                    ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("js_bridge_23", null));
                    return;
                }
                String webpageUrl = arguments.optString("webpageUrl");
                if (TextUtils.isEmpty(webpageUrl)) {
                    ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("js_bridge_23", null));
                    return;
                }
                String cellContent = arguments.optString("cellContent");
                if (TextUtils.isEmpty(cellContent)) {
                    ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("js_bridge_23", null));
                    return;
                }
                String title = arguments.optString("title");
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("js_bridge_23", null));
                    return;
                }
                // appId 100097 skips the chooser and shares webpageUrl as a file download link.
                if ("100097".equals(appId)) {
                    KdFileInfo downloadFileInfo = new KdFileInfo();
                    downloadFileInfo.setDownloadUrl(webpageUrl);
                    ActivityIntentTools.shareFileLink(activity, downloadFileInfo, null, false, false);
                    return;
                }
                // For the reserved service id, the call looks for a msgData.params.desc entry
                // whose source starts with "shimo". If one is found, the whole msgData is
                // forwarded as JSON content and the call ends. Otherwise it continues to the
                // general flow.
                if (MessageConstant.reservedServiceId.equals(appId)) {
                    JSONObject msgData = arguments.optJSONObject("msgData");
                    if (msgData != null) {
                        JSONObject jsonParams = msgData.optJSONObject("params");
                        JSONArray jsonDescList = null;
                        boolean isDoc = false;
                        if (jsonParams != null) {
                            jsonDescList = jsonParams.optJSONArray("desc");
                            if (jsonDescList != null && jsonDescList.length() > 0) {
                                for (int i = 0; i < jsonDescList.length(); i++) {
                                    // getJSONObject throws when an entry is not an object. The
                                    // outer catch then ends the call silently.
                                    JSONObject desc1 = jsonDescList.getJSONObject(i);
                                    String source = desc1.optString("source");
                                    if (!TextUtils.isEmpty(source) && source.startsWith("shimo")) {
                                        isDoc = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (isDoc) {
                            ActivityIntentTools.forwardJsonContent(activity, msgData, jsonDescList);
                            return;
                        }
                    }
                } else {
                    // Other light apps derive an appId from the URL's parameters. If that yields
                    // 100097, the same file-link share is used.
                    WebParams webParams = new WebParams.Builder().setUrlParams(webpageUrl).build();
                    BridgeInterceptCode.applyAppIdFromParams(webParams);
                    if ("100097".equals(webParams.getAppId())) {
                        KdFileInfo downloadFileInfo = new KdFileInfo();
                        downloadFileInfo.setDownloadUrl(webpageUrl);
                        ActivityIntentTools.shareFileLink(activity, downloadFileInfo, null, false, false);
                        return;
                    }
                }
            } else if (ShareConstants.ShareTypes.CARD.value().equals(shareType)) {
                // 本地生成卡片
                JSONObject baseState = arguments.optJSONObject("baseState");
                // Card shares need outTrackId, appId and baseState.cardTemplateId, and each
                // cardData string must parse as a JSON object. For example, cardData "" throws
                // here and shows js_bridge_23.
                String outTrackId = arguments.optString("outTrackId");
                String appId = arguments.optString("appId");
                if (TextUtils.isEmpty(outTrackId) || TextUtils.isEmpty(appId)) {
                    ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("js_bridge_23", null));
                    return;
                }
                String cardTemplateId = baseState != null ? baseState.optString("cardTemplateId") : null;
                if (TextUtils.isEmpty(cardTemplateId)) {
                    ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("js_bridge_23", null));
                    return;
                }
                if (baseState != null) {
                    try {
                        new JSONObject(baseState.optString("cardData"));
                    } catch (Exception e) {
                        ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("js_bridge_23", null));
                        return;
                    }
                }

                // Each personState entry's cardData gets the same JSON-object check. Entries that
                // are not objects are skipped, matching buildPutCardRequest.
                JSONArray personState = arguments.optJSONArray("personState");
                if (personState != null) {
                    for (int index = 0; index < personState.length(); index++) {
                        JSONObject indiPersonState = personState.optJSONObject(index);
                        if (indiPersonState != null) {
                            try {
                                new JSONObject(indiPersonState.optString("cardData"));
                            } catch (Exception e) {
                                ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("js_bridge_23", null));
                                return;
                            }
                        }
                    }
                }

                // prepare card data
                activity.runOnUiThread(() -> showLoading(activity));
                SendCardRequiredData data = prepareCardData(appId, outTrackId, baseState, personState, arguments.opt("notifyTo"), arguments.opt("onlyTo"));
                activity.runOnUiThread(FlutterForwardingSelectUtils::hideLoading);
                if (!data.success) {
                    activity.runOnUiThread(() -> showErrorToast(activity, data));
                    return;
                } else {
                    // The card results are stashed in arguments under these keys and read back in
                    // the card block further down. org.json's put with a null value removes the
                    // key, so a target that was not given reads back as a null array there.
                    arguments.put("_android_local_card_id", data.cardId);
                    arguments.put("_android_local_card_json", data.bindData);
                    arguments.put("_android_local_card_createTime", data.createTime);
                    arguments.put("_android_local_card_notifyToPersonIds", data.notifyToPersonIds);
                    arguments.put("_android_local_card_notifyToExtIds", data.notifyToExtIds);
                    arguments.put("_android_local_card_onlyToPersonIds", data.onlyToPersonIds);
                    arguments.put("_android_local_card_onlyToExtIds", data.onlyToExtIds);
                }
            } else if (ShareConstants.ShareTypes.TEXT.value().equals(shareType)) {
                // Text shares must have non-empty text. Image shares are checked later, when
                // imageData is packed.
                String text = arguments.optString("text");
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("ext_content_cannot_be_empty", null));
                    return;
                }
            }

            // read args
            String appId = arguments.optString("appId");
            String userId = arguments.optString("userId");
            String personIds = arguments.optString("personIds");
            JSONArray jsonArray = arguments.optJSONArray("ignore");
            JSONArray selected = arguments.optJSONArray("selected");
            int userType = arguments.optInt("userType");
            String shareObject = arguments.optString("sharedObject");
            String title = arguments.optString("title");
            String content = arguments.optString("content");
            String theme = arguments.optString("theme");
            String toChat = arguments.optString("toChat", "");
            String thumbUrl = arguments.optString("thumbUrl");
            String isShowMessage = arguments.optString("isShowMessage", "false");
            String callbackUrl = arguments.optString("callbackUrl");
            String webpageUrl = arguments.optString("webpageUrl");
            String cellContent = arguments.optString("cellContent");
            // Unread monitoring defaults to "1", except for card shares, where it defaults to "0".
            String unreadMonitor = arguments.optString("unreadMonitor", "1");
            if (ShareConstants.ShareTypes.CARD.value().equals(shareType)) {
                unreadMonitor = arguments.optString("unreadMonitor", "0");
            }
            String text = arguments.optString("text");
            String redpkgTemplateId = null;

            // param
            String redpkgExtType = null;
            String primaryContent = null;
            String contentUrl = null;
            String optionsGroupId = null;
            String selectFriendUserId = null;
            ArrayList<ExclusiveRedPacketPerson> exclusiveRedPacketPersons = new ArrayList<>();
            String personId = null;
            String openId = null;
            int customStyle = -1;
            boolean isShowExt = arguments.optBoolean("isShowExt", true);

            String imageData = arguments.optString("imageData", "");
            String thumbData = arguments.optString("thumbData");
            String appName = arguments.optString("appName");
            String lightAppId = arguments.optString("lightAppId");
            String groupId = arguments.optString("groupId");
            boolean hasParams = arguments.has("params");

            // A non-empty thumbData must decode as Base64. Otherwise the impress_pic_error toast
            // ends the call. A valid value is replaced by its compressed form.
            if (!TextUtils.isEmpty(thumbData)) {
                try {
                    Base64.decodeToBytes(thumbData); //异常校验
                } catch (Throwable e) {
                    ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("impress_pic_error", null));
                    return;
                }
                thumbData = BitmapUtil.compressBase64Image(thumbData);
            }

            // Card shares pack the card id, bind data, createTime, the four recipient arrays,
            // notifyToAll, forwardControl (default 0) and outTrackId into one JSON object.
            if (ShareConstants.ShareTypes.CARD.value().equals(shareType)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cardId", arguments.optString("_android_local_card_id"));
                jsonObject.put("cardJson", arguments.optString("_android_local_card_json"));
                jsonObject.put("createTime", arguments.optLong("_android_local_card_createTime"));
                jsonObject.put("onlyTo", arguments.optJSONArray("_android_local_card_onlyToPersonIds"));
                jsonObject.put("onlyToExt", arguments.optJSONArray("_android_local_card_onlyToExtIds"));
                jsonObject.put("notifyTo", arguments.optJSONArray("_android_local_card_notifyToPersonIds"));
                jsonObject.put("notifyToExt", arguments.optJSONArray("_android_local_card_notifyToExtIds"));
                jsonObject.put("notifyToAll", arguments.optBoolean("notifyToAll"));
                jsonObject.put("forwardControl", arguments.optInt("forwardControl", 0));
                jsonObject.put("outTrackId", arguments.optString("outTrackId"));
                // An empty title becomes the English-localized interactive-card label in brackets.
                // The Chinese-localized label is placed under i18n.zh, so buildI18nTitles has at
                // least one entry to return.
                if (TextUtils.isEmpty(title)) {
                    title = "[" + AndroidUtils.getLocalizedText(Locale.ENGLISH, R.string.interactive_card_msg) + "]";
                    JSONObject en = new JSONObject();
                    en.put("title", "[" + AndroidUtils.getLocalizedText(Locale.CHINESE, R.string.interactive_card_msg) + "]");
                    JSONObject i18n = new JSONObject();
                    i18n.put("zh", en);
                    arguments.put("i18n", i18n);
                }
                // The title acts as the "default" entry. If the app's current language code has
                // its own title, that title replaces the displayed one. For example, code "zh"
                // with the generated i18n switches the title to the Chinese label.
                JSONObject contentBundle = FlutterForwardingSelectUtils.buildI18nTitles(arguments, title);
                if (contentBundle != null) {
                    jsonObject.put("contentBundle", contentBundle);
                    String code = AppLanguageManager.getLanguageCode();
                    if (!"".equals(contentBundle.optString(code))) {
                        title = contentBundle.optString(code);
                    }
                }

                // 卡片数据通过 thumbUrl 传递
                thumbUrl = jsonObject.toString();
            }

            // Each params field is read in its own try, so a failure on one does not prevent the
            // others. getJSONObject throws when params is not an object.
            if (hasParams) {
                try {
                    optionsGroupId = arguments.getJSONObject("params").optString("groupId");
                } catch (JSONException e) {
                }
                try {
                    selectFriendUserId = arguments.getJSONObject("params").optString("groupClass");
                } catch (JSONException e) {
                }
                try {
                    personId = arguments.getJSONObject("params").optString("personId");
                } catch (JSONException e) {
                }
                try {
                    openId = arguments.getJSONObject("params").optString("openId");
                } catch (JSONException e) {
                }

                // users 解析失败时，后续参数不再读取
                try {
                    JSONArray users = arguments.getJSONObject("params").optJSONArray("users");
                    if (users != null && users.length() > 0) {
                        for (int j = 0; j < users.length(); j++) {
                            ExclusiveRedPacketPerson person = new ExclusiveRedPacketPerson();
                            person.avatarUrl = users.getJSONObject(j).optString("avatarUrl");
                            person.wbUseId = users.getJSONObject(j).optString("wbUseId");
                            person.name = users.getJSONObject(j).optString("name");
                            exclusiveRedPacketPersons.add(person);
                        }
                    }
                    redpkgExtType = arguments.getJSONObject("params").optString("redpkgExtType");
                    if(arguments.getJSONObject("params").has("redpkgTemplateId")) {
                        redpkgTemplateId = arguments.getJSONObject("params").optString("redpkgTemplateId");
                    }
                    // optInt gives 0 when customStyle is missing. So customStyle stays -1, and is
                    // left out of the Bundle, only when this block throws before reaching here.
                    customStyle = arguments.getJSONObject("params").optInt("customStyle");
                    primaryContent = arguments.getJSONObject("params").optString("primaryContent");
                    contentUrl = arguments.getJSONObject("params").optString("contentUrl");
                } catch (JSONException e) {
                }

            }

            // A userId counts only when no groupId is given. In every other case, userId is
            // replaced by params.openId, which is null when there are no params.
            if (TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(userId)) {
                // userType 为 1 时 userId 是工号，需转为 oid
                if (userType == 1) {
                    JSONArray jobNoArray = new JSONArray();
                    jobNoArray.put(userId);
                    GetUserByJobNoRequest getUserByJobNoRequest = new GetUserByJobNoRequest(jobNoArray, null);
                    Response<List<PersonDetail>> response = NetManager.getInstance().executeSync(getUserByJobNoRequest);
                    // Only the first matching person's oid is used. An empty or failed lookup
                    // shows js_bridge_3 and ends the call.
                    if (response.isSuccess() && !response.getResult().isEmpty()) {
                        userId = response.getResult().get(0).oid;
                    } else {
                        ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("js_bridge_3", null));
                        return;
                    }
                }
            } else {
                userId = openId;
            }

            Bundle bundle = new Bundle();
            // 转发分享参数封装
            bundle.putString("shareType", shareType);
            bundle.putString("appId", appId);
            bundle.putString("appName", appName);
            bundle.putString("title", title);
            bundle.putString("content", content);
            bundle.putString("thumbData", thumbData);
            bundle.putString("webpageUrl", webpageUrl);
            bundle.putString("cellContent", cellContent);
            bundle.putString("sharedObject", shareObject);
            bundle.putString("callbackUrl", callbackUrl);
            bundle.putString("lightAppId", lightAppId);
            // Any non-empty toChat value turns the flag on; the string is not parsed.
            bundle.putBoolean("toChat", !TextUtils.isEmpty(toChat));
            bundle.putString("thumbUrl", thumbUrl);
            bundle.putString("groupId", groupId);
            // Only the exact string "true" turns the message option on.
            bundle.putBoolean("isShowMessage", "true".equals(isShowMessage));
            bundle.putString("text", text);

            // Same 128K rule as forwardShareContent: large images go into a cache file named by
            // digest plus thread time, and the Bundle carries the path with imageData cleared.
            if (imageData.length() > 131072) { // 128K
                byte[] imageByte;
                try {
                    imageByte = Base64.decodeToBytes(imageData);
                } catch (Throwable e) {
                    ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("impress_pic_error", null));
                    return;
                }
                String key = EncryptUtils.digest(imageData) + SystemClock.currentThreadTimeMillis();
                File file = new File(ImageUitls.Cache.logoDir + key + ".jpg");
                if (!file.exists()) {
                    org.apache.commons.io.FileUtils.writeByteArrayToFile(file, imageByte);
                }
                bundle.putString("imageDataFile", file.getAbsolutePath());
                bundle.putString("imageData", "");
            } else {
                // An empty image is rejected only for the image share type. Other types pass
                // through the decode check with whatever imageData they carry.
                if (ShareConstants.ShareTypes.IMAGE.value().equals(shareType)
                        && TextUtils.isEmpty(imageData)) {
                    ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("return_result_image_null", null));
                    return;
                }
                try {
                    Base64.decodeToBytes(imageData); //异常校验
                } catch (Throwable e) {
                    ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("impress_pic_error", null));
                    return;
                }
                bundle.putString("imageData", imageData);
            }

            bundle.putString("theme", theme);

            bundle.putString("unreadMonitor", unreadMonitor);

            // A group preselection from params wins. The params personId is used only when no
            // groupId was given.
            if (!VerifyTools.isBlank(optionsGroupId)) {
                bundle.putString("selectedGroupId", optionsGroupId);
            } else if (!VerifyTools.isBlank(personId)) {
                bundle.putString("selectedPersonId", personId);
            }

            bundle.putString("groupClass", selectFriendUserId);
            if (exclusiveRedPacketPersons.size() > 0) {
                bundle.putSerializable("users", exclusiveRedPacketPersons);
            }
            if (!StringUtils.isEmpty(redpkgExtType)) {
                bundle.putString("redpkgExtType", redpkgExtType);
            }

            if (!TextUtils.isEmpty(redpkgTemplateId)) {
                bundle.putString("redpkgTemplateId", redpkgTemplateId);
            }
            if (!TextUtils.isEmpty(primaryContent)) {
                bundle.putString("primaryContent", primaryContent);
            }
            if (!TextUtils.isEmpty(contentUrl)) {
                bundle.putString("contentUrl", contentUrl);
            }
            if (customStyle != -1) {
                bundle.putInt("customStyle", customStyle);
            }

            bundle.putBoolean("intent_extra_extfriend", isShowExt); // 可转发到外部联系人
            // A "selected" array switches to the person picker. Its entries become a whitelist,
            // interpreted by userType: 0 means oids, 1 means job numbers resolved to oids, 2 means
            // user ids. Each type drops the current user where it checks.
            if (selected != null) {
                ArrayList<String> blackList = new ArrayList<>();
                ArrayList<String> whiteList = new ArrayList<>();
                if (userType == 0) {
                    // oid
                    for (int i = 0; i < selected.length(); i++) {
                        String oid = selected.optString(i);
                        if (!StringUtils.isBlank(oid) && !Me.get().oId.equals(oid)) {
                            whiteList.add(oid);
                        }
                    }
                } else if (userType == 1) {
                    // users
                    JSONArray jobNoArray = new JSONArray();
                    for (int i = 0; i < selected.length(); i++) {
                        String jobNo = selected.optString(i);
                        if (!StringUtils.isBlank(jobNo) && !Me.get().oId.equals(jobNo)) {
                            jobNoArray.put(jobNo);
                        }
                    }
                    if (jobNoArray.length() > 0) {
                        GetUserByJobNoRequest getUserByJobNoRequest = new GetUserByJobNoRequest(jobNoArray, null);
                        Response<List<PersonDetail>> response = NetManager.getInstance().executeSync(getUserByJobNoRequest);
                        // A failed or empty job-number lookup shows the
                        // js_bridge_common_unknown_error toast and stops the whole share, not just
                        // the whitelist.
                        if (response.isSuccess() && !response.getResult().isEmpty()) {
                            for (int i = 0; i < response.getResult().size(); i++) {
                                whiteList.add(response.getResult().get(i).oid);
                            }
                        } else {
                            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("js_bridge_common_unknown_error", null));
                            return;
                        }
                    }
                } else if (userType == 2) {
                    for (int i = 0; i < selected.length(); i++) {
                        String userId2 = selected.optString(i);
                        if (!StringUtils.isBlank(userId2) && !Me.get().getUserId().equals(userId2)) {
                            whiteList.add(userId2);
                        }
                    }
                }
                if (!whiteList.isEmpty()) {
                    bundle.putStringArrayList("extra_whitelist_lightapp", whiteList);
                }

                // The "ignore" array becomes a blacklist under the same userType rules. It is read
                // only on this picker path.
                if (jsonArray != null) {
                    if (userType == 0) {
                        // oid
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String oid = jsonArray.optString(i);
                            if (!StringUtils.isBlank(oid)) {
                                blackList.add(oid);
                            }
                        }
                    } else if (userType == 1) {
                        // 根据工号获取oid
                        JSONArray jobNoArray = new JSONArray();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String jobNo = jsonArray.optString(i);
                            if (!StringUtils.isBlank(jobNo)) {
                                jobNoArray.put(jobNo);
                            }
                        }

                        if (jobNoArray.length() > 0) {
                            GetUserByJobNoRequest getUserByJobNoRequest = new GetUserByJobNoRequest(jobNoArray, null);
                            Response<List<PersonDetail>> response = NetManager.getInstance().executeSync(getUserByJobNoRequest);
                            if (response.isSuccess() && !response.getResult().isEmpty()) {
                                for (int i = 0; i < response.getResult().size(); i++) {
                                    blackList.add(response.getResult().get(i).oid);
                                }
                            } else {
                                ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("js_bridge_common_unknown_error", null));
                                return;
                            }
                        }
                    } else if (userType == 2) {
                        // personid
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String personId2 = jsonArray.optString(i);
                            if (!StringUtils.isBlank(personId2)) {
                                blackList.add(personId2);
                            }
                        }
                    }
                    if (!blackList.isEmpty()) {
                        bundle.putStringArrayList("extra_blacklist_lightapp", blackList);
                    }
                }
                // With no userId, the picker opens at once. Otherwise the id is converted to a
                // person id first, and the picker opens only from the success callback, with that
                // person preselected.
                if (StringUtils.isBlank(userId)) {
                    ActivityIntentTools.startActivitySingleTop(activity, PersonContactsSelectActivity.class, bundle);
                } else {
                    new OpenIdToPersonIdBuilder(activity, new OpenIdToPersonIdBuilder.BuilderCallBack() {
                        @Override
                        public void onSuccess(String pId) {
                            bundle.putString("selectedPersonId", pId);
                            ActivityIntentTools.startActivitySingleTop(activity, PersonContactsSelectActivity.class, bundle);
                        }

                        @Override
                        public void onFailure(boolean b) {
                            // The openid_not_exist toast appears only when the failure callback's
                            // flag is true. In every case the picker is not opened.
                            if (b) {
                                ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("openid_not_exist", null));
                            }
                        }
                    }).convertToPersonId(userId);

                }
                // Ends the call so the forwarding flow below never runs when "selected" was given.
                return;
            }
            // personIds go in as preselected persons. Blank input, or ids the cache does not know,
            // add nothing.
            ArrayList<PersonDetail> personList = parsePersonDetails(personIds);
            if (personList != null && personList.size() > 0) {
                bundle.putSerializable("selected_person_key", personList);
            }

            bundle.putBoolean("is_from_light_app", true);//类型
            // Without a userId, a groupId opens either the share-choice screen ("true"
            // isShowMessage) or a direct group share. With no groupId, it opens the forwarding
            // selector.
            if (StringUtils.isBlank(userId)) {
                Group group = new Group();
                group.groupId = groupId;
                if (!TextUtils.isEmpty(groupId)) {
                    if ("true".equals(isShowMessage)) {
                        ActivityIntentTools.openShareChoiceWithBundle(activity, group, bundle);
                    } else {
                        ActivityIntentTools.shareWithPresenter(activity, group, bundle);
                    }
                } else {
                    ActivityIntentTools.startActivitySingleTop(activity, ForwardingSelectActivity.class, bundle);
                }
            } else {
                // With a userId, the converted person id is stored as selectedPersonId. The same
                // group choice then follows, except that having no groupId opens the share-choice
                // dialog instead of the selector.
                new OpenIdToPersonIdBuilder(activity, new OpenIdToPersonIdBuilder.BuilderCallBack() {
                    @Override
                    public void onSuccess(String pId) {
                        bundle.putString("selectedPersonId", pId);
                        if (!TextUtils.isEmpty(groupId)) {
                            Group group = new Group();
                            group.groupId = groupId;
                            if ("true".equals(isShowMessage)) {
                                ActivityIntentTools.openShareChoiceWithBundle(activity, group, bundle);
                            } else {
                                ActivityIntentTools.shareWithPresenter(activity, group, bundle);
                            }
                        } else {
                            openShareChoiceDialog(activity, bundle);
                        }
                    }

                    @Override
                    public void onFailure(boolean b) {
                        if (b) {
                            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("openid_not_exist", null));
                        }
                    }
                }).convertToPersonId(userId);
            }
        } catch (Exception e) {
            // 出错时直接结束，不向上抛出
        }
    }

    /**
     * Runs handleShareCall through RxUtils.subscribeNoResult. Exceptions inside it are caught
     * there and end the call without a result.
     */
    public static void handleFlutterShare(Context context, MethodCall methodCall) {
        RxUtils.subscribeNoResult(emitter -> handleShareCall(methodCall, emitter));
    }

    /**
     * Only a JSONObject target is read, with userType defaulting to 0. Any other type, or a
     * missing or empty toUserIdList, gives success with two empty arrays and makes no request. For
     * example, {"toUserIdList":["o1"],"userType":0} goes to OidToPersonsRequest.
     */
    private static Response<List<JSONArray>> resolveNotifyTargets(Object target) {
        JSONArray userIds = null;
        int userType = 0;
        if (target instanceof JSONObject) {
            userIds = ((JSONObject) target).optJSONArray("toUserIdList");
            userType = ((JSONObject) target).optInt("userType");
        }
        if (userIds == null || userIds.length() <= 0) {
            userIds = new JSONArray();
            return Response.success(Arrays.asList(userIds, new JSONArray()));
        } else {
            return resolveToUserIds(userIds, userType);
        }
    }

    /**
     * Result of prepareCardData.
     */
    private static class SendCardRequiredData {
        /**
         * Starts true, so only failure paths need to set it, and each of them also sets
         * errorMessage.
         */
        boolean success = true;
        String errorMessage;
        String cardId;
        String bindData;
        long createTime;
        /**
         * Each pair of recipient arrays is null when its target was not given, and holds empty
         * arrays when the target had no ids.
         */
        JSONArray notifyToPersonIds;
        JSONArray notifyToExtIds;
        JSONArray onlyToPersonIds;
        JSONArray onlyToExtIds;
    }
}
