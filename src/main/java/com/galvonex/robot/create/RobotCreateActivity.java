/*
 * Screen for creating a new robot in a group, built on the shared robot editor. It is launched
 * with the group id and name, and it opens separate editors for the name and description. Submit
 * passes the group id to RobotCreateViewModel. When the view model publishes a create result, it
 * opens the done screen with the webhook and closes itself.
 */
package com.galvonex.robot.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.melvenix.android.dao.GroupRobotTemplateDataHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.robot.abs.AbsRobotActivity;
import com.galvonex.robot.abs.AbsRobotViewModel;
import com.galvonex.robot.edit.EditDescActivity;
import com.galvonex.robot.edit.EditNameActivity;
import com.galvonex.robot.other.RobotDoneActivity;
import com.galvonex.robot.request.bean.RobotCreateCtoModel;
import com.galvonex.ui.common.CommonListItem;

import java.io.File;

public class RobotCreateActivity extends AbsRobotActivity {
    public static final String GROUP_ID = "GROUP_ID";
    public static final String GROUP_NAME = "GROUP_NAME";

    private RobotCreateViewModel viewModel;

    private String groupId;

    /**
     * The extras set here are read back in initData, using the same GROUP_ID and GROUP_NAME keys.
     */
    public static void start(Context context, String groupId, String groupName) {
        Intent intent = new Intent(context, RobotCreateActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(GROUP_NAME, groupName);
        context.startActivity(intent);
    }

    @Override
    public AbsRobotViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void handleClickName() {
        // A null or empty name becomes "" so the editor always receives a non-null starting value.
        String currentName = getViewModel().getNameData().getValue();
        if (TextUtils.isEmpty(currentName)) {
            currentName = "";
        }
        EditNameActivity.start(RobotCreateActivity.this, currentName);
    }

    @Override
    public void handleClickDesc() {
        // Same as the name case: a null or empty description is passed as "".
        String currentDesc = getViewModel().getDescData().getValue();
        if (TextUtils.isEmpty(currentDesc)) {
            currentDesc = "";
        }
        EditDescActivity.start(this, currentDesc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_create);
        initActionBar(this);
        // The view model must exist before init(), because init binds observers through
        // getViewModel().
        viewModel = RobotCreateViewModel.obtain(this);
        init();
        initData();
        observeViewModel();
        // The template from createTemplate(true) sets which rows are clickable on this screen.
        refreshModifyStatus(GroupRobotTemplateDataHelper.createTemplate(true));
    }

    /**
     * These observers are added on top of the avatar and name observers registered in init, so
     * each change is rendered by both.
     */
    private void observeViewModel() {
        viewModel.getAvatarFileData().observe(this, new Observer<File>() {
            @Override
            public void onChanged(File file) {
                ImageLoaderUtils.loadLocalFileAvatar(RobotCreateActivity.this, file.getPath(), avatarImage, R.drawable.common_img_people, true);
            }
        });
        viewModel.getNameData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String name) {
                nameItem.getSingleHolder().setContentText(name);
            }
        });

        viewModel.getCreateResultData().observe(this, new Observer<RobotCreateCtoModel>() {
            @Override
            public void onChanged(RobotCreateCtoModel createCtoModel) {
                ToastUtils.showShortToastText(RobotCreateActivity.this, FlutterMultiLangModel.getFormattedText("group_robot_create_success", null));

                // The name sent to the done screen is read from the name row's displayed text, not
                // from the view model. finish() then removes the form from the back stack.
                RobotDoneActivity.start(RobotCreateActivity.this, nameItem.getSingleHolder().getContentText(), createCtoModel.getFullWebhook());
                finish();
            }
        });
    }

    private void initData() {
        // The group id is kept in a field so the submit click can pass it to submitRobot.
        groupId = getIntent().getStringExtra(GROUP_ID);
        findViewById(R.id.act_group_robot_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.submitRobot(groupId);
            }
        });
        CommonListItem groupItem = (CommonListItem) findViewById(R.id.act_group_robot_create_cli_group_name);
        groupItem.getSingleHolder().setContentText(getIntent().getStringExtra(GROUP_NAME));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("group_robot_create_title", null));
    }
}
