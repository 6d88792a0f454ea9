package com.galvonex.ui.contract;

import android.content.Intent;
import android.view.View;
import com.galvonex.ui.iview.IMyNameCardView;

/**
 * Presenter of my name card screen: the card, its QR code and sharing.
 */
public interface IMyNameCardPresenter {
    void shareQrImageToWx(View view);

    void shareQrcode(View view);

    void showMoreDialog(View view);

    void attachView(IMyNameCardView view);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void start();
}
