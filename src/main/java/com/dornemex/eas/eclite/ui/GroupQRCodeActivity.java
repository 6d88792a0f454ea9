/*
 * Shows a group's invite QR code and lets the user pick how long it stays valid, close it, save it
 * as an image or share it. Checking one of the three radios in the validity group shows a loading
 * dialog and asks the presenter to open the invite with mode 0, 1 or invalidType. The presenter
 * answers through the IQRCodeView callbacks, which swap the preview between the code bitmap and an
 * invalid-code icon and restore the radios. Save and share first request image file permissions,
 * then hand saveViewLayout to the presenter after a 100 ms delay. Views are bound before the
 * presenter is created, because its callbacks write to them.
 */
package com.dornemex.eas.eclite.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.ui.invites.presenter.IQRCodePresenter;
import com.dornemex.eas.eclite.ui.invites.presenter.QRCodePresenter;
import com.dornemex.eas.eclite.ui.invites.view.IQRCodeView;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.common.util.ImageUtil;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.utils.GroupUtils;
import com.galvonex.utils.TTPermissionUtils;
import com.galvonex.utils.dialog.DialogFactory;

import java.io.File;
import java.util.List;

public class GroupQRCodeActivity extends SwipeBackActivity implements IQRCodeView, View.OnClickListener {
    public static final String INTENT_IS_FROM_PERSON_QRCODE = "intent_is_from_person_qrcode";
    /**
     * Boolean extra read in onCreate; when true the title bar reads as an invite QR code and the
     * 15-day radio loses its background and centers its text.
     */
    public static final String INTENT_IS_FROM_INVITE_QRCODE = "intent_is_from_invite_qrcode";

    /**
     * Extra holding the group id, read in initFindViews and used for the title choice and every
     * tracking call.
     */
    public static final String INTENT_GROUP_ID = "intent_groupId";

    private boolean fromInvite = false;
    LinearLayout rootLayout;
    LinearLayout qrcodeLayout;
    LinearLayout saveViewLayout;
    private ImageView qrcodePreview;
    private ImageView portraitView;
    private TextView usernameView;
    private TextView qrcodeTypeView;
    private RadioButton invalidTimeRadio;
    private RadioButton permanentRadio;
    private RadioGroup timeRadioGroup;
    private RadioButton closeRadio;
    private TextView titleView;
    private TextView saveImageView;
    private TextView shareView;
    private LinearLayout operateLayout;
    private LoadingDialog loadingDialog;
    private DialogBottom dialogBottom = null;
    private RadioButton descriptionView;
    /**
     * Stays -1 until refreshSendTypeAndText reports a value; the save action only reaches the
     * presenter when this is 3.
     */
    private int sendType = -1;
    private TextView extJoinGroupView;
    private View bgView;
    private int qrcodeType = -1;
    String groupId;
    IQRCodePresenter presenter;
    /**
     * Mode passed to openInvite when the close radio is checked, and the type that refreshUrlView
     * and refreshQRCodeLimitedTime compare against to show the invalid-code icon instead of a
     * code.
     */
    private int invalidType = 2;
    /**
     * Reset to false on every validity change and set to true once a delayed save runnable has
     * run.
     */
    private boolean actionDone = false;

    /**
     * Used only to post delayed runnables; its handleMessage ignores every message. It is built
     * without a Looper argument, so it posts to the thread that creates the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                default:
                    break;
            }
        }
    };

    /**
     * Sets both the selected and the checked state, so selectors on either state show the same
     * value; the two helpers below do the same for their radios.
     */
    private void setInvalidTimeChecked(boolean invalidTimeChecked) {
        invalidTimeRadio.setSelected(invalidTimeChecked);
        invalidTimeRadio.setChecked(invalidTimeChecked);
    }

    private void setPermanentChecked(boolean permanentChecked) {
        permanentRadio.setSelected(permanentChecked);
        permanentRadio.setChecked(permanentChecked);
    }


    private void setCloseChecked(boolean closeChecked) {
        closeRadio.setSelected(closeChecked);
        closeRadio.setChecked(closeChecked);
    }

    /**
     * Picks the dark or light background shape from the current skin; only the invalid-code paths
     * call this, while a valid code always gets the light shape.
     */
    private void updateBackground() {
        if (!SkinManager.INSTANCE.isLightTheme()) {
            bgView.setBackground(getResources().getDrawable(R.drawable.shape_qrcode_black_bg));
        } else {
            bgView.setBackground(getResources().getDrawable(R.drawable.shape_qrcode_bg));
        }
    }

    /**
     * Uses the enterprise title when groupId ends with MelvenixConfiguration.extSuffix, for
     * example an id formed as some id plus that suffix; an empty or null id falls to the add-group
     * tip.
     */
    private void updateTitleText() {
        if (!TextUtils.isEmpty(groupId) && groupId != null && groupId.endsWith(MelvenixConfiguration.extSuffix)) {
            titleView.setText(FlutterMultiLangModel.getFormattedText("enterprise_qrcode_title", null));
        } else {
            titleView.setText(FlutterMultiLangModel.getFormattedText("enterprise_qrcode_add_group_tips", null));
        }
    }

    /**
     * Binds views, wires the click and check listeners, then reads groupId and sets the title and
     * radio label. It must run before initPresenter, because the listener calls the presenter and
     * the view callbacks write to these fields.
     */
    private void initFindViews() {
        qrcodePreview = (ImageView) findViewById(R.id.im_qrcode_preview);
        usernameView = (TextView) findViewById(R.id.myqr_username_tv);
        portraitView = (ImageView) findViewById(R.id.myqr_portrait_iv);
        invalidTimeRadio = (RadioButton) findViewById(R.id.tv_show_invalid_time);
        timeRadioGroup = (RadioGroup) findViewById(R.id.tv_show_invalid_time_group);
        permanentRadio = (RadioButton) findViewById(R.id.tv_permanent_valid_time);
        rootLayout = (LinearLayout) findViewById(R.id.ll_qrcode_root);
        saveViewLayout = (LinearLayout) findViewById(R.id.ll_save_view);
        qrcodeLayout = (LinearLayout) findViewById(R.id.ll_qrcode);
        qrcodeTypeView = (TextView) findViewById(R.id.tv_qrcode_type);
        saveImageView = (TextView) findViewById(R.id.tv_qrcode_saveimage);
        shareView = (TextView) findViewById(R.id.tv_qrcode_share);
        operateLayout = (LinearLayout) findViewById(R.id.ll_qrcode_operate);
        // Save and share stay hidden until a valid code is chosen or shown.
        operateLayout.setVisibility(View.GONE);
        shareView.setOnClickListener(this);
        saveImageView.setOnClickListener(this);
        extJoinGroupView = (TextView) findViewById(R.id.ext_join_group);
        extJoinGroupView.setOnClickListener(this);
        loadingDialog = LoadingDialog.getInstance();
        descriptionView = (RadioButton) findViewById(R.id.shot_view);
        titleView = (TextView) findViewById(R.id.enterprise_qrcode_title);
        closeRadio = (RadioButton) findViewById(R.id.close_iv);
        bgView = findViewById(R.id.fl_iv_bg);


        // Reset so that the first valid code from refreshUrlView checks the 15-day radio once.
        urlShown = false;
        // Invite mode restyles the 15-day radio; otherwise the permanent radio is made visible.
        if (fromInvite) {
            invalidTimeRadio.setBackground(null);
            invalidTimeRadio.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            permanentRadio.setVisibility(View.VISIBLE);
        }

        timeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SuppressLint("UseCompatLoadingForDrawables")
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch below shows the loading dialog and calls openInvite;
                // refreshQRCodeLimitedTime later dismisses the dialog and shows the preview again.
                actionDone = false;
                if (group.getCheckedRadioButtonId() == R.id.tv_show_invalid_time) {
                    updateTitleText();
                    operateLayout.setVisibility(View.VISIBLE);
                    // The tracking labels are fixed Chinese strings for the group QR code screen
                    // and the chosen option, here 15 days.
                    SensorsManager.GroupSettings.trackGroupSettingsSecondary(groupId, "群组二维码", "15天");
                    // The old code is hidden while the new one loads, so a stale code is never
                    // shown under the new option.
                    qrcodePreview.setVisibility(View.INVISIBLE);
                    loadingDialog.showLoading(GroupQRCodeActivity.this, FlutterMultiLangModel.getFormattedText("switch_network_148902877922140939_text", null));
                    // Mode 0 is sent for the 15-day option, mode 1 for permanent, and invalidType
                    // for close.
                    presenter.openInvite(0);
                    setPermanentChecked(false);
                    setCloseChecked(false);
                    setInvalidTimeChecked(true);
                } else if (group.getCheckedRadioButtonId() == R.id.tv_permanent_valid_time) {
                    updateTitleText();
                    operateLayout.setVisibility(View.VISIBLE);
                    SensorsManager.GroupSettings.trackGroupSettingsSecondary(groupId, "群组二维码", "永久有效");
                    setInvalidTimeChecked(false);
                    setPermanentChecked(true);
                    setCloseChecked(false);
                    qrcodePreview.setVisibility(View.INVISIBLE);
                    loadingDialog.showLoading(GroupQRCodeActivity.this, FlutterMultiLangModel.getFormattedText("switch_network_148902877922140939_text", null));
                    presenter.openInvite(1);
                } else if (group.getCheckedRadioButtonId() == R.id.close_iv) {
                    setInvalidTimeChecked(false);
                    setPermanentChecked(false);
                    setCloseChecked(true);

                    loadingDialog.showLoading(GroupQRCodeActivity.this, FlutterMultiLangModel.getFormattedText("switch_network_148902877922140939_text", null));
                    // Closing hides save and share at once and switches the title to the invalid
                    // text before the presenter answers.
                    operateLayout.setVisibility(View.GONE);
                    titleView.setText(FlutterMultiLangModel.getFormattedText("enterprise_qrcode_invalid", null));
                    presenter.openInvite(invalidType);
                    SensorsManager.GroupSettings.trackGroupSettingsSecondary(groupId, "群组二维码", "关闭");
                }
            }
        });
        // Read after the listener is registered, but before any title update uses it.
        groupId = getIntent().getStringExtra(INTENT_GROUP_ID);
        updateTitleText();
        GroupUtils.hasKdSuffix(groupId);
        // Hides the external join link and its tip, so the ext_join_group click case is not
        // reached from this layout while they stay gone.
        setFootViewGone();

        // The 15-day radio label depends on whether the user is in a personal space;
        // refreshDescribe may overwrite it later.
        if (UserPrefs.isPersonalSpace()) {
            invalidTimeRadio.setText(FlutterMultiLangModel.getFormattedText("qrcode_myqrcode_personalspace", null));
        } else {
            invalidTimeRadio.setText(FlutterMultiLangModel.getFormattedText("qrcode_myqrcode", null));
        }
    }

    /**
     * The view is bound and the intent passed before start, so the presenter has both when it
     * begins loading.
     */
    private void initPresenter() {
        presenter = new QRCodePresenter(this);
        presenter.bindView(this);
        presenter.setIntent(getIntent());
        presenter.start();
    }

    /**
     * The title text depends on fromInvite, so that flag must be set before the title bar is
     * built; the right button opens the scanner.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (fromInvite) {
            mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("enterprise_invite_qrcode_title", null));
        } else {
            mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("chat_setting_qrcode", null));
        }

        mTitleBar.setRightBtnIcon(R.drawable.btn_scan_normal);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SensorsManager.GroupSettings.trackGroupSettingsSecondary(groupId, "群组二维码", "扫一扫");
                Intent it = new Intent(GroupQRCodeActivity.this, CameraFetureBizActivity.class);
                startActivity(it);
            }
        });

    }

    /**
     * Both the link and its padding view are hidden together.
     */
    public void setFootViewGone() {
        extJoinGroupView.setVisibility(View.GONE);
        View footPadddingView = findViewById(R.id.invite_outter_friend_tip);
        footPadddingView.setVisibility(View.GONE);
    }

    /**
     * True once a code or invalid icon has been shown; stops later valid refreshes from
     * re-checking the 15-day radio over the user's choice.
     */
    boolean urlShown;

    /**
     * For invalidType, shows the invalid icon, checks close and hides the actions; for any other
     * type, shows the bitmap or a placeholder, checks the 15-day radio on the first call only and
     * shows the actions.
     */
    @Override
    public void refreshUrlView(Bitmap bitmap, int qrcodeType) {
        if (qrcodeType == invalidType) {
            try {
                updateBackground();
                urlShown = true;
                Bitmap bm = ImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.icon_qr_invalid));
                qrcodePreview.setImageBitmap(bm);
                setInvalidTimeChecked(false);
                setPermanentChecked(false);
                setCloseChecked(true);
                titleView.setText(FlutterMultiLangModel.getFormattedText("enterprise_qrcode_invalid", null));
                operateLayout.setVisibility(View.GONE);
            } catch (Throwable e) {
                YZJLog.errorDefault("PackageManager name icon error " + e);
            }

        } else {
            if (bitmap != null) {
                qrcodePreview.setImageBitmap(bitmap);
            } else {
                // With no bitmap the placeholder is set as the background, so any previous image
                // stays in front of it.
                qrcodePreview.setBackgroundResource(R.drawable.common_img_place_pic);
            }
            bgView.setBackground(getResources().getDrawable(R.drawable.shape_qrcode_bg));
            // Example: the first valid refresh checks 15 days; if the user then picks permanent,
            // the next refresh leaves that choice as it is.
            if (!urlShown) {
                urlShown = true;
                setInvalidTimeChecked(true);
                setPermanentChecked(false);
                setCloseChecked(false);
            }
            operateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every click first hides the three radios and shows a description naming the selected
     * validity, so the saved or shared view shows that text; refreshQRCodeLimitedTime restores the
     * radios.
     */
    @Override
    public void onClick(View v) {
        permanentRadio.setVisibility(View.GONE);
        invalidTimeRadio.setVisibility(View.GONE);
        // Falls back to the permanent radio whenever the 15-day radio is not checked, including
        // when close is checked.
        RadioButton selectedButton = invalidTimeRadio.isChecked() ? invalidTimeRadio : permanentRadio;
        descriptionView.setText(FlutterMultiLangModel.getFormattedArgs("enterprise_qrcode_description1", null, selectedButton.getText()));
        descriptionView.setVisibility(View.VISIBLE);
        closeRadio.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.tv_qrcode_saveimage:
                SensorsManager.GroupSettings.trackGroupSettingsSecondary(groupId, "群组二维码", "保存图片");
                // Permission is requested for image files targeting the DCIM folder; a refusal is
                // tracked and a permission tip is shown, and nothing is saved.
                TTPermissionUtils.instance.requestFileTypePermissionsWithTarget(this, new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (sendType == 3) {
                                    // Passes 1 when the 15-day radio is checked and 0 otherwise.
                                    presenter.handleItemClick(saveViewLayout, invalidTimeRadio.isChecked() ? 1 : 0);
                                }
                                // Set even when sendType is not 3 and nothing was handed to the
                                // presenter.
                                actionDone = true;
                            }
                        }, 100);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
                        TTPermissionUtils.instance.showPermissionTip(GroupQRCodeActivity.this, TTPermissionUtils.FileType.IMAGE);
                    }
                }, TTPermissionUtils.FileType.IMAGE, Environment.getExternalStorageDirectory() + File.separator + "DCIM");

                break;
            case R.id.tv_qrcode_share:
                SensorsManager.GroupSettings.trackGroupSettingsSecondary(groupId, "群组二维码", "转发");
                TTPermissionUtils.instance.requestFileTypePermissionsWithTarget(this, new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // For sharing the mapping is 0 when the 15-day radio is checked
                                // and 1 otherwise, the reverse of the save call.
                                presenter.showContextMenu(saveViewLayout, invalidTimeRadio.isChecked() ? 0 : 1);
                            }
                        }, 100);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
                        TTPermissionUtils.instance.showPermissionTip(GroupQRCodeActivity.this, TTPermissionUtils.FileType.IMAGE);
                    }
                }, TTPermissionUtils.FileType.IMAGE, Environment.getExternalStorageDirectory() + File.separator + "DCIM");

                break;
            case R.id.ext_join_group:
                // Shows an informational dialog with a single acknowledge button.
                DialogFactory.createDialog(this, null, FlutterMultiLangModel.getFormattedText("group_qrcode_tip_content", null), FlutterMultiLangModel.getFormattedText("ext_i_know", null), null, true, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.act_group_qrcode);


        // Read before the view and title bar setup, since both branch on it.
        fromInvite = getIntent().getBooleanExtra(INTENT_IS_FROM_INVITE_QRCODE, false);
        initActionBar(this);
        initFindViews();
        // Runs last, so every view the presenter's callbacks touch is already bound.
        initPresenter();
    }

    /**
     * Shows the permanent radio and title, then sets the 15-day label; when parseInviteCode
     * returns keywords, those words in data are shown in the green_common_2 skin color, and a null
     * result leaves the text plain.
     */
    @Override
    public void refreshDescribe(String data) {
        permanentRadio.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        SpannableString readStr = null;
        String[] readInvite = presenter.parseInviteCode(data);
        if (readInvite != null) {
            readStr = Utils.highlightKeywords(SkinManager.INSTANCE.getColor(R.color.green_common_2), data, readInvite);
            invalidTimeRadio.setText(readStr);
        } else {
            invalidTimeRadio.setText(data);
        }


    }

    /**
     * An empty company name keeps whatever text the type view already shows.
     */
    @Override
    public void refreshIconAndTitle(String picUrl, String personName, String companyName) {
        ImageLoaderUtils.loadPeopleAvatarActivity(GroupQRCodeActivity.this, picUrl, portraitView);
        usernameView.setText(personName);
        if (!StringUtils.isEmpty(companyName)) {
            qrcodeTypeView.setText(companyName);
        }
    }

    /**
     * Ends the loading state started by a radio change and restores the radios hidden by onClick;
     * invalidType shows the invalid icon, while any other type is passed to the presenter's
     * deleteItem.
     */
    @Override
    public void refreshQRCodeLimitedTime(int type) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismissLoading();
        }
        qrcodePreview.setVisibility(View.VISIBLE);
        permanentRadio.setVisibility(View.VISIBLE);
        invalidTimeRadio.setVisibility(View.VISIBLE);
        closeRadio.setVisibility(View.VISIBLE);
        descriptionView.setVisibility(View.GONE);
        if (type == invalidType) {
            try {
                updateBackground();
                Bitmap bm = ImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.icon_qr_invalid));
                qrcodePreview.setImageBitmap(bm);
            } catch (Throwable e) {
                YZJLog.errorDefault("PackageManager name icon error " + e);
            }
        } else {
            presenter.deleteItem(type);
        }
    }

    @Override
    public void refreshQrCodeType(int type) {
        this.qrcodeType = type;
    }

    /**
     * The label replaces the save button's text; which becomes sendType, checked for 3 when
     * saving.
     */
    @Override
    public void refreshSendTypeAndText(String name, int which) {
        saveImageView.setText(name);
        this.sendType = which;
    }

}
