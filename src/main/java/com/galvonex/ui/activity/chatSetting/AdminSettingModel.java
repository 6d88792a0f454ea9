/*
 * Applies a group chat's admin settings on the server and keeps the local group, the settings
 * screen and analytics in step with the result. setGroup hands in a Group, shows it at once and
 * then reloads it from Cache through loadGroupById; the other methods read and update that shared
 * group field. Most toggles read the group's current flag, send an inverted 0/1 value under a
 * named status type through one of two request stacks, and on success copy the server's status
 * into group and save it with XTMessageDataHelper. On failure they show an error toast and call a
 * presenter switch method so the on-screen toggle matches the value kept, and many report the
 * change through trackSettingChange. Group search and the only-managers-can-add rule are kept from
 * being on together, each toggle calling the other after a success.
 */
package com.galvonex.ui.activity.chatSetting;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.SetGroupStatusRequest;
import com.dornemex.eas.eclite.message.SetGroupStatusResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.contact.request.UbindDeptGroupRequest;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeToNormalGroupRequest;
import com.galvonex.request.DissolveGroupRequest;

import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 群聊管理员操作设置的Model
 */
public class AdminSettingModel {
	/**
	 * Screen-side callbacks: toasts, switch resets, refreshUI and closing the screen all go
	 * through it.
	 */
	private final IAdminSettingContract.Presenter presenter;
	private final int pageType = 1;
	/**
	 * The group being edited; null until setGroup gets a non-null group, and most methods return
	 * early while it is null. loadGroup replaces it with the cached copy, and each successful
	 * request overwrites its status.
	 */
	private Group group;
	/**
	 * May be null. updateGroupSearch and toggleClipMsg add their subscriptions here, and
	 * loadGroupById passes it to RxTask; toggleClipMsg sends nothing when it is null.
	 */
	private CompositeDisposable disposables;

	public AdminSettingModel(IAdminSettingContract.Presenter presenter, CompositeDisposable disposables) {
		this.presenter = presenter;
		this.disposables = disposables;
	}

	/**
	 * Sends one "groupChatsettings" analytics event. Only for the ten type names listed does the
	 * map get the type as a key with the on flag as its value; any other type leaves just
	 * session_id. Example: ("is_mute", true) sends is_mute=true plus session_id set to the group
	 * id.
	 */
	private void trackSettingChange(String type, boolean on) {
		Map<String, Object> map = new HashMap<>();
		if ("is_admin_agreement".equals(type)) {
			if (on) {
				map.put("is_admin_agreement", true);
			} else {
				map.put("is_admin_agreement", false);
			}
		} else if ("is_admin_revise".equals(type)) {
			if (on) {
				map.put("is_admin_revise", true);
			} else {
				map.put("is_admin_revise", false);
			}
		} else if ("is_admin_pin".equals(type)) {
			if (on) {
				map.put("is_admin_pin", true);
			} else {
				map.put("is_admin_pin", false);
			}
		} else if ("is_admin_all".equals(type)) {
			if (on) {
				map.put("is_admin_all", true);
			} else {
				map.put("is_admin_all", false);
			}
		} else if ("is_admin_check".equals(type)) {
			if (on) {
				map.put("is_admin_check", true);
			} else {
				map.put("is_admin_check", false);
			}
		} else if ("is_mute".equals(type)) {
			if (on) {
				map.put("is_mute", true);
			} else {
				map.put("is_mute", false);
			}
		} else if ("is_admin_accept".equals(type)) {
			if (on) {
				map.put("is_admin_accept", true);
			} else {
				map.put("is_admin_accept", false);
			}
		} else if ("is_admin_add".equals(type)) {
			if (on) {
				map.put("is_admin_add", true);
			} else {
				map.put("is_admin_add", false);
			}
		} else if ("is_admin_clip".equals(type)) {
			if (on) {
				map.put("is_admin_clip", true);
			} else {
				map.put("is_admin_clip", false);
			}
		} else if ("is_search".equals(type)) {
			if (on) {
				map.put("is_search", true);
			} else {
				map.put("is_search", false);
			}
		}
		// An empty session_id is sent when no group is set, rather than skipping the event.
		map.put("session_id", (group != null) ? group.groupId : "");
		SensorsManager.track2("groupChatsettings", map);
	}

	/**
	 * 变成普通群
	 */
	@SuppressLint("CheckResult")
	public void changeToNormalGroup(String searchTag) {
		ChangeToNormalGroupRequest request = new ChangeToNormalGroupRequest(null);
		// Reads group.groupId with no null check, so setGroup must have run with a non-null group
		// first.
		request.setParam(group.groupId, searchTag);
		// observeOn delivers the callback on the Android main thread, so the presenter calls in it
		// run there; the same holds for every NetManager.observe chain here.
		NetManager.getInstance().observe(request)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Response<ChangeToNormalGroupRequest.Response>>() {
					@Override
					public void accept(Response<ChangeToNormalGroupRequest.Response> response) throws Exception {
						// On success the presenter closes this screen and goes back; nothing is
						// saved locally here.
						if (response.isSuccess()) {
							presenter.finishAndGoBack();
						} else {
							// A failure is ignored once the activity is finishing, so no toast is
							// shown on a closed screen.
							if (presenter.isActivityFinish()) return;
							int errorCode = response.getError().getErrorCode();
							// Codes 801 and 802 each have their own localized message; any other
							// error code falls back to the generic no-network text.
							if (errorCode == 801) {
								presenter.showToast(FlutterMultiLangModel.getFormattedText("chat_change_to_normal_group_error_msg_801", null));
							} else if (errorCode == 802) {
								presenter.showToast(FlutterMultiLangModel.getFormattedText("chat_change_to_normal_group_error_msg_802", null));
							} else {
								presenter.showToast(FlutterMultiLangModel.getFormattedText("request_no_network_1", null));
							}
						}
					}
				});
	}

	/**
	 * Sends the "forbidCovertGroup" status type. The value is not inverted: 1 goes out while the
	 * group reports isCanAddExt() true, 0 otherwise.
	 */
	public void updateAddExtStatus() {
		if (group == null) return;
		final SetGroupStatusRequest request = new SetGroupStatusRequest();
		final SetGroupStatusResponse response = new SetGroupStatusResponse();
		int status = group.isCanAddExt() ? 1 : 0;
		request.groupId = group.groupId;
		request.statusValue = status;
		request.statusType = "forbidCovertGroup";
		// The eclite stack fills the SetGroupStatusResponse passed in; on success the callback's
		// response is cast to that type to read the new status.
		NetInterface.executeAsync(request, response, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
			@Override
			public void callback(com.dornemex.eas.eclite.support.net.Response obj) {
				if (obj.isSuccess()) {
					SetGroupStatusResponse r = (SetGroupStatusResponse) obj;
					// The server's status replaces group.status as a whole, and that updated group
					// object is what updateGroup then writes to the database.
					group.status = r.status;
					XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext());
					helper.updateGroup(group);
				} else {
					// The error text comes from the im_chat_detail module, looked up by error code
					// and this request's action path.
					presenter.showToast(HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.im_chat_detail, null,
							obj.getErrorCode(), request.getActionPath(), new ArrayList<String>()));
					// status == 1 exactly when isCanAddExt() was true at send time, so the switch
					// is set back to that earlier value.
					presenter.switchAddExt(status == 1);
				}
			}
		});
	}

	/**
	 * 添加成员是否需要管理员审批
	 */
	public void updateAddMemberAudit() {
		if (group == null) return;
		final SetGroupStatusRequest request = new SetGroupStatusRequest();
		final SetGroupStatusResponse response = new SetGroupStatusResponse();
		// Inverted: a group that needs approval now sends 0, otherwise 1, under the "adminAudit"
		// type.
		int status = group.isAddMemberNeedsManagerApprove() ? 0 : 1;
		request.groupId = group.groupId;
		request.statusValue = status;
		request.statusType = "adminAudit";
		NetInterface.executeAsync(request, response, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
			@Override
			public void callback(com.dornemex.eas.eclite.support.net.Response obj) {
				if (obj.isSuccess()) {
					SetGroupStatusResponse r = (SetGroupStatusResponse) obj;
					group.status = r.status;
					XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext());
					helper.updateGroup(group);
					// Tracks the flag as the group reports it after the server's status is
					// applied.
					trackSettingChange("is_admin_agreement", group.isAddMemberNeedsManagerApprove());
				} else {
					// status 0 means approval was on before the request, so the switch is put back
					// on; status 1 puts it back off.
					if (status == 0) {
						presenter.switchOnlyAddMemberNeedsApproval2(true);
					} else {
						presenter.switchOnlyAddMemberNeedsApproval2(false);
					}
					presenter.showToast(HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.im_chat_detail, null,
							obj.getErrorCode(), request.getActionPath(), new ArrayList<String>()));
					// On failure the tracked value is the requested one (status == 1), not the
					// value kept.
					trackSettingChange("is_admin_agreement", status == 1);
				}
			}
		});
	}

	public void updateRobotStatus() {
		if (group == null) return;
		final SetGroupStatusRequest request = new SetGroupStatusRequest();
		final SetGroupStatusResponse response = new SetGroupStatusResponse();
		// Inverted from isCanAddRobot(): 0 when robots are allowed now, 1 otherwise, under the
		// "robot" type.
		int status = group.isCanAddRobot() ? 0 : 1;
		request.groupId = group.groupId;
		request.statusValue = status;
		request.statusType = "robot";
		NetInterface.executeAsync(request, response, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
			@Override
			public void callback(com.dornemex.eas.eclite.support.net.Response obj) {
				if (obj.isSuccess()) {
					SetGroupStatusResponse r = (SetGroupStatusResponse) obj;
					group.status = r.status;
					XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext());
					helper.updateGroup(group);
				} else {
					presenter.showToast(HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.im_chat_detail, null,
							obj.getErrorCode(), request.getActionPath(), new ArrayList<String>()));
					// status != 1 holds only when robots were allowed before the request, so the
					// switch returns to its earlier position.
					presenter.switchAddRobot(status != 1);
				}
			}
		});
	}

	/**
	 * 开启或关闭群禁言
	 */
	public void toggleGroupBanned() {
		if (group == null) return;
		// This is the com.galvonex.request class, not the imported eclite SetGroupStatusRequest
		// used with NetInterface. The two deliver the new status differently: getResult() here, a
		// cast of the response there.
		final com.galvonex.request.SetGroupStatusRequest request = new com.galvonex.request.SetGroupStatusRequest(null);
		// Inverted: a banned group sends 0, an unbanned one 1.
		int status = group.isGroupBanned() ? 0 : 1;
		request.setParams(group.groupId, "banned", status);
		NetManager.getInstance().observe(request)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Response<com.galvonex.request.SetGroupStatusRequest.Response>>() {
					@Override
					public void accept(Response<com.galvonex.request.SetGroupStatusRequest.Response> response) throws Exception {
						// Once the activity is finishing the response is dropped entirely: no
						// toast, no save, no switch update and no tracking.
						if (presenter.isActivityFinish()) return;
						if (response != null && response.isSuccess()) {
							group.status = response.getResult().status;
							// The toast follows the state the server returned, not the requested
							// value.
							if (group.isGroupBanned()) {
								presenter.showToast(FlutterMultiLangModel.getFormattedText("toast_enable_group_post_ban", null));//开启群禁言
							} else {
								presenter.showToast(FlutterMultiLangModel.getFormattedText("toast_disable_group_post_ban", null));//关闭群禁言
							}
							XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext());
							helper.updateGroup(group);
						} else {
							presenter.showToast(response.getError().getErrorMessage());
						}
						// Runs after both branches: on success it shows the new state, on failure
						// the unchanged one.
						presenter.switchGroupBanned(group.isGroupBanned());
						trackSettingChange("is_mute", group.isGroupBanned());
					}
				});
	}

	/**
	 * 解散群
	 */
	public void disbandGroup() {
		if (group == null)
			return;
		if (TextUtils.isEmpty(group.groupId))
			return;
		// Only opens a confirmation dialog; no request is sent from this method. Department groups
		// get the unbind dialog, other groups the disband dialog plus a "session_settings_dismiss"
		// report, and a missing or empty group id stops both.
		if (group.isDepartGroup()) {
			presenter.showDisBindDeptGroupDialog2();
		} else {
			presenter.showDisbandGroupDialog();
			TrackUtil.logReport("session_settings_dismiss");
		}
	}

	/**
	 * 开启或关闭有人退群时发送的提醒通知
	 */
	public void toggleExitGroupNotice() {
		if (group == null)
			return;
		if (TextUtils.isEmpty(group.groupId))
			return;
		final com.galvonex.request.SetGroupStatusRequest request = new com.galvonex.request.SetGroupStatusRequest(null);
		// Inverted from isExitGroupNotice() under "exitGroupSendMsg". Unlike toggleGroupBanned
		// there is no finishing-activity check, so the callback always runs its branch.
		request.setParams(group.groupId, "exitGroupSendMsg", group.isExitGroupNotice() ? 0 : 1);
		NetManager.getInstance().observe(request)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Response<com.galvonex.request.SetGroupStatusRequest.Response>>() {
					@Override
					public void accept(Response<com.galvonex.request.SetGroupStatusRequest.Response> response) throws Exception {
						if (response.isSuccess()) {
							group.status = response.getResult().status;
							XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext());
							helper.updateGroup(group);
						} else {
							presenter.showToast(response.getError().getErrorMessage());
							// group is unchanged on failure, so its current flag is the value the
							// switch is reset to.
							presenter.switchExitGroupNotice(group.isExitGroupNotice());
						}
					}
				});
	}

	/**
	 * 设置新成员是否可查看历史消息
	 */
	public void toggleNewMemberViewHistory() {
		if (group == null) return;
		final com.galvonex.request.SetGroupStatusRequest request = new com.galvonex.request.SetGroupStatusRequest(null);
		// Inverted: 0 when new members can view history now, 1 otherwise, under the "historyMsg"
		// type.
		int status = group.isNewMemberCanViewHistory() ? 0 : 1;
		request.setParams(group.groupId, "historyMsg", status);
		NetManager.getInstance().observe(request)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Response<com.galvonex.request.SetGroupStatusRequest.Response>>() {
					@Override
					public void accept(Response<com.galvonex.request.SetGroupStatusRequest.Response> response) throws Exception {
						// The response is dropped entirely if the activity is finishing.
						if (presenter.isActivityFinish()) return;
						if (response != null && response.isSuccess()) {
							group.status = response.getResult().status;
							if (group.isNewMemberCanViewHistory()) {
								presenter.showToast(FlutterMultiLangModel.getFormattedText("toast_new_member_can_view_history", null));
							} else {
								presenter.showToast(FlutterMultiLangModel.getFormattedText("toast_new_member_disable_view_history", null));
							}
							trackSettingChange("is_admin_check", group.isNewMemberCanViewHistory());
							XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext());
							helper.updateGroup(group);
						} else {
							presenter.showToast(response.getError().getErrorMessage());
							// A failure is still tracked, using the unchanged value.
							trackSettingChange("is_admin_check", group.isNewMemberCanViewHistory());
						}
						// Always syncs the switch with the group's flag, whichever branch ran.
						presenter.switchGroupNewMemberCanViewHistory(group.isNewMemberCanViewHistory());
					}
				});
	}

	/**
	 * 设置仅管理员@所有人
	 * 开关：onlyManagerCanAtAll
	 */
	public void toggleOnlyManagerAtAll() {
		if (group == null)
			return;
		if (TextUtils.isEmpty(group.groupId))
			return;
		final com.galvonex.request.SetGroupStatusRequest request = new com.galvonex.request.SetGroupStatusRequest(null);
		// Not inverted: "memberAtAll" is sent as 1 while the group reports isOnlyManagerCanAtAll()
		// true, and 0 otherwise.
		request.setParams(group.groupId, "memberAtAll", group.isOnlyManagerCanAtAll() ? 1 : 0);
		NetManager.getInstance().observe(request)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Response<com.galvonex.request.SetGroupStatusRequest.Response>>() {
					@Override
					public void accept(Response<com.galvonex.request.SetGroupStatusRequest.Response> response) throws Exception {
						if (response.isSuccess()) {
							group.status = response.getResult().status;
							XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext());
							helper.updateGroup(group);
						} else {
							presenter.showToast(response.getError().getErrorMessage());
							presenter.switchOnlyManagerCanAtAll(group.isOnlyManagerCanAtAll());
						}
						// Tracked after either branch with the group's flag, which stays unchanged
						// on failure.
						trackSettingChange("is_admin_all", group.isOnlyManagerCanAtAll());
					}
				});
	}

	/**
	 * 设置仅管理员可修改群信息
	 * 开关：onlyManagerCanEditGroupName
	 */
	public void toggleOnlyManagerEditName() {
		if (group == null)
			return;
		if (TextUtils.isEmpty(group.groupId))
			return;
		final com.galvonex.request.SetGroupStatusRequest request = new com.galvonex.request.SetGroupStatusRequest(null);
		// Inverted from isOnlyManagerCanEditGroupName() and sent as the "forbidChangeName" type.
		request.setParams(group.groupId, "forbidChangeName", group.isOnlyManagerCanEditGroupName() ? 0 : 1);
		NetManager.getInstance().observe(request)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Response<com.galvonex.request.SetGroupStatusRequest.Response>>() {
					@Override
					public void accept(Response<com.galvonex.request.SetGroupStatusRequest.Response> response) throws Exception {
						if (response.isSuccess()) {
							group.status = response.getResult().status;
							XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext());
							helper.updateGroup(group);
						} else {
							presenter.showToast(response.getError().getErrorMessage());
							presenter.switchOnlyManagerEditName(group.isOnlyManagerCanEditGroupName());
						}
						// Tracked on both branches with the value the group reports at that point.
						trackSettingChange("is_admin_revise", group.isOnlyManagerCanEditGroupName());
					}
				});
	}

	/**
	 * 设置仅管理员可添加群成员
	 */
	public void toggleOnlyManagerAdd() {
		if (group == null) return;
		final SetGroupStatusRequest request = new SetGroupStatusRequest();
		final SetGroupStatusResponse response = new SetGroupStatusResponse();
		// Inverted: 0 when only managers can add members now, 1 otherwise, sent as "addusermark".
		int status = group.isOnylManagerCanAddMember() ? 0 : 1;
		request.groupId = group.groupId;
		request.statusValue = status;
		request.statusType = "addusermark";

		NetInterface.executeAsync(request, response, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
			@Override
			public void callback(com.dornemex.eas.eclite.support.net.Response obj) {
				if (obj.isSuccess()) {
					SetGroupStatusResponse r = (SetGroupStatusResponse) obj;
					group.status = r.status;
					XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext());
					helper.updateGroup(group);
					// refreshUI runs here, unlike most toggles, because turning this rule on can
					// also change the search setting just after.
					presenter.refreshUI(group);
					//新增群搜索，在只有管理员能拉人的情况下关闭群搜索
					if (group.isOnylManagerCanAddMember() && group.isEnableGroupSearch()) {
						// false hides the failure toast of that request. Example: the rule goes
						// from 0 to 1 while search is on; updateGroupSearch sends publicGroup 0,
						// and because its status is then 0 it does not call back into this method,
						// so the pair of calls ends there.
						updateGroupSearch(false);
					}
					trackSettingChange("is_admin_add", group.isOnylManagerCanAddMember());
				} else {
					presenter.showToast(HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.im_chat_detail, null,
							obj.getErrorCode(), request.getActionPath(), new ArrayList<String>()));
					// status != 1 means the rule was on before the request; the switch reset and
					// the tracking both use that earlier value.
					presenter.switchOnlyManagerAdd(status != 1);
					trackSettingChange("is_admin_add", status != 1);
				}
			}
		});
	}

	/**
	 * 当同一单位的人的退群时发送的提醒通知
	 */
	public void toggleSameOneLeavesMsg() {
		if (group == null) return;
		final SetGroupStatusRequest request = new SetGroupStatusRequest();
		final SetGroupStatusResponse response = new SetGroupStatusResponse();
		// Not inverted, and read from isExitGroupNotice(): 1 is sent while that flag is true, 0
		// otherwise, under the "exitGroupManagerSendMsg" type.
		int status = group.isExitGroupNotice() ? 1 : 0;
		request.groupId = group.groupId;
		request.statusValue = status;
		request.statusType = "exitGroupManagerSendMsg";

		NetInterface.executeAsync(request, response, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
			@Override
			public void callback(com.dornemex.eas.eclite.support.net.Response obj) {
				if (obj.isSuccess()) {
					SetGroupStatusResponse r = (SetGroupStatusResponse) obj;
					group.status = r.status;
					XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext());
					helper.updateGroup(group);
					group.isExitGroupNotice();
					// Tracked as "is_admin_accept" with the value read after the server's status
					// is applied.
					trackSettingChange("is_admin_accept", group.isExitGroupNotice());
				} else {
					if (status == 0) {
						presenter.switchOnlyAddMemberNeedsApproval2(false);
					} else {
						presenter.switchOnlyAddMemberNeedsApproval2(true);
					}
					presenter.showToast(HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.im_chat_detail, null,
							obj.getErrorCode(), request.getActionPath(), new ArrayList<String>()));
					// A failure tracks status == 1, which is the isExitGroupNotice() value at send
					// time.
					trackSettingChange("is_admin_accept", status == 1);
				}
			}
		});
	}

	/**
	 * 解散群组
	 */
	public void dissolveGroup() {
		DissolveGroupRequest request = new DissolveGroupRequest(null);
		// No null or empty-id check runs before the request, so group must already be set.
		request.setParam(group.groupId);
		NetManager.getInstance().observe(request)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Response>() {
					@Override
					public void accept(Response response) throws Exception {
						if (response != null && response.isSuccess()) {
							// The success toast is shown before the empty-id check, so it appears
							// even when no local data is removed.
							presenter.showToast(FlutterMultiLangModel.getFormattedText("toast_dismiss_group_success", null));
							if (TextUtils.isEmpty(group.groupId))
								return;
							// The same cascade delete for the group id runs through two helper
							// instances built with different arguments, 0 and 4.
							XTMessageDataHelper xthelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
							xthelper.deleteGroupCascade(group.groupId);
							xthelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null);
							xthelper.deleteGroupCascade(group.groupId);
							// Local data is deleted before this check, so it is cleared even when
							// the screen has already closed; only the broadcast and the finish are
							// skipped.
							if (presenter.isActivityFinish()) return;
							presenter.sendFinishBroadcast();
							presenter.finishItself();
						} else {
							if (presenter.isActivityFinish()) return;
							presenter.showToast(response.getError().getErrorMessage());
						}
					}
				});
	}

	/**
	 * 设置群搜索
	 */
	public void updateGroupSearch(boolean isShowToast) {
		if (group == null) return;
		// Inverted: 0 when search is enabled now, 1 otherwise, sent as "publicGroup"; the callback
		// uses status to tell which way the change went.
		int status = group.isEnableGroupSearch() ? 0 : 1;
		com.galvonex.request.SetGroupStatusRequest request = new com.galvonex.request.SetGroupStatusRequest(null);
		request.setParams(group.groupId, "publicGroup", status);
		Disposable observable = NetManager.getInstance().observe(request)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Response<com.galvonex.request.SetGroupStatusRequest.Response>>() {
					@Override
					public void accept(Response<com.galvonex.request.SetGroupStatusRequest.Response> response) throws Exception {
						if (response.isSuccess()) {
							group.status = response.getResult().status;
							XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext());
							helper.updateGroup(group);
							presenter.refreshUI(group);
							//开启群搜索时，关闭仅管理员可添加成员
							if (group.isOnylManagerCanAddMember() && status == 1) {
								// Runs only when search was just turned on (status 1) while
								// only-managers-add is set; toggleOnlyManagerAdd then inverts that
								// rule to off, and since it is now off, that method's success path
								// does not call updateGroupSearch again.
								toggleOnlyManagerAdd();
							}
							trackSettingChange("is_search", status == 1);
						} else {
							// isShowToast silences only this toast; the tracking and the switch
							// reset still run.
							if (isShowToast) {
								presenter.showToast(response.getError().getErrorMessage());
							}
							trackSettingChange("is_search", status != 1);
							// status != 1 means search was on before the request, so the switch
							// goes back to on.
							presenter.switchGroupSearch(status != 1);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// Transport errors are only logged; the switch is not reset on this path.
						YZJLog.error("msgTop", "AdminSettingModel, enableGroupSearch: " + Log.getStackTraceString(throwable));
					}
				});
		// The subscription is kept only when a CompositeDisposable was supplied; otherwise nothing
		// here holds it.
		if (disposables != null) {
			disposables.add(observable);
		}
	}

	/**
	 * 重新加载当前群
	 */
	public void reloadGroup() {
		if (group == null) {
			return;
		}
		// Re-reads the current group from Cache by its id; with no group set it does nothing,
		// unlike loadGroupById, which closes the screen on an empty id.
		loadGroupById(group.groupId);
	}

	/**
	 * 设置group并刷新界面,然后重新加载
	 */
	public void setGroup(Group group) {
		// A null group closes the screen instead of leaving the model empty.
		if (group == null) {
			presenter.finishItself();
			return;
		}
		this.group = group;
		// The passed group is shown at once; loadGroupById may then replace it with the cached
		// copy and refresh the screen again.
		presenter.refreshUI(group);
		loadGroupById(group.groupId);
	}

	/**
	 * Runs inside the Observable built by loadGroupById and writes the shared group field before
	 * refreshUI receives the same object.
	 */
	private void loadGroup(String groupId, ObservableEmitter<Group> emitter) throws Exception {
		Group g = Cache.loadGroupById(groupId);
		// The field is replaced only when the cache has a group. A missing entry keeps the current
		// group, and no onNext is emitted, so the screen keeps its last state.
		if (g != null) {
			group = g;
			emitter.onNext(g);
		}
		// onComplete runs in both cases, so the task ends even when no group was found.
		emitter.onComplete();
	}

	/**
	 * An empty id closes the screen. Otherwise loadGroup is wrapped in a task from RxTask.ofDb,
	 * each emitted group goes to presenter.refreshUI, and the subscription is handed to
	 * disposables.
	 */
	public void loadGroupById(String groupId) {
		if (TextUtils.isEmpty(groupId)) {
			presenter.finishItself();
			return;
		}
		RxTask.<Group>ofDb().fromObservable(emitter -> loadGroup(groupId, emitter))
				.setOnNext(presenter::refreshUI)
				.setCompositeDisposable(disposables)
				.subscribe();
	}

	/**
	 * 解绑部门群
	 */
	public void unbindDeptGroup() {
		if (group == null)
			return;
		if (TextUtils.isEmpty(group.groupId))
			return;
		// Sent with NetManager.enqueue and a listener rather than an observable; the listener's
		// two methods handle success and failure.
		UbindDeptGroupRequest request = new UbindDeptGroupRequest(new Response.Listener<Void>() {
			@Override
			protected void onSuccess(Void v) {
				presenter.showToast(FlutterMultiLangModel.getFormattedText("navorg_dept_group_unbind_success_tips", null));
				// groupClass is cleared to an empty string, then the screen and the stored group
				// are both updated with that value.
				group.groupClass = "";
				presenter.refreshUI(group);
				XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext());
				helper.updateGroup(group);
			}

			@Override
			protected void onFail(NetworkException e) {
				presenter.showToast(e.getErrorMessage());
			}
		});
		request.setGroupId(group.groupId);
		NetManager.getInstance().enqueue(request);
	}

	/**
	 * 设置消息置顶
	 */
	public void toggleClipMsg() {
		if (group == null)
			return;
		if (TextUtils.isEmpty(group.groupId))
			return;
		// Captured so the callback updates and tracks the object the request was built from, even
		// if setGroup or loadGroup replaces the field before the response arrives.
		final Group tempGroup = group;
		// Nothing is sent when disposables is null, since the subscription is always added to it.
		if (disposables != null) {
			com.galvonex.request.SetGroupStatusRequest request = new com.galvonex.request.SetGroupStatusRequest(null);
			// Inverted from isOnlyManagerCanClipMsg() and sent as the "msgTop" type.
			request.setParams(tempGroup.groupId, "msgTop", tempGroup.isOnlyManagerCanClipMsg() ? 0 : 1);
			Disposable observable = NetManager.getInstance().observe(request)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<Response<com.galvonex.request.SetGroupStatusRequest.Response>>() {
						@Override
						public void accept(Response<com.galvonex.request.SetGroupStatusRequest.Response> response) throws Exception {
							if (response.isSuccess()) {
								tempGroup.status = response.getResult().status;
								XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext());
								helper.updateGroup(tempGroup);
							} else {
								presenter.showToast(response.getError().getErrorMessage());
								// tempGroup is unchanged on failure, so the switch returns to its
								// earlier value.
								presenter.switchOnlyManagerCanClipMsg(tempGroup.isOnlyManagerCanClipMsg());
							}
							trackSettingChange("is_admin_clip", tempGroup.isOnlyManagerCanClipMsg());
						}
					}, new Consumer<Throwable>() {
						@Override
						public void accept(Throwable throwable) throws Exception {
							YZJLog.error("msgTop", "AdminSettingModel, setClipMsg: " + Log.getStackTraceString(throwable));
						}
					});
			disposables.add(observable);
		}
	}

	/**
	 * 仅管理员设置置顶
	 */
	public void toggleOnlyManagerPin() {
		if (group == null)
			return;
		if (TextUtils.isEmpty(group.groupId))
			return;
		final com.galvonex.request.SetGroupStatusRequest request = new com.galvonex.request.SetGroupStatusRequest(null);
		// Inverted from isOnlyManagerCanSetPin() and sent as the "pin" type.
		request.setParams(group.groupId, "pin", group.isOnlyManagerCanSetPin() ? 0 : 1);
		NetManager.getInstance().observe(request)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Response<com.galvonex.request.SetGroupStatusRequest.Response>>() {
					@Override
					public void accept(Response<com.galvonex.request.SetGroupStatusRequest.Response> response) throws Exception {
						if (response.isSuccess()) {
							group.status = response.getResult().status;
							XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext());
							helper.updateGroup(group);
						} else {
							presenter.showToast(response.getError().getErrorMessage());
							presenter.switchOnlyManagerCanPin(group.isOnlyManagerCanSetPin());
						}
						// Tracked after either branch with the flag the group then reports.
						trackSettingChange("is_admin_pin", group.isOnlyManagerCanSetPin());
					}
				});
	}

}
