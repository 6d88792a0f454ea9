/*
 * Shows and edits one robot's settings: name, description, avatar, enabled switch, removal, a
 * configuration entry and a webhook view. The robot model and group id arrive in the Intent, or
 * from saved state after recreation, and are handed to a view model that loads fresh data. UI
 * changes go to the view model, whose LiveData streams drive the views back. Any finish returns
 * RESULT_OK carrying the view model's current robot and a flag saying whether it was removed.
 */
package com.galvonex.robot.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;

import com.melvenix.android.dao.GroupRobotTemplateDataHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.robot.abs.AbsRobotActivity;
import com.galvonex.robot.abs.AbsRobotViewModel;
import com.galvonex.robot.edit.EditDescActivity;
import com.galvonex.robot.edit.EditNameActivity;
import com.galvonex.robot.helper.RobotUIHelper;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.request.bean.RobotTemplate;
import com.galvonex.robot.widget.WebHookView;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * 机器人详情
 */
public class RobotSettingActivity extends AbsRobotActivity {
    public static final String CTO_MODEL = "CTO_MODEL";
    public static final String GROUP_ID = "GROUP_ID";
    /**
     * 是否移除机器人
     */
    public static final String REMOVE = "REMOVE";
    RobotCtoModel ctoModel;
    private RobotTemplateSettingViewModel viewModel;

    private SwitchCompat statusSwitch;
    private TextView statusTip;
    private CommonListItem configItem;
    private WebHookView webHookView;

    public static void start(Context context, RobotCtoModel model, String groupId) {
        Intent intent = new Intent(context, RobotSettingActivity.class);
        intent.putExtra(CTO_MODEL, model);
        intent.putExtra(GROUP_ID, groupId);
        context.startActivity(intent);
    }

    public static void start(Activity activity, RobotCtoModel model, String groupId, int requestCode) {
        Intent intent = new Intent(activity, RobotSettingActivity.class);
        intent.putExtra(CTO_MODEL, model);
        intent.putExtra(GROUP_ID, groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initData(Bundle savedInstanceState) {
        // The Intent extras are read first, and saved state, when present, overrides them.
        ctoModel = (RobotCtoModel) getIntent().getSerializableExtra(CTO_MODEL);
        String groupId = getIntent().getStringExtra(GROUP_ID);
        if (savedInstanceState != null) {
            ctoModel = (RobotCtoModel) savedInstanceState.getSerializable(CTO_MODEL);
            groupId = savedInstanceState.getString(GROUP_ID);
        }
        // Without a model nothing can be shown, so the screen closes before the view model is set
        // up.
        if (ctoModel == null) {
            finish();
            return;
        }
        // setup must run before loadRobot, which reads the robot id, and before initViews, whose
        // listeners call into the view model.
        viewModel.setup(ctoModel, groupId);
        initViews();
        bindRobotInfo(ctoModel);

        observeViewModel();
        viewModel.loadRobot();
    }

    private void finishWithResult(boolean isRemove) {
        Intent intent = new Intent();
        // The caller receives the view model's robot, which includes edits and reloaded data, not
        // the model it passed in.
        intent.putExtra(CTO_MODEL, viewModel.getRobot());
        intent.putExtra(REMOVE, isRemove);
        setResult(Activity.RESULT_OK, intent);
        // Calls super.finish() directly, because this class's finish() would call back into this
        // method and recurse.
        super.finish();
    }

    @Override
    public void finish() {
        // Routes every close path, including back navigation, through the result Intent with the
        // remove flag false.
        finishWithResult(false);
    }

    private void observeViewModel() {
        viewModel.getEnableLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean changed) {
                // setChecked fires the switch listener, but the view model returns early when the
                // value matches the robot's state. After a failed update the reverted value
                // therefore sends no new request.
                statusSwitch.setChecked(changed);
            }
        });

        viewModel.getRemovedLiveDataValue().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean removed) {
                // Any removal event closes the screen with the remove flag set; the Boolean value
                // is not checked.
                finishWithResult(true);
            }
        });
        viewModel.getRobotLiveData().observe(this, new Observer<RobotCtoModel>() {
            @Override
            public void onChanged(RobotCtoModel robot) {
                bindRobotInfo(robot);
            }
        });
        viewModel.getImgUrlLiveDataValue().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String formatRealImgUrl) {
                ImageLoaderUtils.loadPeopleAvatarActivity(RobotSettingActivity.this,
                        RobotCtoModel.formatRealImgUrl(formatRealImgUrl), avatarImage);
            }
        });
        viewModel.getTemplateData().observe(this, new Observer<RobotTemplate>() {
            @Override
            public void onChanged(RobotTemplate template) {
                refreshModifyStatus(template);
            }
        });
        viewModel.getConfigType().observe(this, new Observer<ConfigType>() {
            @Override
            public void onChanged(ConfigType type) {
                // GONE hides the entry, CUSTOM shows a fixed "done" title and style, and TEMPLATE
                // fills the title and click action from template data.
                switch (type) {
                    case GONE:
                        configItem.setVisibility(View.GONE);
                        break;
                    case CUSTOM:
                        configItem.setVisibility(View.VISIBLE);
                        configItem.getSingleHolder().setTitle(FlutterMultiLangModel.getFormattedText("group_robot_done_config", null));
                        RobotUIHelper.setDoneConfigStyle(configItem);
                        break;
                    case TEMPLATE:
                        configItem.setVisibility(View.VISIBLE);
                        observeTemplateChanges();
                        break;
                    default:
                        break;
                }
            }
        });
        viewModel.getWebhookVisible().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean canShown) {
                if (canShown) {
                    webHookView.setVisibility(View.VISIBLE);
                    // Adds a second observer on the robot stream, so the webhook text follows each
                    // robot update once the view is visible.
                    observeWebHook();
                } else {
                    webHookView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void observeTemplateChanges() {
        viewModel.getTemplateData().observe(this, new Observer<RobotTemplate>() {
            @Override
            public void onChanged(final RobotTemplate template) {
                // The click listener is replaced on each template update, so a click always uses
                // the latest template.
                configItem.getSingleHolder().setTitle(template.getConfigJumpTitle());
                configItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The webhook, name and image are read at click time from the view model's
                        // current robot, so they reflect reloads and edits made after the template
                        // arrived.
                        GroupRobotTemplateDataHelper.openConfigPage(RobotSettingActivity.this, template,
                                viewModel.getGroupId(), viewModel.getRobot().getFullWebhook(), viewModel.getRobot().getRobotNameWithEnv(),
                                viewModel.getRobot().getRobotImg(), null, 110);
                    }
                });
            }
        });
        viewModel.getConfigData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String config) {
                // The configuration summary shows as right-hand text next to the template title.
                configItem.getSingleHolder().setRightText(config);
            }
        });
    }

    private void observeWebHook() {
        viewModel.getRobotLiveData().observe(this, new Observer<RobotCtoModel>() {
            @Override
            public void onChanged(RobotCtoModel robot) {
                webHookView.setWebHook(robot.getFullWebhook());
            }
        });
    }

    private void initViews() {
        statusSwitch = findViewById(R.id.act_group_robot_setting_sc_status);
        statusTip = findViewById(R.id.act_group_robot_setting_status_tip);
        configItem = findViewById(R.id.act_group_robot_setting_config);
        webHookView = findViewById(R.id.act_group_robot_setting_whv);

        statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                viewModel.setRobotEnable(isChecked);
                statusTip.setText(FlutterMultiLangModel.getFormattedText(
                        isChecked ? "group_robot_status_enable" : "group_robot_status_disable", null));
            }
        });
        findViewById(R.id.act_group_robot_setting_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation dialog with an empty title; only the confirm button triggers
                // removal, and cancel has no listener.
                DialogFactory.createNormalDialogWithTitle(
                        RobotSettingActivity.this,
                        "",
                        FlutterMultiLangModel.getFormattedText("group_robot_status_remove_tip", null),
                        FlutterMultiLangModel.getFormattedText("cancel", null),
                        null,
                        FlutterMultiLangModel.getFormattedText("sure", null),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                viewModel.removeRobot();
                            }
                        });
            }
        });
    }

    private void bindRobotInfo(RobotCtoModel model) {
        nameItem.getSingleHolder().setRightText(model.getRobotNameWithEnv());
        // When the description is empty the right-hand text shows a placeholder, and otherwise it
        // is cleared. The text itself goes in descText, which is hidden in the empty case.
        descItem.getSingleHolder()
                .getRightTextView()
                .setText(TextUtils.isEmpty(model.getRobotDesc())
                        ?
                        //占位
                        FlutterMultiLangModel.getFormattedText("group_robot_create_name_none", null) : null);

        descText.setVisibility(TextUtils.isEmpty(model.getRobotDesc()) ? View.GONE : View.VISIBLE);
        descText.setText(model.getRobotDesc());

        ImageLoaderUtils.loadPeopleAvatarActivity(this,
                RobotCtoModel.formatRealImgUrl(model.getRobotImg()),
                avatarImage);

        // Skips the update when the switch is not yet bound to a view.
        if (statusSwitch != null) {
            statusSwitch.setChecked(model.isEnable());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because initViews looks up views in it.
        setContentView(R.layout.act_group_robot_setting);
        initActionBar(this);
        // The view model is obtained before initData calls setup on it.
        viewModel = RobotTemplateSettingViewModel.obtain(this);
        init();
        initData(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the model this activity was started with, not the view model's updated robot. The
        // group id is re-read from the Intent, and a String is Serializable, so getString reads it
        // back.
        outState.putSerializable(CTO_MODEL, ctoModel);
        outState.putSerializable(GROUP_ID, getIntent().getStringExtra(GROUP_ID));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("group_robot_detail_title_setting", null));
    }

    @Override
    public AbsRobotViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void handleClickName() {
        // Passes the view model's current robot and group id, so the edit screen starts from the
        // latest data.
        EditNameActivity.start(this, viewModel.getRobot(), viewModel.getGroupId());
    }

    @Override
    public void handleClickDesc() {
        EditDescActivity.start(this, viewModel.getRobot(), viewModel.getGroupId());
    }
}
