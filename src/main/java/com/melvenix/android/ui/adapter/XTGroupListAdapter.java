/*
 * Backs a conversation ListView whose top groups (isTop) can be collapsed behind a single fold
 * row. buildVisibleGroups turns the full group list into visibleGroups: it drops top groups that
 * are folded away and inserts at most one synthetic Group with groupType -2 as the fold row.
 * getItemViewType maps that row to type 0 and every other row to type 1. Type 1 rows are bound by
 * XTGroupCursorAdapterHelper, which also holds the selected id and the status flag forwarded from
 * this adapter. toggleFold flips foldState, rebuilds from the stored full list, saves the state,
 * rebinds foldHolder and refreshes the list.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.adapter.inter.IGroupAdapter;
import com.melvenix.android.util.topFold.TopMsgFoldUtils;
import com.melvenix.client.databinding.FagXtmessageFoldItemBinding;
import com.melvenix.client.databinding.V8GroupItemBinding;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.List;

public class XTGroupListAdapter extends BaseAdapter implements IGroupAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private XTGroupCursorAdapterHelper helper;
    private List<Group> groups = new ArrayList<>();//群组中所有的消息队列
    private List<Group> visibleGroups = new ArrayList<>();//群组中可见的消息队列
    /**
     * Shared fold state: the folded flag, the total top count, the fold row index, the limit, and
     * how many top rows stayed visible. It is read by MsgFoldHolder.bind.
     */
    public MsgFoldBean foldState = new MsgFoldBean();
    /**
     * Assigned from outside; toggleFold calls it directly, so it has to be set before any toggle.
     */
    public MsgFoldHolder foldHolder;


    public XTGroupListAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.helper = new XTGroupCursorAdapterHelper(this.activity);
    }

    @Override
    public void setSelectedGroupId(String groupId) {
        this.helper.onGroupNameChanged(groupId);
    }

    @Override
    public void setShowStatus(boolean show) {
        this.helper.onCheckedChanged(show);
    }

    // 设置折叠区域的最大数量
    public void setFoldLimit(int count) {
        // Takes effect the next time buildVisibleGroups runs.
        this.foldState.foldLimit = count;
    }

    /**
     * Walks the groups in order, expecting top groups first. fixTopCount counts the top groups
     * seen and shownTopCount counts those kept. When folded, a top group is dropped only if it is
     * not the focused group, is not the hard-coded group id with fileAssistantUnread "1", and has
     * unreadCount 0. At the first non-top group, the fold row is inserted if top groups exist and
     * either their count exceeds foldLimit or the list is folded. Example: 5 top groups, limit 3,
     * folded, 2 of them unread gives topCount 5, shownTopCount 2, and the fold row at index 2.
     */
    public void buildVisibleGroups(List<Group> groups) {
        int fixTopCount = 0;
        int shownTopCount = 0;
        // The extra capacity leaves room for the synthetic fold row.
        List<Group> toFoldGroups = new ArrayList<>(groups == null ? 0 : groups.size() + 10);
        if (groups != null && !groups.isEmpty()) {
            boolean topMsg = true;
            // Keeps the full list so toggleFold can rebuild from it. A null or empty input leaves
            // the previous list stored, while visibleGroups becomes empty.
            this.groups = groups;
            for (Group group : groups) {
                if (group.isTop()) {
                    fixTopCount += 1;
                }

                if (topMsg) {
                    if (group.isTop()) {
                        if (foldState.folded) {
                            if (helper != null && helper.getFocusGroupId() != null
                                    && helper.getFocusGroupId().equals(group.groupId)) {
                                YZJLog.error("im-test", "do not remove，焦点group");
                            } else if (group.groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")
                                    && "1".equals(group.fileAssistantUnread)) {
                                YZJLog.error("im-test", "文件传输组手 有未读");
                            } else if (group.unreadCount == 0) {
                                YZJLog.error("im-test", "remove group = " + group.groupName);
                                continue;
                            }
                        }
                        shownTopCount += 1;
                    } else {
                        if (topMsg) {
                            topMsg = false;
                            if (fixTopCount != 0 && (fixTopCount > foldState.foldLimit
                                    || foldState.folded)) {
                                foldState.topCount = fixTopCount;
                                foldState.foldIndex = shownTopCount;
                                foldState.shownTopCount = shownTopCount;
                                // Placeholder row; groupType -2 is the value getItemViewType
                                // checks to choose the fold layout.
                                Group foldTempBean = new Group();
                                foldTempBean.groupType = -2;
                                foldTempBean.params = "这里用来记录会话的状态，首次需要从sp里面获取";
                                toFoldGroups.add(foldTempBean);
                            } else {
                                // -1 records that no fold row was added in this pass; topCount and
                                // shownTopCount keep their earlier values.
                                foldState.foldIndex = -1;
                            }
                        }
                    }
                }

                toFoldGroups.add(group);
            }
            visibleGroups = toFoldGroups;
        } else {
            visibleGroups = toFoldGroups;
        }
    }

    private void onFoldClick(View view) {
        toggleFold();
    }

    public void toggleFold() {
        foldState.folded = !foldState.folded;
        TopMsgFoldUtils.setVisibilityIfChanged(foldHolder.root, View.GONE);
        // Rebuilds from the stored full list, so the top groups affected by the new fold state
        // appear or disappear.
        buildVisibleGroups(this.groups);
        // 保存折叠状态
        TopMsgFoldUtils.saveFoldState(foldState.folded);
        // Reports the action that was just taken: folding when now folded, expanding otherwise.
        if (foldState.folded) {
            SensorsManager.SessionAreaAction.trackSessionAreaAction("会话列表", "折叠置顶会话");
        } else {
            SensorsManager.SessionAreaAction.trackSessionAreaAction("会话列表", "展开置顶会话");
        }
        // Updates the fold row's title and icons for the new state, alongside the refresh that
        // notifyDataSetChanged triggers.
        foldHolder.bind(foldState);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return visibleGroups.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position does not throw: it returns the first visible group, or a new
        // empty Group when the list is empty.
        try {
            return visibleGroups.get(position);
        } catch (Exception exception) {
        }
        if (visibleGroups.size() > 0)
            return visibleGroups.get(0);
        return new Group();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Uses the same fallback as getItem: an invalid position takes the type of the first
        // visible item, or 1 when the list is empty.
        try {
            return visibleGroups.get(position).groupType == -2 ? 0 : 1;
        } catch (Exception exception) {

        }
        return visibleGroups.size() > 0 &&
                visibleGroups.get(0).groupType == -2
                ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XTGroupCursorAdapter.GroupHolder holder = null;
        MsgFoldHolder foldItemHolder = null;
        View view = null;

        // Type 0 inflates or reuses the fold layout tagged with a MsgFoldHolder; type 1 uses the
        // group item layout tagged with a GroupHolder. The ListView hands back only a convertView
        // of the matching type, which is why the tag casts hold.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                if (convertView == null) {
                    FagXtmessageFoldItemBinding binding = FagXtmessageFoldItemBinding.inflate(inflater, parent, false);
                    foldItemHolder = new MsgFoldHolder(binding);
                    view = binding.getRoot();
                    view.setTag(foldItemHolder);
                } else {
                    view = convertView;
                    foldItemHolder = (MsgFoldHolder) view.getTag();
                }

                foldItemHolder.bind(foldState);
                // Each bind reassigns the click listener, so tapping the fold row toggles folding
                // on this adapter.
                view.setOnClickListener(this::onFoldClick);
                break;
            case 1:
                if (convertView == null) {
                    V8GroupItemBinding binding = V8GroupItemBinding.inflate(inflater, parent, false);
                    view = binding.getRoot();
                    holder = new XTGroupCursorAdapter.GroupHolder(binding);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (XTGroupCursorAdapter.GroupHolder) view.getTag();
                }

                // Forces the row visible on every bind, whatever state the recycled view was in.
                view.setVisibility(View.VISIBLE);
                // Passes getCount() so the helper can hide the divider on the last visible row.
                helper.bindView(holder, activity, visibleGroups.get(position),
                        position, getCount());
                break;
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 and 1.
        return 2;
    }

    public static class MsgFoldBean {
        public Boolean folded;
        public int topCount;
        public int foldIndex = -1;
        /**
         * The default of -1 means any nonzero top count exceeds it, so without a set limit the
         * fold row appears whenever top groups are followed by a non-top group.
         */
        public int foldLimit = -1;
        public int shownTopCount = 0;
    }

    public static class MsgFoldHolder {
        public View root;
        private final TextView titleView;
        private final ImageView iconView;
        private final ImageView arrowView;

        public MsgFoldHolder(FagXtmessageFoldItemBinding binding) {
            root = binding.getRoot();
            titleView = binding.tvFoldTitle;
            iconView = binding.ivFold;
            arrowView = binding.ivFoldArrow;
        }

        /**
         * When folded, the title shows how many top groups are hidden (topCount minus
         * shownTopCount, for example 5 - 2 gives 3) in the localized format text. When unfolded,
         * it shows the hide text. Icons are resolved through SkinManager for the current skin.
         */
        public void bind(MsgFoldBean bean) {
            if (bean.folded) {
                titleView.setText(String.format(FlutterMultiLangModel.getText("msg_top_fold_chats_stickied", null),
                        String.valueOf(bean.topCount - bean.shownTopCount)));
                SkinManager skinManager = SkinManager.INSTANCE;
                iconView.setImageResource(skinManager.resolveResourceId(R.drawable.msg_unfold));
                arrowView.setImageResource(skinManager.resolveResourceId(R.drawable.msg_unfold_arrow));
            } else {
                titleView.setText(FlutterMultiLangModel.getText("msg_top_fold_hide_stickied_chats", null));
                SkinManager skinManager = SkinManager.INSTANCE;
                iconView.setImageResource(skinManager.resolveResourceId(R.drawable.msg_fold));
                arrowView.setImageResource(skinManager.resolveResourceId(R.drawable.msg_fold_arrow));
            }
        }
    }

}
