/*
 * Shows the user's group classifications as a list and lets them turn group filtering on or off,
 * create a classification through a name dialog, open one for editing, and reorder the list by
 * long-press dragging in sort mode. classifyList backs the adapter, and originalList holds the
 * order last loaded or saved. isOrderUnchanged compares the two by id to decide whether leaving or
 * ending sort mode needs a confirmation or a save. onCreate inflates the binding and reads the
 * launch flags before init wires the views, and onResume reloads both lists from
 * GroupClassifyManager every time.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.toast.OppoToastUtils;
import com.melvenix.client.databinding.ActGroupClassifyBinding;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.concurrent.RxTask;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.filter.GroupClassifyManager;
import com.galvonex.im.group.filter.cache.ClassifyTypeDataHelper;
import com.galvonex.im.group.filter.event.ClassifyTypeChangeEvent;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AddClassifyRequest;
import com.galvonex.ui.adapter.GroupClassifyAdapter;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.ItemDragHelperCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GroupClassifyActivity extends SwipeBackActivity {
    public static final String TAG_CHANGE_CLASSIFY = "tag_change_classify";
    public static final String TAG_CLASSIFYID = "tag_classifyid";
    /**
     * Handed to the adapter when it is built; loading and creating append here and then notify the
     * adapter.
     */
    private List<GroupClassifyEntity> classifyList;
    /**
     * Baseline order used to detect a reorder; it is refilled on each load and replaced with the
     * adapter's entities after a successful save.
     */
    private List<GroupClassifyEntity> originalList;
    private RecyclerView recyclerView;
    private String groupId;

    private SwitchCompat toggleSwitch;

    private LinearLayout bottomLayout ;

    private TextView sortTextView;

    private TextView tipView;

    private GroupClassifyAdapter adapter;
    /**
     * 是否能够选择排序
     */
    private boolean sortMode = false;
    private MyHandler handler;

    private ActGroupClassifyBinding binding;

    private Dialog addDialog;
    private GroupClassifyEntity selectedEntity;
    private TextView addBtn;

    private boolean selectOnly;

    /**
     * Same launch with selectOnly set to false.
     */
    public static void startForResult(Activity context, GroupClassifyEntity selectedEntity, String groupId, int requestCode) {
        startForResult(context, selectedEntity, groupId, false, requestCode);
    }

    public static void startForResult(Activity context, GroupClassifyEntity selectedEntity, String groupId, boolean selectOnly, int requestCode) {
        Intent intent = new Intent(context, GroupClassifyActivity.class);
        intent.putExtra("tag_classify", selectedEntity);
        intent.putExtra("tag_groupid", groupId);
        intent.putExtra("selectOnly", selectOnly);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends only the classification id and group id, so onCreate reads selectOnly and onlyAdd as
     * false.
     */
    public static void startForResult(Activity context, String classifyID, String groupId, int requestCode) {
        Intent intent = new Intent(context, GroupClassifyActivity.class);
        intent.putExtra(TAG_CLASSIFYID, classifyID);
        intent.putExtra("tag_groupid", groupId);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Launches without a group id; when onlyAdd is true, a newly created classification is not
     * selected.
     */
    public static void startForResult(Activity context, int requestCode, boolean onlyAdd) {
        Intent intent = new Intent(context, GroupClassifyActivity.class);
        intent.putExtra("tag_only_add", onlyAdd);
        context.startActivityForResult(intent, requestCode);
    }

    private boolean onlyAdd;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.setting_group_classify_title);
        mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_back_dark);
        mTitleBar.setRightBtnText(R.string.setting_group_classify_sort);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes at once only when the id order still matches
                // originalList; otherwise it asks whether to save.
                if (isOrderUnchanged()) {
                    finish();
                } else {
                    showExitConfirm();
                }
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button cycles: outside sort mode it enters sort mode and shows Save;
                // in sort mode it leaves directly when nothing moved, otherwise it calls
                // saveOrder, which leaves sort mode itself only on success.
                if (sortMode) {
                    if (isOrderUnchanged()) {
                        sortMode = false;
                        mTitleBar.setRightBtnText(R.string.setting_group_classify_sort);
                    } else {
                        saveOrder();
                    }
                } else {
                    sortMode = true;
                    mTitleBar.setRightBtnText(R.string.btn_save);
                }
                // The adapter refresh and the text colour below use whatever value sortMode holds
                // at this point, after either branch above.
                if (adapter != null) {
                    adapter.setSortMode(sortMode);
                    adapter.notifyDataSetChanged();
                    sortTextView.setTextColor(sortMode ? getColor(R.color.v10_text_common_base_4) : getColor(R.color.v10_text_common_base_1));
                }
                showSortModeViews();
            }
        });
    }

    /** The add button, the two hints and the bottom layout as sortMode has them. */
    private void showSortModeViews() {
        // In sort mode the add button and the bottom switch row are hidden and the sort hint
        // replaces the normal hint.
        addBtn.setVisibility(sortMode?View.GONE:View.VISIBLE);
        if (sortMode){
            rightHintView.setVisibility(View.VISIBLE);
            leftHintView.setVisibility(View.GONE);
        }else {
            rightHintView.setVisibility(View.GONE);
            leftHintView.setVisibility(View.VISIBLE);
        }
        bottomLayout.setVisibility(sortMode?View.GONE:View.VISIBLE);
    }

    private void showExitConfirm() {
        // Cancel finishes without saving the new order; confirm saves but keeps the screen open,
        // because saveOrder does not finish.
        DialogFactory.createActivityNormalDialog(this, "", getString(R.string.setting_group_classify_sort_tip), getString(R.string.cancel), new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {
                finish();
            }
        }, getString(R.string.confirm), new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {
                saveOrder();
            }
        }, true, true);
    }

    /**
     * Sends the adapter's current order. On success the baseline is copied from the adapter, so
     * isOrderUnchanged becomes true. On failure sort mode and the old baseline stay, so leaving
     * still prompts.
     */
    private void saveOrder() {
        LoadingDialog.getInstance().showLoading(this, R.string.ext_text_now_loading);
        GroupClassifyManager.sortClassify(adapter.getEntities(), (isSuccess, msg) -> {
            LoadingDialog.getInstance().dismissLoading();
            if (isSuccess) {
                originalList.clear();
                originalList.addAll(adapter.getEntities());
                sortMode = false;
                adapter.setSortMode(sortMode);
                adapter.notifyDataSetChanged();
                mTitleBar.setRightBtnText(R.string.setting_group_classify_sort);
                sortTextView.setTextColor( sortMode?getResources().getColor(R.color.tt_color_CDCFD1):getResources().getColor(R.color.fc1));
                showSortModeViews();
                SensorsManager.messageGroping.trackMessageGrouping("","移动分组顺序",UserPrefs.isGroupFilter());
                ToastUtils.showShortToastById(GroupClassifyActivity.this,R.string.im_chat_grouping_save_order_success_tip);
            } else {
                ToastUtils.showShortToastById(GroupClassifyActivity.this,R.string.im_chat_grouping_save_order_failure_tip);
            }
        });
    }

    /**
     * Records the choice and marks it as the adapter's target so the list redraws with that item
     * highlighted.
     */
    private void selectEntity(GroupClassifyEntity entity) {
        selectedEntity = entity;
        adapter.setTargetEntity(entity);
        adapter.notifyDataSetChanged();
    }

    private void showAddDialog() {
        addDialog = DialogFactory.createEditDialogWithFlag(this, getString(R.string.group_filter_add_group), null, null, getString(R.string.cancel), null, getString(R.string.confirm), new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {
                // The dialog hands the typed name over through the clicked view's tag; the name is
                // validated before anything is created.
                String name = (String) v.getTag();
                ActivityUtils.hideSoftInput(GroupClassifyActivity.this);
                // 校验名称
                checkAndAddClassify(name, false);
                SensorsManager.messageGroping.trackMessageGrouping("","新建分组",UserPrefs.isGroupFilter());
            }
        }, false, false);
    }

    private TextView leftHintView;
    private TextView rightHintView;

    private void init() {
        mTitleBar.setRightBtnEnable(true);
        // Tapping the add button opens the name dialog.
        addBtn = binding.addGroupClassify;
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });

        bottomLayout = binding.enableGroupClassify;
        tipView = binding.messageGrouping;
        leftHintView = binding.groupTip;
        rightHintView = binding.groupTipSort;
        toggleSwitch = binding.groupCheckbox;
        // Turning the switch off hides the list, the add button, the right title button and the
        // centre text; turning it on shows them again, except the add button while sort mode is
        // on. Either way the choice is stored in UserPrefs.
        toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked){
                    recyclerView.setVisibility(View.GONE);
                    addBtn.setVisibility(View.GONE);
                    mTitleBar.getTopRightBtn().setVisibility(View.GONE);
                    sortTextView.setVisibility(View.GONE);
                }else {
                    recyclerView.setVisibility(View.VISIBLE);
                    if (!sortMode){
                        addBtn.setVisibility(View.VISIBLE);
                    }
                    mTitleBar.getTopRightBtn().setVisibility(View.VISIBLE);
                    sortTextView.setVisibility(View.VISIBLE);
                }
                UserPrefs.setGroupFilter(isChecked);
            }
        });

        // Both lists are created before the adapter so the adapter receives a live, empty list.
        classifyList = new ArrayList<>();
        originalList = new ArrayList<>();
        adapter = new GroupClassifyAdapter(this, classifyList);
        // Drag in the adapter follows onlyAdd, while long-press drag starts in the touch helper
        // below follow sortMode.
        adapter.setDragEnabled(onlyAdd);
        adapter.setClickCallback(new GroupClassifyAdapter.OnclickCallback() {
            @Override
            public void onEntityClick(GroupClassifyEntity entity) {
                // Clicks are ignored in sort mode so that dragging never opens the editor.
                if (sortMode) {
                    return;
                }
                Intent intent = new Intent(GroupClassifyActivity.this, GroupClassifyEditActivity.class);
                intent.putExtra("tag_classify_entity", entity);
                startActivity(intent);
            }
        });

        recyclerView = binding.recyclerView;
        // Vertical scrolling is turned off on the layout manager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.v10_separator_line_common_light)
                .sizeResId(R.dimen.dimen_0_1_dp).build());
        recyclerView.setLayoutManager(linearLayoutManager);
        // A long press starts a drag only while sortMode is true, so items cannot be reordered
        // outside sort mode.
        ItemTouchHelper.Callback callback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return sortMode;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);

        // Both extras are null when the screen was started by an overload that does not put them.
        groupId = getIntent().getStringExtra("tag_groupid");
        classifyEntity = (GroupClassifyEntity) getIntent().getSerializableExtra("tag_classify");

        // Bound last; the listeners that use it only run after init has returned.
        sortTextView = binding.centerText;
    }

    /**
     * Exact, case-sensitive match against the loaded list; for example "Work" and "work" count as
     * different names.
     */
    private boolean isNameExists(String name) {
        for (GroupClassifyEntity entity : classifyList) {
            if (entity.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the string "ok" when the name passes, otherwise the message to show. The blank check
     * comes first, so an empty name never reaches the length test; with a maxLength of 20, a
     * 21-character name gets the max-length message.
     */
    private String validateName(String name, int maxLength) {
        if (StringUtils.isBlank(name)) {
            return getString(R.string.string_can_not_empty, getString(R.string.classify_name));
        } else if (name.length() > maxLength) {
            return getString(R.string.max_length_string);
        } else {
            return "ok";
        }
    }

    private void checkAndAddClassify(String name, boolean returnIfNameNotExists) {
        String validateResult = validateName(name, 20);
        // Both checks run first; an existing name gets the "already exists" toast even when
        // validation also failed. The dialog is dismissed only on the success path, so the user
        // can correct the name after an error.
        boolean nameExists = isNameExists(name);
        if ("ok".equals(validateResult) && !nameExists) {
            if (addDialog != null && addDialog.isShowing()) {
                addDialog.dismiss();
            }
            createClassify(name, returnIfNameNotExists);
        } else if (nameExists) {
            OppoToastUtils.INSTANCE.showResId(R.string.name_has_exist, this);
        } else {
            OppoToastUtils.INSTANCE.showTextWithStyle(validateResult, this, false);
        }
    }

    private GroupClassifyEntity classifyEntity;

    public static void startForResultWithExtraClassify(Activity activity, GroupClassifyEntity entity, String groupID, int requestCode) {
        Intent openIntent = new Intent(activity, GroupClassifyActivity.class);
        openIntent.putExtra("tag_groupid", groupID);
        openIntent.putExtra("tag_extra_classify", entity);
        activity.startActivityForResult(openIntent, requestCode);
    }

    private void createClassify(String name, boolean returnIfNameNotExists) {
        // The loading dialog is dismissed in both callbacks.
        LoadingDialog.getInstance().showLoading(this, R.string.ext_text_now_loading);
        AddClassifyRequest request = new AddClassifyRequest(new Response.Listener<GroupClassifyEntity>() {
            @Override
            protected void onSuccess(GroupClassifyEntity result) {
                LoadingDialog.getInstance().dismissLoading();
                // The new item is appended to both lists at the same position, so creating one is
                // not counted as a reorder.
                classifyList.add(result);
                originalList.add(result);
                adapter.notifyDataSetChanged();
                // Updates the local cache and posts a change event so other listeners can refresh
                // their classification data.
                ClassifyTypeDataHelper.getInstance().insert(result);
                BusProvider.getBus().post(new ClassifyTypeChangeEvent());
                if(!onlyAdd) {
                    selectEntity(result);
                }
                if (returnIfNameNotExists) {
                    // When the flag is set, the new classification is returned to the caller at
                    // once.
                    setResultAndFinish(result);
                }
                ToastUtils.showShortToastById(GroupClassifyActivity.this,R.string.im_create_classification_success);
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastById(GroupClassifyActivity.this,R.string.im_create_classification_failed);
                LoadingDialog.getInstance().dismissLoading();
            }
        }, name);
        NetManager.getInstance().enqueue(request);
    }

    private boolean isOrderUnchanged() {
        // A size mismatch counts as changed. Otherwise ids are compared index by index; for
        // example, an original of [a, b, c] against an adapter order of [a, c, b] stops at index 1
        // and returns false.
        if (originalList.size() != adapter.getItemCount()) {
            return false;
        }
        boolean isSame = true;
        for (int i = 0; i < originalList.size(); i++) {
            GroupClassifyEntity originalEntity = originalList.get(i);
            GroupClassifyEntity adapterEntity = adapter.getEntities().get(i);
            if (!originalEntity.id.equals(adapterEntity.id)) {
                isSame = false;
                break;
            }
        }
        return isSame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActGroupClassifyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        fullMyStatusBar();
        initActionBar(this);
        // Read before init, which passes onlyAdd to the adapter.
        onlyAdd = getIntent().getBooleanExtra("tag_only_add", false);
        selectOnly = getIntent().getBooleanExtra("selectOnly", false);
        handler = new MyHandler(this);
        init();
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the title bar's back arrow.
        if (isOrderUnchanged()) {
            super.onBackPressed();
        } else {
            showExitConfirm();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in the edit screen show when the user returns.
        loadClassifies();
    }

    private void loadClassifies() {
        // Both lists are emptied first so the load that follows does not add duplicates of earlier
        // entries.
        classifyList.clear();
        originalList.clear();
        RxTask.<List>ofUserFast().fromCallable(() -> fetchClassifies()).setOnNext(list -> onClassifiesLoaded(list)).subscribe();
    }

    private void setResultAndFinish(GroupClassifyEntity result) {
        // A null result still finishes with RESULT_OK, but the intent carries no id. A non-null
        // result has its id stored in TeamPrefs and returned under TAG_CLASSIFYID.
        Intent data = new Intent();
        if (result != null) {
            TeamPrefs.setShellConfigOne(result.id);
            data.putExtra(TAG_CLASSIFYID, result.id);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private static List fetchClassifies() throws Exception {
        return GroupClassifyManager.getClassifyList(true);
    }

    private void onClassifiesLoaded(List list) throws Exception {
        // The same entities fill the list and the baseline, so a freshly loaded screen counts as
        // unchanged.
        classifyList.addAll(list);
        originalList.addAll(list);
        adapter.notifyDataSetChanged();
        // CompoundButton calls its listener only when the checked state actually changes, so the
        // visibility logic runs here only if the stored preference differs from the switch's
        // current state.
        toggleSwitch.setChecked(UserPrefs.isGroupFilter());
    }


    /**
     * Holds the activity through a WeakReference, so queued messages do not keep a finished
     * activity alive.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<GroupClassifyActivity> activityRef;

        MyHandler(GroupClassifyActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the message when the activity has already been collected.
            if (activityRef.get() == null)
                return;
            // A message whose what equals 900 redraws the list; any other message is ignored.
            if (msg.what == 900) {
                activityRef.get().adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Matches by name only, like isNameExists, and returns true when no loaded classification
     * shares the entity's name.
     */
    public boolean isNotInDB(GroupClassifyEntity entity) {
        boolean isNotInDB = true;
        for (GroupClassifyEntity mEntity : classifyList) {
            if (mEntity.name.equals(entity.name)) {
                isNotInDB = false;
                break;
            }
        }
        return isNotInDB;
    }

}
