package com.dornemex.eas.eclite.ui.invites.view;

import android.graphics.Bitmap;

/**
 * The QR invite screen as QRCodePresenter drives it.
 */
public interface IQRCodeView {

    /** Shows the QR code image of the given type. */
    void refreshUrlView(Bitmap bitmap, int qrcodeType);

    void refreshDescribe(String data);

    void refreshIconAndTitle(String picUrl, String personName, String companyName);

    /** Shows how long the QR code stays valid, by type. */
    void refreshQRCodeLimitedTime(int type);

    void refreshQrCodeType(int type);

    /** Shows the way of sending (which) and its label. */
    void refreshSendTypeAndText(String name, int which);
}
