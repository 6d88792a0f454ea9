/*
 * Parses in-app scheme links and launch intents, then sends each one to a screen, web view, mini
 * app, chat action, meeting or login flow. Most links enter through jumpInternal or handleScheme,
 * which reach parseSchemeUri. That method dispatches on the URI host, falls back to meeting,
 * web-URL, router and generic URI handling, and reports the outcome through an optional
 * JumpListener. Token links take a separate path through handleTokenIntent and handleTokenScheme,
 * which log out a different account and log in again before opening home. Network and database
 * work runs in RxTask IO or DB tasks and returns to UI code through callbacks, while the static
 * fields hold host names, query keys and a shared source flag.
 */
package com.melvenix.android.util;

import com.melvenix.android.flutter.activity.FlutterLoginActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.ICloseDateBase;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.config.UserManager;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.compat.UserPrefsCompat;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.domain.User;
import com.melvenix.android.event.GroupFileSchemeEvent;
import com.melvenix.android.event.JoinToForwardEvent;
import com.melvenix.android.event.SchemeAppEvent;
import com.melvenix.android.event.UnKnownEvent;
import com.melvenix.android.flutter.activity.FlutterPersonalSettingActivity;
import com.melvenix.android.flutter.activity.FlutterScheduleOrTaskActivity;
import com.melvenix.android.flutter.activity.FlutterSearchMainActivity;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.manager.AdsManager;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.activity.AppCategoryActivity;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.activity.AppCenterNetActivity;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.message.GetPersonIdsRequest;
import com.dornemex.eas.eclite.message.ToggleGroupTopRequest;
import com.dornemex.eas.eclite.message.ToggleGroupTopResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.Chain;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.dornemex.xuntong.lightapp.runtime.RobotChatUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.MiniApp;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.utils.H5OperationUtils;
import com.oppo.im.ttverify.IMWorkbenchManager;
import com.oppo.im.ttverify.IWorkGetUrlInterface;
import com.alnedex.assistant.schema.AssistantSchemeHandler;
import com.alnedex.im.router.ortc.breeno.OrtcRouterManager;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.login.util.ThirdpartyAccountUtil;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.common.util.UriUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.contact.ctutils.DBIndexUploadChecker;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.group.GroupInviteDetailActivity;
import com.galvonex.im.util.BpmCardFloatingView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.module.helper.MeetingChatHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.popup.CelebrationModel;
import com.galvonex.oppobiz.popup.PopupHelper;
import com.galvonex.request.GetPersonListByJobNosRequest;
import com.galvonex.request.LightAppSsoTokenReq;
import com.galvonex.request.UserSearchRequest;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.search.other.model.remote.GetPersonInfoByJobNoRequest;
import com.galvonex.ui.activity.GroupClassifyActivity;
import com.galvonex.ui.fragment.MessageToScheduleDialogFragment;
import com.galvonex.userdetail.SetProfileActivity;
import com.galvonex.utils.ActivityStackUtils;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.utils.JSONUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.miniapp.util.MiniAppX;
import com.galvonex.web.ui.AppInfoService;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.Picture;

/**
 * 解析 scheme 链接并分发到对应页面
 */
@SuppressWarnings("deprecation")
public class SchemeUtil {
	/**
	 * Callback that lets a caller take over a link instead of the default navigation. The third
	 * argument is the groupId in gotoChat and the func value in gotoLocalFunction. It is null when
	 * the call comes from tryOpenWebUrl or the sendevent host.
	 */
	public static interface SchemeListener {
		public void onScheme(String url, String host, String groupId);
	}

	/**
	 * Receives whether parseSchemeUri, or the light-app path it starts, treated the link as
	 * handled. It is only called when a non-null listener was passed in.
	 */
	public static interface JumpListener {
		public void onJumpResult(boolean success);
	}

	/**
	 * Outcome callback for loginByToken. Success fires after user data is stored, fallback fires
	 * when storing the user throws, and failure carries the server's error message.
	 */
	public static interface LoginByTokenListener {
		public void onLoginSuccess();

		public void onLoginFallback();

		public void onLoginFailed(String errorMsg);
	}

	/**
	 * Passed as the source argument every time a profile is opened through
	 * openUserInfoForResultIds. It is public and non-final, so any code can change it for later
	 * calls.
	 */
	public static int sourceFlag = 1;

    // 常量
    public static String groupClassifyHost = "groupclassify";

    /**
     * Query keys read by the groupclassify host branch. They build a recommended
     * GroupClassifyEntity and choose the group the classify page is opened for.
     */
    public static String classifyIdKey = "classifyid";
    public static String classifyNameKey = "classifyname";
    public static String groupIdKey = "groupid";

    /**
     * For this host, parseSchemeUri only forwards the whole URI to the SchemeListener, with a null
     * third argument. Without a listener nothing happens.
     */
    public static String sendEventHost = "sendevent";

    public static String keyParam = "key";    //key
    public static String dataParam = "data"; //数据

    /**
     * For this host, parseSchemeUri toggles pinning of the group currently open in GetMsgManager,
     * using the state query value.
     */
    public static String pinnedGroupHost = "pinnedgroup";

    /**
     * Matched with equalsIgnoreCase. It opens the Flutter colleague settings page with the tab bar
     * disabled.
     */
    public static String contactHost = "contact";

	/**
	 * Only the scheme of this URI is used. routeTtUri compares it with an incoming URI's scheme
	 * before reading the uid query value as a web address.
	 */
	private static final Uri messagePrivateUri = Uri.parse("com.oppo.im://message_private_url");

	/**
	 * Opens a one-to-one chat for a person already resolved from the cache. CLEAR_TOP reuses an
	 * existing chat activity in the task instead of stacking another one. Draft and auto are added
	 * only when draft is non-blank, so a blank draft also leaves auto unset.
	 */
	private static void openChat(Context context, PersonDetail p, String draft, boolean draftAuto) {
		Intent intent = new Intent();
		intent.putExtra("userId", p.id);
		intent.putExtra("header", p);
		intent.putExtra("title", p.name);
		intent.putExtra("defaultPhone", p.defaultPhone);
		intent.putExtra("comUserIds", new ComUserIds(p.id, p.getOpenId(), p.eid));
		if (!StringUtils.isBlank(draft)) {
			intent.putExtra("draft", draft);
			intent.putExtra("auto", draftAuto);
		}
		intent.setClass(context, ChatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/*非启动页且没有登录凭据时跳转登录页*/
	public static boolean redirectIfNotLoggedIn(Activity activity) {
		// Returns true only after launching the Flutter login screen. That happens when the
		// activity is not StartActivity and either the stored token or the token secret is empty.
		// A null activity or intent returns false, and StartActivity never redirects here.
		if (activity == null) return false;
		if (null == activity.getIntent()) return false;
		boolean activityIsStart = activity instanceof StartActivity;
		boolean hasShellTokenParams = !TextUtils.isEmpty(UserPrefs.getToken()) && !TextUtils.isEmpty(UserPrefs.getTokenSecret());
		if (!activityIsStart && !hasShellTokenParams) {
			FlutterLoginActivity.Companion.start(activity, false, "");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Opens the contact picker for creating a group. Preselection needs a non-empty, parseable
	 * selected array and type jobNo. For example, selected=["1001","1002"] with type=jobNo looks
	 * the job numbers up and opens the picker with the matches. Any other combination opens the
	 * picker with only the group name.
	 */
	private static void handleCreateSession(Context context, Uri uri) {
		if (context == null || uri == null) {
			return;
		}
		String groupName = uri.getQueryParameter("groupName");
		String selected = uri.getQueryParameter("selected");
		String type = uri.getQueryParameter("type");
		if (TextUtils.isEmpty(selected)) {
			openCreateGroupSelect(context, null, groupName);
			return;
		}
		JSONArray selectedArray = parseSelectedArray(selected);
		if (selectedArray == null || selectedArray.length() == 0) {
			openCreateGroupSelect(context, null, groupName);
			return;
		}
		boolean isJobNo = TextUtils.equals("jobNo", type);
		if (!isJobNo) {
			openCreateGroupSelect(context, null, groupName);
			return;
		}
		// The job-number lookup is a blocking network call, so it runs in an IO task. The picker
		// opens from onNext with the filtered list, which may be empty.
		RxTask.<List<PersonDetail>>ofIo().fromObservable(emitter -> emitSelectedPersons(selectedArray, emitter))
				.setOnNext(persons -> createSessionWithList(context, groupName, persons))
				.subscribe();
	}

	// 跳转到聊天页面并填充输入框
	public static void gotoFillChatInput(Context context, Uri uri) {
		// Appends content to the input of the chat fragment now shown, optionally as a reply to
		// msgId. Missing content or groupId, or no visible ChatFragment, only logs and returns.
		// The floating card popup is dismissed only when the append reports success.
		if (context == null || uri == null) return;
		String content = uri.getQueryParameter("content");
		String groupId = uri.getQueryParameter("groupId");
		String msgId = uri.getQueryParameter("msgId");
		if (StringUtils.isEmpty(content) || StringUtils.isEmpty(groupId)) {
			YZJLog.debug("SchemeUtil", "gotoFillChatInput: content or groupId is empty");
			return;
		}

		ChatFragment chatFragment = FoldJumpUtils.getChatFragment(context);
		if (chatFragment == null) {
			YZJLog.debug("SchemeUtil", "gotoFillChatInput: ChatFragment not found");
			return;
		}

		if (chatFragment.appendTextToChatInputWithReply(content, groupId, msgId)) {
			BpmCardFloatingView.INSTANCE.dismissPopup();
		}
	}

	private static void openInviteMember(Activity activity) {
		// Runs the permission check with an empty source text. The invite branch in parseSchemeUri
		// instead passes a localized source label.
		ActivityIntentTools.checkPermissionAndPrompt(activity, "");
	}

	/**
	 * jumpTo, jumpWithItem, jumpWithListener, jumpWithDetail and jumpWithSource all end in
	 * jumpInternal with useAppTitle false. They differ only in which arguments they fill with
	 * null.
	 */
	public static void jumpTo(Context context, String targetUrl, String appId, String title, String url) {
		jumpWithListener(context, targetUrl, appId, title, url, null, null);
	}

	public static void jumpWithItem(Context context, String targetUrl, String appId, String title, String url,
									RecMessageItem messageItem) {
		jumpWithListener(context, targetUrl, appId, title, url, messageItem, null);
	}

	public static void jumpWithListener(final Context context, String targetUrl, String appId, String title, String url, final RecMessageItem messageItem,
										final SchemeListener listener) {
		jumpWithDetail(context, targetUrl, appId, title, url, messageItem, listener, null, null);
	}

	public static void jumpWithDetail(final Context context, String targetUrl, String appId, String title, String url, final RecMessageItem messageItem,
									  final SchemeListener listener, String from, PersonDetail appInfo) {
		jumpInternal(context, targetUrl, appId, title, url, false, messageItem, listener, from, appInfo);
	}

	public static void jumpWithSource(final Context context, String source, String targetUrl, String appId, String title, String url,
									  final RecMessageItem messageItem) {
		jumpWithDetail(context, targetUrl, appId, title, url, messageItem, null, source, null);
	}

	public static void jumpInternal(final Context context, String targetUrl, String appId, String title, String url, boolean useAppTitle,
									final RecMessageItem messageItem, final SchemeListener listener, String from, PersonDetail appInfo) {
		if (VerifyTools.isBlank(targetUrl) || !hasUriScheme(targetUrl) || StringUtils.isHttpUrl(targetUrl)) {
			FlutterScheduleOrTaskActivity.Companion companion = FlutterScheduleOrTaskActivity.Companion;
			Activity activity = context instanceof Activity ? (Activity) context : null;
			// The Flutter schedule screen gets first claim on calendar detail links. This needs an
			// Activity, so the check is skipped for other contexts.
			if (activity != null && companion.jumpFlutterCalendarDetail(activity, targetUrl)) {
				return;
			}

			if (VerifyTools.isBlank(appId)) {
				// The url argument is used as the page title, not the address. A blank targetUrl
				// with no appId opens nothing.
				if (StringUtils.isHttpUrl(targetUrl))
					LightAppUIHelper.startWebInFold(context, new WebParams.Builder().setUrlParams(targetUrl).setTitle(url).setUseAppNameTitle(useAppTitle));
				else if (!TextUtils.isEmpty(targetUrl)) {
					if (tryShowPopup(context, targetUrl)) {
						return;
					}
					LightAppUIHelper.startWebInFold(context, new WebParams.Builder().setUrlParams("http://" + targetUrl).setTitle(url).setUseAppNameTitle(useAppTitle));
				}
			} else {
                // The open is reported with the source, app info and message item before the app
                // is opened.
                LightStatisticsUtil.reportLightAppOpen(from, appInfo, messageItem);
				if (context instanceof Activity) {
					// openMiniAppByUrl reports through isOpened whether it took the link.
					// openWebIfNotHandled loads the same URL in a web view only when it did not.
					MiniAppX.openMiniAppByUrl(activity, appId, targetUrl, 0, isOpened -> openWebIfNotHandled(context, appId, url, targetUrl, useAppTitle, isOpened));
				} else {
					// Web打开
					LightAppUIHelper.startWebInFold(context, new WebParams.Builder().setAppId(appId).setTitle(url).setUrlParams(targetUrl).setUseAppNameTitle(useAppTitle));
				}
			}
			return;
		}
		// A chat-detail link needs a message item, and the context is cast to ChatActivity. A
		// group-file link is posted on the event bus with its parsed URI. Without a message item,
		// both kinds fall through to handleScheme.
		if (isChatDetailScheme(targetUrl) && messageItem != null) {
			ActivityIntentTools.openGroupSettingForMessage((ChatActivity) context, StringUtils.isEmpty(messageItem.groupId) ? "" : messageItem.groupId, from, false, messageItem.msgId);
		} else if (isGroupFileScheme(targetUrl) && messageItem != null) {
			BusProvider.post(new GroupFileSchemeEvent(Uri.parse(targetUrl)));
		} else {
			// 其他协议
			handleScheme(context, targetUrl, listener);
		}
	}

	/**
	 * Opens the organization structure page at the org given by the id query value, flagged as
	 * coming from a scheme. A missing id is passed on as null.
	 */
	public static void gotoOrgList(Context context, Uri uri) {
		Intent intent = new Intent();
		String id = uri.getQueryParameter("id");
		intent.putExtra("intent_isform_scheme", true);
		intent.putExtra("intent_scheme_orgid", id);
		intent.setClass(context, OrganStructureActivity.class);
		context.startActivity(intent);
	}

	/*向当前助手或当前聊天发送消息*/
	private static void gotoSendMessage(Context context, Uri uri) {
		// Sends content through the assistant or into the open chat, depending on the current tab.
		// On the assistant tab it goes to sendToAssistant. On the message tab or inside a chat
		// screen it goes to sendToChat, which also requires groupId to match the open chat. On any
		// other tab nothing is sent.
		if (context == null || uri == null) return;
		String content = uri.getQueryParameter("content");
		String groupId = uri.getQueryParameter("groupId");
		if (StringUtils.isEmpty(content) || StringUtils.isEmpty(groupId)) {
			YZJLog.debug("SchemeUtil", "gotoSendAMessage: content or groupId is empty");
			return;
		}
		String target = FoldUtils.resolveCurrentTabTag(context);
		//当前在智能助手tab，交给助手发送
        if (MenuType.AI_VOICE_ASSISTANT.getStaticKey().equals(target)) {
            sendToAssistant(context, content, groupId);
            return;
        }
        //当前在消息tab或聊天页面，投递到指定聊天发送
		boolean verifyChat = MenuType.MESSAGE.getStaticKey().equals(target) || FoldUtils.isChatContext(context);
		if (!verifyChat) {
            YZJLog.debug("SchemeUtil", "gotoSendAMessage: current tab is neither assistant nor message, tab=" + target);
			return;
		}
        sendToChat(context, content, groupId);
	}

	// 智能转发
	public static void gotoForwardMessage(Context context, Uri uri) {
		// Opens the multi-select forward picker with content prefilled and the persons
		// preselected. personIds "a,b" becomes ["a","b"] and "a" becomes ["a"]; an empty value
		// aborts. The persons are read from the local person store in an IO task.
		final String content = uri.getQueryParameter("content");
		final String personIds = uri.getQueryParameter("personIds");
		YZJLog.debug("SchemeUtil", "gotoSmartForwardMessage personIds:" + personIds);
		if (StringUtils.isEmpty(personIds)) {
			return;
		}
		List<String> selectedPersonIds;
		if (personIds.contains(",")) {
			selectedPersonIds = Arrays.asList(personIds.split(","));
		} else {
			List<String> singlePersonIds = new ArrayList<>();
			singlePersonIds.add(personIds);
			selectedPersonIds = singlePersonIds;
		}
		try {
			RxTask.<List<PersonDetail>>ofIo().fromObservable(emitter -> queryPersonsByIds(selectedPersonIds, emitter))
					.setOnNext(persons -> openForwardPicker(context, content, persons))
					.subscribe();
		} catch (Exception e) {
			YZJLog.debug("SchemeUtil", "gotoSmartForwardMessage e:" + e);
		}
	}

	/**
	 * Returns true when WebPattern.URL_PATTERN finds a match anywhere in the text, then either
	 * opens the URL in a web view or hands it to the listener. Empty or non-matching text returns
	 * false, so the caller can try its next handler.
	 */
	private static boolean tryOpenWebUrl(Context context, String url, SchemeListener listener) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		Matcher localMatcher = WebPattern.URL_PATTERN.matcher(url);
		boolean isLocal = localMatcher.find();
		if (!isLocal) {
			return false;
		}
		if (listener == null) {
			LightAppUIHelper.startWebByUrl(context, url);
		} else {
			listener.onScheme(url, null, null);
		}
		return true;
	}

	/**
	 * A plain prefix test, so any path or query after the prefix still matches. Null and empty
	 * strings return false.
	 */
	private static boolean isChatDetailScheme(String link) {
		if (TextUtils.isEmpty(link)) {
			return false;
		}
		return link.startsWith("gardavex://chatdetail");
	}

	// 是否为 gardavex 协议
	public static boolean isGardavexScheme(String targetUrl) {
		// A prefix test that returns false for null, so callers need no null check.
		return targetUrl != null && targetUrl.startsWith("gardavex://");
	}

	/**
	 * Same prefix rule as isChatDetailScheme, for group-file links.
	 */
	private static boolean isGroupFileScheme(String link) {
		if (TextUtils.isEmpty(link)) {
			return false;
		}
		return link.startsWith("gardavex://groupfile");
	}

	/**
	 * Entry for an activity launched with a data URI. If the URI has a token value,
	 * handleTokenScheme runs with redirect enabled and this returns true. Without a token it
	 * returns false, after sending the URI to openErpApp when the activity is not StartActivity
	 * and no stored token/secret pair exists.
	 */
	public static boolean handleTokenIntent(Activity activity) {
		if (activity == null)
			return false;
		Intent intent = activity.getIntent();
		if (intent == null)
			return false;
		String schemeUri = intent.getDataString();
		if (schemeUri == null)
			return false;
		String token = getQueryValue(schemeUri, "token");
		getQueryValue(schemeUri, "networkId");
		if(StringUtils.isBlank(token)) {
			boolean activityIsStart = activity instanceof StartActivity;
			boolean hasShellTokenParams = !TextUtils.isEmpty(UserPrefs.getToken()) && !TextUtils.isEmpty(UserPrefs.getTokenSecret());
			if (!activityIsStart && !hasShellTokenParams) {
				ActivityIntentTools.openErpApp(activity, Uri.parse(schemeUri));
			}
			return false;
		} else {
			handleTokenScheme(activity, schemeUri, true);
			return true;
		}
	}

	public static boolean hasUriScheme(String targetUrl) {
		if (targetUrl == null)
			return false;
		Uri uri = Uri.parse(targetUrl);
		if (uri == null)
			return false;
		return !StringUtils.isEmpty(uri.getScheme());
	}

	/**
	 * Only the exact text equal to trueValue counts, so "true", "yes" and null all give false.
	 */
	public static boolean isTrueValue(String value) {
		return TextUtils.equals(trueValue, value);
	}

    /**
     * Public and non-final, so reassigning it changes what isTrueValue accepts.
     */
    public static String trueValue = "1";

	// 为该地址增加已验证标记
	public static String appendVerified(String targetUrl) {
		if (targetUrl == null){
			return null;
		} else if (targetUrl.contains("?")) {
			targetUrl += "&verified=1";
		} else {
			targetUrl += "?verified=1";
		}
		return targetUrl;
	}

	/**
	 * A substring test anywhere in the URL. It matches exactly what appendVerified adds; null
	 * returns false.
	 */
	public static boolean isVerified(String targetUrl) {
	    if (targetUrl == null)
	        return false;
	    return targetUrl.contains("verified=1");
    }

	/**
	 * Handles a login-token link; already verified links are ignored. The token is saved and split
	 * at the first "|". "abc|def" gives access token "abc" and secret "def", while "abc" or "|def"
	 * keep the whole value as the access token with a null secret. For the same account, only
	 * StartActivity opens home; otherwise the user is logged out and logged in again with the new
	 * token.
	 */
	public static void handleTokenScheme(final Context context, final String schemeUri, final boolean redirectIfLoggedIn) {
		if (schemeUri == null) {
			return;
		} else if (isVerified(schemeUri)) {
			return;
		}
		final String token = getQueryValue(schemeUri, "token");
		if (!TextUtils.isEmpty(token)) {
			// Stored before any login attempt, so it stays stored even if the later login fails.
			AppPrefs.setSchemeTokenSecret(token);
		}
		final String networkId = getQueryValue(schemeUri, "networkId");
		final String appId = getQueryValue(schemeUri, "appId");
		String tempAccessToken = token;
		String tempTokenSecret = null;
		if (token != null) {
			int index = token.indexOf("|");
			if (index > 0) {
				tempAccessToken = token.substring(0, index);
				tempTokenSecret = token.substring(index + 1);
			}
		}
		final String accessToken = tempAccessToken;
		final String tokenSecret = tempTokenSecret;
		if (AccountUtil.getInstance().isSameAccount(accessToken, networkId)) {
			if (context instanceof StartActivity) {
				ActivityIntentTools.openHomeFromUri((Activity) context, Uri.parse(schemeUri));
			}
		} else {
			// Credentials are cleared inside onDbClose, after logout has closed the database, so
			// the new login starts with empty stored user name, password and account.
			// onDbCloseException is empty, so after a close failure no relogin or navigation runs.
			UserManager.logout(context.getApplicationContext(), new ICloseDateBase() {
				@Override
				public void onDbClose() {
					ShellSPConfigModule.getInstance().setUserName("");
					ShellSPConfigModule.getInstance().setPassword("");
					UserPrefs.setLoginAccount("");
					UserPrefsCompat.setShellKey("");
					// With redirectIfLoggedIn false, the logout still happens, but no new login or
					// navigation follows.
					if (redirectIfLoggedIn) {
						if (context instanceof StartActivity) {
							// appId "9803" takes the third-party token login, and every other
							// appId uses loginByToken. Both end in jumpAfterDbUpdate on success or
							// fallback, or on the phone login screen on failure.
							if ("9803".equals(appId)) {
								ThirdpartyAccountUtil.loginWithThirdToken((Activity) context, accessToken, tokenSecret, "WECHAT",
										null, "0", networkId, new ThirdpartyAccountUtil.LoginByThirdTokenListener() {
											@Override
											public void onSuccess() {
												// onSuccess and onFinished both reset the person
												// cache when a migration is pending and check the
												// local index before going home. onResult ignores
												// needUploadIndex and jumps either way.
												if (DatabaseMigrateUtils.needsDatabaseMigration()) {
													DatabaseMigrateUtils.resetPersonCache();
												}
												// 登录成功之后检查本地索引
												DBIndexUploadChecker.getInstance().checkIndexes(new DBIndexUploadChecker.OnCheckListener() {
													@Override
													public void onResult(boolean needUploadIndex) {
														jumpAfterDbUpdate(context, schemeUri, false);
													}
												});
											}

											@Override
											public void onResponseError(Response response) {
												// The phone login screen replaces the current
												// activity. If the typed user name is not available
												// for the current environment, a full logout also
												// runs.
												ToastUtils.showShortToastText(context, response.getError().getErrorMessage());
												Bundle bundle = new Bundle();
												bundle.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
												ActivityIntentTools.startActivityAndFinish(context, LoginActivity.class, bundle);
												{
													if (!AppPrefs.isAvailableForEnv(UserPrefs.getCurrentInputUserName())) {
														ECUtils.logoutWithCallback(context);
													}
												}
											}

											@Override
											public void onFinished() {
												if (DatabaseMigrateUtils.needsDatabaseMigration()) {
													DatabaseMigrateUtils.resetPersonCache();
												}
												// 登录完成之后检查本地索引
												DBIndexUploadChecker.getInstance().checkIndexes(new DBIndexUploadChecker.OnCheckListener() {
													@Override
													public void onResult(boolean needUploadIndex) {
														jumpAfterDbUpdate(context, schemeUri, false);
													}
												});
											}
										}, true);
							} else {
								loginByToken(context, accessToken, tokenSecret, networkId, appId, new LoginByTokenListener() {
									@Override
									public void onLoginSuccess() {
										// 登录成功
										jumpAfterDbUpdate(context, schemeUri, false);
									}

									@Override
									public void onLoginFailed(String errorMsg) {
										// 登录失败
										ToastUtils.showShortToastText(context, errorMsg);
										Bundle bundle = new Bundle();
										bundle.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
										ActivityIntentTools.startActivityAndFinish(context, LoginActivity.class, bundle);
										{
											if (!AppPrefs.isAvailableForEnv(UserPrefs.getCurrentInputUserName())) {
												ECUtils.logoutWithCallback(context);
											}
										}
									}

									@Override
									public void onLoginFallback() {
										// 兜底情况
										jumpAfterDbUpdate(context, schemeUri, false);
									}

								}, true);
							}
						} else {
							// For a non-StartActivity context, the link goes to openErpApp instead
							// of a login started here.
							ActivityIntentTools.openErpApp(context, Uri.parse(schemeUri));
						}
					}
				}

				@Override
				public void onDbCloseException() {

				}
			}, false);
		}
	}

	/**
	 * Opens a brand's app list; the logo becomes the brand's banner path. brandtype "0" opens
	 * AppCategoryActivity. Any other number opens AppCenterNetActivity in banner mode, and so does
	 * a missing or non-numeric value, because the parse fails and the default 1 stays.
	 */
	private static void gotoAppBrand(Context context, Uri uri) {
		if (uri == null) return;
		String brandId = uri.getQueryParameter("brandid");
		String brandName = uri.getQueryParameter("brandname");

		String brandLogo = uri.getQueryParameter("brandlogo");
		String brandType = uri.getQueryParameter("brandtype");
		LightAppBrand brand = new LightAppBrand();
		brand.brandId = brandId;
		brand.brandName = brandName;
		brand.bannerPath = brandLogo;
		int jumpType = 1;
		try {
			jumpType = Integer.parseInt(brandType);
		} catch (NumberFormatException e) {
		}
		brand.underlineType = jumpType;
		if (jumpType == 0) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("bundle_extra_lightapp", brand);
			ActivityIntentTools.startActivityWithBundle(context, AppCategoryActivity.class, bundle);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("BUNDLE_SHOW_TYPE", 1);
			bundle.putSerializable("bundle_extra_lightapp", brand);
			bundle.putBoolean("bundle_extra_banner", true);
			ActivityIntentTools.startActivityWithBundle(context, AppCenterNetActivity.class, bundle);
		}
	}

	// groupId 为空时按 personId 打开单聊，否则打开群聊
	private static void gotoChat(final Context context, Uri uri, SchemeListener listener) {
		// Opens a chat from a link. If groupId is absent (null, not merely empty), the server
		// checks personId in an IO task and the one-to-one chat opens from the local person cache.
		// If groupId is present and a listener exists, the listener takes over. Otherwise the
		// group must be in the local cache, or a toast is shown instead.
		if (uri == null)
			return;
		final String groupId = uri.getQueryParameter("groupId");
		final String msgId = uri.getQueryParameter("msgId");
		final String userId = uri.getQueryParameter("userId");
		final String personId = uri.getQueryParameter("personId");
		final String draft = uri.getQueryParameter("draft");
		final String msgSendTime = uri.getQueryParameter("scheme_todomsg_sendtime");
		// Only the value "1" sets auto; it is passed on only through openChat in the person path.
		final boolean auto = isTrueValue(uri.getQueryParameter("auto"));
		if (groupId == null) {

			if(StringUtils.isBlank(personId)) {
				return;
			} else {
				RxTask.<Boolean>ofIo().fromObservable(emitter -> emitPersonUriCheck(uri, emitter))
						.setOnNext(exists -> openChatForPerson(context, personId, draft, auto, exists))
						.subscribe();
			}

		} else {
			if (listener != null) {
				listener.onScheme(uri.toString(), uri.getHost(), groupId);
				return;
			}
			// The cache lookup runs in a DB task and emits only whether the group exists. Unlike
			// openChat, the group intent adds no flags and ignores auto.
			RxTask.<Boolean>ofDb().fromObservable(new ObservableOnSubscribe<Boolean>() {

				@Override
				public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
					emitter.onNext(Cache.loadGroupById(groupId) != null);
					emitter.onComplete();
				}
			}).setOnNext(new Consumer<Boolean>() {

				@Override
				public void accept(Boolean t) throws Exception {
					if (!t) {
						ToastUtils.showShortToastText(context,
								FlutterMultiLangModel.getFormattedText("can_not_exit_group_tip", null));
					} else {
						Intent intent = new Intent(context, ChatActivity.class);
						intent.putExtra("groupId", groupId);
						intent.putExtra("msgId", msgId);
						intent.putExtra("userId", userId);
						intent.putExtra("msgSendTime", msgSendTime);
						if (!StringUtils.isBlank(draft)) {
							intent.putExtra("draft", draft);
						}
						context.startActivity(intent);
					}
				}
			}).subscribe();
		}
	}

	/**
	 * Opens a light app from a lightapp or mult link. Mobile modes drawer and drawerHalf map to
	 * container mode 2, and anything else maps to 0. For mult the mobile URL is used. If it is
	 * missing, the user is told the app is PC only and the attempt is reported with the pc URL;
	 * nothing opens and the JumpListener is not called.
	 */
	private static void gotoLightApp(final Activity activity, Uri uri, final JumpListener listener) {
		if (uri == null)
			return;
		String workbenchCode = uri.getHost();
		final String appId = uri.getQueryParameter("appid");
		final String needAuth = uri.getQueryParameter("needauth");
		final String mobileMode = uri.getQueryParameter("mobileMode");
        final int containerMode = "drawer".equals(mobileMode) || "drawerHalf".equals(mobileMode) ? 2 : 0;

        String urlParam;
        if ("mult".equals(workbenchCode)) {
            urlParam = uri.getQueryParameter("mobile");
            if (TextUtils.isEmpty(urlParam)) {
                String pcUrl = uri.getQueryParameter("pc");
                String message = FlutterMultiLangModel.getFormattedText("oppo_scheme_mobile_tips", null);
                ToastUtils.showShortToastText(activity, message);

                String mode = getWorkbenchName(activity);
                MtpReportUtil.INSTANCE.reportPcAccessError(appId, pcUrl, mode, "TT识别拦截", "仅支持PC端访问");
                return;
            }
        } else {
            urlParam = uri.getQueryParameter("urlparam");
        }

        // Opening is triggered only from onResolveError, which passes the full URL; onResolved
        // does nothing here.
        LightAppShortUrlHelper.resolveUrlParamIfNeeded(activity, uri, urlParam, appId, new SchemeResolveCallback() {
            @Override
            public void onResolved() {
            }

            @Override
            public void onResolveError(String fullUrl) {
                SchemeUtil.openShortUrlApp(activity, appId, needAuth, containerMode, fullUrl, listener);
            }
        });
	}

	/**
	 * Only hands the link to the listener, with func as the third argument. Without a listener or
	 * a func value, the local host does nothing.
	 */
	private static void gotoLocalFunction(final Context context, Uri uri, SchemeListener listener) {
		if (uri == null)
			return;
		String func = uri.getQueryParameter("func");
		if (func == null)
			return;
		// 来源scheme
		if (listener != null) {
			listener.onScheme(uri.toString(), uri.getHost(), func);
			return;
		}
	}

	/**
	 * Lets IMWorkbenchManager jump to another app, supplying an SSO token through the Get
	 * callback. A token cached under cacheKey is reused if younger than 120000 ms (2 × 60 × 1000).
	 * Otherwise a fresh token is requested, cached with the current time and delivered; on error
	 * or an unsuccessful response, null is delivered. getUrl always returns null, so the token
	 * arrives only through get.get.
	 */
	public static boolean jumpToWorkbenchApp(Activity activity, String url, final String cacheKey) {
		// Web activities now on the stack, passed to the manager together with the home activity.
		List<Activity> activityList = (List) ActivityStackUtils.getActivityMap().get(WebActivity.class.getSimpleName());
		IMWorkbenchManager workbenchManager = new IMWorkbenchManager();
		boolean workbenchRes = workbenchManager.jumpToOtherApp(activity, url, new IWorkGetUrlInterface() {
			@Override
			public String getUrl(final IWorkGetUrlInterface.Get get) {
				long lastTime = GlobalPrefs.getPersonFeature().getLong("ssotoken_cache_time" + cacheKey);
				long currentTime = System.currentTimeMillis();
				if (currentTime - lastTime < 1000 * 60 * 2 && !TextUtils.isEmpty(GlobalPrefs.getPersonFeature().getString("ssotoken_cache" + cacheKey))) {
					String cacheSSOToken = GlobalPrefs.getPersonFeature().getString("ssotoken_cache" + cacheKey);
					get.get(cacheSSOToken, cacheKey);
					return null;
				}
				LightAppSsoTokenReq ssoTokenReq = new LightAppSsoTokenReq(new Response.Listener<LightAppSsoTokenReq.SsoTokenOppoResponseBody>() {
					@Override
					protected void onSuccess(LightAppSsoTokenReq.SsoTokenOppoResponseBody responseBody) {
						if (responseBody.getSuccess()) {
							String ssoTokenResponse = responseBody.getData().getSsoToken();
							YZJLog.debug("im-web", "ssoToken received");
							GlobalPrefs.getPersonFeature().putString("ssotoken_cache" + cacheKey, ssoTokenResponse);
							GlobalPrefs.getPersonFeature().putLong("ssotoken_cache_time" + cacheKey, System.currentTimeMillis());
							get.get(ssoTokenResponse, cacheKey);
						} else {
							YZJLog.debug("im-web", "ssoToken = " + responseBody.getCode());
							get.get(null, cacheKey);
						}
					}
					@Override
					protected void onFail(NetworkException error) {
						YZJLog.debug("im-web", "ssoToken = " + error);
						get.get(null, cacheKey);
					}
				});
				NetManager.getInstance().enqueue(ssoTokenReq);
				return null;
			}
		}, FoldUtils.getHomeActivity(), activityList);
		if (workbenchRes)
			return true;
		return false;
	}

	/**
	 * Leaves the previous meeting first, then shows a loading dialog and joins the new meeting
	 * under the current user's name.
	 */
	private static void startBreenoMeeting(Object preMeatingGroupId, Context context, String meetingUrl, String pwd, View view) {
		OrtcRouterManager.Companion.getMeetingService().exitMeeting(preMeatingGroupId);

		LoadingDialog.getInstance().showLoading(context,"");
		OrtcRouterManager.Companion.getMeetingService().startMeeting(meetingUrl,pwd, Me.get().name,null,false,"",false,"DEFAULT",false,false);
	}

	/**
	 * Adapts the IO result of handleCreateSession to openCreateGroupSelect.
	 */
	private static void createSessionWithList(Context context, String groupName, List<PersonDetail> selectedPersons)
			throws Exception {
		openCreateGroupSelect(context, selectedPersons, groupName);
	}

	/**
	 * Runs in the IO task. It resolves the job numbers with a blocking call and emits exactly one
	 * list before completing. queryPersonsByJobNos never returns null, so size() always has a list
	 * to read.
	 */
	private static void emitSelectedPersons(JSONArray selectedArray, ObservableEmitter<List<PersonDetail>> emitter)
			throws Exception {
		YZJLog.debug("SchemeUtil", "startCreateSessionSelect selectedArray:" + selectedArray);
		List<PersonDetail> selectedPersons = queryPersonsByJobNos(selectedArray);
		YZJLog.debug("SchemeUtil", "startCreateSessionSelect selectedPersons.size():" + selectedPersons.size());
		emitter.onNext(selectedPersons);
		emitter.onComplete();
	}

	/**
	 * isOpened false means the mini app path did not take the link. The same app id, title and URL
	 * are then opened in a web view.
	 */
	private static void openWebIfNotHandled(Context context, String appId, String url, String targetUrl,
											boolean useAppTitle, Boolean isOpened) {
		if (!isOpened) {
			LightAppUIHelper.startWebInFold(context, new WebParams.Builder().setAppId(appId).setTitle(url)
					.setUrlParams(targetUrl).setUseAppNameTitle(useAppTitle));
		}
	}

	/**
	 * Reads the persons from the local person helper and emits one list, inside the IO task
	 * started by gotoForwardMessage.
	 */
	private static void queryPersonsByIds(List<String> selectedPersonIds, ObservableEmitter<List<PersonDetail>> emitter)
			throws Exception {
		YZJLog.debug("SchemeUtil", "gotoSmartForwardMessage selectedPersonIds:" + selectedPersonIds);
		List<PersonDetail> selectedPersons = XTPersonDataHelper.getInstance().getPersonsByIds(selectedPersonIds);
		YZJLog.debug("SchemeUtil", "gotoSmartForwardMessage selectedPersons.size():" + selectedPersons.size());
		emitter.onNext(selectedPersons);
		emitter.onComplete();
	}

	/**
	 * Builds the forward picker. The persons go into the intent only when the list is non-empty,
	 * but they are always stored in IntentExtraData. NEW_TASK is added for non-activity contexts,
	 * which Android requires for starting an activity from them.
	 */
	private static void openForwardPicker(Context context, String content, List<PersonDetail> selectedPersons)
			throws Exception {
		Intent intent = new Intent();
		intent.setClass(context, PersonContactsSelectActivity.class);
		intent.putExtra("intent_is_from_type_key", "is_smartForwardMessage");
		intent.putExtra("is_hide_right_btn", true);
		intent.putExtra("intent_extra_extfriend", true);
		intent.putExtra("forward_multi_mode", true);
		intent.putExtra("share_to_other", true);
		intent.putExtra("intent_extra_from_chatting", true);
		intent.putExtra("intent_is_org_hidden_mode", true);
		PersonContactUIInfo uiInfo = new PersonContactUIInfo();
		uiInfo.setShowOrganizationView(true);
		uiInfo.setShowExtraFriendView(true);
		uiInfo.setShowGroupView(true);
		uiInfo.setShowHeaderCompanyRoleTags(true);
		uiInfo.setShowSelectAll(false);
		intent.putExtra("intent_personcontact_select_personcontactuiinfo", uiInfo);
		if (!selectedPersons.isEmpty()) {
			intent.putExtra("intent_selected_from", (Serializable) selectedPersons);
		}
		intent.putExtra("forward_edit_message_content", content);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		IntentExtraData.getInstance().setData(selectedPersons);
		context.startActivity(intent);
	}

	/**
	 * Emits one flag from the blocking isPersonExists call, then completes.
	 */
	private static void emitPersonUriCheck(Uri uri, ObservableEmitter<Boolean> emitter) throws Exception {
		boolean isExist = isPersonExists(uri);
		emitter.onNext(isExist);
		emitter.onComplete();
	}

	/**
	 * Opens the chat only when the server confirmed the person and the local cache has a
	 * PersonDetail for personId. A negative server answer shows a toast, while a missing cache
	 * entry returns silently.
	 */
	private static void openChatForPerson(Context context, String personId, String draft, boolean auto, Boolean isExist)
			throws Exception {
		if (!Boolean.TRUE.equals(isExist)) {
			ToastUtils.showShortToastText(context,
					FlutterMultiLangModel.getFormattedText("jsapi_no_contact", null));
			return;
		}
		PersonDetail p = Cache.getPersonDetailByPersonId(personId);
		if (p == null) {
			return;
		}
		openChat(context, p, draft, auto);
	}

	/**
	 * Runs on the main thread and first dismisses the loading dialog shown in parseSchemeUri. It
	 * then opens the profile for the returned id, openId and eid. A blank id shows the
	 * wrong-job-number toast, and a failed response shows the server error. The context is cast to
	 * Activity.
	 */
	private static void handlePersonByJobNo(Context context, Response response) throws Exception {
		LoadingDialog.getInstance().dismissLoading();
		if (response.isSuccess() && response.getResult() != null) {
			JSONObject result = (JSONObject) response.getResult();
			String personId = result.optString("id");
			String openId = result.optString("openId");
			String openEid = result.optString("eid");
			if(!StringUtils.isBlank(personId)) {
				ActivityIntentTools.openUserInfoForResultIds((Activity)context, new ComUserIds(personId, openId, openEid), sourceFlag);
			} else {
				Toast.makeText(context.getApplicationContext(), FlutterMultiLangModel.getFormattedText("error_wrong_jobno", null), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context.getApplicationContext(), response.getError().getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The result is a JSON array string of person ids, and only its first element is used; openId
	 * and eid come from the link. For example, "[\"p1\",\"p2\"]" opens p1, while "[]" gives a
	 * blank id and the wrong-job-number toast.
	 */
	private static void handlePersonIdsResponse(Context context, String openId, String openEid, Response response) throws Exception {
		LoadingDialog.getInstance().dismissLoading();
		if (response.isSuccess()) {
			JSONArray result = JSONUtils.parseArray((String) response.getResult());
			String personId = null;
			if (result != null) {
				personId = result.optString(0);
			}
			if(!StringUtils.isBlank(personId)) {
				ActivityIntentTools.openUserInfoForResultIds((Activity)context, new ComUserIds(personId, openId, openEid), sourceFlag);
			} else {
				Toast.makeText(context.getApplicationContext(), FlutterMultiLangModel.getFormattedText("error_wrong_jobno", null), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context.getApplicationContext(), response.getError().getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Falls back to a web view when the mini app was not opened. The listener is told true in both
	 * cases.
	 */
	private static void openLightAppResult(Activity activity, String appId, String targetUrl, int containerMode, JumpListener listener, Boolean isOpened) {
		if (!isOpened) {
			// Web打开
			LightAppUIHelper.startWebWithUrlAndMode(activity, appId, targetUrl, containerMode);
		}
		if (listener != null) {
			listener.onJumpResult(true);
		}
	}

	/**
	 * Refreshes person info for the URL, then opens home from it. The context must be an Activity,
	 * because the callback casts it.
	 */
	static void jumpAfterDbUpdate(Context context, String url, boolean isLogin) {
		jumpAfterUpdate(context, url, isLogin);
	}
	private static void jumpAfterUpdate(final Context context, final String url, boolean isLogin) {
		ActivityIntentTools.notifyPersonInfoUpdated(context, url, new UpdatePersonInfoListener() {
			@Override
			public void onPersonInfoUpdated() {
				ActivityIntentTools.openHomeFromUri((Activity) context, Uri.parse(url));
			}
		}, true, isLogin);
	}

	public static interface UpdatePersonInfoListener {
		public void onPersonInfoUpdated();
	}

	/**
	 * Forwards to openMiniAppOrLightApp; this is the non-private entry that
	 * LightAppShortUrlHelper-based callers can reach.
	 */
	static void openShortUrlApp(Activity activity, String appId, String needAuth, int containerMode, String fullUrl, JumpListener listener) {
		openMiniAppOrLightApp(activity, appId, needAuth, containerMode, fullUrl, listener);
	}

	// 需要授权且本地未添加该应用时打开应用详情，否则尝试以小程序打开
	private static void openMiniAppOrLightApp(Activity activity, String appId, String needAuth, int containerMode, String fullUrl, JumpListener listener) {
		// For example, needauth=1 for an app absent from the local app table opens its detail
		// page. Otherwise the mini app is tried, with a web view as fallback. The listener gets
		// true on both paths.
		if (TextUtils.equals("1", needAuth) && new XTAppChooseDaoHelper().getApp(appId) == null) {
			ActivityIntentTools.openAppDetailById(activity, appId, "");
			if (listener != null) {
				listener.onJumpResult(true);
			}
		} else {
			MiniAppX.openMiniAppByUrl(activity, appId, fullUrl, containerMode, isOpened -> openLightAppResult(activity, appId, fullUrl, containerMode, listener, isOpened));
		}
	}

	/**
	 * Same as parseSchemeUri, without a JumpListener.
	 */
	public static void handleScheme(Context context, String targetUrl, SchemeListener listener) {
		parseSchemeUri(context, targetUrl, listener, null);
	}

	public static void handleScheme(Activity activity) {
		// Dispatches the activity's launch data URI. A null data string makes parseSchemeUri
		// return without acting.
		handleScheme(activity, activity.getIntent().getDataString(), null);
	}

	/**
	 * Central dispatcher. A null URL or a missing host reports false. The meeting helper gets
	 * first claim, then the host is matched against the known names. A gardavex or alnedex scheme
	 * with an unknown host only shows a PC-only notice. Any other link tries meetings, web URLs,
	 * the router and a generic open. Branches that reach the end report true; nojump,
	 * lightapp/mult, createschedule and the scheme catch-all return without notifying.
	 */
	public static void parseSchemeUri(Context context, String targetUrl, SchemeListener listener, JumpListener jumpListener) {
		if (targetUrl == null) {
			notifyJumpResult(jumpListener, false);
			return;
		}
		YZJLog.debug("im-scheme", "parseSchemeUri = " + targetUrl);
		Uri uri = Uri.parse(targetUrl);
		if (uri == null)
			return;
		String host = uri.getHost();
		if (host == null) {
			notifyJumpResult(jumpListener, false);
			return;
		}
        // Turns off the activity's duplicate check once, before any branch starts a screen.
        disableDuplicateCheck(context);
		// The cast runs for every link that has a host, so callers must pass an Activity or this
		// line throws ClassCastException.
		Activity activity = (Activity) context;
		// Meeting links are claimed before any host match.
		if (MeetingChatHelper.parseNormalScheme(host, activity, uri)) {
			notifyJumpResult(jumpListener, true);
			return;
		}
		if (NO_JUMP.equals(host)) {
			return;
		} else if (CHAT.equals(host)) {
			gotoChat(context, uri, listener);
		} else if (ASSISTANT.equals(host)) {
			AssistantSchemeHandler.handleAssistantUri(context, uri);
		} else if (MINIAPP.equals(host)) {
			String appId = uri.getQueryParameter("appid");
			String path = uri.getQueryParameter("path");
			String animationType = uri.getQueryParameter("animationType");
			String mobileMode = uri.getQueryParameter("mobileMode");
			// Same drawer mapping as gotoLightApp. The mini app URL is the scheme prefix, app id
			// and path joined by "/"; appid a1 with path p/q gives the prefix followed by
			// "a1/p/q". A missing appid opens nothing.
			int containerMode = "drawer".equals(mobileMode) || "drawerHalf".equals(mobileMode) ? 2 : 0;
			String url = MiniApp.schemePrefix + appId + "/" + path;
			if (appId != null) {
				MiniAppActivity.start(activity, new MiniAppParams.Builder()
                        .setUrl(url)
                        .setAppId(appId)
                        .setAnimationType(animationType)
                        .setContainerMode2(containerMode));
			}
		} else if (LOCALF.equals(host)) {
			gotoLocalFunction(context, uri, listener);
		} else if (PERSONAL_SETTING.equals(host)) {
			// A missing func passes null into the profile page's function extra.
			String func = uri.getQueryParameter("func");
			Intent intentToPer = new Intent(context, SetProfileActivity.class);
			intentToPer.putExtra(SetProfileActivity.INTENT_SCHEME_FUNCTION, func);
			context.startActivity(intentToPer);
		} else if (START.equals(host)) {
			// Hands the whole link to openUri.
			ActivityIntentTools.openUri(context, targetUrl);
		} else if (TODONOTICE.equals(host)) {
		} else if (SHAREACTION.equals(host)) {
			// Passes the whole link to the contacts picker.
			ActivityIntentTools.openPersonContactsByUri(context, targetUrl);
		} else if (INVITE.equals(host)) {
			// Records the invite with a tracking event, then runs the permission check with a
			// localized source label.
			TrackUtil.reportKeyValue("invite_mem_add", FlutterMultiLangModel.getFormattedText("invite_mem_add_appinjump", null));
			ActivityIntentTools.checkPermissionAndPrompt(activity, FlutterMultiLangModel.getFormattedText("from_todo_notification", null));
		} else if (ORGLIST.equals(host)) {
			gotoOrgList(context, uri);// 组织机构列表
		} else if (APPDETAIL.equals(host)) {// 应用详情页面
			// Opens only when appid is present; appname may be null.
			String appId = uri.getQueryParameter("appid");
			String appName = uri.getQueryParameter("appname");
			if (appId != null) {
				ActivityIntentTools.openAppDetailById(context, appId, appName);
			}
		} else if (APPCATEGORY.equals(host)) {
			gotoAppCategory(context, uri);
		} else if (CREATESESSION.equals(host)) {
			handleCreateSession(context, uri);
		} else if (FORWARDMESSAGE.equals(host)) {
			gotoForwardMessage(context, uri);
		} else if (SENDMESSAGE.equals(host)) {
			gotoSendMessage(context, uri);
		} else if (FILL_CHAT_INPUT.equals(host)) {
			gotoFillChatInput(context, uri);
		} else if (LIGHTAPP.equals(host) || MULT.equals(host)) {
			// Returns before the final notify, because the light-app path reports to jumpListener
			// itself, or not at all for PC-only mult links.
			gotoLightApp(activity, uri, jumpListener);
			return;
		} else if (PROFILE.equals(host)) {

			// Opens the profile only for a non-blank id; eid and openId may be null.
			String personId = uri.getQueryParameter("id");
			String eid = uri.getQueryParameter("eid");
			String openId = uri.getQueryParameter("openId");
			if(!StringUtils.isBlank(personId)) {
				ActivityIntentTools.openUserInfoForResultIds(activity, new ComUserIds(personId, openId, eid), sourceFlag);
			}
		} else if (INVITE.equals(host)) {
			TrackUtil.reportKeyValue("invite_mem_add", FlutterMultiLangModel.getFormattedText("invite_mem_add_appinjump", null));
			openInviteMember(activity);
		} else if (PERSON_INFO.equals(host)) {
			// A non-blank id wins. With jobNo but no eid, the person is looked up by job number.
			// With both eid and jobNo, ids are requested for that eid with type "2" and a
			// one-element array such as ["1001"]. Each lookup shows a loading dialog that its
			// response handler dismisses. The subscription is tied to BaseFragmentActivity's
			// disposables when the context is one. Without an id or a jobNo, nothing opens.
			String personId = uri.getQueryParameter("id");
			String eid = uri.getQueryParameter("eid");
			String openId = uri.getQueryParameter("openId");
			String jobNo = uri.getQueryParameter("jobNo");
			if(!StringUtils.isBlank(personId)) {
				ActivityIntentTools.openUserInfoForResultIds(activity, new ComUserIds(personId, openId, eid), sourceFlag);
			} else if(StringUtils.isBlank(eid) && !StringUtils.isBlank(jobNo)) {
				GetPersonInfoByJobNoRequest getPersonInfoReq = new GetPersonInfoByJobNoRequest(null);
				getPersonInfoReq.setJobNo(jobNo);
				LoadingDialog.getInstance().showLoading(activity, null, true, false);
				Disposable disposable = NetManager.getInstance().observe(getPersonInfoReq)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(response -> handlePersonByJobNo(context, response));
				if (context instanceof BaseFragmentActivity) {
					((BaseFragmentActivity) context).getCompositeDisposable().add(disposable);
				}
			} else if(!StringUtils.isBlank(eid) && !StringUtils.isBlank(jobNo)) {
				JSONArray jobNoPerson = new JSONArray();
				jobNoPerson.put(jobNo);
				GetPersonIdsRequest getPersonIdsReq = new GetPersonIdsRequest(eid, "2", jobNoPerson.toString(), null);
				LoadingDialog.getInstance().showLoading(activity, null, true, false);
				Disposable disposable = NetManager.getInstance().observe(getPersonIdsReq)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(response -> handlePersonIdsResponse(context, openId, eid, response));
				if (context instanceof BaseFragmentActivity) {
					((BaseFragmentActivity) context).getCompositeDisposable().add(disposable);
				}
			}
		} else if ("showimage".equalsIgnoreCase(host)) {
			final ArrayList<Picture> pictures = new ArrayList<Picture>();
			// 支持不转义的url
			String picUrl = extractUrlParam(uri);
			if (picUrl == null) {
				picUrl = uri.getQueryParameter("url");
			}
			Picture picture = new Picture();
			picture.original_pic = picUrl;
			picture.thumbnail_pic = picUrl;
			pictures.add(picture);
			Bundle bundle = new Bundle();
			bundle.putInt("click_positon", 0);
			bundle.putSerializable("pictures", pictures);
			bundle.putBoolean("extra_buttons", true);
			bundle.putBoolean("extra_index", false);
			bundle.putBoolean("extra_from_js_bridge", true);
			bundle.putBoolean("extra_read_only", false);
			ActivityIntentTools.startActivityWithBundle(context, MultiImagesFrameActivity.class, bundle);
		} else if ("appbrand".equals(host)) {
			gotoAppBrand(context, uri);
		} else if (FREECALL.equalsIgnoreCase(host)) {
			// Starts a free call to the phone and receiverid values; either may be null.
			FreeCallWaitingActivity.actionCallingFree(
					activity, uri.getQueryParameter("phone"),
					uri.getQueryParameter("receiverid"));
		} else if (CREATETEAM.equalsIgnoreCase(host)) {
			// Opens enterprise creation with the name value and the fixed source tag contactAd.
			ActivityIntentTools.openCreateEnterprise(activity,
					uri.getQueryParameter("name"), "contactAd");
		} else if (JOINTOFORWARD.equalsIgnoreCase(host)) {
			BusProvider.getBus().post(new JoinToForwardEvent());
		} else if (POPUP.equalsIgnoreCase(host)) {
			// Shows the celebration dialog only when the parsed model has an image, like the popup
			// check in tryShowPopup.
			CelebrationModel model = PopupHelper.parseModelFromUri(uri);
			if (!TextUtils.isEmpty(model.getImg())) {
				PopupHelper.showCelebrationDialog(context, model);
			}
		} else if (FILEPREVIEW.equalsIgnoreCase(host)) {
			ActivityIntentTools.openFilePreview(context, targetUrl);
		} else if (RECOGNIZEQRCODEANDBIZCARD.equalsIgnoreCase(host)) {
			// A blank type or qrcode starts QR scanning, bizCard starts business-card recognition,
			// and any other value does nothing.
			String value = uri.getQueryParameter("type");
			if (StringUtils.isBlank(value) || value.equals("qrcode")) {
				CameraFetureBizActivity.startQrcode(activity);
			} else if (value.equals("bizCard")) {
				CameraFetureBizActivity.startBusinessCardRecognizeInCard(activity);
			}
		} else if (groupClassifyHost.equals(host)) {
			GroupClassifyEntity entity = new GroupClassifyEntity();
			// Builds the classify as recommended and opens the classify screen for result with
			// request code -1.
			entity.id = uri.getQueryParameter(classifyIdKey);
			entity.name = uri.getQueryParameter(classifyNameKey);
			entity.recommend = true;
			String groupId = uri.getQueryParameter(groupIdKey);
			GroupClassifyActivity.startForResultWithExtraClassify(activity, entity, groupId, -1);
		} else if (pinnedGroupHost.equals(host)) {
			try {
				String state = uri.getQueryParameter("state");
				// The state must be numeric: "1" pins and any other number unpins. A missing or
				// non-numeric state throws inside the try and is dropped.
				toggleGroupTop(GetMsgManager.getInstance().getCurrentGroupId(), Integer.valueOf(state));
			} catch (Exception e) {}
		} else if (sendEventHost.equals(host)) {
			if (listener != null) {
				// Nothing happens here without a listener, yet the branch still reports true at
				// the end.
				listener.onScheme(uri.toString(), uri.getHost(), null);
			}
		} else if (SEARCH.equals(host)) {
			String key = uri.getQueryParameter("content");
			FlutterSearchMainActivity.Companion.start(activity, "unKnow");

		} else if (DIAL.equals(host)) {
			// Dials the phone query value through IntentUtils.
			IntentUtils.dial(context, uri.getQueryParameter("phone"));
		} else if ("localFunction".equalsIgnoreCase(host)) {
			// Each query name becomes a JSON field holding its first value. The name value picks
			// the JS action, which runs only for an Activity context.
			Set<String> keys = uri.getQueryParameterNames();
			JSONObject obj = new JSONObject();
			for (String key : keys) {
				try {
					obj.put(key, uri.getQueryParameter(key));
				} catch (JSONException e) {
				}
			}
			String callName = uri.getQueryParameter("name");
			if (null != callName && Activity.class.isInstance(context)) {
				LightAppJump.handleJsAction((Activity) context,
						callName, obj);
			}
		} else if ("gotoMyFile".equalsIgnoreCase(host) && Activity.class.isInstance(context)) {
			// Only an Activity context matches this branch; other contexts fall through to the
			// later host checks.
			LightAppUIHelper.startWebWithUrl(activity, "101091498", "to=yzj_file");// 打开自己的文档
		} else if ("createschedule".equalsIgnoreCase(host)) {
			// Throws for non-FragmentActivity contexts, because the dialog needs a support
			// fragment manager. personIds " a, b " becomes ["a","b"]. startTime is parsed as a
			// long and stays 0 when missing or invalid.
			if (!FragmentActivity.class.isInstance(context)) throw new IllegalArgumentException("跳转SCHEME_CREATE_SCHEDULE时必须使用activity作为context");
			String content = uri.getQueryParameter("content");
			String joinerList = uri.getQueryParameter("personIds");
			String[] joinArr = null;
			if (!TextUtils.isEmpty(joinerList)) {
				joinerList = joinerList.trim();
				joinArr = joinerList.split(",");
				for(int i = 0; i < joinArr.length; i++) {
					joinArr[i] = joinArr[i].trim();
				}
			}
			long time = 0;
			String startTime = uri.getQueryParameter("startTime");
			try {
				time = Long.parseLong(startTime);
			} catch (NumberFormatException e) {
			}

			MessageToScheduleDialogFragment.newInstance(content, joinArr, time)
					.show(((FragmentActivity) context).getSupportFragmentManager(), "");
			return;
		} else if (contactHost.equalsIgnoreCase(host)) {
			if (context != null) {
				HashMap<String, Object> pFlutterConfig = new HashMap<>();
	            pFlutterConfig.put("enableTabBar", false);
	            pFlutterConfig.put("isTabOpen", false);
	            pFlutterConfig.put("centerTitle",true);
	            FlutterPersonalSettingActivity.Companion.start(pFlutterConfig, 0, "colleague", context );
			}

        } else if ("groupadminaudit".equalsIgnoreCase(host)) {
			String requestId = uri.getQueryParameter("requestid");
			// Opens the group invite detail for requestid; the context must be non-null here.
			context.startActivity(GroupInviteDetailActivity.getStartIntent(context, requestId));
		} else if ("createVoiceMeeting".equalsIgnoreCase(host)) {
			String groupId = uri.getQueryParameter("groupId");
			String userIds = uri.getQueryParameter("userIds");
			if (OrtcRouterManager.Companion.getVoiceMeetingService() != null) {
				// Casts the context to FragmentActivity and does nothing when no voice meeting
				// service is registered.
				OrtcRouterManager.Companion.getVoiceMeetingService().startFromScheme((FragmentActivity) context, groupId, userIds);
			}
		} else if ("mtp.botChat".equalsIgnoreCase(host)) {
			String botId = uri.getQueryParameter("botId");
			String message = uri.getQueryParameter("message");
			// Fetches the bot's details and passes the message along; null values are forwarded as
			// they are.
			RobotChatUtil.fetchRobotDetail(botId, message, context, null);
		} else if ("tencentMeeting".equalsIgnoreCase(host)) {
			Map<String, Object> extra = new HashMap<>();
			String webLink = uri.getQueryParameter("webLink");
			if (targetUrl.contains("webLink=")) {
				webLink = targetUrl.split("webLink=")[1];
			}
			extra.put("meetingUrl", webLink);
			extra.put("meetingType", "tencent");
			ChannelManager.getInstance().sendDataEvent("meetingUrl", extra);
		} else if ("chain".equals(host)) {
			Map<String, String> hashMap = new HashMap<>();
			String groupId = uri.getQueryParameter("groupId");
			String chainId = uri.getQueryParameter("chainId");
			// Opens the group note for the chain, given groupId and chainId.
			ImUtils.openGroupNoteWithChain(context, groupId, chainId);
		} else if ("openexternalapp".equals(host)) {
			// 解析 linkApp 参数并处理外部应用打开逻辑
			String targetPackage = uri.getQueryParameter("linkApp");
			// client "pc" shows a PC-only toast and reports the attempt. Any other non-empty
			// client tries promptUrl as a web URL and reports true. Missing values, or a URL that
			// does not match, fall through to the final true.
			if (!TextUtils.isEmpty(targetPackage)) {
				YZJLog.debug("SchemeUtil", "解析出linkApp: " + targetPackage);
				// 解析其他参数
				String promptUrl = uri.getQueryParameter("promptUrl");
				String client = uri.getQueryParameter("client");
				YZJLog.debug("SchemeUtil", "解析OPEN_EXTERNAL_APP参数:");
				YZJLog.debug("SchemeUtil", "linkApp: " + targetPackage);
				YZJLog.debug("SchemeUtil", "promptUrl: " + promptUrl);
				YZJLog.debug("SchemeUtil", "client: " + client);
				if (!TextUtils.isEmpty(promptUrl) &&
						!TextUtils.isEmpty(client)) {
					YZJLog.debug("SchemeUtil", "检测到client=pc，调用gotoWebUrl: " + promptUrl);
					// 判断 client 字段是否为 pc
					if ("pc".equals(client)) {
						String tip2 = FlutterMultiLangModel.getFormattedText("toast_tt_only_pc_open", null);
						ToastUtils.showShortToastText(context, tip2);

						String mode = getWorkbenchName(context);
						MtpReportUtil.INSTANCE.reportPcAccessError("", promptUrl, mode, "TT识别拦截", "仅支持PC端访问");
					} else if (tryOpenWebUrl(context, promptUrl, listener)) {
						notifyJumpResult(jumpListener, true);
						return;
					}
				}
			}
		} else if (URI_GARDAVEX.equals(uri.getScheme()) || URI_ALNEDEX.equals(uri.getScheme())) {
			// 仅 PC 端支持的 host 给出提示并上报
			if (UserPrefs.getPcSupportGardavex() != null
					&& UserPrefs.getPcSupportGardavex().contains(host)) {
				// The host list comes from UserPrefs. Hosts not in it are dropped silently, and
				// the JumpListener is not called either way.
				ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("toast_tt_only_pc_open", null));

				String mode = getWorkbenchName(context);
				MtpReportUtil.INSTANCE.reportPcAccessError("", uri.toString(), mode, "TT识别拦截", "仅支持PC端访问");
			}
			return;
		} else {
			// Fallback order: meeting first, then web URL, router and generic open. Only the
			// web-URL case reports true; a router hit returns without notifying. When the generic
			// open also fails, UnKnownEvent is posted, and this last step reports false.
			if (tryHandleMeeting(targetUrl, context, "")) {
				return;
			} else if (tryOpenWebUrl(context, targetUrl, listener)) {
				notifyJumpResult(jumpListener, true);
				return;
			} else if (CommonRouter.route(context, targetUrl).navigate()) {
				return;
			} else {
				if (!ActivityIntentTools.openUri(context, targetUrl)) {
					BusProvider.getBus().post(new UnKnownEvent());
				}
				notifyJumpResult(jumpListener, false);
				return;
			}
		}
		// Reached by every host branch that did not return early, including branches that opened
		// nothing because parameters were missing.
		notifyJumpResult(jumpListener, true);
	}

	/**
	 * Reads personId, openId and jobNo from the link and asks the server through isUserExists,
	 * which blocks.
	 */
	public static boolean isPersonExists(Uri uri) {
		if (uri == null)
			return false;
		String personId = uri.getQueryParameter("personId");
		String openId = uri.getQueryParameter("openId");
		String jobNo = uri.getQueryParameter("jobNo");
		return isUserExists(personId, openId, jobNo);
	}

	/**
	 * Posts a SchemeAppEvent carrying the app URL and the bean; a null bean is ignored.
	 */
	public static void postSchemeAppEvent(ChatAppBean bean) {
		if (bean == null) {
			return;
		}
		SchemeAppEvent event = new SchemeAppEvent(bean.getAppUrl());
		event.setChatAppBean(bean);
		BusProvider.getBus().post(event);
	}

	/**
	 * Sends a blocking UserSearchRequest when any of the three values is non-empty. Returns true
	 * only when the result is the string "true". If all three are empty, it returns false without
	 * a request. gotoChat calls it from an IO task.
	 */
	public static boolean isUserExists(String personId, String openId, String personJobNo) {
		if (!TextUtils.isEmpty(personId) || !TextUtils.isEmpty(openId) || !TextUtils.isEmpty(personJobNo)) {
			UserSearchRequest request = new UserSearchRequest(null);
			request.setParams(personId, openId, personJobNo);
			Response r = NetManager.getInstance().executeSync(request);
			if (r.isSuccess() && r.getResult() != null
					&& "true".equals(r.getResult())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Null-safe wrapper: a null uri or key gives null.
	 */
	public static String getQueryParam(Uri uri, String key) {
		return (uri != null && key != null) ? uri.getQueryParameter(key) : null;
    }

    /**
     * Accepts the JSON directly or URL-encoded, so "%5B%221001%22%5D" decodes to ["1001"]. If both
     * attempts fail, the error is logged and null is returned.
     */
    private static JSONArray parseSelectedArray(String selected) {
		if (TextUtils.isEmpty(selected)) {
			return null;
		}
		try {
			return new JSONArray(selected);
		} catch (Exception directParseException) {
			try {
				String decoded = URLDecoder.decode(selected, "UTF-8");
				return new JSONArray(decoded);
			} catch (Exception decodeException) {
				YZJLog.error("SchemeUtil", "gotoCreateSession#parseSelectedArray error:"
						+ decodeException.getMessage());
			}
		}
		return null;
	}

	private static void notifyJumpResult(JumpListener listener, boolean success) {
		if (listener != null) {
			listener.onJumpResult(success);
		}
	}

    /**
     * Parses the URL on every call; a null url or key gives null.
     */
    public static String getQueryValue(String url, String key) {
		if (url == null || key == null)
			return null;
		Uri uri = Uri.parse(url);
		if (uri == null)
			return null;
		return uri.getQueryParameter(key);
    }

    public static boolean handleTtIntent(Activity activity) {
		// Returns exactly the result of handleTtUriFromIntent.
		if (handleTtUriFromIntent(activity)) {
			return true;
		}
		return false;
    }

	/**
	 * Returns true when the link is taken as a meeting. On the hosted meeting site, /dm/ paths go
	 * to Flutter as a meetingUrl channel event, /p/ paths show an unsupported toast, and other
	 * paths return false. Other links are parsed for an in-app meeting id, either directly or from
	 * the webLink value. An expired meeting shows a toast, the same meeting returns to it, a
	 * different one asks to leave the current meeting, and with no current meeting a new one
	 * starts.
	 */
	public static boolean tryHandleMeeting(String targetUrl, Context context, String messageId) {
		if (TextUtils.isEmpty(targetUrl)) {
			return false;
		}
		// Without a registered meeting service, no link counts as a meeting, so callers go on to
		// their other handlers.
		if (OrtcRouterManager.Companion.getMeetingService() == null) {
			return false;
		}
		String url = targetUrl;
		if (url != null && url.startsWith("https://meeting.tencent.com") && context != null) {
			try {
				Uri uri = Uri.parse(url);
				if (uri.getPath().startsWith("/dm/")) {
					Map<String, Object> extra = new HashMap<>();
					extra.put("meetingUrl", url);
					extra.put("meetingType", "tencent");
					ChannelManager.getInstance().sendDataEvent("meetingUrl", extra);
					return true;
				} else if (uri.getPath().startsWith("/p/")) {
					String tip = FlutterMultiLangModel.getFormattedText("unsupported_operation", null);
					ToastUtils.showShortToastText(context, tip);
					return true;
				}
			} catch (Exception ignored) {
			}
			return false;
		} else {
			String breenoMeetingId = OrtcRouterManager.Companion.getMeetingService().parseMeetingId(targetUrl);
			if (TextUtils.isEmpty(breenoMeetingId)) {
				url = OrtcRouterManager.Companion.getMeetingService().getUrlParam(targetUrl, "webLink");
				breenoMeetingId = OrtcRouterManager.Companion.getMeetingService().parseMeetingId(url);
			}

			if (!TextUtils.isEmpty(breenoMeetingId) && context != null) {
				// Expiry is checked against messageId; parseSchemeUri passes an empty one.
				if (OrtcRouterManager.Companion.getMeetingService().isMeetingExpired("breenoMeeting", messageId)) {
					ToastUtils.showShortToastText(YzjFoundationEnv.getApplication(), FlutterMultiLangModel.getFormattedText("breeno_meet_time_out", null));
					return true;
				}
				// Read from url, which after the fallback is the webLink value rather than the
				// original link.
				String breenoMeetingPwd = OrtcRouterManager.Companion.getMeetingService().getUrlParam(url, "pwd");
				if (OrtcRouterManager.Companion.getMeetingService().isInMeeting()) {
					
					// If no current meeting group id exists, only the leave-first toast is shown.
					Object preMeatingGroupId = OrtcRouterManager.Companion.getMeetingService().getCurrentMeetingGroupId();

					if (preMeatingGroupId != null) {
						if (breenoMeetingId.equals(OrtcRouterManager.Companion.getMeetingService().getCurrentMeetingId())) {
							
							OrtcRouterManager.Companion.getMeetingService().backToMeeting(context);
						} else {
							String meetingId = breenoMeetingId;
							// Confirming runs startBreenoMeeting, which leaves the old meeting
							// before joining; cancel does nothing.
							DialogFactory.createNormalDialogWithFlags(context,
									FlutterMultiLangModel.getFormattedText("breeno_meet_conflict_title", null), FlutterMultiLangModel.getFormattedText("create_breeno_meet_exit", null),
									FlutterMultiLangModel.getFormattedText("cancel", null), new MyDialogBase.onBtnClickListener() {
										@Override
										public void onBtnClick(View v) {

										}
									},  FlutterMultiLangModel.getFormattedText("breeno_meet_conflict_btn_text", null), view -> startBreenoMeeting(preMeatingGroupId,context, meetingId,breenoMeetingPwd,view), false, false);
						}
					} else {
						ToastUtils.showShortToastText(YzjFoundationEnv.getApplication(), FlutterMultiLangModel.getFormattedText("create_breeno_meet_exit", null));
					}
				} else {
					LoadingDialog.getInstance().showLoading(context, "");
					if (OrtcRouterManager.Companion.getMeetingService() != null) {
						OrtcRouterManager.Companion.getMeetingService().startMeeting(breenoMeetingId, breenoMeetingPwd, Me.get().name, null, false,"", false,"DEFAULT",false,false);
					}
				}

			} else {
				return false;
			}
		}
		// Every in-app meeting path that gets here counts as handled, including the toast-only
		// ones.
		return true;
	}

	private static boolean handleTtUriFromIntent(Activity activity) {
		if (activity == null)
			return false;
		Intent intent = activity.getIntent();
		if (intent == null)
			return false;
		// The URI comes from the tt_uri intent extra, not from the intent data.
		Uri uri = intent.getParcelableExtra(KEY_TT_INTENT_URI);
		return routeTtUri(activity, uri);
	}

	/**
	 * Routes by host. tt-client with path jump/mworkbench loads app info for menuCode, then opens
	 * the workbench page. share/h5 decodes param and opens a light app page. lightapp is marked
	 * verified and re-dispatched through handleScheme. Any other URI with messagePrivateUri's
	 * scheme may carry a web address in uid. Only the uid case returns true; the others return
	 * false even when they start navigation.
	 */
	private static boolean routeTtUri(Activity activity, Uri uri) {
		Intent intent = activity.getIntent();
		if (uri != null && intent != null) {
			List<String> paths = uri.getPathSegments();
			String host = uri.getHost();
			if (paths != null && URI_TT_CLIENT.equals(host)) {
				// 工作台应用：按 menuCode 获取应用信息后打开
				if (paths.size() == 2 && ("jump".equals(paths.get(0))) && ("mworkbench".equals(paths.get(1)))) {
					String menuCode = uri.getQueryParameter(KEY_TT_MENUCODE);
					if (TextUtils.isEmpty(menuCode))
						return false;
					AppInfoService service = new AppInfoService();
					service.fetchAppInfoFromNet(menuCode, new AppInfoService.OnAppInfoListener() {
						@Override
						public void onAppInfoResult(boolean cache, PortalModel portalModel, boolean isDestroy) {
							// portalModel may be null, in which case the name is null and the fold
							// open type is 0.
							String menuName = portalModel != null ? portalModel.getAppName() : null;
							int foldOpenType = portalModel != null ? portalModel.foldOpenType : 0;
							LightAppUIHelper.startWebWithDictionary(activity, menuCode, menuName, null, foldOpenType);
						}
					});
				}
			} else if (paths != null && URI_SHARE.equals(host)) {
				//H5 分享
				if (paths.size() == 1 && URI_H5.equals(paths.get(0))) {
					String param = uri.getQueryParameter(KEY_TT_PARAM);
					try {
						// Decodes param as UTF-8 before handing it on; an
						// UnsupportedEncodingException is ignored.
						String extra = URLDecoder.decode(param, "utf-8");
						H5OperationUtils.openLightAppPage(activity, extra);
					} catch (UnsupportedEncodingException e) {
					}
				}
			} else if (paths != null && URI_LIGHTAPP.equals(host)) {
				String url = uri.toString();
				url = appendVerified(url);
				handleScheme(activity, url, null);
			} else {
				String workpressUrl = "";
				if (messagePrivateUri.getScheme().equals(uri.getScheme())) {
					workpressUrl = Uri.decode(uri.getQueryParameter("uid"));
				}
				if (!TextUtils.isEmpty(workpressUrl)) {
					if (workpressUrl.indexOf("www") == 0) {
						workpressUrl = "http://" + workpressUrl;
					}
					LightAppUIHelper.startWebByUrl(activity, workpressUrl);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Decodes before parsing, so encoded popup links are recognized. It returns true for every
	 * popup link, even when no image makes the dialog appear, so the caller stops there.
	 */
	private static boolean tryShowPopup(Context context, String url) {
		String decodeUrl = UriUtils.decode(url, "UTF-8");
		Uri uri = Uri.parse(decodeUrl);
		if (uri == null)
			return false;
		String link = uri.toString();
		if (TextUtils.isEmpty(link)) {
			return false;
		}
		if (link.startsWith("gardavex://popup")) {
			CelebrationModel model = PopupHelper.parseModelFromUri(uri);
			if (!TextUtils.isEmpty(model.getImg())) {
				PopupHelper.showCelebrationDialog(context, model);
			}
			return true;
		}
		return false;
	}

	/**
	 * Sends one blocking lookup for all the job numbers and keeps only persons whose eid equals
	 * the current user's open_eid. Any error or unsuccessful response yields an empty list, never
	 * null.
	 */
	private static List<PersonDetail> queryPersonsByJobNos(JSONArray jobNos) {
		List<PersonDetail> result = new ArrayList<>();
		if (jobNos == null || jobNos.length() == 0) {
			return result;
		}
		try {
			GetPersonListByJobNosRequest request = new GetPersonListByJobNosRequest(jobNos, null);
			Response response = NetManager.getInstance().executeSync(request);
			if (response != null && response.isSuccess() && response.getResult() != null) {
				List<PersonDetail> persons = (List<PersonDetail>) response.getResult();
				for (PersonDetail person : persons) {
					if (person != null && TextUtils.equals(Me.get().open_eid, person.eid)) {
						result.add(person);
					}
				}
			}
		} catch (Exception e) {
			YZJLog.error("SchemeUtil", "gotoCreateSession#queryPersonsByJobNos error:" + e.getMessage());
		}
		return result;
	}

    /**
     * Calls disableDuplicateCheckOnce on the three base activity types; null and other contexts
     * are ignored.
     */
    public static void disableDuplicateCheck(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof MelveNixFragmentActivity) {
            ((MelveNixFragmentActivity) context).disableDuplicateCheckOnce();
        } else if (context instanceof KDBaseActivity) {
            ((KDBaseActivity) context).disableDuplicateCheckOnce();
        } else if (context instanceof KDBaseFragmentActivity) {
            ((KDBaseFragmentActivity) context).disableDuplicateCheckOnce();
        }
    }

    private static void sendToAssistant(Context context, String content, String groupId) {
        // Only groupIds containing the literal "BOT-13885" go to the assistant.
        if (!groupId.contains("BOT-13885")) {
            YZJLog.debug("SchemeUtil", "gotoSendAMessage: assistant groupId mismatch,current=" + groupId);
            return;
        }
        VoiceAssistantTaskFragment assistantFragment = FoldJumpUtils.getAssistantFragment();
        if (assistantFragment == null) {
            YZJLog.debug("SchemeUtil", "gotoSendAMessage: VoiceAssistantHomeFragment not found");
            return;
        }
        if (assistantFragment.getInputController() != null) {
            // Sent as keyboard input, and only when the assistant fragment and its input
            // controller both exist.
            assistantFragment.getInputController().sendMessage(content, "keyboard", null);
        }
    }

    private static String extractUrlParam(Uri uri) {
        if (uri == null) return null;
        try {
            String query = uri.getEncodedQuery();
            if (query == null) return null;
            
            int urlStart = query.indexOf("url=");
            if (urlStart == -1) return null;
            
            // Everything after the first "url=", undecoded, including any later parameters.
            String encodePic = query.substring(urlStart + 4);

            String picUrl = uri.getQueryParameter("url");
            
            // 如果原始片段包含完整的 URL，优先使用它
            if (picUrl != null && (picUrl.startsWith("http://") || picUrl.startsWith("https://"))) {
                if (!encodePic.startsWith("http://") && !encodePic.startsWith("https://")) {
                    return picUrl;
                }
                return encodePic;
            }
            return picUrl;
        } catch (Exception e) {
            return null;
        }
    }

    private static void sendToChat(Context context, String content, String groupId) {
        // The target chat must be the one now shown: a groupId mismatch logs and sends nothing.
        ChatFragment chatFragment = FoldJumpUtils.getChatFragment(context);
        if (chatFragment == null) {
            YZJLog.debug("SchemeUtil", "gotoSendAMessage: ChatFragment not found");
            return;
        }
        if (!TextUtils.equals(groupId, chatFragment.groupId)) {
            YZJLog.debug("SchemeUtil", "gotoSendAMessage: groupId mismatch, target=" + groupId + ", current=" + chatFragment.groupId);
            return;
        }
        chatFragment.sendTextMessage(content);
    }

    /**
     * Label used in PC-access reports. It is the access mode of the current group when that group
     * is cached; otherwise, or on any lookup exception, it is the fixed default label.
     */
    private static String getWorkbenchName(Context context) {
		if (context == null) {
			return "工作台跳转";
		}

		try {
			String groupId = GetMsgManager.getInstance().getCurrentGroupId();
			if (!TextUtils.isEmpty(groupId)) {
				Group group = Cache.loadGroupById(groupId);
				if (group != null) {
					return MtpReportUtil.INSTANCE.getGroupAccessMode(group);
				}
			}
		} catch (Exception e) {
		}

		return "工作台跳转";
	}

	/**
	 * Pins (stat 1) or unpins (any other value) on the server. On success, the cached group's top
	 * flag is updated and saved in a DB task, and a toast shows; a failure only shows a toast.
	 */
	private static void toggleGroupTop(String groupId, int stat) {
		ToggleGroupTopRequest req = new ToggleGroupTopRequest();
		req.setGroupId(groupId);
		req.setStatus(stat);
		NetInterface.executeAsync(req, new ToggleGroupTopResponse(),
				new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
					@Override
					public void callback(com.dornemex.eas.eclite.support.net.Response response) {
						if (response.success) {
							RxTask.ofDb().fromAction(() -> updateGroupTop(groupId, stat))
									.subscribe();
							String toastText = stat == 1
									? FlutterMultiLangModel.getFormattedText("set_group_top_succ", null)
									: FlutterMultiLangModel.getFormattedText("cancel_group_top_succ", null);
							ToastUtils.showShortToastText(MelvenixApplication.getContext(), toastText);
						} else {
							String toastText = stat == 1
									? FlutterMultiLangModel.getFormattedText("set_group_top_fail", null)
									: FlutterMultiLangModel.getFormattedText("cancel_group_top_fail", null);
							ToastUtils.showShortToastText(MelvenixApplication.getContext(), toastText);
						}
					}

					private static void updateGroupTop(String groupId, int stat) throws Exception {
						// Runs in the DB task. A group missing from the cache is skipped without
						// error.
						Group group = Cache.loadGroupById(groupId);
						if (group != null) {
							group.setTop(stat == 1);
							new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null).updateGroup(group);
						}
					}
				});
	}

	/**
	 * Opens the picker in create-group mode, with external contacts, the current user and company
	 * role tags hidden. Preselected persons are added only when the list is non-empty, and the
	 * group name only when it is non-empty. NEW_TASK is added for non-activity contexts.
	 */
	private static void openCreateGroupSelect(Context context,
											  List<PersonDetail> selectedPersons,
											  String expectedGroupName) {
        YZJLog.debug("SchemeUtil", "startCreateSessionSelect groupName:" + expectedGroupName);
		Intent intent = new Intent(context, PersonContactsSelectActivity.class);
		intent.putExtra("intent_extra_extfriend", false);//标识不导入外部联系人
		intent.putExtra("intent_extra_from_chatting", true);
		intent.putExtra("is_come_from_create_group", true);
		intent.putExtra("is_from_create_groupchat", true);
		intent.putExtra("is_new_msg_fragment_to_select", true);
		intent.putExtra("is_show_header_companyrole", false);
		intent.putExtra("is_from_message_tab", true);
		intent.putExtra("intent_is_org_hidden_mode", true);
		intent.putExtra("intent_type_form_home_main_create_group", true);
		intent.putExtra("grouplist", "create");
		if (!TextUtils.isEmpty(expectedGroupName)) {
			intent.putExtra("expectedGroupName", expectedGroupName);
		}
		PersonContactUIInfo info = new PersonContactUIInfo();
		info.setShowOrganizationView(true);
		info.setShowGroupView(true);

		info.setShowMe(false);
		info.setShowExtraFriendView(false);
		info.setShowHeaderCompanyRoleTags(false);
		intent.putExtra("intent_personcontact_select_personcontactuiinfo", info);
		PersonContactResultBackType backType = new PersonContactResultBackType();
		backType.setNeedOperateBusinessBack(true);
		intent.putExtra("personcontactselect_needresult_type", backType);// 告诉选择页面让选择页面回调这个类型，不在选择页面内部处理
		if (selectedPersons != null && !selectedPersons.isEmpty()) {
			intent.putExtra("intent_selected_from", (Serializable) selectedPersons);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static void gotoAppCategory(Context context, Uri uri) {
		// Opens the app center filtered by category only when tagid is non-empty; tagname may be
		// null.
		String categoryId = uri.getQueryParameter("tagid");
		String categoryName = uri.getQueryParameter("tagname");
		if(!TextUtils.isEmpty(categoryId)) {
			Bundle bundle = new Bundle();
			bundle.putInt("BUNDLE_SHOW_TYPE", 1);
			AppCategory appCategory = new AppCategory();
			appCategory.categoryId = categoryId;
			appCategory.categoryName = categoryName;
			bundle.putSerializable("BUNDLE_APP_CATEGORY", appCategory);
			ActivityIntentTools.startActivityWithBundle(
					context, AppCenterActivity.class, bundle);
		}
	}

	/**
	 * Shows loading if asked, deletes all ads, then logs in through AccountUtil with the context
	 * cast to Activity. On success it enters home and stores the login name. It then persists the
	 * User and runtime config in a DB task, ending in success, or in fallback if that task throws.
	 * On failure the server message is passed on. Returns the Chain from loginWithChain.
	 */
	public static Chain loginByToken(final Context context, final String accessToken, final String tokenSecret,
									 final String networkId, final String appId, LoginByTokenListener loginListener, 
									 final boolean showLoading) {
		if(showLoading) {
			LoadingDialog.getInstance().showLoading(context, FlutterMultiLangModel.getFormattedText("ext_text_logining", null));
		}
		AdsManager.deleteAllAds();
		final LoginByTokenListener finalLoginListener = loginListener;
		return AccountUtil.getInstance().loginWithChain((Activity) context, accessToken, tokenSecret, networkId, appId, new AccountUtil.LoginListener() {
			@Override
			public void onLoginSuccess() {
				RegisterFlowUtil.getInstance().enterHome(context, true);
				// name starts null, so the bound phone is used, or the bound email when the phone
				// is empty. The env prefix is stripped before storing.
				String name = null;
				if(TextUtils.isEmpty(name)) {
					name = UserPrefs.getBindPhone();
					if(TextUtils.isEmpty(name)) {
						name = UserPrefs.getBindEmail();
					}
				}
				AppSPConfigModule.getInstance().putString2("login_user_name", AppPrefs.stripEnvPrefix(name));
				RxTask.ofDb().fromAction(() -> persistLoginUser()).setOnComplete(() -> finishSuccess(showLoading, finalLoginListener))
						.setOnError(error -> finishFailure(showLoading, finalLoginListener, error))
						.subscribe();
			}

			// The user is saved to prefs and the runtime config reloaded from prefs, then the same
			// User is set as current after the reload.
			private static void persistLoginUser() throws Exception {
				User currentUser = new User(ShellContextParamsModule.getInstance());
				UserPrefs.saveUserInfo(currentUser);
				RuntimeConfig.initFromPrefs();
				RuntimeConfig.setCurrentUser(currentUser);
			}

			private static void finishSuccess(boolean showLoading, LoginByTokenListener loginListener) throws Exception {
				if(showLoading) {
					LoadingDialog.getInstance().dismissLoading();
				}
				if(loginListener != null) {
					loginListener.onLoginSuccess();
				}
			}

			private static void finishFailure(boolean showLoading, LoginByTokenListener loginListener, Throwable error) throws Exception {
				if(showLoading) {
					LoadingDialog.getInstance().dismissLoading();
				}
				if(loginListener != null) {
					loginListener.onLoginFallback();
				}
			}
			
			@Override
			public void onLoginFailed(Response response) {
				if(showLoading) {
					LoadingDialog.getInstance().dismissLoading();
				}
				if(finalLoginListener != null) {
					finalLoginListener.onLoginFailed(response.getError().getErrorMessage());
				}
			}
		});

	}

	/**
	 * Host names matched in parseSchemeUri with case-sensitive equals. freecall, createteam,
	 * jointoforward, popup, filepreview and recognizeqrcodeandbizcard use equalsIgnoreCase
	 * instead.
	 */
	private static final String CHAT = "chat";  // 进入即时信息聊天界面

	private static final String PERSONAL_SETTING = "personalsetting";// 个人信息页

	private static final String START = "start";

	private static final String TODONOTICE = "todonotice";

	private static final String SHAREACTION = "share";

	private static final String INVITE = "invite";

	private static final String ORGLIST = "orglist";// 组织机构列表

	private static final String APPDETAIL = "appdetail";// 应用商店应用详情页面

	private static final String APPCATEGORY = "appcategory";

	private static final String LOCALF = "local";// app自身的一些功能

	private static final String CREATESESSION = "createsession";// 创建会话（选人、选群）

	private static final String FORWARDMESSAGE = "forwardmessage";// 转发消息

	private static final String SENDMESSAGE = "sendmessage"; // 向指定群聊发送消息

	private static final String FILL_CHAT_INPUT = "fillChatInput"; // 填充聊天输入框

	/**
	 * Shares gotoLightApp with MULT; for mult, the mobile value replaces urlparam.
	 */
	private static final String LIGHTAPP = "lightapp";// 轻应用

	private static final String MULT = "mult";// 工作台
	/**
	 * tt_uri names the intent extra holding the URI. menuCode and param are query names read by
	 * routeTtUri.
	 */
	private static final String KEY_TT_INTENT_URI = "tt_uri";
	private static final String KEY_TT_MENUCODE = "menuCode";
	private static final String KEY_TT_PARAM = "param";

	private static final String PROFILE = "profile";// 个人信息详情

	private static final String PERSON_INFO = "personinfo";// 个人信息页面

	private static final String NO_JUMP = "nojump";

	private static final String ASSISTANT = "assistant";

	private static final String MINIAPP = "miniapp";

	private static final String FREECALL = "freecall";

	private static final String CREATETEAM = "createteam";

	private static final String JOINTOFORWARD = "jointoforward";

	private static final String POPUP = "popup";

	private static final String FILEPREVIEW = "filepreview";

	/**
	 * With this host, dialing goes through IntentUtils with the phone query value.
	 */
	private static final String DIAL = "tel";

	private static final String RECOGNIZEQRCODEANDBIZCARD = "recognizeqrcodeandbizcard";

	private static final String SEARCH = "search";

	/**
	 * Hosts routed by routeTtUri, separate from the parseSchemeUri host names even where the
	 * values are equal.
	 */
	private static final String URI_LIGHTAPP = "lightapp";
	private static final String URI_SHARE = "share";
	private static final String URI_H5 = "h5";
	private static final String URI_TT_CLIENT = "tt-client";

	/**
	 * Schemes whose unmatched hosts are stopped by the PC-only catch-all in parseSchemeUri instead
	 * of reaching the generic fallbacks.
	 */
	private static final String URI_GARDAVEX = "gardavex";
	private static final String URI_ALNEDEX = "alnedex";

}
