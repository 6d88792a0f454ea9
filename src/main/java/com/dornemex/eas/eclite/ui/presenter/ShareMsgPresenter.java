/*
 * Turns a share request carried by an Intent into one SendMessageItem and delivers it to a group
 * or person chat. handleIntent reads the extras, then the URI query, fills in a default recipient
 * and group id, and prepares image or thumbnail bytes. sendOrForward does a first build without
 * any network call and then picks one of three paths: send at once (targeted red packet, robot
 * chat), show a confirm dialog for a single target, or show a create-group dialog for several
 * people. On confirmation the item is rebuilt on an RxTask.ofHttp task with buildShareItem(true),
 * which may fetch extra URL parameters, and sendToTarget hands it to ForwardSendManager. All state
 * is kept in mutable fields that the main thread and background tasks share, and the host activity
 * must pass its results to onActivityResultHandled for request codes 1 and 2.
 */
package com.dornemex.eas.eclite.ui.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.utils.T;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.common.util.ListHelper;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.concurrent.RxTask;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogFactory;
import com.galvonex.im.forward.ForwardSendManager;
import com.galvonex.im.forward.IForwardData;
import com.galvonex.im.group.CreateGroupActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateGroupRequestV3;
import com.galvonex.request.XTLightAppRequest;
import com.galvonex.utils.GroupUtils;
import com.galvonex.utils.MarkBlock;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a strong reference to the host activity and finishes it only when that host is a
 * DialogShareChoiceActivity; each call to handleIntent overwrites the fields parsed from the new
 * intent.
 */
public class ShareMsgPresenter {

    interface CallBack {

    }

    /**
     * Weak reference to the confirm dialog that is showing now. fetchLightAppUrl reads its @
     * mention blocks, onActivityResultHandled binds the mention picker result to it, and
     * ForwardSendManager receives it with the note text.
     */
    private WeakReference<ForwardDialog> dialogRef;
    private Activity activity;
    /**
     * URI of the share intent; its query parameters fill only the fields that the extras left
     * empty.
     */
    private Uri intentData;
    /**
     * Full extras bundle, kept because buildJsonItem (old_tt_share keys) and buildMeetItem read
     * keys from it directly.
     */
    private Bundle intentExtras;
    /**
     * Compared against the ShareConstants.ShareTypes values to pick the builder in buildShareItem
     * and the preparation step in handleIntent.
     */
    private String shareType;
    private String groupId;
    /**
     * Single-person target. It can be replaced by personIds[0] in sendOrForward or by a group's
     * first participant in fetchLightAppUrl, and handleIntent makes it non-null before any builder
     * reads getSendToUserIds.
     */
    private ComUserIds userId;
    private String appName;
    private String appId;
    private String mobileMode;
    /**
     * Base64 thumbnail text. It is put into the JSON as given and decoded into imageBytes by
     * decodeThumbData.
     */
    private String thumbData;
    private String webpageUrl;
    private String content;
    private String title;
    /**
     * Base64 image text, which may carry a "data:...," prefix that prepareImageData strips before
     * decoding.
     */
    private String imageData;
    private File imageFile;
    private String text;
    /**
     * Passed to ForwardSendManager as setOpenChatAfterSend and to the dialogs as the toChat extra.
     */
    private boolean toChat;
    private String cellContent;
    /**
     * Address of the light app parameter request. Spaces are escaped in place before each request.
     */
    private String callbackUrl;
    private String lightAppId;
    private Response<String> lightAppResponse;
    /**
     * The item under construction. Every builder replaces it, and a null value after a build means
     * the share failed.
     */
    private SendMessageItem shareMessage;
    /**
     * When set, it takes priority over groupId as the send target and changes which finish
     * broadcasts are sent.
     */
    private String selectedGroupId;
    private String theme;
    private String unreadMonitor;

    /**
     * Hash of the base64 image text, used as the cache file name so that identical payloads share
     * one file.
     */
    private String imageHash;
    private String imageDataFile;
    /**
     * Decoded bytes from imageData or thumbData; buildImageItem uses their length as msgLen when
     * there is no file length.
     */
    private byte[] imageBytes;

    /**
     * True when the extras named a selectedPersonId; together with the type check it makes a red
     * packet share skip the dialog.
     */
    private boolean hasSelectedPerson;
    /**
     * When true, the item is sent without a dialog, and sendToTarget skips the success toast, the
     * finish and the broadcasts.
     */
    private boolean robotChat = false;
    /**
     * Group chosen or created through the request-code-2 result.
     */
    private Group targetGroup = null;
    /**
     * Recipients picked before launch. Exactly one entry means a single chat; any other count,
     * zero included, leads to the create-group dialog.
     */
    private ComUserIds[] personIds = null;
    /**
     * People handed over through the IntentExtraData singleton, used to fill the create-group
     * dialog and CreateGroupActivity.
     */
    private List<PersonDetail> personDetails = new ArrayList<PersonDetail>();
    private List<ExclusiveRedPacketPerson> redPacketUsers;

    private String redpkgExtType;
    private String redpkgTemplateId = null;
    private String extUserId = "";
    private String primaryContent;
    private String contentUrl;
    /**
     * -1 means "not given", so buildJsonItem writes customStyle only for other values.
     */
    private int customStyle = -1;
    /**
     * From the isShowMessage extra; false skips the confirm dialog and sends at once.
     */
    private boolean showMessage = true;

    private String groupClass;
    /**
     * For CARD shares this holds the JSON text of the interactive card, not a URL; for light app
     * and mini program shares it is written as thumbUrl.
     */
    private String thumbUrl;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ShareMsgPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Resolves the owner name and photo from the target group or person, collects @ mentions for
     * group type 2, and posts them to callbackUrl. It returns the response body, which
     * buildJsonItem appends to webpageUrl as query text, or "" on failure. It changes callbackUrl,
     * lightAppResponse and possibly userId, and the request runs synchronously, so it is reached
     * only through buildShareItem(true) inside the RxTask.ofHttp tasks.
     */
    private String fetchLightAppUrl() {
        // Only spaces are escaped, e.g. "a b" becomes "a%20b". The result is stored back, so later
        // calls see no spaces.
        callbackUrl = callbackUrl.replace(" ", "%20");
        String grpType = null;
        String ownerName = null;
        String ownerPhotoUrl = null;
        String targetOpenId = null;
        String markBlock = null;
        if (!TextUtils.isEmpty(groupId)) {
            Group tGroup = Cache.loadGroupById(groupId);
            if (tGroup != null) {// 非空容错
                ownerName = tGroup.groupName;
                ownerPhotoUrl = tGroup.headerUrl;
                int groupType = tGroup.groupType;

                // Mentions are read only while the dialog is still showing; if it has closed,
                // markBlock stays null and no mention data is sent.
                if (groupType == 2) {
                    if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()) {
                        List<MarkBlock> blockInfos = dialogRef.get().getMarkBlocks();
                        markBlock = resolveAtTargets(blockInfos, groupId);
                    }
                } else {
                    // With no person target in a type-1 group, the first listed participant is
                    // adopted, so the person lookup below supplies the owner name, photo and oid.
                    if (groupType == 1 && userId.isNull() && !ListHelper.isEmpty(tGroup.newParticipantIds)) {
                        ComUserIds ids = tGroup.newParticipantIds.get(0);
                        if (ids != null) {
                            userId = ids;
                        }
                    }
                }
            }
        }

        PersonDetail person;
        // A resolved person overrides any owner name and photo taken from the group.
        if (userId != null) {
            if (!userId.isNull()) {
                person = Cache.getPersonDetailByComUserIds(userId);
                if (person != null) {
                    ownerName = person.name;
                    ownerPhotoUrl = person.photoUrl;
                    targetOpenId = person.oid;
                }
            }
        }

        XTLightAppRequest request = new XTLightAppRequest(callbackUrl, null);
        // grpType stays null when the group is not cached or groupId is empty.
        Group currentGrp = Cache.loadGroupById(groupId);
        if (currentGrp != null) {
            grpType = String.valueOf(currentGrp.groupType);
        }

        // The person id is sent only when there is no groupId; otherwise the first argument is an
        // empty string.
        request.setParams(TextUtils.isEmpty(groupId) ? userId.getPersonId() : "", groupId, Me.get().open_eid, Me.get().oId, content, ownerName,
                ownerPhotoUrl, markBlock, grpType);
        request.setTargetOpenId(targetOpenId);

        // The response is kept in a field; only a successful result is used.
        lightAppResponse = NetManager.getInstance().executeSync(request);
        if (lightAppResponse.isSuccess()) {
            return lightAppResponse.getResult();
        }
        // An empty result makes buildJsonItem add no parameters to webpageUrl.
        return "";
    }

    /**
     * Chooses the builder for shareType and stores its result in shareMessage. needToFetchUrl is
     * false for the quick preview build in sendOrForward and true in the send tasks, which run on
     * the HTTP scheduler. For a type that matches no branch, shareMessage is left as it was, which
     * is null on a first build.
     */
    private void buildShareItem(boolean needToFetchUrl) {
        if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(shareType)
                || ShareConstants.ShareTypes.REDPACKET.value().equals(shareType) || ShareConstants.ShareTypes.MINIPROGRAM.value().equals(shareType)
                || ShareConstants.ShareTypes.CARD.value().equals(shareType)) {
            // REDPACKET shares match none of the checks below and keep the default message type 7.
            int type = 7;
            if (TextUtils.equals(ShareConstants.ShareTypes.LIGHT_APP.value(), shareType)) {//轻应用：7
                type = 7;
            } else if (TextUtils.equals(ShareConstants.ShareTypes.MINIPROGRAM.value(), shareType)) {//小程序：22
                type = 22;
            } else if (TextUtils.equals(ShareConstants.ShareTypes.CARD.value(), shareType)) {//卡片
                type = 28;
            }
            // Without a callbackUrl no request is made, whatever needToFetchUrl says.
            if (TextUtils.isEmpty(callbackUrl)) {
                shareMessage = buildJsonItem("", type);
            } else {
                shareMessage = buildJsonItem(needToFetchUrl ? fetchLightAppUrl() : "", type);
            }
        } else if (ShareConstants.ShareTypes.IMAGE.value().equals(shareType)) {
            shareMessage = buildImageItem();
        } else if (ShareConstants.ShareTypes.NEWS.value().equals(shareType)) {
            // NEWS shares use the same JSON builder with type 7 and no extra URL parameters.
            shareMessage = buildJsonItem("", 7);
        } else if (ShareConstants.ShareTypes.TEXT.value().equals(shareType)) {
            shareMessage = buildTextItem();
        } else if (ShareConstants.ShareTypes.MEET.value().equals(shareType)) {
            shareMessage = buildMeetItem();
        }
    }

    /**
     * Builds the JSON param of a rich message: common fields first, then a light-app branch
     * (cellContent, webpageUrl plus extParams) or a generic branch (content, red packet users),
     * then the mini program and card extras and the optional fields. It assigns shareMessage as it
     * goes, returns the item, and returns null on any JSONException.
     */
    private SendMessageItem buildJsonItem(String extParams, int type) {
        shareMessage = new SendMessageItem();
        JSONObject json = new JSONObject();
        try {
            // On Android, org.json put with a null value removes the key, so extras that are
            // absent simply do not appear in the param.
            json.put("title", title);
            json.put("thumbData", thumbData);
            // An appId equal to the sentinel "_android_fake_app_id" is left out, both here and as
            // pubAccId below.
            if (!"_android_fake_app_id".equals(appId)) {
                json.put("appId", appId);
            }
            json.put("mobileMode", mobileMode);
            json.put("appName", appName);
            json.put("unreadMonitor", unreadMonitor);
            if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(shareType)) {
                if (!TextUtils.isEmpty(thumbUrl)) {
                    json.put("thumbUrl", thumbUrl);
                }
                if (!"_android_fake_app_id".equals(appId)) {
                    json.put("pubAccId", appId);
                }
                String webpageUrl = this.webpageUrl;
                if (!TextUtils.isEmpty(extParams)) {
                    if (webpageUrl.contains("?")) {
                        if (webpageUrl.endsWith("?")) {
                            webpageUrl += extParams;
                        } else {
                            webpageUrl += ("&" + extParams);
                        }
                    } else {
                        webpageUrl += ("?" + extParams);
                    }
                }
                json.put("webpageUrl", webpageUrl);
                json.put("content", cellContent);
                json.put("lightAppId", lightAppId);
                // Only when the boolean extra old_tt_share is true are these launch settings
                // copied; missing int extras become 0 and missing strings are left out.
                if (intentExtras != null && intentExtras.getBoolean("old_tt_share")) {
                    json.put("personal", intentExtras.getInt("personal"));
                    json.put("device", intentExtras.getInt("device"));
                    json.put("urlPc", intentExtras.getString("urlPc"));
                    json.put("urlMb", intentExtras.getString("urlMb"));
                    json.put("navBarFlag", intentExtras.getInt("navBarFlag"));
                    json.put("sensitiveFlag", intentExtras.getInt("sensitiveFlag"));
                    json.put("verifyInterval", intentExtras.getInt("verifyInterval"));
                    json.put("displayNameCn", intentExtras.getString("displayNameCn"));
                    json.put("displayNameCn", intentExtras.getString("displayNameCn"));
                }
            } else {
                json.put("webpageUrl", webpageUrl);
                json.put("content", content);

                // Each exclusive red packet recipient becomes an object with avatarUrl, wbUseId
                // and name, stored in list order in the users array.
                if (redPacketUsers != null) {
                    String tips = String.format(FlutterMultiLangModel.getFormattedText("ext_red_package_size", null), title);
                    JSONArray atMeJSONArray = new JSONArray();
                    for (int i = 0; i < redPacketUsers.size(); i++) {
                        JSONObject jsonObjectAtMe = new JSONObject();
                        jsonObjectAtMe.put("avatarUrl", redPacketUsers.get(i).avatarUrl);
                        jsonObjectAtMe.put("wbUseId", redPacketUsers.get(i).wbUseId);
                        jsonObjectAtMe.put("name", redPacketUsers.get(i).name);
                        atMeJSONArray.put(i, jsonObjectAtMe);
                        tips += " @" + redPacketUsers.get(i).name;
                    }
                    json.put("users", atMeJSONArray);
                }
                if (redpkgExtType != null) {
                    json.put("redpkgExtType", redpkgExtType);
                }
            }
            if (ShareConstants.ShareTypes.MINIPROGRAM.value().equals(shareType)) {
                if (!TextUtils.isEmpty(thumbUrl)) {
                    json.put("thumbUrl", thumbUrl);
                }
            }
            // Parses thumbUrl as card JSON; text that is not valid JSON throws JSONException and
            // the method returns null. When groupId has the suffix GroupUtils.hasKdSuffix looks
            // for, the onlyToExt and notifyToExt arrays are read instead of onlyTo and notifyTo.
            // Arrays that are present and not empty move to the top level, and either notifyToAll
            // or notifyTo sets notifyType to 1.
            if (ShareConstants.ShareTypes.CARD.value().equals(shareType)) {
                if (!TextUtils.isEmpty(thumbUrl)) {
                    boolean is_kd = GroupUtils.hasKdSuffix(groupId);
                    JSONObject des_json = new JSONObject(thumbUrl);
                    JSONArray onlyTo_arry = des_json.optJSONArray(is_kd ? "onlyToExt" : "onlyTo");
                    if (onlyTo_arry != null && onlyTo_arry.length() > 0) {
                        json.put("onlyTo", onlyTo_arry);
                    }
                    boolean notifyToAll = false;
                    if (des_json.has("notifyToAll")) {
                        notifyToAll = des_json.optBoolean("notifyToAll");
                    }
                    if (notifyToAll) {
                        json.put("notifyToAll", true);
                        json.put("notifyType", 1);
                    }
                    JSONArray notifyTo_arry = des_json.optJSONArray(is_kd ? "notifyToExt" : "notifyTo");
                    if (notifyTo_arry != null && notifyTo_arry.length() > 0) {
                        json.put("notifyTo", notifyTo_arry);
                        json.put("notifyType", 1);
                    }
                    JSONObject contentBundle = des_json.optJSONObject("contentBundle");
                    if (contentBundle != null) {
                        json.put("contentBundle", contentBundle);
                    }

                    // All routing keys, both variants included, are removed before nesting, so
                    // that {"onlyTo":[..],"title":"x"} yields a top-level onlyTo and
                    // interactiveCard {"title":"x"}.
                    des_json.remove("onlyTo");
                    des_json.remove("onlyToExt");
                    des_json.remove("notifyTo");
                    des_json.remove("notifyToExt");
                    des_json.remove("notifyToAll");
                    des_json.remove("contentBundle");
                    json.put("interactiveCard", des_json);
                }
            }
            if (!TextUtils.isEmpty(primaryContent)) {
                json.put("primaryContent", primaryContent);
            }
            if (!TextUtils.isEmpty(contentUrl)) {
                json.put("contentUrl", contentUrl);
            }
            if (customStyle != -1) {
                json.put("customStyle", customStyle);
            }
            if (!TextUtils.isEmpty(redpkgTemplateId)) {
                json.put("redpkgTemplateId", redpkgTemplateId);
            }
            // extUserId defaults to "" in parseIntent, so this key is present on every JSON item.
            json.put("extUserId", extUserId);
            shareMessage.msgType = type;
            if (type == 28) {
                shareMessage.content = this.title;//卡片消息content是title值
            } else if (type == 22) {//小程序消息 标题前面加上[小程序]前缀
                shareMessage.content = "[" + FlutterMultiLangModel.getFormattedText("mini_program", null) + "]" + this.title;
            } else {
                shareMessage.content = this.title;
            }
            shareMessage.groupId = groupId;
            // userId must be non-null here; handleIntent guarantees it before any build.
            shareMessage.toUserId = userId.getSendToUserIds();
            shareMessage.param = json.toString();

        } catch (JSONException e) {
            // Callers receive null and treat it as a failed share through sendOrForward or
            // isMessageValid.
            return null;
        }
        return shareMessage;
    }

    /**
     * Copies every share field out of the extras, then uses the URI query only for shareType,
     * appId, appName, title, content, thumbData and webpageUrl when those are still empty. Returns
     * without change for a null intent.
     */
    private void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        intentExtras = intent.getExtras();
        if (intentExtras != null) {
            shareType = intentExtras.getString("shareType");
            appId = intentExtras.getString("appId");
            appName = intentExtras.getString("appName");
            title = intentExtras.getString("title");
            mobileMode = intentExtras.getString("mobileMode", "");
            content = intentExtras.getString("content");
            thumbData = intentExtras.getString("thumbData");
            thumbUrl = intentExtras.getString("thumbUrl");
            webpageUrl = intentExtras.getString("webpageUrl");
            text = intentExtras.getString("text");
            imageData = intentExtras.getString("imageData");
            imageDataFile = intentExtras.getString("imageDataFile");

            cellContent = intentExtras.getString("cellContent");
            callbackUrl = intentExtras.getString("callbackUrl");
            lightAppId = intentExtras.getString("lightAppId");
            // The userId extra may be a ComUserIds or a plain String; a String fails the cast and
            // is wrapped in a new ComUserIds instead.
            try {
                userId = (ComUserIds) intentExtras.getSerializable("userId");
            } catch (Exception e) {
                userId = new ComUserIds(intentExtras.getString("userId"));
            }
            toChat = intentExtras.getBoolean("toChat", false);
            String selectedPersonId = intentExtras.getString("selectedPersonId");
            if (!TextUtils.isEmpty(selectedPersonId)) {
                hasSelectedPerson = true;
            }
            // With no userId extra, the selected person id (possibly null) becomes the target.
            if (userId == null) {
                userId = new ComUserIds(selectedPersonId);
            }
            groupId = intentExtras.getString("groupId");
            personIds = (ComUserIds[]) intentExtras.getSerializable("personIdArray");
            // The list is taken from the process-wide holder and the holder is cleared at once, so
            // a later share cannot pick up the same list.
            if (IntentExtraData.getInstance().getData() instanceof List) {
                personDetails = (List<PersonDetail>) IntentExtraData.getInstance().getData();
            }
            IntentExtraData.getInstance().setData(null);
            theme = intentExtras.getString("theme");
            unreadMonitor = intentExtras.getString("unreadMonitor");
            selectedGroupId = intentExtras.getString("selectedGroupId");
            extUserId = intentExtras.getString("extUserId", "");

            // The cast is unchecked; a value of another type under "users" fails here with
            // ClassCastException.
            redPacketUsers = (ArrayList<ExclusiveRedPacketPerson>) intentExtras.getSerializable("users");
            redpkgExtType = intentExtras.getString("redpkgExtType");
            groupClass = intentExtras.getString("groupClass");
            redpkgTemplateId = intentExtras.getString("redpkgTemplateId");
            primaryContent = intentExtras.getString("primaryContent");
            customStyle = intentExtras.getInt("customStyle", -1);
            contentUrl = intentExtras.getString("contentUrl");
            showMessage = intentExtras.getBoolean("isShowMessage", true);
            robotChat = intentExtras.getBoolean("robotChat", false);
        }
        intentData = intent.getData();
        // URI values act only as fallbacks; a value already taken from the extras is never
        // overwritten.
        if (intentData != null) {
            if (StringUtils.isEmpty(shareType)) {
                shareType = intentData.getQueryParameter("shareType");
            }
            if (StringUtils.isEmpty(appId)) {
                appId = intentData.getQueryParameter("appId");
            }
            if (StringUtils.isEmpty(appName)) {
                appName = intentData.getQueryParameter("appName");
            }
            if (StringUtils.isEmpty(title)) {
                title = intentData.getQueryParameter("title");
            }
            if (StringUtils.isEmpty(content)) {
                content = intentData.getQueryParameter("content");
            }
            if (StringUtils.isEmpty(thumbData)) {
                thumbData = intentData.getQueryParameter("thumbData");
            }
            if (StringUtils.isEmpty(webpageUrl)) {
                webpageUrl = intentData.getQueryParameter("webpageUrl");
            }
        }
    }

    /**
     * True for a red packet share whose target was picked before launch, either a selected group
     * or a selected person; such shares skip the dialog.
     */
    private boolean isRedPacketShare() {
        return (!TextUtils.isEmpty(selectedGroupId) || hasSelectedPerson) && ShareConstants.ShareTypes.REDPACKET.value().equals(shareType); // 发红包
    }

    /**
     * Shows a confirm dialog listing one target, with the preview item attached under "ShareMsg".
     * With a selectedGroupId, closing the dialog also sends the two finish broadcasts. Otherwise
     * the target is the cached groupId group, or the person for userId, and closing only finishes
     * the host. A null dialog finishes the host; a confirm press goes to sendWithDialogText.
     */
    private void showForwardDialog() {
        //isShowMessage为false时不弹窗
        if (!showMessage) {
            sendWithLoading();
            return;
        }
        Intent forwardIntent = new Intent();
        // This is the item from the first build, made without the callback URL fetch; the send
        // path rebuilds it.
        forwardIntent.putExtra("ShareMsg", shareMessage);
        forwardIntent.putExtra("toChat", toChat);
        List<IForwardData> dataToForwardList = new ArrayList<>();
        final ForwardDialog forwardDialog;
        if (!TextUtils.isEmpty(selectedGroupId)) {
            if (!TextUtils.isEmpty(selectedGroupId)) {
                Group group = Cache.loadGroupById(selectedGroupId);
                if (group != null) {
                    dataToForwardList.add(group);
                }
            } else {
                if (personIds[0] != null) {
                    PersonDetail person = XTPersonDataHelper.getInstance().findByComUserIds(personIds[0]);
                    if (person == null) {
                        person = new PersonDetail();
                        person.id = personIds[0].getPersonId();
                    }
                    dataToForwardList.add(person);
                }
            }
            // Besides finishing the host, closing sends "please_finish_yourself" and
            // "define_webview_finish" so receivers registered for those actions can close as well.
            forwardDialog = ForwardDialogFactory.createDismissableForwardDialog(activity, dataToForwardList, forwardIntent, 1,
                    new ForwardDialog.IDismiss() {

                        @Override
                        public void onDismiss(String funcTag) {
                            finishShareActivity();
                            MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
                            MelvenixApplication.getContext().sendBroadcast(new Intent("define_webview_finish"));
                        }

                    }, showMessage);
        } else {
            // The cached group comes first and the person is the fallback; when neither resolves,
            // the dialog is created with an empty target list.
            if(!TextUtils.isEmpty(groupId)){
                Group group = Cache.loadGroupById(groupId);
                if (group != null) {
                    dataToForwardList.add(group);
                } else if (userId != null && !userId.isNull()) {
                    // A person missing from the local store is stood in by a new PersonDetail that
                    // carries only the id.
                    PersonDetail person = XTPersonDataHelper.getInstance().findByComUserIds(userId);
                    if (person == null) {
                        person = new PersonDetail();
                        person.id = userId.getPersonId();
                    }
                    dataToForwardList.add(person);
                }
            } else if (userId != null && !userId.isNull()) {
                PersonDetail person = XTPersonDataHelper.getInstance().findByComUserIds(userId);
                if (person == null) {
                    person = new PersonDetail();
                    person.id = userId.getPersonId();
                }
                dataToForwardList.add(person);
            }
            forwardDialog = ForwardDialogFactory.createDismissableForwardDialog(activity, dataToForwardList, forwardIntent, 1,
                    new ForwardDialog.IDismiss() {

                        @Override
                        public void onDismiss(String funcTag) {
                            finishShareActivity();
                        }

                    }, showMessage);
        }
        // The factory can return null; then the share ends by finishing the host.
        if (forwardDialog == null) {
            finishShareActivity();
            return;
        }
        // Stored weakly so fetchLightAppUrl and onActivityResultHandled can reach the dialog while
        // it is shown without keeping it alive.
        dialogRef = new WeakReference<>(forwardDialog);
        forwardDialog.setSendCallBack(new ForwardDialog.ISend() {

            @Override
            public void onSend(String forwardData) {
                sendWithDialogText(forwardDialog, forwardData);
            }
        });
    }

    /**
     * Sends shareMessage to one target through ForwardSendManager. An explicit Group wins, then a
     * group id resolved from the cache, then the user. A non-empty group id that is not cached
     * adds no target, even when a user is given. Unless robotChat is set, it then shows the
     * success toast, finishes the host and broadcasts the finish actions.
     */
    private void sendToTarget(final Group targetGroup, final String targetGroupId,
                              final ComUserIds targetUserId, String forwardData) {
        ForwardSendManager forwardSendManager = new ForwardSendManager();
        forwardSendManager.setOpenChatAfterSend(toChat);
        forwardSendManager.setContext(activity);

        List<SendMessageItem> msgToForwardList = new ArrayList<>();
        msgToForwardList.add(shareMessage);
        // The manager receives a list holding only the current item, with an empty source.
        forwardSendManager.setMessagesAndSource(msgToForwardList, "");

        List<IForwardData> dataToForwardList = new ArrayList<>();
        if (targetGroup != null) {
            dataToForwardList.add(targetGroup);
        } else if (!TextUtils.isEmpty(targetGroupId)) {
            Group group = Cache.loadGroupById(targetGroupId);
            if (group != null) {
                dataToForwardList.add(group);
            }
        } else if (targetUserId != null) {
            PersonDetail person = XTPersonDataHelper.getInstance().findByComUserIds(targetUserId);
            if (person == null) {
                person = new PersonDetail();
                person.id = targetUserId.getPersonId();
            }
            dataToForwardList.add(person);
        }
        forwardSendManager.setForwardDataList(dataToForwardList);

        // forwardData is the note typed in the dialog, or null on the direct path. The weak dialog
        // reference goes along with it.
        forwardSendManager.setNoteContent(forwardData, dialogRef);
        forwardSendManager.startForward();

        if (!robotChat) {//普通聊天或转发场景在此处有界面反馈，机器人聊天场景没有此界面反馈
            ToastUtils.showShortToastText(MelvenixApplication.getContext(), FlutterMultiLangModel
                    .getFormattedText("share_dialog_success_tv_share_text", null));
            // "define_webview_finish" is sent only on the selectedGroupId path, as in the
            // selected-group dismiss handler.
            finishShareActivity();
            MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
            if (!TextUtils.isEmpty(selectedGroupId)) {
                MelvenixApplication.getContext().sendBroadcast(new Intent("define_webview_finish"));
            }
        }
    }

    /**
     * Sends without a dialog and without a note. It shows a loading indicator, rebuilds the item
     * with the URL fetch on an HTTP task, then dismisses the indicator and sends to
     * selectedGroupId or, when that is empty, to groupId and userId.
     */
    private void sendWithLoading() {
        // A failure to show the loading indicator is ignored so the send still goes ahead.
        try {
            LoadingDialog.getInstance().showLoading(activity, "");
        } catch (Exception e) {

        }
        RxTask.ofHttp().fromObservable(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                buildShareItem(true);
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).setOnNext(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                LoadingDialog.getInstance().dismissLoading();
                // A null item finishes the host and shows the failure toast inside isMessageValid.
                if (!isMessageValid()) {
                    return;
                }
                sendToTarget(null, !TextUtils.isEmpty(selectedGroupId) ? selectedGroupId : groupId, userId, null);
            }
        }).subscribe();
    }

    /**
     * Finishes the host and shows the failure toast when the last build produced null; callers
     * stop sending when it returns false.
     */
    private boolean isMessageValid() {
        if (shareMessage == null) {
            finishShareActivity();
            T.showToast(activity, FlutterMultiLangModel.getFormattedText("ext_failed_to_share", null));
            return false;
        }
        return true;
    }

    /**
     * Confirm dialog for a share to several people. Choosing to create a group starts
     * CreateGroupActivity with the people, theme and typed note, for request code 2, and the
     * result is handled in onActivityResultHandled. onConfirm finishes the host, while a plain
     * dismiss does nothing.
     */
    private void showCreateGroupDialog() {
        Intent forwardIntent = new Intent();
        forwardIntent.putExtra("ShareMsg", shareMessage);
        forwardIntent.putExtra("toChat", toChat);
        forwardIntent.putExtra("theme", theme);

        ForwardDialog.ICreateGroupForward callback = new ForwardDialog.ICreateGroupForward() {

            @Override
            public void onCreateGroup(String forwardData) {
                // personIds is non-null on this path because sendOrForward calls this only after
                // checking it.
                Intent newIntent = CreateGroupActivity.getStartIntent(activity, new ArrayList<>(Arrays.asList(personIds)), theme, personDetails, "");
                // The note is stored under the DialogShareChoiceActivity extra key that
                // onActivityResultHandled reads back.
                newIntent.putExtra(DialogShareChoiceActivity.class.getSimpleName() + ".extra_msg_content", forwardData);

                activity.startActivityForResult(newIntent, 2);
            }
        };

        ForwardDialog.IDismiss iDismiss = new ForwardDialog.IDismiss() {

            @Override
            public void onDismiss(String funcTag) {
            }

            @Override
            public void onConfirm() {
                finishShareActivity();
            }

        };

        final ForwardDialog forwardDialog = ForwardDialogFactory.createDismissableDialogFromIntent(activity, null, forwardIntent, personDetails,
                1, callback, iDismiss, showMessage);
        dialogRef = new WeakReference<>(forwardDialog);
    }

    /**
     * Sends after the user confirms in the dialog, including the typed note. The dialog's content,
     * title and buttons are disabled first so the note cannot be edited and send cannot be pressed
     * again while the item is rebuilt with the URL fetch. The target is chosen as in
     * sendWithLoading.
     */
    private void sendWithDialogText(final ForwardDialog forwardDialog, final String forwardData) {
        try {
            LoadingDialog.getInstance().showLoading(activity, "");
        } catch (Exception e) {
        }
        if (forwardDialog != null) {
            View contentView = forwardDialog.getContentView();
            View titleView = forwardDialog.getTitleView();
            if (contentView != null) {
                contentView.setEnabled(false);
            }
            if (titleView != null) {
                titleView.setEnabled(false);
            }
            forwardDialog.setButtonEnabled(false);
        }
        RxTask.ofHttp().fromObservable(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                buildShareItem(true);
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).setOnNext(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                LoadingDialog.getInstance().dismissLoading();
                if (!isMessageValid()) {
                    return;
                }

                sendToTarget(null, !TextUtils.isEmpty(selectedGroupId) ? selectedGroupId : groupId, userId, forwardData);
            }
        }).subscribe();
    }

    /**
     * Builds a preview item without network access, then routes it. A targeted red packet or a
     * robot chat goes straight to sendWithLoading. Preselected people with no groupId lead to a
     * single-chat dialog for exactly one person (e.g. one id becomes userId) or to the
     * create-group dialog for any other count (e.g. three ids). Every other share shows the
     * single-target dialog.
     */
    private void sendOrForward() {
        buildShareItem(false);
        // A failed preview build ends the share without a toast.
        if (shareMessage == null) {
            finishShareActivity();
            return;
        }

        if (isRedPacketShare() || robotChat) {
            sendWithLoading();
        } else if (personIds != null && groupId == null) {
            if (personIds.length == 1) {
                userId = personIds[0];
                showForwardDialog();
            } else {
                showCreateGroupDialog();
            }
        } else {
            showForwardDialog();
        }
    }

    /**
     * Turns @ mention blocks into the value sent as markBlock. The data of "at" blocks is gathered
     * into a set, which removes duplicates, and a block with data "all" stops the scan and yields
     * "all". Otherwise the people are looked up and their non-empty oid values are joined with
     * commas, e.g. blocks a, b, a give {a, b} and then "o1,o2" in query order. Returns null when
     * nothing resolves.
     */
    private static String resolveAtTargets(List<MarkBlock> blocks, String groupId) {
        String isKD = null;
        boolean mentionAll = false;
        Set<String> set = null;
        if (blocks != null) {
            for (int i = 0; i < blocks.size(); i++) {

                MarkBlock block = blocks.get(i);
                if (block != null && "at".equals(block.getType())) {
                    String oid = block.getData();
                    // Blocks with empty data are skipped rather than stopping the scan.
                    if (TextUtils.isEmpty(oid)) continue;

                    if ("all".equals(oid)) {
                        mentionAll = true;
                        break;
                    }

                    if (set == null) {
                        set = new HashSet<>();
                    }
                    set.add(oid);
                }
            }
        }
        if (mentionAll) {
            isKD = "all";
        } else {
            if (set != null && !set.isEmpty()) {
                // The lookup flag depends on whether groupId has the suffix checked by
                // GroupUtils.hasKdSuffix.
                List<PersonDetail> personDetails = XTPersonDataHelper.getInstance().queryPersonsByIds(new ArrayList<>(set), GroupUtils.hasKdSuffix(groupId), false);
                if (personDetails != null) {
                    StringBuilder atOIds = new StringBuilder();
                    for (int i = 0; i < personDetails.size(); i++) {
                        PersonDetail person = personDetails.get(i);
                        if (person != null && !TextUtils.isEmpty(person.oid)) {
                            atOIds.append(person.oid).append(",");
                        }
                    }
                    if (atOIds.length() > 0) {
                        // Drops the trailing comma, e.g. "o1,o2," becomes "o1,o2".
                        isKD = atOIds.substring(0, atOIds.length() - 1);
                    }
                }
            }
        }
        return isKD;
    }

    /**
     * Builds a type-4 image message from imageFile. It returns null unless the file exists, or
     * when any exception occurs. When the file exists, its path, extension and length fill the
     * item, the JSON marks it as an unencrypted original image, and
     * SendMessageItem.buildSendMessageItemParam produces the final item, which becomes
     * shareMessage.
     */
    public SendMessageItem buildImageItem() {
        shareMessage = new SendMessageItem();
        JSONObject json = new JSONObject();
        try {
            shareMessage.groupId = groupId;
            shareMessage.toUserId = userId.getSendToUserIds();
            // Initial msgLen comes from the decoded bytes or the file; it is replaced by the file
            // length below whenever the file exists.
            if (imageBytes != null) {
                shareMessage.msgLen = imageBytes.length;
            } else if (imageFile != null) {
                shareMessage.msgLen = (int) imageFile.length();
            }
            shareMessage.msgType = 4;
            shareMessage.content = shareMessage.msgId;
            // The content field ends up as MessageConstant.imageMessage.
            shareMessage.content = MessageConstant.imageMessage;
            shareMessage.traceless = false;
            if (imageFile != null && imageFile.exists()) {
                shareMessage.localPath = imageFile.getPath();
                File file = new File(shareMessage.localPath);
                // The length goes through a String to int; a file longer than Integer.MAX_VALUE
                // throws NumberFormatException, which the catch turns into a null result.
                shareMessage.msgLen = Integer.parseInt(file.length() + "");

                if (!TextUtils.isEmpty(shareMessage.localPath) && shareMessage.localPath.contains(".")) {
                    // The extension is the text after the last dot in the path, e.g.
                    // "/cache/ab12.jpg" gives "jpg".
                    String[] imageName = shareMessage.localPath.split("\\.");
                    shareMessage.ext = imageName[imageName.length - 1];
                }
                shareMessage.isGif = 0;
                shareMessage.getBundle().putBoolean("isOriginImage", true);
                json.put("isEncrypted", false);
                json.put("sendOriginImg", true);
                json.put("ext", shareMessage.ext);
                json.put("msgType", 4);
                json.put("oriPath", shareMessage.localPath);
                json.put("ftype", 1);
                shareMessage.param = json.toString();

                return shareMessage = SendMessageItem.buildSendMessageItemParam(shareMessage);
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Builds a type-7 meeting message with every JSON field read straight from the extras,
     * including title as the content. A JSONException is ignored and the item is still returned.
     */
    public SendMessageItem buildMeetItem() {
        shareMessage = new SendMessageItem();
        JSONObject json = new JSONObject();
        try {
            json.put("appName", intentExtras.getString("appName"));
            json.put("appUrl", intentExtras.getString("appUrl"));
            json.put("content", intentExtras.getString("content"));
            json.put("meetType", intentExtras.getString("meetType"));
            json.put("startTime", intentExtras.getString("startTime"));
            json.put("thumbUrl", intentExtras.getString("thumbUrl"));
            // Here unreadMonitor is read as an int, so a missing or String-typed value becomes 0,
            // while buildJsonItem writes the String field instead.
            json.put("unreadMonitor", intentExtras.getInt("unreadMonitor"));
            json.put("webLink", intentExtras.getString("webLink"));
            json.put("webpageUrl", intentExtras.getString("webpageUrl"));
            json.put("zthUrl", intentExtras.getString("zthUrl"));
            json.put("title", intentExtras.getString("title"));
            shareMessage.content = intentExtras.getString("title");
            shareMessage.msgType = 7;
            shareMessage.groupId = groupId;
            shareMessage.toUserId = userId.getSendToUserIds();
            shareMessage.param = json.toString();
        } catch (JSONException e) {
        }
        return shareMessage;
    }

    /**
     * Builds a type-2 text message whose content is text and whose param holds only appId, unless
     * appId is the sentinel.
     */
    public SendMessageItem buildTextItem() {
        shareMessage = new SendMessageItem();
        JSONObject json = new JSONObject();
        try {
            if (!"_android_fake_app_id".equals(appId)) {
                json.put("appId", appId);
            }
            shareMessage.msgType = 2;
            shareMessage.groupId = groupId;
            shareMessage.toUserId = userId.getSendToUserIds();
            shareMessage.param = json.toString();
            shareMessage.content = text;
        } catch (JSONException e) {

        }
        return shareMessage;
    }

    /**
     * Entry point for a share intent. It parses the intent, guarantees a non-null userId, derives
     * a single-chat groupId from the person id when none was given, then prepares the data for the
     * share type and calls sendOrForward. A type that matches none of the branches does nothing
     * further.
     */
    @SuppressLint("CheckResult")
    public void handleIntent(Intent intent) {
        parseIntent(intent);

        if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(shareType)) {

        }

        if (userId == null) {
            // A ComUserIds with no id keeps the later getPersonId and getSendToUserIds calls from
            // dereferencing null.
            userId = new ComUserIds((String) null);
        }
        if (StringUtils.isEmpty(groupId)) {
            // Uses the single-chat group id of the target person so the group-first lookups also
            // cover person shares.
            groupId = Cache.toSingleGroupId(userId.getPersonId());
        }

        if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(shareType) ||
                ShareConstants.ShareTypes.MEET.value().equals(shareType) || ShareConstants.ShareTypes.REDPACKET.value().equals(shareType)
                || ShareConstants.ShareTypes.MINIPROGRAM.value().equals(shareType) || ShareConstants.ShareTypes.CARD.value().equals(shareType)
                || ShareConstants.ShareTypes.NEWS.value().equals(shareType)) {
            // Rich message types decode the thumbnail first so imageBytes is ready before
            // building.
            decodeThumbData();
            sendOrForward();
        } else if (ShareConstants.ShareTypes.TEXT.value().equals(shareType)) {
            // Text shares check for empty text, which shows an error toast and finishes the host.
            checkTextContent();
            sendOrForward();
        } else if (ShareConstants.ShareTypes.IMAGE.value().equals(shareType)) {
            // Image preparation decodes and writes a file, so it runs on the database scheduler
            // and sendOrForward runs back on the main thread. The subscription is added to the
            // host's CompositeDisposable when there is one.
            addDisposable(Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    prepareImageData();
                    emitter.onNext("");
                    emitter.onComplete();
                }
            }).subscribeOn(OCDSchedulers.getDbScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    sendOrForward();
                }
            }));
        }
    }

    /**
     * Hosts that are not a BaseFragmentActivity count as finishing, so the failure handlers do not
     * call finishShareActivity for them.
     */
    public boolean isActivityFinishing() {
        return activity instanceof BaseFragmentActivity ? ((BaseFragmentActivity) activity).isFinishing() : true;
    }

    /**
     * Results forwarded by the host. Request 1 with RESULT_OK binds the mention picker's data to
     * the showing dialog. Request 2 comes from CreateGroupActivity: result type 3 or 4 creates a
     * new group and sends to it, type 2 sends to an existing group, and a cancelled or empty
     * result finishes the host. Other request codes and other result types are ignored.
     */
    public void onActivityResultHandled(int requestCode, int resultCode, final Intent data) {

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()) {
                dialogRef.get().bindMentionIntent(data);
            }
            return;
        }

        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // -1 when the extra is missing, which matches no branch below.
                int type = data.getIntExtra("resultType", -1);
                final String forwardData = data.getStringExtra(DialogShareChoiceActivity.class.getSimpleName() + ".extra_msg_content");
                if (type == 4
                        || type == 3) {
                    final ArrayList<ComUserIds> personIds = (ArrayList<ComUserIds>) data.getSerializableExtra("personIds");
                    final String groupName = data.getStringExtra("groupName");
                    final String groupClassifyId = data.getStringExtra("groupClassifyId");
                    final String customHeaderId = data.getStringExtra("customHeaderId");
                    final boolean onlyManagerAtAll = data.getBooleanExtra("onlyManagerAtAll", false);
                    final boolean allowNewMemberViewHistory = data.getBooleanExtra("allowNewMemberViewHistory", true);

                    // Map of person ids to eid values that is passed unchanged to the group
                    // creation request.
                    final HashMap<String, String> eids = (HashMap<String, String>) data.getSerializableExtra("personEids");
                    // The item is rebuilt and checked before the group is created, so a failed
                    // build creates no group.
                    RxTask.ofHttp().fromObservable(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                            buildShareItem(true);
                            emitter.onNext(new Object());
                            emitter.onComplete();
                        }
                    }).setOnNext(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (!isMessageValid()) {
                                return;
                            }
                            Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

                                @Override
                                protected void onSuccess(JSONObject response) {

                                    // A null body counts as failure: the host is finished unless
                                    // already finishing, and the failure toast is shown.
                                    if (response == null) {
                                        if (!isActivityFinishing()) {
                                            finishShareActivity();
                                        }
                                        T.showToast(activity, FlutterMultiLangModel.getFormattedText("ext_failed_to_share", null));
                                        return;
                                    }
                                    // Parsing and caching the new group runs on the database
                                    // executor; the send then goes back to the UI thread. groupId
                                    // is updated so later lookups use the new group.
                                    OCDThreadUtils.INSTANCE.getDbExecutorService().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            Group newGroup = CreateGroupRequestV3.parseAndCacheResponse(response);
                                            activity.runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    targetGroup = newGroup;
                                                    groupId = targetGroup.groupId;
                                                    sendToTarget(newGroup, null, null, forwardData);
                                                }
                                            });
                                        }
                                    });
                                }

                                @Override
                                protected void onFail(NetworkException exception) {
                                    // A network failure ends the share in the same way as an empty
                                    // response.
                                    if (!isActivityFinishing()) {
                                        finishShareActivity();
                                    }
                                    T.showToast(activity, FlutterMultiLangModel.getFormattedText("ext_failed_to_share", null));
                                }

                            };
                            CreateGroupRequestV3 request;
                            // EcoUtils.toSendIds converts the chosen ComUserIds into the id form
                            // the request takes.
                            request = new CreateGroupRequestV3(
                                    groupName,
                                    EcoUtils.toSendIds(personIds),
                                    groupClassifyId,
                                    customHeaderId,
                                    onlyManagerAtAll, allowNewMemberViewHistory,
                                    null,
                                    listener, eids);
                            NetManager.getInstance().enqueue(request);

                        }
                    }).subscribe();
                } else if (type == 2) {
                    // The chosen group arrives serialized in the result and is stored before the
                    // build task starts.
                    final Group selectedGroup = (Group) data.getSerializableExtra("group");
                    targetGroup = selectedGroup;
                    // groupId赋值:后面一些接口逻辑需要使用groupId
                    groupId = targetGroup.groupId;
                    RxTask.ofHttp().fromObservable(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                            buildShareItem(true);
                            emitter.onNext(new Object());
                            emitter.onComplete();
                        }
                    }).setOnNext(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (!isMessageValid()) {
                                return;
                            }
                            // The Group object is passed directly, so sendToTarget needs no cache
                            // lookup.
                            sendToTarget(selectedGroup, null, null, forwardData);
                        }
                    }).subscribe();
                }
            } else {
                finishShareActivity();
            }
        }
    }

    /**
     * Empty or null text shows an error toast and finishes the host.
     */
    public void checkTextContent() {
        if (StringUtils.isEmpty(text)) {
            AndroidUtils.showToast("error:text is null");
            finishShareActivity();
        }
    }

    /**
     * Resolves the image into imageFile. Base64 imageData wins: it is decoded into imageBytes and
     * written to a cache file named by its hash. Otherwise imageDataFile is used as the path
     * directly. Runs on the database scheduler from handleIntent.
     */
    public void prepareImageData() {
        if (TextUtils.isEmpty(imageData)) {
            if (!TextUtils.isEmpty(imageDataFile)) {
                imageFile = new File(imageDataFile);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        } else {
            if (imageData.startsWith("data:")) {
                // Keeps only the text after the first comma of a data URL, e.g.
                // "data:image/png;base64,QUJD" becomes "QUJD".
                imageData = imageData.substring(imageData.indexOf(",") + 1, imageData.length());
            }
            imageBytes = Base64.decodeToBytes(imageData);
            // Hashing the base64 text gives a stable file name, so a repeated share of the same
            // image reuses one file.
            imageHash = EncryptUtils.hashString(imageData);
            try {
                imageFile = new File(ImageUitls.Cache.logoDir + imageHash + ".jpg");
                // An existing file is reused without rewriting. If the write throws, the exception
                // is ignored and buildImageItem returns null unless a file exists at that path.
                if (!imageFile.exists()) {
                    FileUtils.writeByteArrayToFile(imageFile, imageBytes);
                }
            } catch (IOException e) {
            }
        }

    }

    /**
     * Decodes thumbData into imageBytes; a decode error is ignored and imageBytes keeps its
     * previous value.
     */
    public void decodeThumbData() {
        if (!StringUtils.isEmpty(thumbData)) {
            try {
                imageBytes = Base64.decodeToBytes(thumbData);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Ties the disposable to the host's lifetime when the host is a BaseFragmentActivity with a
     * composite; otherwise it is not tracked.
     */
    public void addDisposable(Disposable disposable) {
        if (activity instanceof BaseFragmentActivity) {
            CompositeDisposable compositeDisposable = ((BaseFragmentActivity) activity).getCompositeDisposable();
            if (compositeDisposable != null) {
                compositeDisposable.add(disposable);
            }
        }
    }

    /**
     * Only a DialogShareChoiceActivity host is finished; other hosts stay open.
     */
    public void finishShareActivity() {
        if (activity instanceof DialogShareChoiceActivity) {
            ((DialogShareChoiceActivity) activity).finish();
        }
    }
}
