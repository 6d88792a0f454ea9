/*
 * Shows an external contact's remark name and remark company name and lets the user edit either
 * one through a dialog, saving each edit to the server. onCreate reads the contact id, the old
 * remark and the person detail from the intent, then fills the two text views. Tapping a row opens
 * showRemarkDialog. Confirming a changed, non-blank value calls sendRemarkEdit, which updates the
 * view on success and sets remarkChanged. The localized field labels also serve as the type key
 * that tells a name edit from a company edit. Leaving through the title bar returns data only if
 * remarkChanged is set, while the hardware back key always returns RESULT_OK with the current
 * texts.
 */
package com.galvonex.userdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.RemarkEditRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RemarkBean;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

public class ExtraFriendRemarksActivity extends SwipeBackActivity {
    /**
     * Put into the result as true only by the title-bar back path, and only after at least one
     * edit has succeeded on the server.
     */
    public static final String INTENT_REMARK_HAS_CHANGE = "intent_remark_has_change";
    private TextView remarkNameView, remarkCompanyNameView;
    private String extId;
    /**
     * Read from the intent and null when that extra is absent; initView shows only hints in that
     * case.
     */
    private RemarkBean oldRemarks;//老的备注对象
    /**
     * Filled from the text views only when the screen is left, then sent back as the result extra.
     */
    private RemarkBean editedRemarks;//新的备注对象
    private PersonDetail personDetail;
    /**
     * Set only inside a successful server callback, for either field; the title-bar back handler
     * checks it to decide whether to return a result.
     */
    private boolean remarkChanged = false;//备注是否被修改
    private LinearLayout remarkNameLayout, remarkCompanyNameLayout;
    /**
     * Holds the trimmed text of the tapped field while the dialog opens, then the entered text
     * once OK is pressed.
     */
    protected String currentRemark = "";

    /**
     * 网络请求统一编辑备注名
     *
     * @param value
     */
    private void sendRemarkEdit(String value, String type) {
        // The request always carries both fields: the edited one takes the new value and the other
        // is copied from its view. Editing the company to "B" while the name view shows "A" sends
        // name "A", company "B".
        RemarkBean newRemark = new RemarkBean();
        newRemark.jobTitle = "";//先默认为空
        // The type is matched against the same localized lookups that the click listeners pass, so
        // the match depends on each lookup returning the same label every time.
        if (type.equals(FlutterMultiLangModel.getFormattedText("act_extfriend_addremark_148902877767352559_text",null))) {
            newRemark.companyName = value;
            newRemark.name = remarkNameView.getText().toString().trim();
        } else if (type.equals(FlutterMultiLangModel.getFormattedText("act_find_company_item_header_common_item_withavatar_tv_name_text",null))) {
            newRemark.name = value;
            newRemark.companyName = remarkCompanyNameView.getText().toString().trim();
        }

        RemarkEditRequest request = new RemarkEditRequest();
        request.extcontactId = extId;
        request.companyName = newRemark.companyName;
        request.name = newRemark.name;
        request.jobTitle = "";

        // The request runs asynchronously and the callback acts only on success, so a failure
        // leaves the views and the flag unchanged and shows no message here.
        NetInterface.sendRequest(ExtraFriendRemarksActivity.this, request, new OpenResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response param) {
                if (param.isSuccess()) {
                    if (type.equals(FlutterMultiLangModel.getFormattedText("act_extfriend_addremark_148902877767352559_text",null))) {
                        //编辑公司备注名
                        remarkCompanyNameView.setText(value);
                    } else if (type.equals(FlutterMultiLangModel.getFormattedText("act_find_company_item_header_common_item_withavatar_tv_name_text",null))) {
                        //编辑联系人备注名
                        ExtraFriendRemarksActivity.this.remarkNameView.setText(value);
                        // The new name is written into the person detail received from the intent
                        // and then persisted through insertOrUpdate, so locally stored contact
                        // data reflects it.
                        ExtraFriendRemarksActivity.this.personDetail.remark_name = value;
                        //编辑联系人备注名,未开通的联系人同步修改其name
                        if (!ExtraFriendRemarksActivity.this.personDetail.hasOpened()) {
                            ExtraFriendRemarksActivity.this.personDetail.name = value;
                        }
                        XTPersonDataHelper.getInstance().insertOrUpdate(ExtraFriendRemarksActivity.this.personDetail);
                    }
                    remarkChanged = true;
                    ToastUtils.showShortToastText(ExtraFriendRemarksActivity.this, FlutterMultiLangModel.getFormattedText("toast_success_edit_remarks",null));
                }
            }
        });
    }

    /**
     * 编辑备注名对话框
     *
     * @param mTextView
     * @param type
     */
    private void showRemarkDialog(TextView mTextView, String type) {
        // This snapshot is the dialog's initial text.
        currentRemark = mTextView.getText().toString().trim();
        DialogFactory.createEditDialogWithCancel(ExtraFriendRemarksActivity.this,
                FlutterMultiLangModel.getFormattedArgs("dialog_extra_friend_remarks_1",null,type),
                "",
                currentRemark,
                FlutterMultiLangModel.getFormattedText("btn_dialog_cancel",null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        ActivityUtils.hideSoftInput(ExtraFriendRemarksActivity.this);
                    }
                },
                FlutterMultiLangModel.getFormattedText("btn_dialog_ok",null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // The OK listener reads the entered text from the tag of the clicked view
                        // rather than from an edit field.
                        currentRemark = (String) view.getTag();
                        ActivityUtils.hideSoftInput(ExtraFriendRemarksActivity.this);
                        // Blank input shows an error naming the field and sends nothing, so the
                        // field keeps its previous value.
                        if (Utils.isBlank(currentRemark)) {
                            showInputError(type);
                            return;
                        } else {
                            // Skips the network call when the entered text equals the view's
                            // current text, so pressing OK on an unchanged remark sends no
                            // request.
                            if (!mTextView.getText().toString().equals(currentRemark)) {//确定按钮，编辑前后备注有变化时才调用接口
                                if (type.equals(FlutterMultiLangModel.getFormattedText("act_extfriend_addremark_148902877767352559_text",null))) {
                                    sendRemarkEdit(currentRemark, FlutterMultiLangModel.getFormattedText("act_extfriend_addremark_148902877767352559_text",null));
                                } else if (type.equals(FlutterMultiLangModel.getFormattedText("act_find_company_item_header_common_item_withavatar_tv_name_text",null))) {
                                    sendRemarkEdit(currentRemark, FlutterMultiLangModel.getFormattedText("act_find_company_item_header_common_item_withavatar_tv_name_text",null));
                                }
                            }
                        }
                    }
                }, false);
    }

    /**
     * 输入不对时弹提示框
     */
    private void showInputError(String type) {
        DialogFactory.createSimpleDialog(ExtraFriendRemarksActivity.this,
                null,
                FlutterMultiLangModel.getFormattedText("input_right",null)+ type,
                FlutterMultiLangModel.getFormattedText("btn_dialog_ok",null),
                null);
    }

    private void initIntentData() {
        // The instances created here for oldRemarks and personDetail are replaced by the intent
        // extras below; only editedRemarks keeps its fresh instance.
        oldRemarks = new RemarkBean();
        editedRemarks = new RemarkBean();
        personDetail = new PersonDetail();

        Intent intent = getIntent();
        extId = intent.getStringExtra("extId");

        oldRemarks = (RemarkBean) intent.getSerializableExtra("oldRemarks");
        // The person detail comes from the intent; sendRemarkEdit later mutates and saves this
        // same object.
        personDetail = (PersonDetail) intent.getSerializableExtra("to_remark_persondetail");
    }

    private void initView() {
        remarkNameView = (TextView) findViewById(R.id.tv_remark_name);
        remarkCompanyNameView = (TextView) findViewById(R.id.tv_remark_companyname);
        remarkNameLayout = (LinearLayout) findViewById(R.id.layout_remark_name);
        remarkCompanyNameLayout = (LinearLayout) findViewById(R.id.layout_remark_companyname);
        // With no earlier remarks, both fields show only the placeholder hint.
        if (oldRemarks == null) {
            remarkNameView.setHint(FlutterMultiLangModel.getFormattedText("add_sondept_secret_dept_tv_dept_hidepersons_text",null));
            remarkCompanyNameView.setHint(FlutterMultiLangModel.getFormattedText("add_sondept_secret_dept_tv_dept_hidepersons_text",null));
        } else {
            // When a stored remark is empty, the placeholder is shown only as a hint, so later
            // getText() calls read an empty field value.
            remarkNameView.setHint(FlutterMultiLangModel.getFormattedText("add_sondept_secret_dept_tv_dept_hidepersons_text",null));
            remarkNameView.setText(StringUtils.isEmpty(oldRemarks.name) ? "" : oldRemarks.name);
            remarkCompanyNameView.setHint(FlutterMultiLangModel.getFormattedText("add_sondept_secret_dept_tv_dept_hidepersons_text",null));
            remarkCompanyNameView.setText(StringUtils.isEmpty(oldRemarks.companyName) ? "" : oldRemarks.companyName);
        }
        // Each row passes its own text view and the label that selects which field sendRemarkEdit
        // changes.
        remarkNameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showRemarkDialog(remarkNameView, FlutterMultiLangModel.getFormattedText("act_find_company_item_header_common_item_withavatar_tv_name_text",null));
            }
        });
        remarkCompanyNameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showRemarkDialog(remarkCompanyNameView, FlutterMultiLangModel.getFormattedText("act_extfriend_addremark_148902877767352559_text",null));
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnStyleDark(true);
        mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("other_information",null));
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When nothing was saved, finish runs without setResult, so the caller receives
                // the default canceled result.
                if (remarkChanged) {//有改变就回传新的备注
                    Intent intent = new Intent();
                    // The views change only after a server success, so these values mirror what
                    // was last saved.
                    editedRemarks.companyName = remarkCompanyNameView.getText().toString().trim();
                    editedRemarks.name = remarkNameView.getText().toString().trim();
                    editedRemarks.jobTitle = "";//先默认为空值
                    intent.putExtra("newExtFriendRemarks", editedRemarks);
                    intent.putExtra(INTENT_REMARK_HAS_CHANGE, true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {//没有改变就直接关闭
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extrafriend_remarks);
        initActionBar(this);
        // Intent data must be read before initView, because initView depends on oldRemarks to
        // choose between hints and stored text.
        initIntentData();
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the title-bar button, this path returns RESULT_OK with the current texts even if
        // nothing changed, and it does not set INTENT_REMARK_HAS_CHANGE.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            editedRemarks.companyName = remarkCompanyNameView.getText().toString().trim();
            editedRemarks.name = remarkNameView.getText().toString().trim();
            editedRemarks.jobTitle = "";//先默认为空值
            intent.putExtra("newExtFriendRemarks", editedRemarks);
            setResult(RESULT_OK, intent);
            finish();
            // Returning true consumes the key, so the default back handling does not run as well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
