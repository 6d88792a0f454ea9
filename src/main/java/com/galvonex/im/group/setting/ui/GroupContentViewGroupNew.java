/*
 * Builds the grid of chat-setting shortcuts for a group and turns taps on them into actions.
 * chatSettingList holds entries kept in ascending type order; initView binds it to a five-column
 * RecyclerView through ChatSettingAdapter, and updateItem adds or removes the optional entries
 * (types 0, 5, 6 and 7) while keeping that order. Taps go through itemClickListener, which mostly
 * forwards a selection index to the IGroupContentViewGroupListener, while refresh asks the
 * listener to load content and then re-evaluates the AI summary and schedule entries. initView
 * must run before setPinChecked, which reads recyclerView directly.
 */
package com.galvonex.im.group.setting.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.flutter.activity.FlutterScheduleOrTaskActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.im.chat.utils.ChatSwitchUtils;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.group.setting.adapter.ChatSettingAdapter;
import com.galvonex.im.group.setting.adapter.ChatSettingData;
import com.galvonex.im.group.setting.ui.inter.IGroupContentViewGroupListener;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.publicaccounts.PublicAccountsTrackHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupContentViewGroupNew implements View.OnClickListener{

    private RecyclerView recyclerView;
    private Activity activity;
    private IGroupContentViewGroupListener listener;
    /**
     * Starts as types 0, 1, 2, 4 and 5 in ascending order; updateItem relies on that ordering to
     * place inserted entries, and this list is what initView hands to ChatSettingAdapter.
     */
    List<ChatSettingData> chatSettingList = new ArrayList<>();

    public GroupContentViewGroupNew(Activity mActivity, IGroupContentViewGroupListener listener) {
        this.activity = mActivity;
        this.listener = listener;
        initItems();
    }

    @NonNull
    private void initItems() {
        chatSettingList.add(new ChatSettingData(0, "group_chat_content", R.drawable.chat_history, false));
        // The file entry carries the first-use preference as its red marker; tapping it clears
        // both the preference and the marker.
        chatSettingList.add(new ChatSettingData(1, "gf_file", R.drawable.group_setting_file_selector,
                AppPrefs.isFirstUseGroupFileMultiSelect()));
        chatSettingList.add(new ChatSettingData(2, "gf_image", R.drawable.group_setting_pic_selector,false));
        chatSettingList.add(new ChatSettingData(4, "forward_links", R.drawable.group_setting_link_selector,false));
        chatSettingList.add(new ChatSettingData(5, "longclick_menu_pin", R.drawable.chat_setting_pin, false));
    }

    private void notifyAdapterChanged() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private ChatSettingData findItemByType(int type) {
        for (int i = 0; i < chatSettingList.size(); i++) {
            ChatSettingData item = chatSettingList.get(i);
            if (item.getType() == type) {
                return item;
            }

        }
        return null;
    }

    /**
     * Only types 0, 5 and 6 can be built here; any other type returns null, which updateItem
     * ignores. Type 6 always gets a false marker whatever needUpdate says.
     */
    private ChatSettingData createItem(int type, boolean needUpdate) {
        if (type == 0) {
            return new ChatSettingData(0, "group_chat_content", R.drawable.chat_history, needUpdate);
        } else if (type == 5) {
            return new ChatSettingData(5, "longclick_menu_pin", R.drawable.chat_setting_pin, needUpdate);
        } else if (type == 6) {
            return new ChatSettingData(6, "im_chat_ai_summary_title", R.drawable.chat_setting_ai, false);
        }
        return null;
    }

    ChatSettingAdapter.ItemClickListener itemClickListener = new ChatSettingAdapter.ItemClickListener() {

        @Override
        public void onItemClick(@NonNull ChatSettingData data) {
            int type = data.getType();
            // Item types map to listener selection indices 0→0, 1→1, 2→2 and 4→3; types 5, 6 and 7
            // are handled here instead.
            switch (type) {
                case 0:
                    listener.onSelectionChanged(0);
                    TrackUtil.reportKeyValue("session_setting_func_open", "搜索");
                    TrackUtil.reportKeyValue("session_filter", "搜索");
                    TrackUtil.reportEventWithParams("group_search_click", null, null);
                    break;
                case 1:
                    AppPrefs.setFirstUseGroupFileMultiSelect(false);
                    data.setShowRedImg(false);
                    notifyAdapterChanged();
                    listener.onSelectionChanged(1);
                    TrackUtil.reportKeyValue("session_setting_func_open", "文件");
                    break;
                case 2:
                    listener.onSelectionChanged(2);
                    TrackUtil.reportKeyValue("session_setting_func_open", "图片");
                    break;
                case 4:
                    listener.onSelectionChanged(3);
                    break;
                case 5:
                    // Clearing the pin marker already notifies that one position; the full
                    // data-set refresh follows before the listener's onRefresh.
                    setPinChecked(false);
                    notifyAdapterChanged();
                    listener.onRefresh();
                    break;
                case 6:
                    ImUtils.jumpToAi(activity, listener.getGroup(), "", "nothing");
                    break;
                case 7:
                    Group group = listener.getGroup();
                    // Nothing happens, not even tracking, when the group or its participant list
                    // is null.
                    if (group != null && group.paticipant != null) {
                        YZJLog.error("GroupContentViewGroupNew", "paticipant.size():" + group.paticipant.size());
                        // Groups with 500 or more participants get a toast instead of the
                        // calendar; 499 participants plus the current user pass at most 500
                        // entries on.
                        if (group.paticipant.size() >= 500) {
                            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getTextByKey("im_group_member_calendar_view_limit"));
                        } else {
                            List<PersonDetail> paticipant = new ArrayList<>(group.paticipant);
                            // This inserts into a copy of the group's participant list. Putting the
                            // current user first means the jobNo dedupe keeps that entry over a
                            // member with the same jobNo.
                            paticipant.add(0, Me.get().getMe());
                            Set<String> namesSet = new HashSet<>();
                            List<PersonDetail> myList = new ArrayList<>();
                            for (PersonDetail item : paticipant) {
                                // 如果 Set 中不存在该字符串,则添加到Set和List中
                                if (namesSet.add(item.jobNo)) {
                                    myList.add(item);
                                }
                            }
                            FlutterScheduleOrTaskActivity.Companion.jumpFlutterBusyFreeTable(
                                    activity,
                                    myList,
                                    "chatSetting",
                                    "群成员日历"
                            );
                        }
                        // Tracking runs whether or not the size limit kept the calendar from
                        // opening.
                        SensorsManager.GroupSettings.trackGroupSettings(listener.getGroup(), 7);
                    }
                break;
            }
        }
    };

    /**
     * Returns early when the activity is finishing; otherwise sets the pin entry's red marker and
     * asks the adapter to redraw only that entry's position.
     */
    public void setPinChecked(boolean checked) {
        if (BaseFragmentActivity.isActivityFinishing(activity)) {
            return;
        }

        ChatSettingData data = findItemByType(5);
        if (data != null) {
            data.setShowRedImg(checked);
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyItemChanged(chatSettingList.indexOf(data));
        }
    }

    public void initView(View content) {
        recyclerView = content.findViewById(R.id.chat_setting_recycler_view);
        recyclerView.measure(0, 0);
        // Five entries per row; with the item animator cleared, change notifications redraw
        // entries without animation.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(null);
        ChatSettingAdapter adapter = new ChatSettingAdapter(activity, R.layout.fag_xtchat_setting_search_child_item, chatSettingList, itemClickListener);
        recyclerView.setAdapter(adapter);

        // The "more" row lives in the activity layout rather than in content; its clicks reach
        // onClick, which sends selection 4.
        ImageView ivGroupSearchMore = (ImageView) activity.findViewById(R.id.ivGroupSearchMore);
        activity.findViewById(R.id.rlGroupSearchMore).setOnClickListener(this);
        ivGroupSearchMore.setVisibility(View.VISIBLE);
    }


    /**
     * The listener's content load runs first, then the AI summary entry and the schedule entry are
     * re-evaluated against the current group.
     */
    public void refresh() {
        listener.onContentLoad();
        refreshAiSummary();
        refreshSchedule();
    }

    public void refreshAiSummary() {
        if (BaseFragmentActivity.isActivityFinishing(activity)) {
            return;
        }
        boolean openAi = ChatSwitchUtils.INSTANCE.isSwitchable(listener.getGroup(), PublicAccountsTrackHelper.toPublicAccountId(listener.getGroupId())) ;
        // The AI summary entry (type 6) is shown only when ChatSwitchUtils reports the group and
        // its public-account id as switchable, and removed otherwise.
        updateItem(openAi ? View.VISIBLE : View.GONE, createItem(6, false));
    }

    public void refreshSchedule() {
        if (BaseFragmentActivity.isActivityFinishing(activity)) {
            return;
        }
        // Requires listener.getGroup() to return a group, since groupType is read from it
        // directly.
        Group group = listener.getGroup();
        // Type 1 groups get the schedule entry and type 2 non-business groups get the
        // member-calendar entry, both as type 7; other groups leave the list untouched, so this
        // never removes a type 7 entry already present.
        if (group.groupType == 1) {
            updateItem(View.VISIBLE, new ChatSettingData(7,
                    "view_schedule", R.drawable.chat_setting_click_schedule, false));
        } else if (group.groupType == 2 && !group.isBusinessGroup()) {
            updateItem(View.VISIBLE, new ChatSettingData(7,
                    "im_chat_setting_group_member_calender_title", R.drawable.chat_setting_click_schedule, false));
        }
    }

    /**
     * An entry already present with the same type is never replaced, so a VISIBLE call for it
     * changes nothing; visibility values other than VISIBLE and GONE change nothing either, yet
     * the adapter refresh at the end runs on every call.
     */
    private void updateItem(int visibility, ChatSettingData data) {
        if (data == null) {
            return;
        }
        int itemType = data.getType();
        int addIndex = 0;
        int tempType = 0;
        ChatSettingData temp = null;
        for (int i = 0; i < chatSettingList.size(); i++) {
            ChatSettingData item = chatSettingList.get(i);
            // 找到要添加的位置之前的那个Item
            if (item.getType() <= itemType) {
                addIndex = i;
                tempType = item.getType();
            }
            if (item.getType() == itemType) {
                temp = item;
            }
        }

        // 添加Item
        if (visibility == View.VISIBLE && temp == null) {
            // A smaller neighbour means inserting after it (type 6 goes to index 5); when no entry
            // has a smaller or equal type, addIndex and tempType stay 0, so a type 0 entry goes to
            // the front.
            if (itemType > tempType) {
                chatSettingList.add(addIndex + 1, data);
            } else {
                chatSettingList.add(addIndex, data);
            }
        } else if (visibility ==View.GONE && temp != null) {
            // 删除Item
            chatSettingList.remove(temp);
        }
        notifyAdapterChanged();
    }

    /**
     * 聊天内容设置为 是否展示
     */
    public void updateChatContentItem(int visibility) {
        updateItem(visibility, createItem(0, false));
    }

    public void updatePinItem(int visibility) {
        if (BaseFragmentActivity.isActivityFinishing(activity)) {
            return;
        }
        updateItem(visibility, createItem(5, false));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlGroupSearchMore) {
            listener.onSelectionChanged(4);
        }
    }
}
