/*
 * Turns requests from web pages into native actions: building and opening web page URLs, parsing
 * page-jump parameters, and sharing a light-app message to a person, a group, or through the
 * contact picker. For sharing, handleShareRequest parses the JSON into an H5MessageInfo and then
 * either opens PersonContactsSelectActivity or passes the message to resolveForwardTarget.
 * resolveForwardTarget may resolve the target through an asynchronous network request or a group
 * check. forwardShareContent then picks either a link message or a mark-block message, and
 * ForwardSendManager sends it. Results go back to the page through
 * operation.webJSCallHandler.sendCallback. Sharing to the current user is redirected to the target
 * from buildDefaultForwardData.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.flutter.activity.FlutterWebActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.service.AddCollaboratorsBatchHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.xuntong.lightapp.runtime.ICheckGroupIdExist;
import com.dornemex.xuntong.lightapp.runtime.JSChatInitData;
import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeInterceptCode;
import com.ocrm.im.R;
import com.oppo.im.CommUtilsEnv;
import com.oppo.im.ttverify.IMWorkbenchManager;
import com.alnedex.im.func.fold.bean.FoldJumpBean;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.personselected.compensate.OidToPersonsRequest;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.forward.ForwardSendManager;
import com.galvonex.im.forward.IForwardData;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetPersonInfoByJobNoRequest;
import com.galvonex.utils.MarkBlock;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.operation.BaseOperation;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebFragment;
import com.galvonex.web.ui.WebParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class H5OperationUtils {

    /**
     * Each element is a single string holding two comma-separated parts, not two separate entries.
     */
    public static final String[] exemptAppKeys = {"11018,oppo-it-tt", "11018,oppo-it-tt2"};

    /**
     * 拼接需要链接中需要携带的参数
     */
    public static String buildUrlWithParams(Activity activity, String originUrl, String anchor, String title, String urlParams) {
        // Builds originUrl + "?&params=" + urlParams; anchor and title are not read. Example:
        // "/task" and "a=1" give "/task?&params=a=1". An empty originUrl gives "&params=a=1", and
        // both empty give "".
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(originUrl)) {
            stringBuffer.append(originUrl);
            stringBuffer.append("?");
        }
        if (!TextUtils.isEmpty(urlParams)) {
            stringBuffer.append("&");
            stringBuffer.append("params=");
            stringBuffer.append(urlParams);
        }
        return stringBuffer.toString();
    }

    /**
     * Reports SUCCESS with an empty message, empty data and an empty JSON object. Every branch of
     * forwardShareContent calls this once, right after its send call returns.
     */
    private static void notifySuccess(BaseOperation operation) {
        operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.SUCCESS, "", "", new JSONObject(), true);
    }

    /**
     * Returns the id unchanged when Integer.parseInt accepts it, so "12" and "-5" pass through.
     * Otherwise it returns the fallback "100000": for an empty id, "abc", or "99999999999", which
     * overflows int and throws NumberFormatException.
     */
    public static String normalizeAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return "100000";
        }
        try {
            Integer.parseInt(appId);
        } catch (NumberFormatException e) {
            appId = "100000";
        }
        return appId;
    }

    /**
     * Used as the forward target when the resolved person is the current user. It prefers the
     * cached group for the fixed id. On a cache miss it builds a PersonDetail with that same id, a
     * fixed photo URL and the name MessageConstant.fileHelper.
     */
    private static IForwardData buildDefaultForwardData() {
        String groupId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
        Group group = Cache.loadGroupById(Cache.toSingleGroupId(groupId));
        if (group != null) {
            return group;
        } else {
            PersonDetail person = new PersonDetail();
            person.id = groupId;
            person.photoUrl = "https://www.galvonex.com/pubacc/public/data/17/06/12/EUQWPSjZ.png";
            person.name = MessageConstant.fileHelper;
            return person;
        }
    }


    /**
     * A non-empty taskId wins over scheduleId. {"taskId":"7"} gives "/task?id=7",
     * {"scheduleId":"9"} gives "/schedule?id=9", neither gives "/schedule?id=", and unparsable
     * JSON leaves the result "".
     */
    public static String buildTaskOrSchedulePath(String str) {
        String path = "";
        try {
            JSONObject jsonObject = new JSONObject(str);
            String taskId = jsonObject.optString("taskId");
            String scheduleId = jsonObject.optString("scheduleId");
            path = new StringBuilder()
                    .append(TextUtils.isEmpty(taskId) ? "/schedule" : "/task")
                    .append("?")
                    .append("id=")
                    .append(TextUtils.isEmpty(taskId) ? scheduleId : taskId)
                    .toString();
        } catch (JSONException e) {
        }
        return path;
    }


    /**
     * mobileUrl is passed twice, as both webpageUrl and urlMb. source becomes appName and
     * sourceIcon becomes thumbUrl. customStyle is 0, so the customStyle key is always written for
     * items built here. displayNameEn is not carried into the message.
     */
    private static SendMessageItem createSendMessageItem(H5MessageInfo messageInfo) {
        return buildLightAppMessageItem(
                messageInfo.title,
                messageInfo.source,
                messageInfo.sourceIcon,
                messageInfo.mobileUrl,
                messageInfo.contentText,
                messageInfo.appId,
                messageInfo.personal,
                messageInfo.device,
                messageInfo.pcUrl,
                messageInfo.mobileUrl,
                messageInfo.navBarFlag,
                messageInfo.sensitiveFlag,
                messageInfo.verifyInterval,
                messageInfo.displayNameCn,
                messageInfo.contentImgUrl,
                0,
                ""
        );
    }

    /**
     * Packs the fields into a JSON string stored in param, while content holds only the title. The
     * statusBarFlag argument is written under the "navBarFlag" key.
     */
    private static SendMessageItem buildLightAppMessageItem(String title, String appName, String thumbUrl, String webpageUrl, String content, String lightAppId, int personal, int device, String urlPc, String urlMb, int statusBarFlag, int sensitiveFlag, int verifyInterval, String displayNameCn, String contentUrl, int customStyle, String extUserId) {
        SendMessageItem sendMessageItem = new SendMessageItem();
        JSONObject paramsJson = new JSONObject();
        // msgType, content and param are assigned after all the puts inside this try, so if a put
        // throws, the item is returned with those fields never set here.
        try {
            paramsJson.put("title", title);
            paramsJson.put("appName", appName);
            if (!TextUtils.isEmpty(thumbUrl)) {
                paramsJson.put("thumbUrl", thumbUrl);
            }
            paramsJson.put("webpageUrl", webpageUrl);
            paramsJson.put("content", content);
            paramsJson.put("lightAppId", lightAppId);
            paramsJson.put("personal", personal);
            paramsJson.put("device", device);
            paramsJson.put("urlPc", urlPc);
            paramsJson.put("urlMb", urlMb);

            paramsJson.put("navBarFlag", statusBarFlag);
            paramsJson.put("sensitiveFlag", sensitiveFlag);
            paramsJson.put("verifyInterval", verifyInterval);
            paramsJson.put("displayNameCn", displayNameCn);
            if (!TextUtils.isEmpty(contentUrl)) {
                paramsJson.put("contentUrl", contentUrl);
            }
            // Only -1 omits the key. Empty thumbUrl and contentUrl are also left out rather than
            // written as "".
            if (customStyle != -1) {
                paramsJson.put("customStyle", customStyle);
            }
            paramsJson.put("extUserId", extUserId);
            // 轻应用消息
            sendMessageItem.msgType = 7;
            sendMessageItem.content = title;
            sendMessageItem.param = paramsJson.toString();
        } catch (JSONException e) {
        }
        return sendMessageItem;
    }

    public static void openLightAppPage(Activity activity, String url) {
        LightAppUIHelper.startWebByUrl(activity, url);
    }

    public static void openScheduleManagement(Activity activity, String originalUrl, String anchor, String urlParams) {
        openWebPage(activity, CommUtilsEnv.getScheduleManagementAppId(), originalUrl, anchor, urlParams);
    }

    /**
     * Builds a WebFragment jump whose fold tag is taken from the calling activity. The app id and
     * the URL from buildUrlWithParams go into WebParams.
     */
    public static void openWebPage(Activity activity, String appId, String originalUrl, String anchor, String urlParams) {
        FoldJumpBean foldJumpBean = new FoldJumpBean(WebFragment.class, null)
                .setFoldTag(FoldJumpUtils.getActivityFoldTag(activity))
                .setAdd(true);

        // anchor lands in the title slot and "" in the anchor slot of buildUrlWithParams, neither
        // of which that method reads, so anchor has no effect on the URL.
        WebParams.Builder webParams = new WebParams.Builder()
                .setAppId(appId)
                .setUrlParams(buildUrlWithParams(activity,
                        originalUrl,
                        "",
                        anchor,
                        urlParams));
        LightAppUIHelper.startLightAppWithBean(activity, foldJumpBean, webParams);
    }


    /**
     * Returns null on every failure. The JS side has already received FAILED, including when an
     * exception is caught.
     */
    public static WebParams.Builder parseWebParams(Activity activity, BaseOperation operation, String paramsString) {
        try {
            JSONObject element = new JSONObject(paramsString);
            String baseUrl = "";
            // An explicit "url" wins outright. Only without it does "operation" choose the base
            // path: 1 gives "/schedule", 2 gives "/task", and any other value fails at once.
            if (element.has("url")) {
                baseUrl = element.optString("url");
            } else {
                StringBuffer stringBuffer = new StringBuffer();
                // With neither "url" nor "operation", baseUrl stays "".
                if (element.has("operation")) {
                    int operationFlag = element.optInt("operation");
                    if (operationFlag == 1) {
                        stringBuffer.append("/schedule");
                    } else if (operationFlag == 2) {
                        stringBuffer.append("/task");
                    } else {
                        String retData = ADH5Result.createErrorResultJson();
                        operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.FAILED, "", retData, new JSONObject(), true);
                        return null;
                    }

                }
                baseUrl = stringBuffer.toString();
            }

            String urlParams = element.optString("urlParams");
            // urlParams is spliced into the URL as a single "urlParams" query parameter before any
            // flag parameters are added.
            if (!TextUtils.isEmpty(urlParams)) {
                baseUrl = IMWorkbenchManager.spliceUrl(baseUrl, "urlParams", urlParams);
            }

            String appId = element.optString("appId");
            appId = normalizeAppId(TextUtils.isEmpty(appId)?"":appId);

            // "navBarFlag" is read after "mH5NavBarFlag", so it wins when both are present. With
            // {"mH5NavBarFlag":"0","navBarFlag":"2"} the flag is "2". With neither key it stays
            // "1".
            String navBarFlag = "1";
            if (element.has("mH5NavBarFlag")) {
                navBarFlag = element.optString("mH5NavBarFlag", "1");
            }
            if (element.has("navBarFlag")) {
                navBarFlag = element.optString("navBarFlag", "1");
            }
            String sensitiveFlag = element.optString("sensitiveFlag");
            String verifyInterval = element.optString("verifyInterval");


            YZJLog.info("jumpH5 paramsbaseurl=" + baseUrl + "----" + appId);
            int sensitiveType = 0;
            // A non-numeric sensitiveFlag or verifyInterval throws here; the broad catch sends a
            // FAILED callback and the method returns null.
            if (!TextUtils.isEmpty(sensitiveFlag)) {
                sensitiveType = Integer.parseInt(sensitiveFlag);
            }
            int intervalType = 0;
            if (!TextUtils.isEmpty(verifyInterval)) {
                intervalType = Integer.parseInt(verifyInterval);
            }
            String url = "";
            //flutter webview 不处理二次验证，二次验证由H5处理
            //flutter webview 直接处理navbarFlag

            if (activity instanceof FlutterWebActivity) {
                url = IMWorkbenchManager.spliceUrl(IMWorkbenchManager.spliceUrl(IMWorkbenchManager.spliceUrl(baseUrl, "navbar_flag", navBarFlag), "sensitiveFlag", sensitiveFlag), "verifyInterval", verifyInterval);
            } else {
                //传统的二次验证处理
                if (IMWorkbenchManager.isNeedVerify(sensitiveType, intervalType)) {
                    IMWorkbenchManager manager = new IMWorkbenchManager();
                    manager.secondVerification(baseUrl, intervalType, activity);
                } else {
                    //非flutter 容器处理navbarFlag
                    url = IMWorkbenchManager.spliceUrl(baseUrl, "navbar_flag", navBarFlag);
                }
            }
            // The builder is returned only with a non-empty URL. The returned builder has not had
            // build() called on it.
            if (!TextUtils.isEmpty(url)) {
                return new WebParams.Builder()
                        .setAppId(appId)
                        .setUrlParams(url);
            }
        } catch (Exception e) {
            // Falls through to the FAILED callback below.
        }
        String retData = ADH5Result.createErrorResultJson();
        operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.FAILED, "", retData, new JSONObject(), true);
        return null;
    }

    /**
     * userId takes precedence over userCode, and userCode over groupId. Each branch ends in
     * exactly one callback, sent either here or from an asynchronous listener, except the groupId
     * branch's onExistChecked, which does nothing.
     */
    private static void resolveForwardTarget(final Activity activity, final BaseOperation operation, String userId, String userCode, String groupId, final H5MessageInfo messageInfo, final boolean transFlt) {
        if (!StringUtils.isEmpty(userId)) {
            resolvePersonByOid(activity, operation, userId, messageInfo, transFlt);
        } else if (!StringUtils.isEmpty(userCode)) {
            // Looks the person up by userCode, which is passed as the job number. The listener
            // runs after the request completes, so activity and operation are captured for later
            // use.
            GetPersonInfoByJobNoRequest request = new GetPersonInfoByJobNoRequest(new Response.Listener<PersonInfo>() {
                @Override
                protected void onSuccess(PersonInfo result) {
                    // A null result sends FAILED. A person whose id equals Me.get().id is swapped
                    // for the default forward target, so sharing to oneself lands there.
                    if (result != null) {
                        PersonDetail person = result.parserToPerson(null);
                        IForwardData iForwardData = person.id.equals(Me.get().id) ? buildDefaultForwardData() : person;
                        forwardShareContent(activity, iForwardData, messageInfo, operation);
                    } else {
                        operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.FAILED, "", "", new JSONObject(), true);
                    }
                }

                @Override
                protected void onFail(NetworkException exception) {
                    operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.FAILED, "", "", new JSONObject(), true);
                }
            });
            request.setJobNo(userCode);
            NetManager.getInstance().enqueue(request);
        } else if (!StringUtils.isEmpty(groupId)) {
            // Both a failed check and a successful check with a null group report UNKNOWN_CODE,
            // with the message saying the conversation cannot be found.
            final JSChatInitData initData = new JSChatInitData(new ICheckGroupIdExist() {
                @Override
                public void onExistChecked(boolean isGroupExit) {

                }

                @Override
                public void onGroupChecked(boolean isSuccess, Group group) {
                    if (isSuccess) {
                        if (group != null) {
                            forwardShareContent(activity, group, messageInfo, operation);
                        } else {
                            operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.UNKNOWN_CODE, "找不到会话", "", new JSONObject(), true);
                        }
                    } else {
                        operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.UNKNOWN_CODE, "找不到会话", "", new JSONObject(), true);
                    }
                }
            }, groupId);
            initData.checkGroup(groupId);
        } else {
            // Reached when all three ids are empty, the same condition handleShareRequest already
            // rejects before calling here.
            operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.PARAMS_ERROR, "", "", new JSONObject(), true);
        }
    }

    /**
     * Chooses the message form from the app id that applyAppIdFromParams leaves on WebParams built
     * from mobileUrl. Only "100097" takes the mark-block route; every other id sends a light-app
     * link message.
     */
    private static void forwardShareContent(final Activity activity, final IForwardData iForwardData, final H5MessageInfo messageInfo,
                                            final BaseOperation operation) {
        WebParams params = new WebParams.Builder().setUrlParams(messageInfo.mobileUrl).build();
        BridgeInterceptCode.applyAppIdFromParams(params);
        if ("100097".equals(params.getAppId())) {
            // The block spans the whole URL, from start 0 with the URL's length. For a
            // 30-character URL that is start 0, length 30.
            final MarkBlock markBlock = new MarkBlock();
            markBlock.setLength(messageInfo.mobileUrl.length());
            markBlock.setOriginUrl(messageInfo.mobileUrl);
            markBlock.setType("linkindentify");
            markBlock.setStart(0);
            //如果在本地有读取到缓存，则按照该sb处理
            MarkBlock sb = AddCollaboratorsBatchHelper.getBlockCache().get(messageInfo.mobileUrl);
            // A cached block is used only when it has a title and isShimo is true. Any other cache
            // entry is ignored and the info is fetched again.
            if (sb != null && sb.titleNotEmpty() && sb.isShimo()) {
                markBlock.copyCache(sb, false);
                sendMarkBlockMessage(activity, iForwardData, messageInfo, markBlock);
                notifySuccess(operation);
            } else {
                //没有获取到缓存的处理
                AddCollaboratorsBatchHelper.fetchUrlTitleInfo(markBlock, new AddCollaboratorsBatchHelper.ResponseListener<MarkBlock>() {
                    @Override
                    public void onSuccess(MarkBlock sb) {
                        // Only fetched blocks with a title are cached and copied. An untitled
                        // block that isShimo is still sent as a mark block, just without copied
                        // cache data.
                        if (sb.titleNotEmpty()) {
                            //成功且有名字
                            AddCollaboratorsBatchHelper.cacheBlock(messageInfo.mobileUrl, sb);
                            markBlock.copyCache(sb, false);
                        }
                        // Whether to send a mark block or a link depends on isShimo alone, not on
                        // the title.
                        if (sb.isShimo()) {
                            sendMarkBlockMessage(activity, iForwardData, messageInfo, markBlock);
                        } else {
                            sendLinkMessage(activity, iForwardData, messageInfo);
                        }
                        notifySuccess(operation);
                    }

                    @Override
                    public void onFail(NetworkException exception) {
                        // A fetch failure falls back to the plain link message and still reports
                        // SUCCESS to the page.
                        sendLinkMessage(activity, iForwardData, messageInfo);
                        notifySuccess(operation);
                    }
                });
            }
        } else {
            // Any app id other than "100097" goes straight to a link message with no title lookup.
            sendLinkMessage(activity, iForwardData, messageInfo);
            notifySuccess(operation);
        }


    }

    /**
     * Sends one light-app item to one target, opens the chat after sending, and shows the
     * share-success toast using the application context.
     */
    private static void sendLinkMessage(Activity activity, IForwardData data, H5MessageInfo messageInfo) {
        ForwardSendManager sendManager = new ForwardSendManager();
        sendManager.setOpenChatAfterSend(true);
        sendManager.setContext(activity);
        List<SendMessageItem> messageItems = new ArrayList<>();
        SendMessageItem messageItem = createSendMessageItem(messageInfo);
        messageItems.add(messageItem);
        sendManager.setMessagesAndSource(messageItems, "");
        List<IForwardData> datas = new ArrayList<>();
        datas.add(data);
        sendManager.setForwardDataList(datas);
        sendManager.startForward();
        ToastUtils.showShortToastText(MelvenixApplication.getContext(),
                MelvenixApplication.getContext().
                        getString(R.string.share_dialog_success_tv_share_text));
    }

    /**
     * Sends the URL as a link-type item (msgType 2) that carries the block. The block JSON goes
     * under "desc" in param.
     */
    private static void sendMarkBlockMessage(Activity activity, IForwardData data, H5MessageInfo messageInfo, MarkBlock markBlock) {
        ForwardSendManager sendManager = new ForwardSendManager();
        sendManager.setOpenChatAfterSend(true);
        sendManager.setContext(activity);

        String password = "";
        // The password label and the password are appended directly after the URL in the message
        // text, with no separator added.
        if (!StringUtils.isEmpty(markBlock.getPassword())) {
            password = activity.getString(R.string.search_shimo_access_password) + markBlock.getPassword();
        }
        List<SendMessageItem> messageItems = new ArrayList<>();
        SendMessageItem item = new SendMessageItem();
        item.content = messageInfo.mobileUrl + password;
        // 链接消息
        item.msgType = 2;
        item.markBlocks = Collections.singletonList(markBlock);
        JSONObject object = new JSONObject();
        try {
            object.put("desc", MarkBlockHelper.blocksToJsonArray(item.markBlocks));
        } catch (JSONException e) {

        }
        item.param = object.toString();
        messageItems.add(item);
        sendManager.setMessagesAndSource(messageItems, "");
        List<IForwardData> datas = new ArrayList<>();
        datas.add(data);
        sendManager.setForwardDataList(datas);
        // Overrides the earlier true just before startForward, unlike sendLinkMessage, which keeps
        // it true.
        sendManager.setOpenChatAfterSend(false);
        sendManager.startForward();
        ToastUtils.showShortToastText(MelvenixApplication.getContext(),
                MelvenixApplication.getContext().getString(R.string.share_dialog_success_tv_share_text));
    }


    /**
     * The userId is passed to OidToPersonsRequest.setParams, and only the first person in the
     * result is used. A null or empty list sends FAILED, and the current user is swapped for the
     * default target as in the userCode path.
     */
    private static void resolvePersonByOid(final Activity activity, final BaseOperation operation, String params, final H5MessageInfo messageInfo, final boolean transFlt) {
        OidToPersonsRequest loadRequest = new OidToPersonsRequest(new Response.Listener<List<PersonDetail>>() {
            @Override
            protected void onFail(NetworkException exception) {
                operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.FAILED, "", "", new JSONObject(), true);
            }

            @Override
            protected void onSuccess(List<PersonDetail> result) {
                // Extra entries beyond the first are ignored.
                if (result != null && !result.isEmpty()) {
                    PersonDetail person = result.get(0);
                    IForwardData iForwardData = person.id.equals(Me.get().id) ? buildDefaultForwardData() : person;
                    forwardShareContent(activity, iForwardData, messageInfo, operation);
                } else {
                    operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.FAILED, "", "", new JSONObject(), true);
                }
            }
        });
        loadRequest.setParams(params);
        NetManager.getInstance().enqueue(loadRequest);
    }

    /**
     * Always shares with isForwardFLT false. url, when non-empty, replaces mobileLinkUrl.
     */
    public static void shareH5Message(Activity activity, BaseOperation operation, String paramsString, String url) {
        handleShareRequest(activity, operation, paramsString, url, false);
    }

    /**
     * 消息转发给某人或群
     *
     * @param activity   上下文
     * @param operation  回传数据
     * @param jsonStr    转发的消息信息
     * @param replaceUrl 替换消息中的url
     */
    public static void handleShareRequest(Activity activity, BaseOperation operation,
                                          String jsonStr, String replaceUrl, boolean isForwardFLT) {
        // Missing numeric keys read as 0, except navBarFlag, which defaults to 1, and sendType,
        // which defaults to -1. Only malformed JSON reaches the PARAMS_ERROR catch.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            H5MessageInfo messageInfo = new H5MessageInfo();
            messageInfo.device = jsonObject.optInt("device");
            messageInfo.pcUrl = jsonObject.optString("pcLinkUrl");
            // A non-empty replaceUrl wins over mobileLinkUrl. Both this and optString yield a
            // non-null string, so mobileUrl.length() in forwardShareContent has a value to read.
            messageInfo.mobileUrl = TextUtils.isEmpty(replaceUrl) ? jsonObject.optString("mobileLinkUrl") : replaceUrl;
            messageInfo.title = jsonObject.optString("title");
            messageInfo.personal = jsonObject.optInt("personal");
            messageInfo.appId = jsonObject.optString("appId");
            messageInfo.displayNameCn = jsonObject.optString("displayNameCn");

            messageInfo.displayNameEn = jsonObject.optString("displayNameEn");
            messageInfo.navBarFlag = jsonObject.optInt("navBarFlag", 1);
            messageInfo.sensitiveFlag = jsonObject.optInt("sensitiveFlag");
            messageInfo.verifyInterval = jsonObject.optInt("verifyInterval");
            messageInfo.source = jsonObject.optString("source");
            messageInfo.sourceIcon = jsonObject.optString("sourceIcon");
            messageInfo.contentText = jsonObject.optString("contentText");
            messageInfo.contentImgUrl = jsonObject.optString("contentImgUrl");

            // Only sendType 0 sends directly to the target named in "sessionId". Any other value,
            // including a missing key, opens the contact picker.
            int sendType = jsonObject.optInt("sendType", -1);
            // In this branch appId is not normalized, so the raw value goes into the message
            // param.
            if (sendType == 0) {
                JSONObject userInfo = jsonObject.optJSONObject("sessionId");
                if (userInfo == null) {
                    operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.PARAMS_ERROR, "", "", new JSONObject(), true);
                } else {
                    String userId = userInfo.optString("userId");
                    String userCode = userInfo.optString("userCode");
                    String groupId = userInfo.optString("groupId");
                    if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(userCode) && TextUtils.isEmpty(groupId)) {
                        operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.PARAMS_ERROR, "", "", new JSONObject(), true);
                    } else {
                        resolveForwardTarget(activity, operation, userId, userCode, groupId, messageInfo, isForwardFLT);
                    }
                }
            } else {
                // Hands the message fields to the picker screen instead of sending. The real app
                // id goes under "lightAppId", while "appId" carries a fixed placeholder string.
                Bundle bundle = new Bundle();
                bundle.putString("shareType", ShareConstants.ShareTypes.LIGHT_APP.value());
                bundle.putInt("customStyle", 0);
                bundle.putString("sharedObject", "all");
                bundle.putBoolean("toChat", true);
                bundle.putString("appName", messageInfo.source);
                bundle.putString("thumbUrl", messageInfo.sourceIcon);
                bundle.putString("title", messageInfo.title);
                bundle.putString("webpageUrl", messageInfo.mobileUrl);
                bundle.putString("cellContent", messageInfo.contentText);
                bundle.putString("contentUrl", messageInfo.contentImgUrl);
                // The normalized id is also written back into messageInfo, although this branch
                // reads it only for the bundle.
                messageInfo.appId = normalizeAppId(messageInfo.appId);
                bundle.putString("lightAppId", messageInfo.appId);
                bundle.putString("appId", "_android_fake_app_id");
                bundle.putBoolean("old_tt_share", true);
                bundle.putInt("personal", messageInfo.personal);
                bundle.putInt("device", messageInfo.device);
                bundle.putString("urlPc", messageInfo.pcUrl);
                bundle.putString("urlMb", messageInfo.mobileUrl);
                bundle.putInt("navBarFlag", messageInfo.navBarFlag);
                bundle.putInt("sensitiveFlag", messageInfo.sensitiveFlag);
                bundle.putInt("verifyInterval", messageInfo.verifyInterval);
                bundle.putString("displayNameCn", messageInfo.displayNameCn);
                bundle.putString("displayNameEn", messageInfo.displayNameEn);
                ActivityIntentTools.startActivitySingleTop(activity, PersonContactsSelectActivity.class, bundle);
                // SUCCESS is reported as soon as the picker is started, before the user chooses
                // anyone or anything is sent.
                operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.SUCCESS, "", "", new JSONObject(), true);
            }
        } catch (JSONException e) {
            operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.PARAMS_ERROR, "", "", new JSONObject(), true);
        }
    }

    /**
     * Carries the parsed share fields from handleShareRequest through the asynchronous resolution
     * to the send methods. Fields are package-private and are filled in once, before any request
     * starts.
     */
    static class H5MessageInfo {
        int device;
        String pcUrl;
        String mobileUrl;
        String title;
        int personal;
        String appId;
        String displayNameCn;
        String displayNameEn;
        int navBarFlag;
        int sensitiveFlag;
        int verifyInterval;
        String source;
        String sourceIcon;
        String contentText;
        String contentImgUrl;
    }
}
