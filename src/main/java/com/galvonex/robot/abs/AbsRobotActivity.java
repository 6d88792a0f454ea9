/*
 * Builds the shared screen for editing a group robot's avatar, name and description, and ties its
 * views to a subclass-supplied AbsRobotViewModel. init looks up the views by id and calls
 * bindListeners, which wires clicks and subscribes to the view model's LiveData. Avatar clicks go
 * to the view model's photo picker, while name and description clicks are left to the subclass.
 * Activity results are handed to the view model, which updates LiveData that the observers here
 * render. refreshModifyStatus then enables or disables each row according to a RobotTemplate.
 */
package com.galvonex.robot.abs;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialog;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.robot.request.bean.RobotTemplate;
import com.galvonex.ui.common.CommonListItem;

import java.io.File;

public abstract class AbsRobotActivity extends SwipeBackActivity {

    protected ImageView avatarImage;
    protected CommonListItem nameItem;
    protected CommonListItem descItem;
    protected TextView descText;

    private View avatarLayout;
    private Space avatarSpace;
    private CommonListItem avatarItem;

    public abstract AbsRobotViewModel getViewModel();

    /**
     * Must run after setContentView with a layout holding these ids, and after getViewModel() can
     * return a non-null instance, because bindListeners calls it at once to attach observers.
     */
    protected void init() {
        avatarLayout = findViewById(R.id.ly_group_robot_basis_avatar);
        avatarImage = (ImageView) findViewById(R.id.ly_group_robot_basis_iv_avatar);
        avatarSpace = (Space) findViewById(R.id.ly_group_robot_basis_space);
        avatarItem = (CommonListItem) findViewById(R.id.ly_group_robot_basis_cli_avatar);
        nameItem = (CommonListItem) findViewById(R.id.ly_group_robot_basis_cli_name);
        descItem = (CommonListItem) findViewById(R.id.ly_group_robot_basis_cli_desc);
        descText = (TextView) findViewById(R.id.ly_group_robot_basis_tv_desc);
        bindListeners();
    }

    private void bindListeners() {
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getViewModel().pickPhoto(AbsRobotActivity.this);
            }
        });

        nameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClickName();
            }
        });
        descItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClickDesc();
            }
        });

        // Each picked avatar file is loaded as a local image, with common_img_people as the
        // placeholder.
        getViewModel().getAvatarFileData().observe(this, new Observer<File>() {
            @Override
            public void onChanged(File file) {
                ImageLoaderUtils.loadLocalFileAvatar(AbsRobotActivity.this, file.getPath(), avatarImage, R.drawable.common_img_people, true);
            }
        });
        getViewModel().getNameData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String name) {
                nameItem.getSingleHolder().setContentText(name);
            }
        });
        getViewModel().getDescData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String desc) {
                // A non-empty description shows in the separate text view and clears the row's
                // content text. An empty or null one hides that view and puts the localized "none"
                // text in the row instead.
                descText.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
                descText.setText(desc);
                descItem.getSingleHolder().getContentTextView().setText(TextUtils.isEmpty(desc) ? FlutterMultiLangModel.getFormattedText("group_robot_create_name_none", null) : null);
            }
        });
        getViewModel().getLoadingData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String text) {
                // Null or empty text closes the shared loading dialog, and any other text shows it
                // with that message. For example, "" dismisses it.
                if (TextUtils.isEmpty(text)) {
                    LoadingDialog.getInstance().dismissLoading();
                } else {
                    LoadingDialog.getInstance().showLoading(AbsRobotActivity.this, text, false, false);
                }
            }
        });
    }

    public abstract void handleClickName();

    public abstract void handleClickDesc();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on whatever the resultCode, so the view model sees cancelled
        // results too and relies on the request code and a null Intent to tell them apart.
        getViewModel().handleResult(requestCode, data);
    }

    /**
     * Each of the three rows is clickable and shows its arrow only when the template allows
     * changing that field. The avatar row also hides its spacer when the avatar is locked.
     */
    protected void refreshModifyStatus(RobotTemplate template) {
        avatarLayout.setClickable(template.isRobotHeadModifiable());
        avatarItem.getSingleHolder().setArrowVisibility(template.isRobotHeadModifiable() ? View.VISIBLE : View.GONE);
        avatarSpace.setVisibility(template.isRobotHeadModifiable() ? View.VISIBLE : View.GONE);

        nameItem.setClickable(template.isRobotNameModifiable());
        nameItem.getSingleHolder().setArrowVisibility(template.isRobotNameModifiable() ? View.VISIBLE : View.GONE);

        descItem.setClickable(template.isRobotDescModifiable());
        descItem.getSingleHolder().setArrowVisibility(template.isRobotDescModifiable() ? View.VISIBLE : View.GONE);
    }
}
