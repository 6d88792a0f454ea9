/*
 * Runs the picked long-press action on one chat group. It first reports the action, the list area
 * and the session type to analytics, then runs the branch whose localized label matches. Most
 * branches send a NetManager request and apply the reply in one of the private on...Response
 * helpers, which write the changed Group back through an XTMessageDataHelper. The top and delete
 * branches change local state first and send the request afterwards, with callbacks that ignore
 * the reply. Special concern runs in two stages: a database task looks up participants, then an
 * HTTP task updates the rule while a loading dialog is shown.
 */
package com.melvenix.android.ui.fragment;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.DialogCenter;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.message.DelGroupRequest;
import com.dornemex.eas.eclite.message.DelGroupResponse;
import com.dornemex.eas.eclite.message.ToggleGroupTopRequest;
import com.dornemex.eas.eclite.message.ToggleGroupTopResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.concurrent.RxTask;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.im.ConcernRuleHelper;
import com.galvonex.im.group.PersonLoader;
import com.galvonex.imsdk.request.CreateGroupLaterDealRequest;
import com.galvonex.imsdk.request.DelGroupLaterDealRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.publicaccounts.requests.PublicAccountPushEnableRequest;
import com.galvonex.request.SetGroupStatusRequest;
import com.galvonex.robot.helper.RobotSensorsUtils;
import com.galvonex.ui.activity.DebugShowLongTextActivity;
import com.galvonex.ui.activity.GroupClassifySetActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles the item picked from the long-press menu. Actions are matched by localized text, so each
 * key here must match the key used when the menu was built. actions is the list the dialog
 * shows, so index i maps straight to its label.
 */
class NewMsgFragment$15$2 implements DialogCenter.DialogBottomItemListener {
        final NewMsgFragment$15 longClickListener;
        /**
         * Raw list of String labels; the picked entry is cast back to String.
         */
        final List actions;
        /**
         * The long-pressed group; every branch acts on this one group.
         */
        final Group targetGroup;

        NewMsgFragment$15$2(NewMsgFragment$15 longClickListener, List actions, Group targetGroup) {
            this.longClickListener = longClickListener;
            this.actions = actions;
            this.targetGroup = targetGroup;
        }

        /**
         * Reply to clearing the "favorite" status: on success with a body, the server's status is
         * copied into the group and saved; any other outcome toasts the server's error message,
         * but only while the activity exists and is not finishing.
         */
        private void onSetStatusResponse(Group group, Response<SetGroupStatusRequest.Response> response) throws Exception {
            if (response.isSuccess() && response.getResult() != null) {
                group.status = response.getResult().status;
                XTMessageDataHelper xTMessageDataHelper = new XTMessageDataHelper(MelvenixApplication
                        .getContext());
                xTMessageDataHelper.updateGroup(group);
            } else if (this.longClickListener.fragment.getActivity() != null && !this.longClickListener.fragment.getActivity().isFinishing()) {
                ToastUtils.showShortToastText(this.longClickListener.fragment.getActivity(), response.getError()
                        .getErrorMessage());
            }
        }

        /**
         * Changes the concern rule for the first participant only; the caller passes a non-empty
         * list. Both calls report to a $15$2$3 listener, which dismisses the loading dialog.
         */
        private void updateConcernRule(boolean isConcernedGroup, List<ComUserIds> paticipantIds) throws Exception {
            NewMsgFragment$15$2$3 listener = new NewMsgFragment$15$2$3(this);
            if (isConcernedGroup) {
                ConcernRuleHelper.addConcernPerson(paticipantIds.get(0).getPersonId(), listener);
            } else {
                ConcernRuleHelper.removeConcernPerson(paticipantIds.get(0).getPersonId(), listener);
            }
        }

        /**
         * Runs on the database task. With no participant ids there is nothing to change, so the
         * loading dialog is dismissed on the UI thread, skipped if the activity is finishing.
         * Otherwise the network call moves to a separate HTTP task.
         */
        private void applySpecialConcern(Group group, boolean isConcernedGroup) throws Exception {
            List<ComUserIds> paticipantIds = XTMessageDataHelper.getGroupParticipantIds(group.groupId);
            if (paticipantIds == null || paticipantIds.size() <= 0) {
                if (!this.longClickListener.fragment.isActivityFinish()) {
                    this.longClickListener.fragment.getActivity().runOnUiThread(new NewMsgFragment$15$2$4(this));
                }
            } else {
                RxTask.ofHttp().fromAction(() -> this.updateConcernRule(isConcernedGroup, paticipantIds))
                        .subscribe();
            }
        }

        /**
         * On success sets laterDeal to 1 in the group's params JSON and saves the group. For
         * example, params {"x":2} become {"x":2,"laterDeal":1}. Empty params are left as they are,
         * and nothing is saved. Any failure shows the no-network text, whatever the real error
         * was.
         */
        private void onMarkLaterResponse(Group group, Response<?> response) throws Exception {
            if (response.isSuccess() && response.getResult() != null) {
                if (!TextUtils.isEmpty(group.params)) {
                    JSONObject paramsJsonObject = new JSONObject(group.params);
                    paramsJsonObject.put("laterDeal", 1);
                    group.params = paramsJsonObject.toString();
                    XTMessageDataHelper xTMessageDataHelper = new XTMessageDataHelper(MelvenixApplication
                            .getContext());
                    xTMessageDataHelper.updateGroup(group);
                }
            } else if (this.longClickListener.fragment.getActivity() != null && !this.longClickListener.fragment.getActivity().isFinishing()) {
                ToastUtils.showShortToastText(this.longClickListener.fragment.getActivity(), FlutterMultiLangModel
                        .getFormattedText("request_no_network", null));
            }
        }

        /**
         * Counterpart of onMarkLaterResponse that writes laterDeal 0. The menu builder reads this
         * flag to choose between offering the mark and removing it next time.
         */
        private void onUnmarkLaterResponse(Group group, Response<?> response) throws Exception {
            if (response.isSuccess() && response.getResult() != null) {
                if (!TextUtils.isEmpty(group.params)) {
                    JSONObject paramsJsonObject = new JSONObject(group.params);
                    paramsJsonObject.put("laterDeal", 0);
                    group.params = paramsJsonObject.toString();
                    XTMessageDataHelper xTMessageDataHelper = new XTMessageDataHelper(MelvenixApplication
                            .getContext());
                    xTMessageDataHelper.updateGroup(group);
                }
            } else if (this.longClickListener.fragment.getActivity() != null && !this.longClickListener.fragment.getActivity().isFinishing()) {
                ToastUtils.showShortToastText(this.longClickListener.fragment.getActivity(), FlutterMultiLangModel
                        .getFormattedText("request_no_network", null));
            }
        }

        /**
         * Applies the returned chat box status only while the activity is alive and the call
         * succeeded; failures give no feedback. The change is saved through the fragment's own
         * message data helper.
         */
        private void onChatBoxResponse(Group group, Response<SetGroupStatusRequest.Response> response) throws Exception {
            if (!(this.longClickListener.fragment.getActivity() == null
                    || this.longClickListener.fragment.getActivity().isFinishing()
                    || !response.isSuccess())) {
                if (group != null && response.getResult() != null) {
                    group.status = response.getResult().status;
                    NewMsgFragment.getMessageDataHelper(this.longClickListener.fragment).updateGroup(group);
                }
            }
        }

        /**
         * On success flips the cached person's reject flag, so the next menu offers the opposite
         * push item. Nothing changes if the person is not cached.
         */
        private static void onPushEnableResponse(Group group, Response<?> response) throws Exception {
            if (response.isSuccess()) {
                PersonDetail person = PersonLoader.INSTANCE.getCachedPerson(group.groupId);
                if (person != null) {
                    person.reject = !person.reject;
                }
            }
        }

        @Override
        public void onItemSelected(int i) {
            String action = (String) this.actions.get(i);
            Map<String, String> map = new HashMap<String, String>();
            // Analytics logs a fixed label when the action equals the resource delete string; any
            // other action is logged by its visible label.
            String actionStr = this.longClickListener.fragment.getString(R.string.grouplist_menu_delete).equals(action) ? "移除" : action;
            map.put("sessionaction_type", actionStr);
            String area = "会话列表";
            // showType picks the area label: 1, 10 and 11 each have their own, and any other value
            // keeps the default.
            switch (this.longClickListener.fragment.showType) {
                case 1:
                    area = "订阅消息";
                    break;
                case 10:
                    area = "会话盒子";
                    break;
                case 11:
                    area = "应用消息";
                    break;
                default:
                    area = "会话列表";
            }
            // The first matching session type wins; a group that matches none is tracked without a
            // session_type key.
            if (this.targetGroup.isSingleChat()) {
                map.put("session_type", "单聊");
            } else if (!TextUtils.isEmpty(this.targetGroup.groupId)
                    && this.targetGroup.groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                map.put("session_type", "文件传输助手");
            } else if (this.targetGroup.isPublicAccount() && !this.targetGroup.isRobotPublicGroup()) {
                map.put("session_type", "订阅号");
            } else if (this.targetGroup.isMultiChat()) {
                map.put("session_type", "群聊");
            }
            map.put("session_action_area", area);
            map.put("session_id", this.targetGroup.groupId);
            SensorsManager.track2("sessionShortcuts", map);
            // All three top labels share this branch; the group's current state decides the
            // direction.
            if (action.equals(FlutterMultiLangModel.getFormattedText("grouplist_menu_settop", null))
                    || action.equals(FlutterMultiLangModel.getFormattedText("grouplist_menu_settop_single", null))
                    || action.equals(FlutterMultiLangModel.getFormattedText("grouplist_menu_canceltop", null))) {
                RobotSensorsUtils.INSTANCE.reportSetting(this.targetGroup, this.targetGroup.isTop() ? "取消置顶" : "置顶");
                // The status is read before setTop() is called. A group not on top sends 1, and
                // one on top sends 0. The local change is saved before any reply arrives.
                int status = !this.targetGroup.isTop() ? 1 : 0;
                TrackUtil.logReport(this.targetGroup.isTop() ? "session_top_cancel" : "session_top_set");
                ToggleGroupTopRequest toggleGroupTopRequest = new ToggleGroupTopRequest();
                toggleGroupTopRequest.setGroupId(this.targetGroup.groupId);
                toggleGroupTopRequest.setStatus(status);
                this.targetGroup.setTop();
                NewMsgFragment.getMessageDataHelper(this.longClickListener.fragment).updateGroup(this.targetGroup);
                // Invent groups change only locally; no request is sent for them.
                if (!this.targetGroup.isInventGroup()) {
                    NetInterface.executeAsync(toggleGroupTopRequest, new ToggleGroupTopResponse(), new NewMsgFragment$15$2$1(this));
                }
            } else if (action.equals(FlutterMultiLangModel.getFormattedText("grouplist_menu_delete", null))
                    || action.equals(FlutterMultiLangModel.getFormattedText("grouplist_menu_delete_single", null))) {
                TrackUtil.logReport("session_del");
                if (this.targetGroup != null) {
                    // Whether a chat pane is open is checked before the group is marked deleted.
                    boolean refresh = FoldJumpUtils.getChatFragment(this.longClickListener.fragment.getContext()) != null;
                    NewMsgFragment.getMessageDataHelper(this.longClickListener.fragment).markGroupDeleted(this.targetGroup);
                    // Ext groups are also marked deleted through a second helper opened with
                    // argument 4.
                    if (this.targetGroup.isExtGroup()) {
                        new XTMessageDataHelper(this.longClickListener.fragment.mActivity, 4, null)
                                .markGroupDeleted(this.targetGroup);
                    }
                    // Clears the last-use time of the first participant, and only when the
                    // participant list is non-empty.
                    if (this.targetGroup.paticipant != null && this.targetGroup.paticipant.size() > 0) {
                        XTPersonDataHelper.getInstance().clearLastUseTime(this.targetGroup.paticipant.get(0).id);
                    }
                    // Recent contacts are sent after the local deletion and before the server
                    // request.
                    NewMsgFragment.sendRecentContactsFor(this.longClickListener.fragment);
                    DelGroupRequest req = new DelGroupRequest();
                    req.setGroupId(this.targetGroup.groupId);
                    NetInterface.executeAsync(req, new DelGroupResponse(), new NewMsgFragment$15$2$2(this));
                    // Deletion ends here unless the app runs on a fold screen, the host is
                    // FoldHomeMainActivity, and a chat pane was open before the deletion.
                    if (!FoldJumpUtils.isFoldScreen() || !(this.longClickListener.fragment.mActivity instanceof FoldHomeMainActivity) || !refresh) {
                        return;
                    }
                    // If the deleted group is the one open in the pane, the pane opens the
                    // adapter's first item instead. Nothing opens if either group is null.
                    Group topGroup = (Group) NewMsgFragment.getActiveAdapterOf(this.longClickListener.fragment).getItem(0);
                    if (NewMsgFragment.getCurrentGroup(this.longClickListener.fragment) != null && topGroup != null && NewMsgFragment.getCurrentGroup(this.longClickListener.fragment).groupId.equals(this.targetGroup.groupId)) {
                        NewMsgFragment.openGroupFor(this.longClickListener.fragment, topGroup);
                    }
                }
            } else if (action.equals(FlutterMultiLangModel.getFormattedText("grouplist_menu_read", null))) {
                NewMsgFragment.markGroupReadFor(this.longClickListener.fragment, this.targetGroup);
            } else if (action.equals(FlutterMultiLangModel.getFormattedText("grouplist_menu_cancle_import", null))) {
                // Clears the "favorite" status by sending the value 0.
                SetGroupStatusRequest setGroupIMImportantRequest = new SetGroupStatusRequest(null);
                setGroupIMImportantRequest.setParams(this.targetGroup.groupId, "favorite", 0);
                NetManager.getInstance().executeAsync(setGroupIMImportantRequest)
                        .setOnNext((response) -> onSetStatusResponse(this.targetGroup, response))
                        .setCompositeDisposable(this.longClickListener.fragment.mCompositeDisposable)
                        .subscribe();
            } else if (action.equals(FlutterMultiLangModel.getFormattedText("grouplist_menu_set_filter", null))) {
                // Opens the classify screen for a result with request code 0x72 (114), which
                // whatever handles that result must match.
                GroupClassifySetActivity.startForResult(this.longClickListener.fragment.getActivity(), this.targetGroup.classifyId,
                        this.targetGroup.groupId, 0x72);
            } else if (action.equals("源码")) {
                Fragment fragment = this.longClickListener.fragment;
                fragment.startActivity(DebugShowLongTextActivity.getStartIntent(fragment.getActivity(),
                        this.targetGroup.toString2()));
            } else if (action.equals(FlutterMultiLangModel.getFormattedText("grouplist_menu_set_special_concern", null))
                    || action.equals(FlutterMultiLangModel.getFormattedText("grouplist_menu_cancel_special_concern", null))) {
                // One branch handles both set and cancel; the picked label decides the direction.
                boolean isConcernedGroup = action.equals(FlutterMultiLangModel.getFormattedText("grouplist_menu_set_special_concern", null));
                // The loading dialog appears only if the work takes longer than 400 ms. It is
                // dismissed by $15$2$3 after the rule call, or by $15$2$4 when there are no
                // participants.
                LoadingDialog.getInstance().showLoadingDelayed(this.longClickListener.fragment.getActivity(), "", true, true, 400L);
                RxTask.ofDb().fromAction(() ->  applySpecialConcern(this.targetGroup, isConcernedGroup))
                        .setCompositeDisposable(this.longClickListener.fragment.mCompositeDisposable)
                        .subscribe();
            } else if (action.equals(FlutterMultiLangModel.getFormattedText("grouplist_menu_mark_later", null))) {
                // Marks the group for later handling; onMarkLaterResponse stores the flag.
                CreateGroupLaterDealRequest createGroupLaterDealRequest = new CreateGroupLaterDealRequest(null);
                createGroupLaterDealRequest.setGroupId(this.targetGroup.groupId);
                NetManager.getInstance().executeAsync(createGroupLaterDealRequest)
                        .setOnNext((response) -> onMarkLaterResponse(this.targetGroup, response))
                        .setCompositeDisposable(this.longClickListener.fragment.mCompositeDisposable)
                        .subscribe();
            } else if (action.equals(FlutterMultiLangModel.getFormattedText("todo_later_processed_text", null))) {
                // This label is shown for a group already marked for later, so picking it removes
                // the mark.
                DelGroupLaterDealRequest delGroupLaterDealRequest = new DelGroupLaterDealRequest(null);
                delGroupLaterDealRequest.setGroupId(this.targetGroup.groupId);
                NetManager.getInstance().executeAsync(delGroupLaterDealRequest)
                        .setOnNext((response) -> onUnmarkLaterResponse(this.targetGroup, response))
                        .setCompositeDisposable(this.longClickListener.fragment.mCompositeDisposable)
                        .subscribe();
            } else if (action.equals(FlutterMultiLangModel.getFormattedText("grouplist_menu_move_to_chat_box", null))
                    || action.equals(FlutterMultiLangModel.getFormattedText("grouplist_menu_move_out_of_chat_box", null))) {
                // Toggles the current state: an enabled chat box sends 0 to move the group out,
                // and a disabled one sends 1.
                boolean isEnableChatBox = this.targetGroup.isEnableChatBox();
                SetGroupStatusRequest setGroupStatusRequest = new SetGroupStatusRequest(null);
                setGroupStatusRequest.setTimeMaster(Request.TimeMaster.LONG);
                setGroupStatusRequest.setParams(this.targetGroup.groupId, "chatbox", !isEnableChatBox ? 1 : 0);
                NetManager.getInstance().executeAsync(setGroupStatusRequest)
                        .setOnNext((response) -> onChatBoxResponse(this.targetGroup, response))
                        .setCompositeDisposable(this.longClickListener.fragment.mCompositeDisposable)
                        .subscribe();
            } else if ((action.equals(FlutterMultiLangModel.getFormattedText("grouplist_menu_public_turn_off_push", null))
                    || action.equals(FlutterMultiLangModel.getFormattedText("grouplist_menu_public_enable_push", null)))
                    && this.targetGroup.isPublicAccount()
                    && !this.targetGroup.isRobotPublicGroup()) {
                // Without a cached person no request is sent.
                PersonDetail person = PersonLoader.INSTANCE.getCachedPerson(this.targetGroup.groupId);
                if (person != null) {
                    PublicAccountPushEnableRequest request = new PublicAccountPushEnableRequest();
                    // A person with reject set sends "del", any other sends "add". The cached flag
                    // changes only after a successful reply.
                    request.action = person.reject ? "del" : "add";
                    request.pid = person.id;
                    request.groupId = this.targetGroup.groupId;
                    NetManager.getInstance().executeAsync(request)
                            .setOnNext((response) -> onPushEnableResponse(this.targetGroup, response))
                            .setCompositeDisposable(this.longClickListener.fragment.mCompositeDisposable)
                            .subscribe();
                }
            }
        }
    }
