/*
 * Lists robot templates that can be added to a group chat and creates a robot from the one the
 * user picks. onCreate shows the default template at once, then starts two independent loads.
 * loadTemplates rebuilds the list from fetched templates. loadGroupRobots counts the group's
 * existing robots per bizType on the database executor. Each load refreshes the adapter when it
 * finishes. RVAdapter draws headers, the bizType 0 custom card and addable templates. Adding a
 * robot calls createRobot, opens a follow-up page and stores the new robot locally. A cache
 * listener, registered in onCreate and removed in onDestroy, reloads the counts when this group's
 * robots change.
 */
package com.galvonex.im.groupbot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dao.GroupRobotTemplateDataHelper;
import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.robot.create.RobotCreateActivity;
import com.galvonex.robot.helper.RobotUIHelper;
import com.galvonex.robot.other.RobotDoneActivity;
import com.galvonex.robot.request.RobotRequestUtils;
import com.galvonex.robot.request.bean.RobotCreateCtoModel;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.request.bean.RobotTemplate;
import com.galvonex.utils.GroupUtils;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.StatusBarMan;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Reads the "groupId" and "groupName" extras, which getStartIntent writes under the same keys.
 */
public class ChooseTemplateAddRobotActivity extends SwipeBackActivity {

    /**
     * Holds RobotTemplate entries and String section headers; getItemViewType tells them apart by
     * runtime class, so any other type would fail the RobotTemplate cast.
     */
    private List<Object> items;
    private RVAdapter adapter;
    private String groupId;
    /**
     * Maps bizType to how many robots of that type the group already has; it stays null until the
     * first query returns, and VhDef.bind then counts zero for every type.
     */
    private Map<Integer, Integer> bizTypeCounts;

    /**
     * Builds a new list and assigns it to items in one step: default template first, then a header
     * string and the templates when any remain. The adapter is refreshed only after that.
     */
    private void loadTemplates() {
        GroupRobotTemplateDataHelper.fetchTemplates(-1, new ValueCallback<List<RobotTemplate>>() {
            @Override
            public void onReceiveValue(List<RobotTemplate> robotTemplates) {
                items = new ArrayList<>();
                items.add(GroupRobotTemplateDataHelper.getDefaultTemplate());

                if (robotTemplates != null && robotTemplates.size() > 0) {
                    // Sorts ascending by getOrder, so templates with orders 3, 1, 2 are shown as
                    // 1, 2, 3.
                    Collections.sort(robotTemplates, new Comparator<RobotTemplate>() {
                        @Override
                        public int compare(RobotTemplate o1, RobotTemplate o2) {
                            return o1.getOrder() - o2.getOrder();
                        }
                    });

                    // external groups only show templates allowed there
                    if (GroupUtils.hasKdSuffix(groupId)) {
                        // CollectionUtils.filter removes failing elements from the list itself, so
                        // the fetched list must be mutable; only templates whose getShowInExtGroup
                        // is 1 are kept.
                        CollectionUtils.filter(robotTemplates, new Predicate() {
                            @Override
                            public boolean evaluate(Object o) {
                                return ((RobotTemplate) o).getShowInExtGroup() == 1;
                            }
                        });
                    }
                    // Checked after filtering, so an external group with no allowed templates
                    // shows just the default entry and no header.
                    if (robotTemplates.size() > 0) {
                        items.add(FlutterMultiLangModel.getFormattedText("default_group_bots",
                                null));
                        items.addAll(robotTemplates);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Runs the count query on the database executor; the map is assigned there, and only the
     * adapter refresh is posted back to the UI thread.
     */
    private void loadGroupRobots() {
        RxUtils.runAsync(this, OCDThreadUtils.INSTANCE.getDbExecutorService(), new Runnable() {
            @Override
            public void run() {
                bizTypeCounts = XTGroupRobotDataHelper.queryBizTypeCounts(groupId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * The extras written here must use the same keys that onCreate and VhCus read.
     */
    public static Intent getStartIntent(Context context, String groupId, String groupName) {
        Intent intent = new Intent(context, ChooseTemplateAddRobotActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        return intent;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("title_add_robot", null));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Leaves the title bar's right button disabled and blank; this screen has no action there.
        mTitleBar.setRightBtnEnable(false);
        mTitleBar.setRightBtnText("");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_template_add_robot);
        groupId = getIntent().getStringExtra("groupId");

        StatusBarMan bar = new StatusBarMan();
        bar.setStatusBarMode(1);
        bar.setStatusBarColor(0);
        bar.setDarkIcon(true);
        bar.apply(this);

        initActionBar(this);
        // Pads the title bar's parent by the top system inset so the title sits below the status
        // bar. The insets are returned rather than consumed.
        ViewCompat.setOnApplyWindowInsetsListener((View) mTitleBar.getParent(), new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        // Seeds the list with the default template so the screen is not empty while loadTemplates
        // runs; loadTemplates later replaces this list.
        items = new ArrayList<>();
        items.add(GroupRobotTemplateDataHelper.getDefaultTemplate());
        RecyclerView recyclerView = findViewById(R.ViewId.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RVAdapter();

        recyclerView.setAdapter(adapter);

        // The two loads may finish in either order; each one refreshes the adapter, and the
        // adapter reads whatever items and bizTypeCounts hold at bind time.
        loadTemplates();
        loadGroupRobots();
        XTGroupRobotDataHelper.getInstance().addCacheChangeListener(this, new XTGroupRobotDataHelper.GroupRobotCacheChangeListener() {
            @Override
            public void onCacheChanged(String[] groupIds, String[] robotIds) {
                // A null groupIds array is treated as a change to every group; otherwise counts
                // are reloaded only when this groupId is in the array.
                if (groupIds == null || ArrayUtils.contains(groupIds, groupId)) {
                    loadGroupRobots();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener that onCreate registered under this activity.
        XTGroupRobotDataHelper.getInstance().removeCacheChangeListener(this);
    }

    class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * A shared base class lets onBindViewHolder bind every row with one cast, whatever the
         * view type.
         */
        abstract class VH extends RecyclerView.ViewHolder {
            VH(@NonNull View itemView) {
                super(itemView);
            }

            public abstract void bind(int position);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * String maps to 1, a template with bizType 0 maps to 2, and any other template maps to 3;
         * onCreateViewHolder must use the same numbers.
         */
        @Override
        public int getItemViewType(int position) {
            Object o = items.get(position);
            if (o instanceof String) {
                return 1;
            } else if (((RobotTemplate) o).getBizType() == 0) {
                return 2;
            } else {
                return 3;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((VH) holder).bind(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case 1: {
                    View view = inflater.inflate(R.layout.item_robot_template_divider, parent, false);
                    return new VhDiv(view);
                }
                case 2: {
                    View view = inflater.inflate(R.layout.item_robot_template_custom, parent, false);
                    return new VhCus(view);
                }
                case 3: {
                    View view = inflater.inflate(R.layout.item_robot_template_default, parent, false);
                    return new VhDef(view);
                }
            }
            return null;
        }

        class VhDef extends VH {


            TextView titleView;
            ImageView iconView;
            TextView addButton;

            VhDef(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.ViewId.tv_title);
                iconView = itemView.findViewById(R.ViewId.iv);
                addButton = itemView.findViewById(R.ViewId.btn_add);
            }

            @Override
            public void bind(int position) {
                // Looks up how many robots of this template's bizType the group has. A missing map
                // or a missing key counts as 0.
                RobotTemplate template = (RobotTemplate) items.get(position);
                int count = 0;
                if (bizTypeCounts != null) {
                    Integer c = bizTypeCounts.get(template.getBizType());
                    if (c != null) {
                        count = c;
                    }
                }


                titleView.setText(template.getRobotDefaultName());
                String picUrl = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(template.getRobotPreviewUrl(), null);
                ImageLoaderUtils.loadImageNoFade(itemView.getContext(), picUrl, iconView, -1);
                // For example, with getMaxPerGroup 1, a count of 0 enables the button with the
                // "group_robot_add" text, and a count of 1 disables it with the
                // "group_robot_added" text.
                boolean canAdd = count < template.getMaxPerGroup();
                addButton.setEnabled(canAdd);
                addButton.setText(FlutterMultiLangModel.getFormattedText(canAdd ? "group_robot_add" : "group_robot_added", null));

                // The listener is set again on every bind because view holders are reused. It
                // captures this position's template, so the click acts on the row now shown.
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading dialog opens before the request, and both onSuccess and
                        // onFail dismiss it.
                        LoadingDialog.getInstance().showLoading(ChooseTemplateAddRobotActivity.this, null, true, true);
                        RobotRequestUtils.createRobot(groupId, template.getRobotDefaultName(), template.getRobotDefaultHead(), template.getRobotDefaultDesc(),
                                template.getBizType(), new Response.Listener<RobotCreateCtoModel>() {
                                    @Override
                                    protected void onSuccess(RobotCreateCtoModel result) {
                                        TrackUtil.reportGroupBotCreate(template.getBizType());

                                        LoadingDialog.getInstance().dismissLoading();

                                        // Templates with a createJumpUrl go through openCreatePage
                                        // with the new webhook; all others go to
                                        // RobotDoneActivity, which shows the template's default
                                        // name and the webhook.
                                        if (!TextUtils.isEmpty(template.getCreateJumpUrl())) {
                                            GroupRobotTemplateDataHelper.openCreatePage(ChooseTemplateAddRobotActivity.this,
                                                    template,
                                                    groupId,
                                                    result.getFullWebhook(),
                                                    null,
                                                    100);
                                        } else {
                                            RobotDoneActivity.start(ChooseTemplateAddRobotActivity.this,
                                                    template.getRobotDefaultName(),
                                                    result.getFullWebhook());
                                        }


                                        // Builds the local record from the template's defaults
                                        // plus the server's robotId, createUserId and fullWebhook,
                                        // tagged with this groupId.
                                        RobotCtoModel model = new RobotCtoModel();
                                        model.robotName = template.getRobotDefaultName();
                                        model.robotImg = template.getRobotDefaultHead();
                                        model.robotDesc = template.getRobotDefaultDesc();
                                        model.bizType = template.getBizType();
                                        model.createUserId = result.getCreateUserId();
                                        model.fullWebhook = result.getFullWebhook();
                                        model.robotId = result.getRobotId();
                                        model.groupId = groupId;
                                        model.softDel = 0;
                                        model.status = 1;
                                        model.type = 2;

                                        // 保存到群机器人本地数据库
                                        OCDThreadUtils.INSTANCE.getDbExecutorService().submit(new Runnable() {
                                            @Override
                                            public void run() {
                                                XTGroupRobotDataHelper.saveRobots(groupId, Collections.singletonList(model));
                                            }
                                        });
                                    }

                                    @Override
                                    protected void onFail(NetworkException e) {
                                        LoadingDialog.getInstance().dismissLoading();
                                        // Uses a generic retry message when no exception object is
                                        // passed; otherwise shows the server's error message.
                                        String msg = e == null ? FlutterMultiLangModel.getFormattedText("unknow_error_retry",
                                                null) : e.getErrorMessage();
                                        Toast.makeText(ChooseTemplateAddRobotActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                });
            }
        }

        class VhDiv extends VH {

            VhDiv(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bind(int position) {
                // The divider layout's root view is itself the TextView, so the header string is
                // set on itemView directly.
                String text = (String) items.get(position);
                TextView tv = (TextView) itemView;
                tv.setText(text);
            }
        }

        class VhCus extends VH {

            View createButton;
            View docView;

            VhCus(@NonNull View itemView) {
                super(itemView);
                createButton = itemView.findViewById(R.ViewId.btn_create);
                docView = itemView.findViewById(R.ViewId.tv_doc);
            }

            @Override
            public void bind(int position) {
                // The custom card ignores position. Its button opens RobotCreateActivity with this
                // groupId and the "groupName" extra, which is null if the caller did not supply
                // it.
                createButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RobotCreateActivity.start(ChooseTemplateAddRobotActivity.this,
                                groupId,
                                getIntent().getStringExtra("groupName"));
                    }
                });
                // RobotUIHelper sets up the documentation view; this holder only supplies the
                // view.
                RobotUIHelper.bindDocLink(docView);
            }
        }
    }
}
