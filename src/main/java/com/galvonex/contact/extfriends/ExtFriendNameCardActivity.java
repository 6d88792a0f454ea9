/*
 * Shows an external contact's name card and a QR code that encodes an invite link for that person.
 * The person arrives as a serialized intent extra. onCreate binds the fields to the card views,
 * then builds the QR asynchronously behind a loading dialog. Custom remark fields can fill in or
 * override the card text, and a final pass hides every view whose text ends up blank. The save
 * button snapshots the card view in a background task, and the static accessors let the share-link
 * listener replace the QR content.
 */
package com.galvonex.contact.extfriends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.attosoft.imagechoose.compat.FileNameGenerator;
import com.attosoft.imagechoose.compat.Md5FileNameGenerator;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.lib.DialogFactoryDelegate;
import com.ocrm.im.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.scan.manager.QrCodeTaskManager;
import com.galvonex.scan.qrinterface.IQrCodeResultCallBack;

public class ExtFriendNameCardActivity extends SwipeBackActivity {


    /**
     * Intent extra key under which the caller puts the serialized PersonInfo.
     */
    public static String INTETN_PERSON_INFO = "INTETN_PERSON_INFO";
    /**
     * Null when the intent or the extra is missing; onCreate then skips both binding and QR
     * generation.
     */
    private PersonInfo personInfo;

    RelativeLayout rootLayout;
    private View namecardView;

    TextView nameView;
    TextView jobView;
    TextView companyView;
    TextView deptView;
    TextView mobileView;
    TextView telView;
    TextView emailView;

    TextView saveView;
    TextView qrcodeTipsView;

    ImageView iconView;
    ImageView qrcodeView;

    /**
     * Logo placed in the QR code. If decoding it throws, the code is built with no logo.
     */
    Bitmap logoBitmap = null;
    /**
     * Set by the QR result callback. While it is null, tapping the QR image does nothing.
     */
    Bitmap qrcodeBitmap = null;

    /**
     * Id of the most recent save task, cancelled in onDestroy. It stays 0 until a save starts.
     */
    private int taskId;

    FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();

    private String photoUrl;

    /**
     * Written by the share-link listener through setShareUrl.
     */
    private String shareUrl;
    /**
     * Base invite link. onCreate appends the id unencoded, so id "42" gives "...&id=42", and that
     * whole string is the QR content.
     */
    private String mInviteUrl = MelvenixConfiguration.openEndpoint + "/invite/c/qrcode?yzjfuntion=profile&id=";

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnStyleDark(true);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopTitle(getResources().getString(R.string.extpersoninfo_namecard_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_namecard_base);
        initActionBar(ExtFriendNameCardActivity.this);

        // initIntentData must run before bindPersonInfo because it fills personInfo, and initViews
        // must run first because binding writes into these views.
        initViews();
        initIntentData();
        bindPersonInfo(personInfo);
        // 生成二维码
        // The loading dialog waits for the QR code: only the QR callbacks in generateQrcode
        // dismiss it.
        if (personInfo != null && !StringUtils.isBlank(personInfo.id)) {
            LoadingDialog.getInstance().showLoading(this, getString(R.string.contact_please_wait));
            mInviteUrl += personInfo.id;
            createQrcode(mInviteUrl);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the save task if it is still running, asking for it to be interrupted.
        TaskManager.getInstance().getExecutor().cancel(taskId, true);
    }

    /************************************ View ************************************/

    /**
     * init views
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.ViewId.ll_dialog_root);
        namecardView = findViewById(R.ViewId.rl_namecard_main);
        nameView = (TextView) findViewById(R.ViewId.tv_myname);
        jobView = (TextView) findViewById(R.ViewId.tv_myjob);
        companyView = (TextView) findViewById(R.ViewId.tv_mycompany);
        deptView = (TextView) findViewById(R.ViewId.tv_mydept);
        mobileView = (TextView) findViewById(R.ViewId.tv_mymobile);
        telView = (TextView) findViewById(R.ViewId.tv_mytel);
        emailView = (TextView) findViewById(R.ViewId.tv_myemail);
        iconView = (ImageView) findViewById(R.ViewId.iv_myicon);
        qrcodeView = (ImageView) findViewById(R.ViewId.iv_myqrcode);
        saveView = (TextView) findViewById(R.ViewId.tv_save_namecard);
        qrcodeTipsView = (TextView) findViewById(R.ViewId.tv_myqrcode_tips);

        // The tip under the QR code depends on whether the user is in personal space.
        if (UserPrefs.isPersonalSpace()) {
            qrcodeTipsView.setText(getResources().getString(R.string.qrcode_myqrcode_personalspace));
        } else {
            qrcodeTipsView.setText(getResources().getString(R.string.qrcode_myqrcode));
        }

        qrcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the code has been generated, or if generation returned null, the tap is
                // ignored.
                if (qrcodeBitmap != null) {
                    showQrcodeDialog();
                }
            }
        });
    }

    /**
     * Dereferences personInfo. It is only reached after a QR bitmap exists. The dialog shows the
     * card owner's name.
     */
    public void showQrcodeDialog() {

        // The 180 size spec is added only to a non-blank URL; a blank one is passed on as it is.
        if (!StringUtils.isBlank(personInfo.photoUrl)) {
            photoUrl = ImageLoaderUtils.addSpecToUrl(personInfo.photoUrl, 180);
        } else {
            photoUrl = personInfo.photoUrl;
        }

        DialogFactoryDelegate.showQrCodeDialog(this, photoUrl, personInfo.name, qrcodeBitmap).show();
    }

    /**
     * bind personinfo to view
     *
     * @param i
     */
    private void bindPersonInfo(final PersonInfo i) {
        // With no person nothing is bound and the save button gets no listener.
        if (i == null) {
            return;
        }
        // The person's own fields are bound first; the remark handling below either fills blanks
        // or overwrites some of them.
        setTextOrHide(nameView, i.name);
        setTextOrHide(companyView, i.company_name);
        setTextOrHide(jobView, i.jobTitle);
        setTextOrHide(mobileView, StringUtils.isBlank(i.defaultPhone) ? "" : "Mobile：" + i.defaultPhone);
        if (StringUtils.isBlank(i.photoUrl)) {
            photoUrl = i.photoUrl;
        } else {
            photoUrl = ImageLoaderUtils.addSpecToUrl(i.photoUrl, 180);

        }
        // 头像
        ImageLoaderUtils.loadImageNoFade(this, photoUrl, iconView,
                R.drawable.common_img_people);


        // 自定义名片
        if (i.customRemarks != null && i.customRemarks.size() > 0) {

            // Custom remarks win: the remarkBean branch runs only when this list is null or empty.
            for (int j = 0; j < i.customRemarks.size(); j++) {
                LoginContact lc = i.customRemarks.get(j);
                bindRemark(lc, i);
            }
        }
        // 普通名片
        else if (i.remarkBean != null) {
            // 企业
            if (!StringUtils.isBlank(i.remarkBean.companyName)
                    && StringUtils.isBlank(i.company_name)) {
                // The remarkBean company name is used only when the person has no company name of
                // their own; the job title follows the same rule.
                companyView.setVisibility(View.VISIBLE);
                companyView.setText(i.remarkBean.companyName);
            }

            // 职务
            if (!StringUtils.isBlank(i.remarkBean.jobTitle)
                    && StringUtils.isBlank(i.jobTitle)) {
                jobView.setVisibility(View.VISIBLE);
                jobView.setText(i.remarkBean.jobTitle);
            }

        }

        // Visibility is rebuilt from each view's final text, so a view hidden earlier but filled
        // later by a remark ends up visible.
        hideEmptyViews();

        // The listener keeps i, so the saved file name is the person's id from bind time.
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // namecardView is the whole card layout, and that is what gets captured as the
                // image.
                saveNameCardPicture(namecardView, i.id);
            }
        });

    }

    /**
     * set gone if value is empty
     */
    private void hideEmptyViews() {
        hideIfEmpty(companyView);
        hideIfEmpty(deptView);
        hideIfEmpty(emailView);
        hideIfEmpty(mobileView);
        hideIfEmpty(nameView);
        hideIfEmpty(telView);
        hideIfEmpty(jobView);
    }

    private void hideIfEmpty(TextView tv) {
        // Decides by the text on screen, not by the model data.
        if (StringUtils.isBlank(tv.getText().toString())) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * set the text, or hide the view when the value is empty
     *
     * @param tv
     * @param value
     */
    private void setTextOrHide(TextView tv, String value) {
        // A blank value hides the view but leaves its earlier text in place.
        if (StringUtils.isBlank(value)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(value);
        }
    }

    /**
     * bind dynamic bottom layout
     *
     * @param lc
     * @param i
     */
    private void bindRemark(LoginContact lc, PersonInfo i) {
        // Null entries in the remark list are skipped.
        if (lc == null) {
            return;
        }
        // name
        if (lc.name.equals(getString(R.string.contact_name))) {
            if (!StringUtils.isBlank(lc.value) && StringUtils.isBlank(i.name)) {
                setTextOrHide(nameView, lc.value);
            }
        }
        // company
        else if (lc.name.equals(getString(R.string.contact_enterpirse_name)) || lc.name.equals(getString(R.string.contact_company))) {
            if (!StringUtils.isBlank(lc.value) && StringUtils.isBlank(i.company_name)) {
                setTextOrHide(companyView, lc.value);
            }

        }
        // dept
        else if (lc.name.equals(getString(R.string.contact_department))) {
            // The department appears only through this remark, because bindPersonInfo never sets
            // it from the person.
            setTextOrHide(deptView, lc.value);
        }
        // job
        else if (lc.name.equals(getString(R.string.contact_jobtitle))) {
            setTextOrHide(jobView, lc.value);
        }
        // email
        else if (lc.name.equals(getString(R.string.contact_email))) {
            setTextOrHide(emailView, StringUtils.isBlank(lc.value) ? "" : "Email：" + lc.value);
        }
        // tel
        else if (lc.name.equals(getString(R.string.contact_offical_phone))) {
            setTextOrHide(telView, StringUtils.isBlank(lc.value) ? "" : "Tel：" + lc.value);
        }
        // mobile
        else if (lc.name.equals(getString(R.string.contact_communicate_way))) {
            if (!StringUtils.isBlank(lc.value)
                    && StringUtils.isBlank(i.defaultPhone)) {
                // The "Mobile：" prefix matches the one bindPersonInfo uses for defaultPhone.
                setTextOrHide(mobileView, "Mobile：" + lc.value);
            }
        }
    }

    /************************************ Data ************************************/

    /**
     * init intent data
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // Stays null when the extra is absent.
        personInfo = (PersonInfo) intent.getSerializableExtra(INTETN_PERSON_INFO);
    }

    /**
     * create qrcode
     *
     * @param uid
     */
    private void createQrcode(String uid) {
        try {
            // Any exception from decoding falls back to a code with no logo.
            logoBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.maginfier_upright);
            generateQrcode(uid, logoBitmap, personInfo);
        } catch (Exception e) {
            generateQrcode(uid, null, personInfo);
        }

    }

    /**
     * Renders a 176dp square code. Either callback dismisses the loading dialog from
     * onCreate.
     */
    private void generateQrcode(String qrcode, Bitmap logobitmap, PersonInfo i) {
        // Width and height are the same dp value converted to pixels, so the code is square at any
        // screen density.
        QrCodeTaskManager
                .createQrCode(ExtFriendNameCardActivity.this, Utils.dp2px(this, 176), Utils.dp2px(this, 176), qrcode, logobitmap)
                .start(new IQrCodeResultCallBack() {
                    @Override
                    public void onError(String message) {
                        if (LoadingDialog.getInstance().isShowing()) {
                            LoadingDialog.getInstance().dismissLoading();
                        }
                    }

                    @Override
                    public void onRescan() {

                    }

                    @Override
                    public void onResult(int code, Object result) {
                        // The result is cast directly. A null result hides the image and leaves
                        // the tap handler doing nothing.
                        qrcodeBitmap = (Bitmap) result;
                        if (qrcodeBitmap == null) {
                            qrcodeView.setVisibility(View.GONE);
                        } else {
                            qrcodeView.setVisibility(View.VISIBLE);
                            qrcodeView.setImageBitmap(qrcodeBitmap);
                        }
                        // The dialog is dismissed only if it is showing, since the share-link
                        // failure path may already have closed it.
                        if (LoadingDialog.getInstance().isShowing()) {
                            LoadingDialog.getInstance().dismissLoading();
                        }
                    }
                });
    }


    /**
     * save namecard
     *
     * @param saveView
     * @param fileName
     */
    private void saveNameCardPicture(View saveView, String fileName) {
        // A null view or a blank id returns before the dialog is shown, so no dialog is left open.
        if (saveView == null || StringUtils.isBlank(fileName)) {
            return;
        }
        // The task's onSuccess or onFail closes this dialog.
        LoadingDialog.getInstance().showLoading(this, getString(R.string.contact_saving_picture));
        // This overwrites the previous id, so onDestroy cancels only the latest save.
        taskId = TaskManager.runTask(null, new ExtFriendNameCardActivity$5(this, saveView, fileName));

    }

    /**
     * Lets the share-link listener write the private URL.
     */
    static void setShareUrl(ExtFriendNameCardActivity activity, String shareUrl) {
        activity.shareUrl = shareUrl;
    }

    /**
     * Generates a new code without showing the loading dialog; the result replaces qrcodeBitmap.
     */
    static void loadQrcodeFor(ExtFriendNameCardActivity activity, String url) {
        activity.createQrcode(url);
    }

    static String getShareUrl(ExtFriendNameCardActivity activity) {
        return activity.shareUrl;
    }

}
