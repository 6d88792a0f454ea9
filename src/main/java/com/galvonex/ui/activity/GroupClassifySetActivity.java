/*
 * Lets the user pick which group classifies a group belongs to and commits the changes. There are
 * two ways in: by group id (with an optional classify id string), where the current classifies
 * come from the cached group, or by a list of pending change beans, which are restored as
 * selections and, with no group id, handed straight back to the caller. Each tap toggles a
 * classify in selectedClassifies and a matching change bean in selectedBeans. Saving first sends
 * the favorite status taken from an important-source bean, then sends the remaining beans to the
 * server, caches them locally and finishes with RESULT_OK.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.databinding.ActGroupClassifySetBinding;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.ocrm.im.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.concurrent.RxTask;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.filter.GroupClassifyManager;
import com.galvonex.im.group.filter.GroupFilterConstant;
import com.galvonex.im.group.filter.cache.ClassifyTypeDataHelper;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.SetGroupClassifyV2Request;
import com.galvonex.request.SetGroupStatusRequest;
import com.galvonex.ui.adapter.GroupClassifyEditAdapter;

import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 群分类的设置页面
 */
public class GroupClassifySetActivity extends SwipeBackActivity {
    public static final String TAG_CLASSIFYID = "tag_classifyid";
    private ActGroupClassifySetBinding binding;
    /**
     * Pending changes, one bean per classify at most: operation "1" adds the group to a classify
     * and "0" removes it; toggleBean keeps the one-bean-per-classify rule.
     */
    private List<SetGroupClassifyV2Request.RequestBean> selectedBeans;
    private String groupId;
    /**
     * Comma-separated classify ids from the intent; once the group is loaded, the group's own
     * classifyId replaces it.
     */
    private String classifyId;
    private Group group;

    private TextView countTextView;
    private List<GroupClassifyEntity> allClassifies;
    /**
     * Classifies shown as checked, and the source of the count text; it holds the same entity
     * objects as allClassifies, so contains and remove match by reference or equals.
     */
    private List<GroupClassifyEntity> selectedClassifies;
    private GroupClassifyEditAdapter classifyAdapter;
    /**
     * Set only from a successful favorite-status response, and returned under "groupStatus" only
     * when it differs from -1.
     */
    private int groupStatus = -1; //群组状态  -1：默认未变更状态

    public static void startForResult(Activity activity, String classifyId, String groupId, int requestCode) {
        Intent intent = new Intent(activity, GroupClassifySetActivity.class);
        intent.putExtra(TAG_CLASSIFYID, classifyId);
        intent.putExtra("tag_groupid", groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Entry without a group id: the bean list is passed as a Serializable extra, so the list must
     * be serializable at runtime.
     */
    public static void startForResult(Activity activity, List<SetGroupClassifyV2Request.RequestBean> classifyList, int requestCode) {
        Intent intent = new Intent(activity, GroupClassifySetActivity.class);
        intent.putExtra("select_group_classify", (Serializable) classifyList);
        activity.startActivityForResult(intent, requestCode);
    }

    private void init() {
        groupId = getIntent().getStringExtra("tag_groupid");
        classifyId = getIntent().getStringExtra(TAG_CLASSIFYID);
        countTextView = binding.groupClassifyCountTip;
        // Beans from the second startForResult, or an empty list, so every later size check is
        // safe.
        selectedBeans = (List<SetGroupClassifyV2Request.RequestBean>) getIntent().getSerializableExtra("select_group_classify");
        if (selectedBeans == null) {
            selectedBeans = new ArrayList<>();
        }
        allClassifies = new ArrayList<>();
        selectedClassifies = new ArrayList<>();
        classifyAdapter = new GroupClassifyEditAdapter(this, allClassifies, selectedClassifies);
        RecyclerView contentView = binding.recyclerView;
        contentView.setLayoutManager(new LinearLayoutManager(this));
        contentView.setAdapter(classifyAdapter);
        contentView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.v10_separator_line_common_light)
                .sizeResId(R.dimen.dimen_0_1_dp)
                .build());

        // Each tap builds a bean for the tapped classify and flips both the checked state and the
        // bean.
        classifyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                GroupClassifyEntity classifyEntity = allClassifies.get(position);
                SetGroupClassifyV2Request.RequestBean bean = new SetGroupClassifyV2Request.RequestBean();
                bean.classifyId = classifyEntity.id;
                bean.groupId = groupId;
                bean.source = classifyEntity.source;
                bean.classifyName = classifyEntity.name;

                // If the classify was checked, the bean removes the group from it ("0"); otherwise
                // the bean adds the group to it ("1").
                if (selectedClassifies.contains(classifyEntity)) {
                    selectedClassifies.remove(classifyEntity);
                    bean.operation = "0";
                } else {
                    selectedClassifies.add(classifyEntity);
                    bean.operation = "1";
                }

                toggleBean(bean);
                updateCountText();
                classifyAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        binding.confirmTip.setOnClickListener(this::onSaveClick);
    }

    /**
     * Toggle by classify id. Example: B starts unchecked; tapping it adds a "1" bean, and tapping
     * again finds that bean and removes it, so nothing is sent for B. For a classify that starts
     * checked, the first tap stores a "0" bean.
     */
    private void toggleBean(SetGroupClassifyV2Request.RequestBean bean) {
        if (selectedBeans.size() > 0) {
            for (SetGroupClassifyV2Request.RequestBean one : selectedBeans) {
                if (one.classifyId.equals(bean.classifyId)) {
                    // Removing inside the for-each is followed at once by return, so the iteration
                    // never continues over the changed list.
                    selectedBeans.remove(one);
                    return;
                }
            }
        }
        selectedBeans.add(bean);
    }

    /**
     * Lets onClassifiesLoaded check any classify that already has a pending bean from the caller.
     */
    private boolean isBeanSelected(String classifyId) {
        if (selectedBeans != null && selectedBeans.size() > 0)
            for (SetGroupClassifyV2Request.RequestBean bean : selectedBeans) {
                if (classifyId.equals(bean.classifyId)) {
                    return true;
                }
            }

        return false;
    }

    private void onSaveClick(View view) {
        // Without a group id nothing is sent. The beans go back under "select_group" with result
        // Activity.RESULT_OK.
        if (TextUtils.isEmpty(groupId)) {
            Intent intent = new Intent();
            intent.putExtra("select_group", (Serializable) selectedBeans);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            saveOrFinish();
        }
    }

    /**
     * Final step after a successful local save; msg from the cache callback is not used.
     */
    private void finishWithResult(String msg) {
        LoadingDialog.getInstance().dismissLoading();
        Intent intent = new Intent();
        if (groupStatus != -1) {
            intent.putExtra("groupStatus", groupStatus);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 保存分组Bean到本地缓存中
     */
    private void saveClassifyBeans(List<SetGroupClassifyV2Request.RequestBean> beans) {
        ClassifyTypeDataHelper.getInstance().saveGroupClassify(beans, msg ->
                finishWithResult(msg)
        );
    }

    /**
     * 提交分组变更
     */
    private void saveClassifyChanges(List<SetGroupClassifyV2Request.RequestBean> beans) {
        // An empty list, for example when the only change was the favorite one, skips the server
        // and finishes with the same result intent as finishWithResult.
        if (beans.size() > 0) {
            GroupClassifyManager.setGroupClassify(beans, (success, msg) -> {
                if (success) {
                    // The local cache is written only after the server accepts the changes. On
                    // failure the loading dialog closes, the message is toasted and the screen
                    // stays open.
                    saveClassifyBeans(beans);
                } else {
                    LoadingDialog.getInstance().dismissLoading();
                    ToastUtils.showShortToastText(MelvenixApplication.getContext(), msg);
                }
            });
        } else {
            LoadingDialog.getInstance().dismissLoading();
            Intent intent = new Intent();
            if (groupStatus != -1) {
                intent.putExtra("groupStatus", groupStatus);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }

    /**
     * With no pending changes the screen closes without setResult, so the caller gets Android's
     * default RESULT_CANCELED.
     */
    private void saveOrFinish() {
        if (selectedBeans.size() > 0) {
            LoadingDialog.getInstance().showLoading(this, R.string.ext_text_saving);
            syncFavoriteStatus(selectedBeans);
        } else {
            finish();
        }
    }

    /**
     * Only the first bean whose source GroupFilterConstant treats as important is taken out; its
     * operation becomes the favorite flag, and all other beans go on to saveClassifyChanges.
     */
    private void syncFavoriteStatus(List<SetGroupClassifyV2Request.RequestBean> beans) {
        if (TextUtils.isEmpty(groupId))
            return;

        //拿到重要的那一个
        String operation = null;
        List<SetGroupClassifyV2Request.RequestBean> changeBeans = new ArrayList<>(beans);

        for (SetGroupClassifyV2Request.RequestBean bean : beans) {
            if (GroupFilterConstant.isImportant(bean.source)) {
                operation = bean.operation;
                changeBeans.remove(bean);
                break;
            }
        }

        if (TextUtils.isEmpty(operation)) {
            saveClassifyChanges(changeBeans);
        } else {
            SetGroupStatusRequest request = new SetGroupStatusRequest(null);
            // The operation string is parsed as the status value, so "1" sends 1 and "0" sends 0.
            request.setParams(groupId, "favorite", Integer.parseInt(operation));
            NetManager.getInstance()
                    .observe(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        // A failed status response only skips recording groupStatus; the classify
                        // changes are still submitted afterwards.
                        if (response.isSuccess()) {
                            SetGroupStatusRequest.Response res = response.getResult();
                            groupStatus = res.status;
                        }

                        saveClassifyChanges(changeBeans);
                    });
        }

    }

    private void updateCountText() {
        int size = selectedClassifies.size();
        countTextView.setText(getString(R.string.setting_group_classify_set_count_tip, size));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.setting_group_classify_set_title);
        mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_back_dark);
        mTitleBar.setRightBtnText(R.string.setting_group_classify_set_clear);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a pending change for each checked classify, then unchecks all of them at
                // once.
                if (selectedClassifies.size() > 0) {
                    for (int i = 0; i < selectedClassifies.size(); i++) {
                        GroupClassifyEntity classifyEntity = selectedClassifies.get(i);
                        SetGroupClassifyV2Request.RequestBean bean = new SetGroupClassifyV2Request.RequestBean();
                        bean.classifyId = classifyEntity.id;
                        bean.groupId = groupId;
                        bean.source = classifyEntity.source;
                        bean.classifyName = classifyEntity.name;

                        if (selectedClassifies.contains(classifyEntity)) {
                            // Every entity here comes from selectedClassifies, so each bean built
                            // in this loop gets operation "0"; a classify whose "1" bean is still
                            // pending has that bean cancelled by toggleBean instead.
                            bean.operation = "0";
                        } else {
                            bean.operation = "1";
                        }

                        toggleBean(bean);
                    }
                }
                selectedClassifies.clear();
                updateCountText();
                classifyAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActGroupClassifySetBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        fullMyStatusBar(R.color.background_common_component);
        initActionBar(this);
        // init must run before initGroupFilterMenu, because the load callback fills the lists and
        // adapter that init creates.
        init();
        initGroupFilterMenu();
    }

    /**
     * Loads the cached group and all classifies on the database scheduler, then marks the checked
     * ones in onClassifiesLoaded.
     */
    public void initGroupFilterMenu() {
        RxTask.<List>ofDb()
                .fromObservable(this::loadClassifiesInBackground)
                .setOnNext(this::onClassifiesLoaded)
                .subscribe();
    }

    /**
     * Runs off the main thread; it sets the group field read later by onClassifiesLoaded and
     * always emits a non-null list.
     */
    private void loadClassifiesInBackground(ObservableEmitter<List> emitter) throws Exception {
        group = Cache.loadGroupById(groupId);
        List<GroupClassifyEntity> groupClasses = ClassifyTypeDataHelper.getInstance().getClassifyList();
        if (groupClasses == null) {
            groupClasses = new ArrayList<>();
        }
        emitter.onNext(groupClasses);
        emitter.onComplete();
    }

    private void onClassifiesLoaded(List classifies) throws Exception {
        // With no classifies loaded, nothing is shown and the count text is not updated.
        if (classifies == null || classifies.size() <= 0) {
            return;
        }

        YZJLog.debugDefault("initGroupFilterMenu#groupClasses:" + classifies.size());
        if (group != null)
            classifyId = group.classifyId;

        // Matched as whole ids, so one string listing several ids selects each listed classify.
        List<String> groupClassifyIds = TextUtils.isEmpty(classifyId)
                ? Collections.<String>emptyList() : Arrays.asList(classifyId.split(","));
        // A classify is checked if any one of three tests passes: it is listed in the classify
        // ids, it has an important source while the group is collected, or the caller passed a
        // bean for it.
        for (GroupClassifyEntity classifyEntity : (List<GroupClassifyEntity>) classifies) {
            if (groupClassifyIds.contains(classifyEntity.id)) {
                selectedClassifies.add(classifyEntity);
            } else if (group != null && group.isCollected() && GroupFilterConstant.isImportant(classifyEntity.source)) {
                selectedClassifies.add(classifyEntity);
            } else if (isBeanSelected(classifyEntity.id)) {
                selectedClassifies.add(classifyEntity);
            }
        }

        // Lists are filled in place, because the adapter holds these same list objects from init.
        allClassifies.addAll(classifies);
        updateCountText();
        classifyAdapter.notifyDataSetChanged();
    }
}
