/*
 * Shows the robots attached to one group in a RecyclerView. Robots and their creators' names are
 * read from the database on a background executor, and the adapter is then rebuilt on the main
 * thread. onCreate resolves the group from the cache and finishes if it is missing. The manager
 * flag taken from that group decides the section headers, the title bar button, and whether a row
 * opens the settings or the info screen. A cache change listener is registered in onCreate and
 * removed in onDestroy; it reloads the list, and the page closes itself once a load yields no
 * visible rows.
 */
package com.galvonex.im.groupbot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.robot.other.RobotInfoActivity;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.setting.RobotSettingActivity;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.StatusBarMan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 群机器人列表
 */
public class GroupRobotListActivity extends SwipeBackActivity {

    /**
     * Read from the "groupId" intent extra in onCreate; used to query robots, to filter cache
     * change events and as an argument to every screen opened from here.
     */
    private String groupId;
    private Group group;
    /**
     * Set once in onCreate from group.isGroupManagerIsMe(); controls row layout, click behaviour
     * and the title bar's right button.
     */
    private boolean groupManager;
    private GroupRobotListActivity.RViewAdapter adapter;

    /**
     * Holds three row kinds in one Object list: RobotCtoModel rows (type 1), the strings "enable"
     * and "disable" as section titles (type 2) and "gap" as a spacer (type 3).
     */
    private class RViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Object> items;
        /**
         * Positions of the last robot row in each section; onBindViewHolder hides the bottom
         * divider on exactly these rows.
         */
        Set<Integer> sectionEndPositions;
        /**
         * Creator id to display name. setData only adds entries and never clears them, so names
         * from earlier loads remain available.
         */
        Map<String, String> userNames;

        RViewAdapter() {
            super();
            userNames = new HashMap<>();
        }

        /**
         * Rebuilds items and section ends from a fresh robot list; null entries are skipped. It is
         * called on the main thread, and the UI is notified afterwards.
         */
        void setData(List<RobotCtoModel> list, List<PersonDetail> creatorUsers) {
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
            if (sectionEndPositions == null) {
                sectionEndPositions = new HashSet<>();
            } else {
                sectionEndPositions.clear();
            }
            List<RobotCtoModel> enabledRobots = new ArrayList<>();
            List<RobotCtoModel> disabledRobots = new ArrayList<>();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    RobotCtoModel it = list.get(i);
                    if (it == null) {
                        continue;
                    }
                    if (it.isEnable()) {
                        enabledRobots.add(it);
                    } else {
                        disabledRobots.add(it);
                    }
                }
            }
            // Example for a manager with two enabled robots and one disabled robot: items become
            // ["enable", e1, e2, "gap", "disable", d1], and sectionEndPositions is {2, 5}.
            if (isGroupManager(GroupRobotListActivity.this)) {
                if (enabledRobots.size() > 0) {
                    items.add("enable");
                    items.addAll(enabledRobots);
                    sectionEndPositions.add(items.size()-1);
                    if (disabledRobots.size() > 0) {
                        items.add("gap");
                        items.add("disable");
                        items.addAll(disabledRobots);
                        sectionEndPositions.add(items.size()-1);
                    }
                } else {
                    // 没有启用机器人时，只显示停用机器人列表
                    if (disabledRobots.size() > 0) {
                        items.add("disable");
                        items.addAll(disabledRobots);
                        sectionEndPositions.add(items.size()-1);
                    }
                }
            } else {
                // Non-managers see only enabled robots, without titles. If none are enabled, items
                // stays empty and loadRobots then finishes the activity.
                if (enabledRobots.size() > 0) {
                    items.addAll(enabledRobots);
                    sectionEndPositions.add(items.size()-1);
                }
            }

            // Null persons are skipped. A repeated id overwrites the earlier entry with the later
            // name.
            if (creatorUsers != null) {
                for (int i = 0; i < creatorUsers.size(); i++) {
                    if (creatorUsers.get(i) != null) {
                        userNames.put(creatorUsers.get(i).id, creatorUsers.get(i).name);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Any string other than the three markers, or any other object, yields -1, which
            // onCreateViewHolder renders as a gap row.
            final Object item = items.get(position);
            if (item instanceof RobotCtoModel) {
                return 1;
            } else if (item instanceof String) {
                switch ((String) item) {
                    case "enable":
                    case "disable":
                        return 2;
                    case "gap":
                        return 3;
                    default:
                        return -1;
                }
            } else {
                return -1;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case 1:
                    return new RobotViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.group_robot_list_item, parent, false));
                case 2:
                    return new SectionTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.group_robot_list_item_type_section_title, parent, false));
                case 3:
                default:
                    return new GapViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.group_robot_list_item_type_gap, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Gap rows carry no data, so only types 1 and 2 need binding.
            switch (getItemViewType(position)) {
                case 1:
                    RobotCtoModel model = (RobotCtoModel) items.get(position);
                    RobotViewHolder vh2 = (RobotViewHolder) holder;
                    ImageLoaderUtils.loadPeopleAvatar(vh2.headView.getContext(), RobotCtoModel.formatRealImgUrl(model.robotImg), vh2.headView);
                    vh2.nameView.setText(model.getRobotNameWithEnv());
                    // A creator with no known name is passed as an empty argument, so the format
                    // string still renders.
                    String creatorName = userNames.get(model.createUserId);
                    vh2.creatorView.setText(FlutterMultiLangModel.getFormattedArgs("group_robot_info_format_creator", null, (TextUtils.isEmpty(creatorName) ? "" : creatorName)));
                    // Managers see the config button and no arrow. Their row click does nothing;
                    // only the config button acts.
                    vh2.configView.setVisibility(isGroupManager(GroupRobotListActivity.this) ? View.VISIBLE : View.GONE);
                    vh2.arrowView.setVisibility(isGroupManager(GroupRobotListActivity.this) ? View.GONE : View.VISIBLE);
                    vh2.dividerView.setVisibility(sectionEndPositions.contains(position) ? View.GONE: View.VISIBLE);

                    // Both branches set alpha because holders are recycled between enabled and
                    // disabled rows. Without the reset, a reused holder would keep the half
                    // opacity.
                    if (model.isEnable()) {
                        ((RobotViewHolder) holder).headView.setAlpha(1F);
                        ((RobotViewHolder) holder).nameView.setAlpha(1F);
                        ((RobotViewHolder) holder).creatorView.setAlpha(1F);
                    } else {
                        ((RobotViewHolder) holder).headView.setAlpha(0.5F);
                        ((RobotViewHolder) holder).nameView.setAlpha(0.5F);
                        ((RobotViewHolder) holder).creatorView.setAlpha(0.5F);
                    }
                    break;
                case 2:
                    // Type 2 rows are always "enable" or "disable", so every value other than
                    // "enable" gets the disabled title.
                    final String type = (String) items.get(position);
                    ((TextView) ((SectionTitleViewHolder) holder).itemView).setText(FlutterMultiLangModel.getFormattedText("enable".contentEquals(type) ? "group_robot_enabled" : "group_robot_disabled", null));
                    break;
            }
        }

        private class SectionTitleViewHolder extends RecyclerView.ViewHolder {
            SectionTitleViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        private class GapViewHolder extends RecyclerView.ViewHolder {
            GapViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        private class RobotViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView creatorView;
            TextView configView;
            ImageView headView;
            ImageView arrowView;
            View dividerView;

            /**
             * Lets the click listeners read the adapter's current items when a click happens,
             * rather than the list at bind time.
             */
            RViewAdapter outerAdapter() {
                return RViewAdapter.this;
            }

            RobotViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_name);
                creatorView = itemView.findViewById(R.id.tv_creator);
                configView = itemView.findViewById(R.id.tv_config);
                headView = itemView.findViewById(R.id.iv_head);
                arrowView = itemView.findViewById(R.id.iv_right_arrow);
                dividerView = itemView.findViewById(R.id.v_bottom_divider_line);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isGroupManager(GroupRobotListActivity.this)) {
                            // getLayoutPosition indexes items directly. This stays correct only
                            // because every setData is followed by notifyDataSetChanged, or by
                            // finishing the activity.
                            RobotCtoModel model = (RobotCtoModel) outerAdapter().items.get(getLayoutPosition());
                            RobotInfoActivity.start(GroupRobotListActivity.this, model, groupId, false);
                        }
                    }
                });
                configView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isGroupManager(GroupRobotListActivity.this)) {
                            // The config view is visible only for managers, so this check matches
                            // what the user can tap.
                            RobotCtoModel model = (RobotCtoModel) outerAdapter().items.get(getLayoutPosition());
                            RobotSettingActivity.start(GroupRobotListActivity.this, model, groupId);
                        }
                    }
                });
            }
        }
    }

    /**
     * Package-level static accessors that expose the activity's private state to code holding an
     * instance.
     */
    static String getGroupId(GroupRobotListActivity activity) {
        return activity.groupId;
    }

    static boolean isGroupManager(GroupRobotListActivity activity) {
        return activity.groupManager;
    }

    static GroupRobotListActivity.RViewAdapter getAdapter(GroupRobotListActivity activity) {
        return activity.adapter;
    }

    static void reloadRobots(GroupRobotListActivity activity) {
        activity.loadRobots();
    }

    /**
     * Queries robots and creators off the main thread through RxUtils.runAsync. The result is then
     * applied on the UI thread, where setData must run before notifyDataSetChanged so the counts
     * match.
     */
    private void loadRobots() {
        RxUtils.runAsync(this, OCDThreadUtils.INSTANCE.getDbExecutorService(), new Runnable() {
            @Override
            public void run() {
                final List<RobotCtoModel> list = XTGroupRobotDataHelper.getRobotsByGroupId(groupId);
                final List<PersonDetail> creatorUsers = queryCreators(list);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setData(list, creatorUsers);
                        // This is empty when the group has no robots, or when a non-manager finds
                        // only disabled ones.
                        if (adapter.items == null || adapter.items.isEmpty()) {
                            // 如果数据为空，退出页面
                            GroupRobotListActivity.this.finish();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Creator names are resolved from the whole robot list, including disabled robots. Ids whose
     * person is not found get no entry, so the creator text falls back to an empty name.
     */
    private static List<PersonDetail> queryCreators(List<RobotCtoModel> list) {
        // Returns null for a null or empty list; setData treats a null list as "no names".
        if (list == null || list.size() == 0) {
            return null;
        }
        // One person who created several robots appears several times here; the ids are passed on
        // as they are.
        List<String> creatorIds = new ArrayList<>();
        for (RobotCtoModel it: list) {
            if (it == null || TextUtils.isEmpty(it.createUserId)) {
                continue;
            }
            creatorIds.add(it.createUserId);
        }
        return XTPersonDataHelper.getInstance().getPersonsByIds(creatorIds);
    }

    public static Intent getStartIntent(Context context, String groupId) {
        Intent intent = new Intent(context, GroupRobotListActivity.class);
        // Uses the same extra key that onCreate reads.
        intent.putExtra("groupId", groupId);
        return intent;
    }

    static Group getGroup(GroupRobotListActivity activity) {
        return activity.group;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("group_robot_list_activity_title", null));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // For non-managers the right button is disabled and has empty text, although the click
        // listener below is still set.
        mTitleBar.setRightBtnEnable(groupManager);
        if (groupManager) {
            mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("group_robot_create", null));
        } else {
            mTitleBar.setRightBtnText("");
        }
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the group resolved in onCreate, which is non-null whenever the views were
                // set up.
                Intent intent = ChooseTemplateAddRobotActivity.getStartIntent(GroupRobotListActivity.this, groupId, getGroup(GroupRobotListActivity.this).groupName);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_bot_list);
        groupId = getIntent().getStringExtra("groupId");
        group = Cache.loadGroupById(groupId);
        // Returns before any views, the adapter or the cache listener are set up, so nothing else
        // in onCreate runs for a missing group.
        if (group == null) {
            Toast.makeText(this, FlutterMultiLangModel.getFormattedText("group_robot_error_no_group", null), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        groupManager = group.isGroupManagerIsMe();

        // Makes the status bar transparent with dark icons, so the layout draws under it.
        final StatusBarMan sbm = new StatusBarMan();
        sbm.setStatusBarMode(1);
        sbm.setStatusBarColor(Color.TRANSPARENT);
        sbm.setDarkIcon(true);
        sbm.apply(this);

        initActionBar(this);

        // Pads the title bar's container by the top system inset, which keeps the title visible
        // below the transparent status bar.
        ViewCompat.setOnApplyWindowInsetsListener((View) mTitleBar.getParent(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created before loadRobots, so the UI callback always has an adapter to
        // fill.
        recyclerView.setAdapter(adapter = new RViewAdapter());

        loadRobots();

        XTGroupRobotDataHelper.getInstance().addCacheChangeListener(this, new XTGroupRobotDataHelper.GroupRobotCacheChangeListener() {
            @Override
            public void onCacheChanged(String[] groupIds, String[] robotIds) {
                // A null groupIds array counts as a change to every group and triggers a reload.
                if (groupIds == null || ArrayUtils.contains(groupIds, groupId)) {
                    loadRobots();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate, so later cache changes no longer reload this
        // finished screen.
        XTGroupRobotDataHelper.getInstance().removeCacheChangeListener(this);
    }
}
