/*
 * Screen that edits a robot name and returns the final text to the caller through setResult under
 * NAME. IS_CREATE chooses between two modes. Create mode is pre-filled from a plain string and
 * backed by EditNameViewModel. Update mode is pre-filled from a RobotCtoModel and backed by
 * UpdateNameViewModel, which saves the change to the server before returning. The Done button
 * trims the text and calls submit; the result LiveData then sets the result and finishes, while
 * the loading LiveData shows or hides a dialog.
 */
package com.galvonex.robot.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialog;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.robot.request.bean.RobotCtoModel;

public class EditNameActivity extends SwipeBackActivity {
    /**
     * Request code 1001 lets callers tell this screen's result apart from EditDescActivity's 1002.
     */
    public static final int PREVIOUS_REQUEST_CODE = 1001;
    public static final String NAME = "NAME";
    private EditText nameEditText;
    private AbsRobotEditViewModel viewModel;

    public static void start(Activity activity, String name) {
        Intent intent = new Intent(activity, EditNameActivity.class);
        intent.putExtra("IS_CREATE", true);
        intent.putExtra(NAME, name);
        activity.startActivityForResult(intent, PREVIOUS_REQUEST_CODE);
    }

    public static void start(Activity activity, RobotCtoModel model, String groupId) {
        // groupId is stored on the model before serializing so the update view model can update
        // the local robot record for that group.
        model.setGroupId(groupId);
        Intent intent = new Intent(activity, EditNameActivity.class);
        intent.putExtra("IS_CREATE", false);
        intent.putExtra("CTO_MODEL", model);
        activity.startActivityForResult(intent, PREVIOUS_REQUEST_CODE);
    }

    private void observeResult() {
        viewModel.getResultLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // An unchanged name in update mode publishes null, so the caller still gets
                // RESULT_OK, with a null NAME extra.
                Intent intent = new Intent();
                intent.putExtra(NAME, s);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
        // The close control clears the field; submitting an empty field then only shows the
        // empty-input tip.
        findViewById(R.id.act_group_robot_edit_name_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEditText.setText("");
            }
        });

        String name;
        //创建
        if (getIntent().getBooleanExtra("IS_CREATE", false)) {
            name = getIntent().getStringExtra(NAME);
            viewModel = EditNameViewModel.obtain(this);
        } else {
            RobotCtoModel model = (RobotCtoModel) getIntent().getSerializableExtra("CTO_MODEL");
            viewModel = UpdateNameViewModel.obtain(this, model);
            // The name with env is both the prefill and the value UpdateNameViewModel compares
            // against to skip an unchanged save.
            name = model.getRobotNameWithEnv();
        }

        viewModel.getLoadingLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String loadingTip) {
                if (loadingTip == null) {
                    LoadingDialog.getInstance().dismissLoading();
                } else {
                    LoadingDialog.getInstance().showLoading(EditNameActivity.this, loadingTip, false, false);
                }
            }
        });

        if (!TextUtils.isEmpty(name)) {
            nameEditText.setText(name);
            nameEditText.setSelection(name.length());
            nameEditText.requestFocus();
        }
    }

    private void initView() {
        nameEditText = findViewById(R.id.act_group_robot_edit_name_et);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("group_robot_detail_name", null));
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("group_robot_done", null));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = nameEditText.getText().toString().trim();
                viewModel.submit(text);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_edit_name);
        initActionBar(this);
        initView();
        // initData assigns viewModel, so it has to run before observeResult.
        initData();
        observeResult();
    }

}
