/*
 * Screen that edits a robot description and hands the final text back to the caller through
 * setResult under DESC. The IS_CREATE extra picks the mode. Create mode pre-fills from a plain
 * string and uses EditDescViewModel, which returns the text at once. Update mode carries a
 * RobotCtoModel and uses UpdateDescViewModel, which sends the change to the server first. The
 * title bar's right button trims the text and calls submit; the result LiveData then drives
 * setResult and finish, and the loading LiveData shows or hides a dialog.
 */
package com.galvonex.robot.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialog;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.robot.request.bean.RobotCtoModel;

public class EditDescActivity extends SwipeBackActivity {

    /**
     * Request code callers can match in onActivityResult; it differs from EditNameActivity's 1001.
     */
    public static final int PREVIOUS_REQUEST_CODE = 1002;
    public static final String DESC = "DESC";
    private EditText descEditText;
    private TextView countView;
    private AbsRobotEditViewModel viewModel;

    public static void start(Activity activity, String desc) {
        Intent intent = new Intent(activity, EditDescActivity.class);
        intent.putExtra("IS_CREATE", true);
        intent.putExtra(DESC, desc);
        activity.startActivityForResult(intent, PREVIOUS_REQUEST_CODE);
    }

    /**
     * The group id is written into the model before it is serialized so the update view model can
     * later update the local robot record for that group.
     */
    public static void start(Activity activity, RobotCtoModel model, String groupId) {
        model.setGroupId(groupId);
        Intent intent = new Intent(activity, EditDescActivity.class);
        intent.putExtra("IS_CREATE", false);
        intent.putExtra("CTO_MODEL", model);
        activity.startActivityForResult(intent, PREVIOUS_REQUEST_CODE);
    }

    private void observeResult() {
        viewModel.getResultLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // In update mode an unchanged description publishes null, so the caller receives
                // RESULT_OK with a null DESC extra.
                Intent intent = new Intent();
                intent.putExtra(DESC, s);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {

        String name;
        //创建
        if (getIntent().getBooleanExtra("IS_CREATE", false)) {
            name = getIntent().getStringExtra(DESC);
            viewModel = EditDescViewModel.obtain(this);
        } else {
            // Update mode relies on the caller having put a serializable RobotCtoModel under
            // CTO_MODEL; its current description becomes the starting text.
            RobotCtoModel model = (RobotCtoModel) getIntent().getSerializableExtra("CTO_MODEL");
            viewModel = UpdateDescViewModel.obtain(this, model);
            name = model.getRobotDesc();
        }

        // A non-null tip, including the empty string the update view model posts, shows the
        // dialog; null dismisses it.
        viewModel.getLoadingLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String loadingTip) {
                if (loadingTip == null) {
                    LoadingDialog.getInstance().dismissLoading();
                } else {
                    LoadingDialog.getInstance().showLoading(EditDescActivity.this, loadingTip, false, false);
                }
            }
        });

        // Added before the prefill below so that setText also fires afterTextChanged and the
        // counter starts from the prefilled length.
        descEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int count = editable.length();
                // Shows characters left out of 50, e.g. 12 typed characters show 38.
                countView.setText(String.valueOf(50 - count));
            }
        });

        if (!TextUtils.isEmpty(name)) {
            descEditText.setText(name);
            descEditText.setSelection(name.length());
            descEditText.requestFocus();
        }
    }

    private void initView() {
        descEditText = findViewById(R.id.act_group_robot_edit_desc_et);
        countView = findViewById(R.id.act_group_robot_edit_desc_count);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("group_robot_detail_desc", null));
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("group_robot_done", null));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = descEditText.getText().toString().trim();
                viewModel.submit(text);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_edit_desc);
        initActionBar(this);
        initView();
        // initView must run first because initData attaches the watcher to the views it finds, and
        // initData must run before observeResult because it assigns viewModel.
        initData();
        observeResult();
    }

}
