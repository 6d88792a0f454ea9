/*
 * Shows a robot read-only from the RobotCtoModel that start puts in the Intent, along with a group
 * id and a manager flag. onCreate fills in the avatar, the name, an optional description and, for
 * managers, the webhook; initTitleBar repeats the name as the title. Without a model the page
 * closes at once.
 */
package com.galvonex.robot.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ocrm.im.R;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.widget.WebHookView;

/**
 * 机器人资料页（只读）：头像、名称、描述；群管理员还可看到 webhook 地址
 */
public class RobotInfoActivity extends SwipeBackActivity {
    private static final String CTO_MODEL = "CTO_MODEL";
    private static final String GROUP_ID = "GROUP_ID";
    private static final String MANAGER = "MANAGER";

    public static void start(Activity activity, RobotCtoModel model, String groupId, boolean manager) {
        Intent intent = new Intent(activity, RobotInfoActivity.class);
        intent.putExtra(CTO_MODEL, model);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(MANAGER, manager);
        activity.startActivity(intent);
    }

    private RobotCtoModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field is set before any base-class setup runs;
        // initTitleBar still checks it for null.
        model = (RobotCtoModel) getIntent().getSerializableExtra(CTO_MODEL);
        super.onCreate(savedInstanceState);
        // Without a model nothing can be shown, so the page closes before any layout is set.
        if (model == null) {
            finish();
            return;
        }
        setContentView(R.layout.act_group_robot_info);
        initActionBar(this);
        ImageView avatarImage = findViewById(R.id.act_group_robot_info_iv_avatar);
        TextView nameText = findViewById(R.id.act_group_robot_info_tv_name);
        TextView descText = findViewById(R.id.act_group_robot_info_tv_desc);
        WebHookView webHookView = findViewById(R.id.act_group_robot_info_whv);
        // formatRealImgUrl turns the stored robotImg into the address handed to the image loader.
        ImageLoaderUtils.loadPeopleAvatar(this, RobotCtoModel.formatRealImgUrl(model.robotImg), avatarImage);
        nameText.setText(model.getRobotNameWithEnv());
        String desc = model.getNotesWithEnv();
        // An empty or null description hides the row instead of leaving a blank line.
        descText.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        descText.setText(desc);
        // The webhook shows only when the MANAGER extra is true (false if absent) and the full
        // webhook is non-empty; for example, a manager viewing a robot without a webhook sees no
        // field.
        if (getIntent().getBooleanExtra(MANAGER, false) && !TextUtils.isEmpty(model.getFullWebhook())) {
            webHookView.setVisibility(View.VISIBLE);
            webHookView.setWebHook(model.getFullWebhook());
        } else {
            webHookView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (model != null) {
            mTitleBar.setTopTitleString(model.getRobotNameWithEnv());
        }
    }
}
