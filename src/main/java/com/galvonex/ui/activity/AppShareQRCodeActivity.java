/*
 * Shows an app's details with a QR code for sharing it, and saves a snapshot of that card to the
 * device gallery. onCreate sets the layout, binds the views, then reads a PortalModel from the
 * launching intent. If the model is present, it fills in the app info and extra info and requests
 * the app's URL. When the request succeeds, the URL is stored in appUrl and a 176dp square QR
 * bitmap is built from it. The save button captures the save layout as a bitmap and writes it on a
 * background task, and it does nothing while appUrl is still empty.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.attosoft.imagechoose.compat.FileNameGenerator;
import com.attosoft.imagechoose.compat.Md5FileNameGenerator;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.ocrm.im.R;
import com.galvonex.appcenter.requests.CombineAppUrl;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.scan.manager.QrCodeTaskManager;
import com.galvonex.scan.qrinterface.IQrCodeResultCallBack;
import com.galvonex.utils.CommonFileUtils;

import java.io.File;

public class AppShareQRCodeActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Intent extra key for the serializable PortalModel; without it initPresenter returns early
     * and every view keeps its layout defaults.
     */
    public static final String EXTRA_PORTAL_MODEL = "extra_portal_model";
    /**
     * Stays empty until the URL request succeeds; saveQrCode checks it, so tapping save before
     * then does nothing.
     */
    private String appUrl = "";

    private View saveLayout;
    private View saveButton;
    private ImageView qrCodeView;
    private ImageView appLogoView;
    private TextView appNameView;
    private TextView appVersionView;
    private View extraInfoLayout;
    private View boutView;
    private TextView officialView;
    private TextView authView;
    private TextView payView;
    private TextView developerView;
    private View authTypeLayout;
    private LinearLayout tagsLayout;
    /**
     * Gives the same file name for the same appUrl, so saving twice finds the existing file and
     * takes the already-saved branch.
     */
    private FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();

    private PortalModel portalModel;

    /**
     * Needs portalModel to be non-null, which initPresenter checks first; its app id is the
     * request parameter. Both failure callbacks are empty, so a failed request or QR build leaves
     * the QR view blank with no message.
     */
    private void loadAppUrl() {
        CombineAppUrl url = new CombineAppUrl(new Response.Listener<CombineAppUrl.CombineAppUrlResult>() {
            @Override
            protected void onSuccess(CombineAppUrl.CombineAppUrlResult combineAppUrlResult) {
                appUrl = combineAppUrlResult.url;

                // Width and height are both 176dp converted to pixels, so the code stays square at
                // any screen density.
                QrCodeTaskManager.createQrCode(AppShareQRCodeActivity.this, Utils.dp2px(AppShareQRCodeActivity.this, 176.0F),
                        Utils.dp2px(AppShareQRCodeActivity.this, 176.0F), appUrl, null).start(new IQrCodeResultCallBack() {


                            @Override
                            public void onResult(int result, Object obj) {
                                // The result object is cast straight to Bitmap; a null result
                                // reaches showQrCode, which swaps in the placeholder.
                                Bitmap codebitmap = (Bitmap) obj;
                                showQrCode(codebitmap);
                            }

                            @Override
                            public void onError(String error) {
                            }

                            @Override
                            public void onRescan() {

                            }
                        });
            }

            @Override
            protected void onFail(NetworkException e) {

            }
        });
        url.setParams(portalModel.getAppId());
        NetManager.getInstance().enqueue(url);
    }

    /**
     * A null bitmap gets a placeholder background, so the card never shows an empty gap.
     */
    private void showQrCode(Bitmap codebitmap) {
        if (codebitmap != null) {
            qrCodeView.setImageBitmap(codebitmap);
        } else {
            qrCodeView.setBackgroundResource(R.drawable.common_img_place_pic);
        }
    }

    //保存二维码
    private void saveQrCode(final View view) {
        if (view == null || StringUtils.isBlank(appUrl)) {
            return;
        }
        LoadingDialog.getInstance().showLoading(this, getString(R.string.ext_258));
        TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {
            // Initialised when the anonymous task is created, which happens on the calling thread
            // before the task runs, so the view is captured as it is drawn at the moment of the
            // tap.
            private Bitmap bitmap = ImageUtils.getViewBitmap2(view);
            // Written inside run and read in onSuccess: success means an image is in the gallery,
            // and saved means it was already there from an earlier save.
            boolean saved, success;

            @Override
            public void onFail(String o, AbsException e) {
                LoadingDialog.getInstance().dismissLoading();
                ToastUtils.showShortToastText(MelvenixApplication.getContext(), getString(R.string.ext_262));
            }

            @Override
            public void onSuccess(String o) {
                LoadingDialog.getInstance().dismissLoading();
                // Three results: success and saved shows ext_259, success on a fresh write shows
                // ext_260, and anything else shows ext_261. Exceptions go to onFail with ext_262
                // instead.
                if (success) {
                    if (saved) {
                        ToastUtils.showShortToastText(MelvenixApplication.getContext(), getString(R.string.ext_259));
                    } else {
                        ToastUtils.showShortToastText(MelvenixApplication.getContext(), getString(R.string.ext_260));
                    }
                } else {
                    ToastUtils.showShortToastText(MelvenixApplication.getContext(), getString(R.string.ext_261));
                }
            }

            @Override
            public void run(String o) throws AbsException {

                // The flags are set only inside this callback; if it has not run before onSuccess
                // fires, both stay false and the failure toast is shown.
                CommonFileUtils.runIfStoragePermitted(AppShareQRCodeActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        String imgName = fileNameGenerator.generate(appUrl);
                        // For example, a generated name "abc" gives <external
                        // storage>/DCIM/Camera/abc.jpg.
                        String dirPath = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
                        String filePath = dirPath + imgName + ".jpg";
                        File file = new File(filePath);
                        // An existing file is not written again; the media-scanner broadcast is
                        // re-sent so it shows in the gallery, and the result is reported as saved.
                        if (file.exists()) {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(file));
                            MelvenixApplication.getContext().sendBroadcast(intent);
                            saved = true;
                            success = true;
                            return;
                        }
                        if (bitmap == null) {
                            success = false;
                            return;
                        }
                        // JPEG quality is 90; a blank return string is treated as a failed write.
                        String msg = ImageUtils.saveBitmapToGallery(imgName, 90, bitmap);
                        if (StringUtils.isBlank(msg)) {
                            success = false;
                        } else {
                            success = true;
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(file));
                            MelvenixApplication.getContext().sendBroadcast(intent);
                        }
                        // Frees the snapshot's pixel memory because nothing reuses it. This runs
                        // after both a good and a failed write, but not on the early returns
                        // above.
                        bitmap.recycle();

                    }
                });

            }
        });
    }

    /**
     * The literal string "null" counts as missing for the name and version. A missing version also
     * hides its view, and a blank developer name falls back to the app_detail_5 string.
     */
    private void showAppInfo(PortalModel appModel) {
        ImageLoaderUtils.loadImageSized(this, appModel.getAppLogo(),
                appLogoView, R.drawable.app_img_app_normal, true);

        String appName = appModel.getAppName();
        String appVersion = appModel.getAppClientVersion();
        appModel.getAppNote();
        if (StringUtils.isNotBlank(appName) && !"null".equals(appName)) {
            appNameView.setText(appName);
        } else {
            appNameView.setText("");
        }

        if (StringUtils.isNotBlank(appVersion) && !"null".equals(appVersion)) {
            appVersionView.setText(appVersion);
        } else {
            appVersionView.setText("");
            appVersionView.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(appModel.domainName)) {
            developerView.setText(appModel.domainName);
        } else {
            developerView.setText(AndroidUtils.getStringRes(R.string.app_detail_5));
        }
        // authType 0 shows the auth label and 1 shows the official label, while any other value
        // hides both. The line after this block then hides authTypeLayout in every case.
        if (appModel.authType == 0) {
            authView.setVisibility(View.VISIBLE);
            officialView.setVisibility(View.GONE);
        } else if (appModel.authType == 1) {
            authView.setVisibility(View.GONE);
            officialView.setVisibility(View.VISIBLE);
        } else {
            authTypeLayout.setVisibility(View.INVISIBLE);
            authView.setVisibility(View.GONE);
            officialView.setVisibility(View.GONE);
        }
        authTypeLayout.setVisibility(View.GONE);


        // At most three tags are shown. Existing child views are reused, and new ones are inflated
        // only when a slot is missing, each with a 10px right margin.
        if (appModel.getTags() != null && appModel.getTags().length > 0) {
            tagsLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < appModel.getTags().length; ++i) {
                if (i >= 3) {
                    break;
                }
                TextView textText = (TextView) tagsLayout.getChildAt(i);
                if (textText == null) {
                    textText = (TextView) LayoutInflater.from(AppShareQRCodeActivity.this).inflate(R.layout.common_tag, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = 10;
                    tagsLayout.addView(textText, params);
                }
                textText.setText(appModel.getTags()[i]);

            }
            // Removes leftover children past the tag count. For example, 2 tags with 3 children
            // removes 1 view from index 2. With more than three tags, nothing is removed.
            final int childCount = tagsLayout.getChildCount();
            if (childCount > appModel.getTags().length) {
                tagsLayout.removeViews(appModel.getTags().length, childCount - appModel.getTags().length);
            }

        } else {
            tagsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The save button is the only click target, and it routes to onClick. boutView is looked up
     * inside extraInfoLayout rather than the whole window.
     */
    private void initFindViews() {
        qrCodeView = findViewById(R.id.im_qrcode_preview);
        saveLayout = findViewById(R.id.ll_save_view);
        saveButton = findViewById(R.id.tv_qrcode_saveimage);
        saveButton.setOnClickListener(this);
        appLogoView = findViewById(R.id.detail_app_img);
        appNameView = findViewById(R.id.portal_app_title_txt);
        appVersionView = findViewById(R.id.portal_ver_txt);
        extraInfoLayout = findViewById(R.id.layout_app_extra);
        boutView = extraInfoLayout.findViewById(R.id.tv_bout);
        officialView = findViewById(R.id.tv_official);
        authView = findViewById(R.id.tv_auth);
        payView = findViewById(R.id.tv_pay);
        developerView = findViewById(R.id.head_tv_developer);
        authTypeLayout = findViewById(R.id.include_auth_type);
        tagsLayout = findViewById(R.id.app_center_list_item_label);
    }

    /**
     * Runs after the views are bound. portalModel must be assigned before loadAppUrl, which reads
     * its app id.
     */
    private void initPresenter() {
        portalModel = (PortalModel) getIntent().getSerializableExtra(EXTRA_PORTAL_MODEL);
        if (portalModel == null) {
            return;
        }
        showAppInfo(portalModel);
        showExtraInfo(portalModel);
        loadAppUrl();
    }

    private void showExtraInfo(PortalModel appModel) {
        if (appModel == null) {
            return;
        }
        // The extra-info block is always hidden here, whatever the model holds.
        if (extraInfoLayout.getVisibility() != View.GONE) {
            extraInfoLayout.setVisibility(View.GONE);
        }
        // The pay label shows only when FIsFree equals 1. boutView ends up GONE in both branches
        // below.
        if (appModel.FIsFree == 1) {
            payView.setVisibility(View.VISIBLE);
        } else {
            payView.setVisibility(View.GONE);
        }
        if (appModel.fIsBout) {
            boutView.setVisibility(View.GONE);
        } else {
            if (boutView.getVisibility() != View.GONE) {
                boutView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.ext_257);
    }

    @Override
    public void onClick(View v) {
        // Saves saveLayout, the whole card, rather than only the QR image view.
        if (v.getId() == R.id.tv_qrcode_saveimage) {
            saveQrCode(saveLayout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initFindViews, and the views must be bound before
        // initPresenter writes into them.
        setContentView(R.layout.act_app_share_qrcode);
        initActionBar(this);
        initFindViews();
        initPresenter();
    }
}
