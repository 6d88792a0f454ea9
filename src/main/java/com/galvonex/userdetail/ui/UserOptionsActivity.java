/*
 * Edits one profile field of a LoginContact passed in the intent and returns the edited contact to
 * the caller. onCreate binds views, then reads the contact and creates the view model. If the
 * contact is missing, the activity ends before the title bar, click listeners and input mode are
 * set up. Number fields use a filtered EditText, while radio and checkbox fields use an option
 * list loaded through UserOptionsViewModel. The title bar's right button writes the chosen value
 * into contact and finishes with RESULT_OK.
 */
package com.galvonex.userdetail.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.util.ListHelper;
import com.galvonex.userdetail.SetProfileActivity;
import com.galvonex.userdetail.data.UserOption;
import com.galvonex.userdetail.model.UserOptionsViewModel;
import com.galvonex.utils.PatternUtils;

import java.util.List;

public class UserOptionsActivity extends SwipeBackActivity {

    /**
     * Intent extra key holding the Serializable LoginContact being edited.
     */
    public static final String CURRENT_CONTACT = "current_contact";

    private RecyclerView recyclerView;
    private EditText inputEditText;
    private View inputLayout;
    /**
     * Icon of the select-all row, switched between the checked and unchecked drawables by its
     * click listener.
     */
    private ImageView radioIcon;
    private ImageView clearButton;
    private UserOptionsAdapter adapter;
    private View selectAllLayout;

    private UserOptionsViewModel viewModel;
    private LoginContact contact;

    /**
     * Regex chosen by setupInputMode from contact.decimalDigit and read by numberFilter.
     */
    private static String inputPattern;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_options);
        fullMyStatusBar(R.color.bg1);
        bindViews();
        initData();
        // initData has already called finish when the contact is missing, and returning here keeps
        // the rest of the setup from dereferencing null.
        if (contact == null) {
            return;
        }
        initActionBar(this);
        bindListeners();
        setupInputMode();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(contact.name);
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("confirm", null));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields that are neither number, radio nor checkbox ignore the button.
                if (contact.isNumberFiled()) {
                    saveInputValue();
                } else if (contact.isRadioFiled() || contact.isCheckboxFiled()) {
                    saveSelectedValues();
                }
            }
        });
    }

    /**
     * Returning "" drops the inserted text, and null accepts it. A deletion has an empty source,
     * so it still goes through. With decimalDigit outside 1..3 each inserted chunk must match inputPattern.
     * Otherwise insertion stops once the current text already matches. For example, with 2 digits,
     * "3.14" takes no further character.
     */
    private InputFilter numberFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            final String oldString = inputEditText.getText().toString();

            if (contact.decimalDigit < 1 || contact.decimalDigit > 3) {
                if (!PatternUtils.matches(inputPattern, source)) {
                    return "";
                }
            } else {
                if (PatternUtils.matches(inputPattern, oldString)) {
                    return "";
                }
            }

            return null;
        }
    };

    /** 根据输入类型设置界面状态 */
    private void setupInputMode() {
        if (contact.isNumberFiled()) { // 数字输入
            mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("act_setnavorg_name_input_complete_text", null));

            // The numeric keyboard allows a decimal point even for integer fields.
            inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            String nu = "";
            String pt;

            // Digits 1 to 3 get a pattern for a whole number with exactly that many decimals. For
            // example, 1 matches "12.5" but not "12." or "12". A value of 0 and any value outside
            // 1..3 fall back to the "\\d" pattern with the integer hint.
            switch (contact.decimalDigit) {
                case 0:
                    pt = "\\d";
                    nu = "请输入整数";
                    break;
                case 1:
                    pt = "^[0-9]+\\.([0-9]{1})$";
                    nu = "小数点后保留1位，例如：0.0";
                    break;
                case 2:
                    pt = "^[0-9]+\\.([0-9]{2})$";
                    nu = "小数点后保留2位，例如：0.00";
                    break;
                case 3:
                    pt = "^[0-9]+\\.([0-9]{3})$";
                    nu = "小数点后保留3位，例如：0.000";
                    break;
                default:
                    pt = "\\d";
                    nu = "请输入整数";
            }
            inputPattern = pt;
            inputEditText.setHint(nu);
            // Empty values and the "未设置" placeholder are not copied into the field, so the hint
            // stays visible.
            if (!TextUtils.isEmpty(contact.value) && !"未设置".equals(contact.value)) {
                inputEditText.setText(contact.value);
            }
            // The filter is installed after setText so the initial value is not run through it.
            inputEditText.setFilters(new InputFilter[]{numberFilter});
            inputEditText.requestFocus();
        } else if (contact.isRadioFiled()) { // 单选选择
            mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("act_setnavorg_name_input_complete_text", null));
            // true gives single selection, where tapping a row unchecks every other row.
            setupOptionList(true);
        } else if (contact.isCheckboxFiled()) {
            // Only checkbox fields get the select-all row.
            selectAllLayout.setVisibility(View.VISIBLE);
            setupOptionList(false);
        }
    }

    /** 确定输入 */
    private void saveInputValue() {
        // An empty field keeps the previous contact.value instead of clearing it, and the contact
        // is returned with RESULT_OK either way.
        if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
            contact.value = inputEditText.getText().toString();
        }
        Intent data = new Intent();
        data.putExtra(SetProfileActivity.INTENT_FEEDBACK_CONTACT, contact);
        setResult(RESULT_OK, data);
        finish();
    }

    /** 确定选择 */
    private void saveSelectedValues() {
        // With nothing checked, the old value is kept, so unchecking every row does not clear the
        // field.
        if (adapter.getCheckedCount() > 0) {
            contact.value = adapter.getCheckedValues();
        }
        Intent data = new Intent();
        data.putExtra(SetProfileActivity.INTENT_FEEDBACK_CONTACT, contact);
        setResult(RESULT_OK, data);
        finish();
    }

    private void bindViews() {
        inputLayout = findViewById(R.id.user_options_et_layout);
        inputEditText = findViewById(R.id.user_options_et);
        clearButton = findViewById(R.id.user_options_clear_et);
        recyclerView = findViewById(R.id.user_options_recycler);
        selectAllLayout = findViewById(R.id.user_options_select_all_layout);
        radioIcon = findViewById(R.id.iv_option_radio);
    }

    private void setupOptionList(boolean single) {
        // The EditText is hidden and loses focus because option fields are edited only through the
        // list.
        inputEditText.clearFocus();
        inputLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new UserOptionsAdapter(this, single);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // toggleOption flips the tapped row and, for radio fields, unchecks the rest.
                adapter.toggleOption(position);
                // Shows the live count on the button: two checked rows give "确定(2)".
                mTitleBar.setRightBtnText(String.format("确定(%s)", "" + adapter.getCheckedCount()));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);

        // The activity is the observer's lifecycle owner, so updates stop once it is destroyed.
        viewModel.getOptions(contact.key).observe(this, new Observer<List<UserOption>>() {
            @Override
            public void onChanged(@Nullable List<UserOption> options) {
                // An empty or null result leaves the adapter unchanged. Otherwise, options whose
                // value appears in the comma-separated contact.value start checked: "A,C" against
                // options A, B and C checks A and C.
                if (!ListHelper.isEmpty(options)) {
                    if (!TextUtils.isEmpty(contact.value)) {
                        String[] items = contact.value.split(",");
                        for (UserOption o : options) {
                            for (String s : items) {
                                if (TextUtils.equals(o.value, s)) {
                                    o.checked = true;
                                }
                            }
                        }
                    }
                    adapter.replaceOptions(options);
                }
            }
        });

        // These two keys load their options from assets, and every other key goes through
        // loadOptionsByKeys.
        if(TextUtils.equals(contact.key, "nation") || TextUtils.equals(contact.key, "nationality")){
            viewModel.loadOptionsFromAssets(contact.key);
        }else {
            viewModel.loadOptionsByKeys(contact.key);
        }

    }

    private void bindListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEditText.setText("");
            }
        });
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice depends on the adapter's allSelected flag, not on the checked count.
                // The icon and the button count are then synced to the new state. The adapter
                // exists only after setupOptionList has run.
                if (adapter.isAllSelected()) {
                    adapter.deselectAll();
                    radioIcon.setImageResource(R.drawable.common_select_uncheck);
                } else {
                    adapter.selectAll();
                    radioIcon.setImageResource(R.drawable.common_select_check);
                }
                mTitleBar.setRightBtnText(String.format("确定(%s)", "" + adapter.getCheckedCount()));
            }
        });
    }

    private void initData() {
        // A missing extra yields null, which shows an error toast and finishes the activity before
        // the view model is created.
        contact = (LoginContact) getIntent().getSerializableExtra(CURRENT_CONTACT);
        if (contact == null) {
            Toast.makeText(this, FlutterMultiLangModel.getFormattedText("ext_data_analyzing_error", null), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        viewModel = ViewModelProviders.of(this).get(UserOptionsViewModel.class);
    }
}
