/*
 * Shows the signed-in user's own name card and QR code, and hands sharing to a presenter. onCreate
 * checks the login and reads two intent flags that choose the title. It then binds views and wires
 * the click handlers, and only after that creates and starts the presenter. The presenter reports
 * back through the IMyNameCardView callbacks: refreshMainView, refreshQrcode, loadStart,
 * loadComplete and showNoAddExtfriendPermission. fillInfo turns a PersonInfo into display strings
 * kept in fields and shows or hides each text row through setTextOrHide, while the share buttons
 * and the title bar's right button pass mainView to the presenter.
 */
package com.galvonex.contact;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.ui.utils.T;
import com.ocrm.im.R;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.ui.contract.IMyNameCardPresenter;
import com.galvonex.ui.iview.IMyNameCardView;
import com.galvonex.ui.presenter.MyNameCardPresenter;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

public class MyNameCardActivity extends SwipeBackActivity implements IMyNameCardView {

    /**
     * Boolean intent extra keys read by initIntentData; callers set them to pick the title that
     * initTitleBar shows.
     */
    public static final String INTENT_IS_FROM_PERSON_QRCODE = "intent_is_from_person_qrcode";
    public static final String INTENT_IS_FROM_PERSONALSPACE = "intent_is_from_personalspace";
    private TextView nameView;
    private TextView jobView;
    private TextView companyView;
    private TextView deptView;
    private TextView mobileView;
    private TextView telView;
    private TextView emailView;
    private ImageView iconView;
    private ImageView vipView;
    private ImageView qrcodeView;
    private TextView shareQrcodeView;
    private TextView shareWxView;
    /**
     * Root card layout handed to every presenter share call and to the more dialog.
     */
    private View mainView;

    private TextView qrcodeTipsView;
    private IMyNameCardPresenter presenter;
    /**
     * Display values built by fillInfo. They persist between calls, so emailText and telText keep
     * an earlier value when a later PersonInfo has those fields blank, while mobileText is reset
     * to null.
     */
    private String photoUrl;
    private String userName;
    private String jobTitle;
    private String companyName;
    private String department;
    private String mobileText;
    private String emailText;
    private String telText;
    private boolean fromQrcode = false;//是否由二维码跳转过来
    private boolean fromPersonalSpace = false;//是否由个人空间跳转过来
    private LinearLayout extFriendPermissionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_namecard);

        // Without a login the activity stops after the toast and the open call, so views,
        // listeners and presenter are all left unset.
        if (!AccountUtil.isLoggedIn()) {
            T.showToast(this, getString(R.string.mobile_checkin_login));
            ActivityIntentTools.openErpApp(this, null);
            return;
        }

        // initIntentData runs before initActionBar so the flags initTitleBar reads are already
        // set. Views are bound before initPresenter because the view callbacks below write
        // straight into them.
        initIntentData();
        initActionBar(this);
        fullMyStatusBar(R.color.bg1);
        initViews();
        initListener();
        initPresenter();
    }

    private void initViews() {
        nameView = findViewById(R.id.tv_myname);
        jobView = findViewById(R.id.tv_myjob);
        companyView = findViewById(R.id.tv_mycompany);
        deptView = findViewById(R.id.tv_mydept);
        mobileView = findViewById(R.id.tv_mymobile);
        telView = findViewById(R.id.tv_mytel);
        emailView = findViewById(R.id.tv_myemail);
        iconView = findViewById(R.id.iv_myicon);
        vipView = findViewById(R.id.iv_company_vip);
        qrcodeView = findViewById(R.id.iv_myqrcode);
        shareQrcodeView = findViewById(R.id.tv_qrcode_share);
        shareWxView = findViewById(R.id.tv_qrcode_shareWX);
        mainView = findViewById(R.id.rl_namecard_main);
        qrcodeTipsView = findViewById(R.id.tv_myqrcode_tips);
        extFriendPermissionLayout = findViewById(R.id.layout_extfriend_permission_open);

        // The tip under the QR code differs depending on whether the user is in personal space.
        if (UserPrefs.isPersonalSpace()) {
            qrcodeTipsView.setText(getResources().getString(R.string.qrcode_myqrcode_personalspace));
        } else {
            qrcodeTipsView.setText(getResources().getString(R.string.qrcode_myqrcode));
        }

        // The ext-friend permission notice appears only when the user lacks that permission;
        // showNoAddExtfriendPermission can change it later.
        if(UserPrefs.hasExtFriendPermission()){
            extFriendPermissionLayout.setVisibility(View.GONE);
        }else {
            extFriendPermissionLayout.setVisibility(View.VISIBLE);
        }

        // The bottom bar is hidden unconditionally on this screen.
        View bottomView = findViewById(R.id.ll_namecard_bottom);
        bottomView.setVisibility(View.GONE);


    }

    /**
     * A null person leaves the card and all display fields unchanged.
     */
    private void fillInfo(final PersonInfo person, final String phone) {
        if (person == null) {
            return;
        }
        userName = person.name;
        jobTitle = person.jobTitle;
        // A blank eName falls back to Me.get().getCurrentCompanyName(); a non-blank one is shown
        // as it is.
        companyName = StringUtils.isBlank(person.eName) ? Me.get().getCurrentCompanyName() : person.eName;
        department = person.department;
        // Labels are added here, so a defaultPhone of 12345 becomes "Mobile:12345", and a blank
        // one becomes null, which setTextOrHide then hides.
        mobileText = StringUtils.isBlank(person.defaultPhone) ? null : "Mobile:" + person.defaultPhone;
        if (!StringUtils.isBlank(person.email)) {
            emailText = "E-mail:" + person.email;
        }
        if (!StringUtils.isBlank(phone)) {
            telText = "Tel:" + phone;
        }
        // Photo source in order of preference: the person's photoUrl with size spec 180 added,
        // then a document picture URL built from picId, then the current user's own photoUrl.
        if (!StringUtils.isBlank(person.photoUrl)) {
            photoUrl = ImageLoaderUtils.addSpecToUrl(person.photoUrl, 180);
        } else if (!StringUtils.isBlank(person.picId)) {
            photoUrl = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(person.picId, "");
        } else {
            photoUrl = Me.get().photoUrl;
        }

        //刷新界面数据
        setTextOrHide(nameView, userName);
        setTextOrHide(companyView, companyName);
        setTextOrHide(deptView, department);
        setTextOrHide(emailView, emailText);
        setTextOrHide(mobileView, mobileText);
        setTextOrHide(telView, telText);
        setTextOrHide(jobView, jobTitle);

        if (person.verified) {
            vipView.setVisibility(View.VISIBLE);
        } else {
            vipView.setVisibility(View.GONE);
        }
        // This must run after setTextOrHide, which would otherwise have made companyView visible
        // again.
        if (UserPrefs.isPersonalSpace()) {//如果是个人空间，隐藏公司名称显示
            companyView.setVisibility(View.GONE);
        }
        // common_img_people is passed as the default image for the avatar.
        ImageLoaderUtils.loadImageSized(this, photoUrl, iconView, R.drawable.common_img_people, false);
    }

    /**
     * Hides textView for null, blank or the not-set placeholder; otherwise it makes the view
     * visible and sets the text, so a row hidden earlier reappears when it later gets a value.
     */
    private void setTextOrHide(TextView textView, String text) {
        //对未填写的信息，不显示
        if (StringUtils.isBlank(text) || text.equals(getString(R.string.contact_edit_namecard_un_setting))) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * 处理intent数据
     */
    private void initIntentData() {
        // A missing intent leaves both flags false, which gives the default invite title.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        fromQrcode = intent.getBooleanExtra(INTENT_IS_FROM_PERSON_QRCODE, false);
        fromPersonalSpace = intent.getBooleanExtra(INTENT_IS_FROM_PERSONALSPACE, false);

    }

    private void initListener() {
        shareWxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // presenter is still null between initListener and initPresenter, so every click
                // handler checks it before use.
                if (presenter != null) {
                    presenter.shareQrImageToWx(mainView);
                }
            }
        });
        shareQrcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.shareQrcode(mainView);
                }
            }
        });
    }

    private void initPresenter() {
        // The activity serves as both the presenter's constructor argument and its attached view;
        // start is called only after attachView.
        presenter = new MyNameCardPresenter(this);
        presenter.attachView(this);
        presenter.start();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // fromQrcode takes priority when both flags are true; with neither flag set, the default
        // invite title is used.
        if (fromQrcode) {
            mTitleBar.setTopTitle(getResources().getString(R.string.mynamecard_title));
        } else if (fromPersonalSpace) {
            mTitleBar.setTopTitle(getResources().getString(R.string.mynamecard_qrcode_invite));
        } else {
            mTitleBar.setTopTitle(getResources().getString(R.string.qrcode_sendqrcode_invite));
        }

        // Transparent bar with no divider and a dark back icon without text; the right button
        // opens the presenter's more dialog for mainView.
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        mTitleBar.setTitleBackgroundTransparent(this);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setRightBtnText(getResources().getString(R.string.invite_qrcode_more));

        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.showMoreDialog(mainView);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the presenter unfiltered.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refreshMainView(PersonInfo person, String phone) {
        fillInfo(person, phone);
    }

    @Override
    public void showNoAddExtfriendPermission(boolean isShow) {
        // true maps to GONE and false to VISIBLE.
        extFriendPermissionLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refreshQrcode(Bitmap bitmap) {
        // A null bitmap leaves any earlier image in place and only sets a placeholder background.
        if (bitmap != null) {
            qrcodeView.setImageBitmap(bitmap);
        } else {
            qrcodeView.setBackgroundResource(R.drawable.common_img_place_pic);
        }
        // With an int argument this is ImageView.setAlpha(int), on the 0–255 scale, so 80 draws
        // the code at about 31% opacity when the user lacks ext-friend permission.
        if (!UserPrefs.hasExtFriendPermission()) {
                qrcodeView.setAlpha(80);
        }
    }

    @Override
    public void loadStart() {
        // Both calls go through the shared LoadingDialog instance, so loadComplete dismisses the
        // dialog that loadStart showed.
        LoadingDialog.getInstance().showLoading(this, "");
    }

    @Override
    public void loadComplete() {
        LoadingDialog.getInstance().dismissLoading();
    }
}
