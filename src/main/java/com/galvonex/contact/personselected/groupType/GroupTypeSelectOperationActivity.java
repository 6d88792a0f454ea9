/*
 * Lets the user pick one of two group types with two radio buttons and hands the choice back to
 * the caller as an int extra. onCreate reads the incoming value under CURRENT_GROUP_SELECT_TYPE
 * (default 0), checks the first button for 1 and the second for anything else, and sets the
 * localized labels. onRadioButtonClicked keeps selectType in step with the checked button. The
 * title-bar left button and the system back both return RESULT_OK with the current selectType, so
 * leaving without a click reports the value that came in.
 */
package com.galvonex.contact.personselected.groupType;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.databinding.ActivityGroupTypeSelectOperationBinding;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

public class GroupTypeSelectOperationActivity extends SwipeBackActivity {
    private ActivityGroupTypeSelectOperationBinding binding;

    /**
     * 1 stands for the first option and 0 for the second. An incoming value such as 5 checks the
     * second button but stays 5 until the user clicks, and would be returned unchanged.
     */
    private int selectType = 0;
    /**
     * The same key is used for the input extra and the result extra.
     */
    public static String CURRENT_GROUP_SELECT_TYPE = "select_group_type";


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("group_type", null));
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same result as onBackPressed, so both exit paths report alike.
                Intent intent = new Intent();
                intent.putExtra(GroupTypeSelectOperationActivity.CURRENT_GROUP_SELECT_TYPE, selectType);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(CURRENT_GROUP_SELECT_TYPE, selectType);
        setResult(RESULT_OK, intent);
        // setResult runs before super.onBackPressed so the result is attached before the activity
        // finishes.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_group_type_select_operation);
        initActionBar(this);
        selectType = getIntent().getIntExtra(CURRENT_GROUP_SELECT_TYPE, 0);
        if (selectType == 1) {
            binding.radioOptionFirst.setChecked(true);
        } else {
            binding.radioOptionSecond.setChecked(true);
        }


        binding.radioOptionSecond.setText(FlutterMultiLangModel.getFormattedText("create_normal_group", null));

        binding.radioOptionFirst.setText(FlutterMultiLangModel.getFormattedText("create_busniess_group", null));
        binding.titleView.setText(FlutterMultiLangModel.getFormattedText("create_busniess_group_tips", null));
    }


    /**
     * Acts only when the clicked button ends up checked. Any view id other than the two options
     * leaves selectType unchanged.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radio_option_first:
                if (checked)
                    selectType = 1;
                break;
            case R.id.radio_option_second:
                if (checked)
                    selectType = 0;
                break;
        }
    }
}
