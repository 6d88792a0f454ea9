/*
 * Shows a public account's or bot's profile and its chat settings, and sends each setting change
 * to the server. onCreateView inflates the data-binding layout. onViewCreated binds the views and
 * then runs initData, which reads the arguments, loads the cached Group and starts either a bot
 * fetch or an account sync. Both paths end in showPersonDetail, which fills the header and calls
 * updateButtons to set the switches and attach their listeners. Each switch handler calls the
 * server and, if the call fails, flips the switch back through revertChecked; when group is still
 * null it first fetches a group id through obtainGroupIdAndRetry. On back navigation, postResult
 * hands the subscribe state to the host activity and to the view model.
 */
package com.dornemex.eas.eclite.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import badgeview.Badge;
import badgeview.QBadgeView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.PersonDetailUpdateEvent;
import com.melvenix.android.flutter.activity.FlutterShortcutInfoActivity;
import com.melvenix.android.flutter.activity.FlutterSoundTransparentActivity;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ClickCheckTool;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.toast.OppoToastUtils;
import com.melvenix.client.databinding.FagXtpublicInfoBinding;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.ToggleGroupTopRequest;
import com.dornemex.eas.eclite.message.ToggleGroupTopResponse;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicAccountRequest;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicAccountResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.I18nParseHelper;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.presenter.PublicInfoViewModel;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.im.chat.model.BaseFoldActivityViewModel;
import com.galvonex.im.chat.model.ReqPersonInfo;
import com.galvonex.im.events.ShortcutAppRobotEvent;
import com.galvonex.im.events.UpdateShortcutAppSwitchEvent;
import com.galvonex.im.group.setting.ui.GroupContentViewGroupNew;
import com.galvonex.im.group.setting.ui.GroupContentViewGroupPresent;
import com.galvonex.im.manager.PubAccManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.publicaccounts.requests.PublicAccountPushEnableRequest;
import com.galvonex.request.JSONRequest;
import com.galvonex.request.ObtainGroupIdRequest;
import com.galvonex.request.SetGroupStatusRequest;
import com.galvonex.request.SubscriptionDisturbByGetRequest;
import com.galvonex.robot.helper.RobotSensorsUtils;
import com.galvonex.robot.request.RobotRequestUtils;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.InternationalUtils;
import com.galvonex.utils.RxUtils;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicInfoFragment extends KDBaseFragment {

	protected TitleBar titleBar;

	/**
	 * Id of the account shown. It is compared with the current user in isSelf, sent to
	 * ObtainGroupIdRequest, and passed to the search presenter as the group number.
	 */
	private String userId = "";

	/**
	 * Taken from the arguments, or from the activity intent when that is empty. buildSensorsParams
	 * and togglePush use this field even when group has a different id.
	 */
	private String groupId = "";
	/**
	 * updateButtons shows the top, disturb, fold and collect rows only when this is true and the
	 * account is subscribed.
	 */
	private boolean fromChat = false;
	/**
	 * Subscribe value from the header argument. onPersonDetailLoaded copies it onto the freshly
	 * synced detail, so that detail's own subscribe value is replaced.
	 */
	private int subscribeState = 0;

	/**
	 * Can stay null. It is filled from the cache in initData or in loadManagerStatus, or created
	 * by obtainGroupIdAndRetry with only groupId set.
	 */
	public Group group;
	/**
	 * Starts as the header's manager value and is overwritten by loadManagerStatus with the first
	 * cached group member's manager value.
	 */
	private int managerStatus = 0;
	/**
	 * Recomputed on each showPersonDetail from isPubAccSubscribed. It sets the button text, the
	 * outgoing subscribe value in toggleSubscribe, and the extra written in postResult.
	 */
	public boolean subscribed;

	private PersonDetail personDetail;
	private PublicInfoViewModel viewModel;
	FagXtpublicInfoBinding binding;

	private ImageView avatar;
	private LinearLayout publicInfoLayout;
	private TextView nameText;
	private TextView adminSummary;
	private Button unfollowButton;
	private View adminLayout;
	private TextView descriptionText;
	private LinearLayout messageLayout;
	private LinearLayout pushLayout;
	private TextView pushTips;
	private TextView badgeTag;
	/**
	 * Created on first use in showBadge and reused after that.
	 */
	private Badge badge;
	private boolean badgeEnabled;
	private SwitchCompat pushSwitch;
	private SwitchCompat topSwitch;
	private SwitchCompat disturbSwitch;
	/**
	 * Shown checked and unclickable in place of disturbSwitch while messages are folded (see
	 * showFoldedDisturbSwitch).
	 */
	private SwitchCompat disturb2Switch;
	private SwitchCompat foldSwitch;
	private SwitchCompat collectSwitch;
	private View disturbLayout;
	private View pushLine;
	private View foldLayout;
	private TextView foldTextView;
	private View groupTopLayout;
	private View searchChildLayout;
	private GroupContentViewGroupNew groupContentView;
	private GroupContentViewGroupPresent groupContentPresent;

	// 快捷栏
	private LinearLayout shortcutLayout;
	private View shortcutLine;
	private TextView shortcutTips;


	/**
	 * Clicks do nothing until personDetail is loaded, because toggleSubscribe reads its id.
	 */
	private View.OnClickListener unfollowClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (personDetail != null) {
				toggleSubscribe();
			}
		}
	};

	/**
	 * Each switch listener is kept in a field so that revertChecked can detach it and reattach the
	 * same instance.
	 */
	private CompoundButton.OnCheckedChangeListener topListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			toggleTop();
		}
	};

	private CompoundButton.OnCheckedChangeListener disturbListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			toggleDisturb();
		}
	};

	private CompoundButton.OnCheckedChangeListener foldListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			toggleFold();
		}
	};
	private CompoundButton.OnCheckedChangeListener collectListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			toggleCollect();
		}
	};

	private void initData() {

		// The observer is tied to the view lifecycle. postResult and onActivityResult feed it
		// intents through postIntent.
		viewModel = new ViewModelProvider(this).get(PublicInfoViewModel.class);
		viewModel.getIntentLiveData().observe(getViewLifecycleOwner(), new Observer<Intent>() {
			@Override
			public void onChanged(final Intent intent) {
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}

				// When postResult sent an intent without a subscribe extra, this reads the default
				// 0.
				int subscribe = intent.getIntExtra("subscribe", 0);
				String msgId = intent.getStringExtra("go_back_to_msg_id");
				ReqPersonInfo reqPersonInfo = new ReqPersonInfo(subscribe, "", "", "", true, "", msgId);

				// This model is scoped to the activity, so the request and the fold expansion
				// reach the host screen rather than this fragment.
				BaseFoldActivityViewModel viewModel = new ViewModelProvider(getActivity()).get(BaseFoldActivityViewModel.class);
				viewModel.postEvent(reqPersonInfo);
				viewModel.expandFold();
			}
		});
		groupContentPresent = new GroupContentViewGroupPresent(getActivity());
		groupContentView = new GroupContentViewGroupNew(getActivity(), groupContentPresent);

		Bundle bundle = getArguments();
		if (bundle != null) {
			userId = bundle.getString("userId");
			groupId = bundle.getString("groupId");
			fromChat = bundle.getBoolean("isFromChat");
			personDetail = (PersonDetail) bundle.getSerializable("header");
			// Falls back to the activity intent only when the argument id is empty and the
			// activity is still alive.
			if (TextUtils.isEmpty(groupId) && !isActivityFinish() && getActivity() != null && getActivity().getIntent() != null) {
				groupId = getActivity().getIntent().getStringExtra("groupId");
			}
			if (!TextUtils.isEmpty(groupId)) {
				group = Cache.loadGroupById(groupId);
			}
		}

		// The header argument gives first values for the subscribe and manager state before any
		// network data arrives.
		if (personDetail != null) {
			subscribeState = personDetail.subscribe;
			managerStatus = personDetail.manager;
			loadManagerStatus(personDetail);
		}

		// Only another user's account is loaded. The info layout stays hidden until
		// showPersonDetail makes it visible again.
		if (!isSelf()) {
			publicInfoLayout.setVisibility(View.GONE);
			loadPublicAccountInfo(userId);
		}

		if (group != null) {
			if (group.isRobotPublicGroup()) {//public
				shortcutLayout.setVisibility(View.VISIBLE);
				shortcutLine.setVisibility(View.VISIBLE);
				YZJLog.debugDefault("group.isSwitchShortcut():" + group.isSwitchShortcut());
				// The tip string is chosen from isSwitchShortcut, and updateButtons and
				// onUpdateShortcutAppSwitchEvent set it the same way.
				shortcutTips.setText(!group.isSwitchShortcut() ? R.string.chat_setting_shortcut_switch_no : R.string.chat_setting_shortcut_switch_off);
				shortcutLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						RobotSensorsUtils.INSTANCE.reportSetting(group, "快捷栏设置");
						//跳转flutter页面
						HashMap<String, Object> hashMap = new HashMap<>();
						hashMap.put("type", 2);
						hashMap.put("groupId", group.groupId);
						if (group.isRobotPublicGroup()) {
							// The id is cut from the last "BOT" onward, e.g. groupId "XT-42BOT7"
							// gives id "BOT7".
							int index = group.groupId.lastIndexOf("BOT");
							hashMap.put("id", group.groupId.substring(index));
						} else {
							hashMap.put("id", group.groupId);
						}
						hashMap.put("status", !group.isSwitchShortcut());
						// The session type is chosen in order: the fixed XT-0060b6fb id first,
						// then a public account that is not a bot group, then a multi-chat, and
						// anything else.
						if (group.groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
							hashMap.put("sessionType", "文件传输助手");
						} else if (group.isPublicAccount() && !group.isRobotPublicGroup()) {
							hashMap.put("sessionType", "订阅号");
						} else if (group.isMultiChat()) {
							hashMap.put("sessionType", "群聊");
						} else {
							hashMap.put("sessionType", "订阅号");
						}
						// onActivityResult matches the 0x10010 request code and refreshes the
						// shortcut data when the page reports success.
						FlutterShortcutInfoActivity.Companion.start(null, getActivity(), hashMap, 0x10010);
					}
				});
			}

			// The push config is only fetched for folded groups with pubAttribute 1, and never for
			// the fixed XT-0060b6fb group or for digital users.
			if (group.fold == 1 && group.pubAttribute == 1 && !group.groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
				if (personDetail != null && !personDetail.isDigitalUser()) {
					NetManager.getInstance().enqueue(new SubscriptionDisturbByGetRequest(new Response.Listener<JSONObject>() {
						@Override
						protected void onSuccess(JSONObject result) {
							if (result != null) {
								try {
									JSONObject pushConfig = result.optJSONObject("pushConfig");
									// pushPubMsg == 1 keeps the normal disturb switch. Any other
									// value, or a failed request, shows the locked folded switch.
									if (pushConfig != null && pushConfig.optInt("pushPubMsg", 0) == 1) {
										disturbSwitch.setVisibility(View.VISIBLE);
										disturb2Switch.setVisibility(View.GONE);
									} else {
										showFoldedDisturbSwitch();
									}
								} catch (Throwable e) {
									YZJLog.logAll("SubscriptionDisturbByGetRequest e:" + e.getMessage());
								}
							}
						}

						@Override
						protected void onFail(NetworkException exception) {
							showFoldedDisturbSwitch();
						}
					}));
				}
			}
			// Runs only when a group is known, so that the search presenter gets a group id.
			initSearchView();
		}
	}

	/**
	 * This runs from the listener after the switch has already flipped, so isChecked is the state
	 * the user asked for. On failure revertChecked puts it back.
	 */
	private void toggleTop() {
        int status;
        // Retry code 0 brings control back to this method once a group id exists.
        if (group == null){
            obtainGroupIdAndRetry(0);
            return;
        }
        status = topSwitch.isChecked() ? 1: 0;
		RobotSensorsUtils.INSTANCE.reportSetting(group, group.isTop() ? "置顶" : "取消置顶");
        ToggleGroupTopRequest request = new ToggleGroupTopRequest();
        request.setGroupId(group.groupId);
        request.setStatus(status);
        NetInterface.executeAsync(request, new ToggleGroupTopResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {

            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response response) {
                if (!response.success) {
                    revertChecked(topSwitch, topListener);
                    ToastUtils.showShortToastText(getContext(), "置顶操作失败！");
                }
            }
        });
    }

	@SuppressLint("CheckResult")
	private void toggleDisturb() {
        if (group == null){
            obtainGroupIdAndRetry(1);
            return;
        }
        SetGroupStatusRequest request = new SetGroupStatusRequest(null);
		// The push flag is the inverse of the disturb switch: checked (muted) sends 0 and
		// unchecked sends 1.
		request.setParams(group.groupId, "push", !disturbSwitch.isChecked()?1:0);

		// Muting forces the voice switch off and makes it unclickable. Unmuting makes it clickable
		// and reloads its real state through the data channel.
		if (disturbSwitch.isChecked()){
			binding.switchVoice.setClickable(false);
			binding.switchVoice.setChecked(false);
		} else {
			requestVoiceSwitchStatus();//获取语音提醒开关的开启状态
			binding.switchVoice.setClickable(true);
		}

		RobotSensorsUtils.INSTANCE.reportSetting(group,
				disturbSwitch.isChecked() ? "消息免打扰" : "取消消息免打扰");

		NetManager.getInstance().observe(request).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Response<SetGroupStatusRequest.Response>>() {
					@Override
					public void accept(Response<SetGroupStatusRequest.Response> response) throws Exception {
						// On failure the voice state is reloaded and the disturb switch is
						// reverted. The voice switch is then clickable only if the reverted switch
						// is unmuted.
						if (response.isSuccess()) {
							return;
						}
						requestVoiceSwitchStatus();
						revertChecked(disturbSwitch, disturbListener);
						binding.switchVoice.setClickable(!disturbSwitch.isChecked());
						ToastUtils.showShortToastText(getActivity(), response.getError().getErrorMessage());
					}
				});
	}

	/**
	 * Sends value 1 when folded and 2 when not, keyed by group.groupId.
	 */
	private void toggleFold() {

		// A null group first fetches an id through obtainGroupIdAndRetry(2), which calls this
		// method again.
		Group currentGroup = group;
		if (currentGroup == null) {
			obtainGroupIdAndRetry(2);
			return;
		}

		JSONObject object = new JSONObject();
		// JSONObject.put only throws for a null key or a non-finite number, and neither can happen
		// with these values, so the empty catch is never reached.
		try {
			object.put("groupId", currentGroup.groupId);
			object.put("value", foldSwitch.isChecked() ? 1 : 2);
		} catch (JSONException e) {
		}

		// trackFold reads personDetail.pubAttribute, so it expects a loaded detail here.
		trackFold(foldSwitch.isChecked());

		RobotSensorsUtils.INSTANCE.reportSetting(group,
				foldSwitch.isChecked() ? "收纳到应用消息" : "取消收纳到应用消息");
		JSONRequest request = new JSONRequest("xuntong/ecLite/convers/group/customFold.action", object.toString(), new Response.Listener<String>() {

			@Override
			protected void onSuccess(String result) {
				// Only pubAttribute 1 accounts change the disturb controls. Unfolding brings back
				// the live disturb switch and folding shows the locked one.
				if (personDetail != null && personDetail.pubAttribute == 1) {
					if (!foldSwitch.isChecked()) {
						disturb2Switch.setVisibility(View.GONE);
						disturbSwitch.setVisibility(View.VISIBLE);
						disturbSwitch.setChecked(disturbSwitch.isChecked());
					} else {
						showFoldedDisturbSwitch();
					}
				}
			}

			@Override
			protected void onFail(NetworkException exception) {
				// After the fragment has detached, the context is null, and the switch is neither
				// reverted nor toasted.
				Context context = getContext();
				if (context == null) {
					return;
				}
				revertChecked(foldSwitch, foldListener);
				Toast.makeText(context, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
		});

		NetManager.getInstance().enqueue(request);
	}

	/**
	 * Detaching the listener first stops setChecked from calling the toggle again, which would
	 * send a second request that undoes the revert.
	 */
	private void revertChecked(CompoundButton button, CompoundButton.OnCheckedChangeListener listener) {
		button.setOnCheckedChangeListener(null);
		button.setChecked(!button.isChecked());
		button.setOnCheckedChangeListener(listener);
	}

	/**
	 * The folded state is shown as muted and locked, whatever the group's real push flag is.
	 */
	private void showFoldedDisturbSwitch() {
		disturbSwitch.setVisibility(View.GONE);
		disturb2Switch.setChecked(true);
		disturb2Switch.setClickable(false);
		disturb2Switch.setVisibility(View.VISIBLE);
	}

	public void toggleCollect() {
		Group currentGroup = group;
		if (currentGroup == null) {
			obtainGroupIdAndRetry(3);
			return;
		}

		final SetGroupStatusRequest request = new SetGroupStatusRequest(null);
		// Favorite is 1 when the switch is checked and 0 when unchecked, keyed by the group id.
		request.setParams(group.groupId, "favorite", collectSwitch.isChecked()?1:0);

		RobotSensorsUtils.INSTANCE.reportSetting(group,
				collectSwitch.isChecked() ? "设为我的关注" : "取消我的关注");

		Disposable disposable = NetManager.getInstance().observe(request).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Response<SetGroupStatusRequest.Response>>() {
					   @Override
					   public void accept(Response<SetGroupStatusRequest.Response> response) throws Exception {
						   if (response.isSuccess()) {
							   return;
						   }
						   revertChecked(collectSwitch, collectListener);
						   ToastUtils.showShortToastText(getActivity(), response.getError().getErrorMessage());
					   }
				   }
				);
		// The subscription is held in the base fragment's composite together with the other
		// requests.
		mCompositeDisposable.add(disposable);
	}

	/**
	 * 先获取groupId，再重试对应操作：0 置顶，1 免打扰，2 收纳，3 关注
	 */
	@SuppressLint("CheckResult")
	private void obtainGroupIdAndRetry(final int type) {
		ObtainGroupIdRequest request = new ObtainGroupIdRequest(null);
		request.setParams(userId);

		Disposable disposable = NetManager.getInstance().observe(request).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Response<ObtainGroupIdRequest.Response>>() {
					@Override
					public void accept(Response<ObtainGroupIdRequest.Response> response) throws Exception {
						// A new Group is created only when none exists. That object carries just
						// the fetched groupId, so flags such as isTop read their defaults.
						if (response.isSuccess()) {
							ObtainGroupIdRequest.Response result = response.getResult();
							if (group == null) {
								group = new Group();
							}
							group.groupId = result.result;
							// After the id is set, group is no longer null, so each retried toggle
							// sends its request instead of coming back here.
							switch (type) {
								case 0:
									toggleTop();
									break;
								case 1:
									toggleDisturb();
									break;
								case 2:
									toggleFold();
									break;
								case 3:
									toggleCollect();
									break;
								default:
									ToastUtils.showShortToastText(getContext(), "操作失败！");
									break;
							}
						} else {
							ToastUtils.showShortToastText(getContext(), "操作失败！");
						}
					}
				});
		mCompositeDisposable.add(disposable);
	}

	private Map<String, Object> buildSensorsParams() {
		Map<String, Object> map = new HashMap<>();
		// The fixed XT-0060b6fb group gets its own session type, and every other group gets the
		// default. session_id comes from the groupId field.
		if (group != null && group.groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
			map.put("session_type", "文件传输助手");
		} else {
			map.put("session_type", "订阅号");
		}
		map.put("session_id", groupId);
		return map;
	}

	private void trackFold(boolean isChecked) {
		Map<String, Object> map = buildSensorsParams();
		// Application accounts (pubAttribute 2) and bots report under is_application_message, and
		// all others under is_Subscription_message.
		if (personDetail.pubAttribute == 2 || isRobot()) {
			map.put("is_application_message", isChecked);
		} else {
			map.put("is_Subscription_message", isChecked);
		}
		SensorsManager.track2("chatSettings", map);
	}

	private CompoundButton.OnCheckedChangeListener pushListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			togglePush();
		}
	};

	private void togglePush() {
		// Needs the loaded detail, because its id becomes the request's pid.
		if (personDetail == null) {
			return;
		}

		SensorsManager.ChatSettings.trackChatSettings("is_Receive_message_push", pushSwitch.isChecked(), group);

		final PublicAccountPushEnableRequest publicAccountPushEnableRequest = new PublicAccountPushEnableRequest();
		// The action is the inverse of the switch: turning push on sends "del" and turning it off
		// sends "add".
		publicAccountPushEnableRequest.action = pushSwitch.isChecked() ? "del" : "add";
		publicAccountPushEnableRequest.pid = personDetail.id;
		publicAccountPushEnableRequest.groupId = groupId;

		NetManager.getInstance().observe(publicAccountPushEnableRequest).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Response<Void>>() {
					@Override
					public void accept(Response<Void> response) {
						if (response.isSuccess()) {
							// reject mirrors the switch after success, e.g. switch on gives reject
							// false, so a later updateButtons shows the same state.
							personDetail.reject = !pushSwitch.isChecked();
						} else {
							revertChecked(pushSwitch, pushListener);
							ToastUtils.showShortToastText(getContext(), FlutterMultiLangModel.getFormattedText("request_no_network_1", null));
						}
					}
				},
				new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) {
						revertChecked(pushSwitch, pushListener);
						ToastUtils.showShortToastText(getContext(), FlutterMultiLangModel.getFormattedText("request_no_network_1", null));
					}
				});
	}

	private void initViews(View view) {
		publicInfoLayout = view.findViewById(R.id.ly_publicinfo);
		adminLayout = view.findViewById(R.id.lay_admin_show);
		adminSummary = view.findViewById(R.id.tx_admin_summary);
		nameText = view.findViewById(R.id.public_info_name);
		avatar = view.findViewById(R.id.iv_userhead);
		unfollowButton = view.findViewById(R.id.public_attention_unfollow_btn);
		descriptionText = view.findViewById(R.id.portal_app_detail_con);
		messageLayout = view.findViewById(R.id.li_user_message);
		pushLayout = view.findViewById(R.id.li_enable_push);
		pushTips = view.findViewById(R.id.tv_push_tips);
		badgeTag = view.findViewById(R.id.tv_badge_tag);
		pushSwitch = view.findViewById(R.id.switch_push);
		topSwitch = view.findViewById(R.id.switch_top);
		disturbSwitch = view.findViewById(R.id.switch_disturb);
		disturb2Switch = view.findViewById(R.id.switch_disturb2);
		foldSwitch = view.findViewById(R.id.switch_fold);
		foldTextView = view.findViewById(R.id.group_fold_tv);
		groupTopLayout = view.findViewById(R.id.ll_group_top);
		pushLine = view.findViewById(R.id.xtpub_line0);
		disturbLayout = view.findViewById(R.id.ll_enable_disturb);
		foldLayout = view.findViewById(R.id.ll_group_fold);
		collectSwitch = view.findViewById(R.id.switch_collect);
		searchChildLayout = view.findViewById(R.id.fag_xtchat_setting_search_child_layout);
		shortcutLayout = view.findViewById(R.id.shortcut_layout_root);
		shortcutLine = view.findViewById(R.id.shortcut_line);
		shortcutTips = view.findViewById(R.id.ivSwichtTips);
	}


	private void loadPublicAccountInfo(String userId) {
		// Bot-prefixed ids load from the robot service. Every other id goes through
		// PubAccManager.sync, which calls onPersonDetailLoaded.
		if (MessageConstantCopy.isBotPrefixed(userId)) {
			final List<String> tid = new ArrayList(1);
			tid.add(userId);
			RobotRequestUtils.fetchRobots(tid, new Response.Listener<List<RobotCtoModel>>() {
				@Override
				protected void onSuccess(final List<RobotCtoModel> result) {
					// An empty list or a null first entry counts as a load failure.
					if (result == null || result.size() <= 0 || result.get(0) == null) {
						ToastUtils.showShortToastText(MelvenixApplication.getContext(), FlutterMultiLangModel.getFormattedText("public_account_info_loading_fail", null));
						return;
					}
					// The detail is built from the first robot only. canUnsubscribe 0 hides the
					// unfollow button in showPersonDetail unless the group manager branch already
					// hid it.
					personDetail = new PersonDetail();
					personDetail.name = result.get(0).getRobotNameWithEnv();
					personDetail.photoUrl = RobotCtoModel.formatRealImgUrl(result.get(0).getRobotImg());
					personDetail.note = result.get(0).getRobotDesc();
					personDetail.subscribe = 0;
					personDetail.canUnsubscribe = 0;
					showPersonDetail(personDetail);
					final RobotCtoModel firstRobot = result.get(0);
					updateRobotViews(firstRobot);
					// Database writes run on the DB executor. The cached group takes the robot's
					// name, image and i18n names, and keeps the group's own name and i18n names
					// when the robot has none.
					RxUtils.runAsync(this, OCDThreadUtils.INSTANCE.getDbExecutorService() , new Runnable() {
						public void run() {
							if (group != null) {
								GroupCacheItem.syncPublicGroup(group.groupId, firstRobot.robotName != null ? firstRobot.robotName : group.groupName, RobotCtoModel.formatRealImgUrl(firstRobot.getRobotImg()), group.fold, group.pubAttribute, firstRobot.getI18nNames() != null ? firstRobot.getI18nNames() : group.i18nNames);
							}
							XTGroupRobotDataHelper.saveRobots(groupId, result);
						}
					});
				}

				@Override
				protected void onFail(NetworkException exception) {
					ToastUtils.showShortToastText(MelvenixApplication.getContext(), FlutterMultiLangModel.getFormattedText("public_account_info_loading_fail", null));
				}
			});
		} else {
			if (getView() == null) {
				return;
			}
			groupContentView.initView(getView());
			// 8 is the value of View.GONE, so the chat-content item is hidden for non-bot
			// accounts, while initSearchView passes View.VISIBLE.
			groupContentView.updateChatContentItem(8);
			PubAccManager.sync(userId, this::onPersonDetailLoaded);
		}
	}

	private void updateRobotViews(RobotCtoModel robot) {
		// Applies only to bots and only while the activity is alive.
		if (!this.isRobot() || this.isActivityFinish()) {
			return;
		}
		this.foldLayout.setVisibility(View.VISIBLE);
		this.foldTextView.setText(FlutterMultiLangModel.getFormattedText("chat_setting_public_app_move_to_sub", null));
		this.messageLayout.setVisibility(View.GONE);
		this.pushLayout.setVisibility(View.GONE);
		this.pushTips.setVisibility(View.GONE);
		this.initSearchView();
		TextView description = this.descriptionText;
		String text;
		// The description falls back to the robot name when the notes are empty.
		if (!TextUtils.isEmpty(robot.getNotesWithEnv())) {
			text = robot.getNotesWithEnv();
		} else {
			text = robot.getRobotNameWithEnv();
		}
		description.setText(text);
		// The voice row and its divider both follow the robot's voice flag.
		binding.layoutVoice.setVisibility(robot.isVoiceSwitch() ? View.VISIBLE : View.GONE);
		binding.lineVoice.setVisibility(!robot.isVoiceSwitch() ? View.GONE : View.VISIBLE);
	}

	private void initSearchView() {
		// Needs the inflated fragment view. search_child_line and group_search are looked up in
		// the activity, not in this view.
		if (getView() == null) {
			return;
		}
		groupContentView.initView(getView());
		if (getActivity() != null) {
			getActivity().findViewById(R.id.search_child_line).setVisibility(View.VISIBLE);
		}
		groupContentView.updateChatContentItem(View.VISIBLE);
		((CommonListItem) mActivity.findViewById(R.id.group_search)).getSingleHolder()
				.setTitle(FlutterMultiLangModel.getFormattedText("search_chat_record_text", null));
		// The presenter gets groupId, userId as the group number, and the current group, which may
		// still be null.
		groupContentPresent.setGroupId(groupId);
		groupContentPresent.setGroupNo(userId);
		groupContentPresent.setGroup(group);
		searchChildLayout.setVisibility(View.VISIBLE);
	}

	private void initAvatarClick() {
		avatar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Only digital users open the user-info page. Without a group the group type
				// passed is -1.
				if (!PublicInfoFragment.this.isActivityFinish() && PublicInfoFragment.this.personDetail != null && PublicInfoFragment.this.personDetail.isDigitalUser()) {
					PublicInfoFragment fragment = PublicInfoFragment.this;
					FragmentActivity activity = fragment.getActivity();
					fragment.openUserInfo(activity, fragment.personDetail.id, PublicInfoFragment.this.personDetail, PublicInfoFragment.this.group != null ? PublicInfoFragment.this.group.groupType : -1);
				}
			}
		});
	}

	public void openUserInfo(Activity activity, String personId, HeaderController.Header header, int groupType) {
		// An empty id and the fixed id XT-10000 open nothing.
		if (StringUtils.isEmpty(personId) || personId.equals("XT-10000")) {
			return;
		}

		// The page is read-only exactly when no header is given.
		boolean readOnly = header == null;
		Intent intent = new Intent();
		intent.setClass((Context)activity, XTUserInfoFragmentNewActivity.class);
		intent.putExtra("extra_group_type", groupType);
		intent.putExtra("ParentActivityName", "ChatFragment");
		intent.putExtra("isLinkSpaceGroup", true);
		intent.putExtra("userId", personId);
		intent.putExtra("header", header);
		intent.putExtra("isFromChat", false);
		intent.putExtra("readOnly", readOnly);
		ActivityIntentTools.openPersonDetailPage(new ComUserIds(personId, null, null), this, null, true, intent, -1);
	}

	private void requestVoiceSwitchStatus() {
		if (group == null){
			return;
		}
		Map<String, Object> map = new HashMap<>();
		map.put("robotVoiceSwitchId", group.groupId);

		// Any result that is not a Map, any channel error, and a not-implemented reply all turn
		// the voice switch off through updateVoiceSwitch(false).
		ChannelManager.getInstance().callDataMethod("biz_sound.getVoiceSwitchStatusWithRobotId", map, new MethodChannel.Result() {
			@Override
			public void success(@Nullable Object result) {
				if (result instanceof Map) {
					Map<String, Object> resultMap = (Map<String, Object>) result;
					boolean status = (boolean) resultMap.get("status");
					updateVoiceSwitch(status);
				} else {
					updateVoiceSwitch(false);
				}
			}

			@Override
			public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
				updateVoiceSwitch(false);
			}

			@Override
			public void notImplemented() {
				updateVoiceSwitch(false);
			}
		});
	}

	private void initTitleBar(View view) {
		titleBar = view.findViewById(R.id.titlebar);
		titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
		titleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("setting_title", null));
		titleBar.setRightBtnStatus(4);
		// The back button in the title bar only posts the result. It does not close the screen
		// here.
		titleBar.setTopLeftClickListener(this::onTitleLeftClick);
		titleBar.setTitleBackgroundTransparent(getActivity());
	}

	private boolean isSelf() {
		return TextUtils.equals(userId, Me.get().id);
	}

	private boolean isTtPubAcc(String itemId) {
		// Returns true only when isOrt holds for the app context and itemId equals the stored
		// TeamPrefs id, e.g. an empty itemId gives false.
		if (!AppPackageNameUtils.isOrt(MelvenixApplication.getContext())) {
			return false;
		}

		boolean isTtPubAcc = false;

		String ttPubAccId = TeamPrefs.getTtPubAccId();
		if (!TextUtils.isEmpty(itemId) && itemId.equals(ttPubAccId)) {
			isTtPubAcc = true;
		}

		return isTtPubAcc;
	}

	public boolean isRobot() {
		// Either the detail id or userId having the bot prefix makes this a bot. The detail must
		// be loaded first.
		return MessageConstantCopy.isBotPrefixed(personDetail.id) || MessageConstantCopy.isBotPrefixed(userId);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 6 passes a returned message id on to the activity result and to the view model,
		// which expands the fold view on the host.
		if (requestCode == 6) {
			if (data == null) {
				return;
			}
			final String msgId = data.getStringExtra("go_back_to_msg_id");
			if (!TextUtils.isEmpty(msgId)) {
				Intent intent = new Intent();
				intent.putExtra("go_back_to_msg_id", msgId);
				getActivity().setResult(Activity.RESULT_OK, intent);
				viewModel.postIntent(intent);
			}
		} else if (requestCode == 0x10010) {
            try {
                Map<String, Object> result = (Map<String, Object>) data.getSerializableExtra("ActivityResult");
                if (result != null && result.size() > 0) {
                    YZJLog.logToChannel("PublicInfoFragment", "flutterResult = " + result.toString());
                    boolean isSuccess = (boolean) result.get("success");
                    if (isSuccess) {//重新请求数据
						EventBus.getDefault().post(new ShortcutAppRobotEvent("updateByRequest"));
                    }
                }
            } catch (Throwable e) {
            }
        }
	}

	@Override
	public boolean onBackPressed() {
		// The result is posted before the default back handling runs.
		postResult();
		return super.onBackPressed();
	}

	private void onTitleLeftClick(View view) {
		postResult();
	}

	private void updateButtons() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		// The whole setup is wrapped in a catch-all, so a throw part way through, e.g. a null
		// personDetail, silently skips the rest of the setup.
		try {
			String i18nName = I18nParseHelper.getName(personDetail.i18nNames);
			nameText.setText(TextUtils.isEmpty(i18nName) ? personDetail.name : i18nName);
			ImageLoaderUtils.loadImageNoFade(activity, personDetail.photoUrl, avatar, R.drawable.robot_default_head_img);
			unfollowButton.setText(FlutterMultiLangModel.getFormattedText(subscribed ? "ext_cancel_subscription" : "ext_subscription_now", null));
			unfollowButton.setOnClickListener(unfollowClickListener);
			if (personDetail.pubAttribute == 2) {
				foldTextView.setText(FlutterMultiLangModel.getFormattedText("chat_setting_public_app_move_to_sub", null));
			}
			// The setting rows appear only for a subscribed account opened from chat. The fixed
			// XT-0060b6fb account gets no disturb row and no second divider.
			if (fromChat && subscribed) {
				groupTopLayout.setVisibility(View.VISIBLE);
				if (!TextUtils.equals(personDetail.id, "XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
					disturbLayout.setVisibility(View.VISIBLE);
				}
				foldLayout.setVisibility(View.VISIBLE);
				activity.findViewById(R.id.xtpub_line1).setVisibility(View.VISIBLE);
				if (!TextUtils.equals(personDetail.id, "XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
					activity.findViewById(R.id.xtpub_line2).setVisibility(View.VISIBLE);
				}
				activity.findViewById(R.id.xtpub_line3).setVisibility(View.VISIBLE);
				// Switch states are set before the listeners are attached, so these setChecked
				// calls send no requests.
				topSwitch.setChecked(group != null && group.isTop());
				disturbSwitch.setChecked(group != null && !group.isEnablePush());
				foldSwitch.setChecked(group != null && group.isFold());
				collectSwitch.setChecked(group != null && group.isCollected());
				disturbSwitch.setOnCheckedChangeListener(disturbListener);
				topSwitch.setOnCheckedChangeListener(topListener);
				foldSwitch.setOnCheckedChangeListener(foldListener);
				collectSwitch.setOnCheckedChangeListener(collectListener);
				if (group != null) {
					shortcutTips.setText(!group.isSwitchShortcut() ? R.string.chat_setting_shortcut_switch_no : R.string.chat_setting_shortcut_switch_off);
				}

				// A folded pubAttribute 1 account shows the locked disturb switch instead of the
				// live one.
				if (foldSwitch.isChecked()) {
					if (personDetail != null && personDetail.pubAttribute == 1) {
						disturbSwitch.setVisibility(View.GONE);
						disturb2Switch.setClickable(false);
						disturb2Switch.setChecked(true);
						disturb2Switch.setVisibility(View.VISIBLE);
					}
				}

				// While either disturb switch is checked, the voice switch is shown off and cannot
				// be changed.
				if (disturbSwitch.isChecked() || disturb2Switch.isChecked()){
					binding.switchVoice.setChecked(false);//消息免打扰所有设置都显示为关闭状态
					binding.switchVoice.setClickable(false);//消息免打扰所有设置都显示不可设置状态
				}
			}
			messageLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityIntentTools.openNewMsgWithGroup(activity, group, userId); // 跳转到消息页
				}
			});
			// The push row shows only for a subscribed account that allows rejecting messages. The
			// switch is on when reject is false.
			if (subscribed && personDetail.canRejectMsg) {
				pushLayout.setVisibility(View.VISIBLE);
				pushTips.setVisibility(View.VISIBLE);
				pushSwitch.setChecked(personDetail.reject ? false : true);
				pushSwitch.setOnCheckedChangeListener(pushListener);
				pushLine.setVisibility(View.VISIBLE);
			} else {
				pushLayout.setVisibility(View.GONE);
				pushTips.setVisibility(View.GONE);
				pushLine.setVisibility(View.GONE);
			}
		} catch (Throwable e) {
		}
	}

	private void postResult() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		Intent intent = new Intent();
		// The extra is the opposite of the current state: subscribed writes 0 and unsubscribed
		// writes 1. Without canUnsubscribe == 1 there is no extra.
		if (personDetail != null && personDetail.canUnsubscribe == 1) {
			if (subscribed) {
				intent.putExtra("subscribe", 0);
			} else {
				intent.putExtra("subscribe", 1);
			}
			activity.setResult(Activity.RESULT_OK, intent);
		} else {
			activity.setResult(Activity.RESULT_OK);
		}
		// The intent is posted even without an extra, and the observer in initData then reads
		// subscribe 0.
		viewModel.postIntent(intent);
	}

	@SuppressLint("CheckResult")
	private void loadManagerStatus(final PersonDetail headerResult) {
		// Runs on the DB scheduler. For accounts other than the isTtPubAcc account, the group is
		// reloaded by number and assigned back on the main thread.
		Observable.create(new ObservableOnSubscribe<Integer>() {
			@Override
			public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
				if (!TextUtils.isEmpty(headerResult.id)){
					Group currentGroup = group;
					if (currentGroup == null && isTtPubAcc(headerResult.id)){
						return;
					}
					if (!isTtPubAcc(headerResult.id)){
						currentGroup = Cache.loadGroupByNumber(headerResult.id);
						final Group loadedGroup = currentGroup;
						AndroidSchedulers.mainThread().scheduleDirect(() -> group = loadedGroup);
					}
					if (currentGroup != null) {
						List<PersonDetail> personDetails = XTMessageDataHelper.getGroupPersonDetails(currentGroup.groupId);
						if (personDetails != null && !personDetails.isEmpty()) {
							// Emits the manager value of the first cached member of the group, if
							// there is one.
							emitter.onNext(personDetails.get(0).manager);
						}
					}
				}
				emitter.onComplete();
			}
		}).subscribeOn(OCDSchedulers.getDbScheduler()).subscribe(new Consumer<Integer>() {
			@Override
			public void accept(Integer realManagerStatus) {
				YZJLog.debug("publicacc", "get the realManagerStatus from cache -- " + managerStatus);
				managerStatus = realManagerStatus;
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {

			}
		});
	}

	@Override
	public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
		// Title bar and views are bound before initData uses them. EventBus registration here is
		// undone in onDestroyView.
		initTitleBar(view);
		initViews(view);
		initData();
		initAvatarClick();
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The binding is kept because later code changes the voice views through it.
		binding = DataBindingUtil.inflate(inflater, R.layout.fag_xtpublic_info, container, false);
		return binding.getRoot();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the register call in onViewCreated, so events stop once the view is gone.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The voice state is reloaded on every resume, e.g. after coming back from the sound
		// permission page.
		requestVoiceSwitchStatus();//获取语音提醒开关的开启状态
	}

	public void updateVoiceSwitch(boolean status){
		boolean hasSpeakPermission = UserPrefs.isPermissionDialogShown(groupId);
		// When the voice flag is on but message receiving is off, the permission page opens once
		// per group and the shown flag is set. Otherwise the switch is checked only if both the
		// flag and receiving are on.
		if (status && !UserPrefs.isEnableReceiveMsg() && !hasSpeakPermission){
			HashMap<String, Object> map = new HashMap<>();
			map.put("type", "notification");
			map.put("groupId", groupId);
			if (getActivity() == null){
				return;
			}
			FlutterSoundTransparentActivity.Companion.start(getActivity(), map, "sound_permission_page", -1);
			UserPrefs.setPermissionDialogShown(groupId, true);

		} else {
			binding.switchVoice.setChecked(status && UserPrefs.isEnableReceiveMsg());
			// The listener is attached again on each call. onVoiceSwitchChanged ignores changes
			// that are not pressed, so the setChecked above saves nothing.
			binding.switchVoice.setOnCheckedChangeListener((buttonView, isChecked) -> onVoiceSwitchChanged(buttonView, isChecked));
		}
	}

	/**
	 * 监听  响铃通知的switch 切换
	 * @param buttonView
	 * @param isVoiceSwitch
	 */
	private void onVoiceSwitchChanged(CompoundButton buttonView, boolean isVoiceSwitch) {
		if (ClickCheckTool.isFastClick()) {
			return;
		}

		// Only changes from a user press go on. Programmatic setChecked calls stop here.
		if (!buttonView.isPressed()) {
			return;
		}
		// With receiving on, the choice is saved through a data-channel event and the permission
		// flag is cleared, so a later off state can prompt again.
		if (UserPrefs.isEnableReceiveMsg()){
			group.isVoiceSwitch = isVoiceSwitch;
			Map<String, Object> map = new HashMap<>();
			map.put("robotVoiceSwitchId", group.groupId);
			map.put("voiceSwitchStatus", group.isVoiceSwitch);
			ChannelManager.getInstance().sendDataEvent("biz_sound.saveRobotVoiceSwitchStatus", map);
			RobotSensorsUtils.INSTANCE.reportSetting(group, group.isVoiceSwitch ? "开启新消息语音提醒" : "关闭新消息语音提醒");
			UserPrefs.setPermissionDialogShown(groupId, false);
		} else {
			if (getActivity() == null){
				return;
			}
			// Without receiving, the switch is flipped back and the permission page opens instead
			// of saving.
			binding.switchVoice.setChecked(!isVoiceSwitch);
			HashMap<String, Object> map = new HashMap<>();
			map.put("type", "notification");
			map.put("groupId", groupId);
			FlutterSoundTransparentActivity.Companion.start(getActivity(), map, "sound_permission_page", -1);
		}
	}

	public void updateSettingItems() {
		if (group == null || personDetail == null) {
			return;
		}

		if (personDetail.pubAttribute == 2){//应用号
			int pubAttribute = group.pubAttribute;
		} else if (!isRobot() && personDetail.pubAttribute != 2){//订阅号
			int pubAttribute = group.pubAttribute;
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateShortcutAppSwitchEvent(UpdateShortcutAppSwitchEvent event) {
		YZJLog.debugDefault("onUpdateShortcutAppSwitchEvent==========public");
		// The database update runs on the DB executor. onNext then refreshes the tip on the main
		// thread and posts a ShortcutAppRobotEvent.
		RxUtils.subscribeOnExecutor(emitter -> updateShortcutSwitch(event, emitter), new io.reactivex.Observer<Integer>() {
			@Override
			public void onSubscribe(Disposable d) {
				if (getCompositeDisposable() != null) {
					getCompositeDisposable().add(d);
				}
			}

			@Override
			public void onNext(Integer integer) {
				if (group != null && group.isRobotPublicGroup()) {
					shortcutTips.setText(!group.isSwitchShortcut() ? R.string.chat_setting_shortcut_switch_no : R.string.chat_setting_shortcut_switch_off);
				}
				EventBus.getDefault().post(new ShortcutAppRobotEvent(""));
			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onComplete() {

			}
		}, OCDThreadUtils.INSTANCE.getDbExecutorService());
	}

	private void updateShortcutSwitch(UpdateShortcutAppSwitchEvent event, ObservableEmitter emitter) throws Exception {
		try {
			if (group != null) {
				group.status = event.status;
				new XTMessageDataHelper(MelvenixApplication.getContext()).updateGroup(group);
				long time = System.currentTimeMillis() / 1000;
				// The latest time is stored in seconds, two minutes ahead, e.g. now 1000 s stores
				// 1120.
				long ddls = 2 * 60;
				AppPrefs.setShortcutLatestTime(Me.get().getUserId(), group.groupId, time + ddls);
			}
			// Emits even when there is no group, so the tip refresh and the event still run. A
			// throw is only logged, and nothing is emitted.
			emitter.onNext(1);
			emitter.onComplete();
		} catch (Throwable e) {
			YZJLog.debugDefault("doRequestGetShortcutAppData: e " + e);
		}
	}

	private void onPersonDetailLoaded(PersonDetail personDetail) {
		if (isActivityFinish()) {
			return;
		}

		if (personDetail != null) {
			// The update event is posted before subscribe is replaced with the header value.
			this.personDetail = personDetail;
			BusProvider.post(new PersonDetailUpdateEvent(personDetail));
			this.personDetail.subscribe = subscribeState;
			showPersonDetail(this.personDetail);
		} else {
			ToastUtils.showShortToastText(MelvenixApplication.getContext(), FlutterMultiLangModel.getFormattedText("public_account_info_loading_fail", null));
		}
	}

	private void showBadge() {
		if (badge == null) {
			badge = new QBadgeView(getContext()).bindTarget(badgeTag)
					.setBadgeBackgroundColor(SkinManager.INSTANCE.getColor(R.color.red_common_2))
					.setBadgeTextSize(8.0F, true)
					.setBadgeGravity(Gravity.CENTER)
					.setShowShadow(false);
		}
		// The badge view is built once and then reused. Each call only sets the number.
		badge.setBadgeNumber(-1);
	}

	private void toggleSubscribe() {
		SubscribePublicAccountRequest request = new SubscribePublicAccountRequest();
		request.setPublicId(personDetail.id);
		// The request asks for the opposite of the current state: 1 when not subscribed and 0 when
		// subscribed.
		request.setSubscribe(!subscribed ? 1 : 0);

		NetInterface.executeAsync(request, new SubscribePublicAccountResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
			@Override
			public void callback(com.dornemex.eas.eclite.support.net.Response response) {
				if (response.isOk()) {
					// subscribed still holds the state from before the call. For that case the
					// group is marked deleted, the list is told to refresh, and, when opened from
					// chat, the chat screen is told to close.
					if (subscribed) {
						Context context = getContext();
						if (context == null) {
							return;
						}
						personDetail.subscribe = 1;
						if (group != null) {
							new XTMessageDataHelper(context).markGroupDeleted(group);
							Intent deleteIntent = new Intent("com.dornemex.xt.tab_group_list_ref");
							deleteIntent.putExtra("groupId", group.groupId);
							context.sendBroadcast(deleteIntent);
							if (fromChat) {
								Intent closeIntent = new Intent("com.dornemex.xt.chatactivity_close");
								closeIntent.putExtra("groupId", groupId);
								context.sendBroadcast(closeIntent);
							}
						}
						OppoToastUtils.INSTANCE.showTextWithStyle(FlutterMultiLangModel.getFormattedText("cancel_subscribe_success", null), MelvenixApplication.getContext(), true);
						TrackUtil.logReport("pubacc_favorite_off");
					} else {
						personDetail.subscribe = 0;
						OppoToastUtils.INSTANCE.showTextWithStyle(FlutterMultiLangModel.getFormattedText("subscribe_success", null), MelvenixApplication.getContext(), true);
						TrackUtil.logReport("pubacc_favorite_on");
					}
					// Saves the detail and re-renders it, and the re-render recomputes subscribed
					// from it.
					XTPersonDataHelper.getInstance().insertOrUpdate(personDetail);
					showPersonDetail(personDetail);
				}
			}
		});
	}

	private void showPersonDetail(PersonDetail detail) {
		// Your own account or a missing detail only shows a load-failed toast.
		if (isSelf() || detail == null) {
			ToastUtils.showShortToastText(getContext(), FlutterMultiLangModel.getFormattedText("loading_traceless_failed_im", null));
			return;
		}
		// The fixed XT-0060b6fb account has its name and note passed through
		// InternationalUtils.translate before display.
		if (TextUtils.equals(detail.id, "XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
			detail.name = InternationalUtils.translate(detail.name);
			detail.note = InternationalUtils.translate(detail.note);
		}
		subscribed = detail.isPubAccSubscribed();
		publicInfoLayout.setVisibility(View.VISIBLE);
		String accountName = detail.name;
		// The messages row appears only when the detail's manager value is 1.
		if (detail.manager == 1) {
			messageLayout.setVisibility(View.VISIBLE);
			if (badgeEnabled) {
				showBadge();
			}
		} else {
			messageLayout.setVisibility(View.GONE);
		}
		// A group manager sees the summary with the account name filled into three slots, and the
		// unfollow button is hidden. Otherwise canUnsubscribe 0 hides it.
		if (group != null && group.manager == 1) {
			adminLayout.setVisibility(View.VISIBLE);
			adminSummary.setVisibility(View.VISIBLE);
			unfollowButton.setVisibility(View.GONE);
			String yourSummary = String.format(FlutterMultiLangModel.getFormattedText("ext_you_been_set_speaker", null), accountName, accountName, accountName);
			adminSummary.setText(yourSummary);
		} else {
			adminLayout.setVisibility(View.GONE);
			adminSummary.setVisibility(View.GONE);
			if (detail.canUnsubscribe == 0) {
				unfollowButton.setVisibility(View.GONE);
			} else {
				unfollowButton.setVisibility(View.VISIBLE);
			}
		}
		updateButtons();//更新按钮信息
		updateSettingItems();
		// The description prefers the i18n note, then a plain note that is not the text "null",
		// and otherwise stays empty.
		String note = I18nParseHelper.getName(detail.i18nNotes);
		if (!TextUtils.isEmpty(note)) {
			descriptionText.setText(note);
		} else {
			if(StringUtils.isNotEmpty(detail.note) && !"null".equals(detail.note)) {//防止但为null符串的 null情况
				descriptionText.setText(detail.note);
			} else {
				descriptionText.setText("");
			}
		}
	}
}
