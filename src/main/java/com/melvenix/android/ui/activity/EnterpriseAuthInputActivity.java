/*
 * Collects the details for an enterprise or organization verification request over two pages in a
 * ViewPager, then uploads the chosen photos and submits the request. The first page holds the
 * organization's name, codes, legal person, industry, scale, address and license photos. The
 * second page holds the applicant's name, ID number and ID photo. Every photo goes through the
 * camera or gallery, then through PhotoFilterActivity, and the "sl" result stores its path in the
 * matching field. The launch's choose type swaps labels and hides the organ-code and
 * business-license sections, and stepIndex is shared by the pager adapter, the title-bar back
 * button, the back key and the next button.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.attosoft.imagechoose.compat.ImageDownloader;
import com.melvenix.android.config.Constants;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ImageUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.net.message.mcloud.EnterpriseAuthRequest;
import com.ocrm.im.R;
import com.alnedex.im.router.location.LocationRouterManager;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.utils.YZJLocationListener;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationType;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.UriUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.LightAppUIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.Picture;

/**
 * 提交企业认证
 */
public class EnterpriseAuthInputActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate before any click can arrive, and used as the Context for toasts,
     * dialogs, image loading and activity launches.
     */
    private Activity hostActivity;

    private Button nextButton;

    private ImageView licenceImageView;
    private EditText enterpriseNameEdit, zzjgNameEdit, companyOrganCodeEdit, legalPersonEdit;
    private EditText personNameEdit, idNoEdit;
    private EditText addressEdit;
    private CheckBox agreeCheckBox;
    private TextView industryView, scaleView, licenceReuploadView, personReuploadView, zzjgReuploadView, enterpriseNameLabel;
    private ImageView personImageView;
    private ViewPager pager;
    private TextView typeLabel, sizeLabel, zzjgTipsView, gszzTipsView, picHeaderView, zzjgPicTipsView;
    private ScrollView scrollView;
    private View organCodeLayout;
    private List<View> pageViews;

    /**
     * Chooses which photo slot the picker dialog fills. onClick sets it before showImagePicker,
     * and the dialog callback reads it later through getUploadType to choose the temp-path field
     * and the request code.
     */
    private int uploadType = 0; // 0:身份证， 1：营业执照， 2：组织机构
    private String personName; //认证者姓名
    private String personIdNo;//认证者身份证号
    private String enterpriseName;//公司名称
    private String enterpriseAddress;//公司地址
    private String enterpriseType;//所属行业
    private String enterpriseSize;//所属规模
    private String zzjgName;//组织机构代码名称
    /**
     * Final image paths, set only from the PhotoFilterActivity results (request codes 4, 5 and 8)
     * or cleared when that result is empty. validateCompanyInfo and the next button check them,
     * and submitAuth uploads their thumbnails.
     */
    private String idCardPicPath, businessLicensePath, orgLicensePath;//证照图片路径
    /**
     * Each holds the camera output file's absolute path before the capture, which the camera
     * result handler passes on to the filter. After a filter result it mirrors the final path, and
     * it is reset to null on cancel.
     */
    private String idCardTempPath, licenceTempPath, zzjgTempPath;//证照拍照拍照路径
    private String fddbrName;//法定代表人姓名
    /**
     * Rebuilt on every tap of the protocol link, so only its path part lasts between taps.
     */
    private String letterUrl = MelvenixConfiguration.openEndpoint + "/manage/enterpriseAuthentication/view/letter.html";//委托函的h5链接地址

    /**
     * Id of the background submit task, kept so onDestroy can cancel it. It stays 0 if no submit
     * has run.
     */
    private int taskId;
    private String chooseType;

    /**
     * Current page: 0 is the organization page and 1 is the applicant page, matching the order of
     * pageViews. The adapter's setPrimaryItem overwrites it whenever the pager settles.
     */
    private int stepIndex = 0;

    private ImageView locationButton;

    /**
     * Labels for the scale picker. The chosen label is written into scaleView, and that text
     * becomes enterpriseSize.
     */
    private String[] scaleOptions = {AndroidUtils.getStringRes(R.string.contact_less_50),
            AndroidUtils.getStringRes(R.string.contact_50_to_100),
            AndroidUtils.getStringRes(R.string.contact_100_to_500),
            AndroidUtils.getStringRes(R.string.contact_500_to_100),
            AndroidUtils.getStringRes(R.string.contact_1000_to_5000),
            AndroidUtils.getStringRes(R.string.contact_5000_to_10000),
            AndroidUtils.getStringRes(R.string.contact_morethan_10000),};
    /**
     * Default industry labels, replaced in initViews for the two special choose types before the
     * picker ever reads them.
     */
    private String[] industryOptions = Constants.industryLabels;

    /*
     * 跳转到该界面的方法
     */
    public static void actionAuth(Activity activity, String chooseType) {
        // The choose type travels as the "choose_type" extra, which onCreate reads before the
        // views are set up.
        Intent intent = new Intent(activity, EnterpriseAuthInputActivity.class);
        intent.putExtra("choose_type", chooseType);
        // The caller receives RESULT_OK under request code 5 only after a submission that the
        // server accepts.
        activity.startActivityForResult(intent, 5);
    }

    /**
     * 检测第一个页面的用户输入的内容是否为空
     */
    private boolean validateCompanyInfo() {
        // Reads the applicant fields too, even though this page does not check them, so that
        // onSaveInstanceState has current values for them.
        personName = personNameEdit.getText().toString();
        personIdNo = idNoEdit.getText().toString();
        enterpriseName = enterpriseNameEdit.getText().toString();
        // Each check shows one toast and returns at the first empty value, so only the first
        // missing item is reported.
        if (TextUtils.isEmpty(enterpriseName)) {
            ToastUtils.showShortToastText(hostActivity, getString(R.string.contact_please_input_company_name));
            enterpriseNameEdit.requestFocus();
            return false;
        }
        zzjgName = zzjgNameEdit.getText().toString();
        if (TextUtils.isEmpty(zzjgName)) {
            ToastUtils.showShortToastText(hostActivity, getString(R.string.contact_please_input_company_number));
            zzjgNameEdit.requestFocus();
            return false;
        }
        // The organ code is always read but is required only while its row is visible; initViews
        // hides that row for the two special choose types.
        companyOrganCode = companyOrganCodeEdit.getText().toString();
        if (organCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(companyOrganCode)) {
            ToastUtils.showShortToastText(hostActivity, getString(R.string.contact_please_input_company_license));
            return false;
        }
        // Unlike the name fields, a failure here and in the checks below does not move the focus.
        fddbrName = legalPersonEdit.getText().toString();
        if (TextUtils.isEmpty(fddbrName)) {
            ToastUtils.showShortToastText(hostActivity, getString(R.string.contact_please_input_company_lawer));
            return false;
        }
        // industryView and scaleView are TextViews filled only by the picker dialogs. Their
        // prompts are set as hints, not text, so getText stays empty until a choice is made.
        enterpriseType = industryView.getText().toString();
        if (TextUtils.isEmpty(enterpriseType)) {
            ToastUtils.showShortToastText(hostActivity, getString(R.string.contact_please_input_company_type));
            return false;
        }
        enterpriseSize = scaleView.getText().toString();
        if (TextUtils.isEmpty(enterpriseSize)) {
            ToastUtils.showShortToastText(hostActivity, getString(R.string.contact_please_input_company_scale));
            return false;
        }
        enterpriseAddress = addressEdit.getText().toString();
        if (TextUtils.isEmpty(enterpriseAddress)) {
            ToastUtils.showShortToastText(hostActivity, getString(R.string.contact_please_input_company_address));
            addressEdit.requestFocus();
            return false;
        }
        // The business-license photo is required only in the default layout where the organ-code
        // row is visible, while the organization photo (orgLicensePath) is required for every
        // choose type.
        if (organCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(businessLicensePath)) {
            ToastUtils.showShortToastText(hostActivity, getString(R.string.contact_please_input_company_business_licence));
            return false;
        }
        if (TextUtils.isEmpty(orgLicensePath)) {
            ToastUtils.showShortToastText(hostActivity, getString(R.string.contact_please_input_navorg_license));
            return false;
        }
        return true;
    }

    private void initViews() {
        // Builds both pages, installs the adapter, then reshapes the first page for the launch's
        // choose type.
        nextButton = (Button) findViewById(R.id.btn_next);

        pager = (ViewPager) findViewById(R.id.vPager);
        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflated without attaching to the pager; the adapter's instantiateItem adds them to the
        // pager later.
        final View personPageView = inflater.inflate(R.layout.act_enterprise_auth_input1, pager, false);
        final View companyPageView = inflater.inflate(R.layout.act_enterprise_auth_input2, pager, false);
        // Both init methods must run before the choose-type block below, which uses views they
        // bind. They also refill fields restored by restoreState, which onCreate runs first.
        initCompanyPage(companyPageView);
        initPersonPage(personPageView);

        // The list order defines the page indexes: 0 for the organization page and 1 for the
        // applicant page, which stepIndex and the next button rely on.
        pageViews = new ArrayList<>();
        pageViews.add(companyPageView);
        pageViews.add(personPageView);
        PagerAdapter pagerAdapter = new MyPagerAdapter(pageViews);
        pager.setAdapter(pagerAdapter);

        nextButton.setOnClickListener(this);
        // For this type the organ-code row and all business-license sections are hidden, which
        // also lifts their checks in validateCompanyInfo, and unit-type labels replace the
        // industry options. Any other value, including a missing extra, keeps the default layout.
        if (Constants.CHOOSE_TYPE_NAVORG.equals(chooseType)) {
            industryOptions = Constants.unitTypeLabels;
            enterpriseNameLabel.setText(R.string.contact_navorg_name);
            organCodeLayout.setVisibility(View.GONE);
            companyPageView.findViewById(R.id.line_input_company_organCode).setVisibility(View.GONE);
            companyPageView.findViewById(R.id.ll_yyzz_layout).setVisibility(View.GONE);
            companyPageView.findViewById(R.id.tv_yyzz_pic_tips).setVisibility(View.GONE);
            companyPageView.findViewById(R.id.tv_gszz_tips).setVisibility(View.GONE);
            gszzTipsView.setVisibility(View.GONE);
            enterpriseNameEdit.setHint(R.string.contact_please_input_company_fullname);
            typeLabel.setText(R.string.contact_navorg_type);
            sizeLabel.setText(R.string.contact_navorg_scale);
            industryView.setHint(R.string.contact_please_choose_navorg_type);
            scaleView.setHint(R.string.contact_please_choose_navorg_scale);
            picHeaderView.setText(R.string.contact_please_upload_navorg_information);
            zzjgPicTipsView.setText(R.string.enterprise_auth_org_pic_tips_zz);
            zzjgTipsView.setText(R.string.contact_please_input_navorg_license_code);
        } else if (Constants.CHOOSE_TYPE_ORGANIZATION.equals(chooseType)) {
            // For this type the same license sections are hidden, but the industry options come
            // from Constants.otherLabels and different label texts are shown.
            industryOptions = Constants.otherLabels;
            enterpriseNameEdit.setHint(R.string.contact_please_input_navorg_regiseter_fullname);
            enterpriseNameLabel.setText(R.string.contact_navorg_orgaanization_name);
            organCodeLayout.setVisibility(View.GONE);
            companyPageView.findViewById(R.id.line_input_company_organCode).setVisibility(View.GONE);
            companyPageView.findViewById(R.id.ll_yyzz_layout).setVisibility(View.GONE);
            companyPageView.findViewById(R.id.tv_yyzz_pic_tips).setVisibility(View.GONE);

            companyPageView.findViewById(R.id.tv_gszz_tips).setVisibility(View.GONE);
            industryView.setHint(R.string.contact_navorg_choose_organization_type);
            gszzTipsView.setVisibility(View.GONE);
            typeLabel.setText(R.string.contact_navorg_organization_type);
            scaleView.setHint(R.string.contact_navorg_choose_organization_scale);
            sizeLabel.setText(R.string.contact_navorg_organization_scale);
            picHeaderView.setText(R.string.contact_upload_organization_information);
            zzjgTipsView.setText(R.string.contact_please_input_navorg_license_code);
            zzjgPicTipsView.setText(R.string.enterprise_auth_org_pic_tips_jg);
        }
    }

    /**
     * Binds the organization page's views and routes their clicks to this activity's onClick. It
     * then puts back any text values that restoreState brought in.
     */
    private void initCompanyPage(View companyPageView) {
        enterpriseNameEdit = (EditText) companyPageView.findViewById(R.id.et_name);
        licenceImageView = (ImageView) companyPageView.findViewById(R.id.iv_uploaded);
        industryView = (TextView) companyPageView.findViewById(R.id.tv_hangye);
        scaleView = (TextView) companyPageView.findViewById(R.id.tv_guimo);
        licenceReuploadView = (TextView) companyPageView.findViewById(R.id.tv_reupload);
        enterpriseNameLabel = (TextView) companyPageView.findViewById(R.id.tv_enterprise_name);
        zzjgNameEdit = (EditText) companyPageView.findViewById(R.id.et_zzjg);
        legalPersonEdit = (EditText) companyPageView.findViewById(R.id.et_fddbr);

        organCodeLayout = companyPageView.findViewById(R.id.rl_input_company_organCode);
        zzjgImageView = (ImageView) companyPageView.findViewById(R.id.iv_uploaded_zzjg);
        zzjgReuploadView = (TextView) companyPageView.findViewById(R.id.tv_reupload_zzjg);
        typeLabel = (TextView) companyPageView.findViewById(R.id.tv_type);
        sizeLabel = (TextView) companyPageView.findViewById(R.id.tv_size);
        zzjgTipsView = (TextView) companyPageView.findViewById(R.id.tv_zzjg_tips);
        gszzTipsView = (TextView) companyPageView.findViewById(R.id.tv_gszz_tips);
        picHeaderView = (TextView) companyPageView.findViewById(R.id.tv_pic_header);
        zzjgPicTipsView = (TextView) companyPageView.findViewById(R.id.tv_zzjg_pic_tips);

        ImageView licenceShiLiImageView = (ImageView) companyPageView.findViewById(R.id.iv_shili);
        ImageView zzjgShiLiImageView = (ImageView) companyPageView.findViewById(R.id.iv_shili_zzjg);
        locationButton = (ImageView) companyPageView.findViewById(R.id.iv_my_location);
        addressEdit = (EditText) companyPageView.findViewById(R.id.tv_address);
        companyOrganCodeEdit = (EditText) companyPageView.findViewById(R.id.et_company_organCode);
        scrollView = (ScrollView) companyPageView.findViewById(R.id.scroll_view);

        // Every control registered here is handled by id in onClick, so a new clickable view also
        // needs a case there.
        locationButton.setOnClickListener(this);
        licenceImageView.setOnClickListener(this);
        zzjgImageView.setOnClickListener(this);
        licenceShiLiImageView.setOnClickListener(this);
        zzjgShiLiImageView.setOnClickListener(this);

        licenceReuploadView.setOnClickListener(this);
        zzjgReuploadView.setOnClickListener(this);
        companyPageView.findViewById(R.id.rl_guimo).setOnClickListener(this);
        companyPageView.findViewById(R.id.rl_hangye).setOnClickListener(this);

        // Each value is null on a fresh start and non-null only after restoreState has read a
        // saved bundle.
        if (enterpriseName != null) enterpriseNameEdit.setText(enterpriseName);
        if (enterpriseAddress != null) addressEdit.setText(enterpriseAddress);
        if (enterpriseType != null) industryView.setText(enterpriseType);
        if (enterpriseSize != null) scaleView.setText(enterpriseSize);
        if (companyOrganCode != null) {
            companyOrganCodeEdit.setText(companyOrganCode);
        }
        if (zzjgName != null) zzjgNameEdit.setText(zzjgName);
        if (fddbrName != null) legalPersonEdit.setText(fddbrName);

        enterpriseNameEdit.requestFocus();
    }


    /**
     * Binds the applicant page, turns the agreement text into a link, and refills the name and ID
     * number after a restore.
     */
    private void initPersonPage(final View personPageView) {
        personNameEdit = (EditText) personPageView.findViewById(R.id.et_person_name);
        idNoEdit = (EditText) personPageView.findViewById(R.id.et_id_no);
        personImageView = (ImageView) personPageView.findViewById(R.id.iv_person_uploaded);
        personReuploadView = (TextView) personPageView.findViewById(R.id.tv_person_reupload);
        ImageView personShiliView = (ImageView) personPageView.findViewById(R.id.iv_person_shili);

        agreeCheckBox = ((CheckBox) personPageView.findViewById(R.id.cb_agree));
        // Checked by default, and the first page's next button refuses to move on while it is
        // unchecked.
        agreeCheckBox.setChecked(true);
        agreeCheckBox.setOnClickListener(this);
        final TextView gonghan = (TextView) personPageView.findViewById(R.id.tv_gonghan);
        String protocolText = getString(R.string.contact_i_have_read_yzj_protocol);
        String protocolLinkText = getString(R.string.contact_yzj_auth_protocol);
        // Highlights protocolLinkText inside protocolText. Tapping it logs an event and opens the
        // letter page, passing the applicant's current name and ID number as query parameters.
        ActivityUtils.setHighlightTextWithColor(this, gonghan, new SpannableString(protocolText), protocolLinkText,
                new HightLightTaskClickSpan.HightLightTaskClickListener() {
                    @Override
                    public void onClick(String s) {
                        //企业认证中电子授权委员的点击事件
                        TrackUtil.reportSimpleEvent("EnterpriseAuthentication_certification");
                        //修改网址，保存个人信息
                        int queryIndex = letterUrl.indexOf('?');
                        // Cuts any earlier query off before appending a new one, so that repeated
                        // taps do not stack parameters. For example,
                        // ".../letter.html?name=A&idcard=1" becomes ".../letter.html", which then
                        // gets "?name=B&idcard=2" from the current fields.
                        String baseUrl = queryIndex >= 0 ? letterUrl.substring(0, queryIndex) : letterUrl;
                        letterUrl = baseUrl + "?name=" + personNameEdit.getText().toString() + "&idcard=" + idNoEdit.getText().toString();
                        LightAppUIHelper.startWebByUrl(EnterpriseAuthInputActivity.this, letterUrl);
                    }
                }, R.color.fc5);
        personImageView.setOnClickListener(this);
        personShiliView.setOnClickListener(this);
        personReuploadView.setOnClickListener(this);
        if (personName != null)
            personNameEdit.setText(personName);
        if (personIdNo != null)
            idNoEdit.setText(personIdNo);
    }

    /**
     * Bound in initCompanyPage and refreshed by the request code 8 result.
     */
    private ImageView zzjgImageView;

    /**
     * The left title-bar button steps back one page from the applicant page and closes the
     * activity from the first page, matching onKeyDown.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(R.string.contact_company_auth);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stepIndex > 0) {
                    // The pre-decrement updates stepIndex before the pager moves, and
                    // setPrimaryItem then sets the same value again.
                    pager.setCurrentItem(--stepIndex);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case 2://拍照
                if (RESULT_OK == resultCode) {
                    // The capture result's data is ignored because the photo was written to
                    // idCardTempPath, the file given as the camera's "output" extra.
                    openPhotoFilter(hostActivity, idCardTempPath, 4);
                } else {
                    idCardTempPath = null;
                }
                break;
            case 4: {//选取图片完成后的回调
                if (RESULT_OK == resultCode && data != null) {
                    // The filter returns its list under "sl", the same key openPhotoFilter sends,
                    // and only the first entry's thumb URL is kept as the chosen image.
                    ArrayList<ImageUrl> pictures = (ArrayList<ImageUrl>) data.getSerializableExtra("sl");
                    if (pictures != null && pictures.size() > 0) {
                        idCardPicPath = pictures.get(0).getThumbUrl();

                        idCardTempPath = idCardPicPath;
                        personReuploadView.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.loadImageNoFade(hostActivity,
                                "file://" + idCardPicPath, personImageView,
                                R.drawable.authentication_img_placeholder);
                    } else {
                        // An empty result list clears both paths and shows the placeholder, so the
                        // next button will then ask for the photo again.
                        idCardPicPath = null;
                        idCardTempPath = null;
                        personImageView.setImageResource(R.drawable.authentication_img_placeholder);
                    }
                } else {
                    // On cancel or missing data the previously chosen path is kept and reloaded
                    // into the view, and only the temp path is dropped.
                    personReuploadView.setVisibility(View.VISIBLE);
                    idCardTempPath = null;
                    ImageLoaderUtils.loadImageNoFade(hostActivity, "file://" + idCardPicPath, personImageView,
                            R.drawable.authentication_img_placeholder);
                }

            }
            break;
            // Same handling as request code 4, for the business license photo and its views.
            case 5: {//选取营业执照图片完成后回调函数
                if (RESULT_OK == resultCode && data != null) {
                    ArrayList<ImageUrl> pictures = (ArrayList<ImageUrl>) data.getSerializableExtra("sl");
                    if (pictures != null && pictures.size() > 0) {
                        businessLicensePath = pictures.get(0).getThumbUrl();
                        licenceTempPath = businessLicensePath;
                        licenceReuploadView.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.loadImageNoFade(hostActivity,
                                "file://" + businessLicensePath, licenceImageView,
                                R.drawable.authentication_img_placeholder);
                    } else {
                        businessLicensePath = null;
                        licenceTempPath = null;
                        licenceImageView.setImageResource(R.drawable.authentication_img_placeholder);
                    }
                } else {
                    licenceReuploadView.setVisibility(View.VISIBLE);
                    licenceTempPath = null;
                    ImageLoaderUtils.loadImageNoFade(hostActivity, "file://" + businessLicensePath, licenceImageView,
                            R.drawable.authentication_img_placeholder);
                }
            }
            break;
            case 6: //选择图片完成后
                if (RESULT_OK == resultCode && data != null) {
                    // The gallery result is a content URI, resolved to a file path before
                    // filtering. A blank path shows a toast instead, and nothing happens on
                    // cancel.
                    Uri uri = data.getData();
                    String path = Utils.getRealPathFromUri(hostActivity, uri);
                    if (StringUtils.isNotBlank(path)) {
                        openPhotoFilter(hostActivity, path, 4);
                    } else {
                        ToastUtils.showShortToastText(hostActivity,
                                getString(R.string.contact_please_rechoose_idcard_picture));
                    }
                }
                break;
            case 7://打开营业执照
                if (RESULT_OK == resultCode && data != null) {
                    // Gallery pick for the business license, forwarded to the filter under request
                    // code 5.
                    String path = Utils.getRealPathFromUri(hostActivity, data.getData());
                    if (StringUtils.isNotBlank(path)) {
                        openPhotoFilter(hostActivity, path, 5);
                    } else {
                        ToastUtils.showShortToastText(hostActivity,
                                getString(R.string.contact_please_rechoose_business_picture));
                    }
                }
                break;
            // Same handling as request code 4, for the organization photo and its views.
            case 8: {//选择组织机构完成后回调函数
                if (RESULT_OK == resultCode && data != null) {
                    ArrayList<ImageUrl> pictures = (ArrayList<ImageUrl>) data.getSerializableExtra("sl");
                    if (pictures != null && pictures.size() > 0) {
                        orgLicensePath = pictures.get(0).getThumbUrl();

                        zzjgTempPath = orgLicensePath;
                        zzjgReuploadView.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.loadImageNoFade(hostActivity,
                                "file://" + orgLicensePath, zzjgImageView,
                                R.drawable.authentication_img_placeholder);
                    } else {
                        orgLicensePath = null;
                        zzjgTempPath = null;
                        zzjgImageView.setImageResource(R.drawable.authentication_img_placeholder);
                    }
                } else {
                    zzjgReuploadView.setVisibility(View.VISIBLE);
                    zzjgTempPath = null;
                    ImageLoaderUtils.loadImageNoFade(hostActivity, "file://" + orgLicensePath, zzjgImageView,
                            R.drawable.authentication_img_placeholder);
                }
            }
            break;
            case 9://打开组织结构
                if (resultCode == RESULT_OK) {
                    // A cancelled capture drops the temp path. On RESULT_OK, openPhotoFilter does
                    // nothing if the path is empty.
                    openPhotoFilter(hostActivity, zzjgTempPath, 8);
                } else {
                    zzjgTempPath = null;
                }
                break;
            case 10://打开组织图片
                if (RESULT_OK == resultCode && data != null) {
                    // Gallery pick for the organization photo, forwarded to the filter under
                    // request code 8.
                    String path = Utils.getRealPathFromUri(hostActivity, data.getData());
                    if (StringUtils.isNotBlank(path)) {
                        openPhotoFilter(hostActivity, path, 8);
                    } else {
                        ToastUtils.showShortToastText(hostActivity,
                                getString(R.string.contact_please_rechoose_organization_picture));
                    }
                }
                break;
            case 3://拍照营业执照
                if (resultCode == RESULT_OK) {
                    // Camera capture for the business license, forwarded with the saved temp path
                    // to the filter under request code 5.
                    openPhotoFilter(hostActivity, licenceTempPath, 5);
                } else {
                    licenceTempPath = null;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_location:
                requestLocation();
                break;

            case R.id.tv_reupload:// 重新上传营业执照照片
                uploadType = 1;
                //营业执照
                showImagePicker();
                break;

            case R.id.tv_reupload_zzjg: // 重新上传组织机构照片
                uploadType = 2;
                //组织机构
                showImagePicker();
                break;

            case R.id.iv_person_uploaded:// 上传个人身份证照片
                uploadType = 0;
                // With no photo yet, tapping offers the camera or gallery. Otherwise it reopens
                // the current photo in the filter with code 4, so an edit replaces it through the
                // same result path.
                if (TextUtils.isEmpty(idCardPicPath)) {
                    showImagePicker();
                } else {
                    openPhotoFilter(hostActivity, idCardPicPath, 4);
                }
                break;

            case R.id.tv_person_reupload:// 重新上传个人身份证照片
                uploadType = 0;
                showImagePicker();
                break;

            case R.id.iv_person_shili:// 个人身份证示例
                // Sample images are drawable resources, addressed by wrapping the resource id in
                // the image library's DRAWABLE scheme for the full-screen viewer.
                previewImage(ImageDownloader.Scheme.DRAWABLE
                        .wrap(String.valueOf(R.drawable.authentication_img_ex1)));
                break;

            case R.id.iv_uploaded:// 查看已经上传的营业执照图片
                uploadType = 1;
                if (TextUtils.isEmpty(businessLicensePath)) {
                    showImagePicker();
                } else {
                    openPhotoFilter(hostActivity, businessLicensePath, 5);
                }
                break;

            case R.id.iv_shili:// 营业执照样例
                previewImage(ImageDownloader.Scheme.DRAWABLE
                        .wrap(String.valueOf(R.drawable.authentication_img_ex2)));
                break;

            case R.id.iv_shili_zzjg:// 组织机构样例
                previewImage(ImageDownloader.Scheme.DRAWABLE
                        .wrap(String.valueOf(R.drawable.authentication_img_ex3)));
                break;

            case R.id.iv_uploaded_zzjg:// 查看已经上传的组织机构图片
                uploadType = 2;
                if (TextUtils.isEmpty(orgLicensePath)) {
                    showImagePicker();
                } else {
                    openPhotoFilter(hostActivity, orgLicensePath, 8);
                }
                break;

            case R.id.cb_agree: // 勾选同意共享协议
                TrackUtil.reportSimpleEvent("EnterpriseAuthentication_agree");
                break;
            case R.id.rl_hangye:// 所属行业
                // The chosen index reads from industryOptions as it stands at tap time, which
                // initViews may have swapped for the choose type.
                new HookAlertDialog.Builder(hostActivity).setItems(industryOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        industryView.setText(industryOptions[which]);
                    }
                })
                        .show();
                break;

            case R.id.rl_guimo:// 公司规模
                new HookAlertDialog.Builder(hostActivity).setItems(scaleOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        scaleView.setText(scaleOptions[which]);
                    }
                })
                        .show();
                break;

            case R.id.btn_next://下一步按钮
                // On the applicant page the button submits. The name, ID number and ID photo are
                // checked in order, and the first failure shows a toast and stops.
                if (stepIndex == 1) {//第二页
                    TrackUtil.reportSimpleEvent("EnterpriseAuthentication_nextstep\t");
                    //点击下一步后 检测用户填入的信息是否完整或正确（用户名 ，身份证，身份证照片）
                    personName = personNameEdit.getText().toString();
                    if (TextUtils.isEmpty(personName)) {
                        ToastUtils.showShortToastText(hostActivity, getString(R.string.contact_please_input_applyer_name));
                        personNameEdit.requestFocus();
                        return;
                    }
                    personIdNo = idNoEdit.getText().toString();
                    if (TextUtils.isEmpty(personIdNo)) {
                        ToastUtils.showShortToastText(hostActivity,
                                getString(R.string.contact_please_input_applyer_idcard_number));
                        idNoEdit.requestFocus();
                        return;
                    }
                    // Only the length is checked: 17 or 19 characters are rejected and any 18
                    // characters pass.
                    if (personIdNo.length() != 18) {
                        ToastUtils.showShortToastText(
                                hostActivity,
                                getString(R.string.contact_please_input_exactly_idcard_number));
                        idNoEdit.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(idCardPicPath)) {
                        ToastUtils.showShortToastText(hostActivity,
                                getString(R.string.contact_please_upload_idcard_picture));
                        return;
                    }
                    // Runs only after every check on both pages has passed, since the applicant
                    // page is reached only through validateCompanyInfo.
                    submitAuth();
                } else {// 第一页的下一步：校验第一页信息后跳转到第二页
                    TrackUtil.reportSimpleEvent("EnterpriseAuthentication_complete");
                    // On the first page the button validates the organization details, then the
                    // agreement box, and only then moves to the applicant page with a
                    // pre-incremented stepIndex.
                    if (validateCompanyInfo()) {//检测第一个页面的用户输入的内容是否为空
                        //检测同意内容协议是否已经勾选
                        if (!agreeCheckBox.isChecked()) {
                            // Scrolls the first page's ScrollView down by 500 pixels before
                            // showing the toast and staying on this page.
                            scrollView.scrollBy(0, 500);
                            ToastUtils.showShortToastText(hostActivity,
                                    getString(R.string.contact_please_read_yzj_protoal_first));
                            return;
                        }
                        //滑动到第二个页面
                        pager.setCurrentItem(++stepIndex);
                    }
                }
                break;
        }
    }

    /**
     * Does nothing when no location service is registered. A failed fix is silently ignored. A
     * converted fix asks the user to confirm province plus city before it replaces the address
     * text.
     */
    private void requestLocation() {
        if (LocationRouterManager.Companion.getNewLocationManagerService() != null) {
            LocationRouterManager.Companion.getNewLocationManagerService().startLocation(hostActivity, new YZJLocationListener() {
                @Override
                public void onLocationFailed(@NonNull LocationType locationType, int resultCode, @NonNull LocationErrorType errorDesc, @Nullable String descReason) {
                }

                @Override
                protected void onLocationConverted(@NonNull LocationType locationType, @NonNull KDLocation kdLocation) {
                    // The callback can arrive after the activity has started finishing, and
                    // showing a dialog then would need a live window.
                    if (ActivityUtils.isActivityFinishing(hostActivity)) {
                        return;
                    }
                    DialogFactory.createNormalDialogWithTitle(hostActivity, null, getString(R.string.contact_current_location) + kdLocation.getProvince() + kdLocation.getCity(), getString(R.string.contact_back), null, getString(R.string.extfriend_recommend_confirm), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            addressEdit.setText(kdLocation.getProvince() + kdLocation.getCity());
                            String location = kdLocation.getProvince() + kdLocation.getCity();
                            // Places the cursor after the inserted text; the string is rebuilt
                            // here in the same way as the text set above, so the lengths match.
                            addressEdit.setSelection(StringUtils.isBlank(location) ? 0 : location.length());
                        }
                    });


                }
            }, true, "EnterpriseAuthInput", true);

        }
    }


    /**
     * Shows a blocking loading dialog, then works in a background task. run uploads the photos
     * and, if the upload matches, sends the verification request. onSuccess or onFail then
     * dismisses the dialog and reports the outcome on the UI side.
     */
    private void submitAuth() {
        LoadingDialog.getInstance().showLoading(hostActivity, getString(R.string.contact_inputing_please_waiting));
        taskId = TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {
            // Both fields are written in run and read in onSuccess, and they are the only channel
            // between the two.
            private Response<List<KdFileInfo>> response;
            private OpenResponse openResponse = new OpenResponse();

            @Override
            public void run(String params) throws AbsException {
                // 上传证照图片后提交认证数据
                String sIdcard = com.melvenix.android.image.ImageUtils.getThumbnailPath(idCardPicPath);
                // Each photo path is mapped to its thumbnail path, and only non-empty results are
                // uploaded.
                String sLicence = com.melvenix.android.image.ImageUtils.getThumbnailPath(businessLicensePath);
                String sOrg = com.melvenix.android.image.ImageUtils.getThumbnailPath(orgLicensePath);

                // The order of the list is ID, license, organization, and the returned file infos
                // are matched to it by position alone.
                List<String> fileList = new ArrayList<>();
                if (!TextUtils.isEmpty(sIdcard)) {
                    fileList.add(sIdcard);
                }
                if (!TextUtils.isEmpty(sLicence)) {
                    fileList.add(sLicence);
                }
                if (!TextUtils.isEmpty(sOrg)) {
                    fileList.add(sOrg);
                }

                // All remaining files go up in one synchronous request with business type
                // "common", which blocks this background thread.
                SendShareLocalFileRequest networkApi = new SendShareLocalFileRequest(null);
                networkApi.setFilePaths(fileList);
                networkApi.setBizType("common");

                response = NetManager.getInstance().executeSync(networkApi);
                List<KdFileInfo> infos = response.getResult();

                int fileListSize = fileList.size();
                // The request is sent only when the upload succeeded and returned one info per
                // file sent.
                if (response.isSuccess() && infos != null && fileListSize == infos.size()) {
                    // 取出三个文件的附件编号
                    String idCardFileId = infos.get(0).getFileId();
                    // With three files the indexes map straight across. With two files, as when
                    // the business-license section is hidden and businessLicensePath stays null,
                    // list [ID, org] maps index 1 to the organization id and the license id
                    // becomes empty.
                    String licenceFileId = infos.get(1).getFileId();
                    String orgFileId = "";
                    if (fileListSize > 2) {
                        orgFileId = infos.get(2).getFileId();
                    } else if (fileListSize == 2) {
                        orgFileId = infos.get(1).getFileId();
                        licenceFileId = "";// 清空licence
                    }

                    // Each request field is copied from a value captured during validation, not
                    // read again from the views.
                    EnterpriseAuthRequest request = EnterpriseAuthRequest.newInstance(2);
                    request.address = enterpriseAddress;
                    request.applyer = personName;
                    request.companyName = enterpriseName;
                    request.identification = personIdNo;
                    request.handIdPicId = idCardFileId;
                    request.industry = enterpriseType;
                    request.licensePicId = licenceFileId;
                    request.size = enterpriseSize;
                    request.organCode = companyOrganCode;
                    request.instCode = zzjgName;
                    request.legalPersonName = fddbrName;
                    request.instCredPicId = orgFileId;
                    // The server's answer is written into openResponse, which onSuccess checks
                    // with isOk.
                    HttpRemoter.request(request, openResponse);
                } else if (!response.isSuccess()) {
                    // A failed upload is replaced by an error response carrying a short reason, so
                    // onSuccess falls into its reupload branch.
                    String strError = infos == null ? "infos == null"
                            : "infos.size() != file size, infos.size() = " + infos.size();
                    response = Response.error(new NetworkException(strError));
                }
            }


            @Override
            public void onFail(String params, AbsException e) {
                // Runs when run throws, so this generic failure toast replaces any detail from the
                // exception.
                LoadingDialog.getInstance().dismissLoading();
                ToastUtils.showShortToastById(hostActivity, R.string.contact_submit_fail_please_wait);
            }

            @Override
            public void onSuccess(String params) {
                LoadingDialog.getInstance().dismissLoading();
                // There are three outcomes: the upload failed (ask to reupload), the server
                // refused (show its error or a generic one), or it was accepted (finish with
                // RESULT_OK).
                if (response.isSuccess()) {
                    if (!openResponse.isOk()) {
                        String errorMsg = getString(R.string.contact_submit_fail_please_wait);
                        if (!StringUtils.isEmpty(openResponse.getError())) {
                            errorMsg = openResponse.getError();
                        }
                        ToastUtils.showShortToastText(hostActivity, errorMsg);
                    } else {
                        ToastUtils.showShortToastText(hostActivity, getString(R.string.contact_submit_success));
                        // This result reaches whoever started this activity through actionAuth
                        // under request code 5.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } else {
                    ToastUtils.showShortToastText(hostActivity, getString(R.string.contact_please_reupload_picture));
                }

            }
        });
    }

    /**
     * Read from companyOrganCodeEdit and sent as the request's organCode field; it is saved and
     * restored with the other text values.
     */
    private String companyOrganCode;//营业执照


    /**
     * Serves the two pre-inflated pages from a fixed list. The same view object stands for each
     * page, and destroyItem does nothing, so a page keeps its views and typed text while the pager
     * moves.
     */
    class MyPagerAdapter extends PagerAdapter {
        public List<View> pageViews;

        public MyPagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        /**
         * The pager calls this when a page settles, including after a swipe, which keeps stepIndex
         * and the button label (next or submit) in step with what is shown.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            stepIndex = position;
            if (stepIndex == 0) {
                nextButton.setText(R.string.contact_next);
            } else {
                nextButton.setText(R.string.contact_submit);
            }
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        /**
         * Adds the stored view to the pager and returns that same view as the page key.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public int getCount() {
            return this.pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity match, since instantiateItem returns the page view itself as the key.
            return (arg0 == arg1);
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        /**
         * POSITION_NONE makes a later notifyDataSetChanged rebuild every page instead of keeping
         * old positions.
         */
        @Override
        public int getItemPosition(Object object) {
            //用一个Item屏蔽刷新，直接实现添加删除Item
            return POSITION_NONE;
        }
    }

    /**
     * The order matters. chooseType must be read before initViews branches on it, and restoreState
     * must run before the page init methods that refill fields from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_enterprise_auth_input);
        chooseType = getIntent().getStringExtra("choose_type");
        restoreState(savedInstanceState);
        hostActivity = this;
        initActionBar(this);
        initViews();
        initData();
    }

    /**
     * Only delegates to the superclass; field values are restored earlier, in restoreState, which
     * onCreate calls.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The keys must match onSaveInstanceState exactly, including "enterpriseNmae" and
     * "enterpriseAdd". Image paths, temp paths and stepIndex are not saved, so a recreated
     * activity starts without photos on the first page.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            personName = savedInstanceState.getString("personName");
            personIdNo = savedInstanceState.getString("personIdNo");
            enterpriseName = savedInstanceState.getString("enterpriseNmae");
            enterpriseAddress = savedInstanceState.getString("enterpriseAdd");
            enterpriseType = savedInstanceState.getString("enterpriseType");
            enterpriseSize = savedInstanceState.getString("enterpriseSize");
            companyOrganCode = savedInstanceState.getString("companyOrganCode");
            zzjgName = savedInstanceState.getString("zzjgName");
            fddbrName = savedInstanceState.getString("fddbrName");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the submit task so that its callbacks do not touch a destroyed activity. With no
        // earlier submit, the default id 0 is passed.
        TaskManager.getInstance().getExecutor().cancel(taskId, true);//同时取消请求
        if (LocationRouterManager.Companion.getNewLocationManagerService() != null) {
            LocationRouterManager.Companion.getNewLocationManagerService().stopLocation();
        }
    }

    private void initData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the applicant page the back key returns to the first page and consumes the event.
        // Otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && stepIndex > 0) {
            pager.setCurrentItem(--stepIndex);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the values as they were last read by validation or restored, not the live text of
        // the edit fields.
        outState.putString("personName", personName);
        outState.putString("personIdNo", personIdNo);
        outState.putString("enterpriseNmae", enterpriseName);
        outState.putString("enterpriseAdd", enterpriseAddress);
        outState.putString("enterpriseType", enterpriseType);
        outState.putString("enterpriseSize", enterpriseSize);
        outState.putString("companyOrganCode", companyOrganCode);
        outState.putString("zzjgName", zzjgName);
        outState.putString("fddbrName", fddbrName);
        super.onSaveInstanceState(outState);
    }

    /**
     * Asks for the camera permission under code 1002 before showing either choice, so the gallery
     * option also needs that grant. A denial shows only a toast.
     */
    private void showImagePicker() {
        checkPermission(1002, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                AlertDialog.Builder builder = new HookAlertDialog.Builder(hostActivity);
                String[] items = {getString(R.string.contact_takepicture), getString(R.string.contact_choose_picture)};
                builder.setTitle(R.string.contact_please_choose_operation).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Option 0 captures with the camera into a new file, and option 1 opens a
                        // gallery picker. Each uses request codes chosen by uploadType that lead
                        // into the onActivityResult chains.
                        switch (which) {
                            case 0:
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                // 指定调用相机拍照后照片的储存路径
                                Uri mImageUri = null;
                                if (getUploadType() == 0) {
                                    // The file name is built from System.nanoTime so that each
                                    // capture gets a new file in the image directory. The field
                                    // then holds the absolute path that the capture result hands
                                    // to the filter.
                                    idCardTempPath = System.nanoTime() + "-org.xtimg";
                                    File compressFile = new File(ECContextParameter.imageDir, idCardTempPath);
                                    mImageUri = UriUtil.fromFile(compressFile);
                                    idCardTempPath = compressFile.getAbsolutePath();
                                } else if (getUploadType() == 1) {//1为营业执照
                                    licenceTempPath = System.nanoTime() + "-org.xtimg";
                                    File compressFile = new File(ECContextParameter.imageDir, licenceTempPath);
                                    mImageUri = UriUtil.fromFile(compressFile);
                                    licenceTempPath = compressFile.getAbsolutePath();
                                } else if (getUploadType() == 2) {//2为组织机构代码证
                                    zzjgTempPath = System.nanoTime() + "-org.xtimg";
                                    File compressFile = new File(ECContextParameter.imageDir, zzjgTempPath);
                                    mImageUri = UriUtil.fromFile(compressFile);
                                    zzjgTempPath = compressFile.getAbsolutePath();
                                }
                                // The camera writes to this URI, so later steps read the file path
                                // rather than any data in the result intent.
                                intent.putExtra("output", mImageUri);
                                intent.putExtra("return-data", false);
                                // Grants the camera app read access to the output URI.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                // The ID, license and organization captures use request codes 2, 3
                                // and 9, and only the first two log tracking events.
                                if (getUploadType() == 0) {// 传递一个int值用来区分
                                    startActivityForResult(intent, 2);
                                    TrackUtil.reportSimpleEvent("EnterpriseAuthentication_ID");
                                } else if (getUploadType() == 1) {
                                    startActivityForResult(intent, 3);
                                    TrackUtil.reportSimpleEvent("EnterpriseAuthentication_licence");
                                } else if (getUploadType() == 2) {
                                    startActivityForResult(intent, 9);
                                }

                                break;
                            case 1:
                                // When no pick intent can be built, nothing is launched.
                                Intent getImageByalbum = Utils.buildPickImageIntent(hostActivity);
                                if (getImageByalbum != null) {
                                    int pickCode;
                                    // Codes 7 and 10 are for the license and organization photos.
                                    // Any other type, including the ID photo, falls back to 6.
                                    if (getUploadType() == 1) {
                                        pickCode = 7;
                                    } else if (getUploadType() == 2) {
                                        pickCode = 10;
                                    } else {
                                        pickCode = 6;
                                    }
                                    startActivityForResult(getImageByalbum, pickCode);
                                }
                                break;
                        }
                    }
                });
                builder.create().show();
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                ToastUtils.showShortToastText(hostActivity, getString(R.string.contact_please_open_camera_authority));
            }
        }, new String[]{"android.permission.CAMERA"});
    }

    /**
     * Read inside dialog callbacks, so it returns the slot set by the last click, not the value
     * when the dialog was built.
     */
    private int getUploadType() {
        return uploadType;
    }

    /**
     * 打开图片编辑界面
     *
     * @param activity
     * @param path
     */
    private void openPhotoFilter(Activity activity, String path, int requestCode) {
        // An empty path launches nothing, so no result callback follows.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ArrayList<StatusAttachment> pictures = new ArrayList<>();
        // Reads the rotation from the image file so that the filter receives it with the path.
        int rotateDegree = ImageUtils.getRotateDegree(path);


        // The same path serves as both the main URL and the thumb URL, and the result handlers
        // read the thumb URL back.
        ImageUrl image = new ImageUrl(path);
        image.setThumbUrl(path);
        image.setRotateDegree(rotateDegree);
        pictures.add(image);

        Intent intent = new Intent();
        intent.setClass(hostActivity, PhotoFilterActivity.class);
        // Sent under "sl", the key that the handlers for codes 4, 5 and 8 read the edited list
        // from.
        intent.putExtra("sl", pictures);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shows one image full screen, starting at index 0 and with the extra buttons turned off.
     */
    private void previewImage(String original_pic) {
        Picture weibo_pic = new Picture();
        String originalPage = original_pic;
        weibo_pic.original_pic = originalPage;
        weibo_pic.contentType = "image/jpg";
        ArrayList<Picture> picturls = new ArrayList<Picture>(1);
        picturls.add(weibo_pic);
        int position = 0;
        // The application context is used, so no result comes back to this activity.
        Intent intent = new Intent(getApplicationContext(), MultiImagesFrameActivity.class);
        intent.putExtra("click_positon", position);
        intent.putExtra("pictures", picturls);
        intent.putExtra("extra_buttons", false);
        startActivity(intent);
    }


}
