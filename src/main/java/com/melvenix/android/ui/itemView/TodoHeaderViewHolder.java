package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import badgeview.Badge;
import badgeview.QBadgeView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.UnSelectListEvent;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.flutter.FlutterBoostFixedFragment;
import com.melvenix.android.flutter.activity.FlutterIMConversationActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.todo.entity.TodoConfigsManager;
import com.melvenix.android.todo.entity.TodoNotice;
import com.melvenix.android.todo.entity.TodoNoticeDataWrapper;
import com.melvenix.android.todo.entity.TodoShortcutItem;
import com.melvenix.android.todo.net.TodoNoticeListRequest;
import com.melvenix.android.ui.view.HorizontalTabLayoutView;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.LightAppConfigUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.databinding.TodoGroupItemChildBinding;
import com.melvenix.client.databinding.TodoGroupListItemBinding;
import com.ocrm.im.R;
import com.oppo.im.CommUtilsEnv;
import com.alnedex.im.func.fold.bean.FoldJumpBean;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.DataDictionaryUtil;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebFragment;
import com.galvonex.web.ui.WebParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodoHeaderViewHolder {
    private static String laterEventName = "event_todo_showLater";
    private Context context;
    private TodoNotice notice;
    //审批那项，受审批开关控制
    private View approvalItemView;
    private SparseArray<ImageView> iconViews = new SparseArray<>();
    private SparseArray<Badge> badges = new SparseArray<>();
    private SparseArray<TextView> titleViews = new SparseArray<>();
    private View rootView, bodyView;
    private LinearLayout containerLayout;
    private boolean initialFlag = false;
    private boolean laterProcessing = false;
    private HorizontalTabLayoutView tabLayout;
    boolean visibleFlag = false;
    private boolean flowCenterNew = false;

    /**
     * Static accessors used by TodoCtrlInfoListener: whether the current date lies within the new
     * flow center's range, and the flag it sets.
     */
    static boolean checkDateRange(TodoHeaderViewHolder holder, long beginDate, long currentDate, long endDate) {
        return beginDate <= currentDate && currentDate <= endDate;
    }

    static void setFlowCenterNew(TodoHeaderViewHolder holder, boolean flowCenterNew) {
        holder.flowCenterNew = flowCenterNew;
    }

    static boolean getFlowCenterNew(TodoHeaderViewHolder holder) {
        return holder.flowCenterNew;
    }

    private Badge createBadge(View view) {
        return new QBadgeView(context).bindTarget(view).setBadgeBackgroundColor(context.getColor(R.color.v10_red_common_2))
                .setBadgeTextSize(10.0F, true)
                .setBadgePadding(4.0F, true).setBadgeNumber(0).setBadgeGravity(Gravity.END | Gravity.TOP).setShowShadow(false).setOnDragStateChangedListener(null);
    }

    private void openFlutterTodo(Bundle todoBundle, TodoShortcutItem item) {
        if (item.getTodoType() == -1) {
            FlutterIMConversationActivity.Companion.startTodoAtMe(((Activity) context), item.getDisplayName(), item.getTodoType(), laterProcessing);
            return;
        }
        if (item.getTodoType() == 3) {
            FlutterIMConversationActivity.Companion.startTodoLaterProcess(((Activity) context), item.getDisplayName(), item.getTodoType(), laterProcessing);
            return;
        }
        YZJLog.debugDefault("已删除TodoNoticeActivity");
    }

    public static TodoHeaderViewHolder create(Context ctx) {
        TodoHeaderViewHolder holder = new TodoHeaderViewHolder();
        holder.init(ctx);
        return holder;
    }

    public void init(Context context) {
        this.context = context;
        TodoGroupListItemBinding todoGroupListItemBinding = TodoGroupListItemBinding.inflate(LayoutInflater.from(context));
        rootView = todoGroupListItemBinding.getRoot();
        containerLayout = todoGroupListItemBinding.llTodoShortcuts;
        bodyView = todoGroupListItemBinding.todoBody;
        tabLayout = todoGroupListItemBinding.tabLayout;
        rebuildShortcuts(true);
        if (UserPrefs.isTodoTabEnabled()) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        BusProvider.unregister(this);
    }


    private void setBadgeCount(int type, int badgeNumber) {
        Badge badgeView = badges.get(type);
        if (badgeView != null) {
            badgeView.setBadgeNumber(badgeNumber);
        }
    }

    private void setIconRes(int type, @DrawableRes int res) {
        ImageView v = iconViews.get(type);
        if (v != null) {
            v.setImageResource(res);
        }
    }

    private void setTitleColor(int type, int enable) {
        TextView titleView = titleViews.get(type);
        if (titleView != null) {
            titleView.setTextColor(context.getColor(enable > 0 ? R.color.v10_text_common_base_1 : R.color.v10_text_common_base_3));
        }
    }


    public static void trackLaterClick(int clickType) {// 埋点
        if (clickType == 3) {
            TrackUtil.logReport(laterEventName);
        }
    }

    private void bindClickListeners(View... views) {
        for (View v : views) {
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TodoShortcutItem tag = (TodoShortcutItem) v.getTag();
                    if (4 == tag.getTodoType()) {
                        LightAppUIHelper.openWeb(context,
                                new WebParams.Builder()
                                        .setAppId("10104"));
                        return;
                    }
                    if (notice == null) {
                        notice = TeamPrefs.getTodoNotice();
                    }
                    if (notice != null) {
                        notice.clearTodoCount(tag.getTodoType());
                        updateCounts(notice);
                    }

                    if (1 == tag.getTodoType()) {
                        requestTodoList();
                        String defaultPackageId = LightAppConfigUtil.getAppIdByFlag(LightAppConfigUtil.getTodoFunc());
                        if (TextUtils.isEmpty(defaultPackageId) && !AppPackageNameUtils.isOrt(context)) {
                            if (CommUtilsEnv.isPrd) {
                                defaultPackageId = "100150";
                            } else {
                                defaultPackageId = "100055";
                            }

                        }
                        if (AppPackageNameUtils.isOrt(context)) {
                            if (TextUtils.isEmpty(defaultPackageId)) {
                                if (CommUtilsEnv.isPrd) {
                                    defaultPackageId = "11232";
                                } else {
                                    defaultPackageId = "11913";
                                }
                            }
                        }
                        boolean canOpenInWeb = DataDictionaryUtil.canOpenAppInFoldScreen(context, defaultPackageId, 0);
                        final WebParams.Builder builder = new WebParams.Builder().setAppId(defaultPackageId).setMultipleTask(canOpenInWeb);
                        FoldJumpBean bean = new FoldJumpBean(WebFragment.class, null).setLeft(true).setFoldTag("NewMsgActivity");
                        final Map<String, Object> event = new HashMap<>();
                        event.put("express_type", context.getString(R.string.sensors_msg_at_me_todo));
                        event.put("express_action", "");
                        SensorsManager.track2("messageExpress", event);
                        if (canOpenInWeb) {
                            LightAppUIHelper.openWeb(context, builder);
                        } else if (!LightAppUIHelper.startFoldPage((Activity) context, bean, builder)) {
                            LightAppUIHelper.openWeb(context, builder);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("intent_key_todo_type", tag.getTodoType());
                        bundle.putString("todoTitle",
                                tag.getDisplayName());
                        bundle.putBoolean("intent_key_process_later_status", laterProcessing);
                        BusProvider.post(new UnreadChangedEvent());
                        BusProvider.post(new UnSelectListEvent());
                        trackLaterClick(tag.getTodoType());// 埋点
                        FoldJumpBean bean = new FoldJumpBean(FlutterBoostFixedFragment.class, FlutterBoostFixedFragment.class.getSimpleName()).setFoldTag("homeMain").setLeft(false).setAdd(false);
                        if (tag.getTodoType() == -1) {
                            bean.cls = FlutterBoostFixedFragment.class;
                            bean.setFlutter(true);
                            bean.setFlutterUrl("at_me");
                            bean.setFlutterParams(FlutterIMConversationActivity.Companion.createTodoAtMeParams(tag.getDisplayName(), tag.getTodoType(), laterProcessing));
                        } else if (tag.getTodoType() == 3) {
                            bean.cls = FlutterBoostFixedFragment.class;
                            bean.setFlutter(true);
                            bean.setFlutterUrl("laterList");
                            bean.setFlutterParams(FlutterIMConversationActivity.Companion.createTodoAtMeParams(tag.getDisplayName(), tag.getTodoType(), laterProcessing));
                        }
                        if (!FoldJumpUtils.startAFoldActivity((Activity) context, bundle, bean))//未能在折叠屏中打开时直接跳转
                            openFlutterTodo(bundle, tag);
                    }
                }

            });

        }
    }

    public void refresh() {
        if (notice != null) {
            notice.clearTodoCount(1);
            updateCounts(notice);
        }
        requestTodoList();
    }

    private void requestTodoList() {

        TodoNoticeListRequest noticeRequest = new TodoNoticeListRequest(new Response.Listener<TodoNoticeDataWrapper>() {
            @Override
            protected void onSuccess(TodoNoticeDataWrapper result) {
            }

            @Override
            protected void onFail(NetworkException ne) {

            }
        });
        noticeRequest.appId = "";
        noticeRequest.todoType = 1;
        noticeRequest.todoSourceId = "";
        noticeRequest.direction = 0;
        noticeRequest.queryTodoType = 0;
        noticeRequest.order = -1;
        NetManager.getInstance().enqueue(noticeRequest);
    }

    public HorizontalTabLayoutView getTabLayout() {
        return tabLayout;
    }

    public int getItemHeight() {
        return rootView.getMeasuredHeight();
    }

    public LinearLayout getContainerLayout() {
        return containerLayout;
    }

    public View getBodyView() {
        return bodyView;
    }

    public View getRootView() {
        return rootView;
    }

    public void updateCounts(TodoNotice notice) {
        if (notice.waitApprovalCount > 0) {
            setIconRes(1, R.drawable.todo_shortcut_approvals_icon_bright);
            setBadgeCount(1, notice.waitApprovalCount);
            setTitleColor(1, notice.waitApprovalCount);
        } else {
            setBadgeCount(1, 0);
            setTitleColor(1, 0);
            TodoNotice.LastTodo approvalTodo = notice.waitApprovalUndealtodo;
            if (approvalTodo != null && approvalTodo.isEffective()) {
                setIconRes(1, R.drawable.todo_shortcut_approvals_icon_bright);
                setTitleColor(1, 1);
            } else {
                setIconRes(1, R.drawable.todo_shortcut_approvals_icon_gray);
            }
        }
        if (notice.atCount > 0) {
            setIconRes(-1, R.drawable.todo_shortcut_at_icon_bright);
            setBadgeCount(-1, notice.atCount);
            setTitleColor(-1, notice.atCount);
        } else {
            setBadgeCount(-1, 0);
            setTitleColor(-1, 0);
            TodoNotice.LastTodo atTodo = notice.atUndealtodo;
            if (atTodo != null && atTodo.isEffective()) {
                setTitleColor(-1, 1);
                setIconRes(-1, R.drawable.todo_shortcut_at_icon_bright);
            } else {
                setIconRes(-1, R.drawable.todo_shortcut_at_icon_gray);
            }
        }

        if (notice.laterProcessCount > 0) {
            laterProcessing = true;
            setIconRes(3, R.drawable.todo_shortcut_later_icon_bright);
            setBadgeCount(3, notice.laterProcessCount);
            setTitleColor(3, notice.laterProcessCount);
        } else {
            setBadgeCount(3, 0);
            setTitleColor(3, 0);
            TodoNotice.LastTodo laterTodo = notice.laterProcesstodo;
            if (laterTodo != null && laterTodo.isEffective()) {
                laterProcessing = true;
                setTitleColor(3, 1);
                setIconRes(3, R.drawable.todo_shortcut_later_icon_bright);
            } else {
                laterProcessing = false;
                setIconRes(3, R.drawable.todo_shortcut_later_icon_gray);
            }
        }
    }

    public void setNotice(TodoNotice notice) {
        this.notice = notice;
    }

    public void rebuildShortcuts(boolean isInit) {
        List<TodoShortcutItem> shortcutItems = TodoConfigsManager.getInstance().getShortcutItems();
        String flag = FeatureConfigsManager.getInstance().getString("approval", "1");
        boolean isApprovalFlag = !TextUtils.isEmpty(flag) && "1".equals(flag) ? true : false;
        List<TodoShortcutItem> newShortcutItems = new ArrayList<>();
        for (TodoShortcutItem item : shortcutItems) {
            if (item.getTodoType() != 1) {
                newShortcutItems.add(item);
            } else {
                if (isInit || AppPrefs.getInstance().getBooleanOrDefault("approval", isApprovalFlag)) {
                    newShortcutItems.add(item);
                }
            }
        }

        containerLayout.removeAllViews();
        iconViews.clear();
        badges.clear();
        for (TodoShortcutItem item : newShortcutItems) {
            TodoGroupItemChildBinding childBinding = TodoGroupItemChildBinding.inflate(LayoutInflater.from(context));
            View itemView = childBinding.getRoot();
            itemView.setTag(item);
            if (item.getTodoType() == 1) {
                approvalItemView = itemView;
            }
            ImageView iconView = childBinding.ivTodoIcon;
            LinearLayout badgeTargetView = childBinding.llTodoIconContainer;
            iconViews.append(item.getTodoType(), iconView);
            TextView title = childBinding.tvTodoTitle;
            title.setText(item.getDisplayName());
            titleViews.append(item.getTodoType(), title);
            bindClickListeners(itemView);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemParams.weight = 1.0f;
            itemParams.gravity = Gravity.CENTER_VERTICAL;
            containerLayout.addView(itemView, itemParams);

            Badge badgeView = createBadge(badgeTargetView);
            badges.append(item.getTodoType(), badgeView);
        }

        TodoNotice n = notice;
        if (notice == null) {
            n = new TodoNotice();
        }
        updateCounts(n);
    }

}
