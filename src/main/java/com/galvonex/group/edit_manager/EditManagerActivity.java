/*
 * Shows and edits the managers of one group. The view model loads them by the group id from the
 * launching intent and reports full lists, additions, removals and a closing flag through
 * LiveData. Each list observer updates the adapter, then recounts the title and rechecks the add
 * button. Edit mode, toggled from the title bar or by long-pressing a row, disables adding and
 * shows delete icons. Deleting asks for confirmation and is refused when only one manager remains.
 */
package com.galvonex.group.edit_manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.group.abs.AbsGroupMemberAdapter;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.List;

public class EditManagerActivity extends SwipeBackActivity {

    private TextView addButton;
    private TextView titleView;

    /**
     * True while delete icons are shown; starts false, so the screen opens in view mode.
     */
    private boolean editing;
    private EditManagerAdapter adapter;

    EditManagerViewModel viewModel;

    /**
     * Flips the mode and keeps the title button label, the adapter's icons and the add button in
     * step with it.
     */
    private void toggleEditMode() {
        editing = !editing;
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText(editing ? "done" : "edit", null));
        adapter.setEditMode(editing);
        updateAddButton();
    }

    private void bindViewModel() {
        viewModel = EditManagerViewModel.obtain(this);
        viewModel.getManagerPersons().observe(this, new Observer<List<PersonDetail>>() {
            @Override
            public void onChanged(List<PersonDetail> personDetails) {
                // A full list replaces the adapter's data instead of merging with it.
                adapter.getDataList().clear();
                adapter.getDataList().addAll(personDetails);
                adapter.notifyDataSetChanged();
                updateTitleCount();
            }
        });

        viewModel.getCurrentMeFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isMeFlag) {
                // The activity closes whenever this LiveData emits, whatever the value.
                finish();
            }
        });

        viewModel.getAddedPersons().observe(this, new Observer<List<PersonDetail>>() {
            @Override
            public void onChanged(List<PersonDetail> personDetails) {

                Group group = viewModel.getGroup();
                if (group != null) {
                    // Records a group-settings add event, only when the view model has a group.
                    SensorsManager.GroupSettings.trackGroupSettingsSecondary(group.groupId, "群管理", "添加");
                }

                // New managers are appended, so the count in the title grows by the size of this
                // list.
                adapter.getDataList().addAll(personDetails);
                adapter.notifyDataSetChanged();
                updateTitleCount();
            }
        });

        viewModel.getRemovedPersonId().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String personId) {
                // The adapter matches the removal on PersonDetail.id.
                adapter.removeById(personId);
                updateTitleCount();
            }
        });

        // Loading starts only after all four observers are registered, for the group id passed to
        // start.
        viewModel.loadManagersAsync(getIntent().getStringExtra(EXTRA_GROUP_ID));
    }

    private void updateAddButton() {
        // Adding is blocked while editing and once the list holds Group.MAX_MANAGER_COUNT entries.
        if (editing || adapter.getItemCount() >= Group.MAX_MANAGER_COUNT) {
            addButton.setEnabled(false);
            addButton.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_withe));
        } else {
            addButton.setEnabled(true);
            addButton.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_withe));
        }
    }

    private void updateTitleCount() {
        // Formats the current row count with Group.MAX_MANAGER_COUNT as the second argument, then
        // rechecks the add button so the limit follows every change.
        titleView.setText(FlutterMultiLangModel.getFormattedArgs("manager_im_format", null, adapter.getItemCount(), Group.MAX_MANAGER_COUNT));
        updateAddButton();
    }

    private void initView() {
        addButton = (TextView) findViewById(R.id.act_edit_group_manager_add);
        addButton.setText(FlutterMultiLangModel.getFormattedText("add_administrator", null));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.selectPersons();
                TrackUtil.logReport("session_settings_manager_add");
            }
        });
        titleView = (TextView) findViewById(R.id.act_edit_group_manager_title);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.act_edit_group_manager_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new EditManagerAdapter(this));
        adapter.setClickListener(new AbsGroupMemberAdapter.OnMemberClickListener() {
            @Override
            public void onMemberClick(PersonDetail person, int avatarWidth, int avatarHeight) {
                ActivityIntentTools.openUserInfoIfNotSpace(EditManagerActivity.this, person);
            }
        });

        adapter.setLongClickListener(new AbsGroupMemberAdapter.OnMemberLongClickListener() {
            @Override
            public boolean onMemberLongClick(PersonDetail detail, int avatarWidth, int avatarHeight) {
                // Long-press toggles edit mode in either direction; returning true consumes the
                // event, so no click follows.
                toggleEditMode();
                TrackUtil.reportKeyValue("session_settings_manager_edit", "LongClick");
                return true;
            }
        });
        adapter.setDeleteListener(new EditManagerAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(final PersonDetail detail) {
                // With one or no managers left, deletion is refused and only a notice with a
                // single confirm button is shown.
                if (adapter.getDataList().size() <= 1) {
                    DialogFactory.createActivityConfirmDialog(
                            EditManagerActivity.this,
                            "",
                            FlutterMultiLangModel.getFormattedText("manager_min_tips", null),
                            FlutterMultiLangModel.getFormattedText("sure", null),
                            null
                    );
                } else {
                    DialogFactory.createNormalDialogWithTitle(
                            EditManagerActivity.this,
                            "",
                            FlutterMultiLangModel.getFormattedText("delete_manager_tips", null),
                            FlutterMultiLangModel.getFormattedText("cancel", null),
                            null,
                            FlutterMultiLangModel.getFormattedText("sure", null),
                            new MyDialogBase.onBtnClickListener() {
                                @Override
                                public void onBtnClick(View v) {
                                    Group group = viewModel.getGroup();
                                    if (group != null) {
                                        SensorsManager.GroupSettings.trackGroupSettingsSecondary(group.groupId, "群管理", "删除");
                                    }

                                    // Groups whose id is an external id are addressed by the
                                    // person's open id, converted with EcoUtils.toExtId; other
                                    // groups by the person's id.
                                    if (EcoUtils.isExtId(getIntent().getStringExtra(EditManagerActivity.EXTRA_GROUP_ID))) {
                                        viewModel.removeManager(EcoUtils.toExtId(detail.getOpenId()));
                                    } else {
                                        viewModel.removeManager(detail.id);
                                    }
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * Intent key shared by start, bindViewModel and the delete handler.
     */
    private static final String EXTRA_GROUP_ID = "groupId";

    public static void start(Activity activity, String groupId, int requestCode) {
        final Intent intent = new Intent(activity, EditManagerActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("administrator", null));
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("edit", null));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
                TrackUtil.reportKeyValue("session_settings_manager_edit", "TitleBar");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before initView looks up views, and initView
        // creates the adapter that the observers in bindViewModel use.
        DataBindingUtil.setContentView(this, R.layout.act_edit_group_managers);
        initActionBar(this);
        initView();
        bindViewModel();
    }

}
