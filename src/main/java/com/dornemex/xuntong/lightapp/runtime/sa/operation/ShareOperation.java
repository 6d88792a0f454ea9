/*
 * Handles a share request from a light app's JS bridge and opens the platform's share or
 * person-selection screens with the request packed into a Bundle. dispose checks the fields each
 * share type needs. For interactive cards it first creates the card on the server through sendCard
 * and writes the returned card data back into the request params under _android_local_card_* keys.
 * doShare then reads those same params, resolves target users (synchronous network calls for job
 * numbers), builds the extras and picks the screen to start. Because the params object is shared,
 * dispose must fill the card keys before doShare reads them.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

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
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeInterceptCode;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IActivityOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetUserByJobNoRequest;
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
 * Bridge operation that converts share-request JSON into extras for the share UI; it relies on
 * mActivity, mResp and getImplFromArgs from BaseJsMiddleOperation.
 */
public class ShareOperation extends BaseJsMiddleOperation {
    /**
     * implObjects is handed to the base class, which is where getImplFromArgs later looks for an
     * IActivityOperation in doShare.
     */
    public ShareOperation(Activity activity, Object... implObjects) {
        super(activity, implObjects);
    }

    /**
     * Builds the share extras and starts the target screen. Each validation failure sets success
     * false with a message and returns at once. This method never sets success to true itself.
     * Target-person handling is split into a "selected" branch, which opens
     * PersonContactsSelectActivity with white and black lists, and a personIds branch, which goes
     * to group share, forwarding or the share-choice dialog.
     */
    private void doShare(BaseJsRequest request, BaseJsResponse response) throws Exception {
        // This may be null when no IActivityOperation was passed in; appId and lightAppId then
        // keep whatever the params held.
        IActivityOperation operation = getImplFromArgs(IActivityOperation.class);
        JSONObject params = request.getParams();
        // dispose already rejects null params, but doShare repeats the check so it also fails
        // cleanly when reached on its own.
        if (params == null) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }

        String personIds = params.optString("personIds");//perssonId,perssonId
        JSONArray ignore = params.optJSONArray("ignore");//[ personId,personId ]
        JSONArray selected = params.optJSONArray("selected");//[ personId,personId ]
        String theme = params.optString("theme");// "2eefdwfdw"
        // Later compared with the literal "true", so any other value, including "1", behaves as
        // false.
        String isShowMessage = params.optString("isShowMessage", "false");
        String text = params.optString("text");
        // The default "" keeps the length test before the temp-file branch from seeing null; that
        // length decides between an inline value and a temp file.
        String imgData = params.optString("imageData", "");
        final String gid = params.optString("groupId");
        String lightAppId = params.optString("lightAppId");
        // An empty lightAppId falls back to the hosting app's id; appId gets the same fallback
        // just below.
        if (TextUtils.isEmpty(lightAppId) && operation != null) {
            lightAppId = operation.getAppId();
        }
        String shareType = params.optString("shareType");//shareType: Applets/Card/Text/Image
        String appId = params.optString("appId");//appName，title，content，thumbData，thumbUrl，webpageUrl，cellContent一块使用
        if (TextUtils.isEmpty(appId) && operation != null) {
            appId = operation.getAppId();
        }
        String appName = params.optString("appName");
        String title = params.optString("title");
        String content = params.optString("content");
        String thumbData = params.optString("thumbData");
        // The thumbnail is decoded only to prove it is valid base64 and the bytes are thrown away;
        // if decoding fails the share is rejected. If it succeeds, the string is replaced by
        // BitmapUtil's compressed base64. An empty thumbData skips both steps.
        if (!TextUtils.isEmpty(thumbData)) {
            try {
                Base64.decodeToBytes(thumbData);
            } catch (Throwable e) {
                response.setSuccess(false);
                mResp.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.impress_pic_error));
                return;
            }
            thumbData = BitmapUtil.compressBase64Image(thumbData);
        }
        String thumbUrl = params.optString("thumbUrl");

        // For card shares, the card data that dispose stored in params is packed into one JSON
        // object and carried in the thumbUrl slot, overwriting any thumbUrl the caller sent.
        if (ShareConstants.ShareTypes.CARD.value().equals(shareType)) {
            JSONObject cardMsgJson = new JSONObject();
            // These keys are written by dispose after sendCard succeeds. org.json's put with a
            // null value removes the key, so a null array from optJSONArray leaves that key out of
            // cardMsgJson.
            cardMsgJson.put("cardId", params.optString("_android_local_card_id"));
            cardMsgJson.put("cardJson", params.optString("_android_local_card_json"));
            cardMsgJson.put("createTime", params.optLong("_android_local_card_createTime"));
            cardMsgJson.put("onlyTo", params.optJSONArray("_android_local_card_onlyToPersonIds"));
            cardMsgJson.put("onlyToExt", params.optJSONArray("_android_local_card_onlyToExtIds"));
            cardMsgJson.put("notifyTo", params.optJSONArray("_android_local_card_notifyToPersonIds"));
            cardMsgJson.put("notifyToExt", params.optJSONArray("_android_local_card_notifyToExtIds"));
            cardMsgJson.put("notifyToAll", params.optBoolean("notifyToAll"));
            cardMsgJson.put("forwardControl", params.optInt("forwardControl", 0));
            cardMsgJson.put("outTrackId", params.optString("outTrackId"));

            // With no title, the English label in brackets becomes the title and a "zh" entry
            // holding the Chinese label is put into params. This replaces any i18n object the
            // caller sent, so buildI18nTitles below sees only that entry.
            if (TextUtils.isEmpty(title)) {
                title = "[" + AndroidUtils.getLocalizedText(Locale.ENGLISH, com.ocrm.im.R.string.interactive_card_msg) + "]";
                JSONObject i18nTitle = new JSONObject();
                i18nTitle.put("title", "[" + AndroidUtils.getLocalizedText(Locale.CHINESE, com.ocrm.im.R.string.interactive_card_msg) + "]");
                JSONObject i18n = new JSONObject();
                i18n.put("zh", i18nTitle);
                params.put("i18n", i18n);
            }
            // buildI18nTitles returns language code to title plus a "default" entry, or null.
            // Example: params i18n {"zh":{"title":"[X]"}} and title "[Y]" give
            // {"zh":"[X]","default":"[Y]"}. If the app language code is "zh", the title becomes
            // "[X]".
            JSONObject i18n = buildI18nTitles(params, title);
            if (i18n != null) {
                cardMsgJson.put("contentBundle", i18n);
                final String ln = AppLanguageManager.getLanguageCode();
                // optString yields "" for a missing language, so only a non-empty localized title
                // replaces the current one.
                if (!"".equals(i18n.optString(ln))) {
                    title = i18n.optString(ln);
                }
            }

            // The card JSON travels to the share screen under the thumbUrl extra.
            thumbUrl = cardMsgJson.toString();
        }

        String webPath = params.optString("webpageUrl");
        String copyText = params.optString("cellContent");
        String sourceImageData = params.optString("sharedObject");
        String callbackUrl = params.optString("callbackUrl");
        // unreadMonitor defaults to "1" but to "0" for cards; an explicit value from the caller
        // wins in both cases.
        String unreadMonitor = params.optString("unreadMonitor", "1");
        if (ShareConstants.ShareTypes.CARD.value().equals(shareType)) {
            unreadMonitor = params.optString("unreadMonitor", "0");
        }

        // Any non-empty toChat value, including the string "false", makes this flag true.
        boolean filterManager = !TextUtils.isEmpty(params.optString("toChat", ""));
        String mSelectGroupId = null;
        String mSelectPersonId = null;
        // Filled from params.params.users and handed on as the Serializable "users" extra when
        // non-empty.
        final ArrayList<ExclusiveRedPacketPerson> personList = new ArrayList<>();
        boolean showExt = params.optBoolean("isShowExt", true);
        String groupClass = null;
        // -1 marks "not given". Once a nested params object exists, optInt returns 0 for a missing
        // key, so 0 is then written as customStyle.
        int customStyle = -1;
        String openId = null;
        String redpkgExtType = null, redpkgTemplate = null, primaryContent = null, contentUrl = null;
        // Every field is read from the nested "params" object. getJSONObject throws if "params" is
        // not an object; the empty catch then leaves whatever fields were already set and the rest
        // at null.
        if (params.has("params")) {
            try {
                mSelectGroupId = params.getJSONObject("params").optString("groupId");
                groupClass = params.getJSONObject("params").optString("groupClass");
                mSelectPersonId = params.getJSONObject("params").optString("personId");
                openId = params.getJSONObject("params").optString("openId");
                JSONArray usersArray = params.getJSONObject("params").optJSONArray("users");
                if (usersArray != null && usersArray.length() > 0) {
                    for (int i = 0; i < usersArray.length(); i++) {
                        ExclusiveRedPacketPerson exclusiveRedPacketPerson = new ExclusiveRedPacketPerson();
                        exclusiveRedPacketPerson.avatarUrl = usersArray.getJSONObject(i).optString("avatarUrl");
                        exclusiveRedPacketPerson.wbUseId = usersArray.getJSONObject(i).optString("wbUseId");
                        exclusiveRedPacketPerson.name = usersArray.getJSONObject(i).optString("name");
                        personList.add(exclusiveRedPacketPerson);
                    }
                }
                redpkgExtType = params.getJSONObject("params").optString("redpkgExtType");
                // The template id is taken only when the key exists, so it stays null rather than
                // "" when absent.
                if(params.getJSONObject("params").has("redpkgTemplateId")){
                    redpkgTemplate = params.getJSONObject("params").optString("redpkgTemplateId");
                }
                customStyle = params.getJSONObject("params").optInt("customStyle");
                primaryContent = params.getJSONObject("params").optString("primaryContent");
                contentUrl = params.getJSONObject("params").optString("contentUrl");
            } catch (JSONException e) {
            }
        }

        int userType = params.optInt("userType");// 0：公共oid，1：工号，2：私有oid
        String userId = null;
        // userId is read from params only when groupId is empty, because || short-circuits. If a
        // group is given or userId is empty, the target falls back to openId from the nested
        // params, which may be null. Example: groupId "", userId "A001", userType 1 looks up job
        // number A001 and uses the oid of the first match.
        if (!TextUtils.isEmpty(gid) || TextUtils.isEmpty(userId = params.optString("userId"))) {
            userId = openId;
        } else {
            if (userType == 1) {
                JSONArray array = new JSONArray();
                array.put(userId);
                GetUserByJobNoRequest getUserByJobNoRequest = new GetUserByJobNoRequest(array, null);
                // executeSync blocks the calling thread until the job-number lookup returns.
                Response<List<PersonDetail>> res = NetManager.getInstance().executeSync(getUserByJobNoRequest);
                if (!res.isSuccess() || res.getResult().isEmpty()) {
                    response.setSuccess(false);
                    mResp.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_3));
                    return;
                }
                userId = res.getResult().get(0).oid;
            }
        }
        // A final copy so the anonymous callbacks below can capture it; a blank value means there
        // is no preselected target person.
        final String shareInHomePagePersonId = userId;

        // Collects every value passed to the target activity. The OpenIdToPersonIdBuilder
        // callbacks add selectedPersonId to this same Bundle before starting a screen.
        final Bundle extras = new Bundle();

        extras.putString("shareType", shareType);
        extras.putString("appId", appId);
        extras.putString("appName", appName);
        extras.putString("title", title);
        extras.putString("content", content);
        extras.putString("thumbData", thumbData);
        extras.putString("webpageUrl", webPath);
        extras.putString("cellContent", copyText);
        extras.putString("sharedObject", sourceImageData);
        extras.putString("callbackUrl", callbackUrl);
        extras.putString("lightAppId", lightAppId);
        extras.putBoolean("toChat", filterManager);

        extras.putString("thumbUrl", thumbUrl);
        extras.putString("groupId", gid);
        extras.putBoolean("isShowMessage", "true".equals(isShowMessage));
        extras.putString("text", text);

        // 如果base64超过128KB,则写入临时文件，再传路径
        if (imgData.length() > 128 * 1024) {
            // The limit is on base64 characters, not decoded bytes: 128 * 1024 = 131072 characters
            // is about 98304 bytes of image. Larger data is decoded and written to a file so that
            // only its path goes into the Intent.
            byte[] imgBytes;
            try {
                imgBytes = Base64.decodeToBytes(imgData);
            } catch (Throwable e) {
                response.setSuccess(false);
                mResp.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.impress_pic_error));
                return;
            }
            // The file name is the MD5 of the base64 text followed by the thread's CPU time in
            // milliseconds. The file is written only if no file with that name exists yet.
            final String dataFileName = EncryptUtils.md5(imgData) + SystemClock.currentThreadTimeMillis();
            String filePath = ImageUitls.Cache.logoDir + dataFileName + ".jpg";
            File dataFile = new File(filePath);
            if (!dataFile.exists()) {
                FileUtils.writeByteArrayToFile(dataFile, imgBytes);
            }
            // imageData is cleared so the receiver knows to read the image from imageDataFile
            // instead.
            extras.putString("imageDataFile", dataFile.getAbsolutePath());
            extras.putString("imageData", "");
        } else {
            // 检验发送图片类型消息是否为空
            if (ShareConstants.ShareTypes.IMAGE.value().equals(shareType) && TextUtils.isEmpty(imgData)) {
                // An image share with no image data is rejected before the decode check.
                response.setSuccess(false);
                mResp.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.return_result_image_null));
                return;
            }
            // Smaller data is decoded only as validation and is then passed inline as the original
            // base64 string.
            try {
                Base64.decodeToBytes(imgData);
            } catch (Throwable e) {
                response.setSuccess(false);
                mResp.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.impress_pic_error));
                return;
            }
            extras.putString("imageData", imgData);
        }
        extras.putString("theme", theme);
        extras.putString("unreadMonitor", unreadMonitor);
        // A preselected group takes priority; a preselected person is written only when no group
        // id is given.
        if (!VerifyTools.isBlank(mSelectGroupId)) {
            extras.putString("selectedGroupId", mSelectGroupId);
        } else if (!VerifyTools.isBlank(mSelectPersonId)) {
            extras.putString("selectedPersonId", mSelectPersonId);
        }
        extras.putString("groupClass", groupClass);
        // users is only set when at least one user was parsed, so receivers see no key rather than
        // an empty list.
        if (personList.size() > 0) {
            extras.putSerializable("users", personList);
        }

        if (!StringUtils.isEmpty(redpkgExtType)) {
            extras.putString("redpkgExtType", redpkgExtType);
        }
        if (!TextUtils.isEmpty(redpkgTemplate)) {
            extras.putString("redpkgTemplateId", redpkgTemplate);
        }
        if (!TextUtils.isEmpty(primaryContent)) {
            extras.putString("primaryContent", primaryContent);
        }
        if (!TextUtils.isEmpty(contentUrl)) {
            extras.putString("contentUrl", contentUrl);
        }
        // -1 is the "absent" sentinel from above; any other value, including 0, is passed on.
        if (customStyle != -1) {
            extras.putInt("customStyle", customStyle);
        }
        // Defaults to true when isShowExt is missing.
        extras.putBoolean("intent_extra_extfriend", showExt);

        // A selected array switches to the contact-selection flow, with whitelist and blacklist
        // oids resolved according to userType. Without it, the personIds branch at the else below
        // is used.
        if (selected != null) {
            final ArrayList<String> blacklistOids = new ArrayList<>();
            final ArrayList<String> whitelistOids = new ArrayList<>();
            // Only userType 0, 1 and 2 fill the whitelist; any other value leaves it empty and the
            // extra is then omitted.
            switch (userType) {
                case 1: {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < selected.length(); i++) {
                        String s = selected.optString(i);
                        // Blank entries and entries equal to the current user's oId are dropped
                        // before the job-number lookup.
                        if (!StringUtils.isBlank(s) && !Me.get().oId.equals(s)) {
                            array.put(s);
                        }
                    }
                    if (array.length() > 0) {
                        //工号
                        GetUserByJobNoRequest getUserByJobNoRequest = new GetUserByJobNoRequest(array, null);
                        Response<List<PersonDetail>> res = NetManager.getInstance().executeSync(getUserByJobNoRequest);
                        // One failed or empty lookup fails the whole share. Otherwise each
                        // returned person's oid is whitelisted in the server's result order.
                        if (!res.isSuccess() || res.getResult().isEmpty()) {
                            response.setSuccess(false);
                            response.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_common_unknown_error));
                            return;
                        }
                        for (int i = 0; i < res.getResult().size(); i++) {
                            whitelistOids.add(res.getResult().get(i).oid);
                        }
                    }
                    break;
                }
                case 2:
                    //私有oid
                    for (int i = 0; i < selected.length(); i++) {
                        String s = selected.optString(i);
                        // For userType 2 the self check uses the current user's getUserId instead
                        // of oId.
                        if (!StringUtils.isBlank(s) && !Me.get().getUserId().equals(s)) {
                            whitelistOids.add(s);
                        }
                    }
                    break;
                case 0: {
                    //公共oid
                    for (int i = 0; i < selected.length(); i++) {
                        String s = selected.optString(i);
                        if (!StringUtils.isBlank(s) && !Me.get().oId.equals(s)) {
                            whitelistOids.add(s);
                        }
                    }
                    break;
                }
            }
            // The whitelist extra is only written when non-empty.
            if (!whitelistOids.isEmpty()) {
                extras.putStringArrayList("extra_whitelist_lightapp", whitelistOids);
            }

            // ignore is read only inside the selected branch. Unlike the whitelist, the blacklist
            // does not drop the current user.
            if (ignore != null) {
                switch (userType) {
                    case 1: {
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < ignore.length(); i++) {
                            String s = ignore.optString(i);
                            if (!StringUtils.isBlank(s)) {
                                array.put(s);
                            }
                        }
                        if (array.length() > 0) {
                            //工号
                            GetUserByJobNoRequest getUserByJobNoRequest = new GetUserByJobNoRequest(array, null);
                            Response<List<PersonDetail>> res = NetManager.getInstance().executeSync(getUserByJobNoRequest);
                            if (!res.isSuccess() || res.getResult().isEmpty()) {
                                response.setSuccess(false);
                                response.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_common_unknown_error));
                                return;
                            }
                            for (int i = 0; i < res.getResult().size(); i++) {
                                blacklistOids.add(res.getResult().get(i).oid);
                            }
                        }
                        break;
                    }
                    case 2: {
                        //私有oid
                        for (int i = 0; i < ignore.length(); i++) {
                            String s = ignore.optString(i);
                            if (!StringUtils.isBlank(s)) {
                                blacklistOids.add(s);
                            }
                        }
                        break;
                    }
                    case 0: {
                        //公共oid
                        for (int i = 0; i < ignore.length(); i++) {
                            String s = ignore.optString(i);
                            if (!StringUtils.isBlank(s)) {
                                blacklistOids.add(s);
                            }
                        }
                        break;
                    }
                }
                if (!blacklistOids.isEmpty()) {
                    extras.putStringArrayList("extra_blacklist_lightapp", blacklistOids);
                }
            }

            // With no target person, the selector opens at once. Otherwise the openId is first
            // converted to a personId, which is preselected before the selector starts.
            if (StringUtils.isBlank(shareInHomePagePersonId)) {
                ActivityIntentTools.startActivitySingleTop(mActivity, PersonContactsSelectActivity.class, extras);
            } else {
                // On failure, only a true code writes an error into response; a false code leaves
                // response unchanged and no screen is started.
                new OpenIdToPersonIdBuilder(mActivity, new OpenIdToPersonIdBuilder.BuilderCallBack() {
                    @Override
                    public void onSuccess(String personId) {
                        extras.putString("selectedPersonId", personId);
                        ActivityIntentTools.startActivitySingleTop(mActivity, PersonContactsSelectActivity.class, extras);
                    }

                    @Override
                    public void onFailure(boolean code) {
                        if (code) {
                            response.setSuccess(false);
                            response.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.openid_not_exist));
                        }
                    }
                }).convertToPersonId(shareInHomePagePersonId);
            }
        } else {
            // personIds may be a JSON array string, a comma list or a single id. Only cached
            // persons other than the current user are preselected.
            ArrayList<PersonDetail> sharPersonList = parsePersonDetails(personIds);
            if (sharPersonList != null && sharPersonList.size() > 0) {
                extras.putSerializable("selected_person_key", sharPersonList);
            }
            extras.putBoolean("is_from_light_app", true);
            // With no target person: a group id shares straight into that group, through the
            // share-choice flow when isShowMessage is "true" and through the presenter otherwise.
            // Without a group, ForwardingSelectActivity lets the user pick a chat.
            if (StringUtils.isBlank(shareInHomePagePersonId)) {
                Group g = new Group();
                g.groupId = gid;
                if (!TextUtils.isEmpty(gid)) {
                    if ("true".equals(isShowMessage)) {
                        ActivityIntentTools.openShareChoiceWithBundle(mActivity, g, extras);
                    } else {
                        ActivityIntentTools.shareWithPresenter(mActivity, g, extras);
                    }
                } else {
                    ActivityIntentTools.startActivitySingleTop(mActivity, ForwardingSelectActivity.class, extras);
                }
            } else {
                // With a target person, it is first converted to a personId and set as
                // selectedPersonId. A group id then behaves as in the branch above, and without a
                // group the DialogShareChoiceActivity dialog opens.
                new OpenIdToPersonIdBuilder(mActivity, new OpenIdToPersonIdBuilder.BuilderCallBack() {
                    @Override
                    public void onSuccess(String personId) {
                        extras.putString("selectedPersonId", personId);
                        if (!TextUtils.isEmpty(gid)) {
                            Group g = new Group();
                            g.groupId = gid;
                            if ("true".equals(isShowMessage)) {
                                ActivityIntentTools.openShareChoiceWithBundle(mActivity, g, extras);
                            } else {
                                ActivityIntentTools.shareWithPresenter(mActivity, g, extras);
                            }
                        } else {
                            // Goes through the static helper with the outer instance, since this
                            // inside the callback is the anonymous class.
                            openShareChoice(ShareOperation.this, mActivity, extras);
                        }

                    }

                    @Override
                    public void onFailure(boolean code) {
                        if (code) {
                            response.setSuccess(false);
                            response.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.openid_not_exist));
                        }
                    }
                }).convertToPersonId(shareInHomePagePersonId);
            }
        }
    }

    /**
     * Collects non-empty per-language titles from params.i18n into a flat map. Example: i18n
     * {"en":{"title":"Hi"},"zh":{"title":""}} with oldTitle "T" gives {"en":"Hi","default":"T"}.
     * Entries that are not objects or have empty titles are skipped. It returns null when nothing
     * qualifies.
     */
    private static JSONObject buildI18nTitles(JSONObject params, String oldTitle) {
        JSONObject buildI18N = new JSONObject();
        JSONObject i18n = params.optJSONObject("i18n");
        if (i18n != null) {
            Iterator<String> itr = i18n.keys();
            while (itr.hasNext()) {
                String key = itr.next();
                JSONObject lan = i18n.optJSONObject(key);
                if (lan != null && !"".equals(lan.optString("title")))
                    JSONUtils.putSafely(buildI18N, key, lan.optString("title"));
            }
            // "default" is added only after at least one language entry, so the result never holds
            // "default" alone.
            if (buildI18N.length() > 0)
                JSONUtils.putSafely(buildI18N, "default", oldTitle);
        }
        return buildI18N.length() > 0 ? buildI18N : null;
    }

    /**
     * Returns null for blank input, and otherwise a list that may be empty. Ids not in the local
     * Cache and the current user are skipped. A text containing "[" is parsed as a JSON array, and
     * a parse error is swallowed, leaving an empty list. Comma lists are split without trimming,
     * so "p1, p2" looks up " p2".
     */
    private ArrayList<PersonDetail> parsePersonDetails(String personIds) {
        ArrayList<PersonDetail> personDetailList = null;
        if (!StringUtils.isBlank(personIds)) {
            personDetailList = new ArrayList<PersonDetail>();
            if (personIds.contains("[")) {
                try {
                    JSONArray personIdsArrray = new JSONArray(personIds);
                    if (personIdsArrray.length() > 0) {
                        for (int i = 0; i < personIdsArrray.length(); i++) {
                            String personId = personIdsArrray.optString(i);
                            if (!StringUtils.isBlank(personId)) {
                                PersonDetail personDetail = Cache.getPersonDetailByPersonId(personId);
                                if (personDetail != null && !Me.get().isCurrentMe(personId)) {
                                    personDetailList.add(personDetail);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                }
            } else if (personIds.indexOf(",") != -1) {
                for (String personId : personIds.split(",")) {
                    PersonDetail personDetail = Cache.getPersonDetailByPersonId(personId);
                    if (personDetail != null && !Me.get().isCurrentMe(personId)) {
                        personDetailList.add(personDetail);
                    }
                }
            } else {
                PersonDetail personDetail = Cache.getPersonDetailByPersonId(personIds);
                if (personDetail != null && !Me.get().isCurrentMe(personIds)) {
                    personDetailList.add(personDetail);
                }
            }
        }
        return personDetailList;
    }

    /**
     * 解析出切片互动卡片需要的字段，并向服务器换取personId
     *
     * @param userArray 待换取的oid数组
     * @param userType  oid类型, 0:公网; 1:工号; 2:私网
     * @return 包含personId数组和外部id数组的列表
     */
    private static Response<List<JSONArray>> resolvePersonIds(JSONArray userArray, int userType) {
        // Returns two arrays: index 0 holds personIds and index 1 holds external ids formed as
        // wbUserId + "_ext". userType 0 resolves public oids through OidToPersonsRequest. userType
        // 1 resolves job numbers and keeps personIds only for people whose eid matches the current
        // user's open_eid. Every other userType, including 2, returns an error.
        Response<List<JSONArray>> finalResponse;
        if (userType == 0) {
            // The oid array is joined into one string for the request; an empty result is reported
            // as an oid error without any network call.
            String oids = StringUtils.jsonArrayToString(userArray);
            if (TextUtils.isEmpty(oids)) {
                finalResponse = Response.error(new NetworkException(AndroidUtils.getStringRes(com.ocrm.im.R.string.error_wrong_oid)));
            } else {
                OidToPersonsRequest request = new OidToPersonsRequest(null);
                request.setParams(oids);
                Response<List<PersonDetail>> response = NetManager.getInstance().executeSync(request);

                if (response.isSuccess()) {
                    JSONArray personIdArray = new JSONArray();
                    JSONArray outTrackIdArray = new JSONArray();
                    if (response.getResult() != null) {
                        // For public oids every non-null person contributes to both arrays, so
                        // both keep the same order and length.
                        for (PersonDetail person : response.getResult()) {
                            if (person != null) {
                                personIdArray.put(person.id);
                                outTrackIdArray.put(person.wbUserId + "_ext");
                            }
                        }
                    }
                    finalResponse = Response.success(Arrays.asList(personIdArray, outTrackIdArray));
                } else {
                    finalResponse = Response.error(response.getError());
                }
            }
        } else if (userType == 1) {
            GetUserByJobNoRequest request = new GetUserByJobNoRequest(userArray, null);
            Response<List<PersonDetail>> response = NetManager.getInstance().executeSync(request);
            if (response.isSuccess()) {
                JSONArray personIdArray = new JSONArray();
                // Job-number external ids go through a HashSet, which drops duplicates but does
                // not keep the server's order.
                Set<String> outTrackIdArray = new HashSet<>();
                if (response.getResult() != null) {
                    for (PersonDetail person : response.getResult()) {
                        outTrackIdArray.add(person.wbUserId + "_ext");
                        // Only people in the current user's enterprise get a personId; everyone
                        // returned still gets an external id.
                        if (TextUtils.equals(person.eid, Me.get().open_eid)) {
                            personIdArray.put(person.id);
                        }
                    }
                }
                finalResponse = Response.success(Arrays.asList(personIdArray, new JSONArray(outTrackIdArray)));
            } else {
                finalResponse = Response.error(response.getError());
            }
        } else {
            finalResponse = Response.error(new NetworkException(AndroidUtils.getStringRes(com.ocrm.im.R.string.error_wrong_usertype)));
        }
        return finalResponse;
    }

    /**
     * 切片互动卡片发送请求构造方法
     *
     * @param appId      互动卡片所属应用appId
     * @param outTrackId 本次互动卡片发送行为的标识
     * @param baseState  默认互动卡片信息，值分别为模板ID和数据内容
     *                   baseState: {
     *                   "cardTemplateId":"fdsk7-3213-jkdfls",
     *                   "cardData": {}
     *                   }
     * @param personState 单人互动卡片信息
     *                    personState: [
     *                    {
     *                        "toUserIdList":["a","b","c"],
     *                        “cardTemplateId”:"fdsk7-3213-jkdfls",
     *                        "cardData": {}
     *                     }
     *                    ]
     * @return response
     */
    @NonNull
    private static JSONRequest buildCardMsgRequest(String appId, String outTrackId, @NonNull JSONObject baseState, @Nullable JSONArray personState) {
        // Body shape: appId, outTrackId, baseInfo {templateId, dataContent}, and personInfoList
        // only when personState has entries. cardData is sent as its string form under
        // dataContent.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("appId", appId);
            jsonObj.put("outTrackId", outTrackId);
            JSONObject baseInfoObj = new JSONObject();
            baseInfoObj.put("templateId", baseState.optString("cardTemplateId"));
            baseInfoObj.put("dataContent", baseState.optString("cardData"));
            jsonObj.put("baseInfo", baseInfoObj);
            if (personState != null && personState.length() > 0) {
                JSONArray personInfoList = new JSONArray();
                for (int i = 0; i < personState.length(); i++) {
                    JSONObject person = personState.optJSONObject(i);
                    if (person != null) {
                        // This JSONObject constructor copies only the listed keys that are
                        // present. An "oids" array then replaces toUserIdList and removes eid and
                        // userType, so oids take priority over the other addressing fields.
                        JSONObject newPer = new JSONObject(person, new String[]{"toUserIdList", "eid", "userType"});
                        newPer.put("templateId", person.optString("cardTemplateId"));
                        newPer.put("dataContent", person.optString("cardData"));

                        if (person.optJSONArray("oids") != null) {
                            newPer.put("toUserIdList", person.optJSONArray("oids"));
                            newPer.remove("eid");
                            newPer.remove("userType");
                        }

                        personInfoList.put(newPer);
                    }
                }
                jsonObj.put("personInfoList", personInfoList);
            }
        } catch (JSONException e) {
        }
        return new JSONRequest("cardmsg/putCardMsg", jsonObj.toString(), null);
    }

    /**
     * 根据参数生成互动卡片
     *
     * @param appId      互动卡片所属应用appId
     * @param outTrackId 本次互动卡片发送行为的标识
     * @param baseState  默认互动卡片信息，值分别为模板ID和数据内容
     *                   baseState: {
     *                   "cardTemplateId":"fdsk7-3213-jkdfls",
     *                   "cardData": {}
     *                   }
     * @param personState 单人互动卡片信息
     *                    personState: [
     *                    {
     *                        "toUserIdList":["a","b","c"],
     *                        “cardTemplateId”:"fdsk7-3213-jkdfls",
     *                        "cardData": {}
     *                     }
     *                    ]
     * @param notifyTo   需要通知的人群
     * @param onlyTo     可以看见互动卡片信息的人群
     * @return 发送结果
     */
    private static SendCardRequiredData sendCard(String appId, String outTrackId, @NonNull JSONObject baseState, @Nullable JSONArray personState, @Nullable Object notifyTo, @Nullable Object onlyTo) {
        // Resolves notifyTo first, then onlyTo, each possibly through a blocking lookup, and
        // returns on the first failure with that error message. Only then is the card created
        // through cardmsg/putCardMsg. Targets that are null leave their arrays null in the result.
        SendCardRequiredData data = new SendCardRequiredData();
        //resolve notifyTo
        if (notifyTo != null) {
            Response<List<JSONArray>> resolveNotifyResponse = resolveTargets(notifyTo);
            if (resolveNotifyResponse.isSuccess()) {
                // resolveTargets always returns a two-element list on success, so index 0 is
                // personIds and index 1 is external ids.
                data.notifyToPersonIds = resolveNotifyResponse.getResult().get(0);
                data.notifyToExtIds = resolveNotifyResponse.getResult().get(1);
            } else {
                data.success = false;
                data.errorMessage = resolveNotifyResponse.getError().getErrorMessage();
                return data;
            }
        }
        //resolve onlyTo
        if (onlyTo != null) {
            Response<List<JSONArray>> resolveOnlyResponse = resolveTargets(onlyTo);
            if (resolveOnlyResponse.isSuccess()) {
                data.onlyToPersonIds = resolveOnlyResponse.getResult().get(0);
                data.onlyToExtIds = resolveOnlyResponse.getResult().get(1);
            } else {
                data.success = false;
                data.errorMessage = resolveOnlyResponse.getError().getErrorMessage();
                return data;
            }
        }

        JSONRequest cardMsgRequest = buildCardMsgRequest(appId, outTrackId, baseState, personState);
        Response<String> cardRexponse = NetManager.getInstance().executeSync(cardMsgRequest);
        if (cardRexponse.isSuccess()) {
            // A body that fails to parse gives null, leaves cardId empty and so reports a
            // card-generation failure below.
            JSONObject data1 = JSONUtils.parseObject(cardRexponse.getResult());
            String cardId = null;
            String bindData = null;

            long cardCreateTime = 0;
            if (data1 != null) {
                cardId = data1.optString("cardId");
                cardCreateTime = data1.optLong("createTime");
                JSONObject baseInfo = data1.optJSONObject("baseInfo");
                if (baseInfo != null) {
                    bindData = baseInfo.optString("bindData");
                }
            }
            boolean success = true;
            String msg = "";
            // The server call counts as success only when both cardId and baseInfo.bindData come
            // back non-empty.
            if (TextUtils.isEmpty(cardId) || TextUtils.isEmpty(bindData)) {
                success = false;
                msg = AndroidUtils.getStringRes(com.ocrm.im.R.string.error_generate_card_failed);
            }
            data.success = success;
            data.errorMessage = msg;
            data.cardId = cardId;
            data.bindData = bindData;
            data.createTime = cardCreateTime;
        } else {
            data.success = false;
            data.errorMessage = cardRexponse.getError().getErrorMessage();
        }
        return data;

    }

    /**
     * Result holder for sendCard. success starts true and is cleared on any failure. dispose
     * copies the ids and target arrays into params for doShare.
     */
    private static class SendCardRequiredData {
        boolean success = true;
        String cardId;
        String bindData;
        long createTime;
        JSONArray notifyToPersonIds;
        JSONArray notifyToExtIds;
        JSONArray onlyToPersonIds;
        JSONArray onlyToExtIds;
        String errorMessage;
    }

    /**
     * Starts the share-choice dialog activity with request code 1, so the result comes back to
     * this activity's onActivityResult. The fade transition must be set right after
     * startActivityForResult to apply to that launch.
     */
    private void openShareChoiceDialog(Activity activity, Bundle extras) {
        Intent intent = new Intent();
        intent.putExtras(extras);
        intent.setClass(activity, DialogShareChoiceActivity.class);
        activity.startActivityForResult(intent, 1);
        //调用系统的过渡动画效果
        activity.overridePendingTransition(com.ocrm.im.R.anim.fade_in, com.ocrm.im.R.anim.fade_out);
    }

    private void showLoading() {
        // The flags passed here are part of LoadingDialog's API and are used the same way for
        // every card send.
        LoadingDialog.getInstance().showLoading(mActivity, null, true, false);
    }

    private static void hideLoading() {
        LoadingDialog.getInstance().dismissLoading();
    }

    private void showErrorToast(SendCardRequiredData data) {
        // Uses the application context so the toast does not hold the activity.
        Toast.makeText(mActivity.getApplicationContext(), data.errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only a JSONObject with a non-empty toUserIdList triggers a lookup; its userType defaults to
     * 0 when missing. Example: {"toUserIdList":["o1"],"userType":1} resolves job number o1. Any
     * other value, such as an array or a string, succeeds with two empty arrays.
     */
    private static Response<List<JSONArray>> resolveTargets(Object target) {

        if (target instanceof JSONObject) {
            JSONObject to = (JSONObject) target;
            JSONArray userArray = to.optJSONArray("toUserIdList");
            if (userArray != null && userArray.length() > 0) {
                return resolvePersonIds(userArray, to.optInt("userType"));
            }
        }

        return Response.success(Arrays.asList(new JSONArray(), new JSONArray()));
    }

    /**
     * Static bridge so the anonymous callback in doShare can reach the private dialog method
     * through the outer instance.
     */
    static void openShareChoice(ShareOperation self, Activity activity, Bundle extras) {
        self.openShareChoiceDialog(activity, extras);
    }

    /**
     * Validates the request for its share type, creates the card first for card shares, and then
     * hands off to doShare. Every validation failure writes success false and an error message,
     * then returns without calling doShare.
     */
    @Override
    public void dispose(final BaseJsRequest request, final BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        // On the package flavors that isAnyLbs matches, only a toast is shown; response is left
        // untouched.
        if (AppPackageNameUtils.isAnyLbs(mActivity)) {
            ToastUtils.showShortToastText(mActivity, AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_no_support));
            return;
        }
        JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }

        // A given groupId must exist in the local group Cache before anything is shared to it.
        String groupId = params.optString("groupId");
        if (!TextUtils.isEmpty(groupId)) {
            //先验证该群是否存在
            Group grouptemp = Cache.loadGroupById(groupId);
            if (grouptemp == null) {
                response.setSuccess(false);
                response.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.group_robot_error_no_group));
                return;
            }
        }
        String shareType = params.optString("shareType");
        String text;
        // Light-app shares need appId or lightAppId, appName, thumbData or thumbUrl, webpageUrl,
        // cellContent and title, checked in that order. The first one missing gives an error
        // prefixed with the field name.
        if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(shareType)) {
            String appId = params.optString("appId");
            String lightAppId = params.optString("lightAppId");
            if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(lightAppId)) {
                response.setSuccess(false);
                mResp.setErrorMessage("appId/lightAppId " + AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_23));
                return;
            }
            String appName = params.optString("appName");
            if (TextUtils.isEmpty(appName)) {
                response.setSuccess(false);
                mResp.setErrorMessage("appName " + AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_23));
                return;
            }
            String thumbData = params.optString("thumbData");
            String thumbUrl = params.optString("thumbUrl");
            if (TextUtils.isEmpty(thumbData) && TextUtils.isEmpty(thumbUrl)) {
                response.setSuccess(false);
                mResp.setErrorMessage("thumbData/thumbUrl " + AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_23));
                return;
            }
            String url = params.optString("webpageUrl");
            if (TextUtils.isEmpty(url)) {
                response.setSuccess(false);
                mResp.setErrorMessage("webpageUrl " + AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_23));
                return;
            }
            text = params.optString("cellContent");
            if (TextUtils.isEmpty(text)) {
                response.setSuccess(false);
                mResp.setErrorMessage("cellContent " + AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_23));
                return;
            }
            String title = params.optString("title");
            if (TextUtils.isEmpty(title)) {
                response.setSuccess(false);
                mResp.setErrorMessage("title " + AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_23));
                return;
            }
            // This one appId is shared as a file link whose download URL is webpageUrl, skipping
            // doShare entirely.
            if ("100097".equals(appId)) {
                KdFileInfo file = new KdFileInfo();
                file.setDownloadUrl(url);
                ActivityIntentTools.shareFileLink(mActivity, file, null, false, false);
                return;
            }

            boolean isShimSharp = false;
            // For the reserved service id, the share is forwarded as raw JSON if any
            // msgData.params.desc entry has a source starting with "shimo". getJSONObject throws
            // for a non-object entry, and that exception leaves dispose.
            if (MessageConstant.reservedServiceId.equals(appId)) {
                JSONObject jsonObject = params.optJSONObject("msgData");
                if (jsonObject != null) {
                    JSONArray desc = null;
                    JSONObject msgParams = jsonObject.optJSONObject("params");
                    if (msgParams != null) {
                        desc = msgParams.optJSONArray("desc");
                        if (desc != null && desc.length() > 0) {
                            for (int i = 0; i < desc.length(); i++) {
                                String source = desc.getJSONObject(i).optString("source");
                                if (!TextUtils.isEmpty(source)) {
                                    if (source.startsWith("shimo")) {
                                        isShimSharp = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (isShimSharp) {
                        ActivityIntentTools.forwardJsonContent(mActivity, jsonObject, desc);
                        return;
                    }
                }
            } else {
                // For other apps the appId is taken from the webpage URL through WebParams. This
                // only changes the local variable, not params, before repeating the file-link
                // check.
                WebParams webParams = new WebParams.Builder().setUrlParams(url).build();
                BridgeInterceptCode.applyAppIdFromParams(webParams);
                appId = webParams.getAppId();
                if ("100097".equals(appId)) {
                    KdFileInfo file = new KdFileInfo();
                    file.setDownloadUrl(url);
                    ActivityIntentTools.shareFileLink(mActivity, file, null, false, false);
                    return;
                }
            }

        } else if (ShareConstants.ShareTypes.CARD.value().equals(shareType)) {
            // Card shares need outTrackId, appId and baseState.cardTemplateId. Each cardData, in
            // baseState and in every personState object, must parse as a JSON object; otherwise
            // the request is rejected before any network call.
            JSONObject baseState = params.optJSONObject("baseState");
            String outTrackId = params.optString("outTrackId");
            String appId = params.optString("appId");
            if (TextUtils.isEmpty(outTrackId) || TextUtils.isEmpty(appId)) {
                response.setSuccess(false);
                response.setErrorMessage("参数错误：outTrackId或appId为空");
                return;
            }

            String cardTemplateId = baseState != null ? baseState.optString("cardTemplateId") : null;
            if (TextUtils.isEmpty(cardTemplateId)) {
                response.setSuccess(false);
                response.setErrorMessage("参数错误：baseState.cardTemplateId为空");
                return;
            }

            if (baseState != null) {
                try {
                    new JSONObject(baseState.optString("cardData"));
                } catch (Exception e) {
                    response.setSuccess(false);
                    mResp.setErrorMessage("baseState.cardData " + AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_23));
                    return;
                }
            }

            // Entries that are not objects are skipped; buildCardMsgRequest skips them the same
            // way.
            JSONArray personState = params.optJSONArray("personState");
            if (personState != null) {
                for (int i = 0; i < personState.length(); i++) {
                    JSONObject state = personState.optJSONObject(i);
                    if (state != null) {
                        try {
                            new JSONObject(state.optString("cardData"));
                        } catch (Exception e) {
                            response.setSuccess(false);
                            mResp.setErrorMessage("personState.cardData " + AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_23));
                            return;
                        }
                    }
                }
            }

            // The loading dialog is shown and hidden through runOnUiThread, while sendCard's
            // blocking network calls run on whatever thread called dispose.
            ShareOperation self = this;
            mActivity.runOnUiThread(() -> self.showLoading());

            SendCardRequiredData data = sendCard(appId, outTrackId, baseState, personState, params.opt("notifyTo"), params.opt("onlyTo"));
            mActivity.runOnUiThread(() -> ShareOperation.hideLoading());

            // On failure the caller gets the error in response and the user sees it as a toast.
            if (!data.success) {
                response.setSuccess(false);
                response.setErrorMessage(data.errorMessage);
                mActivity.runOnUiThread(() -> {
                    showErrorToast(data);
                });
                return;
            }
            // These local keys are read back by doShare when it builds the card JSON for the share
            // screen.
            params.put("_android_local_card_id", data.cardId);
            params.put("_android_local_card_json", data.bindData);
            params.put("_android_local_card_createTime", data.createTime);
            params.put("_android_local_card_notifyToPersonIds", data.notifyToPersonIds);
            params.put("_android_local_card_notifyToExtIds", data.notifyToExtIds);
            params.put("_android_local_card_onlyToPersonIds", data.onlyToPersonIds);
            params.put("_android_local_card_onlyToExtIds", data.onlyToExtIds);
        } else if (ShareConstants.ShareTypes.TEXT.value().equals(shareType)) {
            // Text shares need a non-empty text field.
            String textString = params.optString("text");
            if (TextUtils.isEmpty(textString)) {
                response.setSuccess(false);
                mResp.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.ext_content_cannot_be_empty));
                return;
            }
        }
        // Share types with no check above, and any unknown shareType, reach doShare unchanged.
        doShare(request, response);
    }
}
