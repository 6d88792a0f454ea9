/*
 * Shows the signed-in user's business card: avatar, name, a gender badge and a QR code that
 * encodes an invite link for that user. onCreate sets the layout, binds the view fields in
 * initFindViews and then fills them in showUserInfo, so the binding must come first or the fill
 * step writes to null fields. The QR code arrives through a callback object, which sets the image,
 * or a placeholder when there is an error or no bitmap. The title bar's right button opens the
 * scanning activity.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.scan.manager.QrCodeTaskManager;
import com.galvonex.scan.qrinterface.IQrCodeResultCallBack;

/**
 * 名片二维码 Title: QrCodeBusinessActivity
 */
public class QrCodeBusinessActivity extends SwipeBackActivity {

    private ImageView portraitImage;
    private TextView usernameText;
    private ImageView genderImage;
    private ImageView previewImage;

    /**
     * Built in the field initializer when the activity object is created, before onCreate, so
     * Me.get() and UserPrefs must already hold the user and network. The link is then fixed for
     * the life of this instance.
     */
    private String inviteUrl = "http://" + MelvenixConfiguration.melvenixIpAddress + "/invite/views/partner/partner.html?inviterId="
            + Me.get().getUserId() + "&networkId=" + UserPrefs.getNetworkId() + "&yzjfuntion=profile&id=" + Me.get().getExtId();

    private void showUserInfo() {

        // 用户头像
        ImageLoaderUtils.loadPeopleAvatarActivity(this,
                ImageLoaderUtils.addSpecToUrl(Me.get().photoUrl, 180), portraitImage);


        // 用户姓名
        usernameText.setText(Me.get().name);

        // Requests a square code 176dp on each side, converted to pixels for this screen, that
        // encodes inviteUrl. The result is handled by the callback below.
        QrCodeTaskManager.createQrCode(this, Utils.dp2px(this, 176.0F), Utils.dp2px(this, 176.0F), inviteUrl, null)
                .execute(new IQrCodeResultCallBack() {
                    @Override
                    public void onError(String message) {
                        // Errors leave the image unset and show the placeholder as the view
                        // background.
                        previewImage.setBackgroundResource(R.drawable.common_img_place_pic);

                    }

                    @Override
                    public void onRescan() {

                    }

                    @Override
                    public void onResult(int what, Object status) {
                        // 获取二维码图片,并进行显示
                        Bitmap bitmap = (Bitmap) status;
                        // A missing bitmap gets the same placeholder as an error, so the preview
                        // is never left blank.
                        if (null != bitmap) {
                            previewImage.setImageBitmap(bitmap);
                        } else {
                            previewImage.setBackgroundResource(R.drawable.common_img_place_pic);
                        }


                    }
                });

        showGender(Me.get().gender); // 性别

    }

    private void showGender(int gender) {
        // 0 hides the badge, 1 and 2 pick the male or female drawable, and any other value leaves
        // the badge as the layout defines it.
        switch (gender) {
            case 0:
                genderImage.setVisibility(View.GONE);
                break;

            case 1:
                genderImage.setBackgroundResource(R.drawable.card_tip_male);
                break;

            case 2:
                genderImage.setBackgroundResource(R.drawable.card_tip_female);
                break;

        }
    }


    @SuppressWarnings("deprecation")
    private void initFindViews() {

        previewImage = (ImageView) findViewById(R.id.im_qrcode_preview);
        usernameText = (TextView) findViewById(R.id.myqr_username_tv);
        portraitImage = (ImageView) findViewById(R.id.myqr_portrait_iv);
        genderImage = (ImageView) findViewById(R.id.myqr_gender_im);
    }

    private void initViewsEvent() {

    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("contact_qrcode_namecard", null));
        mTitleBar.setRightBtnIcon(R.drawable.selector_bussinessqr_btn);
        // The right-hand title button does nothing on this page except open the scanning activity.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QrCodeBusinessActivity.this, CameraFetureBizActivity.class);
                startActivity(intent);

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qrcode_business);
        initActionBar(this);
        initFindViews();
        showUserInfo();
        initViewsEvent();

    }

}
