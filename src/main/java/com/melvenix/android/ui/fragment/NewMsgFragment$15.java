/*
 * Builds and shows the long-press menu for one row of the message list. The pressed position is
 * turned into a Group from the fragment's active adapter after subtracting the list's header
 * count. Which labels go into the action list depends on showType, the group's kind, its top,
 * unread, later-deal and chat box state, and team preferences. The labels go to a DialogCenter
 * together with a NewMsgFragment$15$2, which maps the picked label back to an action, so both
 * sides must build labels from the same localized keys. Returning false leaves the long press
 * unconsumed.
 */
package com.melvenix.android.ui.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.melvenix.android.dailog.DialogCenter;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.fold.GloabDialogHelp;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.im.ConcernRuleHelper;
import com.galvonex.im.group.InventGroupAttrs;
import com.galvonex.im.group.PersonLoader;
import com.galvonex.im.group.filter.GroupFilterConstant;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class NewMsgFragment$15 implements AdapterView.OnItemLongClickListener {
    /**
     * Fragment whose list view, adapter, showType and activity are read.
     */
    final NewMsgFragment fragment;

    NewMsgFragment$15(NewMsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        YZJLog.logOperation("消息-item长按");
        // No menu opens while the fragment's message fetcher is blocked, and the press is not
        // consumed.
        if (NewMsgFragment.MessageFetcher.isFetcherBlocked(NewMsgFragment.getMessageFetcher(this.fragment))) {
            return false;
        }
        // For example, with one header view, position 0 gives -1 and is rejected, while position 3
        // maps to adapter item 2. Positions at or past the adapter count are rejected too.
        if (position - this.fragment.groupListView.getHeaderViewsCount() < 0
                || position - this.fragment.groupListView.getHeaderViewsCount() >= NewMsgFragment.getActiveAdapterOf(this.fragment).getCount()) {
            return false;
        }
        Group tempGroup = (Group) NewMsgFragment.getActiveAdapterOf(this.fragment).getItem(position - this.fragment.groupListView.getHeaderViewsCount());
        final List<String> actions = new ArrayList<>();
        // A null item consumes the press without showing a menu.
        if (tempGroup == null) {
            return true;
        }
        // In showType 2 the only action is cancelling importance, through a confirm dialog whose
        // confirm button runs $15$1.
        if (2 == this.fragment.showType) {
            DialogFactory.createNormalDialog(this.fragment.mActivity, "",
                    FlutterMultiLangModel.getFormattedText("ext_cancel_setting_import_group", null),
                    FlutterMultiLangModel.getFormattedText("cancel", null), null,
                    FlutterMultiLangModel.getFormattedText("sure", null),
                    new NewMsgFragment$15$1(this, tempGroup), true, false);
            return true;
        }
        // The first row in showType 0 that is stuck first gets no menu, but the else branch still
        // consumes the press.
        if (position - this.fragment.groupListView.getHeaderViewsCount() != 0 ||  this.fragment.showType != 0 || !tempGroup.isStickFirst()) {
            final Group targetGroup;
            // Groups whose id is in the top-group id set get only mark-read, and no menu at all
            // when nothing is unread.
            if (NewMsgFragment.getTopGroupIds( this.fragment) == null || !NewMsgFragment.getTopGroupIds( this.fragment).contains(tempGroup.groupId)) {
                String txt;
                // Invent groups get only the top toggle, plus the push item if it applies.
                if (tempGroup.isInventGroup()) {
                    if (!tempGroup.isTop()) {
                        // groupType 2 uses the settop label and any other type settop_single; the
                        // item handler treats both the same way.
                        if (tempGroup.groupType == 2) {
                            txt = "grouplist_menu_settop";
                        } else {
                            txt = "grouplist_menu_settop_single";
                        }
                    } else {
                        txt = "grouplist_menu_canceltop";
                    }
                    actions.add(FlutterMultiLangModel.getFormattedText(txt, null));
                } else {
                    // Mark-read is listed first, and only when there are unread messages.
                    if (tempGroup.unreadCount > 0) {
                        actions.add(FlutterMultiLangModel.getFormattedText("grouplist_menu_read", null));
                    }
                    if (!tempGroup.isTop()) {
                        if (tempGroup.groupType == 2) {
                            txt = "grouplist_menu_settop";
                        } else {
                            txt = "grouplist_menu_settop_single";
                        }
                    } else {
                        txt = "grouplist_menu_canceltop";
                    }
                    actions.add(FlutterMultiLangModel.getFormattedText(txt, null));
                    actions.add(FlutterMultiLangModel.getFormattedText("grouplist_menu_set_filter", null));

                    // 标记晚些处理
                    try {
                        JSONObject paramsJsonObject = null;
                        // The later-deal item applies only to group types 1 to 4 with non-empty
                        // params. A laterDeal of 1 offers removing the mark; a missing or other
                        // value offers marking.
                        if (!TextUtils.isEmpty(tempGroup.params) && null != fragment.getActivity()
                                && !fragment.getActivity().getPackageName().equals("")) {
                            if (tempGroup.groupType == 2 || tempGroup.groupType == 1 || tempGroup.groupType == 3
                                    || tempGroup.groupType == 4) {
                                paramsJsonObject = new JSONObject(tempGroup.params);
                                if (paramsJsonObject.optInt("laterDeal") == 1) {
                                    actions.add(FlutterMultiLangModel.getFormattedText("todo_later_processed_text", null));
                                } else {
                                    actions.add(FlutterMultiLangModel.getFormattedText("grouplist_menu_mark_later", null));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // malformed params: no later-deal item
                    }

                    // 特别关注
                    if (TeamPrefs.isSpecialAttention() && tempGroup.groupType == 1 && !tempGroup.isExtGroup()) {
                        actions.add(FlutterMultiLangModel.getFormattedText(ConcernRuleHelper.isConcernedGroup
                                (tempGroup.groupId) ? "grouplist_menu_cancel_special_concern" : "grouplist_menu_set_special_concern", null));
                    }

                    // Exactly one of cancel-important or delete is added, chosen by the shell
                    // config rather than by the group.
                    actions.add(GroupFilterConstant.isImportant(TeamPrefs.getShellConfigTwo()) ? FlutterMultiLangModel
                            .getFormattedText("grouplist_menu_cancle_import", null)
                    : FlutterMultiLangModel.getFormattedText("grouplist_menu_delete_single", null));
                    // 移入会话盒
                    if (tempGroup.groupType == 2 || tempGroup.groupType == 1) {
                        if (tempGroup.isEnableChatBox()) {
                            actions.add(FlutterMultiLangModel.getFormattedText("grouplist_menu_move_out_of_chat_box", null));
                        } else {
                            actions.add(FlutterMultiLangModel.getFormattedText("grouplist_menu_move_to_chat_box", null));
                        }
                    }
                }
            } else if (tempGroup.unreadCount > 0) {
                actions.add(FlutterMultiLangModel.getFormattedText("grouplist_menu_read", null));
            } else {
                return false;
            }
            // The push toggle is appended after every branch that reaches here, including the
            // read-only top-group branch, when the cached person can reject messages.
            if (tempGroup.isPublicAccount() && !tempGroup.isRobotPublicGroup()) {
                PersonDetail person = PersonLoader.INSTANCE.getCachedPerson(tempGroup.groupId);
                if (person != null && person.canRejectMsg) {
                    actions.add(person.reject ? FlutterMultiLangModel.getFormattedText("grouplist_menu_public_enable_push", null)
                    : FlutterMultiLangModel.getFormattedText("grouplist_menu_public_turn_off_push", null));
                }
            }
            targetGroup = tempGroup;
            String title = targetGroup.groupName;
            // Invent groups take their title from InventGroupAttrs by groupId instead of
            // groupName.
            if (targetGroup.isInventGroup()) {
                title = InventGroupAttrs.findByKey(targetGroup.groupId).getTitle();
            }
            DialogCenter dlgCenter = new DialogCenter(this.fragment.mActivity);
            // Dismissing the menu hides every dialog tracked by GloabDialogHelp, where the menu is
            // registered on the next line.
            dlgCenter.setOnDismissListener(e->onDialogDismiss(e));
            GloabDialogHelp.getInstance().setDialogCenter(dlgCenter);
            // The same actions instance goes to the dialog and to the handler, so a picked index
            // resolves to the label that was shown.
            dlgCenter.initItems(title, actions, new NewMsgFragment$15$2(this, actions, targetGroup));
        } else {
            return true;
        }
        return true;
    }

    private static void onDialogDismiss(DialogInterface dialog) {
        GloabDialogHelp.getInstance().hideAllDialog();
    }
}
