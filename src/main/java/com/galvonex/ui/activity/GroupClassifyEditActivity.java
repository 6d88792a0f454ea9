/*
 * Shows one group classify for editing: its name, the groups filed under it, and actions to rename
 * it, delete it, add groups to it and remove a group from it. onCreate builds the views and reads
 * the classify from the intent. Every onResume reloads the classify's groups and the full classify
 * list on a database task, so the list is fresh again after returning from the group picker.
 * Rename, delete and removal each call GroupClassifyManager first, and they change the text, the
 * local cache or the adapter list only when that call reports success. The classify read in init
 * is shared by every action and is never reloaded.
 */
package com.galvonex.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.toast.OppoToastUtils;
import com.melvenix.client.databinding.ActGroupClassifyEditBinding;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.concurrent.RxTask;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.filter.GroupClassifyManager;
import com.galvonex.im.group.filter.cache.ClassifyTypeDataHelper;
import com.galvonex.im.group.filter.event.ClassifyTypeDelEvent;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.request.SetGroupClassifyV2Request;
import com.galvonex.ui.adapter.GroupEditAdapter;
import com.galvonex.ui.adapter.GroupSelectListAdapter;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 群分类编辑界面
 */
public class GroupClassifyEditActivity extends SwipeBackActivity {
    private ActGroupClassifyEditBinding binding;
    public static final String TAG_CLASSIFY_ENTITY = "tag_classify_entity";
    /**
     * Classify being edited, taken from the intent extra TAG_CLASSIFY_ENTITY; its id keys every
     * server call, cache update and load on this screen.
     */
    private GroupClassifyEntity classifyEntity;
    private TextView nameTextView;

    /**
     * Backing list handed to groupAdapter; onGroupsLoaded refills it in place so the adapter sees
     * the new contents.
     */
    private List<Group> groups;
    private GroupEditAdapter groupAdapter;
    /**
     * All known classifies, filled by loadGroupsInBackground and used only by nameExists; null
     * until the first load finishes, so before then no name counts as taken.
     */
    private List<GroupClassifyEntity> classifies;
    /**
     * Kept so trySaveName can close the rename dialog once a name passes validation; invalid input
     * leaves it open for correction.
     */
    private Dialog editDialog;

    /**
     * Called once from onCreate after the binding exists; it wires the click handlers and the
     * adapter, but the list stays empty until loadData runs in onResume.
     */
    private void init() {
        classifyEntity = (GroupClassifyEntity) getIntent().getSerializableExtra(TAG_CLASSIFY_ENTITY);
        nameTextView = binding.groupClassifyName;
        binding.groupClassifyTopItem.setOnClickListener(view -> {
            showEditNameDialog();
        });

        if (classifyEntity != null) {
            nameTextView.setText(classifyEntity.name);
        }

        // Opens the group picker, passing the classify id and flags as extras; the groups already
        // shown go through the IntentExtraData singleton, not through the intent.
        binding.addGroupClassify.getRoot().setOnClickListener(view -> {
            SensorsManager.messageGroping.trackMessageGrouping(
                    GroupClassifyEntity.getSensorTraceName(classifyEntity),
                    "将会话添加至分组",
                    UserPrefs.isGroupFilter());
            Intent intent = new Intent(this, GroupSelectListActivity.class);
            intent.putExtra("filter_group_choose", true);
            intent.putExtra("intent_extra_extfriend", true);
            intent.putExtra("filter_group_choose_classify_id", classifyEntity.id);
            // Each non-null group currently in the adapter is converted with
            // GroupSelectListAdapter.toPersonDetail, so the picker receives the current members.
            List personList = new ArrayList<>();
            for (int i = 0; i < groupAdapter.getItemCount(); i++) {
                Group one = groupAdapter.getDataList().get(i);
                if (one != null) {
                    personList.add(GroupSelectListAdapter.toPersonDetail(one));
                }
            }

            IntentExtraData.getInstance().setData(personList);
            YZJLog.debugDefault("GroupClassifyEditActivity#jump:" + personList.size());
            startActivityForResult(intent, 998);
        });

        groups = new ArrayList<>();
        // The adapter wraps the same list object that onGroupsLoaded fills, and a long press on a
        // row asks for confirmation before removing that group.
        groupAdapter = new GroupEditAdapter(this, (ArrayList) groups);
        groupAdapter.setLongClickCallback(group ->
                confirmRemoveGroup(group)
        );

        RecyclerView contentView = binding.recyclerView;
        // This layout manager refuses vertical scrolling, so the RecyclerView never scrolls by
        // itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        contentView.setLayoutManager(linearLayoutManager);
        contentView.setAdapter(groupAdapter);


        contentView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.v10_separator_line_common_light)
                .sizeResId(R.dimen.dimen_0_1_dp).build());

    }

    /**
     * Sends a single change bean with operation "0" for this group and classify; the local cache
     * and the visible list change only after the server reports success, otherwise the server
     * message is toasted.
     */
    private void removeGroupFromClassify(Group group) {
        List<SetGroupClassifyV2Request.RequestBean> beans = new ArrayList<>();
        SetGroupClassifyV2Request.RequestBean bean = new SetGroupClassifyV2Request.RequestBean();
        bean.groupId = group.groupId;
        bean.classifyId = classifyEntity.id;
        bean.operation = "0";
        beans.add(bean);
        GroupClassifyManager.setGroupClassify(beans, (success, msg) -> {
            if (success) {
                // Local removal goes through saveGroupRemoval, whose callback then drops the group
                // from the adapter.
                saveGroupRemoval(beans, group);
                SensorsManager.messageGroping.trackMessageGrouping(
                        GroupClassifyEntity.getSensorTraceName(classifyEntity),
                        "将会话移出分组",
                        UserPrefs.isGroupFilter());
            } else {
                ToastUtils.showShortToastText(MelvenixApplication.getContext(), msg);
            }

        });
    }

    /**
     * The cancel button does nothing and closes the dialog; only the confirm button triggers the
     * removal.
     */
    private void confirmRemoveGroup(Group group) {
        DialogFactory.createActivityNormalDialog(
                GroupClassifyEditActivity.this,
                "", getString(R.string.setting_group_classify_delete_group_tip),
                getString(R.string.cancel),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {

                    }
                },
                getString(R.string.confirm),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        removeGroupFromClassify(group);
                    }
                },
                true, true);
    }

    /**
     * The shown name changes only when updateClassify reports success, and nothing happens if no
     * classify was passed in.
     */
    private void renameClassify(String name) {
        if (classifyEntity != null) {
            GroupClassifyManager.updateClassify(classifyEntity.id, name, (canAdd, errorMsg) -> {
                if (canAdd) {
                    nameTextView.setText(name);
                    ToastUtils.showShortToastById(this, R.string.im_edit_classification_success);
                } else {
                    ToastUtils.showShortToastById(this, R.string.im_edit_classification_failed);
                }
            });
        }
    }

    /**
     * 删除分组
     */
    private void deleteClassify() {
        // On success the order is: analytics, local cache delete, bus event, finish, toast.
        // Listeners receive ClassifyTypeDelEvent with the deleted id and can drop it from their
        // own views.
        GroupClassifyManager.deleteClassify(classifyEntity.id, new GroupClassifyManager.DeleteCallBack() {
            @Override
            public void onDeleted(boolean success) {
                if (success) {
                    SensorsManager.messageGroping.trackMessageGrouping(
                            GroupClassifyEntity.getSensorTraceName(classifyEntity),
                            "删除分组",
                            UserPrefs.isGroupFilter());
                    ClassifyTypeDataHelper.getInstance().deleteClassify(classifyEntity.id);
                    BusProvider.getBus().post(new ClassifyTypeDelEvent(classifyEntity.id));
                    finish();
                    ToastUtils.showShortToastById(GroupClassifyEditActivity.this,
                            R.string.im_delete_classification_success);
                } else {
                    ToastUtils.showShortToastById(GroupClassifyEditActivity.this,
                            R.string.im_delete_classification_failed);
                }

            }
        });
    }

    /**
     * 验证名称有效性
     * <p>
     * 1.长度限制
     * 2.空
     *
     * @param name   名称
     * @param length 长度限制
     */
    private String validateName(String name, int length) {
        // Blank input returns a message naming the classify name field; trySaveName shows any
        // result other than "ok" as a toast.
        if (StringUtils.isBlank(name)) {
            return getString(R.string.string_can_not_empty, getString(R.string.classify_name));
        }

        // Length is counted in Java chars, so with the limit of 20 from trySaveName a 21-char name
        // is rejected and a 20-char name passes.
        if (name.length() > length) {
            return getString(R.string.max_length_string);
        }

        // "ok" is the success marker that trySaveName compares against; every other return value
        // is an error message.
        return "ok";
    }

    /**
     * Exact, case-sensitive comparison against every loaded classify name, so "Work" and "work"
     * count as different names.
     */
    private boolean nameExists(String name) {
        if (classifies != null && classifies.size() > 0) {
            for (GroupClassifyEntity entity : classifies) {
                if (entity.name.equals(name)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 显示分组名称编辑对话框
     */
    private void showEditNameDialog() {
        // The dialog starts with the name currently shown, and confirm goes to
        // onDialogConfirmClick.
        editDialog = DialogFactory.createEditDialogWithFlag(
                GroupClassifyEditActivity.this,
                getString(R.string.setting_group_classify_edit_title),
                null, nameTextView.getText().toString(),
                getString(R.string.cancel), null,
                getString(R.string.confirm),
                this::onDialogConfirmClick, false, false);
    }

    /**
     * 对话框的确认按钮点击事件
     *
     * @param view 按钮
     */
    private void onDialogConfirmClick(View view) {
        // The edit dialog puts the typed text into the confirm button's tag, which is read back
        // here.
        String newName = (String) view.getTag();
        ActivityUtils.hideSoftInput(this);
        trySaveName(newName, false);
    }

    /**
     * 尝试保存分组名称
     *
     * @param name  名称
     * @param force 未使用
     */
    private void trySaveName(String name, boolean force) {
        // Both checks run before deciding: a valid name that already exists shows the name-exists
        // toast, and an invalid name shows its validation message instead.
        String message = validateName(name, 20);
        boolean nameExists = nameExists(name);
        if ("ok".equals(message) && !nameExists) {
            if (null != editDialog && editDialog.isShowing()) {
                editDialog.dismiss();
            }
            renameClassify(name);
        } else {
            if (nameExists) {
                OppoToastUtils.INSTANCE.showResId(R.string.name_has_exist, this);
            } else {
                OppoToastUtils.INSTANCE.showTextWithStyle(message, this, false);
            }

        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.setting_group_classify_edit_title));
        mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_back_dark);
        mTitleBar.setRightBtnText(getString(R.string.delete));
        // The right button of the title bar deletes the whole classify after a confirmation.
        mTitleBar.setTopRightClickListener(this::onDeleteMenuClick);
    }

    /**
     * 顶部删除按钮的点击事件
     *
     * @param view 按钮
     */
    private void onDeleteMenuClick(View view) {
        if (classifyEntity != null) {
            DialogFactory.createNormalDialogWithTitle(this,
                    getString(R.string.tips),
                    getString(R.string.setting_group_classify_right_delete_group_tip),
                    getString(R.string.cancel),
                    null,
                    getString(R.string.sure),
                    this::onDeleteConfirmed);
        }
    }

    private void onDeleteConfirmed(View view) {
        deleteClassify();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before init, which reads its views.
        binding = ActGroupClassifyEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        fullMyStatusBar();
        initActionBar(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, rather than only in onCreate, refreshes the list and the classify names
        // each time the screen comes back, for example after the group picker closes.
        loadData();
    }

    /**
     * 从数据库中加载分组会话和所有分组信息
     */
    private void loadData() {
        // Loads on the database scheduler and delivers the groups to onGroupsLoaded;
        // withTimeout(100L) is passed as shown.
        RxTask.<List>ofDb()
                .fromObservable(this::loadGroupsInBackground)
                .setOnNext(this::onGroupsLoaded)
                .withTimeout(100L)
                .subscribe();
    }

    /**
     * Runs off the main thread: it queries the groups filed under this classify's id and source
     * with the arguments shown, refreshes the classify list used by nameExists, and always emits a
     * non-null list.
     */
    private void loadGroupsInBackground(ObservableEmitter<List> emitter) throws Exception {
        List<Group> allGroups = GroupCacheItem.loadGroupsHasLimit(
                true, 5000,
                classifyEntity.id, classifyEntity.source,
                false, false);
        classifies = ClassifyTypeDataHelper.getInstance().getClassifyList();
        if (allGroups == null) {
            allGroups = new ArrayList<>();
        }
        emitter.onNext(allGroups);
        emitter.onComplete();
    }

    /**
     * A non-empty result replaces the shown list. An empty result keeps the previous contents but
     * still triggers notifyDataSetChanged.
     */
    private void onGroupsLoaded(List groups) throws Exception {
        if (CollectionUtils.isNotEmpty(groups)) {
            this.groups.clear();
            this.groups.addAll(groups);
        }
        YZJLog.debugDefault("GroupClassifyEditActivity#startLoadDB:"
                + groups.size()
                + ",groupList:"
                + this.groups.size());
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Persists the removal into the local classify cache; the adapter row is removed only in the
     * cache callback.
     */
    private void saveGroupRemoval(List<SetGroupClassifyV2Request.RequestBean> beans,
                                  Group removedGroup) {
        ClassifyTypeDataHelper.getInstance().saveGroupClassify(beans, msg ->
                onGroupRemovedFromAdapter(removedGroup, msg)
        );
    }

    /**
     * Removal uses List.remove(Object), so it depends on Group equality and removes only the first
     * matching entry.
     */
    private void onGroupRemovedFromAdapter(Group group, String message) {
        if (groupAdapter != null && groupAdapter.getDataList() != null) {
            groupAdapter.getDataList().remove(group);
            groupAdapter.notifyDataSetChanged();
        }
    }
}
