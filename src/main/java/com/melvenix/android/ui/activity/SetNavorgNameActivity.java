/*
 * Lets the user rename their organization, checks the length of the name, sends a
 * ModifyCompanyInfoRequest for the current eid and reacts to the server's answer. Launch extras
 * choose how the outcome is handed back. From MeFragment, the new name goes to
 * onCompanyNameChanged and the screen stays open. Otherwise the result intent carries the new
 * name, and, for a light app caller, also an error code and the name. The server callback writes
 * nameChanged, errorCode and newCompanyName. Both back paths read them, so a light app caller is
 * told the last outcome even when it leaves through back rather than through a successful finish.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvenix.android.config.PhoneCallConst;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.message.openserver.ModifyCompanyInfoRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * 设置单位名称 Title: SetNavorgNameActivity.java
 *
 */
public class SetNavorgNameActivity extends SwipeBackActivity implements
        View.OnClickListener {

    /**
     * Extra keys read in initIntentData. INTENT_OLD_COMPANYNAME is also reused as the result key
     * for the new name on success.
     */
    public final static String INTENT_OLD_COMPANYNAME = "intent_old_companyName";
    public final static String INTENT_IS_FROM_MEFRAGMENT = "intent_is_from_mefragment";
    /**
     * 轻应用的跳转标识
     */
    public final static String INTENT_IS_FROM_LIGHT_APP = "intent_is_from_light_app";

    /**
     * 轻应用-设置名称成功
     */
    public final static int LIGHT_SETNAME_SUCCESS = 0x37dc;
    /**
     * 针对轻应用设置单位名称返回的code result_change_name_errorcode
     */
    public final static String RESULT_CHANGE_NAME_ERRORCODE = "result_change_name_errorcode";
    /**
     * 新组织名称
     */
    public final static String RESULT_CHANGE_NAME_NEWNAME = "result_change_name_newname";
    /**
     * 轻应用-名称已经存在
     */
    public final int LIGHT_ERROR_EXIT = 14301;
    /**
     * 轻应用-名称需要核查
     */
    public final int LIGHT_ERROR_SHOULD_CHECK = 14302;
    /**
     * 轻应用其他错误
     */
    public final int LiGHT_ERROR_OTHER = 14303;

    /**
     * Used only to prefill the input. It can be null or empty, in which case the field starts
     * blank.
     */
    private String oldCompanyName;

    EditText companyNameInput;
    ImageView clearButton;

    Button completeButton;
    private String newCompanyName;

    /**
     * 轻应用的errorcode
     */
    private int lightErrorState = -1;

    /**
     * 是否来源于MeFragment
     */
    private boolean isFromMeFragment = false;
    /**
     * 是否来源于轻应用
     */
    private boolean isFromLightApp = false;
    /**
     * 错误响应码，识别用户点击了哪类错误
     */
    private int errorCode = -1;

    /**
     * Becomes true once any server response arrives, success or failure. Until then the back
     * handlers return no result.
     */
    private boolean nameChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setnavorg_name);
        initActionBar(this);
        initIntentData();
        initView();
    }

    /**
     * A missing boolean extra reads as false, so a plain launch takes the generic result path.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        oldCompanyName = intent.getStringExtra(INTENT_OLD_COMPANYNAME);
        isFromMeFragment = intent.getBooleanExtra(INTENT_IS_FROM_MEFRAGMENT,
                false);
        isFromLightApp = intent.getBooleanExtra(INTENT_IS_FROM_LIGHT_APP,
                false);
    }

    private void initView() {
        companyNameInput = (EditText) findViewById(R.id.input_company);
        clearButton = (ImageView) findViewById(R.id.create_company_input_clear);
        completeButton = (Button) findViewById(R.id.input_complete);

        clearButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);

        companyNameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear button follows the trimmed text, so input made only of whitespace
                // keeps it hidden.
                String str = companyNameInput.getText().toString().trim();
                if (str != null && str.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Prefills the old name with the cursor at the end so the user can edit it in place.
        if (!TextUtils.isEmpty(oldCompanyName)) {
            companyNameInput.setText(oldCompanyName);
            DeviceTool.moveCursorToEnd(companyNameInput);
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }

    }

    /**
     * 统计一个字符串用两个英文作为基准的位
     */

    public int calculatePlaces(String str) {
        // Weights characters: code points 913 to 65509 count 2, and 0 to 255 count 1. Values from
        // 256 to 912 and above 65509 count 0. For example, "ab中" gives 1 + 1 + 2 = 4.
        char[] chars = str.toCharArray();
        int hanzi = 0;
        int other = 0;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c >= 913 && c <= 65509) {
                hanzi += 2;
            } else if (c >= 0 && c <= 255) {
                other += 1;
            }
        }
        return hanzi + other;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("contact_team_name",null));
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark,
                "");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                //如果来自轻应用，点击返回要返回修改组织名称返回结果
                if (isFromLightApp && nameChanged) {
                    // Same result as onBackPressed. It is set only for a light app caller after a
                    // response, so errorCode is whichever outcome came last.
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_CHANGE_NAME_ERRORCODE,
                            errorCode);
                    intent.putExtra(RESULT_CHANGE_NAME_NEWNAME,
                            newCompanyName);
                    setResult(RESULT_OK, intent);
                }

                finish();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The hardware back button reports exactly like the title bar back button, so both exits
        // stay consistent.
        if (isFromLightApp && nameChanged) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_CHANGE_NAME_ERRORCODE, errorCode);
            intent.putExtra(RESULT_CHANGE_NAME_NEWNAME, newCompanyName);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // The clear button empties the field, which hides itself again through the TextWatcher.
        // The complete button validates and then submits.
        switch (v.getId()) {
            case R.id.create_company_input_clear:
                companyNameInput.setText("");
                break;

            case R.id.input_complete:

                // The weighted length of the trimmed text may be at most 120. For example, 60 CJK
                // characters weigh 120 and pass, while 61 weigh 122 and are rejected. The
                // emptiness check runs later, in submitCompanyName.
                if (calculatePlaces(companyNameInput.getText().toString().trim()) > 120) {
                    DialogFactory.createActivityConfirmDialog(this, null,
                            FlutterMultiLangModel.getFormattedText("create_enterprise_error_length",null),
                            FlutterMultiLangModel.getFormattedText("contact_makesure",null), null);
                    return;
                } else {
                    submitCompanyName();
                }
                break;


        }

    }

    private void submitCompanyName() {
        // Runs after the length check, so an empty field gets the empty-name dialog instead of the
        // length dialog.
        if (StringUtils.isBlank(companyNameInput.getText().toString())) {
            DialogFactory.createActivityConfirmDialog(this, null,
                    FlutterMultiLangModel.getFormattedText("enterprise_name_empty_error",null),
                    FlutterMultiLangModel.getFormattedText("contact_makesure",null), null);
            return;
        }
        ModifyCompanyInfoRequest modifyCompanyInfo = new ModifyCompanyInfoRequest();
        modifyCompanyInfo.eid = Me.get().open_eid;
        // The request sends the trimmed text, and every later read of the input trims it the same
        // way.
        modifyCompanyInfo.name = companyNameInput.getText().toString().trim();
        NetInterface.sendRequest(SetNavorgNameActivity.this, modifyCompanyInfo,
                new OpenResponse(), new AsynCallback<Response>() {

                    @Override
                    public void callback(Response response) {

                        // Starts with the localized failure text and swaps in the server's error
                        // text when it is not blank. The should-check and other-error dialogs show
                        // this message.
                        String message = FlutterMultiLangModel.getFormattedText("contact_change_teamname_fail",null);
                        if (!StringUtils.isBlank(response.getError())) {
                            message = response.getError();
                        }

                        // Set before the branching, so the back handlers report a result for
                        // failures too.
                        nameChanged = true;
                        if (response.isSuccess()) {
                            // Broadcast on every successful response, including the should-check
                            // case below, before the name is stored in Me.
                            AndroidUtils.getAppContext().sendBroadcast(new Intent("define_change_orgname"));
                            newCompanyName = companyNameInput.getText().toString().trim();
                            // A successful response can still carry the should-check code. In that
                            // case Me is not updated, setResult is not called, and confirming the
                            // dialog just finishes the activity.
                            if (ExceptionCodeMessage.ERR_CODE_NAME_SHOULD_CHECK == response
                                    .getErrorCode()) {
                                errorCode = LIGHT_ERROR_SHOULD_CHECK;
                                DialogFactory.createActivityConfirmDialog(
                                        SetNavorgNameActivity.this, null,
                                        message, FlutterMultiLangModel.getFormattedText("contact_makesure",null),
                                        new MyDialogBase.onBtnClickListener() {

                                            @Override
                                            public void onBtnClick(View v) {

                                                finish();
                                            }
                                        });
                                return;
                            }

                            // The name is stored locally only after a plain success.
                            Me.get().setCurrentCompanyName(
                                    companyNameInput.getText().toString()
                                            .trim());

                            //当前是来自MeFragment还是其他界面
                            if (isFromMeFragment) {
                                // This path calls neither setResult nor finish, so the screen
                                // stays open after the update.
                                onCompanyNameChanged(companyNameInput
                                        .getText().toString().trim());
                            } else {
                                // The success code is put in the intent only for a light app
                                // caller. Every other caller still gets RESULT_OK with the new
                                // name under INTENT_OLD_COMPANYNAME.
                                errorCode = LIGHT_SETNAME_SUCCESS;
                                Intent intent = new Intent();
                                intent.putExtra(INTENT_OLD_COMPANYNAME,
                                        companyNameInput.getText().toString()
                                                .trim());
                                //来自轻应用还是其他界面
                                if (isFromLightApp) {
                                    intent.putExtra(RESULT_CHANGE_NAME_ERRORCODE, errorCode);
                                    intent.putExtra(RESULT_CHANGE_NAME_NEWNAME, newCompanyName);
                                }
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } else {
                            /**
                             *组织名称已经存在
                             */
                            if (ExceptionCodeMessage.ERR_CODE_NAME_EXISTED == response
                                    .getErrorCode()) {

                                // The rejected name is shown in quotes before the localized
                                // "already exists" text.
                                String companyName = companyNameInput.getText().toString().trim();
                                String serviceName = FlutterMultiLangModel.getFormattedText("enterprise_exist",null);
                                String serviceCall = FlutterMultiLangModel.getFormattedText("act_app_details_layout_tv_customer_service_text",null);
                                String cancle = FlutterMultiLangModel.getFormattedText("cancel",null);


                                // Gives the user two choices: cancel clears and refocuses the
                                // input for another try, and the service button opens the customer
                                // service call dialog.
                                errorCode = LIGHT_ERROR_EXIT;
                                DialogFactory.createNormalDialogWithTitle(
                                        SetNavorgNameActivity.this,
                                        null,
                                        "\"" + companyName + "\"" + serviceName,
                                        cancle,
                                        new MyDialogBase.onBtnClickListener() {

                                            @Override
                                            public void onBtnClick(View v) {
                                                companyNameInput.setText("");
                                                companyNameInput.requestFocus();

                                            }
                                        }, serviceCall,
                                        new MyDialogBase.onBtnClickListener() {

                                            @Override
                                            public void onBtnClick(View v) {

                                                showCallPhoneDialog();
                                            }
                                        });
                            } else if (ExceptionCodeMessage.ERR_CODE_NAME_SHOULD_CHECK == response
                                    .getErrorCode()) {
                                /**
                                 * 组织名称需要核查
                                 */

                                errorCode = LIGHT_ERROR_SHOULD_CHECK;
                                // The should-check failure only informs the user. The activity
                                // stays open and errorCode waits for the back handlers.
                                DialogFactory.createActivityConfirmDialog(
                                        SetNavorgNameActivity.this, null,
                                        message, FlutterMultiLangModel.getFormattedText("contact_makesure",null),
                                        null);
                            } else {
                                // Any other server error code is grouped here. It shows the
                                // server's message when there is one, or else the localized
                                // failure text.
                                errorCode = LiGHT_ERROR_OTHER;
                                /**
                                 * 其他错误
                                 */
                                DialogFactory.createActivityConfirmDialog(
                                        SetNavorgNameActivity.this, null,
                                        message, FlutterMultiLangModel.getFormattedText("contact_makesure",null),
                                        null);
                            }
                        }

                    }
                });


    }

    private void onCompanyNameChanged(String newCompanyName) {

    }


    /**
     * 名称已经存在时的客服电话
     */
    private void showCallPhoneDialog() {

        // Only the first entry of customerServiceNumbers is used, so that array must not be empty.
        // The same entry is shown here and dialed below.
        String number1 = PhoneCallConst.customerServiceNumbers[0];

        DialogFactory.createNormalDialogWithTitle(this,
                null,
                number1,
                FlutterMultiLangModel.getFormattedText("cancel",null),
                new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View v) {

                        // Cancelling the call dialog also clears and refocuses the input, the same
                        // as cancelling the "already exists" dialog.
                        companyNameInput.setText("");
                        companyNameInput.requestFocus();
                    }
                }, FlutterMultiLangModel.getFormattedText("contact_login_checkconde_dail",null),
                new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View v) {


                        // The dial step goes through IntentUtils.dial with this activity as
                        // context, and the rename screen stays open underneath.
                        IntentUtils.dial(SetNavorgNameActivity.this,
                                PhoneCallConst.customerServiceNumbers[0]);
                    }
                });
    }
}
